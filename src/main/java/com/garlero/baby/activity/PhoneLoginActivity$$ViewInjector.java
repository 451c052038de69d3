/*
 * Binds PhoneLoginActivity's two input fields and login button and wires four click listeners that
 * call the activity's login, register, agreement and forgot-password methods; reset clears only
 * the three field references.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class PhoneLoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhoneLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.etPsd, "field 'etPsd'");
    target.etPsd = (EditText) view;
    // The description string is the text ButterKnife puts in its error if the view is missing, and
    // it names both the field and the click binding.
    view = finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'tvLogin'");
    target.tvLogin = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          // The login button calls login, the method that validates input and logs in.
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.tvRegister, "method 'tvRegister'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          // The register link calls openRegister, which opens RegisterActivity.
          target.openRegister();
        }
      });
    view = finder.findRequiredView(source, R.id.tvUserAgreement, "method 'tvUserAgreement'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          // The agreement view calls onAgreementClicked, which opens the agreement page in
          // WebViewActivity.
          target.onAgreementClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.tvForgetpass, "method 'tvForgetpass'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          // The forgot-password view calls onForgetPasswordClicked, which opens ForgetPsdActivity.
          target.onForgetPasswordClicked();
        }
      });
  }

  /**
   * Views that only got click listeners have no fields, so there is nothing else to clear here.
   */
  public static void reset(PhoneLoginActivity target) {
    target.etUserName = null;
    target.etPsd = null;
    target.tvLogin = null;
  }
}
