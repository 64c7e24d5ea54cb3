/*
 * Lets the user choose up to four apps for a personal "my apps" strip from server-provided
 * catalogues, and launches any app that is tapped. onCreate reads the "userinfo" preferences and
 * builds five grids, each with a HomeAddappAdapter. getAllAppTask then fetches one JSON payload,
 * turns it into the my-apps list and four catalogue lists, marks the catalogue entries already
 * chosen, and snapshots every list into a copy list. In edit mode the badge clicks go to
 * updateView, which changes only the copy lists; "完成" posts copymyAppList through saveMyApps, and
 * leaving edit mode through the back controls calls cancelEdit and rebinds the original lists.
 * Outside edit mode a tap goes to openBaseApp or shortClickApp, which open web pages, local files,
 * installed packages, downloads, or forum login flows.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;
import com.hx.zsdx.view.MyGridView;
import com.ralviria.push.activity.PushLoginActivity;
import com.zendetro.ubap.UbapAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAddappActivity_backup extends BaseActivity {
	public static final String TAG = HomeAddappActivity_backup.class
			.getSimpleName();
	/**
	 * Set to this activity in onCreate and used as the Context for intents, toasts and
	 * UpdateManager; it is null before onCreate runs.
	 */
	private Activity activity;
	private SharedPreferences mUserInfo = null;
	private String mSchoolCode = null;
	private TextView mRighTextView = null;
	private CustomProgressDialog mProgressDialog = null;


	/**
	 * Lists built once by getAllAppTask that hold the state before any edit: the user's saved apps
	 * plus the base, esurfing, school and composite catalogues.
	 */
	private ArrayList<AppInfos> myAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> baseAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> esurfingAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> schoolAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> zhAppList = new ArrayList<AppInfos>();

	/**
	 * Working lists changed during edit mode. They are filled with addAll from the originals, so
	 * they hold the same AppInfos objects, and setState on a copy entry also changes the entry in
	 * the original list.
	 */
	private ArrayList<AppInfos> copymyAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> copybaseAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> copyesurfingAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> copyschoolAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> copyzhAppList = new ArrayList<AppInfos>();

	private TextView righttext;
	private MyGridView myAppGv, baseAppGv, stuAppGv, tyAppGv, zhAppGv;
	/**
	 * The constructor argument becomes gvType: 0 for my apps, 1 base, 2 esurfing (tyAdapter), 3
	 * school, 4 composite. These match the appType codes "1" to "4" that updateView uses to pick a
	 * copy list.
	 */
	private HomeAddappAdapter myAppAdapter, baseAdapter, stuAdapter, tyAdapter,
			zhAdapter;
	private LinearLayout ll_stu, ll_zh;

	private Boolean isShowDel = false;
	/**
	 * Created only in shortClickApp; appLog, logind, logForum and checkIsReturnOk read or write
	 * it, so they depend on shortClickApp having run first in this activity.
	 */
	private HXCookie mHxCookie = null;
	private SharedPreferences mPref = null;
	/**
	 * Written by checkIsReturnOk from the forum response and read by doSelectOperation to choose
	 * the next screen.
	 */
	private String mRetrunUId = null;
	private String mNickName = null;
	private String mUserId = null;
	private String mReturnId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UbapAgent.loadProperties(this);
		UbapAgent.updateOnlineConfig(this);
		setContentView(R.layout.home_add_app);

		mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mSchoolCode = mUserInfo.getString("user_schoolCode", "");
		activity = this;
		initView();
		// The load must start after initView because its response callbacks call setData on the
		// adapters that initView creates.
		getAllAppTask();
	}

	public void initView() {

		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) this.findViewById(R.id.img_back);
		LinearLayout btn_right = (LinearLayout) findViewById(R.id.rightbtn);
		righttext = (TextView) findViewById(R.id.righttext);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("更多");
		img_back.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pic_back));

		// The label on righttext serves as the edit-mode flag. While it reads "完成" (done), back
		// cancels the edit instead of leaving: cancelEdit restores selection flags, each adapter
		// is rebound to its original list, and the badges are hidden.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {

				if (righttext.getText().equals("完成")) {
					cancelEdit();
					righttext.setText("编辑");
					myAppAdapter.setData(myAppList);
					myAppAdapter.setIsShowDelete(false);
					baseAdapter.setData(baseAppList);
					baseAdapter.setIsShowDelete(false);
					stuAdapter.setData(schoolAppList);
					stuAdapter.setIsShowDelete(false);
					zhAdapter.setData(zhAppList);
					zhAdapter.setIsShowDelete(false);
					tyAdapter.setData(esurfingAppList);
					tyAdapter.setIsShowDelete(false);
				}

				else {
					finish();
				}

			}
		});

		// The back icon repeats the back-button logic so that a tap on either one behaves the same
		// in edit mode.
		img_back.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {

				if (righttext.getText().equals("完成")) {
					cancelEdit();
					righttext.setText("编辑");
					myAppAdapter.setData(myAppList);
					myAppAdapter.setIsShowDelete(false);
					baseAdapter.setData(baseAppList);
					baseAdapter.setIsShowDelete(false);
					stuAdapter.setData(schoolAppList);
					stuAdapter.setIsShowDelete(false);
					zhAdapter.setData(zhAppList);
					zhAdapter.setIsShowDelete(false);
					tyAdapter.setData(esurfingAppList);
					tyAdapter.setIsShowDelete(false);
				} else {
					finish();
				}

			}
		});

		btn_right.setVisibility(View.VISIBLE);
		righttext.setText("编辑");
		// The same label toggles edit mode. Pressing "完成" only starts the save, and the label
		// stays unchanged until the save succeeds and finishes the activity. Otherwise all five
		// grids show their badges and the label switches to "完成".
		righttext.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {

				if (righttext.getText().equals("完成")) {
					saveMyApps();
				} else {
					isShowDel = true;
					myAppAdapter.setIsShowDelete(true);
					baseAdapter.setIsShowDelete(true);
					stuAdapter.setIsShowDelete(true);
					zhAdapter.setIsShowDelete(true);
					tyAdapter.setIsShowDelete(true);
					righttext.setText("完成");
				}

			}
		});

		ll_stu = (LinearLayout) this.findViewById(R.id.ll_stu);

		ll_zh = (LinearLayout) this.findViewById(R.id.ll_zh);

		myAppGv = (MyGridView) this.findViewById(R.id.my_app_gridview);

		baseAppGv = (MyGridView) this.findViewById(R.id.base_app_gridview);

		stuAppGv = (MyGridView) this.findViewById(R.id.stu_app_gridview);

		zhAppGv = (MyGridView) this.findViewById(R.id.zh_app_gridview);

		tyAppGv = (MyGridView) this.findViewById(R.id.tianyi_app_gridview);

		myAppAdapter = new HomeAddappAdapter(0);
		baseAdapter = new HomeAddappAdapter(1);
		stuAdapter = new HomeAddappAdapter(3);
		zhAdapter = new HomeAddappAdapter(4);
		tyAdapter = new HomeAddappAdapter(2);

		myAppGv.setAdapter(myAppAdapter);

		baseAppGv.setAdapter(baseAdapter);
		stuAppGv.setAdapter(stuAdapter);
		zhAppGv.setAdapter(zhAdapter);
		tyAppGv.setAdapter(tyAdapter);

	}

	// 取消编辑：我的应用和勾选恢复为编辑前的状态
	private void cancelEdit() {
		// The copies share objects with the originals, so this rebuilds copymyAppList from
		// myAppList and recomputes every catalogue flag by apk name. For example, if myAppList
		// holds "A" and "B" was added during the edit, B's flag is reset to false and A's stays
		// true.
		copymyAppList.clear();
		copymyAppList.addAll(myAppList);
		ArrayList<AppInfos> all = new ArrayList<AppInfos>(baseAppList);
		all.addAll(esurfingAppList);
		all.addAll(schoolAppList);
		all.addAll(zhAppList);
		for (AppInfos app : all) {
			app.setState(false);
			for (AppInfos mine : myAppList) {
				if (mine.getApkName().equals(app.getApkName())) {
					app.setState(true);
				}
			}
		}
	}

	private void saveMyApps() {
		// Sends the token and a JSON array of {appId, type}, one element per entry in
		// copymyAppList, in the order the entries are listed.
		String token = mUserInfo.getString("token", "");

		AbRequestParams params = new AbRequestParams();
		params.put("token", token);

		JSONArray jsonArr = new JSONArray();
		for (int i = 0; i < copymyAppList.size(); i++) {
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("appId", copymyAppList.get(i).getApkId());
				// composite apps ("4") are stored as school apps ("3")
				if (copymyAppList.get(i).getAppType().equals("4")) {
					jsonParams.put("type", "3");
				} else {
					jsonParams.put("type", copymyAppList.get(i).getAppType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArr.put(jsonParams);
		}
		params.put("jsonStr", jsonArr.toString());
		String urlString = UrlBase.CloudUrl + "/editMyApps.action";
		mAbHttpUtil.post(urlString, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (content != null && !content.trim().equals("")) {

					try {
						JSONObject JSONObj = new JSONObject(content);
						String MSR_MSGCODE = JSONObj.getString("TSR_MSGCODE");

						// "S000" is the only success code. The new list is broadcast under the
						// action "com.hx.zsdx.update" with the extra "homeapplist", and the
						// activity closes. Any other code only shows a toast and leaves edit mode
						// active.
						if (MSR_MSGCODE.equals("S000")) {

							Intent intent = new Intent(
									"com.hx.zsdx.update");
							intent.putExtra("homeapplist", copymyAppList);
							sendBroadcast(intent);
							finish();
							overridePendingTransition(R.anim.slide_up_in,
									R.anim.slide_down_out);
							ToastUtil.showToast(HomeAddappActivity_backup.this, "保存成功");
							finish();
						} else {
							ToastUtil.showToast(HomeAddappActivity_backup.this, "保存失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// An empty response body is treated as a failure and also leaves edit mode,
					// the same as the back button does. A transport failure (onFailure) only shows
					// a toast, so edit mode stays open.
					ToastUtil.showToast(HomeAddappActivity_backup.this, "保存失败");
					cancelEdit();
					righttext.setText("编辑");
					myAppAdapter.setData(myAppList);
					myAppAdapter.setIsShowDelete(false);
					baseAdapter.setData(baseAppList);
					baseAdapter.setIsShowDelete(false);
					stuAdapter.setData(schoolAppList);
					stuAdapter.setIsShowDelete(false);
					zhAdapter.setData(zhAppList);
					zhAdapter.setIsShowDelete(false);
					tyAdapter.setData(esurfingAppList);
					tyAdapter.setIsShowDelete(false);
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				ToastUtil.showToast(HomeAddappActivity_backup.this, "保存失败");
			}

			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// This handler ignores edit mode: the first back press returns RESULT_OK with an intent
		// that names MainActivity and closes the screen, so any unsaved changes in the copy lists
		// are dropped.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent homeIntent = new Intent(this, MainActivity.class);

			setResult(RESULT_OK, homeIntent);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

	private void getAllAppTask() {

		String token = mUserInfo.getString("token", "");
		// The token goes in the query string. The progress dialog opens in onStart and is
		// dismissed in onFinish whether the request succeeds or fails.
		String urlString = UrlBase.CloudUrl
				+ "/getAllApplication.action?token=" + token;

		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}

			@Override
			public void onStart() {


				startProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (content != null && !content.trim().equals("")) {
					try {

						// getJSONArray throws if any of these six keys is missing. The whole block
						// then jumps to the catch, which leaves the lists filled only up to that
						// point and skips the copy snapshots at the end.
						JSONObject jsonObject = new JSONObject(content);
						JSONArray jsonArray = jsonObject
								.getJSONArray("MyBaseInfo");

						JSONArray myEsurfingJsonArray = jsonObject
								.getJSONArray("MyEsurfingInfo");

						JSONArray mySchoolAPPJsonArray = jsonObject
								.getJSONArray("MySchoolAPPInfo");

						JSONArray alljsonArray = jsonObject
								.getJSONArray("AllBaseInfo");

						JSONArray allEsurfingJsonArray = jsonObject
								.getJSONArray("AllEsurfingInfo");

						JSONArray allSchoolAPPJsonArray = jsonObject
								.getJSONArray("AllSchoolAPPInfo");

						// My apps are joined in the order base (1), esurfing (2), school (3). A
						// null from convertgroupString, which signals a parse error in that array,
						// is skipped, so the other arrays still load.
						if (jsonArray.length() > 0) {
							ArrayList<AppInfos> tmpList = convertgroupString(
									jsonArray, 1);
							if (tmpList != null) {
								myAppList.addAll(tmpList);
							}
						}

						if (myEsurfingJsonArray.length() > 0) {
							ArrayList<AppInfos> tmpList = convertgroupString(
									myEsurfingJsonArray, 2);
							if (tmpList != null) {
								myAppList.addAll(tmpList);
							}
						}
						if (mySchoolAPPJsonArray.length() > 0) {
							ArrayList<AppInfos> tmpList = convertgroupString(
									mySchoolAPPJsonArray, 3);
							if (tmpList != null) {
								myAppList.addAll(tmpList);
							}
						}

						myAppAdapter.setData(myAppList);
						myAppAdapter.notifyDataSetChanged();

						if (alljsonArray.length() > 0) {
							ArrayList<AppInfos> tmpList = convertgroupString(
									alljsonArray, 1);
							if (tmpList != null) {
								baseAppList.addAll(tmpList);
							}
						}

						// Catalogue entries are matched to my apps by apk name, not by id, so
						// every catalogue entry that shares a chosen app's name is marked as
						// selected.
						for (int i = 0; i < myAppList.size(); i++) {
							for (int j = 0; j < baseAppList.size(); j++) {
								if (myAppList.get(i).getApkName()
										.equals(baseAppList.get(j).getApkName())) {
									baseAppList.get(j).setState(true);
								}
							}
						}
						baseAdapter.setData(baseAppList);
						baseAdapter.notifyDataSetChanged();

						if (allEsurfingJsonArray.length() > 0) {
							ArrayList<AppInfos> tmpList = convertgroupString(
									allEsurfingJsonArray, 2);
							if (tmpList != null) {
								esurfingAppList.addAll(tmpList);
							}
						}

						for (int i = 0; i < myAppList.size(); i++) {
							for (int j = 0; j < esurfingAppList.size(); j++) {
								if (myAppList.get(i).getApkName()
										.equals(esurfingAppList.get(j)
												.getApkName())) {
									esurfingAppList.get(j).setState(true);
								}
							}
						}
						tyAdapter.setData(esurfingAppList);
						tyAdapter.notifyDataSetChanged();


						// School apps are parsed here rather than in convertgroupString because
						// their names may carry a "group|name" prefix and each one has to be
						// sorted into either the school list or the composite list. Example:
						// "Office|Mail_2" gives group "Office" and apk name "Mail". Unlike
						// convertgroupString, no entry is dropped for an empty URL, and a missing
						// "code" becomes "" through optString.
						for (int i = 0; i < allSchoolAPPJsonArray.length(); i++) {

							JSONObject appJson = (JSONObject) allSchoolAPPJsonArray
									.opt(i);

							AppInfos app = new AppInfos();
							app.setApkId(appJson.getString("id"));

							String apkName = appJson.getString("name");
							if (apkName.contains("|")) {

								String[] name = apkName.split("\\|");
								String groupName = name[0];
								app.setGroupName(groupName);

								String appName = name[1];
								if (appName.contains("_")) {
									String AppName = appName.split("_")[0];

									app.setApkName(AppName);
								} else {
									app.setApkName(appName);
								}
							} else {
								if (apkName.contains("_")) {
									String AppName = apkName.split("_")[0];
									app.setApkName(AppName);
								} else {
									app.setApkName(apkName);
								}

							}
							app.setApkIcon(appJson.getString("applicationIcon"));
							app.setApkUrl(appJson.getString("applicationUrl"));
							app.setUrltype(appJson.getString("urlType"));
							app.setCode(appJson.optString("code"));

							if (app.getUrltype().equals("1")) {
								app.setAppFile(appJson.getString("packageName"));
							}

							if (app.getUrltype().equals("4")
									|| app.getUrltype().equals("5")) {
								app.setLink(appJson.getString("linkUrl"));
							}

							app.setType(appJson.getString("appType"));
							app.setSpecial(appJson.getString("special"));

							app.setIsTel(appJson.getString("isTel"));

							String isHidePic = appJson.getString("isHidePic");
							if (isHidePic.equals("Y")) {
								app.setLoginPath(appJson.getString("kindName"));
							} else {
								app.setLoginPath("");
							}

							// An app counts as composite ("4") only when its groupCode is empty
							// and its groupName is exactly "综合应用"; every other app is a school app
							// ("3").
							if (TextUtils
									.isEmpty(appJson.getString("groupCode"))
									&& appJson.getString("groupName").equals(
											"综合应用")) {
								app.setAppType("4");
								zhAppList.add(app);
							} else {
								app.setAppType("3");
								schoolAppList.add(app);
							}
						}

						for (int i = 0; i < myAppList.size(); i++) {
							for (int j = 0; j < schoolAppList.size(); j++) {
								if (myAppList.get(i).getApkName()
										.equals(schoolAppList.get(j)
												.getApkName())) {
									schoolAppList.get(j).setState(true);
								}
							}
						}
						for (int i = 0; i < myAppList.size(); i++) {
							for (int j = 0; j < zhAppList.size(); j++) {
								if (myAppList.get(i).getApkName()
										.equals(zhAppList.get(j).getApkName())) {
									zhAppList.get(j).setState(true);
								}
							}
						}

						stuAdapter.setData(schoolAppList);
						stuAdapter.notifyDataSetChanged();
						zhAdapter.setData(zhAppList);
						zhAdapter.notifyDataSetChanged();
						// The school and composite sections are hidden when their lists are empty.
						ll_stu.setVisibility(schoolAppList.isEmpty() ? View.GONE : View.VISIBLE);
						ll_zh.setVisibility(zhAppList.isEmpty() ? View.GONE : View.VISIBLE);

						// The copy lists are filled only after all the flags are set, so the
						// editing work starts from the loaded selection.
						copymyAppList.addAll(myAppList);
						copybaseAppList.addAll(baseAppList);
						copyesurfingAppList.addAll(esurfingAppList);
						copyschoolAppList.addAll(schoolAppList);
						copyzhAppList.addAll(zhAppList);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				stopProgressDialog();
			}

		});

	}

	/**
	 * Turns one JSON array into AppInfos objects. The type argument (1 base, 2 esurfing, 3 school)
	 * becomes appType, and type 3 applies the same composite rule as getAllAppTask. The apk name
	 * is cut at the first "_", so "Mail_2" becomes "Mail".
	 */
	private ArrayList<AppInfos> convertgroupString(JSONArray mySchoolAPPJsonArray, int type) {

		ArrayList<AppInfos> tmplistApp = new ArrayList<AppInfos>();
		JSONArray jsonArray = mySchoolAPPJsonArray;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject appJson = (JSONObject) jsonArray.opt(i);
				AppInfos app = new AppInfos();
				app.setApkId(appJson.getString("id"));

				String apkName = appJson.getString("name");
				if (apkName.contains("_")) {
					String AppName = apkName.split("_")[0];
					apkName = AppName;
					app.setApkName(AppName);
				} else {
					app.setApkName(appJson.getString("name"));
				}

				app.setApkIcon(appJson.getString("applicationIcon"));

				app.setCode(appJson.getString("code"));

				app.setUrltype(appJson.getString("urlType"));

				app.setApkUrl(appJson.getString("applicationUrl"));

				if (app.getUrltype().equals("1")) {
					app.setAppFile(appJson.getString("packageName"));
				}

				if (app.getUrltype().equals("4")
						|| app.getUrltype().equals("5")) {
					app.setLink(appJson.getString("linkUrl"));
				}

				app.setType(appJson.getString("appType"));
				app.setSpecial(appJson.getString("special"));

				app.setIsTel(appJson.getString("isTel"));

				String isHidePic = appJson.getString("isHidePic");

				if (isHidePic.equals("Y")) {
					app.setLoginPath(appJson.getString("kindName"));
				} else {
					app.setLoginPath("");
				}

				if (type == 1) {
					app.setAppType("1");
				} else if (type == 2) {
					app.setAppType("2");
				} else if (type == 3) {
					if (TextUtils.isEmpty(appJson.getString("groupCode"))
							&& appJson.getString("groupName").equals("综合应用")) {
						app.setAppType("4");
					} else {
						app.setAppType("3");
					}
				}

				// Filters the entries: urlType "4" is kept only when linkUrl is non-empty, urlType
				// "1" only when applicationUrl is non-empty, and every other urlType is always
				// kept.
				if ("4".equals(appJson.getString("urlType"))) {
					if (!appJson.getString("linkUrl").equals("")) {
						tmplistApp.add(app);
					}

				} else if ("1".equals(appJson.getString("urlType"))) {
					if (!appJson.getString("applicationUrl").equals("")) {
						tmplistApp.add(app);
					}
				} else {
					tmplistApp.add(app);
				}
			}
		} catch (JSONException e) {
			// A missing key in any single element throws, and the whole array then returns as
			// null. The stack trace, cut to 5000 characters, is stored through ErrorInfoUtil.
			e.printStackTrace();

			tmplistApp = null;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			String exception = baos.toString();
			if (exception.length() > 5000) {
				exception = exception.substring(0, 5000);
			}
			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
		}

		return tmplistApp;

	}

	/**
	 * Used for apps whose type is empty. "zb" and "xxs" open native screens. urlType "5" opens the
	 * URL with the token appended. urlType "3" opens a local file under
	 * Constants.DOWNLOAD/basepath with the session values in the query. Any other urlType does
	 * nothing.
	 */
	private void openBaseApp(AppInfos appInfos) {

		String token = mUserInfo.getString("token", "");
		String basepath = mUserInfo.getString("basepath", "");
		String area = mUserInfo.getString("area", "");
		String schoolSap = mUserInfo.getString("schoolSap", "");
		String userSchool = mUserInfo.getString("userschool", "");

		if ("zb".equals(appInfos.getSpecial())) {
			Intent intent = new Intent(this, AroundActivity.class);
			startActivity(intent);
		} else if ("xxs".equals(appInfos.getSpecial())) {
			Intent intent = new Intent(this, SchoolChatList.class);
			startActivity(intent);

		} else if ("5".equals(appInfos.getUrltype())) {

			String url = appInfos.getApkUrl();

			url += url.contains("?") ? "&token=" + token : "?token=" + token;
			Intent intent = new Intent(this, HWebActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("", 1);
			startActivity(intent);
		} else if ("3".equals(appInfos.getUrltype())) {
			String code = appInfos.getApkUrl();

			String urls = "file://" + Constants.DOWNLOAD + "/" + basepath + code;

			urls += "?token=" + token + "&AREA=" + area + "&sc=" + userSchool
					+ "&sp=" + schoolSap;

			Intent intent = new Intent(this, HWebActivity.class);
			intent.putExtra("URL", urls);
			intent.putExtra("", 1);
			startActivity(intent);
		}
	}

	/**
	 * Applies one badge click to the copy lists. type 0 removes the item at position from my apps
	 * and clears the flag on the catalogue entry with the same name, using appType to choose the
	 * catalogue. Any other type adds the app and flags the catalogue entry at position. Before the
	 * first edit, the catalogue grids still show the original lists, and the copies hold the same
	 * objects in the same order, so the position from the grid is a valid index into the copy
	 * list.
	 */
	protected void updateView(int type, int position, AppInfos appInfos) {

		if (type == 0) {

			copymyAppList.remove(position);
			myAppAdapter.setIsShowDelete(true);
			myAppAdapter.setData(copymyAppList);
			myAppAdapter.notifyDataSetChanged();

			if (appInfos.getAppType().equals("1")) {
				for (int i = 0; i < copybaseAppList.size(); i++) {
					if (appInfos.getApkName().equals(
							copybaseAppList.get(i).getApkName())) {
						copybaseAppList.get(i).setState(false);
						baseAdapter.setData(copybaseAppList);
						baseAdapter.notifyDataSetChanged();
					}
				}
			} else if (appInfos.getAppType().equals("2")) {
				for (int i = 0; i < copyesurfingAppList.size(); i++) {
					if (appInfos.getApkName().equals(
							copyesurfingAppList.get(i).getApkName())) {
						copyesurfingAppList.get(i).setState(false);
						tyAdapter.setData(copyesurfingAppList);
						tyAdapter.notifyDataSetChanged();
					}
				}
			} else if (appInfos.getAppType().equals("3")) {
				for (int i = 0; i < copyschoolAppList.size(); i++) {
					if (appInfos.getApkName().equals(
							copyschoolAppList.get(i).getApkName())) {
						copyschoolAppList.get(i).setState(false);
						stuAdapter.setData(copyschoolAppList);
						stuAdapter.notifyDataSetChanged();
					}
				}
			} else if (appInfos.getAppType().equals("4")) {
				for (int i = 0; i < copyzhAppList.size(); i++) {
					if (appInfos.getApkName().equals(
							copyzhAppList.get(i).getApkName())) {
						copyzhAppList.get(i).setState(false);
						zhAdapter.setData(copyzhAppList);
						zhAdapter.notifyDataSetChanged();
					}
				}
			}

		} else {
			// The limit of four is checked against the working list. With four entries the add is
			// refused, and nothing in the copy lists changes.
			if (copymyAppList.size() >= 4) {
				Toast.makeText(HomeAddappActivity_backup.this, "亲，最多只能有四个应用哦",
						Toast.LENGTH_SHORT).show();

			} else {
				copymyAppList.add(appInfos);
				myAppAdapter.setIsShowDelete(true);
				myAppAdapter.setData(copymyAppList);
				if (type == 1) {
					copybaseAppList.get(position).setState(true);
					baseAdapter.setData(copybaseAppList);
					baseAdapter.notifyDataSetChanged();
				} else if (type == 2) {
					copyesurfingAppList.get(position).setState(true);
					tyAdapter.setData(copyesurfingAppList);
					tyAdapter.notifyDataSetChanged();
				} else if (type == 3) {
					copyschoolAppList.get(position).setState(true);
					stuAdapter.setData(copyschoolAppList);
					stuAdapter.notifyDataSetChanged();
				} else if (type == 4) {
					copyzhAppList.get(position).setState(true);
					zhAdapter.setData(copyzhAppList);
					zhAdapter.notifyDataSetChanged();
				}
				myAppAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Each call creates a new dialog, and stopProgressDialog dismisses only the one created most
	 * recently.
	 */
	public void startProgressDialog() {
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.show();
	}

	public void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * A view holder stored in the tag of each recycled grid cell, so that findViewById runs only
	 * when a cell is first inflated.
	 */
	class Holder {
		private ImageView appIcon;
		private TextView name_tv;
		private ImageView img;
		private View deleteView;

	}

	/**
	 * The grid adapter for all five lists; gvType selects how the badge looks and what it does.
	 * setData only swaps the list reference, so callers must call notifyDataSetChanged afterwards,
	 * while setIsShowDelete notifies by itself.
	 */
	public class HomeAddappAdapter extends BaseAdapter {
		public ArrayList<AppInfos> mListAppInfos = new ArrayList<AppInfos>();
		private boolean isShowDelete;
		private int gvType;

		public HomeAddappAdapter(int type) {
			this.gvType = type;
		}

		/**
		 * The list is stored by reference, not copied, so later changes to that list show up the
		 * next time the grid is notified.
		 */
		public void setData(ArrayList<AppInfos> list) {
			mListAppInfos = list;
		}

		@Override
		public int getCount() {

			return mListAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mListAppInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setIsShowDelete(boolean isShowDelete) {
			this.isShowDelete = isShowDelete;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			final Holder holder;

			final AppInfos appInfos = mListAppInfos.get(position);

			if (convertView == null) {
				holder = new Holder();

				convertView = LayoutInflater.from(
						HomeAddappActivity_backup.this)
						.inflate(R.layout.edit_app_icon, null);

				holder.appIcon = (ImageView) convertView
						.findViewById(R.id.app_icon);
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.edit_app_icon_tv);

				holder.deleteView = convertView
						.findViewById(R.id.edit_app_icon_clear);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}

			// In my apps the badge is always the delete icon. In a catalogue it shows the done
			// icon when the app is already chosen and the add icon when it is not.
			if (gvType == 0) {
				holder.deleteView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.delete));
			} else {
				if (appInfos.isState()) {
					holder.deleteView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.done));
				} else {
					holder.deleteView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.add));
				}
			}

			if (gvType == 0) {
				// The first item in my apps never shows a badge, so it cannot be removed in edit
				// mode.
				if (position == 0) {
					holder.deleteView.setVisibility(View.GONE);
				} else {
					holder.deleteView
							.setVisibility(isShowDelete ? View.VISIBLE
									: View.GONE);
				}

			} else {
				holder.deleteView.setVisibility(isShowDelete ? View.VISIBLE
						: View.GONE);
			}
			holder.name_tv.setText(appInfos.getApkName());
			ImageLoader.getInstance().displayImage(appInfos.getApkIcon(),
					holder.appIcon, ImageLoaderOptions.options_apk);
			// The listeners are set again on every bind because they capture this position and
			// appInfos, and a recycled view would otherwise keep the previous item's values. A
			// catalogue badge only adds an app that is not yet chosen, which stops the same app
			// from being added twice.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (gvType == 0) {
						updateView(gvType, position, appInfos);
					}else{
						if(!appInfos.isState()){
							updateView(gvType, position, appInfos);
						}
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a cell in edit mode only writes a log line. Outside edit mode, an
					// empty type sends the app to openBaseApp and any other type sends it to
					// shortClickApp.
					if (isShowDelete) {

						Log.d("ondown_stop",
								"========================================>点了一下");
					} else {

						if (TextUtils.isEmpty(appInfos.getType())) {

							openBaseApp(appInfos);
						} else {
							shortClickApp(appInfos);
						}

					}
				}
			});

			return convertView;
		}
	}

	protected void shortClickApp(AppInfos appInfos) {

		// Sets up mHxCookie here, which is why the forum and profile paths reached from this
		// method can use it.
		mPref = getSharedPreferences("hxCookie", Context.MODE_PRIVATE);
		mHxCookie = new HXCookie(mPref);
		mUserInfo.getString("user_schoolCode", "");

		String isTels = mUserInfo.getString("isTel", "");
		String schoolCode = mUserInfo.getString("user_schoolCode", "");

		String appName = appInfos.getApkName();
		String code = appInfos.getCode();
		String url = appInfos.getApkUrl();
		String type = appInfos.getType();
		String urlType = appInfos.getUrltype();
		String special = appInfos.getSpecial();
		String isTel = appInfos.getIsTel();
		String loginPath = appInfos.getLoginPath();
		String urlphoto = appInfos.getLink();
		String classNames = loginPath;

		Log.d(TAG, "special:  " + special);

		// The app opens only when its isTel flag is not "y", or when the user's stored isTel is
		// "y".
		if (!isTel.equalsIgnoreCase("y") || isTels.equalsIgnoreCase("y")) {
			// The checks run in this order: the two fixed app names first, then any special code,
			// then type "0" (split by school code and urlType), then type "1". The first branch
			// that matches is the only one that runs.
			if ("周边".equals(appName.trim())) {

				Intent intent = new Intent(activity, AroundActivity.class);
				startActivity(intent);

			} else if ("新鲜事".equals(appName.trim())) {
				Intent intent = new Intent(activity, SchoolChatList.class);
				startActivity(intent);
			} else if (special != null && !special.equals("")) {
				if (special.equals("tzsc") || special.equals("xxzl")
						|| special.equals("pb")) {
					appLog(special, schoolCode, appName);
				} else if (special.equals("grzx")) {
					logind();
				} else if (special.equals("xxts")) {
					loginPush(activity);
				} else if (special.equals("ktqd")) {

					UbapAgent.startEvent("START+BUTTON+APP+SCHOOLCODE+CODE");
					Intent intent = new Intent(activity, SignActivity.class);
					startActivity(intent);
					UbapAgent.endEvent();

				} else if (special.equals("xmgl")) {
					clickItem(appName, code, url, "");
				} else if (special.equals("xydl")) {
				} else if (special.equals("zb")) {

				}
			}

			else if (type.equals("0")) {
				if (schoolCode.equalsIgnoreCase("BHGCXY")) {
					if (appName.equals("一卡通")) {
						String filename = url.substring(url.lastIndexOf("/") + 1);
						getPackage("一卡通", url, filename, "");
					} else {
						clickItem(appName, code, url, urlType);
					}
				} else {
					if (urlType.equals("0")) {
						clickItem(appName, code, url, urlType);
					} else if (urlType.equals("1")) {
						if (appInfos.getAppFile().equals("")) {
							String filename = url.substring(url.lastIndexOf("/") + 1);
							getPackage(appName, url, filename, classNames);
						} else {
							// When the package is installed, an empty loginPath opens its default
							// launch intent, and any other loginPath is used as the class name in
							// an explicit component. When it is not installed, UpdateManager is
							// started to download it from url.
							if (isAvilible(appInfos.getAppFile())) {
								if ("".equals(classNames)
										|| classNames == null) {
									Intent healthIntent = getPackageManager()
											.getLaunchIntentForPackage(
													appInfos.getAppFile());
									startActivity(healthIntent);
								} else {
									ComponentName componetName = new ComponentName(
											appInfos.getAppFile(), classNames); 
									Intent intent = new Intent();
									intent.setComponent(componetName);
									startActivity(intent);
								}

							} else {
								String filename = url.substring(url
										.lastIndexOf("/") + 1);
								UpdateManager updateManager = new UpdateManager(
										activity, url, filename, appName, "1");
								updateManager.checkUpdateInfo(activity
										.getWindow().getDecorView());
							}
						}
					} else if (urlType.equals("3")) {
						clickItem(appName, code, url, urlType);
					} else if (urlType.equals("4")) {
						clickLink(urlphoto, appName);
					} else if (urlType.equals("5")) {
						clickLink(urlphoto);
					}
				}
			} else if (type.equals("1")) {
				if (urlType.equals("0")) {
					openWeb(activity, Uri.parse(url));
				} else if (urlType.equals("1")) {
					String filename = url.substring(url.lastIndexOf("/") + 1);
					getPackage(appName, url, filename, classNames);
				}
			}
		}
	}

	/**
	 * The PushLoginActivity launch is wrapped in a UbapAgent start/end event pair.
	 */
	private void loginPush(Context con) {

		UbapAgent.startEvent("START+BUTTON+APP+SCHOOLCODE+CODE");
		Intent intent = new Intent(con, PushLoginActivity.class);
		startActivity(intent);
		UbapAgent.endEvent();

	}

	/**
	 * Opens a local HTML file in HWebActivity. The user type is mapped to "0" (学生), "1" (教师), "2"
	 * (管理员), or "" for anything else. Type "3" uses basepath plus code with the token, area,
	 * school and sap in the query. Every other type uses path with the encoded username plus code,
	 * an encrypted password and the user type.
	 */
	public void clickItem(String name, String code, String url, String type) {

		Intent intent = new Intent(activity, HWebActivity.class);
		String SessionId = mUserInfo.getString("uid", "");
		String pwd = mUserInfo.getString("password", "");
		String usertype = mUserInfo.getString("usertype", "");
		String token = mUserInfo.getString("token", "");
		String area = mUserInfo.getString("area", "");
		String school = mUserInfo.getString("userschool", "");
		String schoolSap = mUserInfo.getString("schoolSap", "");

		if (usertype.equals("学生")) {
			usertype = "0";
		} else if (usertype.equals("教师")) {
			usertype = "1";
		} else if (usertype.equals("管理员")) {
			usertype = "2";
		} else {
			usertype = "";
		}
		Log.d(TAG, "sessionId:  " + SessionId);
		String codeutil = CodeUtils.codeUtil(mUserInfo.getString(
				"username", ""));
		String path = mUserInfo.getString("path", "");
		String basepath = mUserInfo.getString("basepath", "");
		String urls;
		if (type.equals("3")) {
			urls = "file://" + Constants.DOWNLOAD + "/" + basepath
					+ code;
			urls += "?token=" + token + "&AREA=" + area + "&sc=" + school
					+ "&sp=" + schoolSap;
		} else {
			urls = "file://" + Constants.DOWNLOAD + "/" + path;
			// The three key slices are characters 0–20, 20–40 and 40–70 of EncKey, so EncKey must
			// be at least 70 characters long or substring throws.
			pwd = Des.strEnc(CodeUtils.codeUtil(pwd),
					EncKey.substring(0, 20), EncKey.substring(20, 40),
					EncKey.substring(40, 70));
			try {
				urls += "?code=" + codeutil + code + "&sessionCookie="
						+ "&k=" + pwd + "&s=" + usertype + "&token=" + token
						+ "&AREA=" + area;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		intent.putExtra("URL", urls);
		intent.putExtra("", 1);
		startActivity(intent);
	}

	/**
	 * Finds the first non-system installed app whose label equals name exactly. "一卡通" is searched
	 * as "一卡通手机客户端", and that name is also passed to UpdateManager when nothing matches. Launching
	 * follows the same rule as in shortClickApp: an empty classNames uses the default launch
	 * intent, and anything else uses an explicit component.
	 */
	private void getPackage(String name, String apkUrl, String fileName,
			String classNames) {

		if (name.equals("一卡通")) {
			name = "一卡通手机客户端";
		}
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		String packageName = null;
		for (PackageInfo packageInfo : packageInfos) {
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
			} else {
				String appLabel = packageManager.getApplicationLabel(
						packageInfo.applicationInfo).toString();
				if (name.equals(appLabel)) {
					packageName = packageInfo.applicationInfo.packageName;
					break;
				}
			}
		}
		if (packageName != null) {
			if ("".equals(classNames) || classNames == null) {
				Intent healthIntent = getPackageManager()
						.getLaunchIntentForPackage(packageName);
				startActivity(healthIntent);
			} else {
				ComponentName componetName = new ComponentName(packageName,
						classNames);

				Intent intent = new Intent();
				intent.setComponent(componetName);

				startActivity(intent);
			}
		} else {
			UpdateManager updateManager = new UpdateManager(activity, apkUrl,
					fileName, name, "1");
			updateManager.checkUpdateInfo(activity.getWindow().getDecorView());
		}

	}

	/**
	 * Returns true only when getApplicationInfo finds the package; a null or empty name returns
	 * false without asking PackageManager.
	 */
	private boolean isAvilible(String packageName) {
		boolean inst = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				inst = true;
			} catch (PackageManager.NameNotFoundException e) {
				inst = false;
			}
		}
		return inst;
	}

	private void appLog(String categoryID, String schoolId, String appName) {
		// Reads the forum return id that was saved in mHxCookie, which shortClickApp has already
		// created.
		String returnId = mHxCookie.getString("forum_returnid");
		logForum(categoryID, returnId, schoolId, appName);
	}

	protected void logForum(final String categoryID, String uReturnId,
			final String schoolId, String appName) {

		// When needRegisterForum() is true, the user is registered through interface "XY00102"
		// with a semicolon-separated param string (userName, pwd, ackpwd, schoolId), and a good
		// reply moves on to doSelectOperation. When it is false, NewLoginActivity opens directly
		// with the stored return id.
		if (needRegisterForum()) {

			final String userName = mUserInfo.getString("username",
					"");
			final String pwd = mUserInfo.getString("password", "");

			final String registerStr = UrlBase.CloudUrl
					+ "/http/android/getDataForAndroid.action";
			final AbRequestParams registerParams = new AbRequestParams();
			registerParams.put("interCode", "XY00102");
			registerParams.put("param", "userName=" + userName + ";" + "pwd="
					+ pwd + ";" + "ackpwd=" + pwd + ";" + "schoolId=" + schoolId);
			if (!HttpUtils.networkIsAvailable(activity)) {
				Toast.makeText(activity, R.string.sys_network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				mAbHttpUtil.post(registerStr, registerParams, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						startDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

					@Override
					public void onFinish() {
						stopDialog();
						UbapAgent.endEvent();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (content != null) {

							if (checkIsReturnOk(content, userName)) {
								doSelectOperation(categoryID, schoolId);
							} else {
								Toast.makeText(activity,
										R.string.login_forum_error,
										Toast.LENGTH_SHORT).show();
							}

						}
						UbapAgent.startEvent("START+BUTTON+APP+SCHOOLCODE+CODE");
					}
				});
			}
		} else {
			Intent intent = null;
			intent = new Intent(activity, NewLoginActivity.class);
			intent.putExtra("categoryID", categoryID);
			intent.putExtra("uReturnId", uReturnId);
			intent.putExtra("appName", appName);
			intent.putExtra("schoolId", schoolId);
			startActivity(intent);
		}
	}

	/**
	 * Returns true whenever the body is non-empty and contains "userId", even if parsing fails
	 * partway. The userId, the username and "disPlayName" are stored in mHxCookie. If
	 * "disPlayName" is missing, the stored nickname stays "" and mNickName keeps any earlier
	 * value.
	 */
	private boolean checkIsReturnOk(String returnString, String userName) {

		boolean isOk = false;
		if (!BasicUtil.isStringNull(returnString)
				&& returnString.contains("userId")) {
			Log.d("returnString", returnString);
			JSONObject object;
			try {
				object = new JSONObject(returnString);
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
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if (exception.length() > 5000) {
					exception = exception.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}
			isOk = true;
		} else {
			// When the reply has no "userId", only an error record for XY00102 is stored, with its
			// text URL-encoded in UTF-8.
			try {
				ErrorInfoUtil.InsertErrorInfo(
						URLEncoder.encode("接口请求错误", "utf-8"),
						URLEncoder.encode("XY00102接口信息错误", "utf-8"));
			} catch (UnsupportedEncodingException e) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if (exception.length() > 5000) {
					exception = exception.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}
		}
		return isOk;
	}

	/**
	 * With an empty categoryID, the profile is loaded for the cookie's user type ("S" goes to the
	 * student lookup, anything else to the teacher lookup). Otherwise a known nickname opens
	 * NewLoginActivity, and a missing one opens UploadHeadPhotoActivity after saving the return id
	 * under "appuReturnId".
	 */
	private void doSelectOperation(String categoryID, String schoolId) {

		if (BasicUtil.isStringNull(categoryID)) {

			String loginUserType = mHxCookie.getString("userType");
			String getUserInfo = "http://203.0.113.10:8080/nlgsvn/"
					+ "android/schoolUser/findUserInfo.action?userId="
					+ mHxCookie.getString("loginName") + "&userType="
					+ mHxCookie.getString("userType");
			if ("S".equals(loginUserType)) {
				getStudentInfo(getUserInfo, mHxCookie.getString("forum_returnid"));
			} else {
				getTeacherInfo(getUserInfo, mHxCookie.getString("forum_returnid"));
			}
		} else {
			Intent intent = null;
			if (!BasicUtil.isStringNull(mNickName)) {
				intent = new Intent(activity, NewLoginActivity.class);
				intent.putExtra("categoryID", categoryID);
				intent.putExtra("uReturnId", mRetrunUId);
				intent.putExtra("schoolId", schoolId);
				startActivity(intent);
			}

			else {
				intent = new Intent(activity, UploadHeadPhotoActivity.class);
				intent.putExtra("uReturnId", mRetrunUId);
				mUserInfo.edit().putString("appuReturnId",
						mRetrunUId).commit();
				startActivity(intent);
			}
		}
	}

	/**
	 * Checks the network before sending the request. A null body or the literal "error" is ignored
	 * without any message; a body that does not convert shows a toast.
	 */
	private void getStudentInfo(String urlString, final String returnId) {
		if (HttpUtils.networkIsAvailable(activity)) {
			mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {

					startDialog();
				}

				@Override
				public void onFinish() {

					stopDialog();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, String content) {

					if (content != null && !content.equals("error")) {
						StudentInfo studentInfo = BasicUtil
								.convertToStudentInfo(content);
						if (studentInfo != null) {
							BasicUtil.loadStuInfo(studentInfo, returnId,
									activity);
						} else {
							Toast.makeText(activity,
									R.string.load_stu_msg_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else {
			Toast.makeText(activity, R.string.sys_network_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Works the same way as getStudentInfo, but converts and stores teacher data.
	 */
	private void getTeacherInfo(String urlString, final String returnId) {
		if (HttpUtils.networkIsAvailable(activity)) {
			mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {

					startDialog();
				}

				@Override
				public void onFinish() {

					stopDialog();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, String content) {

					if (content != null && !content.equals("error")) {
						TeacherInfo teacherInfo = BasicUtil
								.convertToTeacherInfo(content);
						if (teacherInfo != null) {
							BasicUtil.loadTeaInfo(teacherInfo, returnId,
									activity);
						} else {
							Toast.makeText(activity,
									R.string.load_tea_msg_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else {
			Toast.makeText(activity, R.string.sys_network_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends the token the same way as openBaseApp and also passes appName as the page title. The
	 * other overload below leaves out the title.
	 */
	public void clickLink(final String url, final String appName) {
		Intent intent = new Intent(activity, HWebActivity.class);
		String token = mUserInfo.getString("token", "");
		intent.putExtra("URL", url.contains("?") ? url + "&token="
				+ token : url + "?token=" + token);
		intent.putExtra("", 2);
		intent.putExtra("TITLE", appName);
		startActivity(intent);
	}

	public void clickLink(String url) {
		Intent intent = new Intent(activity, HWebActivity.class);
		String token = mUserInfo.getString("token", "");
		intent.putExtra("URL", url.contains("?") ? url + "&token="
				+ token : url + "?token=" + token);
		intent.putExtra("", 1);
		startActivity(intent);

	}

	private void openWeb(Context context, Uri uri) {
		// resolveActivity is checked first so that a URI with no handler shows a toast instead of
		// making startActivity throw.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else
			Toast.makeText(activity, "该应用暂时无法打开，请稍后再试！", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Loads the profile for the user's "loginId". Both "教师" and "我是教师" count as teacher ("T");
	 * every other value is sent as "B" and goes to the student lookup.
	 */
	private void logind() {

		mUserId = mUserInfo.getString("loginId", "");
		mReturnId = mHxCookie.getString("forum_returnid");
		String usertype = mUserInfo.getString("usertype", "");
		String userNames = (usertype.equals("教师")||usertype.equals("我是教师")) ? "T" : "B";
		String getUserInfo = "http://203.0.113.10:8080/nlgsvn/"
				+ "android/schoolUser/findUserInfo.action?userId=" + mUserId
				+ "&userType=" + userNames;
		if ("T".equals(userNames)) {
			getTeacherInfo(getUserInfo, mReturnId);
		} else {
			getStudentInfo(getUserInfo, mReturnId);
		}

	}
}
