/*
 * Binds the views of one BabyVideoListAdapter.ViewHolder, wires up its click handlers and can
 * clear those fields again. ButterKnife.inject, called from the BaseCustomAdapter.BaseViewHolder
 * constructor, reaches inject. inject looks up each id in the row view, casts the view into the
 * holder's field and, for four ids, attaches a listener that calls a holder method. reset nulls
 * the eleven view fields.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class BabyVideoListAdapter$ViewHolder$$ViewInjector {
    /**
     * target is final so the anonymous listeners can capture it, and each click goes to the holder
     * bound here. findRequiredView throws, quoting the description string, when an id is absent
     * from source, so the row layout must contain every id used below.
     */
    public static void inject(ButterKnife.Finder finder, final BabyVideoListAdapter.ViewHolder target, Object source) {
        View view;
        // The local view is reused for each id that also needs a click listener, so one lookup
        // both fills the field and receives the listener.
        view = finder.findRequiredView(source, R.id.frameLayout_video, "field 'frameLayoutVideo' and method 'startVideo'");
        target.frameLayoutVideo = (FrameLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.startVideo();
            }
        });
        target.llTime = (LinearLayout) finder.findRequiredView(source, R.id.ll_time, "field 'llTime'");
        target.videoCover = (ImageView) finder.findRequiredView(source, R.id.iv_video_cover, "field 'videoCover'");
        target.tv_info = (TextView) finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
        target.tv_year = (TextView) finder.findRequiredView(source, R.id.tv_year, "field 'tv_year'");
        target.tv_moutn = (TextView) finder.findRequiredView(source, R.id.tv_mouth, "field 'tv_moutn'");
        target.tv_day = (TextView) finder.findRequiredView(source, R.id.tv_day, "field 'tv_day'");
        view = finder.findRequiredView(source, R.id.iv_zan, "field 'iv_zan' and method 'clickZan'");
        target.iv_zan = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.clickZan();
            }
        });
        target.tv_zan_num = (TextView) finder.findRequiredView(source, R.id.tv_zan_num, "field 'tv_zan_num'");
        target.tv_comment_num = (TextView) finder.findRequiredView(source, R.id.tv_comment_num, "field 'tv_comment_num'");
        view = finder.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'moreAction'");
        target.iv_more = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.moreAction();
            }
        });
        // rl_item gets only a listener and no field, so reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.rl_item, "method 'goDetail'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.goDetail();
            }
        });
    }

    /**
     * Nulls only the view fields; the click listeners set in inject stay on the views.
     */
    public static void reset(BabyVideoListAdapter.ViewHolder target) {
        target.frameLayoutVideo = null;
        target.llTime = null;
        target.videoCover = null;
        target.tv_info = null;
        target.tv_year = null;
        target.tv_moutn = null;
        target.tv_day = null;
        target.iv_zan = null;
        target.tv_zan_num = null;
        target.tv_comment_num = null;
        target.iv_more = null;
    }
}
