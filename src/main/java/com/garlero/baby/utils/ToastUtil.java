/*
 * Shows short toasts through one reused Toast built on the application context, replacing its text
 * on later calls; the context argument is not used.
 */
package com.garlero.baby.utils;

import android.content.Context;
import android.widget.Toast;

import com.garlero.baby.BaseApplication;

public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, String content) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getContext(), content,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }
}
