/*
 * Lets a logged-in user move the account to a new phone number in two steps: request a
 * verification code for an 11-digit number starting with 1, then submit that code with the stored
 * token to the change endpoint. Both requests share one AbHttpUtil instance and disable their
 * trigger view until the listener's onFinish runs. A 60-second MyCount timer, started only when
 * the code request answers S000, keeps the get-code view disabled and shows the seconds left. On a
 * successful change the new number replaces "username" in the "userinfo" preferences and the
 * activity closes.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity {
	public final static String TAG = ModifyPhoneActivity.class.getSimpleName();

	private EditText mCheckCode = null;
	private EditText mNewPhoneNum = null;
	private TextView mGetCode = null;
	private Button mSubmitBtn = null;
	private EditText mpassWord;
	/**
	 * Created once in onCreate and restarted for every successful code request; onDestroy cancels
	 * it.
	 */
	private MyCount mCount = null;

	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone);
		// 60000 ms total with 1000 ms ticks gives about one onTick per second, each showing the
		// whole seconds left.
		mCount = new MyCount(60000, 1000);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The 10000 ms timeout applies to both the code request and the change request, since both
		// use this instance.
		mAbHttpUtil.setTimeout(10000);
		// Must run after setContentView, because it looks up the views that the click handlers
		// later read.
		initTitle();
	}

	/**
	 * Wires both back views to finish() and sends the get-code and submit clicks to mListener; the
	 * EditText and button fields stay null until this runs.
	 */
	private void initTitle() {
		TextView mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText(getResources().getString(R.string.modifyphone));
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mpassWord = (EditText) findViewById(R.id.passWord);
		mGetCode = (TextView) findViewById(R.id.get_yzm);
		mCheckCode = (EditText) findViewById(R.id.yzm);
		mNewPhoneNum = (EditText) findViewById(R.id.new_phone_num);
		mSubmitBtn = (Button) findViewById(R.id.loginbtn);
		mGetCode.setOnClickListener(mListener);
		mSubmitBtn.setOnClickListener(mListener);
	}

	/**
	 * One shared listener that dispatches on view id; clicks from any other id do nothing.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.loginbtn:
				submit();
				break;
			case R.id.get_yzm:
				getCode();
				break;

			}
		}
	};

	/**
	 * Checks run in order: non-empty after trim, then exactly 11 characters (untrimmed) beginning
	 * with '1'. Example: "13800000000" passes, while " 1380000000" is 11 characters but starts
	 * with a space, so it gets the format toast.
	 */
	private void getCode() {
		if (mNewPhoneNum.getText() == null || "".equals(mNewPhoneNum.getText().toString().trim()))
		{
			showToast("手机号不能为空，请重新输入");
			return;
			
		} else {
			if (mNewPhoneNum.getText().toString().length() != 11 || !mNewPhoneNum.getText().toString().substring(0, 1).equals("1")) 
			{
				showToast("手机号输入格式有误，请重新输入");
				return;
			}
		}

		if (HttpUtils.networkIsAvailable(this)) 
		{
			// Blocks repeat taps while the request is in flight; onFinish makes it clickable again
			// whatever the outcome.
			mGetCode.setClickable(false);
			// The number is appended to the query string as typed, with no URL encoding.
			String url = UrlBase.CloudUrl
					+ "client/reglogister/getCode.action?telephone="
					+ mNewPhoneNum.getText().toString();
			Log.i(TAG, "getCode url: " + url);
			
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content)
				{
					Log.i(TAG, "result check code content: " + content);
					if (content != null)
					{						
						try 
						{
							JSONObject object = new JSONObject(content);
							// Only E009 and S000 produce a message; any other code is ignored
							// without feedback.
							if (object.getString("TSR_MSGCODE") != null) 
							{
								String result = object.getString("TSR_MSGCODE");							
								if (result.equals("E009")) 
								{
									showToast("该手机号码未被注册过，请重新确认账户信息");
								} else if (result.equals("S000")) 
								{
									showToast("请求成功");
									// The countdown starts only on S000, so a failed request
									// leaves the view usable at once.
									mCount.start();
								}
							} else 
							{
								ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("getCode.action接口信息错误", "utf-8"));
								showToast("请求失败");
							}
						} catch (Exception e) 
						{
							// Captures the full stack trace as text and cuts it to 5000 characters
							// before handing it to ErrorInfoUtil.
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							e.printStackTrace(new PrintStream(baos));
							String exception = baos.toString();
							if (exception.length() > 5000) 
							{
								exception = exception.substring(0, 5000);
							}
							ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
							showToast("请求失败");
						}

					} else 
					{
						showToast("请求失败");
					}
				}

				@Override
				public void onStart() 
				{
				}

				@Override
				public void onFinish() 
				{
					// Restores clickability only; the countdown controls the enabled state
					// separately through setEnabled.
					mGetCode.setClickable(true);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) 
				{
					showToast("请求失败");
				}
			});					

		} else 
		{
			showToast("网络连接失败，请检查网络");
		}
	}

	/**
	 * Validates the code first, then the new number with the same rules as getCode, and sends only
	 * if every check passes.
	 */
	private void submit() 
	{
		if (mCheckCode.getText() == null || "".equals(mCheckCode.getText().toString().trim())) 
		{
			showToast("验证码不能为空");
			return;
		} else 
		{
			if (mNewPhoneNum.getText() == null || "".equals(mNewPhoneNum.getText().toString().trim())) 
			{
				showToast("新手机号不能为空");
				return;
			} else 
			{
				if (mNewPhoneNum.getText().toString().length() != 11 || !mNewPhoneNum.getText().toString().substring(0, 1).equals("1")) 
				{
					showToast("新手机号输入格式有误，请重新输入");
					return;
				}
			}
		}
		sumbitRequst();
	}
	

	/**
	 * The token is read from "userinfo" with "" as the default, so the request is still sent when
	 * no token is stored.
	 */
	private void sumbitRequst() 
	{
		// 用户登录后，获取到的userinfo
		String token = getSharedPreferences("userinfo", 0).getString("token", "");
		
		if (HttpUtils.networkIsAvailable(this)) 
		{
			// Stays unclickable until onFinish, whichever callback ends the request.
			mSubmitBtn.setClickable(false);
			// Captcha, token and number are concatenated into the query without encoding.
			String url = UrlBase.CloudUrl
					+ "/client/reglogister/changeTel.action?telephone="
					+ mNewPhoneNum.getText().toString() + "&captcha="
					+ mCheckCode.getText().toString() + "&token=" + token + "&newTelephone=" + mNewPhoneNum.getText().toString();
			// 不在日志中输出验证码和token
			Log.i(TAG, "modify phoneNum url: " + UrlBase.CloudUrl + "/client/reglogister/changeTel.action");
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() 
			{
				@Override
				public void onSuccess(int statusCode, String content)
				{
					Log.i(TAG, "result modify phoneNum content: " + content);
					if (content != null) 
					{
						try 
						{
							JSONObject object = new JSONObject(content);
							if (object.getString("TSR_MSGCODE") != null) 
							{
								String result = object.getString("TSR_MSGCODE");
								// S000 is matched case-insensitively, while E010 and E007 must
								// match exactly; any other code shows the generic failure toast.
								if (result.equalsIgnoreCase("S000")) 
								{
									showToast("修改成功");
									// commit() writes synchronously before finish();
									// ModifyPwdActivity later reads this "username" value and
									// sends it as the telephone.
									getSharedPreferences("userinfo", 0).edit().putString("username", mNewPhoneNum.getText().toString()).commit();
									finish();
								} else if (result.equals("E010")) 
								{
									showToast("该新手机号码已经存在，请重新设置手机号");
								} else if (result.equals("E007")) 
								{
									showToast("验证码错误");
								} 
								else 
								{
									showToast("修改失败");
								}
							} else 
							{
								ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("getCode.action接口信息错误", "utf-8"));
								showToast("修改失败");
							}
						} catch (Exception e) 
						{
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							e.printStackTrace(new PrintStream(baos));
							String exception = baos.toString();
							if (exception.length() > 5000) 
							{
								exception = exception.substring(0, 5000);
							}
							ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
							showToast("修改失败");
						}

					} else {
						showToast("修改失败");
					}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					mSubmitBtn.setClickable(true);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast("修改失败");
				}
			});

		} else {
			showToast("网络连接失败，请检查网络");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they do not update views of a destroyed activity.
		mCount.cancel();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Non-static inner class, so the timer callbacks can reach mGetCode directly.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Date date = new Date(millisUntilFinished);
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
			sdf.format(date);
			mGetCode.setFocusable(false);
			mGetCode.setFocusableInTouchMode(false);
			// Disabled and non-focusable during the countdown. Example: at 42500 ms left the text
			// reads "请等待60秒(42s)"; the 60 is fixed text and the seconds come from integer
			// division.
			mGetCode.setEnabled(false);
			mGetCode.setText("请等待" + "60" + "秒(" + millisUntilFinished / 1000 + "s)");
		}

		/** 倒计时结束，恢复获取验证码按钮 */
		@Override
		public void onFinish() {
			// Reverses every change made in onTick so the view can be tapped again.
			mGetCode.setText("获取验证码");
			mGetCode.setEnabled(true);
			mGetCode.setFocusable(true);
			mGetCode.setFocusableInTouchMode(true);
		}
	}

}
