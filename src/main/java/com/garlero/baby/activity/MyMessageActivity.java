/*
 * Serves two roles, decided by the "msgType" extra. Without the extra it shows a menu of message
 * categories with unread badges; with it, a list screen that hosts the likes or invitations
 * fragment. The extra chooses the layout and title before the base class builds the screen. Badge
 * counts come from cached ints in PrefManager and are reread on every resume, so returning from a
 * category shows updated numbers. Tapping likes or invitations starts a fresh instance of this
 * same activity with the extra set.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlero.baby.R;
import com.garlero.baby.fragment.BaseFragment;
import com.garlero.baby.fragment.message.MsgInviteFragment;
import com.garlero.baby.fragment.message.MsgZanFragment;

/**
 * 我的消息：评论、回复、赞、礼物、通知和家庭邀请的入口，显示各自的未读数。
 * The likes and invitations lists are fragments; this screen hosts them itself when started with
 * the extra "msgType".
 */
public class MyMessageActivity extends BaseActivity {

    private static final String TYPE_ZAN = "zan";
    private static final String TYPE_INVITE = "invite";

    private String msgType;
    private BaseFragment msgFragment;

    private TextView tvCommentNum;
    private TextView tvReplyNum;
    private TextView tvZanNum;
    private TextView tvGiftNum;
    private TextView tvNewsNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which asks for the layout and the title.
        msgType = getIntent().getStringExtra("msgType");
        super.onCreate(savedInstanceState);
        if (msgType == null) {
            // Only the menu layout contains the badge views and entry rows, so they are looked up
            // just in this branch.
            initEntries();
        } else {
            if (TYPE_ZAN.equals(msgType)) {
                // Opening the likes list counts them as read, as the other message screens do.
                prefManager.putCacheInt("key_of_msg_zan_num", 0);
                msgFragment = new MsgZanFragment();
            } else {
                msgFragment = new MsgInviteFragment();
            }
            turnToFragment(null, msgFragment, msgType);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list fragments have no title of their own; this screen's bar carries it.
        if (msgFragment != null && msgFragment.getTitleBar() != null) {
            msgFragment.getTitleBar().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In list mode the badge fields were never looked up, so this refresh runs only in menu
        // mode.
        if (msgType == null) {
            showNum(tvCommentNum, prefManager.getCacheInt("key_of_msg_comment_num"));
            showNum(tvReplyNum, prefManager.getCacheInt("key_of_msg_reply_num"));
            showNum(tvZanNum, prefManager.getCacheInt("key_of_msg_zan_num"));
            showNum(tvGiftNum, prefManager.getCacheInt("key_of_msg_gift_num"));
            showNum(tvNewsNum, prefManager.getCacheInt("key_of_msg_news_num"));
        }
    }

    private void initEntries() {
        tvCommentNum = (TextView) findViewById(R.id.tv_msg_comment_num);
        tvReplyNum = (TextView) findViewById(R.id.tv_msg_reply_num);
        tvZanNum = (TextView) findViewById(R.id.tv_msg_zan_num);
        tvGiftNum = (TextView) findViewById(R.id.tv_msg_gift_num);
        tvNewsNum = (TextView) findViewById(R.id.tv_msg_news_num);
        // Passing this as the listener routes all six rows to onClick below.
        findViewById(R.id.ll_msg_comment).setOnClickListener(this);
        findViewById(R.id.ll_msg_reply).setOnClickListener(this);
        findViewById(R.id.ll_msg_zan).setOnClickListener(this);
        findViewById(R.id.ll_msg_gift).setOnClickListener(this);
        findViewById(R.id.ll_msg_news).setOnClickListener(this);
        findViewById(R.id.ll_msg_invite).setOnClickListener(this);
    }

    private void showNum(TextView view, int num) {
        // A count of 3 shows "3"; a count of 0 or below hides the badge.
        if (num > 0) {
            view.setText(String.valueOf(num));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_msg_comment:
                goToWithNoData(MsgCommentActivity.class);
                break;
            case R.id.ll_msg_reply:
                // Replies reuse the comment screen, told apart only by the boolean extra "reply".
                startActivityWithAnimation_FromRightEnter(new Intent(this, MsgCommentActivity.class).putExtra("reply", true));
                break;
            case R.id.ll_msg_zan:
                openMsgList(TYPE_ZAN);
                break;
            case R.id.ll_msg_gift:
                goToWithNoData(MsgGiftActivity.class);
                break;
            case R.id.ll_msg_news:
                goToWithNoData(MsgNewsActivity.class);
                break;
            case R.id.ll_msg_invite:
                openMsgList(TYPE_INVITE);
                break;
            default:
                break;
        }
    }

    private void openMsgList(String type) {
        // Starts a new copy of this activity rather than swapping fragments here, so the back key
        // returns to the menu.
        Intent intent = new Intent(this, MyMessageActivity.class);
        intent.putExtra("msgType", type);
        startActivityWithAnimation_FromRightEnter(intent);
    }

    @Override
    public int getLayoutId() {
        // A null msgType means menu mode; any other value uses the list layout.
        return msgType == null ? R.layout.activity_my_message : R.layout.activity_my_message_list;
    }

    @Override
    public String getTitleText() {
        // An unknown msgType falls back to the menu title while still using the list layout.
        if (TYPE_ZAN.equals(msgType)) {
            return getString(R.string.zan_title);
        } else if (TYPE_INVITE.equals(msgType)) {
            return getString(R.string.msg_entry_invite);
        }
        return getString(R.string.my_message);
    }
}
