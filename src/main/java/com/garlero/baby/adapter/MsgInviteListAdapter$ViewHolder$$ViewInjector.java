/*
 * Assigns the four views of an invite list row to MsgInviteListAdapter.ViewHolder by resource id
 * through the ButterKnife finder, and reset nulls them again. The field names differ from the ids:
 * tvContent comes from iv_invite_content and tvInvite from tv_invite_refuse.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

@SuppressWarnings("all")
public class MsgInviteListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MsgInviteListAdapter.ViewHolder target, Object source) {
    target.ivUserHead = (ImageView) finder.findRequiredView(source, R.id.iv_invite_user_head, "field 'ivUserHead'");
    target.tvContent = (TextView) finder.findRequiredView(source, R.id.iv_invite_content, "field 'tvContent'");
    target.tvInvite = (TextView) finder.findRequiredView(source, R.id.tv_invite_refuse, "field 'tvInvite'");
    target.tvOk = (TextView) finder.findRequiredView(source, R.id.tv_invite_ok, "field 'tvOk'");
  }

  public static void reset(MsgInviteListAdapter.ViewHolder target) {
    target.ivUserHead = null;
    target.tvContent = null;
    target.tvInvite = null;
    target.tvOk = null;
  }
}
