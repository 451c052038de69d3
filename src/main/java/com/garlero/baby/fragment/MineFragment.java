/*
 * Shows the signed-in user's profile page: avatar, blurred avatar background, name, four counters,
 * and entries that open related screens. initViews inflates the scroll content into the
 * pull-to-refresh view, wires each entry to onClick, registers the new-message receiver and starts
 * the profile task. Pull-down refresh and the error view restart that same task. The task's
 * background step fetches the personal-centre data, and its success step stores it in mineData and
 * userId and redraws through bindUserData. The message badge is recomputed from cached counters on
 * resume and on each matching broadcast, and results from the edit and settings screens return
 * through onActivityResult.
 */
package com.garlero.baby.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.activity.AdviceActivity;
import com.garlero.baby.activity.AttentionActivity;
import com.garlero.baby.activity.BabyVideoListActivity;
import com.garlero.baby.activity.DraftBoxActivity;
import com.garlero.baby.activity.EditDataActivity;
import com.garlero.baby.activity.FansActivity;
import com.garlero.baby.activity.HomeActivity;
import com.garlero.baby.activity.LoginActivity;
import com.garlero.baby.activity.MsgGiftActivity;
import com.garlero.baby.activity.MyMessageActivity;
import com.garlero.baby.activity.SetActivity;
import com.garlero.baby.activity.SkinCenterActivity;
import com.garlero.baby.activity.WebViewActivity;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MineData;
import com.bumptech.glide.Glide;
import com.hl.ui.refresh.BorderScrollView;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 用户中心界面
 */
public class MineFragment extends ShareBaseFragment {
    /**
     * Inner scroll view of the pull-to-refresh wrapper; it receives the inflated profile content
     * as its single child.
     */
    ScrollView scrollView;
    /**
     * 背景图
     */
    private ImageView backgroundImage;
    /**
     * 新消息标志
     */
    private ImageView newMsgImage;
    /**
     * 用户头像
     */
    private ImageView userHeadImage;
    /**
     * 用户名
     */
    private TextView nameText;
    /**
     * 关注个数
     */
    private TextView attentionNumText;
    /**
     * 粉丝个数
     */
    private TextView fansNumText;
    /**
     * 宝币数
     */
    private TextView diamondNumText;
    /**
     * 接收礼物数
     */
    private TextView giftNumText;
    /**
     * Filled by the generated injector; initScrollContent dereferences it, so injection has to
     * happen first.
     */
    @InjectView(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * 关注粉丝布局
     */
    private LinearLayout attentionLayout;
    /**
     * Fans-count block; tapping it opens the fans list for userId.
     */
    private LinearLayout fansLayout;
    /**
     * 收到的礼物
     */
    private LinearLayout giftLayout;
    /**
     * 我的宝币
     */
    private LinearLayout diamondLayout;
    /**
     * 宝宝的视频
     */
    private LinearLayout babyVideoLayout;
    /**
     * 消息中心布局
     */
    private LinearLayout mineNewsLayout;
    /**
     * 草稿箱布局
     */
    private LinearLayout draftBoxLayout;
    /**
     * 皮肤中心布局
     */
    private LinearLayout skinCenterLayout;
    /**
     * 意见反馈布局
     */
    private LinearLayout adviceLayout;
    /**
     * 设置布局
     */
    private LinearLayout setLayout;

    /**
     * Request codes that let onActivityResult tell the edit-profile result (2) from the settings
     * result (4); the two values must stay distinct.
     */
    private final int editDataRequestCode = 2;
    private final int setRequestCode = 4;

    /**
     * Last profile returned by the server; it is null until the first successful load, which is
     * why the baby-video entry checks it.
     */
    private MineData mineData;
    /**
     * Server user id as text, set on each successful load; it is null before that, so fans,
     * attention and gift screens opened earlier receive a null id.
     */
    private String userId;
    /**
     * URL of the avatar currently shown blurred in the background; it starts empty so the first
     * non-empty icon URL always loads.
     */
    private String lastBlurUrl = "";

    @Override
    public void initViews(Bundle savedInstanceState) {

        // Content must be inflated before listeners are bound, because bindClickListeners
        // dereferences the layouts found here.
        initScrollContent();
        bindClickListeners();

        // Registered here and unregistered in onDestroyView, so each view creation must pair with
        // one destruction; unregistering a receiver that was never registered throws.
        getContext().registerReceiver(newMsgReceiver, new IntentFilter("com.garlero.baby.newMsg"));

        // When offline at start, the request is skipped and the error view is shown; a click on
        // that view retries.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            executeTask(dataListener, null);
        } else {
            showErrorView();
        }
    }

    private void initScrollContent() {
        scrollView = (ScrollView) pullToRefreshScrollView.getRefreshableView();
        // Inflated without a parent and added by hand, because the scroll view comes from the
        // wrapper rather than from the layout.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.mine_fragment_scrollview_layout, null);

        backgroundImage = (ImageView) contentView.findViewById(R.id.iv_background);
        newMsgImage = (ImageView) contentView.findViewById(R.id.iv_new_msg);

        userHeadImage = (ImageView) contentView.findViewById(R.id.iv_user_head);

        nameText = (TextView) contentView.findViewById(R.id.tv_my_name);

        fansNumText = (TextView) contentView.findViewById(R.id.tv_fans_num);
        attentionNumText = (TextView) contentView.findViewById(R.id.tv_attention_num);
        diamondNumText = (TextView) contentView.findViewById(R.id.tv_diamond_num);
        giftNumText = (TextView) contentView.findViewById(R.id.tv_gift_num);

        attentionLayout = (LinearLayout) contentView.findViewById(R.id.ll_attention);
        fansLayout = (LinearLayout) contentView.findViewById(R.id.ll_fans);
        giftLayout = (LinearLayout) contentView.findViewById(R.id.ll_gift);
        diamondLayout = (LinearLayout) contentView.findViewById(R.id.ll_diamond);
        babyVideoLayout = (LinearLayout) contentView.findViewById(R.id.ll_baby_video);

        mineNewsLayout = (LinearLayout) contentView.findViewById(R.id.ll_mine_news);
        draftBoxLayout = (LinearLayout) contentView.findViewById(R.id.ll_draft_box);
        skinCenterLayout = (LinearLayout) contentView.findViewById(R.id.ll_skin_center);
        adviceLayout = (LinearLayout) contentView.findViewById(R.id.ll_advice);
        setLayout = (LinearLayout) contentView.findViewById(R.id.ll_set);

        // A ScrollView accepts only one direct child, so running this method twice on the same
        // view would throw.
        scrollView.addView(contentView);
    }

    private void bindClickListeners() {
        // errorView comes from the base class; onClick handles its click as login-or-retry.
        errorView.setOnClickListener(this);

        diamondLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        babyVideoLayout.setOnClickListener(this);
        mineNewsLayout.setOnClickListener(this);
        draftBoxLayout.setOnClickListener(this);
        skinCenterLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);

        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<BorderScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BorderScrollView> refreshView) {
                // When offline, the indicator is closed at once with a failed state; otherwise it
                // stays open until the task's success or failure step closes it.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    pullToRefreshScrollView.onPullDownRefreshComplete(false);
                    return;
                }
                executeTask(dataListener, null);
            }

            // Pull-up is not used on this page.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BorderScrollView> refreshView) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the ids below; an unmatched id does nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_error_view:
                // With no stored user id the page cannot load, so the error view sends the user to
                // login instead of retrying.
                if (PrefManager.getInstance().getUserId() == null) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityFromBottom(intent);
                    return;
                }

                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    executeTask(dataListener, null);
                } else {
                    showErrorView();
                }

                break;
            case R.id.ll_diamond:
                // Builds the web page URL from a fixed base plus the stored login id as bepUserId,
                // not the loaded userId; the type extra is passed on as is.
                Intent i = new Intent(getContext(), WebViewActivity.class);
                i.putExtra("webUrl", "http://interf.app.example/doIntegralNum?" +
                        "bepUserId=" + prefManager.getUserId());
                i.putExtra("type", "5");
                startActivityFromRight(i);
                break;
            case R.id.ll_gift:
                // Reuses i, which is declared in the diamond case; switch cases share one scope,
                // so that declaration must stay above this case.
                i = new Intent(getContext(), MsgGiftActivity.class);
                i.putExtra("beUserId", userId);
                startActivityFromRight(i);
                break;
            case R.id.ll_fans: {
                MobclickAgent.onEvent(getContext(), "my_fensilist");
                Intent intent = new Intent(getContext(), FansActivity.class);
                intent.putExtra("beUserId", userId);
                startActivityFromRight(intent);
                break;
            }
            case R.id.ll_attention: {
                MobclickAgent.onEvent(getContext(), "my_guanzhulist");
                Intent intent = new Intent(getContext(), AttentionActivity.class);
                intent.putExtra("beUserId", userId);
                startActivityFromRight(intent);
                break;
            }
            // Before a successful load mineData is null and the tap does nothing.
            case R.id.ll_baby_video:
                if (mineData != null) {
                    Intent intent = new Intent(getContext(), BabyVideoListActivity.class);
                    intent.putExtra("childNickName", mineData.getChildName());
                    intent.putExtra("childBirthday", mineData.getBirthday());
                    startActivityFromRight(intent);
                }
                break;
            case R.id.ll_mine_news:
                MobclickAgent.onEvent(getContext(), "my_news");
                openActivity(MyMessageActivity.class);
                break;
            case R.id.ll_draft_box:
                openActivity(DraftBoxActivity.class);
                break;
            case R.id.ll_skin_center:
                openActivity(SkinCenterActivity.class);
                break;
            case R.id.ll_advice:
                openActivity(AdviceActivity.class);
                break;
            case R.id.ll_set:
                // Opened for a result so that a logout signalled by settings can be acted on in
                // onActivityResult.
                openActivityForResult(SetActivity.class, setRequestCode);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews.
        getContext().unregisterReceiver(newMsgReceiver);
    }

    /**
     * 用户数据请求listener
     */
    private ExecuteListener dataListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message message) {
            // Only the first load shows the full loading view; later loads, such as pull-down
            // refreshes, rely on the pull indicator instead.
            if (firstLoad) {
                firstLoad = false;
                showLoading();
            }
        }

        @Override
        public void onSuccess(Message message) {
            hideErrorView();
            // Payload placed in resultMsg.obj by the background step.
            mineData = (MineData) message.obj;
            // Kept as text so it can be compared with the stored login id; for example, 42 becomes
            // "42".
            userId = String.valueOf(mineData.getBepUserId());
            bindUserData();
            pullToRefreshScrollView.onPullDownRefreshComplete(true);
        }

        @Override
        public void onFailure(Message message) {
            // Failure leaves mineData as it was, shows the error view and closes the indicator
            // with a failed state.
            showErrorView();
            pullToRefreshScrollView.onPullDownRefreshComplete(false);
        }

        @Override
        public void onComplete(Message message) {
            hideLoading();
        }

        // Runs off the main thread. It returns resultMsg carrying the profile when the response
        // passes the state check, and returns the original message otherwise.
        @Override
        public Message onExecuteInBackground(Message message, Message resultMsg, Message failedMsg) {

            try {
                BaseResponse<MineData> resp = taskCommand.loadPersonalCenter();
                if (ResponseStateUtil.checkResponse(resp, handler)) {
                    resultMsg.obj = resp.getReturnObj();
                    return resultMsg;
                }

            } catch (Exception e) {
                // Any exception, including a network error, notifies the handler with what code
                // 5000 and then falls through to return the plain message.
                handler.sendEmptyMessage(5000);
                e.printStackTrace();
            }

            return message;
        }
    };

    /**
     * Redraws every profile widget from mineData; it runs after each load and after an edit
     * result, so it has to work when called repeatedly.
     */
    private void bindUserData() {
        Glide.with(this)
                .load(mineData.getIconUrl())
                .placeholder(R.drawable.user_head_default)
                .transform(new GlideCircleTransform(getContext()))
                .into(userHeadImage);

        // The background is reloaded only when the avatar URL changed; see loadBackground.
        loadBackground(mineData);

        nameText.setText(mineData.getNickname());
        fansNumText.setText(mineData.getMyFansNum());
        attentionNumText.setText(mineData.getMyFollowNum());
        diamondNumText.setText(mineData.getIntegralNum());
        giftNumText.setText(mineData.getGiftNum());

        // The avatar opens the editor only on the user's own profile, where the loaded id is
        // non-empty and equals the stored login id. mineData is read at tap time, so the editor
        // gets the latest values.
        if (!TextUtils.isEmpty(userId) && userId.equals(PrefManager.getInstance().getUserId())) {
            userHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EditDataActivity.class);
                    intent.putExtra("nickname", mineData.getNickname());
                    intent.putExtra("headiconUrl", mineData.getIconUrl());
                    intent.putExtra("bepChildId", mineData.getBepChildId());
                    intent.putExtra("childNickName", mineData.getChildName());
                    intent.putExtra("childBirthday", mineData.getBirthday());
                    intent.putExtra("childSex", mineData.getChildSex());
                    intent.putExtra("relation", mineData.getRelationshipName());
                    intent.putExtra("userGender", mineData.getUserSex());
                    // Uses editDataRequestCode so that onActivityResult can merge the edited
                    // fields back.
                    startActivityForResultFromRight(intent, editDataRequestCode);
                }
            });
        }

    }

    private void loadBackground(MineData mineData) {
        String iconUrl = mineData.getIconUrl();

        // Skips the blur load when the URL is empty or equals the last one blurred, so a refresh
        // does not blur the same image again. For example, icon "a" loads and records "a"; a
        // refresh with "a" skips; a change to "b" loads again.
        if (!TextUtils.isEmpty(iconUrl) && !lastBlurUrl.equals(iconUrl)) {
            Glide.with(this)
                    .load(iconUrl)
                    .bitmapTransform(new BlurTransformation(getContext(), 12, 2))
                    .into(backgroundImage);
        }
        // An empty URL leaves the current background as it is and resets the memo to empty, so the
        // next non-empty URL loads whatever it is.
        lastBlurUrl = TextUtils.isEmpty(iconUrl) ? "" : iconUrl;
    }

    private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again so that only the new-message broadcast touches the badge.
            if ("com.garlero.baby.newMsg".equals(intent.getAction())) {
                refreshNewMsgBadge();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the badge whenever the page resumes, in addition to the broadcast path.
        refreshNewMsgBadge();
    }

    private void refreshNewMsgBadge() {
        int zanNum = PrefManager.getInstance().getCacheInt("key_of_msg_zan_num");
        int commentNum = PrefManager.getInstance().getCacheInt("key_of_msg_comment_num");
        int replyNum = PrefManager.getInstance().getCacheInt("key_of_msg_reply_num");
        int newsNum = PrefManager.getInstance().getCacheInt("key_of_msg_news_num");

        // The badge shows if any of the four cached counters is positive. For example, counts 0,
        // 2, 0, 0 show it, while all zero or negative counts hide it.
        if (zanNum > 0 || commentNum > 0 || replyNum > 0 || newsNum > 0) {
            newMsgImage.setVisibility(View.VISIBLE);
        } else {
            newMsgImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call forwards the result to the share SDK first.
        super.onActivityResult(requestCode, resultCode, data);
        // An edit result overwrites the changed fields of mineData and redraws; mineData is
        // non-null here because the editor is reachable only from a listener set after a
        // successful load. A settings result with code 100 triggers logout, but only when the host
        // activity is a HomeActivity.
        if (requestCode == editDataRequestCode) {
            // With no returned intent, nothing is merged.
            if (data != null) {
                mineData.setIconUrl(data.getStringExtra("babyIcon"));
                mineData.setNickname(data.getStringExtra("nickName"));
                mineData.setUserSex(data.getStringExtra("gender"));
                mineData.setBirthday(data.getStringExtra("childBirthday"));
                mineData.setChildName(data.getStringExtra("childNickName"));
                mineData.setRelationshipName(data.getStringExtra("relation"));
                LogUtil.log("mine","data.getStringExtra(\"relation\")==="+data.getStringExtra("relation"));
                bindUserData();
            }
        } else if (requestCode == setRequestCode) {
            // 100: result code returned by the settings screen
            if (resultCode == 100 && activity != null && activity instanceof HomeActivity) {
                ((HomeActivity) activity).logout();
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.mine_fragment_layout;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.user_center_title);
    }

    @Override
    public boolean shouldShowTitleBar() {
        // Returns false so this page shows no shared title bar.
        return false;
    }
}
