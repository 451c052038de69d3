/*
 * Bottom sheet with one action row and one cancel row for a comment. The action text can be set
 * before or after the views exist: setActionText stores it, and onCreate applies the stored value,
 * so it reaches the screen whichever runs first. Clicking the action hands control to the listener
 * without dismissing; with no listener the click only dismisses.
 */
package com.garlero.baby.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlero.baby.R;
import com.garlero.baby.dialog.BottomDialog;

/**
 * 评论的更多操作：举报别人的评论或删除自己的评论。
 * The caller sets the action text (delete or report) and does the request in onActionClick.
 */
public class CommentReportDialog extends BottomDialog {

    private onMoreListener listener;
    private TextView tvAction;
    private String actionText;

    public CommentReportDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvAction = (TextView) findViewById(R.id.tv_action);
        // Null means no text was set before creation, so the layout's own text stays.
        if (actionText != null) {
            tvAction.setText(actionText);
        }
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener decides whether to dismiss (it opens the login screen when logged out).
                if (listener != null) {
                    listener.onActionClick();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnMoreListener(onMoreListener listener) {
        this.listener = listener;
    }

    /**
     * 设置操作文字（删除或举报）；可在显示前后调用
     */
    public void setActionText(String text) {
        actionText = text;
        // tvAction stays null until onCreate runs; in that case the stored actionText is applied
        // there instead.
        if (tvAction != null) {
            tvAction.setText(text);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_report_dialog;
    }

    public interface onMoreListener {
        void onActionClick();
    }
}
