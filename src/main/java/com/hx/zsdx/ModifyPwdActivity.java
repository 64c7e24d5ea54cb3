/*
 * Changes the account password. modifyPwd checks the inputs in a fixed order and stops at the
 * first failure with a toast. It then encrypts the old and confirmed new passwords with Des.strEnc
 * using three slices of EncKey, and submitModifyRequst posts them with the stored username as the
 * telephone. The submit button is disabled when a request starts and re-enabled on each failure
 * path rather than in onFinish. On S000 the new password is saved in "userinfo" and the activity
 * closes.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Des;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity{
	public final static String TAG = ModifyPwdActivity.class.getSimpleName();
	
	private EditText mOldPwd = null;
	private EditText mNewPwd = null;
	private EditText mReNewPwd = null;
	private Button mSubmitBtn = null;
	
	/**
	 * Set up in onCreate with a 10000 ms timeout and used only for the single POST below.
	 */
	public AbHttpUtil mAbHttpUtil = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		initTitle();
	}
	
	private void initTitle() 
	{	
		TextView mtitle = (TextView)findViewById(R.id.title);
		mtitle.setText(getResources().getString(R.string.modifypwd));
		
		LinearLayout btn_back = (LinearLayout)findViewById(R.id.btn_back);
		ImageView img_back = (ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		mOldPwd = (EditText) findViewById(R.id.old_pwd);
		mNewPwd = (EditText) findViewById(R.id.new_pwd);
		mReNewPwd = (EditText) findViewById(R.id.re_new_pwd);
		mSubmitBtn = (Button) findViewById(R.id.loginbtn);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				modifyPwd();
			}
		});
	}

	/**
	 * Check order: old password non-empty; new password without spaces; none of isDigit's special
	 * characters; letters and digits both present and nothing else; trimmed length 6–12;
	 * confirmation non-empty; exact match. Example: "abc123" passes, "123456" fails the
	 * letter-and-digit check, and "abc 123" fails the space check.
	 */
	private void modifyPwd()
	{
		if (mOldPwd.getText() == null|| "".equals(mOldPwd.getText().toString().trim())) 
		{
			showToast("原密码不能为空");
			return;
		} 
		
		// Runs on the untrimmed text, so a leading or trailing space is rejected here, before any
		// trimmed check.
		if (mNewPwd.getText().toString().indexOf(" ") > -1) 
		{
			showToast("密码中不能出现空格");
			return;
		} 
		
		if (isDigit(mNewPwd.getText().toString().trim())) 
		{
			showToast("密码只支持字母和数字");
			return;
		} 
		
		if (!isLetterDigit(mNewPwd.getText().toString().trim())) 
		{
			showToast("密码必须包含字母和数字");
			return;
		}
		
		// Example: "ab12" has 4 characters and "abcdef1234567" has 13, so both are rejected.
		if (mNewPwd.getText().toString().trim().length() < 6|| mNewPwd.getText().toString().trim().length() > 12) 
		{
			showToast("密码应由6-12个字符组成");
			return;
		}
		
		if (mReNewPwd.getText() == null|| "".equals(mReNewPwd.getText().toString().trim())) 
		{
			showToast("请输入确认密码");
			return;
		}
		
		// Compared untrimmed and case-sensitively, so "Abc123" and "abc123" count as different.
		if (!mNewPwd.getText().toString().equals(mReNewPwd.getText().toString())) 
		{
			showToast("两次密码输入不一致，请重新输入");
			return;
		} 
		else 
		{
			// Old and new passwords use the same three key slices: characters 0–19, 20–39 and
			// 40–69. EncKey must be at least 70 characters long, or substring throws.
			String OldPassword=Des.strEnc(mOldPwd.getText().toString(), EncKey.substring(0, 20),EncKey.substring(20, 40),EncKey.substring(40, 70));

			String NewPassword = Des.strEnc(mReNewPwd.getText().toString(), EncKey.substring(0, 20), EncKey.substring(20, 40), EncKey.substring(40, 70));

			submitModifyRequst(OldPassword, NewPassword);
		}
	}

	/**
	 * The button is disabled before the network check, so every non-success branch, including no
	 * network, has to re-enable it.
	 */
	private void submitModifyRequst(String oldPassword, String newPassword) 
	{		
		mSubmitBtn.setClickable(false);
		// Defaults to "" when no username is stored; ModifyPhoneActivity overwrites this value
		// after a phone change.
		String userName = getSharedPreferences("userinfo", 0).getString("username", "");
		
		if (HttpUtils.networkIsAvailable(this)) 
		{
			String url = UrlBase.CloudUrl
					+ "/client/reglogister/updatePassWord.action";
			AbRequestParams params = new AbRequestParams();
			// Sent as POST parameters, so the encrypted passwords travel in the request body, not
			// the URL.
			params.put("telephone", userName);
			params.put("passWord", oldPassword);
			params.put("newPassWord", newPassword);
			// 不在日志中输出密码
			Log.i(TAG, "modify password url: " + UrlBase.CloudUrl + "/client/reglogister/updatePassWord.action");
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) 
				{
					Log.i(TAG, "result modify password content: " + content);
					if (content != null) 
					{
						try {
							JSONObject object = new JSONObject(content);
							if (object.getString("TSR_MSGCODE") != null) 
							{
								String result = object.getString("TSR_MSGCODE");
								if (result.equalsIgnoreCase("S000")) 
								{
									showToast("修改密码成功");
									// Saves the plain confirmation text, which matches the new
									// password because of the earlier equality check.
									getSharedPreferences("userinfo", 0).edit().putString("password", mReNewPwd.getText().toString()).commit();
									finish();
								} else if (result.equals("E008")) 
								{
									showToast("原密码错误，请确认重新输入");
									// E008 means the server rejected the old password; the button
									// is re-enabled so the user can try again.
									mSubmitBtn.setClickable(true);
								} else 
								{
									showToast("修改密码失败");
									mSubmitBtn.setClickable(true);
								}
							} else 
							{
								ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("saveRegLogisterInfo.action接口信息错误", "utf-8"));
								showToast("修改密码失败");
								mSubmitBtn.setClickable(true);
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
							e.printStackTrace();
							showToast("修改密码失败");
							mSubmitBtn.setClickable(true);
						}

					} else 
					{
						showToast("修改密码失败");
						mSubmitBtn.setClickable(true);
					}
				}

				@Override
				public void onStart() {
				}

				// Left empty on purpose: re-enabling happens in each failure branch, so a success
				// keeps the button disabled while the activity finishes.
				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast("修改密码失败");
					mSubmitBtn.setClickable(true);
				}
			});

		} else 
		{
			showToast("网络连接失败，请检查网络");
			mSubmitBtn.setClickable(true);
		}
	}
	
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 判断字符串是否只由字母和数字组成，并且同时包含字母和数字
	 */
	public static boolean isLetterDigit(String str) 
	{
		boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
		boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
		for (int i = 0; i < str.length(); i++)// 循环遍历字符串
		{
			if (Character.isDigit(str.charAt(i)))// 用char包装类中的判断数字的方法判断每一个字符
			{
				isDigit = true;
			} 
			else if (Character.isLetter(str.charAt(i)))// 用char包装类中的判断字母的方法判断每一个字符
			{
				isLetter = true;
			}
		}
		// Character.isLetter also accepts non-ASCII letters, so this ASCII-only regex is what
		// rejects input such as "密码1", which sets both flags. An empty string returns false
		// because neither flag is set.
		String regex = "^[a-zA-Z0-9]+$";
		boolean isRight = isDigit && isLetter && str.matches(regex);
		return isRight;
	}
	
	/**
	 * 判断字符串中是否包含特殊字符
	 */
	public static boolean isDigit(String str) 
	{
		// find() returns true as soon as any single listed character appears, ASCII or full-width
		// punctuation alike. Example: "abc!123" returns true, so modifyPwd shows the
		// letters-and-digits-only toast.
		String regex = "[`~!@#$^&*()=|{}':;',\\\\[\\\\].<>/?~！@#￥……&*（）;—|{}【】‘；：”“'。，、？]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		boolean isRight = m.find();
		return isRight;
	}	
}
