/*
 * Default ToastFactory that returns a long-duration Toast carrying the message; the caller still
 * has to call show() on it.
 */
package org.jalrinix.video.common;

import android.content.Context;
import android.widget.Toast;

public class SimpleToastFactory extends ToastFactory {
    @Override
    public Toast createToast(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }
}
