/*
 * Builds the home screen: a pull-to-refresh list whose header holds an auto-rotating banner pager
 * with dot indicators, a grid of saved shortcut apps read from a local ORMLite table, a short news
 * list and a hot-post list, followed by paged school chat rows. onCreateView runs initView,
 * initDate, inittitle and initHeaderView in that order, because initDate fills views that initView
 * looks up, inittitle reads the preferences initDate loads, and initHeaderView uses lists initDate
 * reads from the arguments. Requests go through the shared AbHttpUtil, and their callbacks update
 * the adapters; the static page counter currentSchoolChatPage and the mUpDatePraise flag decide
 * which chat page is asked for and how results merge. Broadcasts from other screens refresh single
 * chat rows, the app grid, news read counts or the message dot, while onStart and onStop start and
 * stop a four-second banner timer.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.utils.ShareSDKR;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.FieryAdapter;
import com.hx.zsdx.adapter.HomeViewPagerAdapter;
import com.hx.zsdx.adapter.SchoolChatsAdapter;
import com.hx.zsdx.adapter.SchoolNewsAdapter;
import com.hx.zsdx.bean.ActionInfo;
import com.hx.zsdx.bean.AppInfos;
import com.hx.zsdx.bean.ImageInfo;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.bean.TieziInfo;
import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.HomeLastDao;
import com.hx.zsdx.sql.HomeLastData;
import com.hx.zsdx.sql.SchoolAppDao;
import com.hx.zsdx.sql.SchoolAppInfo;
import com.hx.zsdx.sql.SurfaceAppDao;
import com.hx.zsdx.sql.SurfaceAppInfo;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.MyGridView;
import com.hx.zsdx.view.MyListView;
import com.hx.zsdx.view.MyViewPager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment {
	private static final String TAG = HomeFragment.class.getSimpleName();
	/**
	 * Delete-mode flag read by onKeyDown; while it is true, Back leaves delete mode instead of
	 * sending the task to the background.
	 */
	private boolean isShowDelete;
	private GestureDetector gestureDetector;
	/**
	 * Host activity cast in onAttach; it is handed to the chat adapter and called for "more"
	 * clicks and for touches outside a tapped layout.
	 */
	private onSlideListener listener;
	private InputMethodManager manager;
	private View mview,child_layout;
	private PullToRefreshListView mPullListView;
	// 最多十条记录
	private static final int PSIZE = 10;

	public FieryAdapter mtalkAdapter;
	public SchoolChatsAdapter mchatsAdapter;
	private SharedPreferences mUserInfo;
	private String mSchoolCode;
	/**
	 * Shared by every instance of the fragment and set in initDate, so each request method needs
	 * initDate to have run first.
	 */
	private static AbHttpUtil mAbHttpUtil = null;
	/**
	 * One-based index of the last chat page requested, shared by every instance; a pull-up raises
	 * it before the request, and a failed request lowers it again.
	 */
	private static int currentSchoolChatPage = 1;
	private ListView mListView;
	/**
	 * When true, the next getSchoolChatsInfo refetches every loaded page as one page and replaces
	 * the list; a successful response clears it.
	 */
	private boolean mUpDatePraise;
	Activity mActivity;
	/**
	 * One indicator dot per banner entry, indexed the same way as the pager positions.
	 */
	private ImageView[] imageViews;
	private ScheduledExecutorService scheduledExecutorService;
	private LinearLayout layout_ad;
	private HomeLastDao hldao = null;
	private SurfaceAppDao suadao = null;
	private SchoolAppDao scadao = null;

	private MyListView newList,hotthemeList;
	private RelativeLayout rl_news,rl_more_news,rl_xxs;

	private ArrayList<ImageInfo> mTempImageInfos;

	private List<ImageInfo> mNewImageList;

	private ArrayList<SchoolChatInfo> msciList;

	private ArrayList<TieziInfo> sclist;

	private List<SchoolAppInfo> listsai = null;

	private List<SurfaceAppInfo> listsci = null;

	private HomeViewPagerAdapter pagerAdapter;

	/**
	 * Banner page index, written by the page listener on the main thread and by ScrollTask on the
	 * executor thread.
	 */
	private int currentItem = 0;

	private SchoolNewsAdapter mInfoAdapters;

	private MyViewPager mActionViewPager;

	private Handler handler;

	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	/**
	 * Set by schoolNewsSendSuccess and reset to false once getChatsInfo has reloaded the first
	 * page.
	 */
	private boolean mScrollTop;

	private UpDatePraiseListener mUpDatePraiseListener;

	/**
	 * Obtained lazily by getHelper and released in onDestroy only when it is non-null.
	 */
	protected DatabaseHelper sqlHelper;

	private List<HomeLastData> listhld;

	private HomeEditappAdapter editappAdapter;

	private List<AppInfos> listAppInfos;

	private MyGridView app_gridview;

	private int bmpW;

	private int offset = 0;

	private ArrayList<ActionInfo> mlistActionInfo;

	private Vibrator mVibrator;
	private String schoolNews;
	private ImageView msg_center,message_redpoint,searchto;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (onSlideListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		mActivity = getActivity();
		// getArguments() must be non-null here; when "schoolNews" is "1", chat loading, chat
		// paging and the chat broadcasts are switched off below.
		schoolNews = getArguments().getString("schoolNews");
		
		initView();
		initDate();
		inittitle(mview);
		initHeaderView();
		// The receiver registered here is unregistered in onDestroy, so the two calls stay paired.
		registerBoradcastReceiver();
		((MainActivity) getActivity())
		.registerMyTouchListener(myOnTouchListener);
		return mview;
	}

	private void initDate() {

		mUserInfo = getActivity().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		mSchoolCode = mUserInfo.getString("user_schoolCode", "");
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(10000);
		
		listAppInfos = new ArrayList<AppInfos>();
		getApkInfo();
		
		mlistActionInfo = (ArrayList<ActionInfo>) getArguments().getSerializable("actionlist");
		mTempImageInfos = (ArrayList<ImageInfo>) getArguments().getSerializable("newslist");
		// With no news in the arguments, both news rows stay hidden until getNewsInfo later
		// returns items.
		if(mTempImageInfos ==null || mTempImageInfos.size()==0){
			rl_news.setVisibility(View.GONE);
			rl_more_news.setVisibility(View.GONE);
		}
		msciList = new ArrayList<SchoolChatInfo>();
		mchatsAdapter = new SchoolChatsAdapter(getActivity(), msciList,listener);
		
		mNewImageList =new ArrayList<ImageInfo>();
		// In mode "1" the chat section header is hidden and the list gets one placeholder
		// SchoolChatInfo with an empty id, and no chat request is made.
		if(schoolNews!=null&&schoolNews.equals("1")){
			rl_xxs.setVisibility(View.GONE);
			List<SchoolChatInfo> scilist = new ArrayList<SchoolChatInfo>();
			SchoolChatInfo info = new SchoolChatInfo();
			info.setId("");
			scilist.add(info);
			msciList.addAll(scilist);
			mchatsAdapter.notifyDataSetChanged();
	    }else{
			// The counter is static, so it is reset here in case an earlier instance left it on a
			// later page.
			currentSchoolChatPage = 1;
			getSchoolChatsInfo();
	    }
		// Type 0 asks for hot posts without the "next one" refresh that the nextOne button
		// requests.
		getpicFieryForDP(0);
		mListView.setAdapter(mchatsAdapter);

		mInfoAdapters = new SchoolNewsAdapter(getActivity(), mTempImageInfos);
		newList.setAdapter(mInfoAdapters);

		sclist = new ArrayList<TieziInfo>();
		mtalkAdapter = new FieryAdapter(getActivity(), sclist,shareHandler);
		hotthemeList.setAdapter(mtalkAdapter);
	}

	private void initHeaderView() {
		// Builds the app grid from listAppInfos and, if there are banner entries, the banner pager
		// with one dot per entry; otherwise the pager is hidden and imageViews stays null.
		mActionViewPager = (MyViewPager) child_layout.findViewById(R.id.main_myviewpager);
		mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		app_gridview = (MyGridView) child_layout.findViewById(R.id.home_app_gridview);
		editappAdapter = new HomeEditappAdapter(getActivity());
		editappAdapter.setData(listAppInfos);
		app_gridview.setAdapter(editappAdapter);
		app_gridview.setSelector(android.R.color.transparent);
		if(mlistActionInfo != null && mlistActionInfo.size()!=0){
			pagerAdapter = new HomeViewPagerAdapter(getActivity(), mlistActionInfo,mSchoolCode,schoolNews);
			mActionViewPager.setAdapter(pagerAdapter);
			mActionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				int one;
				int two;
				private int oldPosition = 0;
				{
					one = offset * 2 + bmpW;
					two = one * 2;
				}

				@Override
				public void onPageSelected(final int position) {
					// Storing the selected page lets the auto-scroll timer continue from the page
					// the user swiped to; the dot at that position gets not_point and all others
					// white_point.
					currentItem = position;
					for (int i = 0; i < mlistActionInfo.size(); i++) {
						if (i == position){  //当前位置显示选中圆点
							imageViews[i].setImageResource(R.drawable.not_point);
						}else{  //其他位置显示白色
							imageViews[i].setImageResource(R.drawable.white_point);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}

				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
			layout_ad = (LinearLayout) child_layout.findViewById(R.id.main_image_pre_bar);
			imageViews = new ImageView[mlistActionInfo.size()];
			
			// Dots are 11 by 11 pixels with 4 px side and 3 px top and bottom margins; the first
			// dot starts selected to match the pager's initial page 0.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(11, 11);
			layoutParams.setMargins(4, 3, 4, 3);
			for (int i = 0; i < mlistActionInfo.size(); i++) {
				imageViews[i] = new ImageView(getActivity());
				imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
				if(i==0){
					imageViews[i].setImageResource(R.drawable.not_point);
				}else{
					imageViews[i].setImageResource(R.drawable.white_point);
				}
				layout_ad.addView(imageViews[i], layoutParams);
			}
		}else{
			mActionViewPager.setVisibility(View.GONE);
		}
	}

	private void inittitle(View view) {
		msg_center = (ImageView) view.findViewById(R.id.img_msg_center);
		message_redpoint=(ImageView) view.findViewById(R.id.message_center_redpoint);
		TextView title = (TextView) view.findViewById(R.id.title);
		// Both the title and this view jump the list to position 0, which is the header layout.
		View scrollToTop = view.findViewById(R.id.scrolltotop);//悦说-》回顶部布局
		
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					((ListView) mPullListView.getRefreshableView()).setSelection(0);
			}
		});
		
		scrollToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					((ListView) mPullListView.getRefreshableView()).setSelection(0);
			}
		});

		msg_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),myClentMessageActivity.class);
				startActivity(intent);
			}
		});
		String school = mUserInfo.getString("userschool", "");
		TextView titleView = (TextView) view.findViewById(R.id.title);
		// Names longer than ten characters go through HttpUtils.handlerLongTitle; for example a
		// twelve-character name is shortened that way, while a ten-character one is shown as is.
		if(school.length()>10){
			titleView.setText(HttpUtils.handlerLongTitle(school));
		}else{
			titleView.setText(school);
		}
		
	}

	public void initView() {
		// Inflates the page and the list header, wires the header's buttons, and sets the pull
		// mode and refresh handling on the chat list.
		mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main1, null);
		child_layout = LayoutInflater.from(getActivity()).inflate(R.layout.home_child_view, null);
		rl_news = (RelativeLayout) child_layout.findViewById(R.id.rl_news);
		rl_more_news = (RelativeLayout) child_layout.findViewById(R.id.rl_more_news);
		rl_xxs = (RelativeLayout) child_layout.findViewById(R.id.rl_xxs);
		child_layout.findViewById(R.id.nextOne).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getpicFieryForDP(1);
			}
		});
		child_layout.findViewById(R.id.main_see_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), NewsListActivity.class);
				intent.putExtra("newslist", (Serializable) mTempImageInfos);
				startActivity(intent);
			}
		});

		child_layout.findViewById(R.id.main_talking_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type 0 with an empty id is the host's request to show the full talk list.
				listener.ClcikListener(0, "");
			}
		});
		hotthemeList = (MyListView) child_layout.findViewById(R.id.mListView);
		newList = (MyListView) child_layout.findViewById(R.id.mListView_news);
		mPullListView = (PullToRefreshListView) mview .findViewById(R.id.mListView_newthings);
		mListView = mPullListView.getRefreshableView();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// In mode "1" only a pull from the top is allowed, since no chat pages are loaded to page
		// through; otherwise pulling from the bottom loads the next page.
		if(schoolNews!=null&&schoolNews.equals("1")){
			mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull from the top resets to page 1 and reloads hot posts, news and,
						// outside mode "1", chats; a pull from the bottom raises the page, for
						// example from 2 to 3, and fetches it.
						if (mPullListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							currentSchoolChatPage = 1;
							getpicFieryForDP(0);
							getNewsInfo();
							if(schoolNews==null||!schoolNews.equals("1")){
						    	getSchoolChatsInfo();
						    }
						} else {
							currentSchoolChatPage++;
							getSchoolChatsInfo();
						}
					}
				});
		
		// The header is added here, before initDate sets the adapter, which older ListView
		// versions require; it therefore sits at list position 0.
		mListView.addHeaderView(child_layout);
		manager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The helper is fetched and released within this method so its reference count stays
		// balanced; without personal info the unread count is queried with an empty user id.
		DatabaseHelper sqlHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		PersonalInfo personalInfo = BaseApplication.getInstance().getPersonInfo();
		String userId = "";
		if (personalInfo != null) {
			userId = personalInfo.getUserId();
		}
		int badgeCount = 0;
		try {
			badgeCount = sqlHelper.getPushMessageDao().getNotReadMessageCount(null, userId, false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();
		// Any unread push message shows the red dot; a SQLException leaves the count at 0, which
		// hides it.
		if (badgeCount > 0) {
			message_redpoint.setVisibility(View.VISIBLE);
		} else {
			message_redpoint.setVisibility(View.GONE);
		}
	}

	private void getNewsInfo() {
		// Asks for the first page of two news items for the user's school.
		String url = UrlBase.CloudUrl + "findNewsByParam.action?schoolCode=" + mSchoolCode + "&page=1&rows=2";
		Log.d("url", "------------------>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onFinish() {
				Log.d("onRefreshstate", "onFinish");
				// Only mode "1" ends the pull refresh here; in other modes the chat request's
				// onFinish ends it.
				if(schoolNews!=null&&schoolNews.equals("1")){
					mPullListView.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content", "------------------>" + content);
				mNewImageList = JsonParseUtil.parseJSON(content);
				// Only a non-empty result replaces the news rows and shows the section, so a
				// failed or empty parse keeps the previous items.
				if (mNewImageList != null && mNewImageList.size() > 0) {
					mInfoAdapters.removeAll();
					rl_news.setVisibility(View.VISIBLE);
					rl_more_news.setVisibility(View.VISIBLE);
					mInfoAdapters.addItemTop(mNewImageList);
					mInfoAdapters.notifyDataSetChanged();
					if(schoolNews!=null&&schoolNews.equals("1")){
						mPullListView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.d("onRefreshstate", "onFailure");
				if(schoolNews!=null&&schoolNews.equals("1")){
					mPullListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * For example, with currentSchoolChatPage at 3, a praise refill asks for pageIndex=1 and
	 * pageSize=30, while a normal request asks for pageIndex=3 and pageSize=10.
	 */
	private void getSchoolChatsInfo() {

		// a praise refill asks for every loaded page at once
		String url = UrlBase.CloudUrl
				+ "inter/chat/getAllSchoolChat.action?token="
				+ mUserInfo.getString("token", "") + "&pageIndex="
				+ (mUpDatePraise ? 1 : currentSchoolChatPage) + "&pageSize=" + (mUpDatePraise ? 10 * currentSchoolChatPage : 10);
		Log.d("url", "====================>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content",
						"token: " + mUserInfo.getString("token", "")
								+ "\ncontent----->" + content);
				List<SchoolChatInfo> scilist = JsonParseUtil.parseSci(content, mActivity);
				// A praise refill replaces the whole list with the response, tells the waiting
				// listener, then clears the flag; onFailure leaves the flag set and does not call
				// the listener.
				if (mUpDatePraise) {
					mchatsAdapter.clearData();
					mchatsAdapter.addItemTop(scilist);
					mUpDatePraiseListener.onSuccess();
					mUpDatePraise =false;
				}else{
					if (scilist != null && scilist.size() > 0) {
						// Page 1 replaces the list and later pages are appended; an empty result
						// leaves the rows unchanged.
						if (currentSchoolChatPage == 1) {
							mchatsAdapter.removeAll();
							mchatsAdapter.addItemTop(scilist);
							mchatsAdapter.notifyDataSetChanged();
							mPullListView.onRefreshComplete();
						} else {
							mchatsAdapter.addItemLast(scilist);
							mchatsAdapter.notifyDataSetChanged();
							mPullListView.onRefreshComplete();
						}
						Log.d("onRefreshstate", "onSuccess");
					}
				}	
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Every request ends here, whatever its outcome, so the pull indicator always
				// stops.
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// This undoes the increment from a pull-up, so the next pull asks for the same
				// page again; praise refills and page 1 are left as they are.
				if (!mUpDatePraise && currentSchoolChatPage > 1) {
					currentSchoolChatPage--;
				}
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFailure");
			}
		});
	}

	private void getChatsInfo() {
		// Reloads the first ten chats, for example after the chat list changes elsewhere, and
		// scrolls to list position 2, counted with the header included.
		currentSchoolChatPage = 1;
		String url = UrlBase.CloudUrl
				+ "inter/chat/getAllSchoolChat.action?token="
				+ mUserInfo.getString("token", "") + "&pageIndex="
				+ currentSchoolChatPage + "&pageSize=10";
		Log.d("url", "====================>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content",
						"token: " + mUserInfo.getString("token", "")
								+ "\ncontent----->" + content);
				List<SchoolChatInfo> scilist = JsonParseUtil.parseSci(content, mActivity);
				if (scilist != null && scilist.size() > 0) {
					mchatsAdapter.removeAll();
					mchatsAdapter.addItemTop(scilist);
					mchatsAdapter.notifyDataSetChanged();
					mPullListView.onRefreshComplete();
					mListView.smoothScrollToPosition(2);
					mScrollTop = false;
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFailure");
			}
		});
	}

	/**
	 * 获取热门帖子 refresh 刷新标识 如果refresh为0就是无刷新标识，为1是刷新下一个
	 */
	private void getpicFieryForDP(final int type) {
		// personalInfo must be non-null, since its user id is put into the URL; a non-empty
		// response replaces sclist and the adapter's list, and an empty one keeps the current
		// posts.
		final PersonalInfo personalInfo = BaseApplication.getInstance().getPersonInfo();
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/topicFieryForDP.action?" +
				"refresh="+type+"&userId="+personalInfo.getUserId();
		Log.d("url", "------------------>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onFinish() {
				if(schoolNews!=null&&schoolNews.equals("1")){
					mPullListView.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content", "------------------>" + content);
				List<TieziInfo> mNewImageList2 = JsonParseUtil.parseJSONhottiezi(content, getActivity());
				if (mNewImageList2 != null && mNewImageList2.size() > 0) {
					sclist.clear();
					sclist.addAll(mNewImageList2);
					mtalkAdapter.setList(sclist);
					mtalkAdapter.notifyDataSetChanged();
					if(schoolNews!=null&&schoolNews.equals("1")){
						mPullListView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.d("onRefreshstate", "onFailure");
				if(schoolNews!=null&&schoolNews.equals("1")){
					mPullListView.onRefreshComplete();
				}
			}
		});
	}

	private void getApkInfo() {
		// Copies each HomeLastData row field by field into an AppInfos appended to listAppInfos;
		// any exception is printed and leaves the rows copied so far, and the grid treats the last
		// entry as the "add" tile.
		try {
			hldao = getHelper().getHomeLastDao();
			listhld = hldao.getAllInfo();
			for (int i = 0; i < listhld.size(); i++) {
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
				listAppInfos.add(app);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateChatsIfo(final String id) {
		// Fetches one chat by id and hands it to the adapter to replace the matching row; failures
		// are ignored.
		String url = UrlBase.CloudUrl + "/inter/chat/getSchoolChatById.action?token="
				+ mUserInfo.getString("token", "") + "&id=" + id;
		Log.d("url", "====================>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content", "token: " + mUserInfo.getString("token", "") + "\ncontent----->" + content);
				SchoolChatInfo sci = JsonParseUtil.singleParse(content,mActivity);
				mchatsAdapter.updateItem(sci,mListView);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}

	protected DatabaseHelper getHelper() {
		// One helper is kept per fragment instance and released in onDestroy.
		if (sqlHelper == null) {
			sqlHelper = OpenHelperManager.getHelper(getActivity(),
					DatabaseHelper.class);
		}
		return sqlHelper;
	}
	/**
	 * Callbacks the host implements; this fragment sends type 0 for "more talking" and type 2 for
	 * a touch outside the tapped layout.
	 */
	public interface onSlideListener {
		public void ClcikListener(String url,View view);

		public void ClcikListener(int type,String newid);
		
		void ClcikListener(int type, String id, String pasteid,String port, String title);
	}
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread: it advances the page with wraparound, for example with
		 * three banners 2 becomes 0, and posts to handler1, because setCurrentItem must run on the
		 * main thread.
		 */
		public void run() {
			synchronized (mActionViewPager) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % mlistActionInfo.size();// 获取下一个图片的位置（当前要切换的）。
																			
				handler1.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * Grid of saved shortcut apps, in which the last entry is always the add-app tile; in delete
	 * mode each tile except the last shows a delete badge.
	 */
	public class HomeEditappAdapter extends BaseAdapter{
		private boolean isShowDelete;
		private List<AppInfos> list;
		private Context mContext;
		public HomeEditappAdapter(Context mContext){
			this.mContext = mContext;
		}
		
		public void setData(List<AppInfos> list){
			// The given list itself is stored, so delete and removeAll also change the caller's
			// list, which is listAppInfos for the first adapter.
			this.list = list;
			notifyDataSetChanged();
		}
		
		public void setIsShowDelete(boolean isShowDelete) {
			this.isShowDelete = isShowDelete;
			notifyDataSetChanged();
		}
		
		public void delete(int position){
			AppInfos infos = list.get(position);
			list.remove(position);
			notifyDataSetChanged();
		}
		
		public void removeAll(){
			list.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return  list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AppInfos info = list.get(position);
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate( R.layout.edit_app_icon, null);
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.re_bg));
				holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.name_tv = (TextView) convertView.findViewById(R.id.edit_app_icon_tv);
				holder.deleteView = (View) convertView.findViewById(R.id.edit_app_icon_clear);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE );
			// The add icon URL is shown with the local tianjia drawable instead of being loaded
			// over the network.
			if(!info.getApkIcon().equals(UrlBase.CloudUrl+"/app_icon_add.png")){
				ImageLoader.getInstance().displayImage(info.getApkIcon(),holder.appIcon,ImageLoaderOptions.options_apk);
			}else{
				holder.appIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tianjia));
			}
			holder.name_tv.setText(info.getApkName());
			if(position == list.size()-1){
				holder.deleteView.setVisibility(View.GONE);
			}
			 
			final Holder itemHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// In delete mode a tap only attaches the badge's click handler, so the badge
					// works after its tile has been tapped once; deletion removes the database row
					// at the same position from queryForAll, which relies on the table order
					// matching the grid order.
					if (isShowDelete) {
						Log.d("ondown_stop", "========================================>点了一下");
						itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									List<HomeLastData> list = hldao.queryForAll();
									hldao.delete(list.get(position));
									editappAdapter.delete(position);
									editappAdapter.setIsShowDelete(isShowDelete);
									editappAdapter.notifyDataSetChanged();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						// Outside delete mode the last tile opens the add-app screen with a
						// slide-up animation; other tiles with an empty type go to openBaseApp,
						// and the rest go to shortClickApp.
						if (position == list.size()-1) {
							Intent intent = new Intent(getActivity(), HomeAddappActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
						} else {
							if(TextUtils.isEmpty(info.getType())){
								openBaseApp(info);
							}else{
								shortClickApp(info);
							}
						}
					}
				}
			});

			convertView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Consumes Back while the tile has key focus.
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
			return convertView;
		}
		class Holder {
			private ImageView appIcon;
			private TextView name_tv;
			private View deleteView;
			private ImageView img;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always reports the key as handled: in delete mode Back only leaves delete mode, and
		// otherwise the parent activity's task moves to the background.
		if (isShowDelete && keyCode == KeyEvent.KEYCODE_BACK) {
			isShowDelete = false;
			editappAdapter.setIsShowDelete(isShowDelete);
			editappAdapter.notifyDataSetChanged();
		} else {
			getActivity().getParent().moveTaskToBack(true);
		}
		return true;
	}

	@Override
	public void onStart() {
		// 每隔4秒钟切换一张图片
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// 不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so ScrollTask's messages
	 * change the page on that thread.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			mActionViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	private void openBaseApp(final AppInfos appInfos) {
		// "zb" and "xxs" open fixed screens; otherwise url type "5" opens the web URL with the
		// token appended, and type "3" opens a downloaded local page with the token, area, school
		// and school code as query parameters, while other types do nothing.
		String token = mUserInfo.getString("token","");
		String basepath = mUserInfo.getString("basepath","");
		String area = mUserInfo.getString("area","");
		String schoolSap = mUserInfo.getString("schoolSap","");
		String userSchool = mUserInfo.getString("userschool","");
		if("zb".equals(appInfos.getSpecial())){
			Intent intent = new Intent(getActivity(), AroundActivity.class);
			startActivity(intent);
		}else if("xxs".equals(appInfos.getSpecial())){
			Intent intent = new Intent(getActivity(), SchoolChatList.class);
			startActivity(intent);
		}else{
			if("5".equals(appInfos.getUrltype())){
				String url = appInfos.getApkUrl();
				url += url.contains("?") ? "&token="+token : "?token="+token;
				Intent intent = new Intent(getActivity(), HWebActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("", 1); // 1 为正常网页， 除了看电影外都传1
				startActivity(intent);
			}else if("3".equals(appInfos.getUrltype())){
				String code = appInfos.getApkUrl();
				String urls = "file://"+ Constants.DOWNLOAD+ "/"+ basepath + code;
				urls = urls + "?token="+token+"&AREA=" + area + "&sc="+userSchool+"&sp="+schoolSap+"";
				Intent intent = new Intent(getActivity(), HWebActivity.class);
				intent.putExtra("URL", urls);
				// Only the app named 看电视 gets the 看电影 title and flag 0; every other local page
				// gets flag 1.
				if (appInfos.getApkName().equals("看电视")) {
					intent.putExtra("TITLE", "看电影");
					intent.putExtra("", 0);
				} else {
					intent.putExtra("", 1);
				}
				startActivity(intent);
			}
		}
	}
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Chat broadcasts are only listened for outside mode "1", where chats are loaded; the app,
		// push and news actions are always registered.
		if(schoolNews==null||!schoolNews.equals("1")){
			myIntentFilter.addAction("com.hx.zsdx.upxiaoshuo");
			myIntentFilter.addAction("com.hx.zsdx.updatexiaoshuo");
			myIntentFilter.addAction("com.hx.zsdx.delxiaoshuo");
		}
		myIntentFilter.addAction("com.hx.zsdx.update");
		myIntentFilter.addAction("com.hx.zsdx.newpushmessage");
		myIntentFilter.addAction("com.hx.zsdx.upxinwen");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Rebuilds the grid from the table: the old adapter's removeAll also clears
			// listAppInfos, then a new adapter with the fresh list is set on the grid.
			if (action.equals("com.hx.zsdx.update")) {
				try {
					List<HomeLastData> listdata = hldao.queryForAll();
					List<AppInfos> listinfos = new ArrayList<AppInfos>();
					for(int i=0;i<listdata.size();i++){
						AppInfos app = new AppInfos();
						app.setApkName(listdata.get(i).getApkName());
						app.setApkId(listdata.get(i).getApkId());
						app.setApkIcon(listdata.get(i).getApkIcon());
						app.setApkUrl(listdata.get(i).getApkUrl());
						app.setState(listdata.get(i).isCheck());
						app.setCode(listdata.get(i).getCode());
						app.setType(listdata.get(i).getType());
						app.setUrltype(listdata.get(i).getUrlType());
						app.setSpecial(listdata.get(i).getSpecial());
						app.setIsTel(listdata.get(i).getIsTel());
						app.setAppFile(listdata.get(i).getAppFile());
						app.setLoginPath(listdata.get(i).getLoginpath());
						app.setLink(listdata.get(i).getLink());
						listinfos.add(app);
					}
					editappAdapter.removeAll();
					editappAdapter.notifyDataSetChanged();
					editappAdapter = new HomeEditappAdapter(getActivity());
					editappAdapter.setData(listinfos);
					app_gridview.setAdapter(editappAdapter);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (action.equals("com.hx.zsdx.upxiaoshuo")) {
				// Refreshes one chat row by the id sent with the broadcast.
				String id = intent.getStringExtra("id");
				updateChatsIfo(id);
			} else if (action.equals("com.hx.zsdx.updatexiaoshuo")) {
				getChatsInfo();
			}else if (action.equals("com.hx.zsdx.newpushmessage")) {
				// A new push message shows the dot at once; onResume recounts unread messages
				// later.
				message_redpoint.setVisibility(View.VISIBLE);
			}else if(action.equals("com.hx.zsdx.delxiaoshuo")){
				String id = intent.getStringExtra("id");
				mchatsAdapter.delItem(id,mListView);
			}else if(action.equals("com.hx.zsdx.upxinwen")){
				// Sets the new read count on every news item whose id matches, then redraws the
				// news list.
				String newsId = intent.getStringExtra("id");
				String readCount = intent.getStringExtra("readCount");
				for (int i = 0; mTempImageInfos != null && i < mTempImageInfos.size(); i++) {
					if(newsId.equals(mTempImageInfos.get(i).getId())){
						mTempImageInfos.get(i).setReadCount(readCount);
					}
				}
				mInfoAdapters.notifyDataSetChanged();
			}
		}
	};
	
	private MainActivity.MyTouchListener myOnTouchListener = new MainActivity.MyTouchListener() {//悦说回到顶部的点击监听
		public void onTouchEvent(MotionEvent ev,View v){//获取点击屏幕的点的坐标
			// On a press, if v is a RelativeLayout, its window bounds are compared with the touch
			// point; for a view at (0,100) sized 300 by 50, only 0<x<300 and 100<y<150 count as
			// inside, edges included as outside, and anything else calls the host with type 2.
			if(ev.getAction() == MotionEvent.ACTION_DOWN){  //当前事件是对屏幕的点击
				if(v!=null&&v instanceof RelativeLayout){
			        int leftTopAndRightBottom[] = new int[]{0,0};//存储控件左上角的坐标
					v.getLocationInWindow(leftTopAndRightBottom);//获取控件左上角坐标
					int left = leftTopAndRightBottom[0];
					int top = leftTopAndRightBottom[1];
					int bottom = top+v.getHeight();
					int right = left+v.getWidth();
					if(ev.getX()>left&&ev.getX()<right&&ev.getY()>top&&ev.getY()<bottom){
					} else {
						listener.ClcikListener(2, "");
					}
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Undoes registerBoradcastReceiver, and releases the helper only if getHelper obtained it,
		// so the helper's reference count stays balanced.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
		if (sqlHelper != null) {
			OpenHelperManager.releaseHelper();
			sqlHelper = null;
		}
	}
	
	@Override
	protected void lazyLoad() {
		
	}
	/**
	 * Scrolls the list by y pixels through the list's non-public trackMotionScroll method, passing
	 * -y as both arguments.
	 */
	public void scrollBy(int y) {
		invokeMethod(mListView, "trackMotionScroll", new Object[] { -y, -y },
				new Class[] { Integer.TYPE, Integer.TYPE });

	}

	public Object invokeMethod(Object object, String methodName,
			Object[] params, Class[] types) {
		Object object1 = null;
		if (object != null) {
			Class cls = object.getClass();
			Method method = null;
			while (cls != Object.class) {
				try {
					method = cls.getDeclaredMethod(methodName, types);
				} catch (NoSuchMethodException | SecurityException e) {
					cls = cls.getSuperclass();
					continue;
				}
				break;
			}
			if (method != null) {
				method.setAccessible(true);
				try {
					object1 = method.invoke(object, params);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return object1;
	}
	public void schoolNewsSendSuccess() {
		// Marks that the list should go back to the top; getChatsInfo clears the mark after it
		// reloads the first page.
		mScrollTop = true;
	}

	//更新悦说列表中点赞数量的接口
	public interface UpDatePraiseListener {
		void onSuccess();
	}

	public void upDatePraise(UpDatePraiseListener listener) {
		// Refetches all loaded chats at once so the praise counts shown are current; for example
		// with two pages loaded, one request for twenty rows replaces the list before
		// listener.onSuccess runs.
		mUpDatePraise = true;
		mUpDatePraiseListener = listener;
		getSchoolChatsInfo();
	}
	
	private void shareAppAction(String id) {
		// Reports a share of the given post with type=2 for the current user, whose personal info
		// must be non-null; the response is only logged.
		final PersonalInfo info = BaseApplication.getInstance().getPersonInfo();
		String urlString = UrlBase.CloudUrl
				+ "app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "")
				+ "&userId="
				+  info.getUserId()
				+ "&pasteId="
				+ id
				+ "&type=2";
		mAbHttpUtil.get(urlString,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.e("积分", content);
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFinish() {
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	}

	/**
	 * Given to FieryAdapter: what 1 shows obj as a toast, what 2 handles a share result by arg1 (1
	 * success, 2 failure, 3 cancel), and what 3 cancels notification arg1 on the
	 * NotificationManager carried in obj.
	 */
	private Handler shareHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String text = String.valueOf(msg.obj);
				Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT)
				.show();
			}
			break;
			case 2: {
				switch (msg.arg1) {
				// 分享成功
				case 1: {
					String pasteId = msg.getData().getString("pasteId");// 帖子id
					shareAppAction(pasteId);

					int resId = ShareSDKR.getStringRes(getActivity(),
							"ssdk_oks_share_completed");
					// getStringRes returns an id above zero only when the string resource exists,
					// so a missing string shows nothing.
					if (resId > 0) {
						showNotification(getActivity().getString(resId));
					}
				}
				break;
				// 分享失败
				case 2: {
					// 失败的可能是没有安装客户端，那么应该给用户一个提示
					String expName = msg.obj.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(expName)
							|| "WechatTimelineNotSupportedException"
							.equals(expName)
							|| "WechatFavoriteNotSupportedException"
							.equals(expName)) {
						int resId = ShareSDKR.getStringRes(getActivity(),
								"ssdk_wechat_client_inavailable");
						if (resId > 0) {
							showNotification(getActivity().getString(resId));
						}
					} else if ("GooglePlusClientNotExistException"
							.equals(expName)) {
						int resId = ShareSDKR.getStringRes(getActivity(),
								"ssdk_google_plus_client_inavailable");
						if (resId > 0) {
							showNotification(getActivity().getString(resId));
						}
					} else if ("QQClientNotExistException".equals(expName)) {
						int resId = ShareSDKR.getStringRes(getActivity(),
								"ssdk_qq_client_inavailable");
						if (resId > 0) {
							showNotification(getActivity().getString(resId));
						}
					} else if ("YixinClientNotExistException".equals(expName)
							|| "YixinTimelineNotSupportedException"
							.equals(expName)) {
						int resId = ShareSDKR.getStringRes(getActivity(),
								"ssdk_yixin_client_inavailable");
						if (resId > 0) {
							showNotification(getActivity().getString(resId));
						}
					} else if ("KakaoTalkClientNotExistException"
							.equals(expName)) {
						int resId = ShareSDKR.getStringRes(getActivity(),
								"ssdk_kakaotalk_client_inavailable");
						if (resId > 0) {
							showNotification(getActivity().getString(resId));
						}
					} else if ("KakaoStoryClientNotExistException"
							.equals(expName)) {
						int resId = ShareSDKR.getStringRes(getActivity(),
								"ssdk_kakaostory_client_inavailable");
						if (resId > 0) {
							showNotification(getActivity().getString(resId));
						}
					} else if ("WhatsAppClientNotExistException"
							.equals(expName)) {
						int resId = ShareSDKR.getStringRes(getActivity(),
								"ssdk_whatsapp_client_inavailable");
						if (resId > 0) {
							showNotification(getActivity().getString(resId));
						}
					} else {
						int resId = ShareSDKR.getStringRes(getActivity(),
								"ssdk_oks_share_failed");
						if (resId > 0) {
							showNotification(getActivity().getString(resId));
						}
					}
				}
				break;
				// 分享取消
				case 3: {
					int resId = ShareSDKR.getStringRes(getActivity(),
							"ssdk_oks_share_canceled");
					if (resId > 0) {
						showNotification(getActivity().getString(resId));
					}
				}
				break;
				}
			}
			break;
			case 3: {
				NotificationManager nm = (NotificationManager) msg.obj;
				if (nm != null) {
					nm.cancel(msg.arg1);
				}
			}
			break;
			}
		}

	};

	private void showNotification(String text) {
		// Shows the text as a short toast; no system notification is posted.
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

	}
}
