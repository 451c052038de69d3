/*
 * Binds RegisterActivity's form views into its fields and attaches click listeners that call three
 * of its methods. inject looks up every view through the finder from the given source, and reset
 * afterwards drops the field references. In Butter Knife, findRequiredView throws when an id is
 * missing from the layout, and the quoted text names the field or method that needed it.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.RegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.etVerification, "field 'etVerification'");
    target.etVerification = (EditText) view;
    view = finder.findRequiredView(source, R.id.etPsd, "field 'etPsd'");
    target.etPsd = (EditText) view;
    // This one view is stored as tvGetRegister and also forwards each click, with the clicked
    // view, to sendRegistMsgVerify.
    view = finder.findRequiredView(source, R.id.tvGetRegiter, "field 'tvGetRegister' and method 'sendRegistMsgVerify'");
    target.tvGetRegister = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.sendRegistMsgVerify(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_show, "field 'cbShow'");
    target.cbShow = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'regist'");
    target.tvRegister = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.regist(p0);
        }
      });
    // The user-agreement view gets only a click listener and no field, which is why reset has no
    // entry for it.
    view = finder.findRequiredView(source, R.id.tvUserAgreement, "method 'tvUserAgreement'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.tvUserAgreement();
        }
      });
  }

  /**
   * Nulls only the six injected fields; the listeners set in inject stay attached to their views.
   */
  public static void reset(com.garlero.baby.activity.RegisterActivity target) {
    target.etUserName = null;
    target.etVerification = null;
    target.etPsd = null;
    target.tvGetRegister = null;
    target.cbShow = null;
    target.tvRegister = null;
  }
}
