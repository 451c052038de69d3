/*
 * Lets the user edit one nickname and hands it back to the caller. The starting text comes from
 * the "nickname" extra. The title-bar submit action trims the input and refuses an empty result
 * with a toast. Otherwise it returns the text under "nickName" with RESULT_OK and finishes.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.widget.TitleActionBar;

/**
 * 修改昵称界面
 */
public class EditUserNickNameActivity extends BaseActivity {

    private String mNickname;
    @InjectView(R.id.et_nickname)
    EditText et_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action is added before the text is filled in; it reads the field only when tapped.
        setupSubmitAction();

        mNickname = getIntent().getStringExtra("nickname");
        et_nickname.setText(mNickname);
    }

    private void setupSubmitAction() {
        getTitleActionBar().addAction(new TitleActionBar.ActionItem(getString(R.string.submit), new TitleActionBar.Action() {
            @Override
            public void action(View obj) {
                // Because of the trim, input of only spaces counts as empty, so "   " shows the
                // toast and the screen stays open.
                String nickName = et_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(EditUserNickNameActivity.this, getString(R.string.input_nickname), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // The key differs in case from the "nickname" extra read at start;
                    // EditDataActivity reads "nickName".
                    intent.putExtra("nickName", nickName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_nick_name;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.nickname);
    }
}
