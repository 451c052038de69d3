/*
 * Abstract factory that builds a ProgressDialog from a Context and an int theme value.
 */
package org.jalrinix.video.common;

import android.app.ProgressDialog;
import android.content.Context;

public abstract class ProgressDialogFactory {
    public abstract ProgressDialog createProgressDialog(Context context, int theme);
}
