/*
 * Drives a password reset by phone: the user asks for a verification code, waits out a 60-second
 * countdown, then submits the code with a new password. getCode checks the number and requests a
 * code; when the server answers S000 it starts the shared MyCount timer, which locks the code
 * button until it ends, and shows the returned school name. submit validates the code and both
 * password fields, encrypts the password with Des using three slices of EncKey, and passes it to
 * sumbitRequst, which sends it and closes the screen on success. Both requests report results
 * through toasts and store parse errors with ErrorInfoUtil.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Des;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
	
	/**
	 * One timer reused for every code request: 60000 ms in total with 1000 ms ticks. It is started
	 * only on an S000 answer and cancelled in onDestroy.
	 */
	private MyCount mCount;
	
	private TextView mGetCodeView;
	private EditText mPhoneNum;
	private EditText mCheckNum;
	private Button mSubmit;
	private EditText mSetNewPwd;
	private EditText mReNewPwd;
	private RelativeLayout mSchool;//选中学校
	private EditText mSchoolInfo;//选中学校名称
	private ImageView miv;//箭头

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		// Built in onCreate so that onDestroy can cancel it even if no code was ever requested.
		mCount = new MyCount(60000 , 1000);
		inittitle();
	}
		
	private void inittitle(){
		LinearLayout btn_back=(LinearLayout)findViewById(R.id.btn_back);
		ImageView img_back=(ImageView)findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.forgetpwdtitle));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// mGetCodeView and mSubmit share one listener that dispatches on the view id.
		mGetCodeView = (TextView)findViewById(R.id.rightimg1);
		mPhoneNum = (EditText)findViewById(R.id.phonenum);
		mCheckNum = (EditText)findViewById(R.id.yzm);
		mSubmit = (Button)findViewById(R.id.loginbtn);
		mSetNewPwd = (EditText)findViewById(R.id.pwd);
		mReNewPwd = (EditText)findViewById(R.id.repwd);
		mGetCodeView.setOnClickListener(listener);
		mSubmit.setOnClickListener(listener);
		mSchoolInfo=(EditText) findViewById(R.id.xxmc);
		mSchool=(RelativeLayout) findViewById(R.id.rl_school);
		miv=(ImageView) findViewById(R.id.iv_school);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.rightimg1:
				getCode();
				break;
			case R.id.loginbtn:
				submit();
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * The phone number must be exactly 11 characters and start with '1', e.g. "13800000000" passes
	 * and "23800000000" fails. The digits themselves are not checked.
	 */
	private void getCode() {
		if (mPhoneNum.getText().toString() == null || "".equals(mPhoneNum.getText().toString())
				|| mPhoneNum.getText().toString().length() != 11 || !mPhoneNum.getText().toString().substring(0, 1).equals("1")) {
			showToast(getResources().getString(R.string.numerror));
			return;
		}
		if(HttpUtils.networkIsAvailable(ForgetPwdActivity.this)){
			// Clickable is turned off before the request so repeated taps send no duplicates.
			// Every failure path below turns it back on, while the S000 path leaves that to
			// MyCount.onFinish.
			mGetCodeView.setClickable(false);
			String url = UrlBase.CloudUrl + "client/reglogister/getPassCode.action?telephone="
					+ mPhoneNum.getText().toString();
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.d("result", "===============>" + content);
					if (content != null) {
						try {
							JSONObject object = new JSONObject(content);
							// If TSR_MSGCODE is absent, org.json's getString throws JSONException,
							// so that case ends in the catch block.
							if (object.getString("TSR_MSGCODE") != null) {
								String result = object.getString("TSR_MSGCODE");
								// E009 gets the not-registered message. S000 starts the countdown
								// and reveals the school row. Any other code re-enables the
								// button.
								if (result.equals("E009")) {
									showToast("该手机号码未被注册过，请重新确认账户信息");
									mGetCodeView.setClickable(true);
								}else if(result.equals("S000")){
									showToast("请求成功");
									mCount.start();
									mSchool.setVisibility(View.VISIBLE);
									miv.setVisibility(View.VISIBLE);
									// SCHOOLNAME is read with getString, so if it is missing the
									// catch block runs after the countdown has already started.
									mSchoolInfo.setText(object.getString("SCHOOLNAME"));
								} else {
									showToast("请求失败");
									mGetCodeView.setClickable(true);
								}
							} else {
								ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("getCode.action接口信息错误",
										"utf-8"));
								showToast("请求失败");
								mGetCodeView.setClickable(true);
							}
						} catch (Exception e) {
							// The stack trace is captured as text and cut to its first 5000
							// characters before storing, e.g. a 7200-character trace keeps
							// characters 0–4999.
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							e.printStackTrace(new PrintStream(baos));
							String exception = baos.toString();
							if (exception.length() > 5000) {
								exception = exception.substring(0, 5000);
							}
							ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
							showToast("请求失败");
							mGetCodeView.setClickable(true);
						}
					} else {
						showToast("请求失败");
						mGetCodeView.setClickable(true);
					}
				}

				@Override
				public void onStart() {

				}
				@Override
				public void onFinish() {

				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// Covers HTTP errors and connection failures.
					showToast("请求失败");
					mGetCodeView.setClickable(true);
				}
			});
			
		}else{
			showToast("网络连接失败，请检查网络");
		}
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows its one toast and returns without
	 * sending anything.
	 */
	public void submit(){
		String pwd;
		if (mPhoneNum.getText().toString() == null || "".equals(mPhoneNum.getText().toString())) {
			showToast("手机号码不能为空");
			return;
		}
		if(mPhoneNum.getText().toString().length() != 11 || !mPhoneNum.getText().toString().substring(0, 1).equals("1")){
			showToast("请输入正确的手机号码");
			return;
		}
		if(mCheckNum.getText() == null 
				|| "".equals(mCheckNum.getText().toString().trim())){
			showToast("验证码不能为空");
			return;
		}
		if(mSetNewPwd.getText() == null
				|| "".equals(mSetNewPwd.getText().toString().trim())){
			showToast("密码不能为空，请重新输入");
			return;
		}
		// Spaces are looked for in the raw text while the other checks trim, so "abc123 " is
		// rejected here rather than trimmed.
		if(mSetNewPwd.getText().toString().indexOf(" ") > -1){
			showToast("密码中不能出现空格");
			return;
		}
		// isDigit returns true when the password holds any of the listed punctuation characters,
		// which rejects it.
		if(isDigit(mSetNewPwd.getText().toString().trim())){
			showToast("密码只支持字母和数字");
			return;
		}
		// Length is measured after trimming and must be 6 to 12, e.g. "ab12c" (5) fails and
		// "abc123" (6) passes.
		if(mSetNewPwd.getText().toString().trim().length() < 6 
				|| mSetNewPwd.getText().toString().trim().length() > 12){
			showToast("密码应由6-12个字符组成");
			return;
		}
		// The password needs at least one letter and one digit and may contain only ASCII letters
		// and digits.
		if(!isLetterDigit(mSetNewPwd.getText().toString().trim())){
			showToast("密码必须包含字母和数字");
			return;
		}
		if(mReNewPwd.getText() == null
				|| "".equals(mReNewPwd.getText().toString().trim())){
			showToast("请输入确认密码");
			return;
		}
		// Compared untrimmed, so the two fields must match exactly.
		if(!mSetNewPwd.getText().toString().equals(mReNewPwd.getText().toString())){
			showToast("两次密码输入不一致，请重新输入");
			return;
		}
		
		// Taken from the confirm field, which the check above has made equal to the first.
		pwd = mReNewPwd.getText().toString();
		// EncKey must be at least 70 characters, or substring throws
		// StringIndexOutOfBoundsException. It is split into [0,20), [20,40) and [40,70).
		pwd = Des.strEnc(pwd, EncKey.substring(0 , 20), EncKey.substring(20 , 40), EncKey.substring(40 , 70));
		
		sumbitRequst(pwd);
		
		
	}
	
	private void sumbitRequst(String pwd){
		if(HttpUtils.networkIsAvailable(this)){
			// Disabled while the request runs and re-enabled in onFinish whatever the outcome.
			mSubmit.setClickable(false);
			// The captcha and the encrypted password go into the query string as they are, without
			// URL encoding.
			String url = UrlBase.CloudUrl + "client/reglogister/reSetPassWord.action?telephone="
					  + mPhoneNum.getText().toString() + "&captcha=" + mCheckNum.getText().toString() + "&newPassWord=" + pwd;
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if (content != null) {
						try {
							JSONObject object = new JSONObject(content);
							if (object.getString("TSR_MSGCODE") != null) {
								String result = object.getString("TSR_MSGCODE");
								// S000 is compared ignoring case here, unlike in getCode. E007
								// means a wrong verification code.
								if (result.equalsIgnoreCase("S000")) {
									showToast("更改密码成功");
									// The screen closes only on success, so the user can retry
									// after any error.
									finish();
								} else if (result.equals("E009")) {
									showToast("该手机号码未被注册过，请重新确认账户信息");
								} else if (result.equals("E007")) {
									showToast("验证码错误");
								}else {
									showToast("更改密码失败");
								}
							} else {
								ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("saveRegLogisterInfo.action接口信息错误", "utf-8"));
								showToast("更改密码失败");
							}
						} catch (Exception e) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							e.printStackTrace(new PrintStream(baos));
							String exception = baos.toString();
							if (exception.length() > 5000) {
								exception = exception.substring(0, 5000);
							}
							ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
							e.printStackTrace();
							showToast("更改密码失败");
						}
					} else {
						showToast("更改密码失败");
					}
				}

				@Override
				public void onStart() {

				}
				@Override
				public void onFinish() {
					mSubmit.setClickable(true);
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast("更改密码失败");
				}
			});
		}else{
			Toast.makeText(ForgetPwdActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A countdown that locks mGetCodeView and shows the seconds left. After a successful code
	 * request, its onFinish is the only place that makes the button clickable again.
	 */
	class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			Date date = new Date(millisUntilFinished);
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
			sdf.format(date);
			mGetCodeView.setFocusable(false);
			mGetCodeView.setFocusableInTouchMode(false);
			mGetCodeView.setEnabled(false);
			// Integer division floors the seconds, e.g. 59400 ms left shows "59s".
			mGetCodeView.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
		}
		@Override
		public void onFinish() {
			mGetCodeView.setText("获取验证码");
			mGetCodeView.setEnabled(true);
			mGetCodeView.setFocusable(true);
			mGetCodeView.setFocusableInTouchMode(true);
			mGetCodeView.setClickable(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching the views of a destroyed activity.
		mCount.cancel();
	}
	
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    /**
     * Returns true only if there is at least one digit, at least one letter, and every character
     * is an ASCII letter or digit. For example, "abc123" gives true and "abcdef" gives false.
     * "abc12é" also gives false, because é counts as a letter but fails the regex.
     */
    public static  boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) {  //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        boolean isRight= isDigit && isLetter && str.matches(regex);
        return isRight;
    }
    /**
     * find() returns true as soon as any character from the bracket class appears, which covers
     * ASCII and full-width punctuation, e.g. "abc!12" is true and "abc123" is false.
     */
    public static boolean isDigit(String str) {
        
        String regex="[`~!@#$^&*()=|{}':;',\\\\[\\\\].<>/?~！@#￥……&*（）;—|{}【】‘；：”“'。，、？]";
        Pattern p = Pattern.compile(regex);   
        Matcher m = p.matcher(str);   
        boolean isRight = m.find(); 
        return isRight;
    }
}
