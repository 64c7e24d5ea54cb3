/*
 * Lets the user pick up to four apps for a home screen and launches any listed app when tapped.
 * Saved choices are read from the HomeLastDao table. The full catalog comes from one network call
 * and is split into base, esurfing and school groups, each shown in its own grid through
 * HomeAddappAdapter. Edit mode works on the copy* lists through updateView. "完成" writes the chosen
 * list back to the table and broadcasts "com.hx.zsdx.update"; back instead restores the state from
 * before the edit. Outside edit mode a tap goes to openBaseApp or shortClickApp, which pick a web
 * page, an installed package, a download prompt or a forum login flow from the app's type, urlType
 * and special fields.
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
import com.hx.zsdx.sql.HomeLastDao;
import com.hx.zsdx.sql.HomeLastData;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAddappActivity extends BaseActivity {
	public static final String TAG = HomeAddappActivity.class.getSimpleName();

	// 已添加的应用
	private MyGridView myAppGv;
	// 基础应用
	private MyGridView baseAppGv;
	// 学生应用
	private MyGridView stuAppGv;
	// 天翼应用
	private MyGridView tyAppGv;
	/**
	 * One adapter per grid. The int passed to each constructor is its gvType, which is also the
	 * type value that updateView receives from a click.
	 */
	private HomeAddappAdapter myAppAdapter;
	private HomeAddappAdapter baseAdapter;
	private HomeAddappAdapter stuAdapter;
	private HomeAddappAdapter tyAdapter;

	private SharedPreferences mUserInfo = null;
	private String mSchoolCode = null;

	private TextView mRighTextView = null;

	private CustomProgressDialog mProgressDialog = null;
	/**
	 * State as loaded: myAppList holds the saved home apps, and the other three hold the catalog
	 * groups with state set true for apps already chosen.
	 */
	private ArrayList<AppInfos> myAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> baseAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> esurfingAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> schoolAppList = new ArrayList<AppInfos>();

	/**
	 * Working lists changed during edit mode. They are filled with addAll from the lists above, so
	 * they share the same AppInfos objects and a setState on one is seen through both; only the
	 * membership of copymyAppList can differ from myAppList.
	 */
	private ArrayList<AppInfos> copymyAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> copybaseAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> copyesurfingAppList = new ArrayList<AppInfos>();
	private ArrayList<AppInfos> copyschoolAppList = new ArrayList<AppInfos>();

	// 是否显示删除图片
	private Boolean isShowDel = false;

	/**
	 * DAO for the saved home-app rows; reassigned in deleteAllInfo before it is used by insert.
	 */
	private HomeLastDao hldao = null;
	private Activity activity;
	private LinearLayout ll_stu, ll_zh;

	private TextView righttext;
	/**
	 * Rows read from the table; saveMyApps clears it, and deleteAllInfo reloads it before
	 * deleting.
	 */
	private List<HomeLastData> listhld;
	private List<HomeLastData> newlisthld;
	/**
	 * Created in shortClickApp; appLog, logind and the forum callbacks read it, and they are only
	 * reached after that assignment.
	 */
	private HXCookie mHxCookie = null;
	private SharedPreferences mPref = null;
	private String mRetrunUId = null;
	private String mNickName = null;
	private String mUserId = null;
	private String mReturnId = null;
	/**
	 * getApkInfo must run before getAllAppTask, because the response handler marks catalog entries
	 * as chosen by matching names against myAppList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_add_app);

		mUserInfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		mSchoolCode = mUserInfo.getString("user_schoolCode", "");

		activity = this;
		initView();

		getApkInfo();

		getAllAppTask();
	}

	/**
	 * Binds the title bar and the four grids. The right-hand text doubles as the mode flag: "编辑"
	 * means browsing and "完成" means editing, and every click handler branches on its current text.
	 */
	public void initView() {

		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		LinearLayout btn_right = (LinearLayout) findViewById(R.id.rightbtn);
		righttext = (TextView) findViewById(R.id.righttext);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("更多");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In edit mode, back discards the edit instead of closing the screen. cancelEdit
				// rebuilds the states, then each grid is pointed back at its loaded list with the
				// delete/add badges hidden.
				if (righttext.getText().equals("完成")) {
					cancelEdit();
					righttext.setText("编辑");
					myAppAdapter.setData(myAppList);
					myAppAdapter.setIsShowDelete(false);
					baseAdapter.setData(baseAppList);
					baseAdapter.setIsShowDelete(false);
					stuAdapter.setData(schoolAppList);
					stuAdapter.setIsShowDelete(false);
					tyAdapter.setData(esurfingAppList);
					tyAdapter.setIsShowDelete(false);
				} else {

					finish();
				}
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (righttext.getText().equals("完成")) {
					cancelEdit();
					righttext.setText("编辑");
					myAppAdapter.setData(myAppList);
					myAppAdapter.setIsShowDelete(false);
					baseAdapter.setData(baseAppList);
					baseAdapter.setIsShowDelete(false);
					stuAdapter.setData(schoolAppList);
					stuAdapter.setIsShowDelete(false);
					tyAdapter.setData(esurfingAppList);
					tyAdapter.setIsShowDelete(false);
				} else {

					finish();
				}
			}
		});
		
		btn_right.setVisibility(View.VISIBLE);
		righttext.setText("编辑");
		// The first tap turns on badges in all four grids and switches the label to "完成". A tap
		// while the label reads "完成" saves and closes.
		righttext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (righttext.getText().equals("完成")) {
					saveMyApps();
				} else {
					isShowDel = true;
					myAppAdapter.setIsShowDelete(true);
					baseAdapter.setIsShowDelete(true);
					stuAdapter.setIsShowDelete(true);
					tyAdapter.setIsShowDelete(true);
					righttext.setText("完成");
				}

			}
		});
		ll_stu = (LinearLayout) findViewById(R.id.ll_stu);

		ll_zh = (LinearLayout) findViewById(R.id.ll_zh);

		myAppGv = (MyGridView) findViewById(R.id.my_app_gridview);
		baseAppGv = (MyGridView) findViewById(R.id.base_app_gridview);
		stuAppGv = (MyGridView) findViewById(R.id.stu_app_gridview);
		tyAppGv = (MyGridView) findViewById(R.id.tianyi_app_gridview);

		// 我的应用(取上次页面状态)
		myAppAdapter = new HomeAddappAdapter(0);
		// 基础应用
		baseAdapter = new HomeAddappAdapter(1);
		// 学生应用
		stuAdapter = new HomeAddappAdapter(3);
		// 天翼应用
		tyAdapter = new HomeAddappAdapter(2);

		// Each grid adapter starts empty; getAllAppTask fills them once the catalog arrives.
		myAppGv.setAdapter(myAppAdapter);
		baseAppGv.setAdapter(baseAdapter);
		stuAppGv.setAdapter(stuAdapter);
		tyAppGv.setAdapter(tyAdapter);
	}

	/**
	 * Turns saved rows into AppInfos for the "my apps" grid. Exceptions are only printed, which
	 * leaves myAppList empty or partly filled.
	 */
	private void getApkInfo() {
		try {
			hldao = getHelper().getHomeLastDao();
			listhld = hldao.getAllInfo();
			// Stops one short of the end because insert always writes a "更多" row last. With four
			// saved apps the table holds five rows, and i runs from 0 to 3.
			for (int i = 0; i < listhld.size() - 1; i++) {
				AppInfos app = new AppInfos();
				app.setApkName(listhld.get(i).getApkName());
				app.setApkId(listhld.get(i).getApkId());
				app.setApkIcon(listhld.get(i).getApkIcon());
				app.setApkUrl(listhld.get(i).getApkUrl());
				app.setState(listhld.get(i).isCheck());
				app.setCode(listhld.get(i).getCode());

				app.setType(listhld.get(i).getType());
				app.setUrltype(listhld.get(i).getUrlType());
				app.setSpecial(listhld.get(i).getSpecial());
				app.setIsTel(listhld.get(i).getIsTel());
				app.setAppFile(listhld.get(i).getAppFile());
				app.setLoginPath(listhld.get(i).getLoginpath());
				app.setLink(listhld.get(i).getLink());
				myAppList.add(app);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the chosen rows in order and then appends the fixed "更多" entry with the add icon, so
	 * that row is always last. A SQLException part way through is only printed.
	 */
	private void insert(List<HomeLastData> list) {

		try {
			for (int i = 0; i < list.size(); i++) {
				hldao.InsertHomeData(list.get(i));
			}

			// The DAO used here is the one deleteAllInfo just assigned, so insert must follow
			// deleteAllInfo, as it does in saveMyApps.
			HomeLastData hlf = new HomeLastData("更多", "", "", UrlBase.CloudUrl
					+ "/app_icon_add.png", true, "", "", "", "", "", "", "");
			hldao.InsertHomeData(hlf);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 先删除缓存再插入新的
	private void deleteAllInfo() {
		// Reads every row and deletes them all, so the following insert fully replaces the stored
		// list.
		try {
			hldao = getHelper().getHomeLastDao();
			listhld = hldao.getAllInfo();

			hldao.delete(listhld);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 取消编辑：我的应用和勾选恢复为编辑前的状态
	private void cancelEdit() {
		// Puts copymyAppList back to the saved membership. States are then recomputed on the
		// shared objects: each catalog app is true only if an app with the same name is in
		// myAppList, which also resets what the copy lists see.
		copymyAppList.clear();
		copymyAppList.addAll(myAppList);
		ArrayList<AppInfos> all = new ArrayList<AppInfos>(baseAppList);
		all.addAll(esurfingAppList);
		all.addAll(schoolAppList);
		for (AppInfos app : all) {
			app.setState(false);
			for (AppInfos mine : myAppList) {
				if (mine.getApkName().equals(app.getApkName())) {
					app.setState(true);
				}
			}
		}
	}

	/**
	 * Converts copymyAppList to table rows and replaces the table. Only urlType "1" carries
	 * appFile, and only urlType "4" or "5" carries link, matching what the catalog parser filled
	 * in.
	 */
	private void saveMyApps() {

		listhld.clear();
		newlisthld = new ArrayList<HomeLastData>();

		for (int i = 0; i < copymyAppList.size(); i++) {
			HomeLastData app = new HomeLastData();
			app.setApkId(copymyAppList.get(i).getApkId());
			app.setApkName(copymyAppList.get(i).getApkName());
			app.setApkIcon(copymyAppList.get(i).getApkIcon());

			app.setCode(copymyAppList.get(i).getCode());
			app.setUrlType(copymyAppList.get(i).getUrltype());
			app.setApkUrl(copymyAppList.get(i).getApkUrl());
			if (app.getUrlType().equals("1")) {
				app.setAppFile(copymyAppList.get(i).getAppFile());

			}
			if (app.getUrlType().equals("4") || app.getUrlType().equals("5")) {
				app.setLink(copymyAppList.get(i).getLink());

			}
			app.setType(copymyAppList.get(i).getType());
			app.setSpecial(copymyAppList.get(i).getSpecial());
			app.setIsTel(copymyAppList.get(i).getIsTel());
			app.setLoginpath(copymyAppList.get(i).getLoginPath());
			newlisthld.add(app);
		}

		try {
			// Delete-then-insert order matters: insert appends rows, so without the delete the old
			// and new lists would both remain.
			deleteAllInfo();
			insert(newlisthld);
			// 遍历数据库表
			hldao.queryForAll();
			// 发送更新广播
			Intent intent = new Intent("com.hx.zsdx.update");
			// Other screens listening for this action reload the home apps. The broadcast is sent
			// only when the database steps did not throw.
			sendBroadcast(intent);

			finish();
			this.overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);

			ToastUtil.showToast(HomeAddappActivity.this, "保存成功");
			finish();

		} catch (SQLException e) {
			// On a database failure the screen stays open, the label returns to "编辑", and the
			// grids show the loaded lists again.
			e.printStackTrace();
			ToastUtil.showToast(HomeAddappActivity.this, "保存失败");
			righttext.setText("编辑");
			myAppAdapter.setData(myAppList);
			myAppAdapter.setIsShowDelete(false);
			baseAdapter.setData(baseAppList);
			baseAdapter.setIsShowDelete(false);
			stuAdapter.setData(schoolAppList);
			stuAdapter.setIsShowDelete(false);
			tyAdapter.setData(esurfingAppList);
			tyAdapter.setIsShowDelete(false);
		}

	}

	/**
	 * The first back press, with no key repeat, returns result -1 (Activity.RESULT_OK) to
	 * MainActivity and slides the screen out. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent ev) {

		if (key == KeyEvent.KEYCODE_BACK && ev.getRepeatCount() == 0) {
			Intent intent = new Intent(HomeAddappActivity.this,
					MainActivity.class);
			// Here back closes the screen even in edit mode, unlike the title-bar back, which
			// cancels the edit first.
			setResult(-1, intent);
			finish();
			this.overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);

		}
		return false;
	}

	/**
	 * Fetches the full catalog with the stored token. The JSON must contain the arrays
	 * AllBaseInfo, AllEsurfingInfo and AllSchoolAPPInfo; if any is missing, getJSONArray throws
	 * and the catch below runs.
	 */
	private void getAllAppTask() {

		final String token = mUserInfo.getString("token", "");
		String urlString = UrlBase.CloudUrl + "/getAllApplication.action?token="
				+ token;
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				// An empty or blank body leaves all grids as they were and the copy lists empty. A
				// failed request does the same, since onFailure is empty.
				if (content != null && !content.trim().equals("")) {

					try {

						JSONObject jsonObject = new JSONObject(content);
						JSONArray alljsonArray = jsonObject
								.getJSONArray("AllBaseInfo");
						JSONArray allEsurfingJsonArray = jsonObject
								.getJSONArray("AllEsurfingInfo");
						JSONArray allSchoolAPPJsonArray = jsonObject
								.getJSONArray("AllSchoolAPPInfo");

						// 我的应用(取上次页面状态)

						myAppAdapter.setData(myAppList);
						// The "my apps" grid can be shown at once because it comes from the local
						// table, not from this response.
						myAppAdapter.notifyDataSetChanged();

						// 基础应用
						if (alljsonArray.length() > 0) {
							// convertgroupString returns null when an entry is malformed, and then
							// the whole group is skipped rather than partly added.
							ArrayList<AppInfos> tmpList = convertgroupString(
									alljsonArray, 1);
							if (tmpList != null) {
								baseAppList.addAll(tmpList);
							}

						}

						// 放在数据获取之后，appName显示之前
						for (int i = 0; i < myAppList.size(); i++) {
							// Matching is by display name, not id, so two catalog apps with the
							// same name in one group are both marked as chosen.
							for (int j = 0; j < baseAppList.size(); j++) {
								if (myAppList
										.get(i)
										.getApkName()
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
								if (myAppList
										.get(i)
										.getApkName()
										.equals(esurfingAppList.get(j)
												.getApkName())) {
									esurfingAppList.get(j).setState(true);

								}
							}
						}
						tyAdapter.setData(esurfingAppList);
						tyAdapter.notifyDataSetChanged();

						// School apps are parsed inline rather than through convertgroupString.
						// They take their URL from "downAndUrl" and are not filtered by empty
						// links.
						for (int i = 0; i < allSchoolAPPJsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) allSchoolAPPJsonArray
									.opt(i);
							AppInfos app = new AppInfos();

							app.setApkId(jsonObject2.getString("id"));
							String apkName = jsonObject2.getString("name");
							// Example: "教务|成绩_v2" gives groupName "教务" and apkName "成绩". Text
							// after the first "_" is always dropped, and "成绩_v2" alone gives "成绩".
							if (apkName.contains("|")) {
								String[] name=apkName.split("\\|");
								String groupName=name[0];
								app.setGroupName(groupName);
								String appName=name[1];
								if (appName.contains("_")) {
									app.setApkName(appName.split("_")[0]);
								}else{
									app.setApkName(appName);
								}
							}else if(apkName.contains("_")){
								app.setApkName(apkName.split("_")[0]);
							}else{
								app.setApkName(apkName);
							}
							app.setApkIcon(jsonObject2
									.getString("applicationIcon"));
							app.setApkUrl(jsonObject2.getString("downAndUrl"));
							app.setCode(jsonObject2.getString("code"));
							app.setUrltype(jsonObject2.getString("urlType"));
							if (app.getUrltype().equals("1")) {
								app.setAppFile(jsonObject2
										.getString("packageName"));
							}
							if (app.getUrltype().equals("4")
									|| app.getUrltype().equals("5")) {
								app.setLink(jsonObject2.getString("linkUrl"));
							}
							app.setType(jsonObject2.getString("appType"));

							app.setSpecial(jsonObject2.getString("special"));
							app.setIsTel(jsonObject2.getString("isTel"));
							// kindName is kept as the login path (a class name used when launching
							// a package) only when isHidePic is "Y"; otherwise it is set to "".
							if (jsonObject2.getString("isHidePic").equals("Y")) {
								app.setLoginPath(jsonObject2
										.getString("kindName"));

							} else {
								app.setLoginPath("");
							}
							// An entry with an empty groupCode and groupName "综合应用" gets appType
							// "4" and is left out of the school grid. Every other entry is typed
							// "3" and added.
							if (TextUtils.isEmpty(jsonObject2
									.getString("groupCode"))
									&& jsonObject2.getString("groupName")
											.equals("综合应用")) {
								app.setAppType("4");
							} else {
								app.setAppType("3");
								schoolAppList.add(app);
							}
						}
						// The school section stays hidden unless at least one school app survived
						// the filter.
						if (schoolAppList != null && schoolAppList.size() > 0) {
							ll_stu.setVisibility(View.VISIBLE);
						}
						
						for (int i = 0; i < myAppList.size(); i++) {
							for (int j = 0; j < schoolAppList.size(); j++) {
								if (myAppList
										.get(i)
										.getApkName()
										.equals(schoolAppList.get(j)
												.getApkName())) {
									schoolAppList.get(j).setState(true);

								}
							}
						}

						stuAdapter.setData(schoolAppList);
						stuAdapter.notifyDataSetChanged();

						// The copy lists are filled only after all states are marked, so edit mode
						// starts from the current selection.
						copymyAppList.addAll(myAppList);
						copybaseAppList.addAll(baseAppList);
						copyesurfingAppList.addAll(esurfingAppList);
						copyschoolAppList.addAll(schoolAppList);

					} catch (JSONException err) {
						err.printStackTrace();
						// On a parse error the copies are still built from whatever was loaded
						// before the error, so edit mode remains usable on partial data.
						copymyAppList.clear();
						copymyAppList.addAll(myAppList);
						copybaseAppList.addAll(baseAppList);
						copyesurfingAppList.addAll(esurfingAppList);
						copyschoolAppList.addAll(schoolAppList);

					}

				}

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}

			@Override
			public void onStart() {
				startProgressDialog();
			}

			@Override
			public void onFinish() {
				stopProgressDialog();
			}
		});
	}

	/**
	 * Builds AppInfos for the base (type 1) or esurfing (type 2) group. Names lose everything from
	 * the first "_", and the type argument becomes appType as the matching string. Any
	 * JSONException discards the whole result.
	 */
	private ArrayList<AppInfos> convertgroupString(JSONArray mySchoolAPPJsonArray, int type) {

		ArrayList<AppInfos> tmplistApp = new ArrayList<AppInfos>();
		try {
			for (int i = 0; i < mySchoolAPPJsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) mySchoolAPPJsonArray
						.opt(i);
				AppInfos app = new AppInfos();

				app.setApkId(jsonObject2.getString("id"));
				String apkName = jsonObject2.getString("name");
				// Example: "课表_2" becomes "课表"; a name without "_" is used unchanged.
				if (apkName.contains("_")) {
					apkName = apkName.split("_")[0];
					app.setApkName(apkName);
				} else {
					app.setApkName(jsonObject2.getString("name"));
				}
				app.setApkIcon(jsonObject2.getString("applicationIcon"));
				app.setCode(jsonObject2.getString("code"));
				app.setUrltype(jsonObject2.getString("urlType"));
				app.setApkUrl(jsonObject2.getString("applicationUrl"));

				if (app.getUrltype().equals("1")) {
					app.setAppFile(jsonObject2.getString("packageName"));
				}
				if (app.getUrltype().equals("4")
						|| app.getUrltype().equals("5")) {
					app.setLink(jsonObject2.getString("linkUrl"));
				}
				app.setType(jsonObject2.getString("appType"));
				app.setSpecial(jsonObject2.getString("special"));
				app.setIsTel(jsonObject2.getString("isTel"));
				if (jsonObject2.getString("isHidePic").equals("Y")) {
					app.setLoginPath(jsonObject2.getString("kindName"));

				} else {
					app.setLoginPath("");
				}

				// Type 3 repeats the school rule used in getAllAppTask: an empty groupCode
				// together with groupName "综合应用" gives "4", anything else gives "3".
				if (type == 1) {
					app.setAppType("1");
				} else if (type == 2) {
					app.setAppType("2");
				} else if (type == 3) {

					if (TextUtils.isEmpty(jsonObject2.getString("groupCode"))
							&& jsonObject2.getString("groupName").equals("综合应用")) {
						app.setAppType("4");
					} else {
						app.setAppType("3");

					}

				}

				// Entries are dropped only if urlType "4" has an empty linkUrl or urlType "1" has
				// an empty applicationUrl. All other urlTypes are kept as they are.
				if ("4".equals(jsonObject2.getString("urlType"))) {
					if (!jsonObject2.getString("linkUrl").equals("")) {
						tmplistApp.add(app);
					}
				} else if ("1".equals(jsonObject2.getString("urlType"))) {
					if (!jsonObject2.getString("applicationUrl").equals("")) {
						tmplistApp.add(app);
					}
				} else {
					tmplistApp.add(app);
				}

			}
		} catch (JSONException err) {
			err.printStackTrace();
			// The caller treats null as "skip this group". The stack trace is capped at 5000
			// characters before ErrorInfoUtil stores it.
			tmplistApp = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			err.printStackTrace(new PrintStream(baos));
			String exception = baos.toString();
			if (exception.length() > 5000)
				exception = exception.substring(0, 5000);
			ErrorInfoUtil.InsertErrorInfo(err.getClass().getName(), exception);
		}
		return tmplistApp;
	}
	
	/**
	 * Used for taps on apps whose type is empty. Special "zb" and "xxs" open native screens;
	 * otherwise only urlType "5" (remote page) and "3" (page in the download folder) open
	 * anything, and other urlTypes do nothing.
	 */
	private void openBaseApp(AppInfos appInfos) {
		String token = mUserInfo.getString("token", "");
		String basepath = mUserInfo.getString("basepath", "");
		String area = mUserInfo.getString("area", "");
		String schoolSap = mUserInfo.getString("schoolSap", "");
		String userSchool = mUserInfo.getString("userschool", "");
		// special is checked before urlType, so an app marked "zb" or "xxs" always opens its
		// native screen whatever its URL.
		if ("zb".equals(appInfos.getSpecial())) {
			Intent intent = new Intent(HomeAddappActivity.this,
					AroundActivity.class);
			startActivity(intent);
		} else if ("xxs".equals(appInfos.getSpecial())) {
			Intent intent = new Intent(HomeAddappActivity.this,
					SchoolChatList.class);
			startActivity(intent);
		} else {
			// The token is joined with "&" when the URL already has a query and with "?"
			// otherwise. Example: "a/b?x=1" becomes "a/b?x=1&token=T".
			if ("5".equals(appInfos.getUrltype())) {

				String url = appInfos.getApkUrl();

				if (url.contains("?")) {
					url = url + "&token=" + token;
				} else {
					url = url + "?token=" + token;
				}

				Intent intent = new Intent(HomeAddappActivity.this,
						HWebActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("", 1);
				startActivity(intent);
			} else if ("3".equals(appInfos.getUrltype())) {

				String code = appInfos.getApkUrl();

				// The stored URL is treated as a path relative to Constants.DOWNLOAD plus
				// basepath. Area, school and school-sap values from the user preferences are added
				// as query parameters.
				String urls = "file://" + Constants.DOWNLOAD + "/" + basepath
						+ code;

				urls = urls + "?token=" + token + "&AREA=" + area + "&sc="
						+ userSchool + "&sp=" + schoolSap;

				Intent intent = new Intent(HomeAddappActivity.this,
						HWebActivity.class);
				intent.putExtra("URL", urls);
				intent.putExtra("", 1);
				startActivity(intent);
			}
		}
	
	}

	// ---------------------------------------我的应用删除或者添加更新--------------------------------------------------
	protected void updateView(int type, int position, AppInfos appInfos) {
		// type is the clicked grid's gvType. With 0 an app is removed from the working list by its
		// position; any other value adds appInfos from that group.
		if (type == 0) {
			// position indexes copymyAppList because the "my apps" grid shows that list while
			// editing.
			copymyAppList.remove(position);

			myAppAdapter.setIsShowDelete(true);

			myAppAdapter.setData(copymyAppList);
			myAppAdapter.notifyDataSetChanged();

			// A removed app is found by name in all three groups and marked not chosen, so its
			// badge turns back to "add" in whichever grid holds it.
			for (int i = 0; i < copybaseAppList.size(); i++) {

				if (appInfos.getApkName().equals(
						copybaseAppList.get(i).getApkName())) {
					copybaseAppList.get(i).setState(false);
					baseAdapter.setData(copybaseAppList);
					baseAdapter.notifyDataSetChanged();
				}
			}
			for (int i = 0; i < copyesurfingAppList.size(); i++) {

				if (appInfos.getApkName().equals(
						copyesurfingAppList.get(i).getApkName())) {
					copyesurfingAppList.get(i).setState(false);
					tyAdapter.setData(copyesurfingAppList);
					tyAdapter.notifyDataSetChanged();
				}
			}

			for (int i = 0; i < copyschoolAppList.size(); i++) {

				if (appInfos.getApkName().equals(
						copyschoolAppList.get(i).getApkName())) {
					copyschoolAppList.get(i).setState(false);
					stuAdapter.setData(copyschoolAppList);
					stuAdapter.notifyDataSetChanged();
				}
			}

		} else {
			// Limit of four: with four apps already in the working list an add only shows the
			// toast and changes nothing.
			if (copymyAppList.size() >= 4) {
				Toast.makeText(this, "亲，最多只能有四个应用哦", Toast.LENGTH_SHORT).show();

			} else {
				copymyAppList.add(appInfos);

				myAppAdapter.setIsShowDelete(true);

				myAppAdapter.setData(copymyAppList);

				// position indexes the copy list of the clicked group, which is the same list that
				// grid's adapter shows during edit.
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
				}
				myAppAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * View cache kept in each grid cell's tag, so getView looks up child views only when it
	 * inflates a new cell.
	 */
	class Holder {

		private ImageView appIcon;

		private TextView name_tv;

		private View deleteView;

		private ImageView img;

		private LinearLayout checkView;

	}

	/**
	 * Creates a new dialog on each call; stopProgressDialog dismisses only the most recent one.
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
	 * Adapter shared by all four grids. gvType picks the badge style and click rules: 0 is the "my
	 * apps" grid with delete badges, 1 to 3 are catalog grids with add/done badges.
	 */
	public class HomeAddappAdapter extends BaseAdapter {

		private boolean isShowDelete;
		// 0是myapp, 1为basicapp,2为ty,3为school
		private int gvType;
		/**
		 * setData replaces this reference without copying, so later changes to the passed list
		 * show up after notifyDataSetChanged.
		 */
		public ArrayList<AppInfos> mListAppInfos = new ArrayList<AppInfos>();

		public HomeAddappAdapter(int type) {
			gvType = type;
		}

		/**
		 * Does not refresh the grid itself; callers either call notifyDataSetChanged or follow
		 * with setIsShowDelete, which does.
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

		/**
		 * Toggles the badges and redraws at once.
		 */
		public void setIsShowDelete(boolean isShowDelete) {
			this.isShowDelete = isShowDelete;
			this.notifyDataSetChanged();
		}

		/**
		 * Inflates or reuses a cell, sets its badge image and visibility from gvType, isShowDelete
		 * and the app's state, loads the icon, and installs the click handler for this position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			Holder holder = null;
			final AppInfos appInfos = mListAppInfos.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(HomeAddappActivity.this)
						.inflate(R.layout.edit_app_icon, null);
				holder.appIcon = (ImageView) convertView
						.findViewById(R.id.app_icon);
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.edit_app_icon_tv);
				holder.deleteView = convertView
						.findViewById(R.id.edit_app_icon_clear);
				holder.checkView = (LinearLayout) convertView
						.findViewById(R.id.ll_grid_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Catalog badges show "done" for chosen apps and "add" otherwise, so a maintainer
			// changing state must also notify the grid.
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
			// 我的应用(删除点/添加)
			if (gvType == 0) {
				// The first "my apps" entry never shows a delete badge, which keeps it fixed in
				// place.
				if (position == 0) {
					holder.deleteView.setVisibility(View.GONE);
				} else {
					holder.deleteView.setVisibility(isShowDelete ? View.VISIBLE
							: View.GONE);
				}
			}
			// 基础应用，天翼应用，学校应用(添加/已完成)
			else {
				holder.deleteView.setVisibility(isShowDelete ? View.VISIBLE
						: View.GONE);
			}

			holder.name_tv.setText(appInfos.getApkName());

			ImageLoader.getInstance().displayImage(appInfos.getApkIcon(),
					holder.appIcon, ImageLoaderOptions.options_apk);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In edit mode clicks change the selection; outside it they launch the app.
					if (isShowDelete) {
						Log.d("ondown_stop",
								"========================================>点了一下");
						// The first "my apps" entry is ignored, matching its hidden delete badge.
						if(gvType==0&&position==0){
							
								
						}else{
							// Catalog apps already chosen are ignored, so a tap can never add the
							// same app twice; any "my apps" entry other than the first is removed.
							if ((gvType == 0) || (!appInfos.isState())) {
								updateView(gvType, position, appInfos);
								
							}
						
						}

					} else {
						// An empty type sends the app to openBaseApp; any other value goes through
						// the fuller dispatch in shortClickApp.
						if (TextUtils.isEmpty(appInfos.getType())) {

							openBaseApp(appInfos);
						}else{
							shortClickApp(appInfos);
						}

					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Launches an app by its fields. Apps flagged isTel "y" open only for users whose stored isTel
	 * is also "y"; otherwise the tap does nothing. Fixed names are checked first, then special
	 * codes, then type "0" (base) or "1" (esurfing) with urlType.
	 */
	protected void shortClickApp(AppInfos appInfos) {
		mPref = getSharedPreferences("hxCookie", MODE_PRIVATE);
		mHxCookie = new HXCookie(mPref);
		String schoolCode = mUserInfo.getString("user_schoolCode", "");
		String isTels = mUserInfo.getString("isTel", "");
		String schoolCode2 = mUserInfo.getString("user_schoolCode", "");

		String appName = appInfos.getApkName();
		String code = appInfos.getCode();

		String url = appInfos.getApkUrl();
		String type = appInfos.getType();

		String urlType = appInfos.getUrltype();
		String special = appInfos.getSpecial();
		String isTel = appInfos.getIsTel();
		String className = appInfos.getLoginPath();
		String link = appInfos.getLink();
		Log.d(TAG, "special:  " + special);
		// Example: app isTel "Y" and user isTel "n" make the condition false, so nothing opens.
		// App isTel "n" always passes.
		if (!(isTel.equalsIgnoreCase("y") && !isTels
				.equalsIgnoreCase("y"))) {

			// Names "周边" and "新鲜事" open native screens before special or type are looked at.
			if ("周边".equals(appName.trim())) {

				Intent intent = new Intent(activity, AroundActivity.class);
				startActivity(intent);
			} else if ("新鲜事".equals(appName.trim())) {

				Intent intent = new Intent(activity, SchoolChatList.class);
				startActivity(intent);

			} else if (special != null && !special.equals("")) {

				// These three codes go through the forum login in appLog, with the code passed on
				// as the category id.
				if (special.equals("tzsc") || special.equals("xxzl")
						|| special.equals("pb")) {
					appLog(special, schoolCode2, appName);
				}
				else if (special.equals("grzx")) {

					logind();
				} else if (special.equals("xxts")) {
					loginPush(activity);
				}
				// 课堂签到
				else if (special.equals("ktqd")) {
					Intent intent = new Intent(activity, SignActivity.class);
					startActivity(intent);
				}
				// 项目管理
				else if (special.equals("xmgl")) {

					// 此时special=xmgl
					clickItem(appName, code, url, "");
				} else if (special.equals("xydl")) {

				} else if (special.equals("zb")) {

				}
			}
			// 基础应用
			else if (type.equals("0")) {
				// 一卡通
				if (schoolCode.equalsIgnoreCase("BHGCXY")) {
					// For school code "BHGCXY", base apps ignore urlType: "一卡通" is looked up as an
					// installed package and every other app opens as a web item.
					if (appName.equals("一卡通")) {
						String filename = url.substring(url.lastIndexOf("/") + 1);
						getPackage(appName, url, filename, "");
					} else {
						clickItem(appName, code, url, urlType);
					}

				} else {

					if (urlType.equals("0")) {
						clickItem(appName, code, url, urlType);

					} else if (urlType.equals("1")) {
						// urlType "1" with a package name launches it if installed, using the
						// login path as an explicit class when one is set; if it is not installed,
						// a download prompt is shown for the URL.
						if (!appInfos.getAppFile().equals("")) {
							if (isAvilible(appInfos.getAppFile())) {
								if (!"".equals(className) && className != null) {

									ComponentName componetName = new ComponentName(
											appInfos.getAppFile(), className);
									Intent intent = new Intent();
									intent.setComponent(componetName);
									startActivity(intent);
								} else {

									Intent healthIntent = getPackageManager()
											.getLaunchIntentForPackage(
													appInfos.getAppFile());

									startActivity(healthIntent);
								}

							} else {
								// The download file name is the text after the last "/", for
								// example ".../pkg/app.apk" gives "app.apk".
								String filename = url.substring(url
										.lastIndexOf("/") + 1);
								UpdateManager updateManager = new UpdateManager(
										activity, url, filename, appName,
										"1");

								updateManager.checkUpdateInfo(activity
										.getWindow().getDecorView());
							}
						} else {

							// With no package name the app is matched by its visible label
							// instead, in getPackage.
							String filename = url.substring(url
									.lastIndexOf("/") + 1);
							getPackage(appName, url, filename, className);
						}
					} else if (urlType.equals("3")) {
						clickItem(appName, code, url, urlType);
					} else if (urlType.equals("4")) {

						clickLink(link, appName);
					} else if (urlType.equals("5")) {
						clickLink(link);
					}

				}

			}

			// 天翼应用
			else if (type.equals("1")) {
				// Esurfing apps with urlType "0" open in an outside browser through openWeb;
				// urlType "1" is handled as a local package found by label.
				if (urlType.equals("0")) {

					Uri content_url = Uri.parse(url);
					openWeb(activity, content_url);
				}
				// 本地应用
				// appFile包名，loginPath类名
				else if (urlType.equals("1")) {

					String filename = url.substring(url.lastIndexOf("/") + 1);
					getPackage(appName, url, filename, className);
				}
			}
		}
	}

	/**
	 * The context argument is not used; the intent is built from it and started by this activity.
	 */
	private void loginPush(Context context) {
		Intent intent = new Intent(context, PushLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens a page from the download folder in HWebActivity. type "3" adds only token and location
	 * parameters; any other type uses the stored path and adds an encoded user code, the encrypted
	 * password and a numeric user type.
	 */
	public void clickItem(String name, String code, String url, String type) {

		Intent intent = new Intent(activity, HWebActivity.class);

		String sessionId = mUserInfo.getString("uid", "");
		String pwd = mUserInfo.getString("password", "");
		String usertype = mUserInfo.getString("usertype", "");
		String token = mUserInfo.getString("token", "");
		String area = mUserInfo.getString("area", "");

		String userSchool = mUserInfo.getString("userschool", "");
		String schoolSap = mUserInfo.getString("schoolSap", "");
		// User type labels map to codes, for example "我是教师" gives "1" and "管理员" gives "2". Any
		// other label gives "".
		if (usertype.equals("学生") || usertype.equals("我是学生")) {
			usertype = "0";
		} else if (usertype.equals("教师") || usertype.equals("我是教师")) {
			usertype = "1";
		} else if (usertype.equals("管理员")) {
			usertype = "2";
		} else
			usertype = "";

		Log.d(TAG, "sessionId:  " + sessionId);

		String codeutil = CodeUtils.codeUtil(mUserInfo.getString("username", ""));

		String path = mUserInfo.getString("path", "");
		String basepath = mUserInfo.getString("basepath", "");
		String urls;
		// The app's code is added after basepath to form the file path, as in openBaseApp.
		if (type.equals("3")) {
			urls = "file://" + Constants.DOWNLOAD + "/" + basepath + code;

			urls = urls + "?token=" + token + "&AREA=" + area + "&sc="
					+ userSchool + "&sp=" + schoolSap;

		} else {
			urls = "file://" + Constants.DOWNLOAD + "/" + path;
			// EncKey is cut into slices 0–20, 20–40 and 40–70 for Des.strEnc, so it must hold at
			// least 70 characters or substring throws.
			pwd = Des.strEnc(CodeUtils.codeUtil(pwd),
					EncKey.substring(0, 20), EncKey.substring(20, 40),
					EncKey.substring(40, 70));

			try {

				urls = urls + "?code=" + codeutil + code + "&sessionCookie="
						+ "" + "&k=" + pwd + "&s=" + usertype;

				urls = urls + "&token=" + token + "&AREA=" + area;
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "url:  " + urls);
		intent.putExtra("URL", urls);
		intent.putExtra("", 1);
		startActivity(intent);
	}

	/**
	 * Looks for an installed non-system app whose label equals name and launches it, with an
	 * explicit class when className is non-empty. If none matches, UpdateManager offers the
	 * download.
	 */
	private void getPackage(String name, String apkUrl, String fileName,
			String className) {
		// The label search uses "一卡通手机客户端" in place of "一卡通", and the renamed value is also what
		// UpdateManager receives.
		if (name.equals("一卡通")) {
			name = "一卡通手机客户端";
		}
		String packageName = null;
		final PackageManager packageManager = getPackageManager();// 获取packagemanager
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (PackageInfo packageInfo : packageInfos) {
			// System packages are skipped, so a system app with a matching label is never
			// launched.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				continue; // 系统程序, 继续
			}
			// 应用程序
			final String appName = packageManager.getApplicationLabel(
					packageInfo.applicationInfo).toString(); // 获取应用程序的label
			if (name.equals(appName)) {
				packageName = packageInfo.applicationInfo.packageName; // 获取包名
				break;
			}
		}
		if (packageName != null) {

			if (!"".equals(className) && className != null) {

				ComponentName componetName = new ComponentName(packageName,
						className);
				Intent intent = new Intent();
				intent.setComponent(componetName);
				startActivity(intent);
			} else {

				Intent healthIntent = getPackageManager()
						.getLaunchIntentForPackage(packageName);

				startActivity(healthIntent);
			}
		} else {
			UpdateManager updateManager = new UpdateManager(activity, apkUrl,
					fileName, name, "1");

			updateManager.checkUpdateInfo(activity.getWindow().getDecorView());
		}
	}

	// 检查手机上是否安装了指定的软件
	private boolean isAvilible(String packageName) {
		// Null or empty names count as not installed without asking PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {

			PackageManager manager = getPackageManager();
			// getApplicationInfo throws NameNotFoundException for an unknown package, which is the
			// only path to false below.
			manager.getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);

		} catch (PackageManager.NameNotFoundException e) {

			return false;
		}
		return true;
	}

	/**
	 * Passes the forum user id cached in mHxCookie, which may be absent before the first
	 * successful forum login.
	 */
	private void appLog(String categoryID, String schoolId, String appName) {

		logForum(categoryID, mHxCookie.getString("forum_returnid"), schoolId,
				appName);
	}

	/**
	 * When needRegisterForum() is true, it registers or logs in through interface XY00102 and
	 * continues in doSelectOperation on success. Otherwise it hands the category, ids and app name
	 * to NewLoginActivity.
	 */
	protected void logForum(final String categoryID, String uReturnId,
			final String schoolId, final String appName) {
		if (needRegisterForum()) {
			final String userName = mUserInfo.getString("username", "");
			String pwd = mUserInfo.getString("password", "");
			String registerStr = UrlBase.CloudUrl
					+ "/http/android/getDataForAndroid.action";
			AbRequestParams registerParams = new AbRequestParams();
			registerParams.put("interCode", "XY00102");
			// The request parameters are sent as one semicolon-separated string, and the stored
			// password fills both pwd and ackpwd.
			registerParams.put("param", "userName="
					+ userName + ";pwd=" + pwd + ";ackpwd=" + pwd
					+ ";schoolId=" + schoolId);
			if (HttpUtils.networkIsAvailable(activity)) {
				mAbHttpUtil.post(registerStr, registerParams,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								if (content != null) {
									// checkIsReturnOk also caches the returned ids, which
									// doSelectOperation reads through mRetrunUId and mNickName.
									if (checkIsReturnOk(content, userName)) {
										doSelectOperation(categoryID, schoolId);
									} else {
										Toast.makeText(activity,
												R.string.login_forum_error,
												Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
							}

							@Override
							public void onStart() {
								startDialog();
							}

							@Override
							public void onFinish() {
								stopDialog();

							}
						});
			} else {
				Toast.makeText(activity, R.string.sys_network_error,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(activity, NewLoginActivity.class);
			intent.putExtra("categoryID", categoryID);
			intent.putExtra("uReturnId", uReturnId);
			intent.putExtra("appName", appName);
			intent.putExtra("schoolId", schoolId);
			startActivity(intent);
		}
	}

	/**
	 * Accepts a reply only if it contains "userId" and parses as JSON with userId and disPlayName.
	 * Both values are stored in mHxCookie and the fields before true is returned.
	 */
	private boolean checkIsReturnOk(String returnString, String userName) {
		// A reply without "userId" is logged as an interface error with URL-encoded labels, and
		// false is returned without parsing.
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
				return true;

			} catch (JSONException e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if (exception.length() > 5000)
					exception = exception.substring(0, 5000);
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}
		} else {
			try {
				ErrorInfoUtil.InsertErrorInfo(
						URLEncoder.encode("接口请求错误", "utf-8"),
						URLEncoder.encode("XY00102接口信息错误", "utf-8"));
			} catch (UnsupportedEncodingException e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if (exception.length() > 5000)
					exception = exception.substring(0, 5000);
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}
		}
		return false;
	}

	/**
	 * An empty category id loads the profile as a student when the cached userType is "S" and as a
	 * teacher otherwise. A non-empty id opens the forum login if a nickname is known, or the
	 * head-photo upload screen if not.
	 */
	private void doSelectOperation(String categoryID, String schoolId) {
		if (BasicUtil.isStringNull(categoryID)) {
			String urlString = "http://203.0.113.10:8080/nlgsvn/android/schoolUser/findUserInfo.action?userId="
					+ mHxCookie.getString("loginName")
					+ "&userType="
					+ mHxCookie.getString("userType");
			if ("S".equals(mHxCookie
					.getString("userType"))) {
				getStudentInfo(urlString, mHxCookie.getString("forum_returnid"));
			} else {
				getTeacherInfo(urlString, mHxCookie.getString("forum_returnid"));
			}
		} else {
			if (!BasicUtil.isStringNull(mNickName)) {
				Intent intent = new Intent(activity, NewLoginActivity.class);
				intent.putExtra("categoryID", categoryID);
				intent.putExtra("uReturnId", mRetrunUId);
				intent.putExtra("schoolId", schoolId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity,
						UploadHeadPhotoActivity.class);
				intent.putExtra("uReturnId", mRetrunUId);
				// The return id is also saved in "userinfo" so the upload screen flow can read it
				// later.
				mUserInfo.edit().putString("appuReturnId", mRetrunUId).apply();
				startActivity(intent);
			}

		}
	}

	/**
	 * Fetches a profile and hands it to BasicUtil.loadStuInfo. A body of exactly "error" is
	 * ignored silently, while an unparsable body shows a toast.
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
					if (content != null) {
						if (!content.equals("error")) {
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
				}
			});
		} else {
			Toast.makeText(activity, R.string.sys_network_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as getStudentInfo, but it parses and loads a teacher profile.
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
					if (content != null) {
						if (!content.equals("error")) {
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
				}
			});
		} else {
			Toast.makeText(activity, R.string.sys_network_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds the token the same way as openBaseApp. The extra with key "" is 2 here, against 1 in
	 * the one-argument form, and the app name is passed as the page title.
	 */
	public void clickLink(String url, String appName) {

		Intent i2 = new Intent(activity, HWebActivity.class);
		String token = mUserInfo.getString("token", "");
		if (url.contains("?")) {
			url = url + "&token=" + token;
		} else {
			url = url + "?token=" + token;
		}

		i2.putExtra("URL", url);
		i2.putExtra("", 2);
		i2.putExtra("TITLE", appName);
		startActivity(i2);
	}

	/**
	 * Form without a title, used for urlType "5" links.
	 */
	public void clickLink(String url) {

		Intent i2 = new Intent(activity, HWebActivity.class);
		String token = mUserInfo.getString("token", "");
		if (url.contains("?")) {
			url = url + "&token=" + token;
		} else {
			url = url + "?token=" + token;
		}
		i2.putExtra("URL", url);
		i2.putExtra("", 1);
		startActivity(i2);
	}

	/**
	 * Shows a toast instead of starting when no installed activity can handle the view intent.
	 */
	private void openWeb(Context context, Uri uri) {
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// 如果有应用打开Intent
		if (it.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(it);
		} else {
			Toast.makeText(activity, "该应用暂时无法打开，请稍后再试！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 获取个人中心数据
	private void logind() {
		// Fetches the personal-center profile for the stored login id.
		String usertype = mUserInfo.getString("usertype", "");
		// Teacher labels give "T" and every other label gives "B", so only "T" goes to
		// getTeacherInfo.
		String userType = (usertype.equals("教师")||usertype.equals("我是教师")) ? "T" : "B";
		mUserId = mUserInfo.getString("loginId", "");// 登录时保存的用户号

		String urlString = "http://203.0.113.10:8080/nlgsvn/android/schoolUser/findUserInfo.action?userId="
				+ mUserId + "&userType=" + userType;
		if ("T".equals(userType)) {
			getTeacherInfo(urlString, mHxCookie.getString("forum_returnid"));
		} else {
			getStudentInfo(urlString, mHxCookie.getString("forum_returnid"));
		}
	}

}
