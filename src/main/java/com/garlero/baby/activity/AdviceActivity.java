/*
 * Submits user feedback. A button click validates the trimmed text and the network, then
 * startAsyncTask runs the listener, whose background step sends the text and answers with either
 * the success or the original message. The text is kept in a field between the click and the
 * background step. On success the screen shows a toast and closes, and onComplete closes the
 * submitting dialog.
 */
package com.garlero.baby.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;

/**
 * 意见反馈界面
 * 输入反馈内容后提交到服务器，成功后提示并关闭
 */
public class AdviceActivity extends BaseActivity {

    private EditText etAdvice;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etAdvice = (EditText) findViewById(R.id.et_advice);
        findViewById(R.id.btn_advice_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAdvice();
            }
        });
    }

    private void submitAdvice() {
        // Stored in a field because onExecuteInBackground reads it later instead of receiving it
        // as an argument; whitespace-only input trims to empty and is rejected below.
        content = etAdvice.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.advice_empty));
            return;
        }
        // Without a network no task starts and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            startAsyncTask(submitListener, null);
        } else {
            ToastUtil.showToast(this, getString(R.string.network_exception));
        }
    }

    private ExecuteListener submitListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            showSubmittingDialog(null);
        }

        @Override
        public void onSuccess(Message msg) {
            // Uses the application context because the activity finishes right after.
            ToastUtil.showToast(app, getString(R.string.advice_success));
            // The dialog is closed here, before finish, because the activity leaves right after.
            closeSubmittingDialog();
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
            // Returns successMsg only when the response passes checkResponse; a failed check or
            // any exception falls through to return the original msg.
            try {
                BaseResponse baseResponse = taskCommand.saveOpinionFeedback(content);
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
        return R.layout.activity_advice;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.advice);
    }
}
