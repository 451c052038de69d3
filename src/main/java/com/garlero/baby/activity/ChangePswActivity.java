/*
 * Reads the old password and the new one typed twice, checks them on the device, then submits them
 * through the base class's async task and reports the result by toast. submitNewPsw stops at the
 * first failed check and stores oldPsw and newPsw in fields that the background step reads later.
 * The dialog opens in onPrepare and closes in onComplete; on success the screen closes with a
 * success toast.
 */
package com.garlero.baby.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.PatternUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;

/**
 * 修改密码界面
 * 修改密码需要输入旧密码，和两次新的密码相同
 * 服务器端修改成功后弹出成功信息，不会实时判断输入的旧密码正确与否
 */
public class ChangePswActivity extends BaseActivity {

    @InjectView(R.id.et_old)
    EditText et_old;
    @InjectView(R.id.et_new)
    EditText et_new;
    @InjectView(R.id.et_new_sure)
    EditText et_new_sure;
    private String oldPsw;
    private String newPsw;

    @OnClick(R.id.btn_psw)
    void submitNewPsw(View view) {
        // Without a network connection the tap does nothing at all, with no toast.
        if (NetworkUtil.isNetworkAvailable(this)) {
            oldPsw = et_old.getText().toString();
            if (TextUtils.isEmpty(oldPsw)) {
                ToastUtil.showToast(this, getString(R.string.old_pwd_cannot_null));
                return;
            }

            newPsw = et_new.getText().toString();
            if (TextUtils.isEmpty(newPsw)) {
                ToastUtil.showToast(this, getString(R.string.new_pwd_cannot_null));
                return;
            }

            String newPsw2 = et_new_sure.getText().toString();
            if (TextUtils.isEmpty(newPsw2)) {
                ToastUtil.showToast(this, getString(R.string.again_new_pwd_cannot_null));
                return;
            }

            // The two new entries are compared before the format check, so a mismatch is reported
            // even when both entries are badly formatted.
            if (!newPsw.equals(newPsw2)) {
                ToastUtil.showToast(this, getString(R.string.pwd_different));
                return;
            }

            if (!PatternUtil.isValidPassword(newPsw)) {
                ToastUtil.showToast(this, getString(R.string.new_pwd_wrong_format));
                return;
            }

            // No parameters are passed; the background step reads the oldPsw and newPsw fields set
            // above.
            startAsyncTask(submitListener, null);
        }
    }

    private ExecuteListener submitListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            showSubmittingDialog(null);
        }

        @Override
        public void onSuccess(Message msg) {
            // The toast uses the application context because finish() follows right after it.
            ToastUtil.showToast(app,getString(R.string.pwd_modify_success));
            closeSubmittingDialog();
            finish();
        }

        @Override
        public void onFailure(Message msg) {
            // A null obj leads to the generic network_exception toast; otherwise the server's
            // message is shown.
            BaseResponse baseResponse = (BaseResponse) msg.obj;
            if (baseResponse == null) {
                ToastUtil.showToast(ChangePswActivity.this, getString(R.string.network_exception));
            } else {
                ToastUtil.showToast(ChangePswActivity.this, baseResponse.getMsg());
            }
        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message msg, Message successMsg, Message failedMsg) {
            try {
                // Runs off the main thread, so any UI work must go through responseHandler, as the
                // catch block does with what 5000.
                BaseResponse baseResponse = taskCommand.updatePassword(oldPsw, newPsw);
                msg.obj = baseResponse;
                // successMsg is returned only when checkResponse accepts the response; otherwise
                // msg, which now holds the response, is returned.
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_psw;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.pwd_modify);
    }
}
