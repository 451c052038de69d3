/*
 * Binds ForgetPsdActivity's views by id and attaches click listeners that forward to its methods:
 * the code button to onSendSmsClick, tvRegister to onSubmitClick, and tvUserAgreement to
 * openUserAgreement. Every lookup is required, so a missing id fails inside inject. reset nulls
 * only the six fields.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class ForgetPsdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgetPsdActivity target, Object source) {
    View view;
    // findRequiredView gets a description naming the field, which it uses in its error when the id
    // is missing from the layout.
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.etVerification, "field 'etVerification'");
    target.etVerification = (EditText) view;
    view = finder.findRequiredView(source, R.id.etPsd, "field 'etPsd'");
    target.etPsd = (EditText) view;
    // One view serves as both the forgetpaCheckNum field and the code button, and the tapped view
    // is passed on to onSendSmsClick.
    view = finder.findRequiredView(source, R.id.tvGetRegiter, "field 'forgetpaCheckNum' and method 'sendRegistMsgVerify'");
    target.forgetpaCheckNum = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onSendSmsClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_show, "field 'cbShow'");
    target.cbShow = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'tvRegister'");
    target.tvRegister = (TextView) view;
    // A tap on tvRegister runs onSubmitClick, which calls validateAndSubmit.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onSubmitClick();
        }
      });
    // tvUserAgreement is bound only for its click, which runs openUserAgreement. It has no
    // field.
    view = finder.findRequiredView(source, R.id.tvUserAgreement, "method 'tvUserAgreement'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.openUserAgreement();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay on their views.
   */
  public static void reset(ForgetPsdActivity target) {
    target.etUserName = null;
    target.etVerification = null;
    target.etPsd = null;
    target.forgetpaCheckNum = null;
    target.cbShow = null;
    target.tvRegister = null;
  }
}
