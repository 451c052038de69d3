/*
 * Binds the four push-setting SwitchButtons of PushSetActivity from source through ButterKnife's
 * Finder, each lookup failing if its id is missing from the layout; reset sets all four fields
 * back to null.
 */
package com.garlero.baby.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.garlero.baby.widget.switchbutton.SwitchButton;

public class PushSetActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PushSetActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sbCommend, "field 'sbCommend'");
    target.sbCommend = (SwitchButton) view;
    view = finder.findRequiredView(source, R.id.sbZan, "field 'sbZan'");
    target.sbZan = (SwitchButton) view;
    view = finder.findRequiredView(source, R.id.sbPrivate, "field 'sbPrivate'");
    target.sbPrivate = (SwitchButton) view;
    view = finder.findRequiredView(source, R.id.sbNotice, "field 'sbNotice'");
    target.sbNotice = (SwitchButton) view;
  }

  public static void reset(PushSetActivity target) {
    target.sbCommend = null;
    target.sbZan = null;
    target.sbPrivate = null;
    target.sbNotice = null;
  }
}
