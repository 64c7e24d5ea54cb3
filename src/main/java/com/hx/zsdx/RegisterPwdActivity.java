/*
 * Collects a new password and its confirmation, checks them, and then posts a registration
 * request. The request also carries the account, nickname, school code, verification code and user
 * type passed in by the launching Intent. onCreate reads those extras and wires the views through
 * inittitle. The two text watchers keep the submit button enabled only while both fields hold
 * text, and the button calls submit. submit calls register only when every password rule passes.
 * register disables the button while the request runs and, on a success code, opens LoginActivity
 * and closes this screen.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterPwdActivity extends BaseActivity {

	private EditText mNewPwd;
	private EditText mCheckNewPwd;
	private Button mRegistBtn;
	private String mAccount;
	private String mNickName;
	private String mUserType;
	private String mUserGender;
	private String mCheckNum;
	private String mSchoolCode;
	String mRole = "";
	String mSex = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_register2);
		// Any of these extras is null if the caller left it out; they are only read later, when
		// register builds the request parameters.
		mNickName = getIntent().getStringExtra("nickname");
		mUserType = getIntent().getStringExtra("usertype");
		mAccount = getIntent().getStringExtra("account");
		mCheckNum = getIntent().getStringExtra("yzm");
		mSchoolCode = getIntent().getStringExtra("schoolcode");
		inittitle();
	}
	
	private void inittitle(){
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageButton img_back = (ImageButton) findViewById(R.id.img_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNewPwd = (EditText) findViewById(R.id.pwd);
		mNewPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The other field is read when the callback runs, not when the watcher is
				// attached, so the button enables only while both fields are non-empty;
				// mCheckNewPwd and mRegistBtn are assigned further down in inittitle, before the
				// user can type.
				if (s.length() > 0 && mCheckNewPwd.getText().toString().length() > 0) {
					mRegistBtn.setBackgroundResource(R.drawable.login_btn_selector);
					mRegistBtn.setEnabled(true);
				} else {
					mRegistBtn.setBackgroundResource(R.drawable.btn_gray);
					mRegistBtn.setEnabled(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mCheckNewPwd = (EditText) findViewById(R.id.repwd);
		mCheckNewPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the first watcher, so clearing either field greys out and disables the
				// button again.
				if (s.length() > 0 && mNewPwd.getText().toString().length() > 0) {
					mRegistBtn.setBackgroundResource(R.drawable.login_btn_selector);
					mRegistBtn.setEnabled(true);
				} else {
					mRegistBtn.setBackgroundResource(R.drawable.btn_gray);
					mRegistBtn.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mRegistBtn = (Button) findViewById(R.id.loginbtn);
		mRegistBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private void submit(){
		// Checks run in a fixed order and the first failure shows its message and returns: empty,
		// contains a space, contains a special character, trimmed length outside 6 to 12, not a
		// mix of ASCII letters and digits.
		if(mNewPwd.getText() == null || "".equals(mNewPwd.getText().toString().trim())){
			Toast.makeText(RegisterPwdActivity.this, "密码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		// Uses the untrimmed text, so a leading or trailing space is rejected here even though the
		// empty check above trimmed it.
		if(mNewPwd.getText().toString().indexOf(" ") > -1){
			Toast.makeText(RegisterPwdActivity.this, "密码中不能出现空格", Toast.LENGTH_SHORT).show();
			return;
		}
		if(isDigit(mNewPwd.getText().toString().trim())){
			showToast("密码只支持字母和数字");
			return;
		}
		// Spaces are already excluded, so the trimmed length equals the raw length: "ab1" (3) and
		// "abcdef1234567" (13) are rejected, "abc123" (6) passes.
		if(mNewPwd.getText().toString().trim().length() < 6 || mNewPwd.getText().toString().trim().length() > 12){
			showToast("密码应由6-12个字符组成");
			return;
		}
		if(!isLetterDigit(mNewPwd.getText().toString().trim())){
			showToast("密码必须包含字母和数字");
			return;
		}
		// An empty confirmation gets its own prompt instead of a mismatch message; otherwise the
		// raw texts must match exactly before register runs.
		if(!(mCheckNewPwd.getText() == null || "".equals(mCheckNewPwd.getText().toString().trim()))){
			if(!mNewPwd.getText().toString().equals(mCheckNewPwd.getText().toString())){
				Toast.makeText(RegisterPwdActivity.this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
			}else{
				register();
			}
		}else{
			Toast.makeText(RegisterPwdActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void register(){
		// Disabled so repeated taps cannot send duplicate requests; onFinish and the offline
		// branch below enable it again.
		mRegistBtn.setEnabled(false);
		// Role "1" is sent only for these two user-type labels; any other value, including a null
		// extra, gives "2".
		if("学生".equals(mUserType) || "我是学生".equals(mUserType)){
			mRole = "1";
		}else{
			mRole = "2";
		}
		ApplicationInfo appInfo = null;
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		// The device identifier is appended to the manifest app key below to form the clientID
		// parameter.
		String szImeid = TelephonyMgr.getDeviceId(); 
		if(appInfo == null){
			try {
				PackageManager pm = getPackageManager();
		    	appInfo = pm.getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
    	// GET_META_DATA above is what makes metaData populated, so this key is read from the
    	// application's manifest entry.
    	String appKeyClient = appInfo.metaData.getString("com.zendetro.APP_KEY");
    	if(HttpUtils.networkIsAvailable(this)){
    		String url = UrlBase.CloudUrl + "client/reglogister/saveRegLogisterInfo.action";
			AbRequestParams params = new AbRequestParams();
			params.put("schoolCode", mSchoolCode);
			params.put("role", mRole);
			params.put("userName", mNickName);
			// Sends the untrimmed text, which submit has already shown contains no spaces.
			params.put("passWord", mNewPwd.getText().toString());
			params.put("telephone", mAccount);
			params.put("captcha", mCheckNum);
			params.put("os", "android");
			params.put("clientID", appKeyClient + szImeid);
			mAbHttpUtil.post(url, params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if(content != null){
								JSONObject object;
								try {
									object = new JSONObject(content);
									if(object.getString("TSR_MSGCODE") != null){
										String result = object.getString("TSR_MSGCODE");
										// S000 is the only success code; it opens the login screen
										// and finishes this one so the form is not left on the
										// back stack. E006, E001 and E002 get their own messages
										// and any other code the generic failure message.
										if(result.equalsIgnoreCase("S000")){
											showToast("注册成功");
											Intent intent = new Intent(RegisterPwdActivity.this,LoginActivity.class);
											startActivity(intent);
											finish();
										}else if(result.equalsIgnoreCase("E006")){
											showToast("该手机号码已被使用，不可再次注册");
										}else if(result.equals("E001")){
											showToast("验证码错误");
										}else if(result.equals("E002")){
											showToast("验证码无效");
										}else{
											showToast("注册失败");
										}
									}else{
										ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"), URLEncoder.encode("saveRegLogisterInfo.action接口信息错误","utf-8"));
										showToast("注册失败");
									}
								} catch (Exception e) {
									// Unparsable JSON or a missing TSR_MSGCODE key lands here. The
									// full stack trace is captured as text and capped at 5000
									// characters before it goes to ErrorInfoUtil, so a
									// 7000-character trace keeps only its first 5000.
									ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					    	    	e.printStackTrace(new PrintStream(baos));  
					    	    	String exception = baos.toString();  
					    	    	if(exception.length()>5000){  
					    	    		exception=exception.substring(0, 5000);  
					    	    	}  
					    			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),exception);
									e.printStackTrace();
									showToast("注册失败");
								}
							}else{
								showToast("注册失败");
							}
						}
						
						@Override
						public void onStart() {

						}
						
						@Override
						public void onFinish() {
							// Re-enables the button once the request ends; on success the activity
							// is already finishing.
							mRegistBtn.setEnabled(true);
						}
						
						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							showToast("注册失败");
						}
					});
    	}else{
    		// No request is sent when offline, so onFinish never runs and the button is re-enabled
    		// here instead.
    		Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
    		mRegistBtn.setEnabled(true);
    	}
	}
	
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * True only when the string has at least one digit, at least one letter, and nothing but ASCII
	 * letters and digits. Character.isLetter also accepts non-ASCII letters, so the final regex is
	 * what rejects them: "密码1a" has a letter and a digit but fails the match. An empty string
	 * returns false.
	 */
	public static boolean isLetterDigit(String str) {
		boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字 
		boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母 
	    for (int i = 0; i < str.length(); i++) {   
	        if (Character.isDigit(str.charAt(i))) { 
	          isDigit = true; 
	        } else if (Character.isLetter(str.charAt(i))) { 
	          isLetter = true; 
	        } 
	    }  
	    String regex = "^[a-zA-Z0-9]+$"; 
	    return isDigit && isLetter && str.matches(regex);   
	}
	
	/**
	 * 判断字符串中是否含有特殊字符
	 * @param str
	 * @return
	 */
	public static boolean isDigit(String str){
		// find succeeds on any listed character anywhere in the string, so "abc!1" returns true
		// and "abc123" false; the set mixes ASCII and full-width punctuation.
		String regex = "[`~!@#$^&*()=|{}':;',\\\\[\\\\].<>/?~！@#￥……&*（）;—|{}【】‘；：”“'。，、？]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		boolean isRight = m.find();
		if(isRight){
			return true;
		}else{
			return false;
		}
	}
}
