/*
 * Binds the single nickname EditText of EditUserNickNameActivity through ButterKnife, and clears
 * that field again on reset.
 */
package com.garlero.baby.activity;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class EditUserNickNameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditUserNickNameActivity target, Object source) {
    // Fails if the layout has no et_nickname view, naming the field in the report.
    target.et_nickname = (EditText) finder.findRequiredView(source, R.id.et_nickname, "field 'et_nickname'");
  }

  public static void reset(EditUserNickNameActivity target) {
    target.et_nickname = null;
  }
}
