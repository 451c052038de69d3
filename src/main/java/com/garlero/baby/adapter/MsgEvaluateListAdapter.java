/*
 * Fills each row of the comment message list from a MsgCommentItem. getLayoutId names the row
 * layout, createViewHolder wraps a row view in this adapter's ViewHolder, and bindViewHolder
 * copies the item at a position into that holder's views. The holder fields come from @InjectView
 * ids, so msg_evaluate_list_item must contain every one of them. Both images are loaded
 * asynchronously by Glide, with a gray placeholder shown until each image arrives.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.MsgCommentItem;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 消息列表---评论
 *
 */
public class MsgEvaluateListAdapter extends BaseCustomAdapter<MsgCommentItem> {

    public MsgEvaluateListAdapter(Context c, List<MsgCommentItem> d) {
        super(c, d);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The cast relies on the holder having come from createViewHolder, which returns this
        // class's ViewHolder.
        ViewHolder currentHolder = (ViewHolder) holder;
        MsgCommentItem item=getItem(position);

        // The avatar is cropped to a circle by GlideCircleTransform; because Glide targets the
        // ImageView, a reused row gets this request in place of any earlier one still loading.
        Glide.with(getContext())
            .load(item.getUserIconUrl())
                .placeholder(R.color.gray)
            .transform(new GlideCircleTransform(getContext()))
            .into(currentHolder.iv_user_headicon);

        // The name shown is the replying user's nickname, and the time is shown as the string the
        // item already carries, with no formatting here.
        currentHolder.tv_user_name.setText(item.getReplyUserNickname());
        currentHolder.tv_evaluate_content.setText(item.getContent());
        currentHolder.tv_evaluate_time.setText(item.getCommentTime());

        // The cover image gets no transform, so it keeps its own shape, unlike the circular avatar
        // above.
        Glide.with(getContext())
                .load(item.getCoverUrl())
                .placeholder(R.color.gray)
                .into(currentHolder.iv_evaluate_video);
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_evaluate_list_item;
    }

    /**
     * Its fields are assigned by MsgEvaluateListAdapter$ViewHolder$$ViewInjector.inject and
     * cleared by its reset; they are package-private so that class can set them.
     */
    class ViewHolder extends BaseViewHolder{

        @InjectView(R.id.iv_user_headicon)
        ImageView iv_user_headicon;//评价者头像
        @InjectView(R.id.tv_user_name)
        TextView tv_user_name;//评价者姓名
        @InjectView(R.id.tv_evaluate_content)
        TextView tv_evaluate_content;//评价内容
        @InjectView(R.id.tv_evaluate_time)
        TextView tv_evaluate_time;//评价时间
        @InjectView(R.id.iv_evaluate_video)
        ImageView iv_evaluate_video;//评价target

        public ViewHolder(View view) {
            super(view);
        }
    }
}
