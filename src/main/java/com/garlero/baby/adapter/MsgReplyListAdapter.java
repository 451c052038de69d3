/*
 * Shows reply notifications: each row has the replier's circular avatar, name and time, then the
 * reply as either emoji text or a voice bar, plus the video's cover and a topic-linked
 * description. One UPlayer and one AnimationDrawable reference are shared by all rows, so only one
 * voice clip is tracked at a time. onVoiceClick in the holder drives that player, onPrepared
 * starts playback and onCompletion rewinds the bar animation. The host calls pausePlayback to halt
 * a playing clip and release when it is finished with the adapter. Click handlers read the
 * position stored on each holder at bind time.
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

import java.util.List;

public class MsgReplyListAdapter extends BaseCustomAdapter<MsgCommentItem>
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

  /**
   * Single player for the whole list; its path tells onVoiceClick which clip is currently loaded.
   */
  private UPlayer player;
  /**
   * Animation of the bar whose clip was last started; stopAnimation rewinds it when another clip
   * takes over or playback completes.
   */
  private AnimationDrawable playingAnimation;

  /**
   * Options passed to SpannableUtil.buildEmojiSpannable, created once here and shared by every
   * bind.
   */
  private BitmapFactory.Options decodeOptions;

  public MsgReplyListAdapter(Context context, List<MsgCommentItem> items) {
    super(context, items);

    decodeOptions = new BitmapFactory.Options();
    decodeOptions.outHeight = 60;
    decodeOptions.outWidth = 60;

    player = new UPlayer(null);
    player.getPlayer().setOnCompletionListener(this);
    player.getPlayer().setOnPreparedListener(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.msg_zan_list_item;
  }

  @Override
  public BaseViewHolder createViewHolder(View parentView) {
    return new ViewHolder(parentView);
  }

  @Override
  public void bindViewHolder(BaseViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    viewHolder.setPosition(position);
    MsgCommentItem item = getItem(position);
    Glide.with(getContext())
        .load(item.getUserIconUrl())
        .placeholder(R.drawable.user_head_default)
        .transform(new GlideCircleTransform(getContext()))
        .into(viewHolder.iv_user_headicon);
    viewHolder.tv_user_name.setText(item.getUserNickname());
    viewHolder.tv_zan_time.setText(DateFormat.formatTime(item.getCommentTime()));
    // Text replies hide the voice bar and put the reply prompt in front of the content before the
    // emoji spans are built.
    if(TextUtils.isEmpty(item.getVoiceUrl())){
      viewHolder.rlVoice.setVisibility(View.GONE);
      SpannableStringBuilder sb = SpannableUtil.buildEmojiSpannable(getContext().getString(R.string.msg_replay_prompt) + item.getContent(), decodeOptions);
      viewHolder.tv_content.setText(sb);
    }else{
      // Voice replies show only the prompt in tv_content; the bar's width scales with the clip
      // length.
      viewHolder.rlVoice.setVisibility(View.VISIBLE);
      //设置语音条的长度
      int screen = Utils.getScreenWidth() - PxToDp.dpToPx(getContext(), 40);//去除当前屏幕的左右边距20dp
      // getVoiceTime must hold an integer string, or Integer.valueOf throws NumberFormatException;
      // clips of 10 seconds or less all get the minimum width.
      int t = Integer.valueOf(item.getVoiceTime());
      if(t <= 10){
        t = 10;
      }
      // Each second gets one sixtieth of the usable width, so a 60-second clip fills it. Example:
      // a 1080 px screen where dpToPx(40) is 120 gives screen = 960 and p = 16; a 4-second clip
      // becomes t = 10 and w = 160 px, and a 30-second clip gives w = 480 px.
      int p = screen / 60;
      int w = t * p;
      ViewGroup.LayoutParams lp = viewHolder.ivPlayVoice.getLayoutParams();
      lp.width = w;
      viewHolder.ivPlayVoice.setLayoutParams(lp);
      viewHolder.tvVoiceTime.setText(item.getVoiceTime() + "\"");
      viewHolder.tv_content.setText(getContext().getString(R.string.msg_replay_prompt));
    }
    // Topic spans are layered over the emoji spans, and taps on them go to topicListener.
    SpannableStringBuilder sb2 = SpannableUtil.buildEmojiSpannable(item.getVideoDescribe(), decodeOptions);
    SpannableStringBuilder sb3 = SpannableUtil.addTopicSpans(sb2, topicListener);
    viewHolder.tvDescribe.setText(sb3);

    Glide.with(getContext())
        .load(item.getCoverUrl())
        .placeholder(R.color.gray_default)
        .into(viewHolder.iv_zan_video);
  }

  /**
   * Opens the topic's video list; the adapter's context must be a BaseActivity, or the cast throws
   * ClassCastException.
   */
  private TopicClickableSpan.TopicClickListener topicListener = new TopicClickableSpan.TopicClickListener() {
    @Override
    public void onTopicClick(String s) {
      Intent intent = new Intent(getContext(), TopicVideoListActivity.class);
      intent.putExtra("topic", s);
      ((BaseActivity)getContext()).startActivityWithAnimation_FromRightEnter(intent);
    }
  };

  @Override
  public void onCompletion(MediaPlayer mp) {
    stopAnimation();
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // Starts the clip once the player reports it is prepared, which follows the reset, setPath and
    // prepare2 sequence in onVoiceClick.
    player.start();
  }

  /**
   * Rewinds to frame 0 so a stopped bar shows its idle image, whether the animation was running
   * or paused.
   */
  private void stopAnimation() {
    if(playingAnimation != null){
      playingAnimation.stop();
      playingAnimation.selectDrawable(0);
    }
  }

  /**
   * Acts only while a clip is playing, so a paused or idle player is left as it is.
   */
  public void pausePlayback() {
    if(player != null && player.isPlaying()){
      player.pause();
      stopAnimation();
    }
  }

  /**
   * Frees the player and drops the shared references; the adapter is not meant to bind rows or
   * play clips after this.
   */
  public void release() {
    if(player != null){
      player.release();
    }
    decodeOptions = null;
    playingAnimation = null;
  }

  class ViewHolder extends BaseViewHolder {

    @InjectView(R.id.iv_user_headicon)
    ImageView iv_user_headicon;
    @InjectView(R.id.tv_user_name)
    TextView tv_user_name;
    @InjectView(R.id.tv_time)
    TextView tv_zan_time;
    @InjectView(R.id.iv_video)
    ImageView iv_zan_video;
    @InjectView(R.id.tv_content)
    TextView tv_content;
    @InjectView(R.id.tv_describe)
    TextView tvDescribe;
    @InjectView(R.id.tv_voice_time)
    TextView tvVoiceTime;
    @InjectView(R.id.iv_play_voice)
    ImageView ivPlayVoice;
    @InjectView(R.id.rl_voice)
    RelativeLayout rlVoice;

    /**
     * Row index from the latest bind; the click handlers need it because the holder is reused for
     * different rows.
     */
    private int position;

    public ViewHolder(View itemView) {
      super(itemView);

      // The link movement method lets topic spans receive taps, while the other calls stop the
      // description taking focus or clicks and give it a transparent highlight so tapped text is
      // not marked.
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
    void onUserHeadClick() {
      Intent intent = new Intent(getContext(), UserCenterActivity.class);
      intent.putExtra("oUserId", getItem(position).getBepUserId());
      ((BaseActivity) getContext()).startActivityWithAnimation_FromRightEnter(intent);
    }

    @OnClick(R.id.iv_play_voice)
    void onVoiceClick(){
      // The same path as the loaded clip toggles pause and resume for this bar. A different path
      // first rewinds the previous bar's animation and then loads the new clip. The bar's drawable
      // must be an AnimationDrawable for either cast to work.
      String path = getItem(position).getVoiceUrl();
      if(path.equals(player.getPath())){
        playingAnimation = (AnimationDrawable) ivPlayVoice.getDrawable();
        if(player.isPlaying()){
          player.pause();
          playingAnimation.stop();
        }else{
          player.start();
          playingAnimation.start();
        }
      }else{
        stopAnimation();
        playingAnimation = (AnimationDrawable) ivPlayVoice.getDrawable();
        // reset clears the old source before setPath and prepare2 load the new one; onPrepared
        // starts the audio while the animation already runs.
        player.reset();
        player.setPath(path);
        player.prepare2();
        playingAnimation.start();
      }
    }
  }
}
