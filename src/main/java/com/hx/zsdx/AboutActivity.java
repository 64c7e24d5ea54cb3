/*
 * Shows the about screen: onCreate keeps the screen on, loads the layout, reads the saved school
 * code from the "userinfo" preferences and then fills the views. The download caption comes from a
 * string resource. The hnyxcopy view is shown only when the school code equals "hnyx" ignoring
 * case. Both back controls close the activity.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {
	@SuppressLint("ParserError")
	private Resources mResources;

	private TextView mSoftDownLoad, mHnyxLayout;
	private static final String TAG = AboutActivity.class.getSimpleName();
	private SharedPreferences mUserInfoPreferences;
	private String mSchoolCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_about_detail);
		mResources = getResources();
		mUserInfoPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Defaults to an empty string when no code is saved, which never matches "hnyx", so the
		// hnyxcopy view stays hidden.
		mSchoolCode = mUserInfoPreferences.getString("user_schoolCode", "");
		Log.d(TAG, "aboutschool " + mSchoolCode);
		// Runs last because InitialData reads mResources and mSchoolCode, which must already be
		// set.
		InitialData();
	}

	@SuppressLint("ParserError")
	private void InitialData() {
		initTitle();
		mSoftDownLoad = (TextView) findViewById(R.id.soft_downLoad);
		mSoftDownLoad.setText(mResources.getString(R.string.scan_to_download_zsdx));
		mHnyxLayout = (TextView) findViewById(R.id.hnyxcopy);
		if (mSchoolCode.equalsIgnoreCase("hnyx")) {
			mHnyxLayout.setVisibility(View.VISIBLE);
		} else {
			mHnyxLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：初始化标题.
	 */
	private void initTitle() {
		TextView mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText(getResources().getString(R.string.aboutzd));
		// The back arrow and its surrounding layout get the same behaviour, so a tap on either
		// finishes the activity.
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}

		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}

		});

	}
}
