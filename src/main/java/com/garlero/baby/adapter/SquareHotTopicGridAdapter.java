/*
 * Fills a grid of hot topic icons from HotTopicItem entries. Each icon is sized as a square from
 * the screen width before Glide loads the topic image into it.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;
import com.garlero.baby.vo.HotTopicItem;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 热门话题
 *
 */
public class SquareHotTopicGridAdapter extends BaseCustomAdapter<HotTopicItem> {

    /**
     * Holds the last bound holder; it is read only within the same bindViewHolder call.
     */
    private ViewHolder currentHolder;

    public SquareHotTopicGridAdapter(Context c, List<HotTopicItem> d) {
        super(c, d);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {

        currentHolder = (ViewHolder) holder;
        HotTopicItem item = getItem(position);

        //重新设置尺寸
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseApplication.screenWidth / 3 - 24,
                BaseApplication.screenWidth / 3 - 24);
        // The side is a third of BaseApplication.screenWidth minus 24. With a width of 1080 that
        // is 1080 / 3 - 24 = 336, and integer division drops any remainder. The size is recomputed
        // and replaces the layout's own size on every bind.
        currentHolder.icon.setLayoutParams(params);
        // No transform is applied, so topic images keep their own shape inside the square;
        // default_image shows until loading finishes.
        Glide.with(getContext()).load(item.getIconUrl()).placeholder(R.mipmap.default_image).into(currentHolder.icon);

    }

    @Override
    public int getLayoutId() {
        return R.layout.square_hot_topic_grid_item;
    }

    class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.icon)
        ImageView icon;

        public ViewHolder(View view) {
            super(view);
        }
    }

}
