/*
 * Binds EditDataActivity's views and click handlers through ButterKnife's Finder, and clears the
 * bound fields again. inject looks up five display views by id and stores them in the activity's
 * fields. It then gives each of five row layouts a click listener that calls the matching activity
 * method. reset nulls only the five field references; the listeners stay attached to their views.
 * Both methods assign the activity's fields directly, so the field names here must match the ones
 * the activity declares.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class EditDataActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditDataActivity target, Object source) {
    // findRequiredView fails when the id is missing from the inflated layout, and the quoted text
    // names the field or method in that report; the cast assumes the layout uses this widget type.
    target.iv_child_headicon = (ImageView) finder.findRequiredView(source, R.id.iv_child_headicon, "field 'iv_child_headicon'");
    target.tv_nickname = (TextView) finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_gender = (TextView) finder.findRequiredView(source, R.id.tv_gender, "field 'tv_gender'");
    target.tv_relation = (TextView) finder.findRequiredView(source, R.id.tv_relation, "field 'tv_relation'");
    target.tv_show_user_id = (TextView) finder.findRequiredView(source, R.id.tv_show_user_id, "field 'tv_show_user_id'");
    // One local is reused for every clickable row, since only its listener needs to outlive the
    // lookup.
    View view;
    view = finder.findRequiredView(source, R.id.ll_nick_name, "method 'changeNickName'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.changeNickName();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_mine_wa, "method 'mineWa'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.mineWa();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_relation, "method 'chooseRelation'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.chooseRelation();
        }
      });
    // Unlike the three rows above, the head-icon and gender handlers receive the clicked view as
    // an argument.
    view = finder.findRequiredView(source, R.id.layout_headicon, "method 'updateHeadicon'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.updateHeadicon(view);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_gender, "method 'updateSex'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.updateSex(view);
        }
      });
  }

  /**
   * Releases the view references so the activity no longer holds them once it is unbound.
   */
  public static void reset(EditDataActivity target) {
    target.iv_child_headicon = null;
    target.tv_nickname = null;
    target.tv_gender = null;
    target.tv_relation = null;
    target.tv_show_user_id = null;
  }
}
