/*
 * Shows the push settings page: a profile link, a link to the alert-style picker and a logout row.
 * The logout row's branch depends on the stored "pushInfoType". A receiver registered in onCreate
 * and removed in onDestroy takes the style code that VoiceSettingActivity broadcasts and refreshes
 * the alert label.
 */
package com.ralviria.push.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.zsdx.BaseActivity;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.utils.GetDeviceInfo;
import com.hx.zsdx.utils.MQTTClientUtil;

public class SettingActivity extends BaseActivity {
	private RelativeLayout exit, personInfo, tipvoicInfo;
	private SharedPreferences userInfo, sp;
	private String checkInfo;
	private String type;
	private LinearLayout setInfo;
	private Button back_btn;
	private TextView setting_tv;
	private TextView voicetype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The receiver is registered before init assigns voicetype. Its callbacks run on the main
		// thread, so they only arrive after onCreate has finished.
		registerBoradcastReceiver();
		sp = getSharedPreferences("CHECKINFO", MODE_PRIVATE);
		userInfo = getSharedPreferences("userinfopush", MODE_PRIVATE);
		// Defaults to "1", so without a stored type the logout uses the first branch.
		type = userInfo.getString("pushInfoType", "1");
		init();
	}

	public void init() {
		back_btn = (Button) findViewById(R.id.title_back_btn);
		setting_tv = (TextView) findViewById(R.id.title_tv);
		personInfo = (RelativeLayout) findViewById(R.id.personalInfo);
		tipvoicInfo = (RelativeLayout) findViewById(R.id.tipvoiceinfo);
		exit = (RelativeLayout) findViewById(R.id.exit);
		setInfo = (LinearLayout) findViewById(R.id.setinfo);
		// This screen shares its layout with VoiceSettingActivity, which hides the other rows and
		// keeps this block.
		setInfo.setVisibility(View.GONE);
		voicetype = (TextView) findViewById(R.id.voicetext);
		// Style codes 0 to 3 are the ones VoiceSettingActivity writes. An empty or unknown code
		// leaves the label's layout text unchanged.
		checkInfo = sp.getString("style", "");
		if (checkInfo.equals("0")) {
			voicetype.setText(getResources().getString(R.string.setting_mute));
		} else if (checkInfo.equals("1")) {
			voicetype.setText(getResources().getString(R.string.setting_shake));
		} else if (checkInfo.equals("2")) {
			voicetype.setText(getResources().getString(R.string.setting_diabolo));
		}else if (checkInfo.equals("3")) {
			voicetype.setText(getResources().getString(R.string.setting_mands));
		}
		personInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						PersonalActivity.class);
				startActivity(intent);
			}
		});
		tipvoicInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						VoiceSettingActivity.class);
				startActivity(intent);
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches clear the saved credentials and set "exit" to "true". That flag
				// stops PushLoginActivity from starting the task on entry and, with the
				// credentials gone, from auto-logging in.
				if (type.equals("1")) {
					userInfo.edit().putString("baiduuserName", "").commit();
					userInfo.edit().putString("baidupassWord", "").commit();
					userInfo.edit().putString("exit", "true").commit();
					BaseApplication.getInstance().closeBaiduTask();
					logOut1();
				} else {
					userInfo.edit().putString("mqttuserName", "").commit();
					userInfo.edit().putString("mqttpassWord", "").commit();
					userInfo.edit().putString("exit", "true").commit();
					// 此处调用mq的取消订阅接口
					MQTTClientUtil mcu = MQTTClientUtil
							.getInstance(getBaseContext());
					// The topic is "hx/c/" followed by the device's MAC address, as returned by
					// GetDeviceInfo.
					mcu.unsubscribe("hx/c/"+GetDeviceInfo.getMacAddress(getBaseContext()));
					logOut1();
				}

			}
		});
		setting_tv.setText(R.string.home_setting);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void logOut1() {
		Intent intent = new Intent();
		intent.setClass(this, PushHomeActivity.class);
		// With CLEAR_TOP, if PushHomeActivity is already in the task, every activity above it is
		// removed and that instance is brought forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.ralviria.push.voicetype");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播接收者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The extra "type" is always put by VoiceSettingActivity.onPause, though it may be "".
			// An empty string matches no branch, so the label stays as it is.
			if (action.equals("com.ralviria.push.voicetype")) {
				Bundle bundle = intent.getExtras();
				String type = bundle.getString("type");
				Log.d("type", type);
				if (type.equals("0")) {

					voicetype.setText(getResources().getString(
							R.string.setting_mute));
				} else if (type.equals("1")) {
					voicetype.setText(getResources().getString(
							R.string.setting_shake));
				} else if (type.equals("2")) {
					voicetype.setText(getResources().getString(
							R.string.setting_diabolo));
				}else if (type.equals("3")) {
					voicetype.setText(getResources().getString(
							R.string.setting_mands));
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
