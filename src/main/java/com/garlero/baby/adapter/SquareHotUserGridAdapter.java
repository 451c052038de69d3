/*
 * Fills the square's popular user grid. Each HotUserItem becomes a cell with its nickname and a
 * circular avatar loaded by Glide, with the default user head shown until the image loads.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.HotUserItem;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 *
 * 广场  - 达人，热门用户广场adapter
 */
public class SquareHotUserGridAdapter extends BaseCustomAdapter<HotUserItem> {

    /**
     * Holds the most recently bound holder; nothing outside bindViewHolder reads it.
     */
    private ViewHolder currentHolder;

    public SquareHotUserGridAdapter(Context c, List<HotUserItem> d) {
        super(c, d);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {

        currentHolder = (ViewHolder) holder;
        HotUserItem item = getItem(position);
        currentHolder.name.setText(item.getNickname());

        // GlideCircleTransform crops the avatar to a circle; any earlier Glide request still
        // loading into a reused cell's ImageView is replaced by this one.
        Glide.with(getContext()).load(item.getIconUrl()).placeholder(R.mipmap.user_head_default)
                .transform(new GlideCircleTransform(getContext())).into(currentHolder.icon);

    }

    @Override
    public int getLayoutId() {
        return R.layout.square_grid_item;
    }

    class ViewHolder extends BaseViewHolder{
        @InjectView(R.id.icon)
        ImageView icon;
        @InjectView(R.id.name)
        TextView name;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
