/*
 * Hosts four tab pages inside an ActivityGroup, and each page is an embedded activity that
 * receives the forum id, the returned user id and the school code as extras. onCreate reads those
 * values from the launching intent and the "userinfo" preferences, then init builds the tabs. Each
 * tab switch reconfigures the shared title button, and selecting the first tab fetches the user's
 * wealth value over HTTP to show on that button. tabHost and btn_right are static so other code
 * can reach them, and onDestroy clears them only while they still belong to this instance. The
 * options menu logs out by blanking stored credentials, or deletes a save directory.
 */
package com.hx.zsdx;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.IndividualInfor;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class StudyTabActivity extends ActivityGroup implements TabHost.OnTabChangeListener{
	public static TabHost tabHost;
	public static Button btn_right;

	private TextView titleView;
	private Drawable integralIcon;
	private String forumName;
	/**
	 * Last wealth value received from the server, shown on the first tab's button; stays 0 until a
	 * successful response arrives.
	 */
	private int MIValue;
	// 用户Id
	private String returnUserId;
	private String schoolId;
	private IndividualInfor mIndividualInfor;
	private CustomProgressDialog mProgressDialog;
	
	private final int ITEM_ID = 500;
	private final int ITEM_ID1 = 501;
	/**
	 * Responses of 10 characters or fewer are skipped without JSON parsing.
	 */
	private static final int RETURN_LEN = 10;
	/**
	 * tabStr, icons and activityClass are parallel arrays indexed by tab position; the loop in
	 * init is bounded by tabStr.length, so all three must keep the same length.
	 */
	private int[] tabStr = { R.string.studytab_home, R.string.studytab_upload,R.string.studytab_want,R.string.studytab_mine };
	private int[] icons = {R.drawable.study_btn1_bg,R.drawable.study_btn2_bg, R.drawable.study_btn3_bg, R.drawable.study_btn4_bg };
	private Class<?>[] activityClass = { StudyHomeActivity.class,PostStudyActivity.class,WantStudyActivity.class, StudyMineActivity.class };

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.studytab);
		 // Installs title_layout, which holds the title_tv and title_seting_btn views that init
		 // and onTabChanged look up and restyle.
		 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);

		 Intent intent = getIntent();
		 forumName = intent.getStringExtra("categoryID");
		 returnUserId = intent.getStringExtra("uReturnId");
		
		 SharedPreferences sp = getSharedPreferences("userinfo",MODE_PRIVATE);
         schoolId = sp.getString("user_schoolCode", "");
		 // Bounds are set once here because setCompoundDrawables draws nothing for a drawable
		 // without bounds; onTabChanged reuses this icon.
		 integralIcon = getResources().getDrawable(R.drawable.cz);
		 integralIcon.setBounds(0, 0,
				 integralIcon.getMinimumWidth(),
				 integralIcon.getMinimumHeight());
		 
		 init();
	 }

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // A newer instance may already have replaced the static fields, so they are cleared only
		 // if they still hold this instance's views.
		 if (tabHost != null && tabHost.getContext() == this) {
			 tabHost = null;
		 }
		 if (btn_right != null && btn_right.getContext() == this) {
			 btn_right = null;
		 }
	 }

	 private void init() {
		 titleView = (TextView) findViewById(R.id.title_tv);
		 btn_right = (Button) findViewById(R.id.title_seting_btn);
		 btn_right.setVisibility(View.VISIBLE);
		 
		 tabHost = (TabHost) findViewById(R.id.tabhost);
		 // Setup with the local activity manager is what lets each tab's content be an Intent that
		 // starts an embedded activity.
		 tabHost.setup(this.getLocalActivityManager());
		 tabHost.setOnTabChangedListener(this);
			
		 // Each tab gets its label as the tag, an icon indicator from createView, and an intent
		 // carrying the same three extras.
		 for (int i = 0; i < tabStr.length; i++) {
			 TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(tabStr[i]));
			 tabSpec.setIndicator(createView(i));
			 Intent intent = new Intent(this,activityClass[i]);
			 intent.putExtra("categoryID", forumName);
			 intent.putExtra("uReturnId", returnUserId);
			 intent.putExtra("schoolId", schoolId);
			 tabSpec.setContent(intent);
			 tabHost.addTab(tabSpec);
		 }
		 tabHost.setCurrentTab(0);
	 }
	 
	 private View createView(int i) {
		 TextView tView = (TextView) getLayoutInflater().inflate(R.layout.studytab_indicator, null);
		 tView.setText(tabStr[i]);
		 Drawable drawable = getResources().getDrawable(icons[i]);
		 drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		 // The icon goes in the top slot, above the label text.
		 tView.setCompoundDrawables(null, drawable, null, null);
		 return tView;
	 }

	 @Override
	 public void onTabChanged(String tabId) {
		 // First tab: the button becomes a wealth display with the icon and no margins, the title
		 // is padded with spaces, and the value is refreshed from the server.
		 if(tabHost.getCurrentTab() == 0){ 
			 btn_right.setVisibility(View.VISIBLE);
			 btn_right.setBackgroundResource(R.drawable.tips_bg);
			 btn_right.setPadding(15, 0, 0, 0);
			 btn_right.setText("财富值："+ MIValue + "米");
			 btn_right.setCompoundDrawables(integralIcon, null, null, null);
			 RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btn_right.getLayoutParams();
			 lParams.setMargins(0, 0, 0, 0);
			 titleView.setText(this.getString(R.string.knowCloud)+ "               ");
			 doIntegralTask();
		 }else if(tabHost.getCurrentTab() == 1){ 
			 showRight(tabId); 
		 }else if(tabHost.getCurrentTab() == 2){ 
			 showRight(tabId); 
		 }else{ 
			 btn_right.setVisibility(View.GONE);
			 titleView.setText(tabId); 
		 }
	}
	
	private void doIntegralTask() {
		boolean netOk = NetHelper.networkIsAvailable(this);
		if (netOk) {
			String urlExtra = Constants.URL_INTEGRAL;
			// The shared score is reset before the request, so it remains 0 unless a success
			// response sets it.
			Constants.integralScore = 0;			
			try {
				// The {userId} placeholder is replaced with the UTF-8 URL-encoded id; a null id
				// makes encode throw, the outer catch swallows it, and no request is sent.
				urlExtra = urlExtra.replace("{userId}",URLEncoder.encode(returnUserId, "UTF-8"));
				Log.d("获取积分", "------------------------->" + urlExtra);
				AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
				// Request timeout in milliseconds (10 seconds).
				abHttpUtil.setTimeout(10000);
				abHttpUtil.get(urlExtra,
												new AbStringHttpResponseListener() {
													@Override
													public void onSuccess(int statusCode,String content) {
														Log.d("积分返回","------------------------->" + content);
														try {
															if (content.length() > RETURN_LEN) {
																JSONObject object = new JSONObject(content);
																// Only a msg of "S000" (case-insensitive) counts as
																// success; other replies leave the fields unchanged.
																if ("S000".equalsIgnoreCase(object.getString("msg"))) {
																	Constants.integralScore = object.getInt("integralScore");
																	mIndividualInfor = new IndividualInfor();
																	// A missing or non-integer MIValue is ignored here
																	// so the name and head path are still read.
																	try {
																		mIndividualInfor.setMIValue(object.getInt("MIValue"));
																	} catch (Exception e) {
																	}
																	String name = object.getString("webUser");
																	// The server's literal "null" text is shown as an
																	// empty nickname.
																	if (name == null|| "null".equals(name)) {
																		name = "";
																	}
																	mIndividualInfor.setNickname(name);
																	mIndividualInfor.setHeadpath(UrlBase.CloudUrl+ object.getString("webUserHead"));
																	if (mIndividualInfor != null) {
																		MIValue = mIndividualInfor.getMIValue();
																		// The button text changes only while the first tab
																		// is selected, because the other tabs reuse the same
																		// button for other labels.
																		if (tabHost.getCurrentTab() == 0) {
																			btn_right.setText("财富值：" + MIValue + "米");
																		}
																	}
																}
															}
														} catch (Exception e) {
														}
													}
													
													@Override
													public void onStart() {
														// A new progress dialog is shown when the request
														// starts and dismissed when it finishes, whatever
														// the outcome.
														startProgress();
													}
													
													@Override
													public void onFinish() {
														stopProgress();
													}
													
													@Override
													public void onFailure(int statusCode, String content,Throwable error) {
													}
												});
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(this, R.string.sys_network_error,Toast.LENGTH_SHORT).show();
		}
}
	
	/**
	 * Turns the shared button into a "完成" button with no icon and a 20-pixel right margin, and
	 * shows the tab tag as the title.
	 */
	protected void showRight(String tabId) {
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.bg_btb);
		btn_right.setPadding(0, 0, 0, 0);
		btn_right.setText("完成");
		btn_right.setCompoundDrawables(null, null, null, null);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btn_right.getLayoutParams();
		lParams.setMargins(0, 0, 20, 0);
		titleView.setText(tabId); 
	}
	
	/**
	 * Closes this activity group when the title bar's back button is clicked.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
	case R.id.title_back_btn:
		finish();
		break;
		}
	}

		
	public interface StudyTabActivityImp {
		void rightBtn();
	}
		
	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			menu.add(0, ITEM_ID, 0, R.string.logout);
			menu.add(0, ITEM_ID1, 1, R.string.cleardata);
			
			return super.onCreateOptionsMenu(menu);
		}
	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == ITEM_ID) {
				// Credentials are kept in a preference file named by the school code, not in
				// "userinfo"; blanking them and opening the login screen logs the user out.
				SharedPreferences sp = getSharedPreferences(schoolId,Context.MODE_PRIVATE);
				SharedPreferences.Editor et = sp.edit();
				et.putString("userId", "");
				et.putString("pwd", "");
				et.putString("uReturnId", "");
				et.commit();
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtra("categoryID", forumName);
				i.putExtra("schoolId", schoolId);
				startActivity(i);
				finish();
			} else if (item.getItemId() == ITEM_ID1) {
				// Deletes the directory at Constants.FILE_SAVEDIR; the menu stays open to further
				// choices.
				FileUtil.DeleteFile(Constants.FILE_SAVEDIR);
			}
			return super.onOptionsItemSelected(item);
		}
		
		private void startProgress() {
			mProgressDialog = new CustomProgressDialog(this);
			mProgressDialog.show();
		}
		
		private void stopProgress() {
			// Guarded because finish can run without a prior start, when mProgressDialog is still
			// null.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	
}
