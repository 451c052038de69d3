/*
 * Base for dialogs whose layout comes from the subclass: onCreate sets the content view from
 * getLayoutId and then lets ButterKnife inject annotated fields. Injection must follow
 * setContentView, since the views it binds exist only after inflation.
 */
package com.garlero.baby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class AbstractDialog extends Dialog {

    public AbstractDialog(Context context) {
        super(context);
    }

    public AbstractDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AbstractDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.inject(this);
    }

    public abstract int getLayoutId();
}
