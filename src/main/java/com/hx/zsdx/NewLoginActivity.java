/*
 * Signs a user in or registers them for one school's forum area, then opens the list screen chosen
 * by the "categoryID" extra. On create it skips the form when the intent or the school-keyed
 * SharedPreferences already hold a returned user id; otherwise init binds the form and fills it
 * from the cached account and password. Log checks the input and, depending on b_islog, calls
 * doLoginTask or doRegisterTask. Each builds a URL from a template, sends a GET through
 * mAbHttpUtil and parses the JSON into a map keyed by Boolean; on success it stores returnUserId
 * and calls redirectMain. redirectMain starts doSignTask, whose reply sets the shared
 * Constants.integralScore that createIntegralToast shows. Registration only passes Log after
 * smsValidate has stored a code in smsCodeString.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.task.UpdateManager;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request callbacks and click handlers share their state through the fields below, so a value set
 * in one callback is what later calls read.
 */
public class NewLoginActivity extends Activity{

	/**
	 * A single helper sends the login, register, SMS and sign requests; onCreate sets its timeout
	 * to 10 * 1000 ms, which is 10 seconds.
	 */
	private AbHttpUtil mAbHttpUtil;
	private String forumName;//列表分类标识
	private String userId;//账号
	private String userPwd;//密码
	/**
	 * True shows the login form and false the registration form; onClick flips it and Log reads it
	 * to choose which request to send.
	 */
	private boolean b_islog=true;//登录/注册标识
	/**
	 * The login, register and sign handlers silently ignore replies of 10 characters or fewer; the
	 * SMS handler has no such length check.
	 */
	private static final int RETURN_LEN = 10; 
	/**
	 * A non-empty value means the user is signed in; it is forwarded to the next screen and used
	 * by the sign request.
	 */
	private String returnUserId;//返回userId
	private boolean mNetOk;
	private CustomProgressDialog mProgressDialog;
	private String appName;
	
	private Button btn_login; 
	private EditText et_acc,et_pwd,et_pwdcon,et_nickname,et_getcode;
	private CheckBox cb_autolog,cb_rempwd;
	private TextView tv_register;
	private LinearLayout ll_getcode;
	/**
	 * phoneReg is the account text captured when a code is requested and is also appended to the
	 * registration URL; smsCodeString holds the code from the SMS reply, and stays null until a
	 * reply succeeds.
	 */
	private String schoolId,phoneReg,smsCodeString;
	
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10*1000);
		
		FileUtil.MakeDir(Constants.FILE_SAVEDIR);//建立sd卡目录
		
		// If the caller already passes a "uReturnId", the form is skipped entirely and
		// redirectMain runs at once.
		returnUserId=getIntent().getStringExtra("uReturnId");		
		forumName=getIntent().getStringExtra("categoryID");
		schoolId=getIntent().getStringExtra("schoolId");
		appName=getIntent().getStringExtra("appName");//获取app名称
		
		// The intent id is tried first and the cached id second; init only runs when neither gives
		// an id, so the form views are bound only on that path.
		if(!TextUtils.isEmpty(returnUserId)){
			//data return
			redirectMain();
		}else {
			//check again
			if(!readNativeData()){
				//读取上次登录信息
				init();
			}
		}
};

	/***读取缓存的登录信息
	 * 
	 * @return 
	 */
	private boolean readNativeData() {
		// The preferences file is named after schoolId, so each school keeps its own cached
		// account, password and id.
		SharedPreferences sp=getSharedPreferences(schoolId, MODE_PRIVATE);
		// remember writes a non-empty "uReturnId" only when auto-login was checked at the last
		// successful login, so this is what makes auto-login work.
		returnUserId=sp.getString("uReturnId", "");//读取上次返回的userId
		
		if(!TextUtils.isEmpty(returnUserId)){
			redirectMain();	
			return true;
		}else{
			// These fields are only used by init to prefill the form; they are empty strings when
			// nothing has been cached.
			userId=sp.getString("userId", "");//读取上次账号
			userPwd=sp.getString("pwd", "");//读取上次密码
			return false;
		}
	}

	/*获取userid后进入主页面*/
	private void redirectMain() {
		//调用签到接口
		doSignTask(returnUserId);
		Intent it = null ;
			// The forum category picks the target screen: "tzsc", "xxzl" and "pb" each map to a
			// different list activity.
			if("tzsc".equals(forumName)){
				it = new Intent(NewLoginActivity.this,MarketListActivity.class);
			}else if("xxzl".equals(forumName)){
				it = new Intent(NewLoginActivity.this,StudyTabActivity.class);	
			}else if("pb".equals(forumName)){
					it = new Intent(NewLoginActivity.this,PingListActivity.class);	
			}
			it.putExtra("categoryID", forumName);
			// The app name is forwarded under the key "APPNAME", although it was read here from
			// "appName".
			it.putExtra("APPNAME", appName);
			it.putExtra("uReturnId", returnUserId);
			it.putExtra("schoolId", schoolId);
			startActivity(it);
			// finish only schedules this screen to close, so the preference write below still
			// runs.
			finish();
			
			SharedPreferences sp=getSharedPreferences(schoolId, MODE_PRIVATE);
			SharedPreferences.Editor et=sp.edit();
			// The backup key is written on every redirect, unlike "uReturnId", which depends on
			// the auto-login checkbox.
			et.putString("uReturnId_bak", returnUserId);
			et.commit();
	}
	/*
	 *初始化 
	 *
	 */
	private void init(){
		
		et_acc=(EditText)findViewById(R.id.et_acc);
		et_acc.setText(userId);
		
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		et_pwd.setText(userPwd);
		
		et_pwdcon=(EditText)findViewById(R.id.et_pwdcon);//二次输入
		et_nickname=(EditText)findViewById(R.id.et_nickname);//昵称输入
		
		cb_rempwd=(CheckBox)findViewById(R.id.cb_rempwd);
		cb_rempwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean chk) {
				
				// Unchecking remember-password also unchecks auto-login, and the listener below
				// does the reverse, so auto-login is only possible with the password remembered.
				if(!chk){
					cb_autolog.setChecked(false);
				}				
			}
		});
		
		// Checking here fires the listener above with chk true, so it never touches cb_autolog,
		// which is only bound further down.
		if(!TextUtils.isEmpty(userPwd)){
			cb_rempwd.setChecked(true);
		}
		
		
		tv_register=(TextView)findViewById(R.id.tv_register);
		cb_autolog=(CheckBox)findViewById(R.id.cb_autolog);
		cb_autolog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean chk) {
				if(chk){					
					cb_rempwd.setChecked(true);
				}				
			}
		});
		
		btn_login=(Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
					// Log reads b_islog when it runs, so the same button either logs in or
					// registers depending on the current mode.
					Log();
			}
		});	
		ll_getcode=(LinearLayout)findViewById(R.id.ll_getcode);
		et_getcode=(EditText)findViewById(R.id.et_getcode);
		
	}
	/*登录&注册*/
	protected void Log(){
		// These locals shadow the fields of the same name, which keep the cached values.
		String userId=et_acc.getText().toString();
		String pwd=et_pwd.getText().toString();
		
		if(b_islog){
				if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(pwd)){
					doLoginTask(userId, pwd);
				}else{
					Toast.makeText(this, R.string.acc_blank, Toast.LENGTH_SHORT).show();
				}
		}else {
			String pwd1=et_pwdcon.getText().toString();
			String nickname=et_nickname.getText().toString();
			String phoneCode=et_getcode.getText().toString();
			
			// Checks run in order and the first failure gives the only message. For example,
			// account "abc" with matching passwords, a nickname and the correct code gets
			// acc_error, because its length 3 is below 4. The code check comes before the length
			// checks.
			if(TextUtils.isEmpty(userId)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwd1)){
				Toast.makeText(this, R.string.acc_blank, Toast.LENGTH_SHORT).show();
			}else if(!pwd.equals(pwd1)){
				Toast.makeText(this, R.string.pwd_error1, Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(nickname)) {//昵称不能为空
				Toast.makeText(this, R.string.nickname_error, Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(phoneCode)) {//电话验证码不能为空
				Toast.makeText(this, R.string.code_error, Toast.LENGTH_SHORT).show();
			}else if (!phoneCode.equals(smsCodeString)) {//判断电话验证码是否正确
				Toast.makeText(this, R.string.code_error1, Toast.LENGTH_SHORT).show();
			}else if(userId.length()<4){
				Toast.makeText(this, R.string.acc_error, Toast.LENGTH_SHORT).show();
			}else if(pwd.length()<6){
				Toast.makeText(this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
			}else {
				doRegisterTask(userId, pwd, pwd1, nickname);
			}
		}		
	}
	
	public void onClick(View v) {
		// Clicks are dispatched by view id; only the get-code button and the register/login switch
		// are handled.
		switch (v.getId()) {
		case R.id.btn_getcode:
			// The phone number is taken from the account field, so the account entered for
			// registration doubles as the phone.
			phoneReg=et_acc.getText().toString();
			if(TextUtils.isEmpty(phoneReg)){				
				Toast.makeText(this, R.string.phone_blank, Toast.LENGTH_SHORT).show();
			}else {
				//调用获取短信验证码接口
				smsValidate();	
			}
			break;
		case R.id.tv_register:
			// Switching to registration clears the fields, unchecks and hides both checkboxes, and
			// shows the confirm, nickname and code inputs; the else branch reverses this.
			if (b_islog) {
				b_islog = false;
				et_acc.setText("");
				et_pwd.setText("");
				et_pwdcon.setVisibility(View.VISIBLE);
				et_nickname.setVisibility(View.VISIBLE);
				btn_login.setText(R.string.register);
				// The ARGB value 0xff0000ff is opaque blue.
				btn_login.setBackgroundColor(0xff0000ff);
				tv_register.setText(R.string.login);
				cb_autolog.setChecked(false);
				cb_rempwd.setChecked(false);
				cb_autolog.setVisibility(View.GONE);
				cb_rempwd.setVisibility(View.GONE);
				ll_getcode.setVisibility(View.VISIBLE);
				et_getcode.setText("");
			} else {
				b_islog = true;
				et_acc.setText("");
				et_pwd.setText("");
				et_pwdcon.setText("");
				et_nickname.setText("");
				et_nickname.setVisibility(View.GONE);
				et_pwdcon.setVisibility(View.GONE);
				btn_login.setText("");
				btn_login.setBackgroundResource(R.drawable.logbtn_bg_sel);
				tv_register.setText(R.string.register);
				cb_autolog.setVisibility(View.VISIBLE);
				cb_rempwd.setVisibility(View.VISIBLE);
				ll_getcode.setVisibility(View.GONE);
				et_getcode.setText("");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 保存帐号及免登录信息到本地配置
	 * @param userId
	 * @param pwd
	 * @param returnUId
	 */
	private void remember(String userId,String pwd,String returnUId) {
		// This is called only after a successful login. The account is always stored, the password
		// only when remember is checked, and the id only when auto-login is checked; otherwise
		// each is stored as an empty string.
		SharedPreferences sp=getSharedPreferences(schoolId, MODE_PRIVATE);
		SharedPreferences.Editor et=sp.edit();
		et.putString("userId", userId);
		if(cb_rempwd.isChecked()){
			et.putString("pwd", pwd);			
		}else{
			et.putString("pwd", "");
		}			
		if(cb_autolog.isChecked()){
			et.putString("uReturnId", returnUId);			
		}else{
			et.putString("uReturnId", "");
		}
		// commit writes the changes synchronously before returning.
		et.commit();
	}
	/**
	 * 获取短信验证码
	 */
	private void smsValidate() {
		mNetOk = HttpUtils.networkIsAvailable(this);
		// When the network is unavailable, no request is sent and only a toast is shown.
		if(!mNetOk){
			Toast.makeText(this, R.string.sys_network_error, Toast.LENGTH_SHORT).show();
		}else {
			String urlString = Constants.URL_SMS+phoneReg;
			mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
				public void onSuccess(int statusCode, String content) {
					// A reply without "valiCode" shows code_error2; a reply that contains it but
					// fails to parse is only printed, and smsCodeString keeps its old value.
					if (content != null && content.contains("valiCode")) {
						try {
							JSONObject jsonObject = null;
							jsonObject = new JSONObject(content);
							String returnCodeStr = jsonObject.getString("valiCode");
							et_getcode.setText("");
							et_getcode.setHint(R.string.code_input);
							// The stored code is what Log compares with the text the user types.
							smsCodeString=returnCodeStr;
						} catch (JSONException e) {
							e.printStackTrace();
						}
			
					}else{
						Toast.makeText(NewLoginActivity.this, R.string.code_error2, Toast.LENGTH_SHORT).show();
					}
				}
			
				public void onStart() {
					// The progress dialog is shown for the length of the request and closed in
					// onFinish.
					startProgressDialog();
				}
				
				public void onFinish() {
					stopProgressDialog();
				}
				public void onFailure(int statusCode, String content, Throwable error){
				}
			});
		}
					
	}
	
	/** 注册任务
	 * @param userID 用户ID
	 * @param pwd 密码
	 * @param ackpwd 确认密码
	 * @param nickName 昵称
	 */
	private void doRegisterTask(String userID, String pwd,String ackpwd,String nickName){
		mNetOk = HttpUtils.networkIsAvailable(this);
		// The shared score is reset before registration so that an old value is not reused.
		Constants.integralScore=0;//暂存积分
		String urlExtra=Constants.URL_REGISTER;
		try {
			// Placeholders are replaced with UTF-8 URL-encoded values, and optional parts are
			// appended as ";key=value" only when non-empty; for example, nickname "Tom" adds
			// ";displayName=Tom".
			urlExtra=urlExtra.replace("{userName}",URLEncoder.encode(userID,"UTF-8"));
			urlExtra=urlExtra.replace("{pwd}",URLEncoder.encode(pwd,"UTF-8"));
			urlExtra=urlExtra.replace("{ackpwd}",URLEncoder.encode(ackpwd,"UTF-8"));
			if(!TextUtils.isEmpty(nickName)){
				urlExtra=urlExtra+";displayName="+URLEncoder.encode(nickName,"UTF-8");
			}
			if(!TextUtils.isEmpty(schoolId)){
				urlExtra=urlExtra+";schoolId="+URLEncoder.encode(schoolId,"UTF-8");
			}
			if(!TextUtils.isEmpty(phoneReg)){
				urlExtra=urlExtra+";phone="+URLEncoder.encode(phoneReg,"UTF-8");
			}
			// The URL is built before the network result is checked, but no request is sent when
			// offline.
			if(!mNetOk){
				Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
			}else{
    			mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
    				public void onSuccess(int statusCode, String content) {
    					if(content.length()>RETURN_LEN){
    						//获取接口返回内容成功后，解析数据
    						HashMap<Boolean, String> hashMap=parseRegister(content);
    						// parseRegister puts both keys on success, and true is tested first,
    						// so a success reply never reaches the error branch. An empty map,
    						// from a parse failure, gives tips_timeout.
    						if(null!=hashMap && hashMap.entrySet().size() != 0){
    							if(hashMap.containsKey(true)){
    								returnUserId=hashMap.get(true);//将获取的userId存储，供APP内使用
        		    				redirectMain();
        		    				createIntegralToast();
    							}else if (hashMap.containsKey(false)) {
    								try {
    									ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"), URLEncoder.encode("XY00102"+"接口信息错误","utf-8"));
    								} catch (UnsupportedEncodingException e) {
    									// If encoding fails, the stack trace is captured as text
    									// and cut to its first 5000 characters before being
    									// stored.
    									ByteArrayOutputStream baos = new ByteArrayOutputStream();
    									e.printStackTrace(new PrintStream(baos));
    									String exception = baos.toString();
    									if(exception.length()>5000){
    										exception=exception.substring(0, 5000);
    									}
    									ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
    									e.printStackTrace();
    								}
    								Toast.makeText(NewLoginActivity.this, hashMap.get(false), Toast.LENGTH_SHORT).show();
    							}
    						}else{
    							Toast.makeText(NewLoginActivity.this, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
    						}
    					}
    				}
    				public void onStart() {
    					startProgressDialog();
    				}
    				
    				public void onFinish() {
    					stopProgressDialog();
    				}
    				public void onFailure(int statusCode, String content, Throwable error){
    				}
    			});
			}
		} catch (Exception e) {
		}  
	}
	/*返回状态
	 *            1.注册成功时：True/通行证ID，False/用户ID是否为电话号码
      			2.注册失败时：False/错误描述
	 * */
	private HashMap<Boolean, String> parseRegister(String dataString) {
		// A "result" of "0" means success. If a field is missing, the JSONException stops the
		// puts; for example, "loginId" present but "isTel" absent leaves a map holding only the
		// true key.
		HashMap<Boolean, String> hashMap=new HashMap<Boolean, String>();
		try {
			JSONObject  jsonObject=new JSONObject(dataString);
			if("0".equalsIgnoreCase(jsonObject.getString("result"))){
				hashMap.put(true, jsonObject.getString("loginId"));	
				hashMap.put(false, jsonObject.getString("isTel"));//用户ID是否为电话号码
			}else {
				hashMap.put(false, jsonObject.getString("msg"));
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	/** 登录任务
	 * @param userName 用户名
	 * @param pwd 密码
	 */
	private void doLoginTask(String userName,String pwd){	
		mNetOk = HttpUtils.networkIsAvailable(this);
		String urlExtra=Constants.URL_LOGIN;
		try {
			// schoolId fills the "{schoolCode}" placeholder; the account and password are encoded
			// the same way.
			urlExtra=urlExtra.replace("{schoolCode}",URLEncoder.encode(schoolId,"UTF-8"));
			urlExtra=urlExtra.replace("{userName}",URLEncoder.encode(userName,"UTF-8"));
			urlExtra=urlExtra.replace("{pwd}",URLEncoder.encode(pwd,"UTF-8"));		
		if(!mNetOk){
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}else{	

			mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
				public void onSuccess(int statusCode, String content) {
					if(content.length()>RETURN_LEN){
						//获取接口返回内容成功后，解析数据
						HashMap<Boolean, String> hashMap=parseLogin(content);
						if(null!=hashMap && hashMap.entrySet().size() != 0){
							if(hashMap.containsKey(true)){
								returnUserId=hashMap.get(true);//将获取的userId存储，供APP内使用
				// redirectMain has already called finish, but the checkbox views can still be read
				// when remember runs next.
				redirectMain();
				//记住帐号			    	    		
				remember(userName,pwd,returnUserId);
							}else if (hashMap.containsKey(false)) {
								Toast.makeText(NewLoginActivity.this, hashMap.get(false), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(NewLoginActivity.this, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					// Only status code 900 shows the get_data_timeout message; all other failures
					// are silent.
					if (statusCode==900) {
								Toast.makeText(NewLoginActivity.this, getResources().getString(R.string.get_data_timeout), Toast.LENGTH_SHORT).show();
							}
				}	
															
				public void onStart() {
					startProgressDialog();
				}
				
				public void onFinish() {
					stopProgressDialog();
				}
			});

		}
		} catch (Exception e) {
			// Any exception while building the URL or sending the request shows tips_timeout.
			e.printStackTrace();
			Toast.makeText(this, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
		} 
	}
	
	/** 从网站数据中筛选返回值并转换为Map
	 * @param dataString 传入的json字符串
	 * @return 转换为Map后的数据
	 *成功时result为SUCCESS
	 */
	private static HashMap<Boolean, String> parseLogin(String dataString) {
		// The method is static and uses no instance state; "SUCCESS" is matched
		// case-insensitively, and any other result stores "errorMsg" under false.
		HashMap<Boolean, String> hashMap=new HashMap<Boolean, String>();		
		try {
			JSONObject  jsonObject=new JSONObject(dataString);
			if("SUCCESS".equalsIgnoreCase(jsonObject.getString("result"))){
				hashMap.put(true, jsonObject.getString("userId"));							
			}else {
				hashMap.put(false, jsonObject.getString("errorMsg"));
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	
	
	public void showUpdateDialog(String msg) {
		// The builder uses the application context, and the window type is set to a system alert
		// below so the dialog can be shown from that context.
		AlertDialog.Builder builder = new  AlertDialog.Builder(getApplicationContext());
    	builder.setMessage(msg)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					//创建用于放置下载的apk文件的目录
					boolean folderExits = FileUtil.MakeDir(Constants.FILE_SAVEDIR);
					if(folderExits){			
						UpdateManager updateManager = new UpdateManager(getApplicationContext(),Constants.URL_APKDOWNLOAD,"zslt.apk","","1");
						updateManager.showDownloadDialog();
					}else{
						Toast.makeText(getApplicationContext(), R.string.sdcarderror, Toast.LENGTH_SHORT).show();
					}
				}
			})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
    	AlertDialog alert = builder.create();
    	alert.setCanceledOnTouchOutside(true);
    	alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    	alert.show();
	}
	/**
	 * 生成积分Toast
	 * */
	public void createIntegralToast() {
		// The toast appears only for a positive score; a score of 5 shows "+ 5" on black at alpha
		// 125 out of 255.
		if(Constants.integralScore>0){
			Toast toast = new Toast(this);
			TextView tView = (TextView) View.inflate(getApplicationContext(), R.layout.toast, null);
			tView.setText("+ "+Constants.integralScore);
			tView.setBackgroundColor(Color.argb(125, 0, 0, 0));
			tView.setPadding(5, 2, 5, 2);
			toast.setView(tView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/** 签到任务
	 * @param returnUserId 返回的userId
	 */
	private void doSignTask(String returnUserId){
		mNetOk = HttpUtils.networkIsAvailable(this);
		String urlExtra=Constants.URL_SIGN;
		// The score is reset before each sign request so that a stale value is never shown.
		Constants.integralScore=0;//暂存积分
		if(!mNetOk){
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}else{
			try {
				// If encoding fails, the error is only printed and the request is sent with the
				// "{userId}" placeholder left in the URL.
				urlExtra=urlExtra.replace("{userId}",URLEncoder.encode(returnUserId,"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
				// No progress dialog is shown here, so the sign request runs unseen while the next
				// screen opens.
				public void onStart() {
					
				}
				
				public void onFinish() {
					
				}
				
				public void onFailure(int statusCode, String content, Throwable error) {
					
				}
				public void onSuccess(int statusCode, String content) {
					if(content.length()>RETURN_LEN){
						//获取接口返回内容成功后，解析数据
						try {
							JSONObject jsonObject=new JSONObject(content);
							if("SUCCESS".equalsIgnoreCase(jsonObject.getString("result"))){
								// The score from the reply is stored in the shared field and then
								// shown at once.
								Constants.integralScore = jsonObject.getInt("integralScore");
								createIntegralToast();
							}else {
								// A result other than SUCCESS only stores a fixed error record;
								// the user sees nothing.
								ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"), URLEncoder.encode("XY00701"+"接口信息错误","utf-8"));
							}	
						} catch (Exception e) {
											// Any exception, including a JSON parse error, is
											// stored with its stack trace cut to 5000 characters.
											ByteArrayOutputStream baos = new ByteArrayOutputStream();
											e.printStackTrace(new PrintStream(baos));
											String exception = baos.toString();
											if(exception.length()>5000){
												exception=exception.substring(0, 5000);
											}
											ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
										}
					}
				}	
			});
		}		
	}
	
	private void startProgressDialog(){
		// Each call creates a new dialog and overwrites mProgressDialog, so stopProgressDialog
		// closes only the most recent one.
		mProgressDialog= new CustomProgressDialog(this);
		mProgressDialog.show();
	}
	
	private void stopProgressDialog(){
		// The null check covers a stop that comes before any start.
		if(mProgressDialog!=null){
	    	mProgressDialog.dismiss();
	    }
	}

}
