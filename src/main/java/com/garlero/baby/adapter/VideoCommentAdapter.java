/*
 * Shows the comments under a video. Each comment appears either as text, with an optional
 * highlighted reply nickname, or as a voice clip whose bar grows with its length. One UPlayer is
 * shared by all rows: playVoice toggles it when the same clip is tapped again or resets it to a
 * new URL, onPrepared starts playback once preparation ends, and onCompletion resets the play
 * animation. Switching to another clip first stops the previous row's animation. Avatar taps open
 * the user's page, more-button taps go to the ReportListener, and release frees the player when
 * the list is done.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.activity.BaseActivity;
import com.garlero.baby.activity.UserCenterActivity;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.SpannableUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.utils.voice.UPlayer;
import com.garlero.baby.vo.VideoDetailCommentListItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoCommentAdapter extends BaseCustomAdapter<VideoDetailCommentListItem>
                implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener{

    /**
     * Its 60x60 out sizes are passed to SpannableUtil.buildEmojiSpannable for every text comment.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private ReportListener reportListener;
    private UPlayer voicePlayer;    // 评论声音播放器
    private AnimationDrawable voiceAnimation; // 声音动画
    private ForegroundColorSpan replyColorSpan;

    public VideoCommentAdapter(Context context, List<VideoDetailCommentListItem> data) {
        super(context, data);
        decodeOptions.outHeight = 60;
        decodeOptions.outWidth = 60;
        voicePlayer = new UPlayer(null);
        // Registering this adapter as the completion and prepared listener on the underlying
        // MediaPlayer lets playback start after prepare2 and lets the animation stop when a clip
        // ends.
        voicePlayer.getPlayer().setOnCompletionListener(this);
        voicePlayer.getPlayer().setOnPreparedListener(this);

        // 回复昵称的span
        replyColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color16_default));

    }

    @Override
    public int getLayoutId() {
        return R.layout.video_detail_comment_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * The holder bound last; replaced on every bindViewHolder call.
     */
    private ViewHolder currentHolder;

    @Override
    public boolean isEmpty() {
        // True when the list is null or has no items, so a null list counts as empty instead of
        // failing on size().
        return getItems() == null || getItems().size() == 0;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder_, int position) {
        currentHolder = (ViewHolder) holder_;
        // Kept so the click handlers can find this row's item after the row is recycled.
        currentHolder.setPosition(position);

        VideoDetailCommentListItem item = getItem(position);

        Glide.with(getContext()).load(item.getUserIconUrl()).placeholder(R.drawable.user_head_default).transform(new GlideCircleTransform(getContext())).into(currentHolder.ivCommentHead);
        currentHolder.tvCommentName.setText(item.getUserNickname());
        currentHolder.tvTime.setText(DateFormat.formatTime(item.getCommentTime()));

        // 如果没有语音 则显示文字，并把回复的昵称和内容以固定格式显示
        if (TextUtils.isEmpty(item.getVoiceUrl())){
            // Both the text view and the voice block get a visibility in every branch, so a
            // recycled row never keeps the layout of its previous comment.
            currentHolder.tvContent.setVisibility(View.VISIBLE);
            currentHolder.rlVoice.setVisibility(View.GONE);

            SpannableStringBuilder sb;
            if (TextUtils.isEmpty(item.getReplyUserNickname())){
                sb = SpannableUtil.buildEmojiSpannable(item.getContent(), decodeOptions);
            }else{
                String replyStr = getContext().getString(R.string.reply_space) + item.getReplyUserNickname();
                sb = SpannableUtil.buildEmojiSpannable(replyStr + "：" + item.getContent(), decodeOptions);
                // The color starts at index 2 and stops at the end of the nickname, so the first
                // two characters of the reply_space text stay uncolored, as do the "：" and the
                // content. For example, a replyStr of 8 characters colors indices 2 to 7.
                sb.setSpan(replyColorSpan,2,replyStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            currentHolder.tvContent.setText(sb);

        }
        // 有语音，不显示内容，显示语音播放键
        else{
            currentHolder.rlVoice.setVisibility(View.VISIBLE);

            // Example: a screen 1080 px wide at density 3 gives 1080 - 330 = 750 px, so each
            // second is 750 / 60 = 12 px after integer division. A 5 s clip is treated as 10 s and
            // gets 120 px, a 30 s clip gets 360 px and a 60 s clip the full 750 px.
            int minWidth = Utils.getScreenWidth() - PxToDp.dpToPx(getContext(),110);
            int voiceWidth = minWidth / 60;  // 一秒占多少像素
            // The voice time must be a whole-number string; anything else makes Integer.valueOf
            // throw NumberFormatException.
            int voiceTime = Integer.valueOf(item.getVoiceTime());
            // [注意：]若语音时长小于10秒， 那么队长度只按照10秒计算
            int sumWidth = voiceWidth * (voiceTime<=10?10 : voiceTime);

            // The existing layout params object is edited in place and then set again, so the new
            // width takes effect.
            ViewGroup.LayoutParams params = currentHolder.ivPlayVoice.getLayoutParams();
            params.width = sumWidth;
            currentHolder.ivPlayVoice.setLayoutParams(params);

            // The number of seconds is shown with a trailing double quote.
            currentHolder.tvVoiceTime.setText(item.getVoiceTime() + "\"");

            if (TextUtils.isEmpty(item.getReplyUserNickname()) ){
                // 没有回复某人则不显示内容
                currentHolder.tvContent.setVisibility(View.GONE);
            }// 若有回复人拼装好显示格式显示即可
            else{
                currentHolder.tvContent.setVisibility(View.VISIBLE);
                // Here the colon is part of replyStr, so the span ends at length() - 1 to leave it
                // uncolored, as in the text branch.
                String replyStr = getContext().getString(R.string.reply_space) + item.getReplyUserNickname() + "：";
                SpannableStringBuilder span = new SpannableStringBuilder(replyStr);
                span.setSpan(replyColorSpan,2,replyStr.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                currentHolder.tvContent.setText(span);
            }
        }
    }


    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * Frees the player and drops the span, decode options and animation. After this,
     * bindViewHolder would pass null options and a null span on, so call it only once the list is
     * no longer shown.
     */
    public void release(){
        if (voicePlayer != null){
            voicePlayer.release();
        }
        replyColorSpan = null;
        decodeOptions = null;
        voiceAnimation = null;
    }

    class ViewHolder extends BaseViewHolder {
        /**
         * Set on each bind and used by the three click handlers to look up the current item.
         */
        private int position;  // item position

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @InjectView(R.id.iv_comment_head)
        ImageView ivCommentHead;

        @InjectView(R.id.tv_comment_name)
        TextView tvCommentName;

        @InjectView(R.id.tv_content)
        TextView tvContent;

        @InjectView(R.id.tv_comment_time)
        TextView tvTime;

        @InjectView(R.id.tv_voice_time)
        TextView tvVoiceTime;

        @InjectView(R.id.iv_play_voice)
        ImageView ivPlayVoice;

        @InjectView(R.id.rl_voice)
        RelativeLayout rlVoice;

        public ViewHolder(View view) {
            super(view);
        }

        @OnClick(R.id.iv_play_voice)
        void playVoice(){
            VideoDetailCommentListItem item = getItem(position);
            String voiceUrl = item.getVoiceUrl();
            // Same clip as the player already holds: the tap toggles pause and resume, and the
            // row's animation with it. The play button's drawable must be an AnimationDrawable, or
            // the cast throws.
            if (voiceUrl.equals(voicePlayer.getPath()) ){
                voiceAnimation = (AnimationDrawable) ivPlayVoice.getDrawable();
                if (voicePlayer.isPlaying()){
                    voicePlayer.pause();
                    voiceAnimation.stop();
                }else{
                    voicePlayer.start();
                    voiceAnimation.start();
                }
            }else{
                // A different clip: the previous row's animation is stopped and reset to its first
                // frame. Then the player is reset, given the new URL and prepared. Playback itself
                // starts in onPrepared, while this row's animation starts at once.
                stopVoiceAnimation();
                // 更换点播资源
                voiceAnimation = (AnimationDrawable) ivPlayVoice.getDrawable();
                voicePlayer.reset();
                voicePlayer.setPath(voiceUrl);
                voicePlayer.prepare2();
                voiceAnimation.start();
            }
        }

        @OnClick(R.id.iv_comment_head)
        void goUserCenter(){
            Intent userCenterIntent = new Intent(getContext(),UserCenterActivity.class);
            // 传过去用户ID
            String userId = getItem(position).getBepUserId();
            // The user id goes under the extra key "oUserId". The cast below needs the adapter's
            // context to be a BaseActivity.
            userCenterIntent.putExtra("oUserId",userId);
            ((BaseActivity)getContext()).startActivityWithAnimation_FromRightEnter(userCenterIntent);
        }

        @OnClick(R.id.iv_more)
        void showReportDialog(){
            // Without a listener the tap is ignored; the listener receives the row position, not
            // the item.
            if (reportListener != null){
                reportListener.onReport(position);
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Playback has reached its end, so the playing row's icon goes back to its first frame.
        stopVoiceAnimation();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs once prepare2 has finished preparing the new URL; this is the step that actually
        // starts playback.
        voicePlayer.start();
    }

    /**
     * 停止播放声音动画
     */
    private void stopVoiceAnimation(){
        // The animation is stopped, running or paused. Frame 0 is then selected so the icon shows
        // its first frame.
        if (voiceAnimation != null){
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
        }
    }

    public interface ReportListener{
        public void onReport(int position);
    }

}
