/*
 * Sends an invitation for one child. The child ID comes from the starting intent, the phone number
 * from a text field and the relation from a wheel dialog. A click on the invite button checks
 * these in turn and, if a network is available, starts the task whose background step sends all
 * three. Success shows a toast, sets RESULT_OK for the caller and closes the screen; a failure
 * leaves the screen open for another try.
 */
package com.garlero.baby.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.PatternUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.widget.wheel.SelectDataListener;
import com.garlero.baby.widget.wheel.SingleLineWheelDialog;

/**
 * 邀请亲友：输入亲友手机号并选择与萌娃的关系，发送邀请
 * 成功后返回RESULT_OK，家庭圈列表随之刷新
 */
public class InviteRelationActivity extends BaseActivity {

    private EditText etMobile;
    private TextView tvRelation;
    private SingleLineWheelDialog relationDialog;

    private String childId;
    private String mobile;
    private String relation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and kept for the background step; a caller that omits the extra leaves it
        // null.
        childId = getIntent().getStringExtra("childId");
        etMobile = (EditText) findViewById(R.id.et_invite_mobile);
        tvRelation = (TextView) findViewById(R.id.tv_invite_relation);
        findViewById(R.id.layout_invite_relation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRelation();
            }
        });
        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });
    }

    private void chooseRelation() {
        // The dialog is built on first use and then reused, so reopening it keeps the same
        // instance and listener.
        if (relationDialog == null) {
            relationDialog = new SingleLineWheelDialog(this);
            relationDialog.setData(getString(R.string.relationship), R.array.relation_with_child, getString(R.string.father));
            relationDialog.setSelectDataListener(new SelectDataListener() {
                @Override
                public void onDataSelected(String data, int pos) {
                    // relation is set only here, so it stays null until the user picks an entry,
                    // and sendInvite refuses to send before that.
                    relation = data;
                    tvRelation.setText(data);
                }
            });
        }
        relationDialog.show();
    }

    private void sendInvite() {
        // Each check returns right after its own toast, so only the first problem is reported:
        // empty number, then bad format, then no relation chosen.
        mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, getString(R.string.input_phone));
            return;
        }
        if (!PatternUtil.isPhoneNumber(mobile)) {
            ToastUtil.showToast(this, getString(R.string.input_phone_wrong_format));
            return;
        }
        if (TextUtils.isEmpty(relation)) {
            ToastUtil.showToast(this, getString(R.string.choose_relation));
            return;
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            startAsyncTask(inviteListener, null);
        } else {
            ToastUtil.showToast(this, getString(R.string.network_exception));
        }
    }

    private ExecuteListener inviteListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            showSubmittingDialog(null);
        }

        @Override
        public void onSuccess(Message msg) {
            ToastUtil.showToast(app, getString(R.string.invite_success));
            // Closing here as well as in onComplete hides the dialog before the screen goes away.
            closeSubmittingDialog();
            // setResult comes before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(Message msg) {
            // responseHandler has already shown the server's message or the connection error.
        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message msg, Message successMsg, Message failedMsg) {
            try {
                // mobile and relation were set on the UI thread in sendInvite before the task
                // started.
                BaseResponse baseResponse = taskCommand.inviteFamily(childId, mobile, relation);
                // Only a passing check returns successMsg; otherwise the original msg is returned.
                if (ResponseStateUtil.checkResponse(baseResponse, responseHandler)) {
                    return successMsg;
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
        return R.layout.activity_invite_relation;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.invite_relation_title);
    }
}
