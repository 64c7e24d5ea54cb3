/*
 * Collects a feedback message and a phone number and sends them, with the user's name, school code
 * and city from the "userinfo" preferences, to the feedback endpoint as a GET request. The submit
 * listener validates both fields in turn, and commitOperation disables the button, checks
 * connectivity and sends the request through BaseActivity's mAbHttpUtil. A reply containing the
 * success word closes the screen; otherwise the button is turned back on for another try.
 */
package com.hx.zsdx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.IsPhoneNum;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackActivity extends BaseActivity{
	private EditText content;

	boolean mIsForKeyboard;

	InputMethodManager manager;

	private EditText phonnum;

	private Button submit;


	private SharedPreferences userinfo_sp;

	private ProgressDialog mProgressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_feedback);
		content = (EditText) this.findViewById(R.id.content);
		phonnum = (EditText) this.findViewById(R.id.phonnum);
		initTitle();
		
		userinfo_sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		userinfo_sp.getString("user_schoolCode","");
		
		
		submit = (Button) this.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				String contentStr = content.getText().toString();
				String phonnumStr = phonnum.getText().toString();
				String textcontent = getResources().getString(R.string.feedtext);
				String textphone = getResources().getString(R.string.feedphone);
				// Text equal to the feedtext resource counts as empty, just like a blank field;
				// the phone field is compared with feedphone the same way.
				if(!textcontent.equals(contentStr) && !TextUtils.isEmpty(contentStr)){
					if(!textphone.equals(phonnumStr) && !TextUtils.isEmpty(phonnumStr)){
						// Only a number that IsPhoneNum.isPhoneNumberValid accepts reaches
						// commitOperation.
						if(IsPhoneNum.isPhoneNumberValid(phonnumStr)){
							commitOperation(contentStr,phonnumStr);
						}else{
							Toast.makeText(FeedBackActivity.this, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
						}	
					}else{
						Toast.makeText(FeedBackActivity.this, "电话号码不能为空",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(FeedBackActivity.this, "意见内容不能为空",Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
	}
	
	private void commitOperation(String content,String phoneNum){
		// The button is disabled before anything else so repeated taps cannot send duplicate
		// requests; the offline, failure and non-success paths below enable it again.
		submit.setClickable(false);
		boolean mNetOk = HttpUtils.networkIsAvailable(this.getApplicationContext());
		String userName = userinfo_sp.getString("username", "");
		String schoolCode = userinfo_sp.getString("user_schoolCode", "");
		// When no city was saved, the fallback label is what gets sent as areaName.
		String cityDeptName = userinfo_sp.getString("citydeptName", "选择城市");
		if(mNetOk){
			try {
				// phoneNum and schoolCode go into the query unencoded. Only userName, content, the
				// activity name and the area name pass through URLEncoder.
				String urlString = UrlBase.CloudUrl +"/client/feedback/subFeedBack.action?type="+"android&" +
						"userName="+URLEncoder.encode(userName,"utf-8")+"&" +
						"content="+URLEncoder.encode(content,"utf-8")+"&" +
						"phoneNum="+phoneNum+"&" +
						"activityName="+URLEncoder.encode("掌上大学android客户端", "utf-8")+"&" +
						"schoolCode="+schoolCode+"&" +
						"areaName="+URLEncoder.encode(cityDeptName, "utf-8");
				mAbHttpUtil.get(urlString,new AbStringHttpResponseListener(){

					@Override
					public void onStart() {
						// A new dialog is created for each request in onStart, and onFinish
						// dismisses it.
						mProgressDialog = new ProgressDialog(FeedBackActivity.this);
						mProgressDialog.show();	
						
					}

					@Override
					public void onFinish() {
						mProgressDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// A null or empty body counts as neither success nor error: the button is
						// re-enabled without any toast.
						if(content!=null&&!content.equals("")){
							// Success is a substring test on the raw reply text, with no JSON
							// parsing.
							if(content.contains("成功")){
								Toast.makeText(getApplicationContext(), "意见提交成功", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								try {
									// Logs a fixed, URL-encoded tag and message rather than the
									// reply text itself.
									ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"), URLEncoder.encode("subFeedBack.action接口信息错误","utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
								submit.setClickable(true);
							}
						}else{
							submit.setClickable(true);
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						submit.setClickable(true);
					}
					
				});
			} catch (Exception e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if(exception.length() > 5000)
					exception = exception.substring(0, 5000);
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}
		}else{
			Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			submit.setClickable(true);
		}
		
		
	}
	private void initTitle(){
		TextView mtitle = (TextView) this.findViewById(R.id.title);
		mtitle.setText(this.getResources().getString(R.string.feedbackandadvice));
		LinearLayout btn_back = (LinearLayout) this.findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) this.findViewById(R.id.img_back);
		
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
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
}
