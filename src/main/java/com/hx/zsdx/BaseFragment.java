/*
 * Handles two jobs for its subclasses: it calls lazyLoad whenever the fragment becomes visible to
 * the user, and it routes a tap on an app tile (AppInfos) to the right place. That place can be a
 * native activity, a local or remote web page opened in HWebActivity with credentials or a token
 * in the query string, an installed external app or its download, a browser, or a forum login
 * flow. shortClickApp fills the shared fields mUserInfo, mHxCookie and mAbHttpUtil, so the other
 * routing methods depend on it having run first. The forum path runs appLog, then logForum and
 * needRegisterForum, then an optional registration POST whose reply checkIsReturnOk stores in
 * HXCookie, then doSelectOperation, which opens an activity or fetches student or teacher info.
 * Every network request shows a progress dialog through startDialog and closes it through
 * stopDialog.
 */
package com.hx.zsdx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.AppInfos;
import com.hx.zsdx.bean.StudentInfo;
import com.hx.zsdx.bean.TeacherInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.task.UpdateManager;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.CodeUtils;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.Des;
import com.hx.zsdx.utils.HXCookie;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;
import com.ralviria.push.activity.PushLoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: fragment基类
 */
public abstract class BaseFragment extends Fragment {
	private static final String TAG = BaseFragment.class.getSimpleName();
	
	/**
	 * Key material that clickItem cuts into three pieces, characters 0-20, 20-40 and 40-70, for
	 * Des.strEnc. The string must be at least 70 characters long or substring throws.
	 */
	private  String EncKey = "YOUR_ENC_KEY_PART_1_YOUR_ENC_KEY_PART_2_YOUR_ENC_KEY_PART_3_0123456789";

	/**
	 * Created in shortClickApp with a 10-second timeout; logForum, getStudentInfo and
	 * getTeacherInfo send their requests through it.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	
	/**
	 * Holds only the dialog from the most recent startDialog call, and that is the one stopDialog
	 * dismisses.
	 */
	private CustomProgressDialog mLoginForumDialog = null;
	
	 /**
	  * The "userinfo" preferences, assigned in shortClickApp; clickLink, clickItem, logind and the
	  * forum methods read from it.
	  */
	 private SharedPreferences mUserInfo = null;
	
	 /**
	  * Wraps the "hxCookie" preferences in mPref; it holds forum_returnid, forum_registerid,
	  * forum_nickname, loginName and userType.
	  */
	 private HXCookie mHxCookie = null;
	 
	 private SharedPreferences mPref  = null;
	 
	 /**
	  * Forum user id taken from the registration reply; doSelectOperation passes it on to the next
	  * activity.
	  */
	 private String mRetrunUId = null;
	 
	 /**
	  * Display name from the registration reply; doSelectOperation goes to NewLoginActivity if it
	  * is non-empty and to the photo upload screen if it is empty.
	  */
	 private String mNickName = null;
	 
	 /**
	  * Login id saved at sign-in, read by logind to build the profile query.
	  */
	 private String mUserId = null;
	 
	 private String mReturnId = null;
	/**
	 * 当前Fragment是否可见状态标志
	 **/
	protected boolean isVisible;

	/**
	 * 将要显示
	 * @param isVisibleToUser
     */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The flag is read back through getUserVisibleHint after super, and isVisible is set
		// before the callbacks so that lazyLoad and onInvisible can already see it.
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
			isVisible = true;
			// Runs on every change to visible, not only the first, so a subclass must guard
			// against loading twice itself.
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * 显示时加载数据
	 */
	protected void onVisible() {
		lazyLoad();
	}
	/**
	 * 延迟加载
	 * 子类必须重写此方法
	 */
	protected abstract void lazyLoad();

	/**
	 * 不显示时的处理，子类按需重写
	 */
	protected void onInvisible() {
	}

	/**
	 * 创建视图
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
     * @return
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base Fragment returns no view here; subclasses override this to inflate their own
		// layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}



	/**
	 * 快速点击
	 * @param appInfos
     */
	protected void shortClickApp(AppInfos appInfos) {
		// Sets up the shared fields used by the other routing methods; it runs again on every tap.
		mUserInfo = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mPref = getActivity().getSharedPreferences("hxCookie", Context.MODE_PRIVATE);
		mHxCookie = new HXCookie(mPref);
		mUserInfo.getString("user_schoolCode", "");
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		// 10 * 1000 ms gives a 10-second timeout.
		mAbHttpUtil.setTimeout(10 * 1000);
		String isTels = mUserInfo.getString("isTel","");//是否验证过
		String schoolCode = mUserInfo.getString("user_schoolCode","");
		String appName=appInfos.getApkName();
		String code = appInfos.getCode();
		String url = appInfos.getApkUrl();
		String type = appInfos.getType();//访问类型。1 新开网页  0 webview 打开
		String urlType = appInfos.getUrltype();//访问方式
		String special = appInfos.getSpecial();
		String isTel = appInfos.getIsTel();
		String className = appInfos.getLoginPath();
		String link = appInfos.getLink();
		Log.d(TAG, "special:  " + special);
		// An app flagged isTel "y" (any case) does nothing unless the stored isTel flag is also
		// "y". For example, app flag "Y" with stored "" returns at once with no message.
		if (isTel != null && isTel.equalsIgnoreCase("y") && !isTels.equalsIgnoreCase("y")) {// 需不需要验证，y需要验证
			return;
		}

		// Tiles matched by display name are checked before the special codes and the type field.
		if ("周边".equals(appName.trim())) {//周边
			Intent intent = new Intent(getActivity(), AroundActivity.class);
			startActivity(intent);
		} else if ("新鲜事".equals(appName.trim())) {//新鲜事
			Intent intent = new Intent(getActivity(), SchoolChatList.class);
			startActivity(intent);
		} else if (special != null && !special.equals("")) {
			if (special.equals("tzsc") || special.equals("xxzl") || special.equals("pb")) {
				// These three codes go into the forum flow, with the code itself as the
				// categoryID.
				appLog(special,schoolCode,appName);
			} else if (special.equals("grzx")) {
				logind();
			} else if (special.equals("xxts")) {//消息推送
				loginPush(getActivity());
			} else if (special.equals("ktqd")) {//课堂签到
				Intent intent = new Intent(getActivity(), SignActivity.class);
				startActivity(intent);
			} else if (special.equals("xmgl")) {//项目管理
				// An empty type makes clickItem take its non-"3" branch, which builds the URL with
				// the encrypted password.
				clickItem(appName,code,url,"");
			} else if (special.equals("zb")) {//周边
				Intent intent = new Intent(getActivity(), AroundActivity.class);
				startActivity(intent);
			}
		} else if (type != null &&type.equals("0")){//webview 打开
			// For school code BHGCXY the urlType is ignored, except that the card app is found by
			// its label through getPackage.
			if (schoolCode.equalsIgnoreCase("BHGCXY")){//一卡通需要下载
				if(appName.equals("一卡通")){
					// Takes the text after the last '/', so "a/b/c.apk" gives "c.apk"; with no
					// '/', lastIndexOf is -1 and the whole URL is used.
					String filename=url.substring(url.lastIndexOf("/")+1);
					getPackage(appName, url, filename, "");
				}else {
					clickItem(appName,code,url,urlType);
				}
			}else {//其它学校调用webview 打开
				// Both "0" and "3" go to clickItem, but only "3" selects clickItem's local
				// basepath branch.
				if (urlType.equals("0")) {//webview
					clickItem(appName,code,url,urlType);
				}else if (urlType.equals("1")){//外部app打开
					// An empty appFile means no package name is known, so getPackage searches
					// installed apps by label instead.
					if (appInfos.getAppFile().equals("")){
						String filename=url.substring(url.lastIndexOf("/")+1);
						getPackage(appName, url, filename, className);
					}else if(isAvilible(appInfos.getAppFile())){//是否安装过应用包
						// With no class name the package's default launch intent is used;
						// otherwise an explicit component is started.
						if ("".equals(className)||className==null){
							Intent healthIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appInfos.getAppFile());
							startActivity(healthIntent);
						}else {
							ComponentName componetName = new ComponentName(appInfos.getAppFile(), className);
							Intent intent = new Intent();
							intent.setComponent(componetName);
							startActivity(intent);
						}
					}else {//没安装过应用包
						// The package is not installed, so UpdateManager is given the download URL
						// and file name.
						String filename=url.substring(url.lastIndexOf("/")+1);
						UpdateManager updateManager = new UpdateManager(getActivity(), url, filename, appName, "1");
						updateManager.checkUpdateInfo(getActivity().getWindow().getDecorView());
					}
				}else if (urlType.equals("3")){//内部浏览器打开
					clickItem(appName,code,url,urlType);
				}else if (urlType.equals("4")){//h5页面打开，带标题
					// "4" passes the app name as the page title; "5" below opens the same link
					// without one.
					clickLink(link,appName);
				}else if (urlType.equals("5")){//内部浏览器打开
					clickLink(link);
				}
			}
		} else if ("1".equals(type)){//新开网页
			// Only urlType "0" and "1" are handled for new-page apps; any other value does
			// nothing.
			if (urlType.equals("0")) {//新开网页
				openWeb(getActivity(), Uri.parse(url));
			}else if (urlType.equals("1")){
				String filename=url.substring(url.lastIndexOf("/")+1);
				getPackage(appName, url, filename, className);
			}
		}
	}

	/**
	 * app消息推送
	 * @param context
     */
	private void loginPush(Context context){
		Intent intent = new Intent(context, PushLoginActivity.class);
		startActivity(intent);
	}

    /**
     * 登录个人资料
     */
    private void logind() {
    	String usertype = mUserInfo.getString("usertype", "");
    	// Only "教师" or "我是教师" map to "T"; every other value, including an empty one, becomes "B"
    	// and takes the student request.
    	String userType = (usertype.equals("教师")||usertype.equals("我是教师")) ? "T" : "B";
    	mUserId = mUserInfo.getString("loginId", "");// 登录时保存的用户号
		String urlString = "http://203.0.113.10:8080/nlgsvn/android/schoolUser/findUserInfo.action?userId=" + mUserId
				+ "&userType=" + userType;

		if ("T".equals(userType)) {
			// The stored forum return id is passed along so the loaded profile can be saved with
			// it.
			getTeacherInfo(urlString, mHxCookie.getString("forum_returnid"));
		} else {
			getStudentInfo(urlString, mHxCookie.getString("forum_returnid"));
		}
	}

	/**
	 * 打开已安装的app，未安装则下载
	 * @param name
	 * @param apkUrl
     */
	private void getPackage(String name, String apkUrl,String fileName,String className) {
		// The card app is matched by its full installed label, so the short tile name is swapped
		// for that label first.
		if(name.equals("一卡通")){
			name="一卡通手机客户端";
		}
		String packageName=null;
		PackageManager packageManager = getActivity().getPackageManager();
		// Scans all installed packages and skips those with the FLAG_SYSTEM bit; the first whose
		// label exactly equals name wins.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				continue;
			}
			String label=packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
			if (name.equals(label)) {
				packageName=packageInfo.applicationInfo.packageName;
				break;
			}
		}

		if (packageName!=null){
			// With no class name the package's launch intent is started; otherwise an explicit
			// component is started.
			if ("".equals(className)||className==null){
				Intent healthIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
				startActivity(healthIntent);
			}else {
				ComponentName componetName = new ComponentName(packageName, className);
				Intent intent = new Intent();
				intent.setComponent(componetName);
				startActivity(intent);
			}
		}else{
			// No matching label was found, so the app is handed to UpdateManager to download.
			UpdateManager updateManager = new UpdateManager(getActivity(), apkUrl, fileName, name, "1");
			updateManager.checkUpdateInfo(getActivity().getWindow().getDecorView());
		}
	}



	/**
	 * h5页面跳转，附带token
	 * @param url
     */
	public void clickLink(String url) {
		Intent intent = new Intent(getActivity(), HWebActivity.class);
		final String token = mUserInfo.getString("token", "");

		// The token joins an existing query with '&', or starts one with '?'; for example "p?x=1"
		// becomes "p?x=1&token=T" and "p" becomes "p?token=T".
		if(url.contains("?")){
			intent.putExtra("URL", url + "&token=" + token);
		}else {
			intent.putExtra("URL", url + "?token=" + token);
		}
		// The value under the empty key is 1 here and 2 in the titled variant, which marks which
		// kind of page HWebActivity was opened for.
		intent.putExtra("", 1);
		startActivity(intent);
	}

	/**
	 * h5页面跳转
	 * @param url
	 * @param appName
	 */
	public void clickLink(String url, String appName) {
		Intent intent = new Intent(getActivity(), HWebActivity.class);
		final String token = mUserInfo.getString("token", "");
		if(url.contains("?")){
			intent.putExtra("URL", url + "&token=" + token);
		}else {
			intent.putExtra("URL", url + "?token=" + token);
		}
		intent.putExtra("", 2);
		// Page title shown for the "4" link type.
		intent.putExtra("TITLE", appName);
		startActivity(intent);
	}

	/**
	 * h5页面跳转
	 * @param name
	 * @param code
	 * @param url
	 * @param type
	 */
	public void clickItem(String name, String code, String url, String type) {
		Intent intent = new Intent(getActivity(), HWebActivity.class);
		String sessionId = mUserInfo.getString("uid", "");
		String pwd = mUserInfo.getString("password", "");
		String usertype = mUserInfo.getString("usertype", "");
		String token = mUserInfo.getString("token", "");
		String area = mUserInfo.getString("area", "");//学校id
		String userSchool=mUserInfo.getString("userschool", "");//学校code
		String schoolSap=mUserInfo.getString("schoolSap", "");//学校id
		// Maps the stored user type to a code: student "0", teacher "1", admin "2", and anything
		// else to "".
		usertype=(usertype.equals("学生")||usertype.equals("我是学生"))?"0":(usertype.equals("教师")||usertype.equals("我是教师"))?"1":(usertype.equals("管理员"))?"2":"";

		Log.d(TAG, "sessionId:  " + sessionId);
		// Encoded username (student number), later put in front of the app code in the code
		// parameter.
		String codeutil= CodeUtils.codeUtil(mUserInfo.getString("username", ""));//学号

		String path = mUserInfo.getString("path","");
		String basepath = mUserInfo.getString("basepath","");


		String urls="";
		if (type.equals("3")) {// 3:内部浏览器打开
			urls = "file://" + Constants.DOWNLOAD + "/" + basepath+code;
			urls=urls + "?token=" + token + "&AREA=" + area+ "&sc=" + userSchool+ "&sp=" + schoolSap ;
		}else {
				// Any other type opens the shared page at path; the password goes through
				// CodeUtils and is then DES-encrypted with the three EncKey slices before being
				// added as k.
				urls = "file://" + Constants.DOWNLOAD + "/" + path;
				pwd = Des.strEnc(CodeUtils.codeUtil(pwd), EncKey.substring(0, 20), EncKey.substring(20, 40),
						EncKey.substring(40, 70));
				try {
					urls = urls + "?code=" + codeutil + code + "&sessionCookie=" + "" + "&k=" + pwd
							+ "&s=" + usertype + "&token=" + token + "&AREA=" + area;
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		intent.putExtra("URL", urls);
		intent.putExtra("", 1);

		startActivity(intent);
	}

	private boolean isAvilible(String packageName){
		boolean isHealthPackageExist=false;
		// Null or empty names return false without a lookup; otherwise true means PackageManager
		// found the package without throwing NameNotFoundException.
		if (packageName!=null&&!"".equals(packageName)){
			try {
				getActivity().getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
				isHealthPackageExist=true;
			} catch (PackageManager.NameNotFoundException e) {
				isHealthPackageExist=false;
			}
		}
		return isHealthPackageExist;
	}

	/**
	 * 新开网页。未安装app，无法打开
	 * @param context
	 * @param uri
     */
	private void openWeb(Context context,Uri uri){
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Starting only when some activity can resolve ACTION_VIEW avoids an
		// ActivityNotFoundException; otherwise a toast is shown.
		if (it.resolveActivity(context.getPackageManager())!=null){
			context.startActivity(it);
		}else {
			Toast.makeText(getActivity(), "该应用暂时无法打开，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 以论坛返回id登录论坛
	 * @param categoryID
	 * @param schoolId
     */
	private void appLog(String categoryID, String schoolId, String appName){
		// Passes the stored forum return id to logForum, which forwards it to NewLoginActivity
		// when no registration is needed.
		String forumuReturnId = mHxCookie.getString("forum_returnid");
		logForum(categoryID,forumuReturnId,schoolId,appName);
	}


    /**
     * 打开个人论坛时或者直接打开论坛时调用
     * @param categoryID 种类ID
     * @param uReturnId 属性(用户id)
     */
    protected void logForum( final String categoryID, String uReturnId,
                             final String schoolId, String appName) {
			// If the stored forum record does not match the current user, the user is registered
			// first. Otherwise NewLoginActivity opens directly with the stored return id.
			if (needRegisterForum()){
				final String userName = mUserInfo.getString("username",
						"");
				String pwd = mUserInfo.getString("password", "");

				String registerStr = UrlBase.CloudUrl + "/http/android/getDataForAndroid.action";
				AbRequestParams registerParams = new AbRequestParams();
				// Interface code XY00102; the param field is a semicolon-separated list with the
				// password sent as both pwd and ackpwd.
				registerParams.put("interCode", "XY00102");
				registerParams.put("param", "userName="
						+ userName
						+ ";pwd="
						+ pwd
						+ ";ackpwd="
						+ pwd
						+ ";schoolId="
						+ schoolId);

				// With no network no request is made; only a toast is shown.
				if (!HttpUtils.networkIsAvailable(getActivity())) {
					Toast.makeText(getActivity(),
							R.string.sys_network_error, Toast.LENGTH_SHORT)
							.show();
				} else {
					mAbHttpUtil.post(registerStr, registerParams,
							new AbStringHttpResponseListener() {
								@Override
								public void onSuccess(int statusCode, String content) {
									// A null body does nothing; a body that checkIsReturnOk
									// rejects shows the forum-login error toast.
									if(content!=null) {
										boolean isReturnOk = checkIsReturnOk(
												content, userName);
										if (isReturnOk) {
											doSelectOperation(
													categoryID, schoolId);
										} else {
											Toast.makeText(getActivity(),
													R.string.login_forum_error,
													Toast.LENGTH_SHORT)
													.show();
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
                                                      String content,
                                                      Throwable error)
								{
								}

								@Override
								public void onStart()
								{
									// The dialog covers the request from onStart until onFinish.
									startDialog();
								}

								@Override
								public void onFinish()
								{
									stopDialog();
								}
							});
				}
			}else {
				Intent intent = new Intent(
						getActivity(), NewLoginActivity.class);
				intent.putExtra("categoryID", categoryID);
				intent.putExtra("uReturnId", uReturnId);
				intent.putExtra("appName",appName);
				intent.putExtra("schoolId", schoolId);
				startActivity(intent);
			}
    }

		/**
		 * 是否需要注册论坛
		 * @return
		 */
		protected boolean needRegisterForum()
		{
			boolean needRegister = true;
			String logName = mUserInfo.getString("username", "");
			String regId = mHxCookie.getString("forum_registerid");
			// Registration is skipped only when the stored username equals forum_registerid and
			// both forum_nickname and forum_returnid are non-empty. For example, "s1"/"s1"/"n"/"r"
			// returns false.
			if (logName.equals(regId) && regId != null)
			{
				String nickname = mHxCookie.getString("forum_nickname");
				if (!BasicUtil.isStringNull(nickname))
				{
					String forumReturnId = mHxCookie.getString("forum_returnid");
					if (!BasicUtil.isStringNull(forumReturnId))
					{
						needRegister = false;
					}
				}
			}

			return needRegister;
		}
    
    /**
	 * 检查注册论坛时是否返回正确
	 */
	private boolean checkIsReturnOk(String returnString, String userName) {
		boolean isOk = false;
		// The reply must be non-empty and contain "userId" before it is parsed as JSON.
		if (!BasicUtil.isStringNull(returnString)
				&& returnString.contains("userId")) {
			Log.d("returnString", returnString);
			try {
				JSONObject object = new JSONObject(returnString);
				mRetrunUId = object.getString("userId");
				Log.d("retrunUId", mRetrunUId);
				// The return id and register id are saved before disPlayName is read. If that key
				// is missing, JSONException leaves the nickname cleared to "", so
				// needRegisterForum returns true next time.
				mHxCookie.putString("forum_returnid", mRetrunUId);
				mHxCookie.putString("forum_registerid", userName);
				mHxCookie.putString("forum_nickname", "");
				mNickName = object.getString("disPlayName");
				Log.d("nickName", mNickName);
				mHxCookie.putString("forum_nickname", mNickName);
				isOk = true;

			} catch (JSONException e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				// The stack trace is cut to 5000 characters before ErrorInfoUtil stores it.
				if (exception.length() > 5000) {
					exception = exception
							.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
						exception);

			}
		} else {

				try {
					// A rejected reply is logged with fixed URL-encoded messages; UTF-8 is always
					// available, so the catch should not run.
					ErrorInfoUtil.InsertErrorInfo(
							URLEncoder.encode("接口请求错误", "utf-8"),
							URLEncoder.encode("XY00102接口信息错误", "utf-8"));
				} catch (UnsupportedEncodingException e) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					e.printStackTrace(new PrintStream(baos));
					String exception = baos.toString();
					if (exception.length() > 5000) {
						exception = exception
								.substring(0, 5000);
					}
					ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
							exception);
				}

		}
		return isOk;
	}

	private void doSelectOperation(String categoryID, String schoolId) {
		// An empty categoryID loads the profile using loginName and userType from HXCookie: "S"
		// takes the student request and any other value the teacher request.
		if (BasicUtil.isStringNull(categoryID)) {
			// 如果个人资料存在加载个人资料
			String userId = mHxCookie.getString("loginName");
			String returnId = mHxCookie.getString("forum_returnid");
			String userType = mHxCookie.getString("userType");
			String urlString = "http://203.0.113.10:8080/nlgsvn/android/schoolUser/findUserInfo.action"+"?userId="+userId + "&userType=" + userType;
			if ("S".equals(userType)) {
				getStudentInfo(urlString, returnId);
			} else {
				getTeacherInfo(urlString, returnId);
			}
		} else {
			// A non-empty nickname means the forum account is ready, and the return skips the
			// photo upload screen.
			if (!BasicUtil.isStringNull(mNickName)) {
				Intent intent = new Intent(getActivity(),
						NewLoginActivity.class);
				intent.putExtra("categoryID", categoryID);
				intent.putExtra("uReturnId", mRetrunUId);
				intent.putExtra("schoolId", schoolId);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(getActivity(),
					UploadHeadPhotoActivity.class);

			intent.putExtra("uReturnId", mRetrunUId);
			// The return id is also saved as appuReturnId, with apply writing in the background.
			mUserInfo.edit().putString("appuReturnId", mRetrunUId).apply();
			startActivity(intent);
		}
	}

	/**
	 * 获取学生信息
	 */
	private void getStudentInfo(String urlString, final String returnId) {
		if (HttpUtils.networkIsAvailable(getActivity())) {
			mAbHttpUtil.get(urlString,
					new AbStringHttpResponseListener() {

						@Override
						public void onStart() {
							startDialog();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							// A literal "error" body is ignored with no message; only a body that
							// fails to convert shows the toast.
							if (content != null && !content.equals("error")) {
								StudentInfo studentInfo = BasicUtil
										.convertToStudentInfo(content);
								if (studentInfo != null) {
									// BasicUtil stores the parsed student together with the forum
									// return id.
									BasicUtil.loadStuInfo(studentInfo,
											returnId, getActivity());
								} else {
									Toast.makeText(getActivity(),
											R.string.load_stu_msg_error,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFinish() {
							stopDialog();
						}

						@Override
						public void onFailure(int statusCode, String content,
                                              Throwable error) {
						}
					});
		} else {
			Toast.makeText(getActivity(), R.string.sys_network_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getTeacherInfo(String urlString, final String returnId) {
		// Mirrors getStudentInfo, using the teacher parser, store and error message.
		if (HttpUtils.networkIsAvailable(getActivity())) {
			mAbHttpUtil.get(urlString,
					new AbStringHttpResponseListener() {

						@Override
						public void onStart() {
							startDialog();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							// As in getStudentInfo, an "error" or null body is dropped silently.
							if (content != null && !content.equals("error")) {
								TeacherInfo teacherInfo = BasicUtil
										.convertToTeacherInfo(content);
								if (teacherInfo != null) {
									BasicUtil.loadTeaInfo(teacherInfo,
											returnId, getActivity());
								} else {
									Toast.makeText(getActivity(),
											R.string.load_tea_msg_error,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFinish() {
							stopDialog();
						}

						@Override
						public void onFailure(int statusCode, String content,
                                              Throwable error) {
						}
					});
		} else {
			Toast.makeText(getActivity(), R.string.sys_network_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开启对话框
	 */
	public void startDialog()
	{
		// Builds a new dialog on every call and keeps only it in the field.
		mLoginForumDialog = new CustomProgressDialog(
				this.getActivity());
		mLoginForumDialog.show();
	}

	/**
	 * 停止对话框
	 */
	public void stopDialog()
	{
		// The null check covers stopDialog being called before any dialog has been created.
		if (mLoginForumDialog != null)
		{
			mLoginForumDialog.dismiss();
		}
	}
}
