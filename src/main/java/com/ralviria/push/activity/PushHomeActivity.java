/*
 * Sets up the push home screen's title bar and entries: back finishes the activity, the message
 * entry opens FailListActivity and the settings button opens SettingActivity.
 */
package com.ralviria.push.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hx.zsdx.R;

/**
 * 消息推送首页：收件箱与设置两个入口。
 */
public class PushHomeActivity extends PushBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain title_tv, title_back_btn, mymessage and title_seting_btn; if one
        // is missing, findViewById returns null and setup throws.
        setContentView(R.layout.home_push);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.homepage);
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.mymessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PushHomeActivity.this, FailListActivity.class));
            }
        });
        findViewById(R.id.title_seting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PushHomeActivity.this, SettingActivity.class));
            }
        });
    }
}
