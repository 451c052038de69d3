/*
 * Adapts BabyFunsListItem entries into rows that show a round user avatar and a nickname. The base
 * adapter creates one ViewHolder for each row view. It then calls bindViewHolder, which loads the
 * item's icon URL through Glide with a circle transform and a default head placeholder, and then
 * sets the name text.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.BabyFunsListItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class BabyFunsListAdapter extends BaseCustomAdapter<BabyFunsListItem> {
    /**
     * Overwritten with each holder that is bound, and used only within bindViewHolder.
     */
    private ViewHolder currentHolder;

    public BabyFunsListAdapter(Context c, List<BabyFunsListItem> itemList) {
        super(c, itemList);
    }

    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {

        currentHolder = (ViewHolder) viewHolder;

        BabyFunsListItem item = getItem(position);

        // A new GlideCircleTransform is built on every bind, and the placeholder stays until the
        // icon has loaded.
        Glide
                .with(getContext())
                .load(item.getUserIcon())
                .placeholder(R.mipmap.user_head_default)
                .transform(new GlideCircleTransform(getContext()))
                .into(currentHolder.ivUserIcon);

        currentHolder.tvUserName.setText(item.getNickname());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_baby_child_list_item;
    }

    class ViewHolder extends BaseViewHolder {

        @InjectView(R.id.ivUserIcon)
        ImageView ivUserIcon;
        @InjectView(R.id.tvUserName)
        TextView tvUserName;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
