/*
 * Runs the push-service login screen: it fills the form from the "userinfopush" preferences,
 * auto-submits when a name and password are saved with the remember box ticked, and otherwise
 * waits for the login button. The shared static exectueLoginPush posts the credentials to one of
 * two servers, picked by its type argument. On a true result it copies the profile into the
 * application's UserModel and into preferences, then opens PushHomeActivity. The "exit" flag read
 * here is the one SettingActivity sets on logout, and a successful login clears it again.
 */
package com.ralviria.push.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.ClientPush;
import com.hx.zsdx.bean.UserModel;
import com.hx.zsdx.utils.GetDeviceInfo;

import org.json.JSONObject;

public class PushLoginActivity extends PushBaseActivity implements View.OnClickListener {
	private EditText username_edit, password_edit;
	private CheckBox pass_cb;
	private Button login_btn;
	private String account, password;
	/**
	 * Mirrors the "REMPASS_ISCHECK" preference, which defaults to true when it was never written.
	 */
	private boolean ischeck;
	private SharedPreferences userInfo;
	// 根据判断标识是否走百度推送
	private String exit = "";
	// 学校的SchoolCode
	private SharedPreferences mUserInfo = null;
	/**
	 * Overwritten on every exectueLoginPush call, so it holds the base address of whichever server
	 * was last chosen.
	 */
	public static String baseurl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpush);
		userInfo = getSharedPreferences("userinfopush", MODE_PRIVATE);
		mUserInfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		mUserInfo.getString("user_schoolCode", "");

		// Logout in SettingActivity writes "true" here and a successful login writes "", so
		// startBaiduTask runs on entry only while the user has not logged out.
		exit = userInfo.getString("exit", "");
		Log.d("标识", "===============>" + exit);
		if (exit == null || exit.equals("")) {
			BaseApplication.getInstance().startBaiduTask();
		}
		String name = userInfo.getString("baiduuserName", "");
		String password = userInfo.getString("baidupassWord", "");
		// init must run before any LoginTask call, because LoginTask reads the two edit fields and
		// init is what fills them from preferences.
		init();
		ischeck = userInfo.getBoolean("REMPASS_ISCHECK", true);
		Log.d("password", "==========>密码" + (TextUtils.isEmpty(password) ? "" : "******"));
		// Auto-login needs a saved name, a saved password and the remember flag. For example,
		// after a logout both keys are "" and the form just waits for input.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password) && ischeck) {
			// 此处走百度推送接口
			LoginTask();

		}
	}

	public void init() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.login_login));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hides the soft keyboard before closing, if the input method reports itself
				// active.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				boolean isOpen = imm.isActive();
				if (isOpen) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		username_edit = (EditText) findViewById(R.id.login_user_edit);
		password_edit = (EditText) findViewById(R.id.login_password_edit);
		pass_cb = (CheckBox) findViewById(R.id.login_checkbox);
		login_btn = (Button) findViewById(R.id.login_btn);

		pass_cb.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		// The name is always restored. The password comes from "baidupassWord" when remember is
		// on, otherwise from a separate key.
		username_edit.setText(userInfo.getString("baiduuserName", ""));
		ischeck = userInfo.getBoolean("REMPASS_ISCHECK", true);
		pass_cb.setChecked(ischeck);
		if (pass_cb.isChecked()) {
			password_edit.setText(userInfo.getString("baidupassWord", ""));
		} else {
			password_edit.setText(userInfo.getString("baidupassword1", ""));
		}
		// The listener is attached only after setChecked restores the saved state, so that restore
		// does not fire it and rewrite the preferences.
		pass_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the box saves the password as currently typed, trimmed. Unticking it
				// wipes the saved password, so the next launch will not auto-login.
				if (pass_cb.isChecked()) {
					userInfo.edit().putBoolean("REMPASS_ISCHECK", true).commit();
					userInfo.edit().putString("baidupassWord", password_edit.getText().toString().trim()).commit();
				} else {
					userInfo.edit().putBoolean("REMPASS_ISCHECK", false).commit();
					userInfo.edit().putString("baidupassWord", "").commit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The checkbox is also routed here, but only the login button leads to an action.
		switch (v.getId()) {
		case R.id.login_btn:
			LoginTask();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("static-access")
	private void LoginTask() {
		account = username_edit.getText().toString();
		password = password_edit.getText().toString();
		// Empty fields are rejected with a toast before any request, so the server never sees a
		// blank user name or password.
		if (TextUtils.isEmpty(username_edit.getText().toString())) {
			Toast.makeText(PushLoginActivity.this, "用户名不能为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password_edit.getText().toString())) {
			Toast.makeText(PushLoginActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			// This screen always uses type "1" and isMqtt false, so the first server is used and
			// the credentials go under the baidu* keys.
			exectueLoginPush(account, password, PushLoginActivity.this, "1", userInfo, false, mAbHttpUtil,
					username_edit, password_edit, PushLoginActivity.this);
		}
	}

	// 推送服务登录
	public static void exectueLoginPush(String username, String password, Context context, String type,
			final SharedPreferences userInfo, final Boolean isMqtt, AbHttpUtil abHttpUtil, final EditText username_edit,
			final EditText password_edit, final PushBaseActivity activity) {
		ClientPush cp = new ClientPush();
		SharedPreferences baiduInfo = context.getSharedPreferences("BAIDUINFO", MODE_PRIVATE);
		// Ids that were never saved are sent as empty strings rather than left out.
		cp.setPushChannelId(baiduInfo.getString("channelId", ""));
		cp.setPushUserId(baiduInfo.getString("userId", ""));
		cp.setAppId(baiduInfo.getString("appId", ""));
		String url = "";
		AbRequestParams params = new AbRequestParams();
		params.put("userName", username);
		params.put("password", password);
		if (type.equals("1")) {
			baseurl = "http://203.0.113.10:18001/sms/inter/android/";
			url = baseurl + "redLogin.action";
			params.put("appId", cp.getAppId());
			params.put("channelId", cp.getPushChannelId());
			params.put("userId", cp.getPushUserId());
		} else {
			baseurl = "http://203.0.113.11:8090/sms_mosquitto/inter/android/";
			url = baseurl + "redLogin.action";
			params.put("clientId", GetDeviceInfo.getMacAddress(context));
			params.put("mobileTag", GetDeviceInfo.getMobileTag());
			params.put("mobileAlias", GetDeviceInfo.getMobileAlias());
		}

		Log.d("url", "-------------------------->" + baseurl);
		abHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// result stays null when the server's "result" is anything but exactly "true". It
				// becomes "" when the body is not JSON or a key is missing. It becomes "true" only
				// after all six profile fields have been copied.
				String result = null;
				try {
					JSONObject jo = new JSONObject(content);
					UserModel um = BaseApplication.getInstance().getUserModel();
					if (jo.getString("result").equals("true")) {
						um.setId(jo.getString("id"));
						um.setAge(jo.getString("age"));
						um.setMobile(jo.getString("mobile"));
						um.setSex(jo.getString("sex"));
						um.setStuNum(jo.getString("stuNum"));
						um.setUserName(jo.getString("userName"));
						result = jo.getString("result");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = "";
				}
				// null (server said no) shows the account-or-password message, and "" (parse
				// failure) shows the generic failure toast.
				if (result != null) {
					if (result.equalsIgnoreCase("true")) {
						// startBaiduTask runs for both isMqtt values, and clearing "exit" lets
						// PushLoginActivity start that task on its own next time.
						BaseApplication.getInstance().startBaiduTask();
						userInfo.edit().putString("exit", "").commit();
						UserModel um = BaseApplication.getInstance().getUserModel();
						// isMqtt picks which key pair holds the credentials. The password is
						// stored only while the remember flag (default true) is set.
						if (!isMqtt) {
							userInfo.edit().putString("baiduuserName", username_edit.getText().toString()).commit();
							if (userInfo.getBoolean("REMPASS_ISCHECK", true)) {
								userInfo.edit().putString("baidupassWord", password_edit.getText().toString()).commit();
							}
						} else {
							userInfo.edit().putString("mqttuserName", username_edit.getText().toString()).commit();
							if (userInfo.getBoolean("REMPASS_ISCHECK", true)) {
								userInfo.edit().putString("mqttpassWord", password_edit.getText().toString()).commit();
							}
						}

						// Profile values are read back from UserModel so later screens can find
						// them in preferences without logging in again.
						userInfo.edit().putString("loginId", um.getId()).commit();
						userInfo.edit().putString("userName", um.getUserName()).commit();
						userInfo.edit().putString("age", um.getAge()).commit();
						userInfo.edit().putString("mobile", um.getMobile()).commit();
						userInfo.edit().putString("sex", um.getSex()).commit();
						userInfo.edit().putString("stuNum", um.getStuNum()).commit();

						Intent intent = new Intent(activity, PushHomeActivity.class);
						activity.startActivity(intent);
						// Finishing the login screen takes it out of the back stack, so Back from
						// the home screen does not return to it.
						activity.finish();

					} else {
						activity.showToast("登陆失败");
					}
				} else {
					activity.showToast(activity.getResources().getString(R.string.account_or_password_error));
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Transport errors get the same message as a parse failure.
				activity.showToast("登陆失败");
			}

			@Override
			public void onStart() {
				// The caller's progress dialog brackets the request: it opens in onStart and
				// closes in onFinish.
				activity.startProgressDialog();
			}

			@Override
			public void onFinish() {
				activity.stopProgressDialog();
			}
		});
	}

	private void onDestory() {
		super.onDestroy();
	}

}
