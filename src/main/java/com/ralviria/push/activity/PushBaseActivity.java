/*
 * Base activity that registers itself with the application on creation, keeps at most one alert
 * dialog open at a time, and runs a push-service login. pushLoginTask chooses a server base and
 * extra parameters from its type argument, then posts the credentials. A progress dialog stays up
 * for the length of the request. A successful reply fills the shared user model and copies the
 * account fields into the given preferences. Apart from onPause and onDestroy, which both call
 * release, the lifecycle callbacks only log.
 */
package com.ralviria.push.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.ClientPush;
import com.hx.zsdx.bean.UserModel;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.view.CustomProgressDialog;

import org.json.JSONObject;

public class PushBaseActivity extends Activity {

	private String TAG = "PushBaseActivity";
	protected static PowerManager.WakeLock wakeLock = null;
	private Dialog dialog;
	public CustomProgressDialog mProgressDialog;
	public AbHttpUtil mAbHttpUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tag becomes the runtime subclass's simple name, so log lines name the concrete
		// screen rather than this base class.
		TAG = getClass().getSimpleName();
		Log.d(TAG, "onCreate");
		BaseApplication.getInstance().addActivity(this);
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
	    mAbHttpUtil.setTimeout(10000);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent");
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	/**
	 * This can run twice, from onPause while finishing and again from onDestroy. Because
	 * releaseDialog checks for null and then clears the field, the second dialog cleanup does
	 * nothing.
	 */
	protected void release() {
		Log.d(TAG, "release");
		BaseApplication.getInstance().removeActivity(this);
		releaseDialog();
	}

	private void releaseDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onPause() {
		// Cleanup happens here only when the activity is finishing. A pause caused by another
		// screen covering this one keeps the dialog and the registration.
		if (isFinishing())// 是后退
		 {
			release();
			Log.d(TAG, "onPause isFinishing");
		}
		super.onPause();
		Log.d(TAG, "onPause");
	}

	/**
	 * Any earlier dialog is dismissed first, so the field always refers to the single open dialog.
	 */
	public void showDialog(AlertDialog.Builder builder) {
		releaseDialog();
		dialog = builder.create();
		dialog.show();
	}
	
	protected void pushLoginTask(final String username, final String password, final Context context, String type,
			final SharedPreferences userInfo, final Boolean isMqtt, final AbHttpUtil abHttpUtil, final EditText username_edit, 
			final EditText password_edit, final PushBaseActivity activity) {
			if (HttpUtils.networkIsAvailable(context)) {
				String url = "";
				ClientPush cp = new ClientPush();
				// The push registration values come from a separate preferences file, and each
				// defaults to an empty string if it was never stored.
				SharedPreferences baiduInfo = context.getSharedPreferences("BAIDUINFO", 0);
				cp.setPushChannelId(baiduInfo.getString("channelId", ""));
				cp.setPushUserId(baiduInfo.getString("userId", ""));
				cp.setAppId(baiduInfo.getString("appId", ""));
				AbRequestParams params = new AbRequestParams();
				params.put("userName", username);
				params.put("password", password);
				// Type "1" sends the app, channel and user ids. Any other type sends the MAC
				// address, mobile tag and alias instead. Both branches overwrite the static
				// PushLoginActivity.baseurl, so other code reading it sees the last chosen server.
				if(type.equals("1")){//百度Push
					PushLoginActivity.baseurl = "http://203.0.113.10:18001/sms/inter/android/"; 
					url = PushLoginActivity.baseurl + "redLogin.action";
					params.put("appId", cp.getAppId());
					params.put("channelId", cp.getPushChannelId());
					params.put("userId", cp.getPushUserId());
				}else{
					PushLoginActivity.baseurl = "http://203.0.113.20:8090/sms_mosquitto/inter/android/";
					url = PushLoginActivity.baseurl	+ "redLogin.action";
					params.put("clientId", BasicUtil.getMacAddress(context));
					params.put("mobileTag", BasicUtil.getMobileTag());
					params.put("mobileAlias", BasicUtil.getMobileAlias());
				}
					
				// the password goes in the post body; only the base address is logged
				Log.d(TAG, "url: " + PushLoginActivity.baseurl);
				// The callbacks act on the activity argument rather than on this instance, and its
				// progress dialog spans onStart to onFinish.
				abHttpUtil.post(url, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						activity.startProgressDialog();
					}

					@Override
					public void onFinish() {
						activity.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// 登录成功时先运行百度信息采集 本地写入个人信息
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
						// Traced outcomes: a reply with result "true" stores the account. Bad
						// JSON, or a missing field on the success path, throws and sets result to
						// "", which shows the generic failure toast. A result field that is
						// present but not "true" leaves result null, which shows the
						// account-or-password error string.
						if (result != null) {

							if (result.equalsIgnoreCase("true")) {
								BaseApplication.getInstance().startBaiduTask();
								userInfo.edit().putString("exit", "").commit();
								UserModel um = BaseApplication.getInstance().getUserModel();
								// isMqtt selects which pair of preference keys holds the name and
								// password. Both are read from the edit fields, not from the
								// username and password arguments. The password is saved when
								// REMPASS_ISCHECK is true or has never been set.
								if(!isMqtt){
									userInfo.edit().putString("baiduuserName", username_edit.getText().toString()).commit();
									if (userInfo.getBoolean("REMPASS_ISCHECK", true)) {
										userInfo.edit().putString("baidupassWord", password_edit.getText().toString()).commit();
									}

								}else{
									userInfo.edit().putString("mqttuserName", username_edit.getText().toString()).commit();
									if (userInfo.getBoolean("REMPASS_ISCHECK", true)) {
										userInfo.edit().putString("mqttpassWord", password_edit.getText().toString()).commit();
									}
								}
								// These profile values come from the user model that was filled
								// above from the same reply.
								userInfo.edit().putString("loginId", um.getId()).commit();
								userInfo.edit().putString("age", um.getAge()).commit();
								userInfo.edit().putString("mobile", um.getMobile()).commit();
								userInfo.edit().putString("sex", um.getSex()).commit();
								userInfo.edit().putString("stuNum", um.getStuNum()).commit();
							} else{
								activity.showToast("登陆失败");
							}
						} else{
							activity.showToast(activity.getResources().getString(R.string.account_or_password_error));
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						activity.showToast("登陆失败");
					}
				});
			} else {
				activity.showToast("网络未连接，请检查网络");
			}
	}
	
	public void showToast(String text){
    	Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
	
	
	/**
	 * Each call creates a new dialog and overwrites the field, so stopProgressDialog dismisses
	 * only the most recent one.
	 */
	public void startProgressDialog() {
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.show();
	}
	
	/**
	 * The null check covers a stop that arrives before any start.
	 */
	public void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
}
