/*
 * Connects IamEvaActivity to its layout. inject looks up three required text views by id, stores
 * each in the matching activity field and gives each a click listener that calls the matching
 * select method. reset clears those three fields.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

/**
 * Binds the views and click handlers of IamEvaActivity.
 */
public class IamEvaActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final IamEvaActivity target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source; the quoted text is used only in
    // that error message and plays no part in which method the listener calls.
    view = finder.findRequiredView(source, R.id.tv_father, "field 'tv_father' and method 'tvGril'");
    target.tv_father = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.selectFather();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mother, "field 'tv_mother' and method 'tvBoy'");
    target.tv_mother = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.selectMother();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_other, "field 'tv_other' and method 'tvPregnancy'");
    target.tv_other = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.selectOther();
        }
      });
  }

  public static void reset(IamEvaActivity target) {
    target.tv_father = null;
    target.tv_mother = null;
    target.tv_other = null;
  }
}
