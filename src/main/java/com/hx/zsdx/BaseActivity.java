/*
 * Root activity that shared state and helpers hang on. onCreate opens the "userinfo" preferences
 * into static sp, wraps the "hxCookie" preferences in an HXCookie, sets the shared static HTTP
 * client's timeout to 10 seconds, and registers the activity with BaseApplication. Forum
 * registration state is kept in three cookie keys (forum_registerid, forum_returnid and
 * forum_nickname): checkIsReturnOk writes them and needRegisterForum reads them. doSelectOperation
 * requests student or teacher details depending on the stored user type. The ORMLite helper is
 * taken on first use and released in onDestroy.
 */
package com.hx.zsdx;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.StudentInfo;
import com.hx.zsdx.bean.TeacherInfo;
import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.task.UpdateManager;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.HXCookie;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.view.CustomProgressDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AbActivity {

	public String EncKey = "YOUR_ENC_KEY_PART_1_YOUR_ENC_KEY_PART_2_YOUR_ENC_KEY_PART_3_0123456789";

	protected DatabaseHelper sqlHelper;
	/**
	 * Static, so every instance shares it; each onCreate assigns it again.
	 */
	protected static SharedPreferences sp;
	/**
	 * Static and shared across instances. AppBaseActivity declares an instance field of the same
	 * name that hides this one inside that class.
	 */
	public static AbHttpUtil mAbHttpUtil = null;

	private boolean isshow;
	private CustomProgressDialog mCustomProgressDialog = null;
	private HXCookie mHxCookie = null;
	private SharedPreferences mPref = null;
	private String mRetrunUId = null;
	private String mNickName = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		mPref = getSharedPreferences("hxCookie", MODE_PRIVATE);
		mHxCookie = new HXCookie(mPref);

		//初始化AbHttp工具
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		BaseApplication.getInstance().addActivity(this);
	}

	
	public void startDialog() {
		mCustomProgressDialog = new CustomProgressDialog(BaseActivity.this);
		mCustomProgressDialog.show();
	}
	
	public void stopDialog(){
		if (mCustomProgressDialog!=null){
			mCustomProgressDialog.dismiss();
		}
	}

	/**
	 * Acquired lazily, so activities that never touch the database never open it. Each acquisition
	 * is paired with the releaseHelper call in onDestroy.
	 */
	protected DatabaseHelper getHelper() {
		if (sqlHelper == null) {
			sqlHelper = OpenHelperManager.getHelper(BaseActivity.this,
					DatabaseHelper.class);
		}
		return sqlHelper;
	}

	/**
	 *
	 * To： 用户登录过期
	 *
	 */
	public void logOut() {
		// The MainActivity instance is finished first. FLAG_ACTIVITY_CLEAR_TOP then clears any
		// activities above an existing LoginActivity in the task, and login=false is passed to it.
		MainActivity.getInstance().finish();
		ToastUtil.showToast(BaseApplication.getInstance(), "登录过期");
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("login", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	/*** 判断某个app是否已安装 */
	private void getPackage(String appName, String url,String fileName,String className) {
		// One label is replaced by a longer one before matching. A non-system app whose label
		// equals appName is launched, either through its default launch intent or through
		// className when one is given. When no app matches, UpdateManager is started with the
		// given url and fileName.
		if (appName.equals("一卡通")) {
			appName = "一卡通手机客户端";
		}
		String pkg = null;
		PackageManager pm = getPackageManager();
		List<PackageInfo> packinfos = pm.getInstalledPackages(0);
		for (PackageInfo packinfo : packinfos) {
			int flags = packinfo.applicationInfo.flags
					& packinfo.applicationInfo.flags;
			// System apps are skipped, so only user-installed apps can match the label.
			if ((packinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				// System application
			} else {
				String temp = pm.getApplicationLabel(
						packinfo.applicationInfo).toString();
				if (appName.equals(temp)) {
					pkg = packinfo.applicationInfo.packageName;
					break;
				}
			}
		}

		if (pkg != null) {

			if(className==null||"".equals(className)) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
				startActivity(intent);
			}else{
				ComponentName componetName = new ComponentName(pkg, className);
				Intent intent = new Intent();
				intent.setComponent(componetName);
				startActivity(intent);
			}
		}
		else {
			UpdateManager manager = new UpdateManager(BaseActivity.this, url, fileName, appName,"1");
			manager.checkUpdateInfo(BaseActivity.this.getWindow().getDecorView());
		}
	}

	protected boolean needRegisterForum() {
		// Returns false only when the logged-in username equals forum_registerid and both the
		// nickname and the forum return id are non-empty. Example: with no username stored,
		// logName is "" and does not match a saved id, so registration is needed. A null regId
		// also makes equals false.
		String logName = sp.getString("username", "");
		String regId = mHxCookie.getString("forum_registerid");
		boolean needRegister = true;
		// regId is null, need register again
		if (!logName.equals(regId) || regId == null) {
			needRegister = true;
		} else {
			// regId is not null

			// nick name is null, need register again
			String nickname = mHxCookie.getString("forum_nickname");
			if (!BasicUtil.isStringNull(nickname)) {
				// nick name is not null

				// retrun id is not null, don't need register
				String forumReturnId = mHxCookie.getString("forum_returnid");
				if (!BasicUtil.isStringNull(forumReturnId)) {
					needRegister = false;
				}
			}
		}
		return needRegister;
	}

	/**
	 * check is register ok
	 *
	 * @param returnString
	 */
	private boolean checkIsReturnOk(String returnString, String userName) {
		// Returns true whenever the reply is non-empty and contains "userId", even if parsing
		// fails partway. The nickname is cleared before disPlayName is read, so if that key is
		// missing it stays empty rather than stale. A reply without userId is logged and returns
		// false.
		boolean isOk = false;
		if (!BasicUtil.isStringNull(returnString)
				&& returnString.contains("userId")) {
			Log.d("returnString", returnString);
			try {
				JSONObject object = new JSONObject(returnString);
				mRetrunUId = object.getString("userId");
				Log.d("retrunUId", mRetrunUId);
				mHxCookie.putString("forum_returnid", mRetrunUId);
				mHxCookie.putString("forum_registerid", userName);
				mHxCookie.putString("forum_nickname", "");

				mNickName = object.getString("disPlayName");
				Log.d("nickName", mNickName);
				mHxCookie.putString("forum_nickname", mNickName);
			} catch (JSONException e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    PrintStream printStream= new PrintStream(baos);
			    e.printStackTrace(printStream);
			    String temp=baos.toString();
			    if (temp.length()>5000){
					temp=temp.substring(0, 5000);
				}
			    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), temp);
			}
			isOk = true;
		} else {
				
				try {
					ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"),URLEncoder.encode("XY00102接口信息错误", "utf-8"));
				} catch (UnsupportedEncodingException e) {

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    PrintStream printStream= new PrintStream(baos);
				    e.printStackTrace(printStream);
				    String temp=baos.toString();
				    if (temp.length()>5000){
						temp=temp.substring(0, 5000);
					}
				    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), temp);
				}
				
		}
		return isOk;
	}



	private void doSelectOperation(String categoryID,
			String schoolId) {

		// With no category, builds the user-info query from the cookie's loginName and userType.
		// Type S takes the student path, and any other type takes the teacher path. A non-empty
		// category requests nothing.
		if (BasicUtil.isStringNull(categoryID)) {
			String urlString = "http://203.0.113.10:8080/nlgsvn/android/schoolUser/findUserInfo.action?";
			urlString += "userId" + "="
					+ mHxCookie.getString("loginName");
			urlString += "&" + "userType" + "="
					+ mHxCookie.getString("userType");

			if ("S"
					.equals(mHxCookie.getString("userType"))) {
				getStudentInfo(urlString,
						mHxCookie.getString("forum_returnid"));
			} else {
				getTeacherInfo(urlString,
						mHxCookie.getString("forum_returnid"));
			}
		} else {
			if (!BasicUtil.isStringNull(mNickName)) {
			}
		}
	}

	/**
	 *
	 * To： 调用服务器接口，获取学生信息
	 *
	 * @param urlString
	 * @param returnId
	 */
	private void getStudentInfo(final String urlString,final String returnId) {
		
		// When offline, a toast appears and no request is made. HTTP failures reach an empty
		// onFailure, so only the dialog closing in onFinish shows the request ended.
		if (HttpUtils.networkIsAvailable(BaseActivity.this)) {
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// A literal "error" body is treated as no data and shows no toast. Only a body
				// that fails conversion shows the load error.
				if(content !=null&&!content.equals("error")){			
					StudentInfo studentInfo = BasicUtil.convertToStudentInfo(content);
					if (studentInfo != null) {
						BasicUtil.loadStuInfo(studentInfo,returnId,BaseActivity.this);
					}  else {
						Toast.makeText(BaseActivity.this,  R.string.load_stu_msg_error, Toast.LENGTH_SHORT).show();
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
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});		
		
		} else {
			Toast.makeText(BaseActivity.this, R.string.sys_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 *
	 * To： 调用服务器接口，获取教师信息
	 *
	 * @param urlApi
	 * @param returnId
	 */
	private void getTeacherInfo(final String urlApi, final String returnId) {
		if (HttpUtils.networkIsAvailable(BaseActivity.this)) {
			mAbHttpUtil.get(urlApi, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					if(content !=null&&!content.equals("error")){	
					TeacherInfo teacherInfo = BasicUtil.convertToTeacherInfo(content);
					if (teacherInfo != null) {
						BasicUtil.loadTeaInfo(teacherInfo,returnId,BaseActivity.this);
					} else {
						Toast.makeText(BaseActivity.this,  R.string.load_tea_msg_error, Toast.LENGTH_SHORT).show();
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
				public void onFailure(int statusCode, String content, Throwable error) {
				}
			});
		} else {
			Toast.makeText(BaseActivity.this, R.string.sys_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper only if getHelper acquired it, and clears the field so it is not
		// released twice.
		if (sqlHelper != null) {
			OpenHelperManager.releaseHelper();
			sqlHelper = null;
		}
	}
}
