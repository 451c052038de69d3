/*
 * Default ProgressDialogFactory that returns a plain ProgressDialog for the given context; the
 * theme argument is not passed on to the dialog.
 */
package org.jalrinix.video.common;

import android.app.ProgressDialog;
import android.content.Context;

public class SimpleProgressDialogFactory extends ProgressDialogFactory {
    @Override
    public ProgressDialog createProgressDialog(Context context, int theme) {
        return new ProgressDialog(context);
    }
}
