/*
 * Login screen for the MQTT push mode. On create it checks connectivity; if online, it starts
 * BackgroundService with the server address, user name and password saved in the "userinfopush"
 * preferences, and if offline, it shows a toast and finishes. init fills the form from the same
 * preferences and keeps the remember-password checkbox and the saved password in step. Pressing
 * login subscribes the MQTT client to a per-device topic, validates the fields and calls the
 * static exectueLoginPush. That method posts the credentials to a server chosen by type, copies
 * the returned profile into BaseApplication's UserModel and the preferences, and opens
 * PushHomeActivity; because it takes its views, preferences and activity as arguments, other
 * screens can call it too.
 */
package com.ralviria.push.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.ClientPush;
import com.hx.zsdx.bean.UserModel;
import com.hx.zsdx.service.BackgroundService;
import com.hx.zsdx.utils.GetDeviceInfo;
import com.hx.zsdx.utils.MQTTClientUtil;
import com.hx.zsdx.utils.Notify;

import org.eclipse.paho.android.service.SharePreferenceUtil;
import org.json.JSONObject;

public class LoginMqttActivity extends PushLoginActivity implements View.OnClickListener{

	private EditText username_edit;
	private EditText password_edit;
	private Button login_btn;
	private CheckBox pass_cb;
	private Button back_btn;
	private TextView setting_tv;
	private boolean ischeck;
	private String account,password;
	private SharedPreferences userInfo;
	SharedPreferences sp;
	/**
	 * Read from the "exit" key in onCreate and logged; a successful login resets that key to an
	 * empty string.
	 */
	private String exit = "";
	private SharePreferenceUtil preferens;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpush);
		userInfo = getSharedPreferences("userinfopush",0);
		preferens = new SharePreferenceUtil(this);
		// Runs before init wires the login button, so preferens is set up by the time onClick
		// reads getDeviceId for the subscription.
		preferens.setDeviceId();
		//检查网络
		if(isConnect(getBaseContext())){			
			// The service gets its settings through static setters, so these values must be set
			// before startService; a key that was never saved yields an empty string.
			String name = userInfo.getString("pushInfoUsername", "");
			String password = userInfo.getString("pushInfoPassword", "");
			String url = userInfo.getString("pushInfoAdd", "");
		    BaseApplication.getInstance().setMqttServer(url);
			BackgroundService.setUsername(name);
			BackgroundService.setPassword(password);
    		Intent intent = new Intent(this, BackgroundService.class);
    		startService(intent);
		}else{
			Notify.toast(getBaseContext(), "请检查您的网络，无连接 或者 连接不正确！", Toast.LENGTH_LONG);
			// finish() does not leave onCreate, so the "exit" value is still read and init still
			// runs after the offline toast.
			finish();
		}
		exit = userInfo.getString("exit", "");
		Log.d("标识","===============>"+exit);
		init();
	}

	@Override
	public void init() {
		// PushLoginActivity.onCreate runs this before onCreate here has read the prefs
		userInfo = getSharedPreferences("userinfopush",0);
		back_btn = (Button) findViewById(R.id.title_back_btn);
		setting_tv = (TextView) findViewById(R.id.title_tv);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setting_tv.setText(R.string.login_login);
		username_edit = (EditText) findViewById(R.id.login_user_edit);
		password_edit = (EditText) findViewById(R.id.login_password_edit);
		pass_cb = (CheckBox) findViewById(R.id.login_checkbox);
		login_btn = (Button) findViewById(R.id.login_btn);
		// The checkbox gets both this click listener, whose onClick only acts on the login button
		// id, and the checked-change listener below, which does the actual work.
		pass_cb.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		username_edit.setText(userInfo.getString("mqttuserName", ""));
		// REMPASS_ISCHECK defaults to true, so on a first run the box is ticked and the password
		// comes from mqttpassWord; an unticked box reads mqttpassword1, which the listener below
		// sets to an empty string.
		ischeck = userInfo.getBoolean("REMPASS_ISCHECK", true);
		pass_cb.setChecked(ischeck);
		if (pass_cb.isChecked()) {
			password_edit.setText(userInfo.getString("mqttpassWord", ""));
		}else{	
			password_edit.setText(userInfo.getString("mqttpassword1", ""));
		}
		// Ticking the box saves the current password field, trimmed, straight away; unticking
		// stores false, blanks mqttpassword1 and removes mqttpassWord, so the next init shows an
		// empty field. Each change is committed through its own edit().
		pass_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (pass_cb.isChecked()) {
					userInfo.edit()
							.putBoolean("REMPASS_ISCHECK", true).commit();
					userInfo.edit()
							.putString("mqttpassWord",
									password_edit.getText().toString().trim())
							.commit();
				} else {
					userInfo.edit()
							.putBoolean("REMPASS_ISCHECK", false).commit();
					userInfo.edit().putString("mqttpassword1", "").commit();
					userInfo.edit().remove("mqttpassWord").commit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Subscribes before the fields are checked, so tapping login with empty fields still
			// subscribes to "hx/c/" plus the MAC address, passing the device id and 1 as the
			// remaining arguments.
			MQTTClientUtil mcu = MQTTClientUtil.getInstance(getBaseContext());
			Log.d("macaddress","==============>"+GetDeviceInfo.getMacAddress(getBaseContext())+":"+preferens.getDeviceId());
			mcu.subscribe("hx/c/"+GetDeviceInfo.getMacAddress(getBaseContext()), preferens.getDeviceId(), 1);//订阅个人的主题 
			LoginTask();
			break;
		default:
			break;
		}
	}

	/**
	 * account and password are taken untrimmed; TextUtils.isEmpty rejects only zero-length text,
	 * so a single space passes. Type "2" selects the non-"1" server branch, and isMqtt true
	 * selects the mqtt preference keys on success.
	 */
	private void LoginTask() {		
		account = username_edit.getText().toString();
		password = password_edit.getText().toString();
		if (TextUtils.isEmpty(username_edit.getText().toString())) {
			Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password_edit
				.getText().toString())) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			exectueLoginPush(account, password,this,"2",userInfo,true,mAbHttpUtil,username_edit,password_edit,this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process with System.exit(0) and consumes the key, rather than
			// returning to a previous screen.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 *            上下文
	 */
	public boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			// Returns true only when an active network exists, reports connected and is in the
			// CONNECTED state; any exception is logged and gives false.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}
	/**
	 * 执行登陆动作
	 * 
	 */

	public static void exectueLoginPush(String username,String password,Context context,String type,final SharedPreferences userInfo,final Boolean isMqtt,
			AbHttpUtil abHttpUtil,final EditText username_edit,final EditText password_edit,final PushBaseActivity activity) {
		// channelId, userId and appId come from the "BAIDUINFO" preferences, with empty defaults,
		// and are sent only when type is "1".
		ClientPush cp = new ClientPush();
		SharedPreferences baiduInfo = context.getSharedPreferences("BAIDUINFO", Context.MODE_PRIVATE);
		cp.setPushChannelId(baiduInfo.getString("channelId", ""));
		cp.setPushUserId(baiduInfo.getString("userId", ""));
		cp.setAppId(baiduInfo.getString("appId", ""));
		String url = "";
		AbRequestParams params = new AbRequestParams();
		params.put("userName", username);
		params.put("password", password);
		
		// Only "1" picks the first server; any other value, including the "2" this screen passes,
		// picks the second server and sends device identifiers instead. baseurl is a static field
		// shared with other screens, such as PersonalActivity, so this assignment changes what
		// they see.
		if(type.equals("1")){
			baseurl = "http://203.0.113.10:18001/sms/inter/android/";
			url = baseurl + "redLogin.action";
			params.put("appId", cp.getAppId());
			params.put("channelId", cp.getPushChannelId());
			params.put("userId", cp.getPushUserId());
		}else{
			baseurl = "http://203.0.113.20:8090/sms_mosquitto/inter/android/";
			url = baseurl + "redLogin.action";
			params.put("clientId", GetDeviceInfo.getMacAddress(context));
			params.put("mobileTag", GetDeviceInfo.getMobileTag());
			params.put("mobileAlias", GetDeviceInfo.getMobileAlias());
		}
		Log.d("url","-------------------------->"+baseurl + "redLogin.action");
		abHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// result stays null unless the response says "true", and an exception sets it to
				// "". For example, a non-JSON body gives "" and the "登陆失败" toast, while
				// {"result":"false"} leaves null and shows account_or_password_error. A missing
				// field after result is "true" throws partway through, so UserModel may be partly
				// updated.
				String result = null;
				try {
					JSONObject jo = new JSONObject(content);
					UserModel um = BaseApplication.getInstance()
							.getUserModel();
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
				if (result != null) {
					if (result.equalsIgnoreCase("true")) {
						BaseApplication.getInstance().startBaiduTask();
						userInfo.edit().putString("exit", "").commit();
						UserModel um = BaseApplication.getInstance()
								.getUserModel();
						// isMqtt false stores the credentials under the baidu keys. isMqtt true
						// always stores the mqtt user name, and stores the password only while
						// REMPASS_ISCHECK is true, which is also its default.
						if(!isMqtt){
							userInfo.edit()
							.putString("baiduuserName",
									username_edit.getText().toString())
							.commit();
							userInfo.edit()
							.putString("baidupassWord",
									password_edit.getText().toString())
							.commit();
						}else{
							userInfo.edit()
							.putString("mqttuserName",
									username_edit.getText().toString())
							.commit();
							if (userInfo.getBoolean("REMPASS_ISCHECK", true)) {
								userInfo.edit()
								.putString("mqttpassWord",
										password_edit.getText().toString())
								.commit();
							}
						}
						// These keys are the ones PersonalActivity reads to fill its profile
						// fields.
						userInfo.edit().putString("loginId", um.getId())
								.commit();
						userInfo.edit().putString("userName", um.getUserName()).commit();
						userInfo.edit().putString("age", um.getAge()).commit();
						userInfo.edit().putString("mobile", um.getMobile())
								.commit();
						userInfo.edit().putString("sex", um.getSex()).commit();
						userInfo.edit().putString("stuNum", um.getStuNum())
								.commit();
						// Finishing the passed activity removes the login screen from the back
						// stack once PushHomeActivity opens.
						Intent intent = new Intent(activity,PushHomeActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						activity.showToast("登陆失败");
					}
				} else {
					activity.showToast(activity.getResources()
							.getString(R.string.account_or_password_error));
				}

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				activity.showToast("登陆失败");
			}

			@Override
			public void onStart() {
				// onStart and onFinish bracket the request with the calling activity's progress
				// dialog.
				activity.startProgressDialog();
			}

			@Override
			public void onFinish() {
				activity.stopProgressDialog();
			}
		});

	}
	
}
