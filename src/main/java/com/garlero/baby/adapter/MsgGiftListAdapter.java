/*
 * Shows gift-message rows: each row has the sender's round avatar, nickname and time, then a line
 * built from the msg_gift_content string and the gift name. Below that come the item's content,
 * with emoji and tappable topic spans, and the video cover. bindViewHolder stores the row position
 * in the holder, and openUserCenter uses that position to pick which user to open. The adapter
 * keeps no playback state, unlike the comment adapter.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.activity.BaseActivity;
import com.garlero.baby.activity.TopicVideoListActivity;
import com.garlero.baby.activity.UserCenterActivity;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.SpannableUtil;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.MsgGiftItem;
import com.garlero.baby.widget.SpanTextView.LocalLinkMovementMethod;
import com.garlero.baby.widget.SpanTextView.TopicClickableSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class MsgGiftListAdapter extends BaseCustomAdapter<MsgGiftItem> {
    /**
     * Opens TopicVideoListActivity with the tapped topic under "topic"; the context must be a
     * BaseActivity for the cast to succeed.
     */
    private TopicClickableSpan.TopicClickListener topicClickListener = new TopicClickableSpan.TopicClickListener() {
        @Override
        public void onTopicClick(String tpoic) {
            Intent intent = new Intent(getContext(), TopicVideoListActivity.class);
            intent.putExtra("topic", tpoic);
            ((BaseActivity) getContext()).startActivityWithAnimation_FromRightEnter(intent);
        }
    };
    /**
     * Passed to SpannableUtil.buildEmojiSpannable on every bind; the constructor sets 60 by 60.
     */
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

    public MsgGiftListAdapter(Context context, List<MsgGiftItem> datas) {
        super(context, datas);

        bitmapOptions.outHeight = 60;
        bitmapOptions.outWidth = 60;
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;

        // Holders are reused, so openUserCenter reads this stored position to find the current
        // item.
        myHolder.setPosition(position);
        MsgGiftItem myClickItem = getItem(position);
        Glide.with(getContext())
                .load(myClickItem.getIconUrl())
                .placeholder(R.drawable.user_head_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
                .into(myHolder.iv_user_headicon);
        myHolder.tv_user_name.setText(myClickItem.getNickname());
        myHolder.tv_zan_time.setText(DateFormat.formatTime(myClickItem.getGiftTime()));
        // The gift name fills the format specifier in msg_gift_content.
        String giftStr = String.format(getContext().getResources().getString(R.string.msg_gift_content), myClickItem.getGiftName());
        myHolder.tv_content.setText(giftStr);

        // The item's content goes into tvDescribe with emoji and topic spans, and tv_content holds
        // the gift line.
        SpannableStringBuilder ssb = SpannableUtil.buildEmojiSpannable(myClickItem.getContent(), bitmapOptions);
        ssb = SpannableUtil.addTopicSpans(ssb, topicClickListener);
        myHolder.tvDescribe.setText(ssb);
        Glide.with(getContext())
                .load(myClickItem.getCoverUrl())
                .placeholder(R.color.gray_default)
                .into(myHolder.iv_zan_video);
    }

    @Override
    public int getLayoutId() {
        // Reuses the comment layout, so every id bound by the injector must exist in
        // msg_zan_list_item.
        return R.layout.msg_zan_list_item;
    }

    /**
     * Holds one row's views and its bound position for the head-icon click.
     */
    class ViewHolder extends BaseViewHolder {
        private int position;

        @InjectView(R.id.iv_user_headicon)
        ImageView iv_user_headicon;
        @InjectView(R.id.tv_user_name)
        TextView tv_user_name;
        @InjectView(R.id.tv_time)
        TextView tv_zan_time;
        @InjectView(R.id.tv_content)
        TextView tv_content;
        @InjectView(R.id.iv_video)
        ImageView iv_zan_video;
        @InjectView(R.id.tv_describe)
        TextView tvDescribe;


        public ViewHolder(View itemView) {
            super(itemView);

            // The link movement method makes topic spans tappable. A transparent highlight hides
            // the tint shown while a span is pressed.
            tvDescribe.setMovementMethod(LocalLinkMovementMethod.getInstance());
            tvDescribe.setFocusable(false);
            tvDescribe.setClickable(false);
            tvDescribe.setLongClickable(false);
            tvDescribe.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @OnClick(R.id.iv_user_headicon)
        void openUserCenter() {
            Intent intent = new Intent(getContext(), UserCenterActivity.class);
            // Sends the sender's id as "oUserId" to UserCenterActivity.
            intent.putExtra("oUserId", getItem(position).getBepUserId());
            ((BaseActivity) getContext()).startActivityWithAnimation_FromRightEnter(intent);
        }

    }

}
