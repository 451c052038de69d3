/*
 * Abstract factory that turns a Context and a message string into a Toast.
 */
package org.jalrinix.video.common;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastFactory {
    public abstract Toast createToast(Context context, String message);
}
