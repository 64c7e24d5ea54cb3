/*
 * Settings screen for the signed-in user. onCreate reads the school code, school type and
 * installed version name, then binds each settings row to one shared click listener. Rows open
 * sub-screens or run one of four actions: share the app, check the server for a newer version,
 * clear the cached image folder, or sign out. Share results come back through SDK listener
 * callbacks, are packed into Messages for the handler, which toasts them and, on success, reports
 * the share to the server. The HTTP helper, preferences and version string are set in onCreate,
 * before any row can be tapped.
 */
package com.hx.zsdx;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.ShareSDKR;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.task.ZdUpdateManager;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.FileAccess;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.AlertDialog_Exit;
import com.hx.zsdx.view.CommonDialog;
import com.hx.zsdx.view.CoustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetFragment extends BaseActivity {	
	/**
	 * Created in onCreate. The share report, share-info and version-check requests all use this
	 * one instance, so none of them may run before onCreate.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	private RelativeLayout rl_modifypwd,rl_modifyphone,rl_share,rl_checkversion,rl_clean,
						   rl_feedback,rl_about,rl_exitsys;
    private RelativeLayout gesturePwd;
	private TextView checkversion2;
	private SharedPreferences mUserInfo;
	/**
	 * code is the installed version name and is matched exactly against the server's versionID.
	 * mSchoolCode and schoolType come from preferences and default to "" when the keys are absent.
	 */
	private String code,mSchoolCode,schoolType;
	private Context context;
	private HomeFragment.onSlideListener listener;
	/**
	 * Kept as a field so the update dialog's confirm and cancel callbacks can dismiss the same
	 * popup they belong to.
	 */
	private CommonDialog dialog2;
	/**
	 * Values for Message.what that select a branch in handler. arg1 and obj mean different things
	 * for each kind.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	// 在Handler中接收分享回调的状态
	private Handler handler = new Handler(){
			
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case MSG_TOAST: {
						// String.valueOf turns a null obj into the text "null" rather than
						// throwing.
						String text = String.valueOf(msg.obj);
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
						}
						break;
					case MSG_ACTION_CCALLBACK: {
								
						// arg1 holds the outcome code set in shareApp's listener: 1 for complete,
						// 2 for error, 3 for cancel. Any other value shows nothing.
						switch (msg.arg1) {
							case 1: {
								// 成功
								shareAppAction();
						

								// The string is looked up by resource name at run time. A result
								// of 0 or less is treated as not found, and no toast appears.
								int resId = ShareSDKR.getStringRes(context, "ssdk_oks_share_completed");
								if (resId > 0) {
									showNotification(context.getString(resId));
								}
							}
							break;
							case 2: {

								// 失败
								String expName = msg.obj.getClass().getSimpleName();
								if ("WechatClientNotExistException".equals(expName)
										|| "WechatTimelineNotSupportedException".equals(expName)
										|| "WechatFavoriteNotSupportedException".equals(expName)) 
								{
									int resId = ShareSDKR.getStringRes(context, "ssdk_wechat_client_inavailable");
									if (resId > 0) {
										showNotification(context.getString(resId));
									}
								}
								else if ("GooglePlusClientNotExistException".equals(expName)) {
									int resId = ShareSDKR.getStringRes(context, "ssdk_google_plus_client_inavailable");
									if (resId > 0) {
										showNotification(context.getString(resId));
									}
								}
								else if ("QQClientNotExistException".equals(expName)) {
									int resId = ShareSDKR.getStringRes(context, "ssdk_qq_client_inavailable");
									if (resId > 0) {
										showNotification(context.getString(resId));
									}
								}
								else if ("YixinClientNotExistException".equals(expName)
										|| "YixinTimelineNotSupportedException".equals(expName)) {
									int resId = ShareSDKR.getStringRes(context, "ssdk_yixin_client_inavailable");
									if (resId > 0) {
										showNotification(context.getString(resId));
									}
								} else if ("KakaoTalkClientNotExistException".equals(expName)) {
									int resId = ShareSDKR.getStringRes(context, "ssdk_kakaotalk_client_inavailable");
									if (resId > 0) {
										showNotification(context.getString(resId));
									}
								} else if ("KakaoStoryClientNotExistException".equals(expName)) {
									int resId = ShareSDKR.getStringRes(context, "ssdk_kakaostory_client_inavailable");
									if (resId > 0) {
										showNotification(context.getString(resId));
									}
								} else if ("WhatsAppClientNotExistException".equals(expName)) {
									int resId = ShareSDKR.getStringRes(context, "ssdk_whatsapp_client_inavailable");
									if (resId > 0) {
										showNotification(context.getString(resId));
									}
								} else {
									int resId = ShareSDKR.getStringRes(context, "ssdk_oks_share_failed");
									if (resId > 0) {
										showNotification(context.getString(resId));
									}
								}
								}
								break;
							case 3: {
								// 取消
								int resId = ShareSDKR.getStringRes(context, "ssdk_oks_share_canceled");
								if (resId > 0) {
									showNotification(context.getString(resId));
								}
							}
							break;
							}
						}
					break;
					
					case MSG_CANCEL_NOTIFY: {
							// obj carries the NotificationManager and arg1 the notification id. A
							// null manager is skipped silently.
							NotificationManager nm = (NotificationManager) msg.obj;
							if (nm != null) {
							nm.cancel(msg.arg1);
							}
						}
						break;
					}
				}
			};
	/**
	 * Sends the current user's id to the server after a completed share. Only a non-empty reply
	 * whose message field is "success" gets its context field read. A parse error is caught and
	 * dropped without any UI change.
	 */
	private void shareAppAction() {
		// Needs the application to hold a PersonalInfo for the signed-in user; the user id is
		// taken from it.
		PersonalInfo personinfo=BaseApplication.getInstance().getPersonInfo();
		
		String urlString = UrlBase.CloudUrl+"app/webuserimprove/shareApp.action?userId="+personinfo.getUserId();

		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
	
			@Override
			public void onSuccess(int statusCode, String content) {
				if (content != null&&!content.equals("")) {
					try {
							
						JSONObject jo=new JSONObject(content);
						
							if(jo.getString("message").equals("success")){
						
								String returnContent=jo.getString("context");
							}
							
						
						
					} catch (Exception e) {

				
					}

				}

			}

	
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			
				
			}


			@Override
			public void onStart() {
				// 开始执行前
			
			}
			

			@Override
			public void onFinish() {
				// 全部完成
			}


		});
		
	}

	/**
	 * Shows a short toast, not a system notification. It is called only from handler, so it runs
	 * on the main thread.
	 */
	private void showNotification(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main4);
		context=this;
		mUserInfo=this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mSchoolCode=mUserInfo.getString("user_schoolCode", "");
		schoolType=mUserInfo.getString("SchoolType", "");
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Request timeout in milliseconds
		mAbHttpUtil.setTimeout(10000);
		code=BasicUtil.getVersionName(this);
		inittitle();
		initview();
	}



/**
 * Both the back image and its surrounding container close the screen, so either tap target works.
 */
private void inittitle() {
	
	TextView title=(TextView) findViewById(R.id.title);
	title.setText("设置");
	LinearLayout btn_back=(LinearLayout) findViewById(R.id.btn_back);

	ImageView img_back=(ImageView) findViewById(R.id.img_back);
	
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


private void initview() {
		LinearLayout lin1=(LinearLayout) findViewById(R.id.lin1);
	ImageView iv1=(ImageView) findViewById(R.id.iv1);
// lin1 and its divider image are shown only when the stored type equals the string form of
// HAVAREGISTER. An empty or unknown type hides them.
if(schoolType.equals(SchoolInfo.SchoolType.HAVAREGISTER.toString())){
	lin1.setVisibility(View.VISIBLE);
	iv1.setVisibility(View.VISIBLE);
}else{
	lin1.setVisibility(View.GONE);
	iv1.setVisibility(View.GONE);
}
	rl_modifypwd=(RelativeLayout) findViewById(R.id.modifypwd);
	rl_modifyphone=(RelativeLayout) findViewById(R.id.modifyphone);
    gesturePwd = (RelativeLayout)findViewById(R.id.gesturePwd);
	rl_share=(RelativeLayout) findViewById(R.id.share);
	rl_checkversion=(RelativeLayout) findViewById(R.id.checkversion);
	checkversion2=(TextView) findViewById(R.id.checkversion2);
	// Shows the installed version name read in onCreate.
	checkversion2.setText("当前版本"+code);
	rl_feedback=(RelativeLayout) findViewById(R.id.feedback);
	rl_clean=(RelativeLayout) findViewById(R.id.clean);
	rl_about=(RelativeLayout) findViewById(R.id.about);
	rl_exitsys=(RelativeLayout) findViewById(R.id.exitsys);
	
	// Every row shares clicklistener, which dispatches on the view id.
	rl_modifypwd.setOnClickListener(clicklistener);
	rl_modifyphone.setOnClickListener(clicklistener);
    gesturePwd.setOnClickListener(clicklistener);
	rl_share.setOnClickListener(clicklistener);
	rl_checkversion.setOnClickListener(clicklistener);
	rl_feedback.setOnClickListener(clicklistener);
	rl_clean.setOnClickListener(clicklistener);
	rl_about.setOnClickListener(clicklistener);
	rl_exitsys.setOnClickListener(clicklistener);
	
}

/**
 * Maps row ids to actions. Ids without a case reach default and do nothing; gesturePwd is
 * registered but has no case.
 */
View.OnClickListener clicklistener=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.modifypwd:
			intent=new Intent(SetFragment.this,ModifyPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.modifyphone:
			intent=new Intent(SetFragment.this,ModifyPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.share:
			shareApp();
			break;
		case R.id.checkversion:
			checkVersion();
			break;
		case R.id.feedback:
			intent=new Intent(SetFragment.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.clean:
			clearCache();
			break;
		case R.id.about:
			intent=new Intent(SetFragment.this,AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.exitsys:
			exitApp();
			break;
		default:
			break;
		}
	}
};	
/**
 * Asks for confirmation before signing out. Confirm goes to the login screen with login=false and
 * closes both this screen and the main activity. Cancel only dismisses the popup.
 */
public void exitApp() {
	final AlertDialog_Exit dialog = new AlertDialog_Exit(
			this,"确定退出当前帐号吗？", getResources().getString(R.string.dowalk), 
			getResources().getString(R.string.sureexit));
	dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
	dialog.setClicklistener(new AlertDialog_Exit.ClickListenerInterface() {
		@Override
		public void doConfirm() {// 确定
			Intent intent=new Intent(SetFragment.this, LoginActivity.class);
			intent.putExtra("login", false);
            // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it
            // are removed and it is brought to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			// Relies on MainActivity having a live static instance; it is finished so Back cannot
			// return to it after signing out.
			MainActivity.getInstance().finish();
		}
		@Override
		public void doCancel() {
			dialog.dismiss();
		}
	});
}


	/**
	 * initSDK must run before OnekeyShare is built and shown. The method sets the title, link,
	 * text and image, then per-platform overrides and a result listener, and finally opens the
	 * share dialog over this activity.
	 */
	public void shareApp()
	{
		
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// No local image path is set, so the picture comes from the image URL set below.
		oks.setImagePath(null);
	
		
		oks.setTitle("校园助手客户端");
		oks.setTitleUrl("http://www.campus-app.example/download/index.html");
	
		oks.setUrl("http://www.campus-app.example/download/index.html");
		
		oks.setText(getString(R.string.setting_share_app_body));

		String imageUrl="http://www.campus-app.example/images/ic_launcher3.png";
		oks.setImageUrl(imageUrl);
		

		oks.setSite(getString(R.string.app_name));
	
		
		oks.setSilent(true);
		
		oks.setShareFromQQAuthSupport(false);

		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		this.getResources().getString(R.string.app_name);
		
		oks.setInstallUrl("http://www.mob.com");

		oks.setExecuteUrl("kakaoTalkTest://starActivity");

		// Runs per chosen platform just before sending. The weibo platform and SMS get the body
		// text with the download link appended, and SMS also drops the image URL so the message is
		// plain text.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if(SinaWeibo.NAME.equals(platform.getName()))
				{
					paramsToShare.setText(getString(R.string.setting_share_app_body) + 
							"http://www.campus-app.example/download/index.html");
				}
				if(ShortMessage.NAME.equals(platform.getName()))
				{
					paramsToShare.setImageUrl(null);
					paramsToShare.setText(getString(R.string.setting_share_app_body) + 
							"http://www.campus-app.example/download/index.html");
				}
			}

		});

		// Each outcome becomes an MSG_ACTION_CCALLBACK message: arg1 holds the outcome code, arg2
		// the SDK action, and obj the Throwable or Platform. handler interprets them on the main
		// thread.
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int action, Throwable t) {
		
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = platform;
				handler.sendMessage(msg);
			}
			@Override
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 3;
				msg.arg2 = action;
				msg.obj = platform;
				handler.sendMessage(msg);
			}
		});

		// 启动分享
		oks.show(this);
	}
	
	/**
	 * Fetches share text for this school and opens the system chooser with a plain-text
	 * ACTION_SEND intent. A missing context value, or a message other than "success", falls back
	 * to the built-in body plus a fixed package link.
	 */
	private void getshareInfo() {		
		
		String urlString = UrlBase.CloudUrl+"/jsp/shareInfo/shareInter.action?schoolCode="+mSchoolCode;

		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
	
			@Override
			public void onSuccess(int statusCode, String content) {
				if (content != null&&!content.equals("")) {
					try {
							
						JSONObject jo=new JSONObject(content);
							if(jo.getString("message").equals("success")){
						
								String returnContent=jo.getString("context");
								if(returnContent!=null){
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_share_app_subject));
								try {
									// The server sends context URL-encoded. If decoding fails, the
									// raw encoded text is shared instead.
									returnContent=URLDecoder.decode(returnContent,"utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								intent.putExtra(Intent.EXTRA_TEXT,returnContent);
								startActivity(Intent.createChooser(intent, getString(R.string.setting_share_app_title)));
								}else{
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setType("text/plain");
									intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_share_app_subject));
									intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_share_app_body) + "http://203.0.113.10:18001/apk/app.apk");
									startActivity(Intent.createChooser(intent, getString(R.string.setting_share_app_title)));
								}
								
							}else{
								Intent intent = new Intent(Intent.ACTION_SEND);
								 intent.setType("text/plain");
						        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_share_app_subject));
						        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_share_app_body) + "http://203.0.113.10:18001/apk/app.apk");
						        startActivity(Intent.createChooser(intent, getString(R.string.setting_share_app_title)));
								// Error records are stored URL-encoded in UTF-8. A failure here is
								// caught by the outer catch and logged as well.
								ErrorInfoUtil.InsertErrorInfo(
										URLEncoder.encode("接口请求错误", "utf-8"),URLEncoder.encode("shareInter.action接口信息错误", "utf-8"));
							}
							
						
						
					} catch (Exception e) {
						// The full stack trace is captured as text and cut to its first 5000
						// characters before it is stored. For example, a 7200-character trace is
						// saved as characters 0 to 4999.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		        		e.printStackTrace(new PrintStream(baos)); 
		        		String exception = baos.toString();  
		        		if(exception.length() > 5000){
		        			exception = exception.substring(0, 5000);
		        		}
		        		ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);   
				
					}

				}

			}
	
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			
				
			}


			@Override
			public void onStart() {
				// 开始执行前
			
			}
	 

			@Override	
			public void onFinish() {
				// 全部完成
	
			}


		});
	}
   /**
    * Queries the client version list with systemType=0. A reply with msg "error" is logged and a
    * network-error toast shown. A reply with "success" compares the installed version with the
    * server's.
    */
   private void checkVersion(){

	   String urlString = UrlBase.CloudUrl + "/inter/clientVerion/findClientVersion.action?systemType=0";

	   mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
		   // 获取数据成功会调用这里

		   @Override
		   public void onSuccess(int statusCode, String content) {
			   if (content != null && !"".equals(content)) {
				   try {
					   JSONObject object = new JSONObject(content);
					   String msg = object.getString("msg");
					   if (msg.equals("error")) {
						   ErrorInfoUtil.InsertErrorInfo(
								   URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("findClientVersion.action接口信息错误", "utf-8"));
						   Toast.makeText(SetFragment.this, R.string.sys_network_error, Toast.LENGTH_SHORT).show();
					   } else if (msg.equals("success")) {
						   JSONArray jsarr = object.getJSONArray("items");
						   // Only the first item is examined, because break ends the loop after
						   // one pass. An empty items array shows nothing at all.
						   for (int i = 0; i < jsarr.length(); i++) {
							   JSONObject jo = jsarr.getJSONObject(i);
							   String version = jo.getString("versionID");
							   // The comparison is exact string equality. Installed "2.1.0"
							   // against server "2.1.0" gives the newest-version toast. Any
							   // difference, higher or lower, opens the update dialog.
							   if (version.equals(code)) {
								   Toast.makeText(SetFragment.this, getResources().getString(R.string.config_update_newest_version), Toast.LENGTH_SHORT).show();
							   } else {
								   String url = jo.getString("downloadURL");
								   String info = jo.getString("updateInfo");
								   // updateInfo arrives URL-encoded in UTF-8 and is decoded before
								   // it is split into lines.
								   info = URLDecoder.decode(info, "utf-8");
								   String forceupdate = jo.getString("isForceUpdate");
								   showDialog(version, forceupdate, info, url);

							   }
							   break;
						   }
					   }
				   } catch (Exception e) {
					   // A missing key or malformed JSON lands here and shows the generic error
					   // toast.
					   e.printStackTrace();
					   Toast.makeText(SetFragment.this, R.string.sys_error, Toast.LENGTH_SHORT).show();
				   }
			   }
		   }

		   @Override
		   public void onFailure(int statusCode, String content,
								 Throwable error) {
			   // Transport failures, including the 10-second timeout, show the network-error
			   // toast.
			   Toast.makeText(SetFragment.this, R.string.sys_network_error, Toast.LENGTH_SHORT).show();
		   }

		   public void onStart() {
			   // 开始执行前
		   }

		   public void onFinish() {
			   // 全部完成
		   }
	   });

   }
							
	/**
	 * Builds the update popup from the server fields. url is final because the confirm callback
	 * passes it to the download manager.
	 */
	private void showDialog(String version, String forceupdate, String info, final  String url) {
		dialog2 = new CommonDialog(SetFragment.this);
		dialog2.setOutsideTouchable(false);//设置点击popuWindow之外区域popuWindow不会消失
		dialog2.setTouchInterceptor(new View.OnTouchListener() {
        			
    			@Override
    			public boolean onTouch(View arg0, MotionEvent arg1) {
    				if(arg1.getAction()==MotionEvent.ACTION_OUTSIDE){
    				// 外部点击不关闭
    				}
    				return false;
    			}
    		});
		// Only the exact value "0" makes the dialog cancellable. Any other value, including "",
		// makes it non-cancellable.
		if(forceupdate.equals("0")){//可取消
			dialog2.setCancle(true);
		}else{//不可取消
			dialog2.setCancle(false);
		}
		/**
		 * 分割info
		 */
		if(info.contains("&&")){
			// split drops trailing empty strings. "a&&b&&c" gives three lines, "a&&" gives one
			// line, and five parts show only the first four. A bare "&&" yields an empty array, so
			// no line is set.
			String infos[]=info.split("&&");
				if(infos.length==1){
					dialog2.setLinVisible1(true);
					dialog2.setText1(infos[0]);
				}else if(infos.length==2){
					dialog2.setLinVisible1(true);
					dialog2.setText1(infos[0]);
					dialog2.setLinVisible2(true);
					dialog2.setText2(infos[1]);
				}else if(infos.length==3){
					dialog2.setLinVisible1(true);
					dialog2.setText1(infos[0]);
					dialog2.setLinVisible2(true);
					dialog2.setText2(infos[1]);
					dialog2.setLinVisible3(true);
					dialog2.setText3(infos[2]);
				}else if(infos.length>=4){
					dialog2.setLinVisible1(true);
					dialog2.setText1(infos[0]);
					dialog2.setLinVisible2(true);
					dialog2.setText2(infos[1]);
					dialog2.setLinVisible3(true);
					dialog2.setText3(infos[2]);
					dialog2.setLinVisible4(true);
					dialog2.setText4(infos[3]);
				}
			
		}else{
			// Text without the separator is shown whole on the first line.
			dialog2.setLinVisible1(true);
			dialog2.setText1(info);
		}
		
		
		dialog2.setListener(new CommonDialog.OnMyClickListener() {
			
			@Override
			public void confirmclick() {
				dialog2.dismiss();
				SharedPreferences.Editor editor=mUserInfo.edit();
				editor.putBoolean("isFirstRun", true).commit();
				editor.putBoolean("isFirstRuns", true).commit();
				Log.d("status","=========================>执行了");
				ZdUpdateManager updateManager=new ZdUpdateManager(SetFragment.this,url);
				updateManager.showDownloadDialog(SetFragment.this.getWindow().getDecorView());
			}
			@Override
			public void cancleclick() {
				dialog2.dismiss();
                Intent intent = new Intent(SetFragment.this, LoginActivity.class);
                intent.putExtra("login", false);
                startActivity(intent);
			}
		});
		dialog2.showAtLocation(SetFragment.this.getWindow().getDecorView(),  
				Gravity.CENTER, 0, 0);
	}


/**
 * Measures the cached image folder before anything is shown. A size of 0 gives a toast instead of
 * the dialog. Otherwise the dialog shows the formatted size in place of the {1} placeholder.
 */
public void clearCache() {
	LayoutInflater infalter = LayoutInflater.from(this);
	String text=getResources().getString(R.string.dialog_clear_cache_capcity);

	final CoustomDialog dialog=new CoustomDialog(this);
	// Cache location is the ZSDX2/images folder under the external storage root. Both measuring
	// and deleting use this path.
	final String cachePath = Environment.getExternalStorageDirectory()+ "/ZSDX2/images";
	final long imgSize = FileAccess.GetPathLength(cachePath);
	Log.d("MTAG",imgSize+"缓存的文件长度为");
	text=text.replace("{1}", FileAccess.GetFileSize(imgSize));
	dialog.setMessage(text);
	dialog.setTitle("清除缓存");
	dialog.setPositiveButtonText("确认");
	dialog.setNegativeButtonText("取消");
	if(imgSize == 0){
		Toast.makeText(this, R.string.cachesize, Toast.LENGTH_SHORT).show();
	}else{
		dialog.showAtLocation(SetFragment.this.getWindow().getDecorView(),  
				Gravity.CENTER, 0, 0);
	}
	// The listener is attached after showAtLocation, but a tap can only be handled after this
	// method returns on the main thread, so it is always in place first.
	dialog.setListener(new CoustomDialog.OnMyClickListener() {
			
			@Override
			public void confirmclick() {
				try {
					
					// On success or on any exception the dialog is dismissed. Only the toast
					// differs: success text or the generic error.
					FileAccess.DeleteFile(cachePath);
					Toast.makeText(SetFragment.this, R.string.config_clear_cache_succ, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} catch (Exception e) {
					Log.d("clear_cache",e.getMessage());
					Toast.makeText(SetFragment.this, R.string.sys_error, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
	
			}
			@Override
			public void cancleclick() {
				dialog.dismiss();
			}
		});
	
    }

	
	/**
	 * onStart and onStop only call the superclass and add no behaviour.
	 */
	@Override
	public void onStart() {
	
		super.onStart();
	}
	
	@Override
	public void onStop() {
	
		super.onStop();
	}
	
}
