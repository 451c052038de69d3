/*
 * A bottom dialog offering four actions on a video: share to a friend, share to a group, delete
 * and report. The owner flag decides whether delete or report is shown, and updateButtons applies
 * that flag both in onCreate and whenever setOwner is called. Each action calls the matching
 * method of an optional OnPersonalMoreListener and then dismisses the dialog. Cancel only
 * dismisses.
 */
package com.garlero.baby.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.dialog.BottomDialog;

public class PersonalMoreDialog extends BottomDialog {

    @InjectView(R.id.tv_delete)
    TextView tv_delete;
    @InjectView(R.id.tv_report)
    TextView tv_report;

    private OnPersonalMoreListener listener;
    /**
     * Defaults to false, so a dialog built with the one-argument constructor shows report and
     * hides delete.
     */
    private boolean isOwner = false;

    public PersonalMoreDialog(Context context) {
        super(context);
    }

    /**
     * isOwner is unboxed into the primitive field, so passing null throws NullPointerException.
     */
    public PersonalMoreDialog(Context context, Boolean isOwner) {
        super(context);
        this.isOwner = isOwner;
    }

    /**
     * 设置属主
     * @param isOwner 是否属主
     */
    public void setOwner(boolean isOwner) {
        // The buttons are refreshed at once, which requires tv_delete and tv_report to be bound
        // already; otherwise updateButtons dereferences null.
        this.isOwner = isOwner;
        updateButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the flag given to the constructor reaches the buttons
        // when the dialog is first created.
        updateButtons();
    }

    /**
     * Exactly one of the two buttons is visible. The owner sees delete, and anyone else sees
     * report. GONE also removes the hidden button's space.
     */
    private void updateButtons() {
        if (isOwner) {
            tv_delete.setVisibility(View.VISIBLE);
            tv_report.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.GONE);
            tv_report.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(OnPersonalMoreListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.tv_wx_friend)
    void wxFriend() {
        // The listener is optional, and the dialog dismisses whether or not one is set; the same
        // pattern holds for the other actions.
        if (listener != null) {
            listener.onWxFriend();
        }
        dismiss();
    }

    @OnClick(R.id.tv_wx_group)
    void wxGroup() {
        if (listener != null) {
            listener.onWxGroup();
        }
        dismiss();
    }

    @OnClick(R.id.tv_delete)
    void deleteVideo() {
        if (listener != null) {
            listener.onDelete();
        }
        dismiss();
    }

    @OnClick(R.id.tv_report)
    void reportVideo() {
        if (listener != null) {
            listener.onReport();
        }
        dismiss();
    }

    @OnClick(R.id.tv_cancel)
    void close() {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_more_dialog;
    }

    /**
     * Callbacks for the four actions. Each one is invoked before the dialog dismisses itself.
     */
    public interface OnPersonalMoreListener {
        /**
         * 微信分享给好友
         */
        void onWxFriend();

        /**
         * 微信分享到朋友圈
         */
        void onWxGroup();

        /**
         * 删除视频
         */
        void onDelete();

        /**
         * 举报视频
         */
        void onReport();
    }

}
