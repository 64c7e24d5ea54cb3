/*
 * Shows the signed-in user's profile from the "userinfopush" preferences that the login flow
 * writes, and lets the user change the password through a dialog. Confirming the dialog checks
 * that both fields are filled and equal; executeModifyPwd then sends a GET to
 * updatePassword.action on the server chosen by the saved pushInfoType, identifying the user by
 * the mobile number in BaseApplication's UserModel. On a "true" result the dialog closes and
 * TimeCount finishes the activity two seconds later.
 */
package com.ralviria.push.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.BaseActivity;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.UserModel;
import com.hx.zsdx.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity{
	private TextView musername;
	private TextView mage;
	private TextView mstudynum;
	private TextView mtelephone;
	private TextView title,newpassword,renewpassword;
	private AlertDialog modifyDialog;
	/**
	 * A 2000 ms countdown with 1000 ms ticks; its ticks do nothing and its onFinish closes this
	 * screen.
	 */
	private TimeCount tcu;
	private LinearLayout mmodifypwd;
	private Button btn_back,btn_set;
	private SharedPreferences userInfo;
	private String type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinfo);
		tcu = new TimeCount(2000, 1000);
		userInfo = getSharedPreferences("userinfopush",0);
		// pushInfoType defaults to "1", so with no saved type the first server is used.
		type = userInfo.getString("pushInfoType", "1");		
		init();
	}

	private void init() {
		musername = (TextView)findViewById(R.id.username);
		mage = (TextView)findViewById(R.id.age);
		mstudynum = (TextView)findViewById(R.id.studynum);
		mtelephone = (TextView)findViewById(R.id.telephone);
		title = (TextView)findViewById(R.id.title_tv);
		btn_back = (Button)findViewById(R.id.title_back_btn);
		btn_set = (Button)findViewById(R.id.title_seting_btn);
		btn_set.setVisibility(View.VISIBLE);
		// Each field shows an empty string when its key was never saved.
		musername.setText(userInfo.getString("userName", ""));
		mage.setText(userInfo.getString("age", ""));
		mstudynum.setText(userInfo.getString("stuNum", ""));
		mtelephone.setText(userInfo.getString("mobile", ""));
		title.setText(getResources().getString(R.string.personalinfo));
		btn_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_set.setBackgroundDrawable(getResources().getDrawable(R.drawable.modify_pwd_push));
		btn_set.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {//弹出修改密码对话框
				LayoutInflater inflate = LayoutInflater.from(PersonalActivity.this);
				// A new view and dialog are built on every tap, and modifyDialog always refers to
				// the latest one, which the cancel and success paths dismiss.
				final View view = inflate.inflate(R.layout.modifyitem, null);
				modifyDialog = new AlertDialog.Builder(PersonalActivity.this).create(); 
				modifyDialog.setView(view, 0, 0, 0, 0);
				Button sure = (Button) view.findViewById(R.id.sure);
				Button cancel = (Button) view.findViewById(R.id.cancel);
				sure.setOnClickListener(new View.OnClickListener() {//修改密码确定
					
					@Override
					public void onClick(View v) {
						// The fields are looked up from the inflated dialog view at click time, so
						// they hold whatever the user has just typed.
						newpassword = (TextView)view.findViewById(R.id.newpassword);
						renewpassword = (TextView)view.findViewById(R.id.renewpassword);
						String npwd = newpassword.getText().toString();
						String repwd = renewpassword.getText().toString();
						if(TextUtils.isEmpty(npwd)){
							ToastUtil.showToast(PersonalActivity.this, "新密码不能为空");
						}else if(TextUtils.isEmpty(repwd)){
							ToastUtil.showToast(PersonalActivity.this, "确认密码不能为空");
						}else if(!npwd.equals(repwd)){
							ToastUtil.showToast(PersonalActivity.this, "两次密码输入不正确");
						}else{
							executeModifyPwd(npwd);
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {//修改密码取消
					
					@Override
					public void onClick(View v) {
						modifyDialog.dismiss();
						
					}
				});
				modifyDialog.show();				
			}
		});
	}
	
	private void executeModifyPwd(final String newPassword) {
		UserModel um = BaseApplication.getInstance().getUserModel(); 
		// Writes the shared static PushLoginActivity.baseurl, the same field exectueLoginPush
		// sets, so the screen that last assigns it decides its value.
		if(type.equals("1")){
			PushLoginActivity.baseurl = "http://203.0.113.10:18001/sms/inter/android/";
		}else{
			PushLoginActivity.baseurl = "http://203.0.113.20:8090/sms_mosquitto/inter/android/";
		}
		// Only the new password is URI-encoded; for example, "a b&c" becomes "a%20b%26c". The
		// mobile number is appended as it is.
		String url = PushLoginActivity.baseurl+ "updatePassword.action?" + "newPassword="+ Uri.encode(newPassword)+"&" + "userName="+ um.getMobile();	
		Log.d("url", "------------------------->"+ PushLoginActivity.baseurl + "updatePassword.action");

		if (BaseApplication.getInstance().isNetworkConnected()) {

			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					// A null body shows no toast, though onFinish still closes the progress
					// dialog.
					if(content!=null){
						try {
							JSONObject obj = new JSONObject(content);
							String res = obj.getString("result");
							// Only the exact lowercase "true" succeeds, because the equals check
							// fails for "TRUE".
							if(res.equals("true")&&res.equalsIgnoreCase("true")){
								ToastUtil.showToast(PersonalActivity.this, "修改密码成功");
								if (modifyDialog != null && modifyDialog.isShowing()) {
									modifyDialog.dismiss();
								}
								// Starts the two-second countdown whose onFinish closes this
								// activity.
								tcu.start();
							}else{
								ToastUtil.showToast(PersonalActivity.this, "修改密码失败");
							}
						} catch (JSONException e) {
							// A non-JSON body or a missing "result" key lands here and shows the
							// failure toast.
							e.printStackTrace();
							ToastUtil.showToast(PersonalActivity.this, "修改密码失败");
						}
					}
				}			
				@Override
				public void onStart() {
					startDialog();
				}

				@Override
				public void onFinish() {
					stopDialog();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					ToastUtil.showToast(PersonalActivity.this, "修改密码失败");
					
				}
			});
		}else {
			
			// When offline, no request is made and the dialog stays open, so the user can retry.
			ToastUtil.showToast(this, "网络未连接，请检查网络");

		}
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			PersonalActivity.this.finish();
		}

        @Override
		public void onTick(long millisUntilFinished) {	
		}
    }
}
