/*
 * Lists which people in the phone's contacts are registered users. A load reads the contacts and
 * uploads them, and only if the upload succeeds does it ask for the registered users. The returned
 * list is copied into the list the adapter was built with. A missing network or a failed load
 * shows the error view, and tapping that view retries the whole load; an empty result shows the
 * empty text instead.
 */
package com.garlero.baby.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.InvititionFriendListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.ContactItem;
import com.garlero.baby.vo.RegistedUserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友：上传手机通讯录，列出通讯录中已注册的用户
 */
public class InvitationFriendActivity extends BaseActivity {

    private ListView listView;
    private TextView tvEmpty;
    private InvititionFriendListAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<RegistedUserItem> items = new ArrayList<RegistedUserItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.lv_invitation_friend);
        tvEmpty = (TextView) findViewById(R.id.tv_invitation_empty);
        adapter = new InvititionFriendListAdapter(this, items);
        listView.setAdapter(adapter);
        layout_error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRegisteredUsers();
            }
        });
        loadRegisteredUsers();
    }

    private void loadRegisteredUsers() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            startAsyncTask(loadListener, null);
        } else {
            showErrorView();
        }
    }

    /**
     * 读取通讯录中的姓名和手机号；没有读取权限时返回空列表
     */
    private List<ContactItem> readContacts() {
        List<ContactItem> contacts = new ArrayList<ContactItem>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // The query can return a null cursor, which is treated as no contacts.
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number != null) {
                    // Spaces and hyphens are stripped from each number, so "12-34 5" becomes
                    // "12345"; rows without a number are skipped.
                    contacts.add(new ContactItem(cursor.getString(0), number.replaceAll("[\\s-]", "")));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the SecurityException, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    private ExecuteListener loadListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            hidnErrorView();
            showLoadingView();
        }

        @Override
        public void onSuccess(Message msg) {
            List<RegistedUserItem> list = (List<RegistedUserItem>) msg.obj;
            // Clearing first makes a reload replace the old rows; a null list leaves the screen
            // empty.
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            adapter.notifyDataSetChanged();
            // The empty text is toggled after every successful load, so a retry that finds users
            // hides it again.
            tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailure(Message msg) {
            showErrorView();
        }

        @Override
        public void onComplete(Message msg) {
            hidnLoadingView();
        }

        @Override
        public Message onExecuteInBackground(Message msg, Message successMsg, Message failedMsg) {
            try {
                // The server matches the uploaded phone book against its users.
                BaseResponse uploadResponse = taskCommand.uploadContacts(readContacts());
                if (ResponseStateUtil.checkResponse(uploadResponse, responseHandler)) {
                    BaseResponse<List<RegistedUserItem>> response = taskCommand.findRegUsers();
                    // The second request is made only after the upload passes; a failed check on
                    // either call returns the original msg.
                    if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                        // The returned object reaches onSuccess in the message's obj field, where
                        // it is cast to a list.
                        successMsg.obj = response.getReturnObj();
                        return successMsg;
                    }
                }
            } catch (Exception e) {
                // 连接异常
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return msg;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_friend;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.invitation_friend_title);
    }
}
