/*
 * Shows comment-message rows: each row has the commenter's round avatar, nickname and time, then
 * either emoji text or a voice bar sized by clip length, plus the video cover and a description
 * with tappable topics. One UPlayer serves all rows, so only one clip plays at a time. playVoice
 * either toggles the current clip or resets the player to a new URL, and onPrepared then starts
 * it. playingAnimation tracks the icon animation of the row being played, so stopAnimation,
 * onCompletion and pauseVoice can return it to frame 0. release frees the player and nulls the
 * options that binding uses, so it comes last.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.activity.BaseActivity;
import com.garlero.baby.activity.TopicVideoListActivity;
import com.garlero.baby.activity.UserCenterActivity;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.SpannableUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.utils.voice.UPlayer;
import com.garlero.baby.vo.MsgCommentItem;
import com.garlero.baby.widget.SpanTextView.LocalLinkMovementMethod;
import com.garlero.baby.widget.SpanTextView.TopicClickableSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class MsgCommentListAdapter extends BaseCustomAdapter<MsgCommentItem> implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Opens TopicVideoListActivity with the tapped topic under "topic"; the cast means the
     * adapter's context must be a BaseActivity.
     */
    private TopicClickableSpan.TopicClickListener topicClickListener = new TopicClickableSpan.TopicClickListener() {
        @Override
        public void onTopicClick(String tpoic) {
            Intent intent = new Intent(getContext(), TopicVideoListActivity.class);
            intent.putExtra("topic", tpoic);
            ((BaseActivity) getContext()).startActivityWithAnimation_FromRightEnter(intent);
        }
    };
    private UPlayer voicePlayer;
    /**
     * Passed to SpannableUtil.buildEmojiSpannable for every text; the constructor sets 60 by 60.
     */
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    private AnimationDrawable playingAnimation;

    public MsgCommentListAdapter(Context context, List<MsgCommentItem> datas) {
        super(context, datas);
        bitmapOptions.outHeight = 60;
        bitmapOptions.outWidth = 60;
        // Both listeners go on the underlying MediaPlayer, so the adapter learns when a new clip
        // is ready to start and when it finishes.
        voicePlayer = new UPlayer(null);
        voicePlayer.getPlayer().setOnCompletionListener(this);
        voicePlayer.getPlayer().setOnPreparedListener(this);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        // Holders are reused, so the click handlers rely on this stored position to read the item
        // currently shown.
        myHolder.setPosition(position);
        MsgCommentItem commentItem = getItem(position);
        Glide.with(getContext())
                .load(commentItem.getUserIconUrl())
                .placeholder(R.drawable.user_head_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
                .into(myHolder.iv_user_headicon);
        myHolder.tv_user_name.setText(commentItem.getUserNickname());
        myHolder.tv_evaluate_time.setText(DateFormat.formatTime(commentItem.getCommentTime()));

        // A null or empty voice URL makes this a text comment, so the text is shown and the voice
        // bar hidden.
        if (TextUtils.isEmpty(commentItem.getVoiceUrl())) {
            myHolder.tv_evaluate_content.setVisibility(View.VISIBLE);
            myHolder.rlVoice.setVisibility(View.GONE);

            SpannableStringBuilder ssb = SpannableUtil.buildEmojiSpannable(commentItem.getContent(), bitmapOptions);
            myHolder.tv_evaluate_content.setText(ssb);
        } else {
            myHolder.rlVoice.setVisibility(View.VISIBLE);
            myHolder.tv_evaluate_content.setVisibility(View.GONE);
            // the voice bar grows with the voice length, counting at least 10 seconds
            int maxWidth = Utils.getScreenWidth() - PxToDp.dpToPx(getContext(), 40.0F);
            // Integer.valueOf throws on a null or non-numeric voice time.
            int width = Integer.valueOf(commentItem.getVoiceTime());
            width = width<=10?10:width;
            // maxWidth is divided by 60 first with integer division, giving pixels per second. On
            // a 1080 px screen at density 3, 40 dp is 120 px, so maxWidth is 960 and each second
            // gets 16 px. A 5-second clip counts as 10 and gets 160 px, and a 60-second clip fills
            // all 960 px.
            width = maxWidth / 60 * width;
            ViewGroup.LayoutParams layoutParams = myHolder.ivPlayVoice.getLayoutParams();
            layoutParams.width = width;
            myHolder.ivPlayVoice.setLayoutParams(layoutParams);

            // Shows the seconds followed by a double-quote mark, e.g. 12".
            myHolder.tvVoiceTime.setText(commentItem.getVoiceTime() + "\"");
        }

        // The description gets emoji and topic spans whether the comment is text or voice.
        SpannableStringBuilder ssb2 = SpannableUtil.buildEmojiSpannable(commentItem.getVideoDescribe(), bitmapOptions);
        ssb2 = SpannableUtil.addTopicSpans(ssb2, topicClickListener);
        myHolder.tvDescribe.setText(ssb2);
        Glide.with(getContext())
                .load(commentItem.getCoverUrl())
                .placeholder(R.color.gray_default)
                .into(myHolder.iv_evaluate_video);
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as MsgGiftListAdapter, so every id bound by the injector must exist
        // in it.
        return R.layout.msg_zan_list_item;
    }

    /**
     * Holds one row's views and the position it is bound to, for its click handlers.
     */
    class ViewHolder extends BaseViewHolder {
        private int position;

        @InjectView(R.id.iv_user_headicon)
        ImageView iv_user_headicon;
        @InjectView(R.id.tv_user_name)
        TextView tv_user_name;
        @InjectView(R.id.tv_content)
        TextView tv_evaluate_content;
        @InjectView(R.id.tv_time)
        TextView tv_evaluate_time;
        @InjectView(R.id.iv_video)
        ImageView iv_evaluate_video;
        @InjectView(R.id.tv_describe)
        TextView tvDescribe;
        @InjectView(R.id.tv_voice_time)
        TextView tvVoiceTime;
        @InjectView(R.id.iv_play_voice)
        ImageView ivPlayVoice;
        @InjectView(R.id.rl_voice)
        RelativeLayout rlVoice;

        public ViewHolder(View itemView) {
            super(itemView);

            // The link movement method lets topic spans receive taps. A transparent highlight
            // colour hides the selection tint when a span is pressed.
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
            // Passes the commenter's id as "oUserId"; the cast below requires a BaseActivity
            // context.
            intent.putExtra("oUserId", getItem(position).getBepUserId());
            ((BaseActivity) getContext()).startActivityWithAnimation_FromRightEnter(intent);
        }

        @OnClick(R.id.iv_play_voice)
        void playVoice() {
            // The play icon sits inside rlVoice, which binding shows only for a non-empty voice
            // URL.
            final String voicePath = getItem(position).getVoiceUrl();
            // same voice: toggle between pause and resume
            if (voicePath.equals(voicePlayer.getPath())) {
                // Assumes the icon's drawable is an AnimationDrawable; a different drawable throws
                // ClassCastException.
                playingAnimation = (AnimationDrawable) ivPlayVoice.getDrawable();
                if (voicePlayer.isPlaying()) {
                    voicePlayer.pause();
                    playingAnimation.stop();
                } else {
                    voicePlayer.start();
                    playingAnimation.start();
                }
                return;
            }

            // Stops and rewinds the previous row's animation before playingAnimation is pointed at
            // this row, so the old icon does not keep animating.
            stopAnimation();
            playingAnimation = (AnimationDrawable) ivPlayVoice.getDrawable();
            // The player is reset before it gets the new path. Starting is left to onPrepared,
            // which the player calls once the new path is prepared.
            voicePlayer.reset();
            voicePlayer.setPath(voicePath);
            voicePlayer.prepare2();
            // The animation starts at once, before preparation has finished.
            playingAnimation.start();
        }


    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinds the icon when a clip ends; the player keeps its path, so tapping the same row
        // again takes the resume branch.
        stopAnimation();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts each clip as soon as prepare2 has made it ready.
        voicePlayer.start();
    }

    /**
     * The animation is stopped, running or paused. Frame 0 is selected afterwards so the icon
     * looks idle.
     */
    private void stopAnimation() {
        // Null until the first tap on a play icon.
        if (playingAnimation != null) {
            playingAnimation.stop();
            playingAnimation.selectDrawable(0);
        }
    }

    /**
     * Acts only while a clip is playing. The path is kept, so a later tap on the same row resumes
     * it.
     */
    public void pauseVoice() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.pause();
                stopAnimation();
            }
        }
    }

    /**
     * After this call bitmapOptions is null, so the adapter should not bind rows again.
     */
    public void release() {
        if (voicePlayer != null) {
            voicePlayer.release();
        }

        bitmapOptions = null;
        playingAnimation = null;
    }

}
