/*
 * Fills each row of a video list from an ArticleListItem: the cover image, the text with emoji and
 * clickable topic spans, the like and comment counts, and a split date. BaseCustomAdapter.getView
 * creates a ViewHolder for each inflated row, and that constructor makes the video frame square
 * once layout is known. bindViewHolder then runs on every display. Taps on the row, like icon,
 * more icon and video frame go through the ViewHolder to the PersonalVideoItemClickListener passed
 * to setClickListener, with the position stored at the last bind. currentHolder2 keeps the most
 * recently bound row so getCoverWidth can report its frame width.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.activity.BaseActivity;
import com.garlero.baby.activity.TopicVideoListActivity;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.SpannableUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.ArticleListItem;
import com.garlero.baby.widget.SpanTextView.LocalLinkMovementMethod;
import com.garlero.baby.widget.SpanTextView.TopicClickableSpan;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BabyVideoListAdapter extends BaseCustomAdapter<ArticleListItem> {

    /**
     * Holder of the row bound last; only getCoverWidth reads it.
     */
    private ViewHolder currentHolder2 ;
    private PersonalVideoItemClickListener clickListener;

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The click handlers report this stored position, so it must be refreshed on each bind
        // because a recycled row shows a different position.
        currentHolder2 = (ViewHolder)holder;
        currentHolder2.setPosition(position);
        ArticleListItem articleListItem = getItem(position);

        // These four views are set VISIBLE on every bind, so a recycled row shows them whatever
        // state it held before.
        currentHolder2.tv_zan_num.setVisibility(View.VISIBLE);
        currentHolder2.iv_zan.setVisibility(View.VISIBLE);

        currentHolder2.tv_comment_num.setVisibility(View.VISIBLE);
        currentHolder2.iv_more.setVisibility(View.VISIBLE);

        Glide.with(getContext()).load(articleListItem.getCoverUrl()).placeholder(R.drawable.default_image).into(currentHolder2.videoCover);

        // Empty or null content hides tv_info. Otherwise the text gets emoji spans first, then
        // topic spans whose taps go to topicClickListener.
        if(TextUtils.isEmpty(articleListItem.getContent())){
            currentHolder2.tv_info.setVisibility(View.GONE);
        }else {
            // decodeOptions is built on first need and shared by every later bind, with 60 set as
            // outHeight and outWidth before it is passed to buildEmojiSpannable.
            if(decodeOptions == null){
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.outHeight = 60;
                decodeOptions.outWidth = 60;
            }

            SpannableStringBuilder spannableStringBuilder =
                    SpannableUtil.addTopicSpans(
                            SpannableUtil.buildEmojiSpannable(articleListItem.getContent(), decodeOptions), topicClickListener);
            currentHolder2.tv_info.setVisibility(View.VISIBLE);
            currentHolder2.tv_info.setText(spannableStringBuilder);
        }
        currentHolder2.tv_zan_num.setText(String.valueOf(articleListItem.getThumbNum()));
        currentHolder2.tv_comment_num.setText(articleListItem.getCommentNum());

        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        // A parse failure only prints the stack trace and leaves date null, and that null is what
        // DateFormat.getDateField then receives.
        try {
            date = formatter.parse(articleListItem.getVideoDay());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String day = DateFormat.getDateField(date, 5);
        String month = DateFormat.getDateField(date, 2);
        String type = DateFormat.getDateField(date, 1);
        // The year result is compared as text with the current Calendar.YEAR, so tv_year is hidden
        // for this year's videos and shown for others.
        String nowYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        //判断类型是否为今年
        if (nowYear.equals(type)) {
            currentHolder2.tv_year.setVisibility(View.GONE);
        } else {
            currentHolder2.tv_year.setVisibility(View.VISIBLE);
        }
        currentHolder2.tv_year.setText(type);
        // The month result has one added before display, so a month field of "0" shows as 1.
        currentHolder2.tv_moutn.setText(String.valueOf(Integer.valueOf(month)+1));
        // The day is shown after the fixed prefix "月/", so day "5" becomes "月/5".
        currentHolder2.tv_day.setText("月/"+day);

        // Only the string "1" selects the liked icon; any other value shows the unliked one.
        if(articleListItem.getIsThumb().equals("1")){
            currentHolder2.iv_zan.setImageResource(R.drawable.video_detail_zan);
        }else {
            currentHolder2.iv_zan.setImageResource(R.drawable.video_detail_unzan);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_video_list_item;
    }


    public BabyVideoListAdapter(Context context, List<ArticleListItem> items) {
        super(context, items);
    }

    /**
     * An inner class, so its handlers reach the adapter's clickListener and getItem directly.
     */
    public class ViewHolder extends BaseViewHolder {


        @InjectView(R.id.frameLayout_video)
        FrameLayout frameLayoutVideo;
        @InjectView(R.id.ll_time)
        LinearLayout llTime;
        @InjectView(R.id.iv_video_cover)
        ImageView videoCover;//封面
        @InjectView(R.id.tv_info)
        TextView tv_info;
        @InjectView(R.id.tv_year)
        TextView tv_year;
        @InjectView(R.id.tv_mouth)
        TextView tv_moutn;
        @InjectView(R.id.tv_day)
        TextView tv_day;
        @InjectView(R.id.iv_zan)
        ImageView iv_zan;//赞
        @InjectView(R.id.tv_zan_num)
        TextView tv_zan_num;
        @InjectView(R.id.tv_comment_num)
        TextView tv_comment_num;
        @InjectView(R.id.iv_more)
        ImageView iv_more;//更多

        /**
         * Row index from the latest bind, used by all four click handlers.
         */
        private int position;
        /**
         * Kept so onMoreClick can receive the whole row view.
         */
        private View itemView;
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * super runs ButterKnife injection first, which is why llTime, frameLayoutVideo and
         * tv_info are already set when used below.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Waits for a layout pass so llTime has a measured width, then sizes the video frame.
            llTime.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {

                                int width = llTime.getMeasuredWidth();
                                int padingWidth = (int) PxToDp.dpToPx(getContext(), 48 + 10);

                                // Frame side = screen width minus the time column and 58 dp of
                                // padding. For example, a 1080 screen, an llTime width of 150 and
                                // 58 dp converted to 174 give 1080 - 324 = 756, so the frame
                                // becomes 756 by 756.
                                width = Utils.getScreenWidth() - (width + padingWidth);
                                // The cast requires frameLayoutVideo to sit in a RelativeLayout;
                                // any other parent throws ClassCastException here.
                                RelativeLayout.LayoutParams frameLayout_params =
                                        (RelativeLayout.LayoutParams)frameLayoutVideo.getLayoutParams();
                                frameLayout_params.width = width;
                                frameLayout_params.height = width;
                                frameLayoutVideo.setLayoutParams(frameLayout_params);

                                    // Removing the listener after its first run stops later layout
                                    // passes from resizing the frame, so the size stays fixed for
                                    // the life of this row view.
                                    llTime.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                }
            });
            // LocalLinkMovementMethod lets the topic spans take taps while the view itself stays
            // unfocusable and unclickable. The transparent highlight color hides the selection
            // color on a tapped span.
            tv_info.setMovementMethod(LocalLinkMovementMethod.getInstance());
            tv_info.setFocusable(false);
            tv_info.setClickable(false);
            tv_info.setLongClickable(false);
            tv_info.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        //进入详情
        @OnClick(R.id.rl_item)
        void goDetail(){
            if(clickListener!=null){
                clickListener.onDetailClick(position);
            }
        }

        //开始播放
        @OnClick(R.id.frameLayout_video)
        void startVideo(){
            // Tapping the video frame reports onMoreClick with this row's item and its root view.
            if(clickListener!=null){
                clickListener.onMoreClick(getItem(position),itemView);
            }
        }

        //赞
        @OnClick(R.id.iv_zan)
        void clickZan(){
            // onZanClick receives this row's like icon and count view along with the position.
            if(clickListener!=null){
                clickListener.onZanClick(position,iv_zan,tv_zan_num);
            }
        }
        //评论列表
        @OnClick(R.id.iv_more)
        void moreAction(){
            // Tapping iv_more reports onCommentClick with this row's item and position.
            if(clickListener!=null){
                clickListener.onCommentClick(getItem(position),position);
            }
        }
    }

    public int getCoverWidth(){
        // Returns the width from the layout params of the most recently bound row's frame. Before
        // any bind it falls back to the full screen width.
        if(currentHolder2!=null && currentHolder2.frameLayoutVideo!=null){
            return currentHolder2.frameLayoutVideo.getLayoutParams().width;
        }
        return Utils.getScreenWidth();
    }

    public PersonalVideoItemClickListener getClickListener() {
            return clickListener;
    }

    public void setClickListener(PersonalVideoItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callbacks for row taps. Every holder handler checks for null first, so while no listener is
     * set, clicks do nothing.
     */
    public interface PersonalVideoItemClickListener{
        void onDetailClick(int position);
        void onZanClick(int position, ImageView iv, TextView tv);
        void onCommentClick(ArticleListItem item,int position);
        void onMoreClick(ArticleListItem item,View v);
    }

    private BitmapFactory.Options decodeOptions;
    /**
     * Opens TopicVideoListActivity with the tapped topic text as the "topic" extra. The cast
     * requires the adapter's Context to be a BaseActivity.
     */
    private TopicClickableSpan.TopicClickListener topicClickListener = new TopicClickableSpan.TopicClickListener() {
        @Override
        public void onTopicClick(String item) {
            Intent intent = new Intent(getContext(), TopicVideoListActivity.class);
            intent.putExtra("topic", item);
            ((BaseActivity) getContext()).startActivityWithAnimation_FromRightEnter(intent);
        }
    };
}
