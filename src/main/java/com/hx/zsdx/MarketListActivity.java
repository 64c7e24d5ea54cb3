/*
 * Shows market posts in three swipeable tabs: newest, hottest, and those queried by the user's id.
 * Each tab has a RefreshListView with a MarketListAdapter, and both share one ArrayList from
 * pArrayLists. Pages are fetched from the server and parsed by convertToMarketInfoList. pageIndex
 * picks the list, view and adapter that getInfo, delete and the result handlers act on. It is set
 * by the radio buttons, and swiping reaches the same handler through PageChangeListen. Detail,
 * post and search screens are opened for results, and onActivityResult then patches or reloads
 * lists. A confirmed delete removes the row from the selected tab and any post with the same id
 * from the newest and hottest lists.
 */
package com.hx.zsdx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.hx.zsdx.utils.HttpUtils;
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

/**
 * 类: MarketList</br>
 * 描述: 市场列表</br>
 * </br>
 * 功能: 显示市场信息列表</br>
 * </br>
 * 用法: 启动该Activity</br>
 */
public class MarketListActivity extends AppBaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Title icons for rows: buyD for infoType "Q", sellD for "Z", soldD for any other value.
	 */
	Drawable buyD, sellD, soldD;
	/**
	 * Placeholder photos shown before or instead of a downloaded image: img_dq for "Q" rows,
	 * img_dz for all others.
	 */
	Bitmap img_dq, img_dz;
	private SharedPreferences userinfo_sp;
	/**
	 * ITEM_ID and ITEM_ID1 are menu item ids; SEARCH_ID, DETAIL_ID and POST_ID are request codes
	 * that onActivityResult uses to tell which launched screen replied.
	 */
	private final int ITEM_ID = 500, ITEM_ID1 = 501, SEARCH_ID = 503,
			DETAIL_ID = 504, POST_ID = 5050;
	/**
	 * Search term returned by SearchActivity; once non-empty it is URL-encoded into every later
	 * list request.
	 */
	private String  productName;
	private TextView tv_search;
	private RadioButton rb_new, rb_hot, rb_all;
	private ImageView iv_cursorline;
	/**
	 * One third of the screen width in pixels: both the cursor line's width and the distance it
	 * moves per tab.
	 */
	private int screenwidth;
	private ViewPager pager;
	/**
	 * List position of the last row opened for details; the row at position 0 makes the data index
	 * currClickedItem - 1.
	 */
	private int currClickedItem = 0;
	/**
	 * Rows requested per page; also used to count how many pages a list already holds.
	 */
	private final int PSIZE = 10;
	/**
	 * Selected tab: 0 queries NEW, 1 queries HOT, 2 queries by myUserId.
	 */
	int pageIndex = 0;
	/**
	 * Three parallel arrays indexed by tab; each adapter holds the same ArrayList instance as
	 * pArrayLists.get(i), so list changes appear after notifyDataSetChanged.
	 */
	RefreshListView[] LViews = new RefreshListView[3];
	ArrayList<ArrayList<PostInfo>> pArrayLists = new ArrayList<ArrayList<PostInfo>>();
	MarketListAdapter[] mListAdapters = new MarketListAdapter[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_list);
		initData();
		initLayout();
	}

	protected void initData() {
		Resources r = getResources();
		buyD = r.getDrawable(R.drawable.buy);
		// setCompoundDrawables draws with the drawable's own bounds, so each icon gets bounds of
		// its minimum size here; without them the title icon would not appear.
		buyD.setBounds(0, 0, buyD.getMinimumWidth(), buyD.getMinimumHeight());
		sellD = r.getDrawable(R.drawable.sell);
		sellD.setBounds(0, 0, sellD.getMinimumWidth(), sellD.getMinimumHeight());
		soldD = r.getDrawable(R.drawable.sold);
		soldD.setBounds(0, 0, soldD.getMinimumWidth(), soldD.getMinimumHeight());
		img_dq = BitmapFactory.decodeResource(r, R.drawable.nophoto_q);
		img_dz = BitmapFactory.decodeResource(r, R.drawable.nophoto_z);
	}

	/**
	 * Builds the list view and adapter for tab i over pArrayLists.get(i), so initLayout must add
	 * that list before calling this.
	 */
	private void createListView(final int i) {
		LViews[i] = new RefreshListView(this);
		mListAdapters[i] = new MarketListAdapter(this, pArrayLists.get(i));
		LViews[i].setAdapter(mListAdapters[i]);

		LViews[i].setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh requests page 1 of the selected tab, which replaces that tab's
				// rows.
				getInfo(1);
			}

			@Override
			public void onLoadMoring() {
				// Pages held are rounded up: 25 rows gives 25 % 10 = 5, so 2 + 1 = 3 pages and
				// page 4 is requested; 20 rows gives exactly 2 and page 3 is requested.
				ArrayList<PostInfo> postInfos = pArrayLists.get(pageIndex);
				int pageSize = postInfos.size() % PSIZE == 0 ? postInfos.size()
						/ PSIZE : postInfos.size() / PSIZE + 1;
				getInfo(pageSize + 1);
			}
		});
		// 单击具体的某一项的时候
		LViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Clicks on the first and last positions are ignored. Any other row opens
			// MarketDetailActivity with the adapter's PostInfo and mReturnUserId, and the reply
			// arrives under DETAIL_ID.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position=0的时候表示下拉刷新栏
				if (position > 0 && position < parent.getCount() - 1) {
					currClickedItem = position;
					Intent intent = new Intent(MarketListActivity.this,
							MarketDetailActivity.class);
					intent.putExtra("uReturnId", mReturnUserId);
					intent.putExtra("info",
							(PostInfo) parent.getAdapter().getItem(position));
					startActivityForResult(intent, DETAIL_ID);
				}
			}
		});
	}

	@Override
	protected void initLayout() {
		initline();
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.forum_market));
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout right_btn = (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right = (TextView) findViewById(R.id.righttext);
		right_btn.setVisibility(LinearLayout.VISIBLE);
		text_right.setBackgroundResource(R.drawable.btn_edit);
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickRight();
			}
		});
		// The empty lists must exist before createListView hands each to its adapter; afterwards
		// they are only cleared, filled or trimmed, never replaced.
		for (int i = 0; i < LViews.length; i++) {
			pArrayLists
					.add(new ArrayList<PostInfo>());
			createListView(i);
		}

		pager = (ViewPager) findViewById(R.id.vp);
		// The pager's pages are the three list views created above, in tab order.
		pager.setAdapter(new MarketPageAdapter());
		pager.setOnPageChangeListener(new PageChangeListen());
		rb_new = (RadioButton) findViewById(R.id.tab_new);
		rb_new.setOnCheckedChangeListener(this);
		rb_hot = (RadioButton) findViewById(R.id.tab_hot);
		rb_hot.setOnCheckedChangeListener(this);
		rb_all = (RadioButton) findViewById(R.id.tab_all);
		rb_all.setOnCheckedChangeListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		// pageIndex is still 0 here, so the first load is page 1 of the NEW list.
		getInfo(1);
	}

	/**
	 * Sizes the tab cursor line to a third of the screen; a 1080 px wide display gives 360.
	 */
	private void initline() {
		iv_cursorline = (ImageView) findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor(getResources().getColor(
				R.color.main_color));
		// 获得屏幕的宽
		ViewGroup.LayoutParams layout = iv_cursorline.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		layout.width = width / 3;
		screenwidth = width / 3;
		iv_cursorline.setLayoutParams(layout);
	}

	/**
	 * Maps the selected tab to query parameters: tab 0 sends queryType NEW, tab 1 sends HOT, and
	 * tab 2 sends no queryType but myUserId. For example, tab 1 page 2 with no search term adds
	 * ";queryType=HOT;page=2;row=10".
	 */
	private void getInfo(int PageNo) {
		String QUERYTYPE = null;
		String MyUserId = "";
		if (pageIndex == 0) {
			QUERYTYPE = "NEW";
		} else if (pageIndex == 1) {
			QUERYTYPE = "HOT";
		} else if (pageIndex == 2) {
			MyUserId = mReturnUserId;
		}
		getMarketsOperation(pArrayLists.get(pageIndex), LViews[pageIndex],
				mListAdapters[pageIndex], QUERYTYPE, MyUserId, PageNo);
	}

	/**
	 * 获取系统菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// 添加菜单，并定义编号
		menu.add(0, ITEM_ID, 0, R.string.logout);
		menu.add(0, ITEM_ID1, 1, R.string.cleardata);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Asks for confirmation; OK sends the id of the post at position in the selected tab's list to
	 * doDeleteOperation, and Cancel does nothing.
	 */
	protected void delete(final int position) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.deletepost)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDeleteOperation(
								position,
								pArrayLists.get(pageIndex).get(position).getIdStr());
					}
				}).setNegativeButton(R.string.cancel, null).show();

	}

	/**
	 * 选中菜单处理Item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ITEM_ID) {
			// Logout blanks userId, pwd and uReturnId in the preferences file named by mSchoolId,
			// then opens LoginActivity with the forum and school and closes this screen.
			SharedPreferences sp = MarketListActivity.this.getSharedPreferences(
					mSchoolId, 0);
			SharedPreferences.Editor et = sp.edit();
			et.putString("userId", "");
			et.putString("pwd", "");
			et.putString("uReturnId", "");
			et.commit();
			Intent intent = new Intent(MarketListActivity.this, LoginActivity.class);
			intent.putExtra("categoryID", mForumName);
			intent.putExtra("schoolId", mSchoolId);
			startActivity(intent);
			finish();
		} else if (item.getItemId() == ITEM_ID1) {
			// The second menu item deletes Constants.FILE_SAVEDIR through FileUtil.
			FileUtil.DeleteFile(Constants.FILE_SAVEDIR);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_search:
			search();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开发布帖子的页面
	 */
	private void clickRight() {
		// A RESULT_OK reply to this request under POST_ID reloads the own-posts and newest tabs.
		Intent intent = new Intent(MarketListActivity.this,
				MarketPostActivity.class);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		startActivityForResult(intent, POST_ID);
	}

	private void search() {
		// A RESULT_OK reply carries the chosen term as the "productName" extra.
		Intent intent = new Intent(MarketListActivity.this,
				SearchActivity.class);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		startActivityForResult(intent, SEARCH_ID);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the callback for the button being unchecked is
		// ignored. Tab clicks and swipes both end here.
		if (isChecked)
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
			default:
				break;
			}
	}

	/**
	 * Moves the pager to the tab. Page 1 is fetched only when that tab's list is empty, so
	 * returning to a tab keeps its loaded rows.
	 */
	protected void radioClick() {
		pager.setCurrentItem(pageIndex, true);
		if (pArrayLists.get(pageIndex).size() == 0) {
			getInfo(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SEARCH_ID && resultCode == RESULT_OK) {
			productName = data.getStringExtra("productName");
			tv_search.setText(productName);
			// Every tab's list is emptied. The new productName goes with each later request, and
			// radioClick refetches an empty tab when it is selected.
			for (int i = 0; i < LViews.length; i++) {
				pArrayLists.get(i).clear();
				mListAdapters[i].notifyDataSetChanged();
				getInfo(1);
			}
		} else if (requestCode == DETAIL_ID && resultCode == RESULT_OK) {
			// Bounds check before indexing: clicked position 3 updates list index 2. Only infoType
			// and clickNum are copied back from the returned "pInfo".
			if (currClickedItem > 0
					&& currClickedItem <= mListAdapters[pageIndex].getCount()) {
				PostInfo postInfo = data.getParcelableExtra("pInfo");
				PostInfo p = pArrayLists.get(pageIndex).get(currClickedItem - 1);
				p.setinfoType(postInfo.getinfoType());
				p.setClickNum(postInfo.getClickNum());
				mListAdapters[pageIndex].notifyDataSetChanged();
			}
		}else if (requestCode == POST_ID && resultCode == RESULT_OK) {
			// A new post can appear in the user's own list and in the newest list, so both reload
			// page 1; the hottest list is left as is.
			getMarketsOperation(pArrayLists.get(2), LViews[2],
					mListAdapters[2], null, mReturnUserId,1);
			getMarketsOperation(pArrayLists.get(0), LViews[0],
					mListAdapters[0], "NEW", "",1);
		}
	}

	/**
	 * Builds the list URL and fetches one page into postInfos. Parameters follow
	 * "param=reqtype=T", separated by ";". The product name, category and newlevel values are
	 * URL-encoded, and page and row carry PageNo and PSIZE.
	 */
	private void getMarketsOperation(final ArrayList<PostInfo> postInfos,
			final RefreshListView listView, final MarketListAdapter pAdapter,
			String QUERYTYPE, String MyUserId, final int PageNo) {
		mNetOk = HttpUtils.networkIsAvailable(MarketListActivity.this);
		final CustomProgressDialog progressDialog = new CustomProgressDialog(MarketListActivity.this);
		String url = Constants.EARNURL_SERVER + "XY00202&schoolCode=" + mSchoolId + "&param=reqtype=T";
		 String CategoryId = "";
		 String newlevel = "";
		 String infoType = "";
		 String page = "" + PageNo;
		 String PageNumber = PSIZE + "";
		if (!mNetOk) {
			Toast.makeText(MarketListActivity.this, R.string.tips_neterror,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!TextUtils.isEmpty(QUERYTYPE))
				url += ";queryType=" + QUERYTYPE;
			if (!TextUtils.isEmpty(productName))
				url += ";productName=" + URLEncoder.encode(productName);
			if (!TextUtils.isEmpty(CategoryId))
				url += ";categoryId=" + URLEncoder.encode(CategoryId);
			if (!TextUtils.isEmpty(newlevel))
				url += ";newlevel=" + URLEncoder.encode(newlevel);
			if (!TextUtils.isEmpty(infoType))
				url += ";infoType=" + infoType;
			if (!TextUtils.isEmpty(page))
				url += ";page=" + page;
			if (!TextUtils.isEmpty(PageNumber))
				url += ";row=" + PageNumber;
			if (!TextUtils.isEmpty(MyUserId))
				url += ";myUserId=" + MyUserId;
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
					// The progress dialog appears only while the list is empty, so refreshes and
					// load-more on a filled list run without it; onFinish dismisses it.
					if (postInfos.size() == 0) {
						progressDialog.setCancelable(true);
						progressDialog.show();
					}
				}
				@Override
				public void onSuccess(int arg0, String arg1) {
					// Responses of 10 characters or fewer are ignored, but onRefreshFinish is still
					// called for them.
					if (!TextUtils.isEmpty(arg1) && arg1.length() > 10) {
						ArrayList<PostInfo> lists = convertToMarketInfoList(arg1);
						if (lists == null)
							Toast.makeText(MarketListActivity.this, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
						else if (lists.size() == 0) {
							Toast.makeText(
									MarketListActivity.this,
									R.string.tips_nodata,
			Toast.LENGTH_SHORT).show();
							// An empty page shows the no-data toast and passes true to
							// stopLoadMore.
							listView.stopLoadMore(true);
						} else if (lists.size() > 0) {
							// Page 1 replaces the rows instead of appending, and passes false to
							// stopLoadMore, the opposite of the empty-page case.
							if (PageNo == 1) {
								postInfos.clear();
								listView.stopLoadMore(false);
							}
							// postInfos is the adapter's own list, so appending here and notifying
							// redraws the rows.
							postInfos.addAll(lists);
							pAdapter.notifyDataSetChanged();
						}
					}
					listView.onRefreshFinish();
				}
				@Override
				public void onFinish() {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				}
				@Override
				public void onFailure(int arg0, String arg1, Throwable arg2) {
					Toast.makeText(MarketListActivity.this, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
					listView.onRefreshFinish();
				}
			});
		}
	}

	/**
	 * 将String格式的数据解析成为List格式
	 * 
	 * @param content
	 *            服务器返回的JSON字符串
	 * @return 帖子列表，解析出错时包含出错前已解析的帖子
	 */
	public static ArrayList<PostInfo> convertToMarketInfoList(String content) {
		// Reads the "results" array of the response. Any missing key or bad number throws, which
		// stops the loop, so later elements are skipped.
		ArrayList<PostInfo> listPost = new ArrayList<PostInfo>();
		try {
			JSONArray posts = new JSONObject(content).getJSONArray("results");
			for (int i = 0; i < posts.length(); i++) {
				JSONObject jo = posts.getJSONObject(i);// 得到商品的JSON数据
				PostInfo pInfo = new PostInfo();
				pInfo.setPostContentStr(jo.getString("productDescRemark"));
				// price arrives as a string; non-numeric text makes parseFloat throw.
				pInfo.setPrice(Float.parseFloat(jo.getString("price")));
				if (!TextUtils.isEmpty(jo.getString("phone")))
					pInfo.setphone(jo.getString("phone"));
				String time = jo.getString("publishTime");
				// publishTime keeps only its first 17 characters.
				if (time != null && time.length() > 17) {
					time = time.substring(0, 17);
				}
				pInfo.setPostTimeStr(time);
				pInfo.setInfoType(jo.getString("infoType").trim());
				pInfo.setPublishId(jo.getString("publishUserId").trim());
				pInfo.setCategoryId(jo.getString("categoryId"));
				JSONArray array = jo.getJSONArray("productImgs");
				// isNull(0) is also true for an empty array, so posts without images keep no photo
				// URL and their rows show only the placeholder.
				if(!array.isNull(0)){
					JSONObject jObject = array.getJSONObject(0);
					pInfo.setPhotoUrl(UrlBase.SchoolChatImageUrl + jObject.getString("ImgUrl"));
				}
				pInfo.setPosterStr(jo.getString("publishUserName"));
				pInfo.setAvatarStr(jo.getString("publishUserImg"));
				pInfo.setIdStr(jo.getString("Id"));
				// This replaces the avatar value set a few lines above, so the
				// SchoolChatImageUrl-prefixed form is what the PostInfo keeps.
				pInfo.setAvatarStr(UrlBase.SchoolChatImageUrl
						+ jo.getString("publishUserImg"));
				pInfo.setnewLevel(jo.getString("newlevel"));
				pInfo.setpostTitleStr(jo.getString("productName"));
				pInfo.setClickNum(jo.getInt("clickTimes"));
				pInfo.setLikeNum(jo.getInt("praiseNum"));
				pInfo.setDislikeNum(jo.getInt("treadNum"));
				pInfo.setReplyNum(jo.getInt("commentNum"));
				pInfo.setShareNum(jo.getInt("shareNum"));
				listPost.add(pInfo);
			}
		} catch (Exception e) {
			// The stack trace is captured as text, capped at 5000 characters, and stored through
			// ErrorInfoUtil under the exception class name.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			String error = baos.toString();
			if (error.length() > 5000) {
				error = error.substring(0, 5000);
			}
			ErrorInfoUtil
					.InsertErrorInfo(e.getClass().getName() , error);
		}
		return listPost;
	}

	/**
	 * Adapter for one tab. It reads the list it was constructed with, which is the same instance
	 * the fetch code fills.
	 */
	private  class MarketListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<PostInfo> postInfos = new ArrayList<PostInfo>();

		public MarketListAdapter(Context context,
				ArrayList<PostInfo> postInfos) {
			super();
			this.context = context;
			this.postInfos = postInfos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each inflated row gets one WrapView stored as its tag; recycled rows reuse it, and
			// setListItemData rebinds the data on every call.
			WrapView wView = null;
			if (convertView == null) {
				wView = new WrapView();
				convertView = createListItem(postInfos.get(position), wView);
				convertView.setTag(wView);
			} else {
				wView = (WrapView) convertView.getTag();
			}
			setListItemData(position, wView);
			return convertView;
		}

		/**
		 * 创建列表项，由<code>getView<code/>方法调用。当创建列表项的时候，应创建视图和相应控件的装饰类，
		 * 并把它们设置为列表项视图<code>convertView<code/>的标记。
		 * 
		 * @param info
		 *            帖子信息
		 * @param wView
		 *            视图和控件装饰类
		 * @return 列表项视图
		 */
		private View createListItem(PostInfo info, WrapView wView) {
			View view = View.inflate(context, R.layout.list_item_market, null);
			wView.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			wView.tv_time = (TextView) view.findViewById(R.id.tv_time);
			wView.tv_title = (TextView) view.findViewById(R.id.tv_title);
			wView.tv_price = (TextView) view.findViewById(R.id.tv_price);
			wView.tv_see = (TextView) view.findViewById(R.id.tv_see);
			wView.delete = (ImageButton) view.findViewById(R.id.delete);
			return view;
		}

	

		/**
		 * 为列表项控件设置值
		 * 
		 * @param position
		 *            列表项索引
		 * @param wView
		 *            视图、控件装饰类
		 */
		protected void setListItemData(final int position, WrapView wView) {
			PostInfo pInfo = postInfos.get(position);
			wView.tv_time.setText(pInfo.getPostTimeStr());
			wView.tv_title.setText(pInfo.getpostTitleStr());
			Bitmap img_d;
			// infoType picks the title icon and the placeholder: "Q" gives buyD with img_dq, "Z"
			// gives sellD with img_dz, and anything else gives soldD with img_dz.
			if ("Q".equals(pInfo.getinfoType())) {
				img_d = img_dq;
				wView.tv_title.setCompoundDrawables(buyD, null, null, null);
			} else if ("Z".equals(pInfo.getinfoType())) {
				img_d = img_dz;
				wView.tv_title.setCompoundDrawables(sellD, null, null, null);
			} else {
				img_d = img_dz;
				wView.tv_title.setCompoundDrawables(soldD, null, null, null);
			}
			// The placeholder is set first, so a recycled row does not show the previous row's
			// photo while GetFileTask loads the new one at 90 by 90.
			wView.iv_photo.setImageBitmap(img_d);
			if (!TextUtils.isEmpty(pInfo.getPhotoUrl()))
				new GetFileTask(context, wView.iv_photo, img_d, 90, 90, false)
						.execute(pInfo.getPhotoUrl());
			// The price goes through float-to-string conversion, so 12.5 shows "12.5" and 12 shows
			// "12.0".
			wView.tv_price.setText(pInfo.getPrice() + "");
			wView.tv_see.setText(getString(R.string.browse) + " "
					+ pInfo.getClickNum());
			// The delete button is shown only on rows of the own-posts tab; the listener
			// records the row position at bind time.
			if (this == mListAdapters[2]) {
				wView.delete.setVisibility(View.VISIBLE);
				wView.delete
						.setOnClickListener(new DeteteButton(position));
			} else {
				wView.delete.setVisibility(View.GONE);
				wView.delete.setOnClickListener(null);
			}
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

		private  class WrapView {
			/**
			 * 商品图片控件
			 **/
			public ImageView iv_photo;
			/**
			 * 发布时间控件
			 **/
			public TextView tv_time;
			/**
			 * 标题控件
			 **/
			public TextView tv_title;
			/**
			 * 价格控件
			 **/
			public TextView tv_price;
			/**
			 * 浏览次数控件
			 **/
			public TextView tv_see;
			/**
			 * 删除按钮
			 **/
			public ImageButton delete;
		}

		/**
		 * Click listener holding the row position it was bound with, handed to delete on click.
		 */
		private class DeteteButton implements View.OnClickListener {
			private int position;

			public DeteteButton(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				delete(position);

			}
		}
	}

	private final class MarketPageAdapter extends PagerAdapter {

		/**
		 * One page per prebuilt list view; each view is also the page's key object.
		 */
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
			// The view returned here is the key that isViewFromObject compares by identity.
			container.addView(LViews[position]);
			return LViews[position];
		}
	}

	private final class PageChangeListen implements
			ViewPager.OnPageChangeListener {

		/**
		 * Page the cursor currently sits under; it starts at 0, matching the initial tab.
		 */
		private int currIndex;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Checking a radio button fires onCheckedChanged, which sets pageIndex and loads the
			// tab if its list is empty.
			switch (position) {
			case 0:
				rb_new.setChecked(true);
				break;
			case 1:
				rb_hot.setChecked(true);
				break;
			case 2:
				rb_all.setChecked(true);
				break;
			default:
				break;
			}
			trslateAni(position);
		}

		/**
		 * 移动游标的动画效果
		 * 
		 * @param position
		 *            目标页的索引
		 */
		private void trslateAni(int position) {
			// With screenwidth 360, moving from page 0 to 2 slides the cursor from 0 to 720 px;
			// setFillAfter keeps it there after the 300 ms animation.
			Animation animation = new TranslateAnimation(screenwidth
					* currIndex, screenwidth * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			iv_cursorline.startAnimation(animation);
		}
	}

	/**
	 * Sends the delete request for postId and, on success, removes the row at position from the
	 * selected tab.
	 */
	private void doDeleteOperation(final int position, String postId) {
		mNetOk = HttpUtils.networkIsAvailable(MarketListActivity.this);
		String urlExtra = Constants.URL_GETRANDOMCODE;
		if (!mNetOk) {
			Toast.makeText(MarketListActivity.this, R.string.tips_neterror,
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The post id is UTF-8 URL-encoded into the "{postId}" placeholder of the request
				// URL.
				urlExtra = urlExtra.replace("{postId}",
						URLEncoder.encode(postId, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("urlExtra---------------------->" + urlExtra);
			mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
					startProgressDialog();
				}

				@Override
				public void onSuccess(int arg0, String arg1) {
					if (arg1.length() > 10) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg1);
							// Success requires "msg" to equal "S000", ignoring case; "ramdoncode"
							// and "url" are then read into a ComputerFileInfo.
							if ("S000".equalsIgnoreCase(jsonObject
									.getString("msg"))) {
								ComputerFileInfo infor = new ComputerFileInfo();
								infor.setRandomCode(jsonObject
										.getString("ramdoncode"));// 获取随机码
								infor.setUrl(jsonObject.getString("url"));
								// position is checked against the selected list as it stands when
								// the reply arrives.
								if (infor != null && position >= 0 && position < pArrayLists.get(pageIndex).size()) {
									Toast.makeText(MarketListActivity.this,
											"删除帖子成功", Toast.LENGTH_SHORT).show();
									String postId = pArrayLists.get(pageIndex).get(position).getIdStr();
									pArrayLists.get(pageIndex).remove(position);
									mListAdapters[pageIndex].notifyDataSetChanged();
									//帖子被删除后，最新和最热列表里的同一帖子也要消失
									for(int i = 0; i < pArrayLists.get(0).size(); i++) 
										if(postId.equals(pArrayLists.get(0).get(i).getIdStr())){
											pArrayLists.get(0).remove(i);
											mListAdapters[0].notifyDataSetChanged();
										}
									for(int i = 0; i < pArrayLists.get(1).size(); i++) 
										if(postId.equals(pArrayLists.get(1).get(i).getIdStr())){
											pArrayLists.get(1).remove(i);
											mListAdapters[1].notifyDataSetChanged();
										}
								}
							} else {
								// Any other msg value is logged through ErrorInfoUtil as an
								// interface error.
								ErrorInfoUtil.InsertErrorInfo(
										URLEncoder.encode("接口请求错误", "utf-8"),
										URLEncoder.encode("XY00502接口信息错误",
												"utf-8"));
							}
						} catch (Exception e) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							e.printStackTrace(new PrintStream(baos));
							String error = baos.toString();
							if (error.length() > 5000) {
								error = error.substring(0, 5000);
							}
							ErrorInfoUtil.InsertErrorInfo(
									e.getClass().getName(), error);
						}

					} else {
						// A response of 10 characters or fewer shows the delete-error toast.
						Toast.makeText(MarketListActivity.this, R.string.delerror,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFinish() {
					// The dialog started in onStart is closed here whatever the outcome.
					stopProgressDialog();
				}

				@Override
				public void onFailure(int arg0, String arg1, Throwable arg2) {
				}
			});
		}
	}

}
