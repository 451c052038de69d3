/*
 * Fetches a string for the child id from the "bepChildId" intent extra and loads it into ivCode
 * with Glide. onCreate starts qrCodeListener right away. Its background step calls
 * taskCommand.getBarcode and passes the returned value through success.obj to onSuccess, which
 * gives it to Glide. A failed check or an exception leaves the image empty; onFailure does nothing
 * and an exception only posts code 5000 to responseHandler.
 */
package com.garlero.baby.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BaseResponse;
import com.bumptech.glide.Glide;

public class BabyErweimaActivity extends BaseActivity {
    @InjectView(R.id.iv_erweima)
    ImageView ivCode;
    private String bepChildId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; it is passed unchanged to getBarcode.
        bepChildId = getIntent().getStringExtra("bepChildId");
        startAsyncTask(qrCodeListener, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_erweima;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.qr_code_title);
    }

    private ExecuteListener qrCodeListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            // The loading view appears only while hasMoreData is true.
            if (hasMoreData) {
                showLoadingView();
            }
        }

        @Override
        public void onSuccess(Message msg) {
            String qrCode = (String) msg.obj;
            // Glide loads the returned string into ivCode, using this activity as its context.
            Glide.with(BabyErweimaActivity.this).load(qrCode).into(ivCode);
        }

        @Override
        public void onFailure(Message msg) {
        }

        @Override
        public void onComplete(Message msg) {
            // Hides the loading view that onPrepare may have shown.
            hidnLoadingView();
        }

        @Override
        public Message onExecuteInBackground(Message result, Message success, Message error) {
            try {
                BaseResponse<String> response = taskCommand
                        .getBarcode(bepChildId);
                // When the check fails, the code falls through and returns result with no obj set.
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    success.obj = response.getReturnObj();
                    return success;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return result;
        }
    };
}
