/*
 * Shows like notifications: each row has the liker's circular avatar, name and time, a fixed liked
 * text, the video's cover and its description with emoji and topic spans. bindViewHolder fills a
 * holder made by createViewHolder and records the row position on it. The avatar click and topic
 * taps read that state to open the user's page or the topic's video list. The adapter reuses the
 * reply list's row layout and does not touch its voice views.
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
import com.garlero.baby.vo.MsgZanItem;
import com.garlero.baby.widget.SpanTextView.LocalLinkMovementMethod;
import com.garlero.baby.widget.SpanTextView.TopicClickableSpan;
import com.bumptech.glide.Glide;

import java.util.List;

public class MsgZanListAdapter extends BaseCustomAdapter<MsgZanItem>{

  /**
   * Created on the first bind and reused for the emoji spans of every later row.
   */
  private BitmapFactory.Options decodeOptions;

  public MsgZanListAdapter(Context context, List<MsgZanItem> items) {
    super(context, items);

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
    ((ViewHolder) holder).setPosition(position);
    MsgZanItem item = getItem(position);
    Glide.with(getContext())
        .load(item.getIconUrl())
        .placeholder(R.drawable.user_head_default)
        .transform(new GlideCircleTransform(getContext()))
        .into(viewHolder.iv_user_headicon);
    viewHolder.tv_user_name.setText(item.getNickname());
    viewHolder.tv_zan_time.setText(DateFormat.formatTime(item.getThumbTime()));
    // Always the same string resource; the liked content itself is shown in tvDescribe.
    viewHolder.tv_content.setText(R.string.msg_zan_content);
    // Built only once, with 60 x 60 out sizes that are passed through to SpannableUtil.
    if(decodeOptions == null){
      decodeOptions = new BitmapFactory.Options();
      decodeOptions.outHeight = 60;
      decodeOptions.outWidth = 60;
    }
    SpannableStringBuilder sb = SpannableUtil.buildEmojiSpannable(item.getContent(), decodeOptions);
    SpannableStringBuilder sb2 = SpannableUtil.addTopicSpans(sb, topicListener);
    viewHolder.tvDescribe.setText(sb2);

    Glide.with(getContext())
        .load(item.getCoverUrl())
        .placeholder(R.color.gray_default)
        .into(viewHolder.iv_zan_video);
  }

  /**
   * The context must be a BaseActivity, or the cast throws ClassCastException when a topic is
   * tapped.
   */
  private TopicClickableSpan.TopicClickListener topicListener = new TopicClickableSpan.TopicClickListener() {
    @Override
    public void onTopicClick(String s) {
      Intent intent = new Intent(getContext(), TopicVideoListActivity.class);
      intent.putExtra("topic", s);
      ((BaseActivity)getContext()).startActivityWithAnimation_FromRightEnter(intent);
    }
  };

  class ViewHolder extends BaseViewHolder{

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

    /**
     * Overwritten on every bind because the holder is reused for different rows.
     */
    private int position;

    public ViewHolder(View itemView) {
      super(itemView);

      // Topic spans need the link movement method to receive taps; the other calls keep the
      // description from taking focus or clicks and hide the tap highlight.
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
      // Looks up the item by the bound position and passes its user id to the user page as
      // oUserId.
      Intent intent = new Intent(getContext(), UserCenterActivity.class);
      intent.putExtra("oUserId", getItem(position).getBepUserId());
      ((BaseActivity) getContext()).startActivityWithAnimation_FromRightEnter(intent);
    }
  }
}
