/*
 * Offers three choices for a child account: create one, attach an existing one, or cancel. Create
 * and attach both open their screens for a result under request code 1. A successful result is
 * passed on to this screen's caller, and then this screen finishes.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;

/**
 * 新建宝宝账号Activity
 *
 */
public class ChildAccountManagerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_account_manager;
    }

    @Override
    public String getTitleText() {
        return "新建萌娃账号";
    }

    @OnClick(R.id.layout_create_child)
    void onCreateChildClicked(View v) {
        // Both screens use request code 1, so onActivityResult handles their results the same way.
        // CreateChildActivity sends its form only for type "2" (create), with the user's id.
        Bundle bundle = new Bundle();
        bundle.putString("type", "2");
        bundle.putString("userId", prefManager.getUserId());
        goToWithDataForResult(CreateChildActivity.class, bundle, 1);
    }

    @OnClick(R.id.layout_attach_child)
    void onAttachChildClicked(View v) {
        goToWithNoDataForResult(AttachChildActivity.class, 1);
    }

    @OnClick(R.id.layout_cancel)
    void onCancelClicked(View v) {
        // Start mode 1 sends the user to HomeActivity. Any other mode just closes this screen.
        if (1 == BaseApplication.getInstance().getStartMode()) {
            goToWithNoData(HomeActivity.class);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave this screen open. On RESULT_OK the child screen's
        // data intent is handed on unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
