/*
 * Lets the user switch four push-notification flags and sends them through taskCommand.setMessage.
 * onCreate sets each switch from its "1"/"0" flag in prefManager, and every toggle writes the new
 * flag back to prefManager and reloads the four local copies. Each onStop starts saveTask, which
 * sends those copies in a background step while a submitting dialog is shown.
 */
package com.garlero.baby.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.CompoundButton;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.widget.switchbutton.SwitchButton;

/**
 * 推送设置
 */
public class PushSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Each switch mirrors one "1"/"0" flag in prefManager. The switches are bound by
     * PushSetActivity$$ViewInjector.
     */
    @InjectView(R.id.sbCommend)
    SwitchButton sbCommend;
    @InjectView(R.id.sbZan)
    SwitchButton sbZan;
    @InjectView(R.id.sbPrivate)
    SwitchButton sbPrivate;
    @InjectView(R.id.sbNotice)
    SwitchButton sbNotice;

    /**
     * Copies of the four prefManager flags that saveTask sends; they are refreshed after every
     * toggle and read again at the end of onCreate.
     */
    private String commendValue;
    private String zanValue;
    private String privateValue;
    private String noticeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached before setChecked. So if the first setChecked changes a switch's
        // state, its "1"/"0" is also written back to prefManager.
        setSwitchListeners();
        sbCommend.setChecked(isSwitchOn(prefManager.getIsComment()));
        sbZan.setChecked(isSwitchOn(prefManager.getIsThumb()));
        sbPrivate.setChecked(isSwitchOn(prefManager.getIsPrivateMessage()));
        sbNotice.setChecked(isSwitchOn(prefManager.getIsNotice()));
        // Read after the setChecked calls, so they include any flag the listeners wrote back.
        commendValue = prefManager.getIsComment();
        zanValue = prefManager.getIsThumb();
        privateValue = prefManager.getIsPrivateMessage();
        noticeValue = prefManager.getIsNotice();
    }

    /**
     * Only the exact string "1" means on; "0", null or any other value leaves the switch off.
     */
    private boolean isSwitchOn(String value) {
        return "1".equals(value);
    }

    private void setSwitchListeners() {
        sbCommend.setOnCheckedChangeListener(this);
        sbZan.setOnCheckedChangeListener(this);
        sbPrivate.setOnCheckedChangeListener(this);
        sbNotice.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch id maps to one prefManager setter, "1" when checked and "0" otherwise; all
        // four copies are then reloaded, not just the changed one.
        switch (buttonView.getId()) {
            case R.id.sbCommend:
                if (isChecked) {
                    prefManager.setIsComment("1");
                } else {
                    prefManager.setIsComment("0");
                }
                break;
            case R.id.sbZan:
                if (isChecked) {
                    prefManager.setIsThumb("1");
                } else {
                    prefManager.setIsThumb("0");
                }
                break;
            case R.id.sbPrivate:
                if (isChecked) {
                    prefManager.setIsPrivateMessage("1");
                } else {
                    prefManager.setIsPrivateMessage("0");
                }
                break;
            case R.id.sbNotice:
                if (isChecked) {
                    prefManager.setIsNotice("1");
                } else {
                    prefManager.setIsNotice("0");
                }
                break;
        }
        commendValue = prefManager.getIsComment();
        zanValue = prefManager.getIsThumb();
        privateValue = prefManager.getIsPrivateMessage();
        noticeValue = prefManager.getIsNotice();
    }

    /**
     * Saves on every stop, whether or not anything changed. The switches themselves only update
     * prefManager.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The values sent are the local copies as of the last toggle or onCreate.
        startAsyncTask(saveTask, null);
    }

    private ExecuteListener saveTask = new ExecuteListener() {
        @Override
        public void onPrepare(Message antMessage) {
            showSubmittingDialog(null);
        }

        // Both outcome callbacks are empty, so after the request only the dialog is closed,
        // besides whatever checkResponse and responseHandler do.
        @Override
        public void onSuccess(Message antMessage) {
        }

        @Override
        public void onFailure(Message antMessage) {
        }

        @Override
        public void onComplete(Message antMessage) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message requestMessage, Message successMessage, Message failureMessage) {
            // Succeeds only when ResponseStateUtil.checkResponse passes; an exception sends code
            // 5000 to responseHandler and returns requestMessage.
            Message returnMessage = requestMessage;
            try {
                BaseResponse taskResult = taskCommand.setMessage(commendValue, zanValue, privateValue, noticeValue);
                if (ResponseStateUtil.checkResponse(taskResult, responseHandler)) {
                    successMessage.obj = taskResult.getReturnObj();
                    returnMessage = successMessage;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return returnMessage;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_set;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.push_set_title);
    }
}
