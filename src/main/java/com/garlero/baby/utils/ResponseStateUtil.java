/*
 * Checks a BaseResponse's code and reports failures to an optional Handler, returning true only
 * when the code is 2000.
 */
package com.garlero.baby.utils;

import android.os.Handler;
import android.os.Message;

import com.garlero.baby.vo.BaseResponse;

public class ResponseStateUtil {

    public final static int MSG_FAILURE = 3000;
    public final static int MSG_NULL_RESPONSE = 5000;

    public final static int CODE_SUCCESS = 2000;

    public static boolean checkResponse(BaseResponse response, Handler handler) {
        boolean isSuccess = false;

        // A null response posts MSG_NULL_RESPONSE and returns false.
        if (response == null) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_NULL_RESPONSE);
            }
        } else {
            int code = response.getCode();
            LogUtil.log("mine", "code->" + code);
            if (code == CODE_SUCCESS) {
                isSuccess = true;
            } else if (handler != null) {
                Message msg = new Message();
                msg.obj = response.getMsg();
                // what carries the server's own code and obj its message, so the Handler tells
                // server errors apart from the 5000 null case by that value.
                msg.what = response.getCode();
                handler.sendMessage(msg);
            }
        }

        return isSuccess;
    }
}
