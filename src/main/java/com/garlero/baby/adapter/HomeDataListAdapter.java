/*
 * Supplies a list view with rows built from HomeItem entries, in four kinds: regular video posts,
 * picture ads, video ads and recommended users with up to three video thumbnails. getView picks
 * the kind from the item's video type. On first use it inflates a layout and creates the matching
 * holder; on reuse it takes the holder back from the recycled view's tag. In both cases it
 * refreshes the holder's position and then calls that kind's bind method. At tap time the holders
 * use their stored position to find the current item. They then either act directly, by opening
 * the user page or the ad URL, or forward to the listener objects set on the adapter.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;
import com.garlero.baby.activity.BaseActivity;
import com.garlero.baby.activity.TopicVideoListActivity;
import com.garlero.baby.activity.UserCenterActivity;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.DeviceUuidFactory;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.SpannableUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.HomeItem;
import com.garlero.baby.widget.SpanTextView.LocalLinkMovementMethod;
import com.garlero.baby.widget.SpanTextView.TopicClickableSpan;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeDataListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The list reference passed to the constructor is stored as is. getCount treats null as empty,
     * but getHomeItem and the bind and click methods index into it directly.
     */
    private List<HomeItem> items;
    private VideoItemClickListener videoItemClickListener;
    /**
     * Passed to SpannableUtil.buildEmojiSpannable each time a post's text is built. The
     * constructor sets it up once for all rows.
     */
    private BitmapFactory.Options bitmapOptions;
    private AttenUserAdapterClickListener attenUserAdapterClickListener;

    /**
     * Must equal the number of distinct values getItemViewType returns (0 to 3). The framework
     * requires view types in the range 0 to count minus 1 so that it can recycle rows per type.
     */
    private final int viewTypeCount = 4;
    private final int viewTypeNormal = 0;
    private final int viewTypeSpread = 1;
    private final int viewTypeVideoAd = 2;//videoType 5：视频广告
    private final int viewTypeRecommend = 3;

    /**
     * Returns the same HomeItem as getHomeItem, typed as Object for the adapter contract.
     */
    @Override
    public Object getItem(int position) {
        return getHomeItem(position);
    }

    /**
     * The context is also cast to BaseActivity when a user page or topic list is opened. Those
     * taps therefore need an activity of that type.
     */
    public HomeDataListAdapter(Context context, List<HomeItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.outHeight = 60;
        bitmapOptions.outWidth = 60;
    }

    /**
     * Maps the item's video type to a row kind. 6 gives recommend (3), 4 gives picture ad (1), 5
     * gives video ad (2), and any other value gives normal (0). For example, an item with
     * videoType 5 returns 2 and is shown with home_video_ad_item.
     */
    @Override
    public int getItemViewType(int position) {
        HomeItem item = getHomeItem(position);
        if (item.getVideoType() == 6){
            return viewTypeRecommend;
        }
        if (item.getVideoType() == 4) {
            return viewTypeSpread;
        }
        if (item.getVideoType() == 5){
            return viewTypeVideoAd;
        }
        return viewTypeNormal;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the framework never asks for an item in that case.
        return items == null ? 0 : items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. Callers pass only
     * positions below getCount or the position saved in a holder.
     */
    public HomeItem getHomeItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so ids move with the rows when items are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the row view for position. It creates or recovers the holder for the row's kind,
     * records the position on it and binds the item data. The holder is recovered from the tag
     * because the framework hands back a view only for the same view type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Only the holder variable matching viewType is filled. The others stay null and are never
        // passed on.
        ViewHolder viewHolder = null;
        PicAdViewHolder picAdViewHolder = null;
        VideoAdViewHolder videoAdViewHolder = null;
        RecommendViewHolder recommendViewHolder = null;
        // On a fresh row, the layout is inflated against parent so its layout params apply, but it
        // is not attached because the list adds it itself. The holder is then stored in the tag so
        // that the row can be recovered when it is recycled.
        if (convertView == null) {
            switch (viewType) {
                case viewTypeNormal://普通视频item
                    convertView = inflater.inflate(R.layout.home_list_item, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    viewHolder.setPosition(position);
                    break;
                case viewTypeSpread://广告分类消息
                    convertView = inflater.inflate(R.layout.home_list_spread, parent, false);
                    picAdViewHolder = new PicAdViewHolder(convertView);
                    convertView.setTag(picAdViewHolder);
                    picAdViewHolder.setPosition(position);
                    break;
                case viewTypeVideoAd://视频广告
                    convertView = inflater.inflate(R.layout.home_video_ad_item, parent, false);
                    videoAdViewHolder = new VideoAdViewHolder(convertView);
                    convertView.setTag(videoAdViewHolder);
                    videoAdViewHolder.setPosition(position);
                    break;
                case viewTypeRecommend://推荐
                    convertView = inflater.inflate(R.layout.atten_hot_user_item_layout, parent, false);
                    recommendViewHolder = new RecommendViewHolder(convertView);
                    convertView.setTag(recommendViewHolder);
                    recommendViewHolder.setPosition(position);
                    break;
            }
        } else {
            // A recycled view always comes from the same viewType, so casting the tag to the
            // matching holder class is consistent with getItemViewType.
            switch (viewType) {
                case viewTypeNormal:
                    viewHolder = (ViewHolder) convertView.getTag();
                    // The position must be refreshed on reuse because click handlers read it at
                    // tap time. A stale value would make a tap act on the item the view showed
                    // before.
                    viewHolder.setPosition(position);
                    break;
                case viewTypeSpread:
                    picAdViewHolder = (PicAdViewHolder) convertView.getTag();
                    picAdViewHolder.setPosition(position);
                    break;
                case viewTypeVideoAd:
                    videoAdViewHolder = (VideoAdViewHolder) convertView.getTag();
                    videoAdViewHolder.setPosition(position);
                    break;
                case viewTypeRecommend:
                    recommendViewHolder = (RecommendViewHolder) convertView.getTag();
                    recommendViewHolder.setPosition(position);
                    break;
            }
        }

        // Binding runs for both new and recycled rows, so every bind method must reset every view
        // it changes.
        switch (viewType) {
            case viewTypeNormal:
                bindViewHolder(position, viewHolder);
                break;
            case viewTypeSpread:
                bindPicAdHolder(position, picAdViewHolder);
                break;
            case viewTypeVideoAd:
                bindVideoAdHolder(position, videoAdViewHolder);
                break;
            case viewTypeRecommend:
                bindRecommendHolder(position, recommendViewHolder);
                break;

        }
        return convertView;
    }

    /**
     * Fills a recommend row: a circular avatar, the name, the follow state and thumbnails for
     * lists of one, two or three videos. Any other size, including null, an empty list or more
     * than three, hides all three slots. Example: with two videos, iv1 and iv2 load covers 0 and 1
     * and are shown, and iv3 is made invisible. INVISIBLE rather than GONE keeps the empty slots'
     * space, so the shown thumbnails keep their places.
     */
    private void bindRecommendHolder(int position, RecommendViewHolder holder) {
        HomeItem homeItem = getHomeItem(position);

        Glide.with(context).load(homeItem.getIconUrl()).placeholder(R.drawable.user_head_default).transform(new GlideCircleTransform(context)).into(holder.ivUserIcon);

        if (homeItem.getCutebabyVideoList() != null && homeItem.getCutebabyVideoList().size() == 1) {
            Glide.with(context).load(homeItem.getCutebabyVideoList().get(0).getCoverUrl()).placeholder(R.drawable.default_image).into(holder.iv1);
            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
        } else if (homeItem.getCutebabyVideoList() != null && homeItem.getCutebabyVideoList().size() == 2) {
            Glide.with(context).load(homeItem.getCutebabyVideoList().get(0).getCoverUrl()).placeholder(R.drawable.default_image).into(holder.iv1);
            Glide.with(context).load(homeItem.getCutebabyVideoList().get(1).getCoverUrl()).placeholder(R.drawable.default_image).into(holder.iv2);
            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.VISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
        } else if (homeItem.getCutebabyVideoList() != null && homeItem.getCutebabyVideoList().size() == 3) {
            Glide.with(context).load(homeItem.getCutebabyVideoList().get(0).getCoverUrl()).placeholder(R.drawable.default_image).into(holder.iv1);
            Glide.with(context).load(homeItem.getCutebabyVideoList().get(1).getCoverUrl()).placeholder(R.drawable.default_image).into(holder.iv2);
            Glide.with(context).load(homeItem.getCutebabyVideoList().get(2).getCoverUrl()).placeholder(R.drawable.default_image).into(holder.iv3);
            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.VISIBLE);
            holder.iv3.setVisibility(View.VISIBLE);
        } else {
            holder.iv1.setVisibility(View.INVISIBLE);
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
        }
        holder.tvUserName.setText(homeItem.getNickname());
        // An isFans of "0" shows the follow icon. Any other value, including null, shows the
        // already-followed icon.
        if ("0".equals(homeItem.getIsFans())) {
            holder.iv_attention.setBackgroundResource(R.drawable.iv_attention);
        } else {
            holder.iv_attention.setBackgroundResource(R.drawable.iv_already_attention);
        }

    }

    class RecommendViewHolder {
        /**
         * Set by getView before every bind. The click handlers use it to pick the item.
         */
        private int position;
        @InjectView(R.id.ivUserIcon)
        ImageView ivUserIcon;
        @InjectView(R.id.tvUserName)
        TextView tvUserName;
        @InjectView(R.id.iv_attention)
        ImageView iv_attention;
        @InjectView(R.id.iv1)
        ImageView iv1;
        @InjectView(R.id.iv2)
        ImageView iv2;
        @InjectView(R.id.iv3)
        ImageView iv3;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Each thumbnail becomes a square one third of the screen width less 30 dp. For example,
         * if the screen is 1080 px and dpToPx(context, 30) returns 90, each side is (1080 - 90) /
         * 3 = 330 px. One params object, with a 2 dp right margin, is shared by all three images.
         */
        public RecommendViewHolder(View view) {
            ButterKnife.inject(this, view);
            int itemWidth = (Utils.getScreenWidth() - PxToDp.dpToPx(context, 30)) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            params.rightMargin = PxToDp.dpToPx(BaseApplication.getContext(), 2);
            iv1.setLayoutParams(params);
            iv2.setLayoutParams(params);
            iv3.setLayoutParams(params);
        }

        @OnClick(R.id.ivUserIcon)
        void onUserCenterClick(){
            if (attenUserAdapterClickListener !=null){
                attenUserAdapterClickListener.onUserCenterClick(position);
            }
        }

        @OnClick(R.id.iv_attention)
        void onAttenUserClick(){
            if (attenUserAdapterClickListener !=null){
                attenUserAdapterClickListener.onAttenUser(position);
            }
        }

        /**
         * Sends the row position, the fixed index 0 and that video's article id. Invisible views
         * get no taps, so this handler runs only while bindRecommendHolder has shown iv1.
         */
        @OnClick(R.id.iv1)
        void onFirstVideoClick(){
            if (attenUserAdapterClickListener !=null){
                attenUserAdapterClickListener.onVideoDetailClick(position,0,items.get(position).getCutebabyVideoList().get(0).getBepArticleId());
            }
        }

        @OnClick(R.id.iv2)
        void onSecondVideoClick(){
            // Index 1 is shown only for lists of two or three videos, so get(1) is read only when
            // the list has that entry.
            if (attenUserAdapterClickListener !=null){
                attenUserAdapterClickListener.onVideoDetailClick(position,1,items.get(position).getCutebabyVideoList().get(1).getBepArticleId());
            }
        }
        @OnClick(R.id.iv3)
        void onThirdVideoClick(){
            if (attenUserAdapterClickListener !=null){
                // iv3 is visible only for lists of exactly three videos.
                attenUserAdapterClickListener.onVideoDetailClick(position,2,items.get(position).getCutebabyVideoList().get(2).getBepArticleId());
            }
        }


    }

    /**
     * Fills a picture-ad row. The image spans the screen width, and its height is the width
     * divided by the item's ratio (width over height). For example, a 1080 px screen and a ratio
     * of 2 give a height of 540 px. A ratio that cannot be parsed makes Float.valueOf throw while
     * binding.
     */
    private void bindPicAdHolder(int position, PicAdViewHolder viewHolder) {
        HomeItem homeItem = getHomeItem(position);
        int screenWidth = Utils.getScreenWidth();
        int imageHeight = (int) (screenWidth / Float.valueOf(homeItem.getRatio()));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, imageHeight);
        viewHolder.ivSpread.setLayoutParams(rl);
        //显示图片内容
        Glide.with(context).load(homeItem.getCoverUrl()).placeholder(R.drawable.default_image).into(viewHolder.ivSpread);
        //显示广告品牌商头像
        Glide.with(context).load(homeItem.getIconUrl()).placeholder(R.drawable.user_head_default).transform(new GlideCircleTransform(context)).into(viewHolder.ivAdHead);
        //显示广告品牌商名称
        viewHolder.tvAdName.setText(homeItem.getAdName());
        // A null or empty description hides the text view. A non-empty one sets it visible again,
        // because the view may be recycled from a row where it was hidden.
        if (TextUtils.isEmpty(homeItem.getAdDescription())) {
            viewHolder.tvAdDesc.setVisibility(View.GONE);
        } else {
            viewHolder.tvAdDesc.setText(homeItem.getAdDescription());
            viewHolder.tvAdDesc.setVisibility(View.VISIBLE);
        }
        //广告品牌商类型：1显示详情，2显示下载，其他隐藏
        if ("1".equals(homeItem.getBrandType())) {
            viewHolder.tvDownload.setText("详情");
            // Visibility is set in every branch because a recycled row may have had the button
            // hidden.
            viewHolder.tvDownload.setVisibility(View.VISIBLE);
        } else if ("2".equals(homeItem.getBrandType())) {
            viewHolder.tvDownload.setText("点击下载");
            viewHolder.tvDownload.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a video-ad row. It uses the same ratio sizing as bindPicAdHolder but applies it to the
     * video frame, and it shows the same avatar, name, description and button rules.
     */
    private void bindVideoAdHolder(int position, VideoAdViewHolder viewHolder) {
        HomeItem homeItem = getHomeItem(position);
        int screenWidth = Utils.getScreenWidth();
        int imageHeight = (int) (screenWidth / Float.valueOf(homeItem.getRatio()));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, imageHeight);
        viewHolder.frameLayoutVideo.setLayoutParams(rl);
        //显示广告品牌商头像
        Glide.with(context).load(homeItem.getIconUrl()).placeholder(R.drawable.user_head_default).transform(new GlideCircleTransform(context)).into(viewHolder.ivAdHead);
        Glide.with(context).load(homeItem.getCoverUrl()).placeholder(R.drawable.default_image).into(viewHolder.videoCover);
        //显示广告品牌商名称
        viewHolder.tvAdName.setText(homeItem.getAdName());
        if (TextUtils.isEmpty(homeItem.getAdDescription())) {
            viewHolder.tvAdDesc.setVisibility(View.GONE);
        } else {
            viewHolder.tvAdDesc.setText(homeItem.getAdDescription());
            viewHolder.tvAdDesc.setVisibility(View.VISIBLE);
        }
        //广告品牌商类型：1显示详情，2显示下载，其他隐藏
        if ("1".equals(homeItem.getBrandType())) {
            viewHolder.tvDownload.setText("详情");
            viewHolder.tvDownload.setVisibility(View.VISIBLE);
        } else if ("2".equals(homeItem.getBrandType())) {
            viewHolder.tvDownload.setText("点击下载");
            viewHolder.tvDownload.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDownload.setVisibility(View.GONE);
        }
    }

    /**
     * ListView item
     */
    private void bindViewHolder(int position, ViewHolder viewHolder) {
        // Fills a regular post row. It sets the circular avatar, the name, the formatted release
        // time, the content-type label, the cover, the text with emoji and clickable topics, the
        // like state and the counts.
        HomeItem homeItem = getHomeItem(position);
        Glide.with(context).load(homeItem.getIconUrl()).placeholder(R.drawable.user_head_default).transform(new GlideCircleTransform(context)).into(viewHolder.userHead);
        viewHolder.userName.setText(homeItem.getNickname());
        viewHolder.releaseTime.setText(DateFormat.formatReleaseTime(homeItem.getVideoDay()));
        bindContentType(viewHolder, homeItem);
        Glide.with(context).load(homeItem.getCoverUrl()).placeholder(R.drawable.default_image).into(viewHolder.videoCover);
        // Emoji spans are built first and topic spans are then added on top. Each topic span calls
        // topicClickListener with its topic text when tapped.
        SpannableStringBuilder spannableString = SpannableUtil.addTopicSpans(SpannableUtil.buildEmojiSpannable(homeItem.getContent(), bitmapOptions), topicClickListener);
        viewHolder.videoInfo.setText(spannableString);
        // An isThumb of "1" shows the liked icon. Any other value, including null, shows the
        // unliked icon.
        if ("1".equals(homeItem.getIsThumb())) {
            viewHolder.videoZan.setImageResource(R.drawable.video_detail_zan);
        } else {
            viewHolder.videoZan.setImageResource(R.drawable.video_detail_unzan);
        }
        // Counts go through String.valueOf so that a numeric value is never passed to
        // setText(int), which would treat it as a string resource id.
        viewHolder.videoZanNum.setText(String.valueOf(homeItem.getThumbNum()));
        viewHolder.videoCommentNum.setText(String.valueOf(homeItem.getCommentNum()));
    }

    /**
     * Opens TopicVideoListActivity for the tapped topic, passed as the "topic" extra. It is
     * started through BaseActivity, so the adapter's context must be one.
     */
    private TopicClickableSpan.TopicClickListener topicClickListener = new TopicClickableSpan.TopicClickListener() {
        @Override
        public void onTopicClick(String topic) {
            //点击话题
            Intent intent = new Intent(context, TopicVideoListActivity.class);
            intent.putExtra("topic", topic);
            ((BaseActivity) context).startActivityWithAnimation_FromRightEnter(intent);
        }
    };

    /**
     * 绑定内容类型与对应的图标，并更新文本
     */
    private void bindContentType(ViewHolder viewHolder, HomeItem homeItem) {
        // Video types 1 to 5 each pick an icon and a label. Only types 1 to 3 reach this method,
        // because getItemViewType sends 4, 5 and 6 to other row kinds.
        Resources resources = context.getResources();
        Drawable drawable = null;
        switch (homeItem.getVideoType()) {
            case 1:
                drawable = resources.getDrawable(R.drawable.item_new);
                viewHolder.contentType.setText(context.getString(R.string.item_new));
                break;
            case 2:
                drawable = resources.getDrawable(R.drawable.item_popularity);
                viewHolder.contentType.setText(context.getString(R.string.item_popularity));
                break;
            case 3:
                drawable = resources.getDrawable(R.drawable.item_recommend);
                viewHolder.contentType.setText(context.getString(R.string.item_recommend));
                break;
            case 4:
                drawable = resources.getDrawable(R.drawable.item_spread);
                viewHolder.contentType.setText(context.getString(R.string.item_spread));
                break;
            case 5:
                drawable = resources.getDrawable(R.drawable.item_active);
                viewHolder.contentType.setText(context.getString(R.string.item_active));
                break;
            // For any other type the label is cleared and the drawable stays null. Passing null
            // below then removes a top icon left over from a recycled row.
            default:
                viewHolder.contentType.setText("");
                break;
        }
        // setCompoundDrawables draws with the drawable's existing bounds. Without setBounds the
        // icon would have zero size.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        viewHolder.contentType.setCompoundDrawables(null, drawable, null, null);
    }

    public VideoItemClickListener getVideoItemClickListener() {
        return videoItemClickListener;
    }

    /**
     * May stay null. Each handler that uses it checks for null first, so the taps then do nothing.
     */
    public void setVideoItemClickListener(VideoItemClickListener videoItemClickListener) {
        this.videoItemClickListener = videoItemClickListener;
    }

    /**
     * May stay null. Each recommend-row handler checks for it before forwarding.
     */
    public void setAttenUserAdapterClickListener(AttenUserAdapterClickListener attenUserAdapterClickListener) {
        this.attenUserAdapterClickListener = attenUserAdapterClickListener;
    }

    /**
     * Holds the views of a regular post row. It also keeps itemView, so that a tap on the video
     * can pass the whole row to the listener.
     */
    public class ViewHolder {
        private int position;
        private View itemView;
        @InjectView(R.id.iv_user_headicon)
        ImageView userHead;
        @InjectView(R.id.tv_user_name)
        TextView userName;
        @InjectView(R.id.tv_release_time)
        TextView releaseTime;
        @InjectView(R.id.tv_content_type)
        TextView contentType;
        @InjectView(R.id.frameLayout_video)
        FrameLayout frameLayoutVideo;
        @InjectView(R.id.iv_video_cover)
        ImageView videoCover;
        @InjectView(R.id.tv_video_info)
        TextView videoInfo;
        @InjectView(R.id.iv_video_zan)
        ImageView videoZan;
        @InjectView(R.id.tv_video_zan_num)
        TextView videoZanNum;
        @InjectView(R.id.iv_video_comment_num)
        TextView videoCommentNum;


        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public ViewHolder(View view) {
            this.itemView = view;
            ButterKnife.inject(this, view);
            // Makes the video frame a square as wide as the screen.
            frameLayoutVideo.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenWidth()));
            //防止与itemView点击冲突
            videoInfo.setMovementMethod(LocalLinkMovementMethod.getInstance());
            videoInfo.setFocusable(false);
            videoInfo.setClickable(false);
            videoInfo.setLongClickable(false);
            // A transparent highlight hides the coloured background that otherwise marks a tapped
            // topic span.
            videoInfo.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        }

        /**
         * Records the "video_info" analytics event. It then opens UserCenterActivity with the
         * poster's user id under "oUserId", without going through any listener.
         */
        @OnClick(R.id.iv_user_headicon)
        void onUserHeadClick() {
            //用户头像
            MobclickAgent.onEvent(context, "video_info");
            Intent intent = new Intent(context, UserCenterActivity.class);
            intent.putExtra("oUserId", getHomeItem(position).getBepUserId());
            ((BaseActivity) context).startActivityWithAnimation_FromRightEnter(intent);
        }

        @OnClick(R.id.frameLayout_video)
        void onVideoCoverClick() {
            if (videoItemClickListener != null) {
                videoItemClickListener.onVideoClick(getHomeItem(position), itemView);
            }
        }

        /**
         * Passes the like icon and count views, so the listener can update them in place without
         * rebinding the row.
         */
        @OnClick(R.id.iv_video_zan)
        void onZanClick() {
            if (videoItemClickListener != null) {
                videoItemClickListener.onZanClick(position, videoZan, videoZanNum);
            }
        }

        /**
         * Forwards the current item so that the listener can act on that post.
         */
        @OnClick(R.id.iv_video_more_action)
        void onMoreClick() {
            if (videoItemClickListener != null) {
                videoItemClickListener.onMoreClick(getHomeItem(position));
            }
        }
    }

    /**
     * 商品圖片廣告holder
     */
    class PicAdViewHolder {
        /**
         * Set by getView. onDownloadClick uses it to find the ad's URL.
         */
        private int position;
        @InjectView(R.id.iv_spread)
        ImageView ivSpread;
        @InjectView(R.id.iv_ad_head)
        ImageView ivAdHead;
        @InjectView(R.id.tv_ad_name)
        TextView tvAdName;
        @InjectView(R.id.tv_download)
        TextView tvDownload;
        @InjectView(R.id.tv_ad_desc)
        TextView tvAdDesc;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public PicAdViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * Appends the device id, Android release and device model as query parameters. Example:
         * "a?id=1" becomes "a?id=1&idfa=" plus the id, then "&osver=" and "&devtype=" with their
         * values. Because the suffix starts with "&", the ad URL is expected to already carry a
         * query. A null or empty ad URL opens nothing.
         */
        @OnClick(R.id.tv_download)
        void onDownloadClick() {
            String adUrl = getHomeItem(position).getAdUrl();
            String url = adUrl + "&idfa=" + DeviceUuidFactory.getInstance(context).getDeviceUuid()
                    + "&osver=" + android.os.Build.VERSION.RELEASE + "&devtype=" + android.os.Build.MODEL;
            if (!TextUtils.isEmpty(adUrl)) {
                openUrl(url);
            }
        }
    }


    /**
     * Holds the views of a video-ad row. It also keeps itemView, so that a tap on the video can
     * pass the whole row to the listener.
     */
    public class VideoAdViewHolder {
        @InjectView(R.id.iv_ad_head)
        ImageView ivAdHead;
        @InjectView(R.id.tv_ad_name)
        TextView tvAdName;
        @InjectView(R.id.tv_ad_desc)
        TextView tvAdDesc;
        @InjectView(R.id.tv_download)
        TextView tvDownload;
        @InjectView(R.id.iv_video_cover)
        ImageView videoCover;
        @InjectView(R.id.iv_video_play)
        ImageView videoPlay;
        @InjectView(R.id.frameLayout_video)
        FrameLayout frameLayoutVideo;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        private int position;
        private View itemView;

        public VideoAdViewHolder(View view) {
            this.itemView = view;
            ButterKnife.inject(this, view);
        }

        /**
         * Builds and opens the ad URL the same way as PicAdViewHolder.onDownloadClick.
         */
        @OnClick(R.id.tv_download)
        void onDownloadClick() {
            String adUrl = getHomeItem(position).getAdUrl();
            String url = adUrl + "&idfa=" + DeviceUuidFactory.getInstance(context).getDeviceUuid()
                    + "&osver=" + android.os.Build.VERSION.RELEASE + "&devtype=" + android.os.Build.MODEL;
            if (!TextUtils.isEmpty(adUrl)) {
                openUrl(url);
            }
        }

        /**
         * Forwards the ad item and the whole row view. The listener receives the same arguments as
         * for a regular post.
         */
        @OnClick(R.id.frameLayout_video)
        void onVideoClick() {
            if (videoItemClickListener != null) {
                videoItemClickListener.onVideoClick(getHomeItem(position), itemView);
            }
        }
    }

    /**
     * 用浏览器打开链接
     */
    private void openUrl(String url) {
        // Sends an ACTION_VIEW intent for the parsed URL. If no activity can handle it,
        // startActivity throws, and the catch shows the install-a-browser toast instead.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, context.getString(R.string.install_the_browser));
        }
    }

    /**
     * Receives the taps on regular post rows and on video-ad video frames. The row stays unchanged
     * unless the listener updates it.
     */
    public interface VideoItemClickListener {
        /**
         * itemView is the whole row, passed so the receiver can work with the row's own views.
         */
        public void onVideoClick(HomeItem homeItem, View itemView);

        /**
         * position is the row index. The two views are the live like icon and count for the
         * receiver to update.
         */
        public void onZanClick(int position, ImageView videoZan, TextView videoZanNum);

        public void onMoreClick(HomeItem homeItem);
    }

    public interface AttenUserAdapterClickListener {
        /**
         * position is the recommend row's index in the adapter's list.
         */
        void onAttenUser(int position);

        /**
         * index is the thumbnail slot, 0 to 2, and id is that video's article id.
         */
        void onVideoDetailClick(int position, int index, String id);

        void onUserCenterClick(int position);
    }
}
