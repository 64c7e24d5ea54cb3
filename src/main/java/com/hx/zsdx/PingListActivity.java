/*
 * Shows three paged lists of posts from the school server: tab 0 asks for status V, tab 1 for
 * status I, and tab 2 for the signed-in user's own posts, which add edit and delete buttons.
 * pageIndex is the shared current tab. The radio buttons, the ViewPager, getInfo, edit and delete
 * all read or set it, and LViews, pArrayLists and mListAdapters are indexed by it in step. A fetch
 * runs getInfo, then getServiceData, which builds the query and makes an HTTP get.
 * convertToPingList parses the reply, and the rows are added to that tab's list before its adapter
 * is notified. Child screens report back through onActivityResult, which refreshes or patches rows
 * in place.
 */
package com.hx.zsdx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.ComputerFileInfo;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.task.GetFileTask;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;
import com.hx.zsdx.view.OnRefreshListener;
import com.hx.zsdx.view.RefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingListActivity extends AppBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * ITEM_ID and ITEM_ID1 are options-menu ids. SEARCH_ID, DETAIL_ID, POST_ID and EDIT_ID are
	 * request codes for child screens, matched in onActivityResult.
	 */
	private final int ITEM_ID = 500;
	private final int ITEM_ID1 = 501;
	private final int SEARCH_ID = 503;
	private final int DETAIL_ID = 504;
	private final int POST_ID = 5050;
	private final int EDIT_ID = 9527;
	private DisplayMetrics dm;
	/**
	 * One third of the screen width, in pixels. It is both the cursor line's width and the step
	 * that trslateAni moves it per tab.
	 */
	private int screenwidth;
	private int currClickedItem = 0;

	private ImageView iv_cursorline;
	private RadioButton rb_all;
	private RadioButton rb_hot;
	private RadioButton rb_new;
	private TextView tv_search;

	/**
	 * Placeholder bitmap, decoded once and shared by every row. It is shown until a row's avatar
	 * loads.
	 */
	private Bitmap studyfileD;
	private ViewPager pager;

	/**
	 * Rows per page. It is sent as "row" and also used to work out which page to request next.
	 */
	private final int PSIZE = 10;
	private int pageIndex = 0;
	/**
	 * The three arrays are parallel: entry i of each belongs to tab i. Each adapter holds its list
	 * by reference, so clearing or appending to pArrayLists.get(i) and then notifying
	 * mListAdapters[i] is what updates the screen.
	 */
	private RefreshListView[] LViews = new RefreshListView[3];
	private ArrayList<ArrayList<PostInfo>> pArrayLists = new ArrayList<ArrayList<PostInfo>>();
	private StudyListAdapter[] mListAdapters = new StudyListAdapter[3];
	/**
	 * Search filter from SearchActivity. Once set, it is added to every later list request on all
	 * tabs.
	 */
	private String productName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_list);
		studyfileD = BitmapFactory.decodeResource(getResources(),
				R.drawable.face_default);
		initLayout();
	}

	/**
	 * Builds the list view and adapter for one tab. pArrayLists must already hold an entry at
	 * index, or get(index) throws.
	 */
	private void createListView(int index) {
		LViews[index] = new RefreshListView(this);
		mListAdapters[index] = new StudyListAdapter(this, pArrayLists.get(index));
		LViews[index].setAdapter(mListAdapters[index]);
		LViews[index].setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 of whichever tab is current. On success, page 1
				// replaces that tab's list instead of appending to it.
				getInfo(1);
			}

			@Override
			public void onLoadMoring() {
				// request the page following the ones already loaded
				final ArrayList<PostInfo> postInfos = pArrayLists.get(pageIndex);
				// Rounds the loaded count up to whole pages, then asks for the next one. For
				// example, 20 rows gives 2 and requests page 3, while 25 rows gives 3 and requests
				// page 4.
				int pageInd = (postInfos.size() % PSIZE == 0) ? postInfos.size() / PSIZE : postInfos.size() / PSIZE + 1;
				getInfo(pageInd + 1);
			}
		});
		LViews[index].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions strictly between the first and the last open the detail screen;
				// those two ends are ignored.
				if (position > 0 && position < parent.getCount() - 1) {
					currClickedItem = position;
					Intent intent = new Intent(PingListActivity.this,
							PingDetailActivity.class);
					intent.putExtra("uReturnId", mReturnUserId);
					intent.putExtra("categoryID", mForumName);
					intent.putExtra("info",
							(PostInfo) parent.getAdapter().getItem(position));
					// Posts opened from tab 2 are flagged as the user's own.
					if(pageIndex==2)
						intent.putExtra("mypost", true);
					startActivityForResult(intent, DETAIL_ID);
				}
			}
		});
	}

	@Override
	protected void initLayout() {
		initline();
		((TextView) findViewById(R.id.title)).setText("拼吧");
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout right_btn = (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right = (TextView) findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.btn_edit);
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRight();
			}
		});
		// The empty list is added before createListView runs, because that method reads
		// pArrayLists.get(index). Three passes give one list, view and adapter per tab.
		for (int index = 0; index < LViews.length; index++) {
			pArrayLists.add(new ArrayList<PostInfo>());
			createListView(index);
		}
		pager = (ViewPager) findViewById(R.id.vp);
		pager.setAdapter(new MarketPageAdapter());
		pager.setOnPageChangeListener(new PageChangeListen());
		// tab_new, tab_hot and tab_all map to pages 0, 1 and 2. Only the first two get their
		// labels here; tab_all keeps its text from the layout.
		rb_new = (RadioButton) findViewById(R.id.tab_new);
		rb_new.setOnCheckedChangeListener(this);
		rb_new.setText("有效");
		rb_hot = (RadioButton) findViewById(R.id.tab_hot);
		rb_hot.setOnCheckedChangeListener(this);
		rb_hot.setText("失效");
		rb_all = (RadioButton) findViewById(R.id.tab_all);
		rb_all.setOnCheckedChangeListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		
		// Initial load: pageIndex is still 0, so this fetches page 1 of tab 0 with status V.
		getInfo(1);
	}

	private void initline() {
		iv_cursorline = (ImageView) findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor(getResources().getColor(
				R.color.topgreen));
		ViewGroup.LayoutParams mParams = iv_cursorline.getLayoutParams();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// For example, a 1080-pixel-wide screen gives a 360-pixel cursor, which sits under tab 0.
		mParams.width = screenW / 3;
		screenwidth = screenW / 3;
		iv_cursorline.setLayoutParams(mParams);
	}

	/**
	 * Maps the current tab to request filters. Tabs 0 and 1 send a status and an empty user id, so
	 * no myUserId is added. Tab 2 leaves status null, so no status is added, and filters by the
	 * user id.
	 */
	private void getInfo(int scrollPage) {
		String status = null;
		String myUserId = "";
		if (pageIndex == 0) {
			status = "V";
		} else if (pageIndex == 1) {
			status = "I";
		}else if (pageIndex == 2) {
			myUserId = mReturnUserId;
		}
		getServiceData(pArrayLists.get(pageIndex), scrollPage, LViews[pageIndex],
				mListAdapters[pageIndex], status, myUserId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM_ID, 0, R.string.logout);
		menu.add(0, ITEM_ID1, 1, R.string.cleardata);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Logout blanks the saved credentials in the preferences file named by the school id. It
		// then opens the login screen and closes this one.
		if (item.getItemId() == ITEM_ID) {
			// 清空记录
			SharedPreferences sp = getSharedPreferences(mSchoolId,
					MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("userId", "");
			et.putString("pwd", "");
			et.putString("uReturnId", "");
			et.commit();
			// 跳转登陆页面
			Intent intent = new Intent(PingListActivity.this,
					LoginActivity.class);
			intent.putExtra("categoryID", mForumName);
			intent.putExtra("schoolId", mSchoolId);
			startActivity(intent);
			finish();
		} else if(item.getItemId() == ITEM_ID1){
			// The other menu item deletes the directory at Constants.FILE_SAVEDIR.
			FileUtil.DeleteFile(Constants.FILE_SAVEDIR);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only these two ids are handled here; every click is passed to the base class first.
		switch (v.getId()) {
		case R.id.righttext:
			clickRight();
			break;
		case R.id.tv_search:
			search();
			break;
		}
	}
	/**
	 * Opens the new-post screen. A RESULT_OK reply with POST_ID reloads the lists.
	 */
	private void clickRight() {
			Intent intent = new Intent(PingListActivity.this,
					PingPostActivity.class);
			intent.putExtra("categoryID", mForumName);
			intent.putExtra("uReturnId", mReturnUserId);
			intent.putExtra("schoolId", mSchoolId);
			startActivityForResult(intent, POST_ID);
	}

	private void search() {
		Intent intent = new Intent(PingListActivity.this,
				SearchActivity.class);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		startActivityForResult(intent, SEARCH_ID);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checking event acts. The uncheck event of the previously checked button is
		// ignored, so each switch sets pageIndex once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.tab_new:
				pageIndex = 0;
				radioClick();
				break;
			case R.id.tab_hot:
				pageIndex = 1;
				radioClick();
				break;
			case R.id.tab_all:
				pageIndex = 2;
				radioClick();
				break;
			}
		}
	}

	/**
	 * Moves the pager with a smooth scroll. It loads page 1 only when the tab has no rows, so
	 * going back to a tab reuses the rows already loaded.
	 */
	protected void radioClick() {
		pager.setCurrentItem(pageIndex, true);
		if (pArrayLists.get(pageIndex).size() == 0) {
			getInfo(1);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("pInfo", "" + requestCode + resultCode);
		// A new search term clears all three lists. getInfo always targets the current tab, so the
		// other tabs stay empty until radioClick finds them empty and loads them.
		if (requestCode == SEARCH_ID && resultCode == RESULT_OK) {
			productName = data.getStringExtra("productName");
			tv_search.setText(productName);
			for (int index = 0; index < LViews.length; index++) {
				pArrayLists.get(index).clear();
				mListAdapters[index].notifyDataSetChanged();
				getInfo(1);
			}
		} else if (requestCode == EDIT_ID && resultCode == RESULT_OK) {
			// The position is the one edit() put into the intent. It is bounds-checked against the
			// current tab, and the fields are copied onto the existing object so the same row
			// redraws without a reload.
			int position = data.getIntExtra("position", -1);
			if (position >= 0 && position < mListAdapters[pageIndex].getCount()) {
				PostInfo pInfo = data.getParcelableExtra("pInfo");
				Log.i("pInfo", "3-----" + pInfo.toString());
				PostInfo currInfo = pArrayLists.get(pageIndex).get(position);
				currInfo.setpostTitleStr(pInfo.getpostTitleStr());
				currInfo.setDeadTime(pInfo.getDeadTime());
				currInfo.setLimitNum(pInfo.getLimitNum());
				currInfo.setphone(pInfo.getphone());
				currInfo.setPostContentStr(pInfo.getPostContentStr());
				currInfo.setDislikeNum(pInfo.getDislikeNum());
				currInfo.setLikeNum(pInfo.getLikeNum());
				currInfo.setReplyNum(pInfo.getReplyNum());
				currInfo.setClickNum(pInfo.getClickNum());
				mListAdapters[pageIndex].notifyDataSetChanged();
			}
		}  else if (requestCode == POST_ID && resultCode == RESULT_OK) {
			// After a successful post, tab 2 (the user's own posts) reloads from page 1, and then
			// the current tab does too.
			getServiceData(pArrayLists.get(2), 1, LViews[2],
					mListAdapters[2], null, mReturnUserId);
			getInfo(1);
		}
	}

	/**
	 * The row position travels with the post, so the EDIT_ID result can find the row to update.
	 */
	protected void edit(int position) {
		Intent intent = new Intent(PingListActivity.this,
				PingEditActivity.class);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("info", pArrayLists.get(pageIndex).get(position));
		intent.putExtra("position", position);
		startActivityForResult(intent, EDIT_ID);
	}

	protected void delete(final int position) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.deletepost)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The row is looked up in the current tab at the moment the user
								// confirms, and its id string is passed as the post to delete.
								doDeleteOperation(position,pArrayLists.get(pageIndex).get(position).getIdStr());
								
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * The list, view and adapter are captured by the callback. A reply therefore lands in the tab
	 * that made the request, even if the user has switched tabs since.
	 */
	private void getServiceData(final ArrayList<PostInfo> postInfos,
			final int page, final RefreshListView LView, final StudyListAdapter mListAdapter,
			String status, String myUserId) {
		mNetOk = NetHelper.networkIsAvailable(this);
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		// Filters are appended as semicolon-separated pairs after "param=". For example, tab 0
		// loading more gives "...&param=reqtype=P;status=V;page=2;row=10".
		String urlExtra = Constants.URL_SERVER + "XY00202&schoolCode="
				+ mSchoolId + "&param=reqtype=P";
		// With no network, a toast is shown and no request is made.
		if (!mNetOk) {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!TextUtils.isEmpty(status)) {
				urlExtra += ";status=" + status;
			}
			// Integer.toString never returns an empty string, so page and row are always appended.
			if (!TextUtils.isEmpty(Integer.toString(page))) {
				urlExtra += ";page=" + Integer.toString(page);
			}
			if (!TextUtils.isEmpty(Integer.toString(PSIZE))) {
				urlExtra += ";row=" + Integer.toString(PSIZE);
			}
			if (!TextUtils.isEmpty(productName)) {
				// The single-argument URLEncoder.encode uses the platform default charset.
				urlExtra += ";productName=" + URLEncoder.encode(productName);
			}
			if (!TextUtils.isEmpty(myUserId)) {
				urlExtra += ";myUserId=" + myUserId;
			}
			Log.i("URL", "urlExtra:  " + urlExtra);
			this.mAbHttpUtil.get(urlExtra,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							// A reply of "error", or one of 10 characters or fewer, is reported as
							// a timeout and leaves the list unchanged.
							if (content.equals("error")
									|| content.length() <= 10) {
								Toast.makeText(PingListActivity.this,
										R.string.tips_timeout,
										Toast.LENGTH_SHORT).show();
								LView.onRefreshFinish();
							} else {
								ArrayList<PostInfo> infors = convertToPingList(content);
								if (infors == null) {
									Toast.makeText(PingListActivity.this,
											R.string.tips_timeout,
											Toast.LENGTH_SHORT).show();
								} else {
									// An empty page keeps the current rows and calls
									// stopLoadMore(true). A non-empty page 1 replaces the list and
									// calls stopLoadMore(false). Later pages are appended.
									if (infors.size() == 0) {
										Toast.makeText(PingListActivity.this,
												R.string.tips_nodata,
												Toast.LENGTH_SHORT).show();
										LView.stopLoadMore(true);
									} else if (infors.size() > 0) {
										if (page == 1) {// 刷新
											postInfos.clear();
											LView.stopLoadMore(false);
										}
										postInfos.addAll(infors);
										mListAdapter.notifyDataSetChanged();
									}
								}
								LView.onRefreshFinish();
							}
						}

						@Override
						public void onStart() {
							// The blocking dialog appears only when the list is empty, on a first
							// load. Refresh and load-more on a filled list run without it.
							if (postInfos.size() == 0) {
								progressDialog.setCancelable(true);
								progressDialog.show();
							}
						}

						@Override
						public void onFinish() {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast.makeText(PingListActivity.this,
									R.string.tips_timeout,
									Toast.LENGTH_SHORT).show();
							LView.onRefreshFinish();
						}
					});
		}
	}

	/**
	 * Reads the "results" array into PostInfo objects. limitPeople, status, clickTimes and
	 * deadline each have their own try, so a missing one is logged and the item is still kept. A
	 * missing required field jumps to the outer catch, which logs it and returns the items parsed
	 * so far. For example, if item 3 lacks "phone", items 0 to 2 are returned. Malformed JSON
	 * gives an empty list.
	 */
	public static ArrayList<PostInfo> convertToPingList(String jString) {
		int i = 0;
		ArrayList<PostInfo> Infos = new ArrayList<PostInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jString);
			JSONArray results = jsonObject.getJSONArray("results");
			for (i = 0; i < results.length(); i++) {
				JSONObject jo = results.getJSONObject(i);
				PostInfo pInfo = new PostInfo();
				pInfo.setPostContentStr(jo.getString("productDescRemark"));
				try {
					// A limit of "0", even with spaces around it, leaves the limit unset.
					if (!"0".equals(jo.getString("limitPeople").trim()))
						pInfo.setLimitNum(jo.getString("limitPeople"));
				} catch (Exception e) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					e.printStackTrace(new PrintStream(baos));
					String exceptionStr = baos.toString();
					// The stack trace is cut to 5000 characters before it is stored through
					// ErrorInfoUtil.
					if (exceptionStr.length() > 5000) {
						exceptionStr = exceptionStr.substring(0, 5000);
					}
					ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
							exceptionStr);
				}
				String time = jo.getString("publishTime");
				// The publish time is cut to its first 17 characters.
				if (time != null && time.length() > 17)
					time = time.substring(0, 17);
				pInfo.setPostTimeStr(time);
				try {
					// Only "I" marks a post as invalid; any other status counts as valid.
					if ("I".equals(jo.getString("status").trim())) {
						pInfo.setValid(false);
					} else
						pInfo.setValid(true);
				} catch (Exception e) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					e.printStackTrace(new PrintStream(baos));
					String exceptionStr = baos.toString();
					if (exceptionStr.length() > 5000) {
						exceptionStr = exceptionStr.substring(0, 5000);
					}
					ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
							exceptionStr);
				}
				JSONArray jArray = jo.getJSONArray("productImgs");
				// Only the first image is used. The org.json isNull also returns true for an empty
				// array, so no photo URL is set in that case.
				if (!jArray.isNull(0))
					pInfo.setPhotoUrl(UrlBase.SchoolChatImageUrl
							+ jArray.getJSONObject(0).getString("ImgUrl"));
				pInfo.setPosterStr(jo.getString("publishUserName"));
				pInfo.setIdStr(jo.getString("Id"));
				// The avatar path is prefixed with the image base URL, which GetFileTask later
				// loads.
				pInfo.setAvatarStr(UrlBase.SchoolChatImageUrl
						+ jo.getString("publishUserImg"));
				pInfo.setpostTitleStr(jo.getString("productName"));
				pInfo.setphone(jo.getString("phone"));
				pInfo.setLikeNum(jo.getInt("praiseNum"));
				pInfo.setDislikeNum(jo.getInt("treadNum"));
				pInfo.setPingNum(jo.getInt("peopleNumber"));
				pInfo.setReplyNum(jo.getInt("commentNum"));
				pInfo.setShareNum(jo.getInt("shareNum"));
				try {
					pInfo.setClickNum(jo.getInt("clickTimes"));
				} catch (Exception e) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					e.printStackTrace(new PrintStream(baos));
					String exceptionStr = baos.toString();
					if (exceptionStr.length() > 5000) {
						exceptionStr = exceptionStr.substring(0, 5000);
					}
					ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
							exceptionStr);
				}
				try {
					String deadline = jo.getString("deadline");
					pInfo.setDeadTime(deadline);
				} catch (Exception e) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					e.printStackTrace(new PrintStream(baos));
					String exceptionStr = baos.toString();
					if (exceptionStr.length() > 5000) {
						exceptionStr = exceptionStr.substring(0, 5000);
					}
					ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
							exceptionStr);
				}
				Infos.add(pInfo);
			}
		} catch (Exception e) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			String exceptionStr = baos.toString();
			if (exceptionStr.length() > 5000) {
				exceptionStr = exceptionStr.substring(0, 5000);
			}
			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(),
					exceptionStr);
		}
		return Infos;
	}

	/**
	 * Substitutes the URL-encoded post id for {postId} in the request URL. The row at position is
	 * removed from the current tab only if the reply is longer than RETURN_LEN and its "msg"
	 * equals S000, ignoring case.
	 */
	private void doDeleteOperation(final int position,String userId){
		mNetOk = NetHelper.networkIsAvailable(this);
		String urlExtra = Constants.URL_GETRANDOMCODE;
		if(!mNetOk){
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}else{
			try {
				urlExtra = urlExtra.replace("{postId}",
						URLEncoder.encode(userId, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("urlExtra---------------------->"+urlExtra);
			this.mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content.length() > RETURN_LEN){
						try {
							JSONObject jsonObject = new JSONObject(content);
							if("S000".equalsIgnoreCase(jsonObject.getString("msg"))){
								ComputerFileInfo infor = new ComputerFileInfo();
								infor.setRandomCode(jsonObject.getString("ramdoncode"));
								infor.setUrl(jsonObject.getString("url"));
								if(infor != null){
									Toast.makeText(PingListActivity.this, "删除帖子成功", Toast.LENGTH_SHORT).show();
									// The position is checked again against the current tab's list
									// at reply time, because that list may have changed while the
									// request was running.
									if(position >= 0 && position< pArrayLists.get(pageIndex).size()){
										pArrayLists.get(pageIndex).remove(position);
										mListAdapters[pageIndex].notifyDataSetChanged();
									}
								}else{
									Toast.makeText(PingListActivity.this, R.string.delerror, Toast.LENGTH_SHORT).show();
								}
							}else{
								// A reply with a different msg is only logged; the row stays and
								// no toast is shown.
								ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误","utf-8"),URLEncoder.encode("XY00502接口信息错误","utf-8"));
							}
						} catch (Exception e) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							e.printStackTrace(new PrintStream(baos));
							String exceptionStr = baos.toString();
							if (exceptionStr.length() > 5000)
								exceptionStr = exceptionStr.substring(0, 5000);
							ErrorInfoUtil.InsertErrorInfo(e.getClass()
									.getName(), exceptionStr);
						}
					}else{
						Toast.makeText(PingListActivity.this, R.string.delerror, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onStart() {
					startProgressDialog();
				}
				@Override
				public void onFinish() {
					stopProgressDialog();
				}
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					Toast.makeText(PingListActivity.this, R.string.delerror, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Swiping checks the matching radio button. onCheckedChanged then sets pageIndex and loads the
	 * tab if it is empty, so swipes and taps share one path.
	 */
	private final class PageChangeListen implements ViewPager.OnPageChangeListener {
		/**
		 * The page the cursor line was last moved to. It starts at 0 to match the first tab.
		 */
		private int currIndex;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				rb_new.setChecked(true);
				break;
			case 1:
				rb_hot.setChecked(true);
				break;
			case 2:
				rb_all.setChecked(true);
				break;
			}
			trslateAni(index);
		}

		private void trslateAni(int index) {
			// The offsets are absolute from the line's layout position, which never changes. For
			// example, with a 360-pixel step, going from tab 0 to tab 2 slides it from 0 to 720.
			// setFillAfter keeps it there, and the next move starts from currIndex times the step.
			Animation animation = new TranslateAnimation(screenwidth * currIndex,
					screenwidth * index, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			iv_cursorline.startAnimation(animation);
		}
	}

	/**
	 * Lists the rows of one tab's list. Its list is compared by identity with pArrayLists.get(2)
	 * to decide whether edit and delete are shown.
	 */
	private class StudyListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<PostInfo> postInfos;

		public StudyListAdapter(Context context, ArrayList<PostInfo> postInfos) {
			this.context = context;
			this.postInfos = postInfos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when no recycled view is given. Otherwise the holder
			// stored in its tag is reused.
			WrapView wView = null;
			if (convertView == null) {
				wView = new WrapView();
				convertView = createListItem(postInfos.get(position), wView);
				convertView.setTag(wView);
			} else {
				wView = (WrapView) convertView.getTag();
			}
			setListItemData(position, wView);
			// Edit and delete are shown only on rows of tab 2's list and hidden otherwise. Each
			// listener captures the position of this bind.
			if (postInfos == pArrayLists.get(2)) {
				wView.delete.setVisibility(View.VISIBLE);
				wView.delete.setOnClickListener(new DeteteButton(position));
				wView.edit.setVisibility(View.VISIBLE);
				wView.edit.setOnClickListener(new EditButton(position));
			} else {
				wView.delete.setVisibility(View.GONE);
				wView.edit.setVisibility(View.GONE);
			}
			return convertView;
		}

		protected void setListItemData(int position, WrapView wView) {
			PostInfo pInfo = postInfos.get(position);
			// The line reads as the number of people joined plus the click count, coloured by
			// Html.fromHtml.
			String num = "<font color='#efb222'>" + pInfo.getPingNum()
				+ "</font><font color= '#9c9c9c'>人拼   </font><font color='#efb222'>"
				+ pInfo.getClickNum() + "</font><font color= '#9c9c9c'>次"
				+ getString(R.string.browse) + "</font>";
			wView.tv_time.setText(Html.fromHtml(num));
			wView.tv_title.setText(pInfo.getpostTitleStr());
			// The placeholder is set first, so a recycled row never shows the previous post's
			// avatar while GetFileTask loads this one at 90 by 90.
			wView.iv_photo.setImageBitmap(studyfileD);
			new GetFileTask(context, wView.iv_photo, studyfileD, 90, 90, false).execute(pInfo.getAvatarStr());

			// tv_poster shows the post body and tv_like shows the deadline; the row's fields are
			// used by position, not by their names.
			wView.tv_poster.setText(pInfo.getPostContentStr());
			try {
				// The deadline is shown from its sixth character on. A null or shorter value
				// throws here and the label is cleared.
				wView.tv_like.setText(getString(R.string.deadtime) + ":" + pInfo.getDeadTime().substring(5));
			} catch (Exception e) {
				wView.tv_like.setText("");
			}
		}

		private View createListItem(PostInfo pInfo, WrapView wView) {
			View view = View.inflate(context, R.layout.list_item_ping, null);
			wView.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			wView.tv_time = (TextView) view.findViewById(R.id.tv_time);
			wView.tv_title = (TextView) view.findViewById(R.id.tv_title);
			wView.tv_poster = (TextView) view.findViewById(R.id.tv_poster);
			wView.delete = (ImageButton) view.findViewById(R.id.delete);
			wView.edit = (Button) view.findViewById(R.id.edit);
			wView.tv_like = (TextView) view.findViewById(R.id.tv_like);
			return view;
		}

		/**
		 * Holder for one row's child views, so binding avoids repeated findViewById lookups.
		 */
		private class WrapView {
			public ImageView iv_photo;
			public TextView tv_time;
			public TextView tv_title;
			public TextView tv_poster;
			public TextView tv_like;
			public ImageButton delete;
			public Button edit;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return postInfos.get(position);
		}

		@Override
		public int getCount() {
			return postInfos.size();
		}

		/**
		 * Stores the position from the bind that created it, and sends it to the activity's delete
		 * confirmation when clicked.
		 */
		private class DeteteButton implements View.OnClickListener
		{

			private int position;

			public DeteteButton(int position) {
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				delete(position);
			}
		}
		
		/**
		 * Stores the position from its bind and opens the edit screen for that row.
		 */
		private class EditButton implements View.OnClickListener
		{

			private int position;

			public EditButton(int position) {
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				edit(position);
			}
		}
		
	}

	/**
	 * Serves the three prebuilt list views as pages. They are added to and removed from the
	 * container but never recreated, so each tab keeps its rows and scroll state. instantiateItem
	 * returns the view itself, which is why isViewFromObject compares by identity.
	 */
	private class MarketPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return LViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(LViews[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(LViews[position]);
			return LViews[position];
		}
	}
}
