/*
 * Shows the about screen and fills the version text from the app's version name; BaseActivity gets
 * the layout and title through the two overrides.
 */
package com.garlero.baby.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.garlero.baby.R;
import com.garlero.baby.utils.Utils;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutOurActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
        // The string resource carries a format placeholder that receives the version name.
        tvVersion.setText(String.format(getString(R.string.about_version), Utils.getVersionName(this)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_our;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.about_us);
    }
}
