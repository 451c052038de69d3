/*
 * Wires LoginActivity to its layout. inject stores the required background container in rlBg and
 * attaches click listeners to five required views, four login buttons and a skip button, each
 * calling one activity method. reset clears only rlBg, the single stored field.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.garlero.baby.R;

/**
 * Binds the views and click handlers of LoginActivity.
 */
public class LoginActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_bg, "field 'rlBg'");
    target.rlBg = (RelativeLayout) view;
    // These views are looked up only to attach listeners; no reference to them is kept, which is
    // why reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_wx_login, "method 'wxLogin'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.loginWechat();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_qq_login, "method 'qqLogin'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.loginQq();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_weibo_login, "method 'weiboLogin'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.loginWeibo();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_phone_login, "method 'phoneLogin'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.loginPhone();
        }
      });
    // findRequiredView throws when an id is missing, so every one of these views must exist in the
    // layout.
    view = finder.findRequiredView(source, R.id.ivGoOn, "method 'finshActivity'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.skipLogin();
        }
      });
  }

  public static void reset(LoginActivity target) {
    target.rlBg = null;
  }
}
