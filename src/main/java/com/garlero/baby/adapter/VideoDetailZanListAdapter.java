/*
 * Shows the avatars of users who liked a video. Each item's icon URL is loaded with Glide and
 * cropped to a circle, with the default head image shown until it loads.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.ThumbListItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoDetailZanListAdapter extends BaseCustomAdapter<ThumbListItem> {

    public VideoDetailZanListAdapter(Context context, List<ThumbListItem> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_detail_zan_list_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Holds the most recently bound holder and is replaced on every bindViewHolder call.
     */
    private ViewHolder currentHolder;

    @Override
    public void bindViewHolder(BaseViewHolder holder_, int position) {
        currentHolder = (ViewHolder) holder_;
        ThumbListItem item = getItem(position);

        // A new GlideCircleTransform is created on each bind. The placeholder also covers a
        // recycled row while its new icon loads.
        Glide.with(getContext()).load(item.getIconUrl()).placeholder(R.drawable.user_head_default).transform(new GlideCircleTransform(getContext())).into(currentHolder.ivZanHead);
    }

    class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @InjectView(R.id.iv_zan_head)
        ImageView ivZanHead;


    }
}
