/*
 * Lets the user pick one of four alert styles for push notifications. The choice is stored as
 * "style" in "CHECKINFO" and the matching Notification defaults bitmask is handed to
 * BaseApplication. Rows and checkboxes share one listener that keeps exactly one box ticked.
 * Leaving the screen broadcasts the stored code to SettingActivity and closes this activity.
 */
package com.ralviria.push.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.zsdx.BaseActivity;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;

public class VoiceSettingActivity extends BaseActivity {
	private RelativeLayout exit, personInfo, tipvoicInfo;
	private LinearLayout linsetting_xl, linsetting_zd, linsetting_jy,
			linsetting_xlandzd;
	private CheckBox setting_xl, setting_zd, setting_jy, setting_xlandzd;
	private AudioManager audioManager = null;
	private Vibrator vb;
	private SharedPreferences sp;
	private NotificationManager notificationManager = null;
	private Notification notification;
	private String checkInfo;
	private Button back_btn;
	private TextView setting_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the settings layout and hides the profile, alert and logout rows, so only the
		// style rows stay visible.
		setContentView(R.layout.setting);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		sp = getSharedPreferences("CHECKINFO", MODE_PRIVATE);
		init();
	}

	public void init() {
		back_btn = (Button) findViewById(R.id.title_back_btn);
		setting_tv = (TextView) findViewById(R.id.title_tv);
		personInfo = (RelativeLayout) findViewById(R.id.personalInfo);
		tipvoicInfo = (RelativeLayout) findViewById(R.id.tipvoiceinfo);
		exit = (RelativeLayout) findViewById(R.id.exit);
		exit.setVisibility(View.GONE);
		personInfo.setVisibility(View.GONE);
		tipvoicInfo.setVisibility(View.GONE);
		linsetting_jy = (LinearLayout) findViewById(R.id.linsetting_jy);
		linsetting_xl = (LinearLayout) findViewById(R.id.linsetting_xl);
		linsetting_zd = (LinearLayout) findViewById(R.id.linsetting_zd);
		linsetting_xlandzd = (LinearLayout) findViewById(R.id.linsetting_xlandzd);
		setting_xl = (CheckBox) findViewById(R.id.setting_xl);
		setting_zd = (CheckBox) findViewById(R.id.setting_zd);
		setting_jy = (CheckBox) findViewById(R.id.setting_jy);
		setting_xlandzd = (CheckBox) findViewById(R.id.setting_xlandzd);
		// Both each row and its checkbox use the same listener, so a tap anywhere on the row gives
		// the same result.
		linsetting_jy.setOnClickListener(listener);
		linsetting_xl.setOnClickListener(listener);
		linsetting_zd.setOnClickListener(listener);
		setting_xl.setOnClickListener(listener);
		setting_zd.setOnClickListener(listener);
		setting_jy.setOnClickListener(listener);
		linsetting_xlandzd.setOnClickListener(listener);
		setting_xlandzd.setOnClickListener(listener);
		checkInfo = sp.getString("style", "");

		// With no stored style, the sound box is ticked, the same state as code "2", even though
		// nothing is saved until a choice is made.
		if (checkInfo.equals("") || checkInfo == null) {
			setting_zd.setChecked(false);
			setting_jy.setChecked(false);
			setting_xl.setChecked(true);
			setting_xlandzd.setChecked(false);
		} else {
			Log.d("模式2:", "---------------------------->" + checkInfo);
			// Only the listener below writes this key, always with "0" to "3", so the parse sees
			// those values; any other number leaves the boxes as the layout set them.
			int style = Integer.parseInt(checkInfo);
			if (style == 1) {
				setting_zd.setChecked(true);
				setting_jy.setChecked(false);
				setting_xl.setChecked(false);
				setting_xlandzd.setChecked(false);
			} else if (style == 2) {
				setting_zd.setChecked(false);
				setting_jy.setChecked(false);
				setting_xl.setChecked(true);
				setting_xlandzd.setChecked(false);
			} else if (style == 0) {
				setting_zd.setChecked(false);
				setting_jy.setChecked(true);
				setting_xl.setChecked(false);
				setting_xlandzd.setChecked(false);
			}else if (style == 3) {
				setting_zd.setChecked(false);
				setting_jy.setChecked(false);
				setting_xl.setChecked(false);
				setting_xlandzd.setChecked(true);
			}
		}
		setting_tv.setText("提示音设置");
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 列表项监听器
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linsetting_xl:
			case R.id.setting_xl:
				notification = new Notification();
				// Clicking a checkbox toggles it before onClick runs, so ticking again is what
				// keeps an already ticked box from ending up cleared.
				setting_xl.setChecked(true);
				setting_zd.setChecked(false);
				setting_jy.setChecked(false);
				setting_xlandzd.setChecked(false);
				// 使用系统默认的声音
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.sound = Uri
						.withAppendedPath(
								MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
								"6");

				BaseApplication.getInstance().setNotificationDefaults(
						notification.defaults);
				sp.edit().putString("style", "2").commit();
				break;

			case R.id.linsetting_zd:
			case R.id.setting_zd:
				notification = new Notification();
				// Gives DEFAULT_VIBRATE (2), stored with code "1". The short 200 ms vibration
				// previews the choice.
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				BaseApplication.getInstance().setNotificationDefaults(
						notification.defaults);
				setting_zd.setChecked(true);
				setting_xl.setChecked(false);
				setting_jy.setChecked(false);
				setting_xlandzd.setChecked(false);
				vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vb.vibrate(200);
				sp.edit().putString("style", "1").commit();
				break;
			case R.id.linsetting_xlandzd:
			case R.id.setting_xlandzd:
				notification = new Notification();
				// DEFAULT_ALL is -1, with every bit set, so it covers sound (1), vibrate (2) and
				// lights (4). It is stored with code "3".
				notification.defaults |= Notification.DEFAULT_ALL;
				BaseApplication.getInstance().setNotificationDefaults(
						notification.defaults);
				setting_zd.setChecked(false);
				setting_xl.setChecked(false);
				setting_jy.setChecked(false);
				setting_xlandzd.setChecked(true);
				vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vb.vibrate(200);
				sp.edit().putString("style", "3").commit();
				break;

			case R.id.linsetting_jy:
			case R.id.setting_jy:
				notification = new Notification();
				// 灯光
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.ledARGB = 0xff00ff00;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				BaseApplication.getInstance().setNotificationDefaults(
						notification.defaults);
				setting_jy.setChecked(true);
				setting_zd.setChecked(false);
				setting_xl.setChecked(false);
				setting_xlandzd.setChecked(false);
				sp.edit().putString("style", "0").commit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		// Runs whenever the screen loses the foreground, including when Back is pressed.
		// SettingActivity's receiver gets the stored code, and finish closes this screen instead
		// of leaving it paused.
		Intent intent = new Intent("com.ralviria.push.voicetype");
		intent.putExtra("type", sp.getString("style", ""));
		sendBroadcast(intent);
		finish();
		super.onPause();
	}
}
