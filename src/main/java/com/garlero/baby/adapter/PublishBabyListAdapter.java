/*
 * Lists ChildListItem entries as circular head images and marks the selected ones. bindViewHolder
 * loads each icon through Glide with a default baby head placeholder, then shows or hides an
 * indicator view according to the item's checked flag.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.ChildListItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class PublishBabyListAdapter extends BaseCustomAdapter<ChildListItem> {

    /**
     * Keeps only the last bound holder; no method here reads it back.
     */
    private ViewHolder currentHolder;

    public PublishBabyListAdapter(Context c, List<ChildListItem> d) {
        super(c, d);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {

        currentHolder = (ViewHolder) holder;
        ChildListItem item = getItem(position);

        Glide.with(getContext())
                .load(item.getIconUrl())
                .placeholder(R.mipmap.baby_head_default)
                .transform(new GlideCircleTransform(getContext()))
                .into(currentHolder.ivBabyHead);

        // Both branches set visibility, because a reused row can arrive with the indicator still
        // visible from a checked item. GONE also takes the indicator out of the layout instead of
        // leaving blank space.
        if(item.isChecked()){
            currentHolder.ivBabyChanged.setVisibility(View.VISIBLE);
        }else{
            currentHolder.ivBabyChanged.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.publish_baby_list_item;
    }

    class ViewHolder extends BaseViewHolder{

        @InjectView(R.id.iv_baby_changed)
        ImageView ivBabyChanged;

        @InjectView(R.id.iv_baby_head)
        ImageView ivBabyHead;

        public ViewHolder(View view) {
            super(view);
        }
    }


}
