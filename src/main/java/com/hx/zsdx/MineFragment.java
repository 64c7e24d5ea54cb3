/*
 * Builds the user's own profile page: a header with avatar, nickname, mood, level, fan and follow
 * counts and an unread-message badge, above a pull-to-refresh list that switches between the
 * user's school-chat posts (pageIndex 0) and circle posts (pageIndex 1). onCreateView runs the
 * setup in order: initData creates preferences, the HTTP client, the lists and the adapters;
 * inittitle; initView, which also starts the first load; initline; loadPersonInfo; and finally
 * receiver registration. Paging state lives in two 1-based counters, one per tab, and a schoolNews
 * value of "1" locks the page to the posts tab. Broadcasts and onResume keep the badge and the
 * profile current. shareHandler receives share results from the posts adapter.
 */
package com.hx.zsdx;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.utils.ShareSDKR;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.SchoolChatsAdapter;
import com.hx.zsdx.adapter.TalkingAdapter;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.bean.TieziInfo;
import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.PushMessageDao;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.RoundImageView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = MineFragment.class.getSimpleName();
	
	/**
	 * Read from preferences in initData.
	 */
	private String mSchoolCode;

	/**
	 * shareHandler 消息类型
	 */
	private static final int MSG_TOAST = 1;
	/**
	 * The message carries the result in arg1: 1 is success, 2 is failure with the Throwable in
	 * obj, 3 is cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	/**
	 * obj holds the NotificationManager and arg1 holds the id of the notification to cancel.
	 */
	private static final int MSG_CANCEL_NOTIFY = 3;

	private RadioGroup mTabGroup;

	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private SchoolChatsAdapter mchatsAdapter;
	private ArrayList<SchoolChatInfo> chatList;

	private View view;
	private AbHttpUtil mAbHttpUtil = null;
	private SharedPreferences mUserInfo;

	/**
	 * Selects the active tab: 0 for school chats with mchatsAdapter, 1 for circle posts with
	 * mInfoAdapters. The refresh listener uses it to choose which list to reload or page.
	 */
	private int pageIndex = 0;
	private RadioButton rb_tab_new, rb_tab_chat;
	
	private View headerView;
	private RoundImageView mri;

	/**
	 * These views live in headerView, not in the fragment's root view, so initView looks them up
	 * there.
	 */
	private TextView mnickname, mperrsonalsign, mperrsonal_lve, mymessage_num, myfensi_num, myguanzhu_num;
	private RelativeLayout rl_my_messages, rl_my_fensis, rl_my_guanzhus, rl_my_jifens, rl_my_shoucangs;

	private RelativeLayout rel_tab;
	private InputMethodManager manager;

	private PersonalInfo mPersonalInfo = null;
	private SharedPreferences sp;
	private ImageView iv_cursorline;
	private int screenwidth;
	
	private TalkingAdapter mInfoAdapters;
	private ArrayList<TieziInfo> talkingList;
	private TextView tv_tab;
	private String schoolNews;
	private ImageView msg_center;
	private ImageView message_redpoint;
	/**
	 * Index of the tab the underline cursor currently sits under; trslateAni animates from it and
	 * then updates it.
	 */
	private int currIndex;
	/**
	 * First visible list position captured when a tab switch happens, used with the matching
	 * offset field to restore the scroll.
	 */
	private int position0;
	private int position1;
	private int tab0OffsetY;
	private int tab1OffsetY;
	/**
	 * Set when switching to the posts tab so the next getmyCirceInfo onFinish re-applies position1
	 * and tab1OffsetY once the new rows exist. It is cleared after one use.
	 */
	private boolean restoreTab1Position;

	/**
	 * Page size sent to both list endpoints.
	 */
	private int ROWSget = 10;
	/**
	 * 1-based page of circle posts; onRefreshed resets it to 1, a pull from the end increments it,
	 * and a failed request steps it back.
	 */
	private int currentPage = 1;
	/**
	 * 1-based page of school chats, kept the same way as currentPage.
	 */
	private int currentSchoolChatPage = 1;
	private HomeFragment.onSlideListener listener;

	/**
	 * 显示信息
	 * 
	 * @param msg
	 */
	private void showNotification( final String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 分享后积分动作
	 * @param id
	 */
	private void shareAppAction(String id) {
		// The user id comes from the app-wide person info and the token from the userinfo
		// preferences.
		PersonalInfo person = BaseApplication.getInstance().getPersonInfo();
		String urlString = UrlBase.CloudUrl + "app/inter/topic/paste/topicOpearting.action?token="
				+ mUserInfo.getString("token", "") + "&userId=" + person.getUserId() + "&pasteId=" + id
				+ "&type=2";
		// The server's reply is only logged, and failures are ignored, so the share itself never
		// depends on this call.
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int messageCode, String responseString) {
				Log.e("积分", responseString);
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
	
	/*
	 * UI handler
	 */
	private Handler shareHandler = new Handler() {
		// Runs on the thread the Handler was created on, which lets share callbacks from other
		// threads safely show toasts through getActivity().
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TOAST: {
					// String.valueOf turns a null obj into the text "null" instead of throwing.
					String text = String.valueOf(msg.obj);
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_CANCEL_NOTIFY: { // 取消通知
					NotificationManager nm = (NotificationManager) msg.obj;
					if (nm != null) {
						nm.cancel(msg.arg1);
					}
				}
				break;
				case MSG_ACTION_CCALLBACK: { // 操作动作的回调
					switch (msg.arg1) {
						case 1: { // 成功
							// The shared post id arrives in the message's data Bundle under
							// "pasteId" and is reported to the server before the toast is shown.
							String id = msg.getData().getString("pasteId");
							shareAppAction(id);
							// The string id is looked up by name at runtime, and the text is shown
							// only when the lookup yields a positive id.
							int resId = ShareSDKR.getStringRes(getActivity(), "ssdk_oks_share_completed");
							if (resId > 0) {
								showNotification(getActivity().getString(resId));
							}
						}
						break;
						case 2: { // 失败
							// The failure is told apart by the simple class name of the Throwable
							// in obj, so the share library's exception classes need not be
							// imported. For example, an exception named QQClientNotExistException
							// picks the QQ-unavailable text, and any unlisted name falls through
							// to the generic failure text.
							String expName = msg.obj.getClass().getSimpleName();
							if ("WechatClientNotExistException".equals(expName)
									|| "WechatTimelineNotSupportedException".equals(expName)
									|| "WechatFavoriteNotSupportedException".equals(expName)) {
								int resId = ShareSDKR.getStringRes(getActivity(), "ssdk_wechat_client_inavailable");
								if (resId > 0) {
									showNotification(getActivity().getString(resId));
								}
							} else if ("GooglePlusClientNotExistException".equals(expName)) {
								int resId = ShareSDKR.getStringRes(getActivity(),
										"ssdk_google_plus_client_inavailable");
								if (resId > 0) {
									showNotification(getActivity().getString(resId));
								}
							} else if ("QQClientNotExistException".equals(expName)) {
								int resId = ShareSDKR.getStringRes(getActivity(), "ssdk_qq_client_inavailable");
								if (resId > 0) {
									showNotification(getActivity().getString(resId));
								}
							} else if ("YixinClientNotExistException".equals(expName)
									|| "YixinTimelineNotSupportedException".equals(expName)) {
								int resId = ShareSDKR.getStringRes(getActivity(), "ssdk_yixin_client_inavailable");
								if (resId > 0) {
									showNotification(getActivity().getString(resId));
								}
							} else if ("KakaoTalkClientNotExistException".equals(expName)) {
								int resId = ShareSDKR.getStringRes(getActivity(),
										"ssdk_kakaotalk_client_inavailable");
								if (resId > 0) {
									showNotification(getActivity().getString(resId));
								}
							} else if ("KakaoStoryClientNotExistException".equals(expName)) {
								int resId = ShareSDKR.getStringRes(getActivity(),
										"ssdk_kakaostory_client_inavailable");
								if (resId > 0) {
									showNotification(getActivity().getString(resId));
								}
							} else if ("WhatsAppClientNotExistException".equals(expName)) {
								int resId = ShareSDKR.getStringRes(getActivity(),
										"ssdk_whatsapp_client_inavailable");
								if (resId > 0) {
									showNotification(getActivity().getString(resId));
								}
							} else {
								int resId = ShareSDKR.getStringRes(getActivity(), "ssdk_oks_share_failed");
								if (resId > 0) {
									showNotification(getActivity().getString(resId));
								}
							}
						}
						break;
						case 3: { // 取消
							int resId = ShareSDKR.getStringRes(getActivity(), "ssdk_oks_share_canceled");
							if (resId > 0) {
								showNotification(getActivity().getString(resId));
							}
						}
						break;
					}
				}
				break;
			}
		}
	};

	private void inittitle() {

		// Tapping the title or the scroll-to-top view jumps the list to position 0, which is the
		// header, since the header counts as the first row.
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.mypage));

		final View scrollToTop = view.findViewById(R.id.scrolltotop);
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ListView)mPullListView.getRefreshableView()).setSelection(0);
			}
		});
		
		scrollToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ListView)mPullListView.getRefreshableView()).setSelection(0);
			}
		});
		
		msg_center = (ImageView) view.findViewById(R.id.img_msg_center);
		message_redpoint = (ImageView) view.findViewById(R.id.message_center_redpoint);
		msg_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), myClentMessageActivity.class);
				MineFragment.this.startActivity(intent);
			}
		});
		// The search icon is made visible here and opens SetFragment through an Intent.
		view.findViewById(R.id.img_searchto).setVisibility(View.VISIBLE);

		view.findViewById(R.id.img_searchto).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SetFragment.class);
				MineFragment.this.startActivity(intent);
			}
		});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.btn_back:
				case R.id.img_back:
					listener.ClcikListener(0, "");
					break;
				// Each row in the header opens its own screen. The rows are wired to this listener
				// in initView.
				case R.id.rl_my_message:
					intent = new Intent(getActivity(), myClentMessageActivity.class);
					MineFragment.this.startActivity(intent);
					break;
				case R.id.rl_my_guanzhu:
					intent = new Intent(getActivity(), clentPushMessageGZhuActivity.class);
					MineFragment.this.startActivity(intent);
					break;
				case R.id.rl_my_fensi:
					intent = new Intent(getActivity(), clentPushMessageFSActivity.class);
					MineFragment.this.startActivity(intent);
					break;
				case R.id.rl_my_jifen:
					String token = mUserInfo.getString("token", "");
					String urls = "file:///android_asset/points/points.html";

					urls += "?token=" + token;
					intent = new Intent(getActivity(), HWebActivity.class);
					intent.putExtra("URL", urls);
					intent.putExtra("", 1);
					MineFragment.this.startActivity(intent);
					break;
				case R.id.rl_my_shoucang:
					intent = new Intent(getActivity(), ShoucangActivity.class);
					MineFragment.this.startActivity(intent);
					break;

			}
		}
	};
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After a profile change, two more broadcasts are sent. The updatexiaoshuo action is
			// also registered by this fragment, so it comes back to this receiver and reloads the
			// chat list. Then the profile is fetched again.
			if (action.equals("com.hx.zsdx.updatePerson")) {
				Log.d(TAG, "Update person infos.");

				Intent intent1 = new Intent("com.hx.zsdx.updatePerson1");
				getActivity().sendBroadcast(intent1);

				// 更新校聊
				Intent intent2 = new Intent();
				intent2.setAction("com.hx.zsdx.updatexiaoshuo");
				getActivity().sendBroadcast(intent2);

				refleshPersonInfo();
			}
			
			if(action.equals("com.hx.zsdx.newpushmessage")) {
				//未读消息数更新
				if(BaseApplication.badgeCount>0){
					view.findViewById(R.id.msg_item_redpoint).setVisibility(View.VISIBLE);
					view.findViewById(R.id.message_center_redpoint).setVisibility(View.VISIBLE);
				}else{
					view.findViewById(R.id.msg_item_redpoint).setVisibility(View.GONE);
					view.findViewById(R.id.message_center_redpoint).setVisibility(View.GONE);
				}
				((TextView)view.findViewById(R.id.mymessage_numb)).setText(BaseApplication.badgeCount + "条未读消息");
			}else if(action.equals("com.hx.zsdx.updatexiaoshuo")) {
				// Reloading always starts from page 1, so getMyChatsInfo replaces the list instead
				// of appending to it.
				currentSchoolChatPage=1;
				if (schoolNews == null || !schoolNews.equals("1")) {
					getMyChatsInfo();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent. The arguments Bundle is required, because getArguments() is
		// dereferenced straight away.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main2, null);
		Bundle bundle = getArguments();

		// A value of "1" puts the page in posts-only mode: the tab bar is hidden and school chats
		// are never fetched from the server.
		schoolNews = bundle.getString("schoolNews");

		mPullListView = (PullToRefreshListView) view.findViewById(R.id.mListView_mine);
		mListView = mPullListView.getRefreshableView();
		// With Mode.BOTH, a pull from the top reloads and a pull from the bottom loads the next
		// page. The refresh listener in initView tells the two apart by getCurrentMode().
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		//添加Header
		headerView=LayoutInflater.from(getActivity()).inflate(R.layout.mine_header_layout, null);
		// The header is added before any adapter is set, because initView attaches the adapter
		// later and older ListView versions reject headers added after setAdapter.
		mListView.addHeaderView(headerView);
		
		
		// The order matters. initData must create the adapters and preferences before initView
		// attaches them and starts loading, and the receiver is registered last, once the views
		// exist.
		initData();
		inittitle();
		initView();
		initline();

		loadPersonInfo();

		registerBoradcastReceiver();
		return view;
	}

	/**
	 * 顶端距离顶部偏移量
	 */
	private int getOffsetY() {
		// Returns the pixel top of the first visible child, or 0 when the list has no children.
		// Paired with getFirstVisiblePosition, it lets setSelectionFromTop restore the exact
		// scroll, for example position 1 with offset -40 puts row 1 forty pixels above the top.
		View cellView = mListView.getChildAt(0);
		return cellView != null ? cellView.getTop() : 0;
	}
	private void initView() {
		mri = (RoundImageView) headerView.findViewById(R.id.roundtx);

		mnickname = (TextView) headerView.findViewById(R.id.nickname);
		mperrsonalsign = (TextView) headerView.findViewById(R.id.perrsonal);
		mperrsonal_lve = (TextView) headerView.findViewById(R.id.perrsonal_lve);
		mymessage_num = (TextView) headerView.findViewById(R.id.mymessage_numb);
		myfensi_num = (TextView) headerView.findViewById(R.id.myfensi_numb);
		myguanzhu_num = (TextView) headerView.findViewById(R.id.myguanzhu_numb);
		rl_my_messages = (RelativeLayout) headerView.findViewById(R.id.rl_my_message);
		rl_my_fensis = (RelativeLayout) headerView.findViewById(R.id.rl_my_fensi);
		rl_my_guanzhus = (RelativeLayout) headerView.findViewById(R.id.rl_my_guanzhu);
		rl_my_jifens = (RelativeLayout) headerView.findViewById(R.id.rl_my_jifen);
		rl_my_shoucangs = (RelativeLayout) headerView.findViewById(R.id.rl_my_shoucang);

		// initTab must run before the schoolNews branch below, because that branch uses tv_tab and
		// rel_tab, which initTab looks up.
		initTab();
		
		rl_my_messages.setOnClickListener(mClickListener);
		rl_my_fensis.setOnClickListener(mClickListener);
		rl_my_guanzhus.setOnClickListener(mClickListener);
		rl_my_jifens.setOnClickListener(mClickListener);
		rl_my_shoucangs.setOnClickListener(mClickListener);

		final TextView tv_write = (TextView) headerView.findViewById(R.id.re_writ);

		tv_write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the current mood text to the server and hides the button. The button stays
				// hidden even if the save fails.
				savePersonInfo();
				tv_write.setVisibility(View.GONE);
			}
		});
		mri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PersonalActivity.class);
				MineFragment.this.startActivity(intent);
			}
		});

		// Posts-only mode shows a plain title in place of the tab bar and fixes pageIndex to 1.
		// Otherwise the chat tab is active.
		if (schoolNews != null && schoolNews.equals("1")) {
			tv_tab.setVisibility(View.VISIBLE);
			rel_tab.setVisibility(View.GONE);
			pageIndex = 1;
			mListView.setAdapter(mInfoAdapters);
		} else {
			tv_tab.setVisibility(View.GONE);
			rel_tab.setVisibility(View.VISIBLE);
			pageIndex = 0;
			mListView.setAdapter(mchatsAdapter);
		}
		// Starts the first load for the selected tab.
		onRefreshed(pageIndex);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mPullListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// A pull from the top reloads the profile as well as page 1 of the active tab.
					getPersonInfo();
					onRefreshed(pageIndex);
				} else {

					if (pageIndex == 1) {
						// The counter is incremented before the request. If the request fails, it
						// is stepped back so the next pull asks for the same page again: page 2
						// fails, the counter returns to 1, and the next pull requests page 2.
						currentPage++;
						getmyCirceInfo();

					} else if (pageIndex == 0) {
						currentSchoolChatPage++;
						if (schoolNews == null || !schoolNews.equals("1")) {
							getMyChatsInfo();
						}
					}
				}
			}
		});
		manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void savePersonInfo() {

		String Url = UrlBase.CloudUrl + "inter/mine/subPersonInfo.action";
		AbRequestParams params = new AbRequestParams();

		params.put("token", mUserInfo.getString("token", ""));

		try {
			// The mood is URL-encoded here before it goes into the request parameters. If the
			// encoding failed, the mood parameter would be left out.
			params.put("mood", URLEncoder.encode(mperrsonalsign.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mAbHttpUtil.post(Url, params, new AbStringHttpResponseListener() {

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
			}

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int messageCode, String responseString) {

				Log.d(TAG, "onSuccess");
				Log.d("PersonalActivity", responseString);
				// 保存成功 only for S000, else the server's message
				String message = "";
				try {
					JSONObject jo = new JSONObject(responseString);
					// If the reply is not valid JSON or lacks these keys, message stays empty and
					// an empty toast is shown.
					message = jo.getString("TSR_MSGCODE").equals("S000") ? "保存成功" : jo.getString("TSR_MSG");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ToastUtil.showToast(getActivity(), message);
			}

		});
	}

	private void refleshPersonInfo() {
		// 如果有网络
		if (HttpUtils.networkIsAvailable(getActivity())) {
			String url = UrlBase.CloudUrl + "/inter/mine/getPersonInfo.action?token="
					+ mUserInfo.getString("token", "");
			Log.d(TAG, "getPersonInfoUrl: " + url);

			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// Phone, school code and role are copied from the stored login info onto the
					// freshly parsed profile. The result then replaces both the local field and
					// the app-wide copy, so other screens see the update.
					PersonalInfo personalInfo = JsonParseUtil.parsePerson(content);
					PersonalInfo login = BaseApplication.getInstance().getPersonInfo();
					// A reply that fails to parse leaves the old profile and the views untouched.
					if (personalInfo != null) {
						personalInfo.setmPhone(login.getmPhone());
						personalInfo.setSchoolCode(login.getSchoolCode());
						personalInfo.setUserRole(login.getUserRole());
						mPersonalInfo = personalInfo;
						BaseApplication.getInstance().setPersonInfo(personalInfo);
						setPersonInfoView();
					}
				}
			});

		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.sys_network_error), Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	private void initData() {
		mUserInfo = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mSchoolCode = mUserInfo.getString("user_schoolCode", "");
		
		mPersonalInfo = BaseApplication.getInstance().getPersonInfo();

		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		// The timeout is in milliseconds, so 10000 is 10 seconds.
		mAbHttpUtil.setTimeout(10000);

		// 校聊
		chatList = new ArrayList<SchoolChatInfo>();
		mchatsAdapter = new SchoolChatsAdapter(getActivity(), chatList, null);

		// 帖子
		talkingList = new ArrayList<TieziInfo>();

		// The posts adapter gets shareHandler, so share results from its rows arrive as messages
		// in that handler.
		mInfoAdapters = new TalkingAdapter(getActivity(), talkingList, true, shareHandler);
	}

	public void initTab() {
		mTabGroup = (RadioGroup) headerView.findViewById(R.id.tabs);
		rb_tab_new = (RadioButton) headerView.findViewById(R.id.tab_news);
		rb_tab_new.setOnCheckedChangeListener(this);

		rb_tab_chat = (RadioButton) headerView.findViewById(R.id.tab_chat);
		rel_tab = (RelativeLayout) headerView.findViewById(R.id.rel_tab);
		tv_tab = (TextView) headerView.findViewById(R.id.tv_tab);
		// Both tab buttons report to onCheckedChanged. setChecked(true) triggers it only when the
		// chat button was not already checked.
		rb_tab_chat.setOnCheckedChangeListener(this);
		rb_tab_chat.setChecked(true);

	}

	/**
	 * Resets the chosen tab to page 1 and reloads it, then scrolls back to the header.
	 */
	public void onRefreshed(int pageIndex2) {

		if (pageIndex2 == 1) {
			currentPage = 1;
			getmyCirceInfo();

		} else if (pageIndex2 == 0) {
			currentSchoolChatPage = 1;
			// 刷新
			if (schoolNews != null && schoolNews.equals("1")) {

				SchoolChatInfo schoolChatInfo = new SchoolChatInfo();
				schoolChatInfo.setId("");
				chatList.clear();
				chatList.add(schoolChatInfo);
				mchatsAdapter.notifyDataSetChanged();
				mPullListView.onRefreshComplete();
			} else {
				getMyChatsInfo();
			}

		}
		mListView.setSelection(0);
	}

	// 我的校聊
	private void getMyChatsInfo() {
		String url = UrlBase.CloudUrl + "/inter/chat/getMySchoolChatList.action?token="
				+ mUserInfo.getString("token", "") + "&pageIndex=" + currentSchoolChatPage + "&pageSize=" + ROWSget;

		Log.d("url", "====================>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content", "content----->" + content);
				// Page 1 replaces the whole list. Later pages are appended through the adapter's
				// addItemLast.
				List<SchoolChatInfo> scilist = JsonParseUtil.parseSci(content, getActivity());

				if (scilist != null && scilist.size() > 0) {

					if (currentSchoolChatPage == 1) {
						chatList.clear();
						chatList.addAll(scilist);

						mchatsAdapter.notifyDataSetChanged();
						mPullListView.onRefreshComplete();
					} else {
						mchatsAdapter.addItemLast(scilist);
						mchatsAdapter.notifyDataSetChanged();
						mPullListView.onRefreshComplete();
					}
					Log.d("onRefreshstate", "onSuccess");
				} else {
					// An empty or unparsable first page leaves a single item with an empty id in
					// place of stale rows. An empty later page leaves the list unchanged.
					if (currentSchoolChatPage == 1) {
						SchoolChatInfo schoolChatInfo = new SchoolChatInfo();
						schoolChatInfo.setId("");
						List<SchoolChatInfo> tList = new ArrayList<>();
						tList.add(schoolChatInfo);
						chatList.clear();
						chatList.addAll(tList);
						mchatsAdapter.notifyDataSetChanged();
					}
				}

				if (schoolNews != null && schoolNews.equals("1")) {

					mPullListView.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFailure");
				// Undoes the increment from the pull-from-end handler so the failed page is
				// requested again next time.
				if (currentSchoolChatPage > 1) currentSchoolChatPage--;
			}

			@Override
			public void onFinish() {
				// onRefreshComplete is also called here, so the pull indicator stops whatever the
				// outcome.
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");
			}

			@Override
			public void onStart() {
				Log.d("onRefreshstate", "onStart");
			}
		});
	}

	// 我的圈子
	private void getmyCirceInfo() {

		// Dereferences mPersonalInfo for the user id, so this needs a loaded profile. This
		// endpoint uses page and rows where the chat endpoint uses pageIndex and pageSize.
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/myTopicList.action?token="
				+ mUserInfo.getString("token", "") + "&page=" + currentPage + "&rows=" + ROWSget + "&userId="
				+ mPersonalInfo.getUserId();

		Log.d("url", "------------------>" + url);

		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content", "------------------>" + content);

				List<TieziInfo> mNewImageList2 = JsonParseUtil.parseJSONtiezi(content, getActivity());

				if (mNewImageList2 != null && mNewImageList2.size() > 0) {
					if (currentPage == 1) {
						talkingList.clear();
						talkingList.addAll(mNewImageList2);
						mInfoAdapters.setList(talkingList);
						mInfoAdapters.notifyDataSetChanged();
					} else {

						// Later pages are appended to talkingList, and the same list is handed
						// back to the adapter before it is told to redraw.
						talkingList.addAll(mNewImageList2);
						mInfoAdapters.setList(talkingList);

						mInfoAdapters.notifyDataSetChanged();
					}
					Log.d("onRefreshstate", "onSuccess");
				} else {
					// An empty first page is replaced with a single TieziInfo whose topic id is
					// empty, in the same way as the chat list.
					if (currentPage == 1) {

						TieziInfo tieziInfo = new TieziInfo();
						tieziInfo.setTopicId("");
						List<TieziInfo> tList = new ArrayList<>();
						tList.add(tieziInfo);
						talkingList.clear();
						talkingList.addAll(tList);
						mInfoAdapters.setList(talkingList);
						mInfoAdapters.notifyDataSetChanged();
					}
				}

				if (schoolNews != null && schoolNews.equals("1")) {

					mPullListView.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFailure");
				if (currentPage > 1) currentPage--;
			}

			@Override
			public void onFinish() {
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");

				// The flag is consumed once, so only the fetch that follows a switch to the posts
				// tab restores the saved scroll, and plain paging does not.
				if (restoreTab1Position) {
					restoreTab1Position = false;
					mListView.setSelectionFromTop(position1, tab1OffsetY);
				}
			}

			@Override
			public void onStart() {

			}
		});
	}

	private void loadPersonInfo() {
		// Uses the profile cached in BaseApplication when there is one and requests it only when
		// it is missing.
		if (mPersonalInfo != null) {
			setPersonInfoView();
		} else {
			getPersonInfo();
		}
	}

	private void getPersonInfo() {
		// 如果有网络
		if (HttpUtils.networkIsAvailable(getActivity())) {
			String url = UrlBase.CloudUrl + "/inter/mine/getPersonInfo.action?token="
					+ mUserInfo.getString("token", "");
			Log.d(TAG, "getPersonInfoUrl: " + url);

			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					// In posts-only mode this request also ends the pull indicator. Chat fetches
					// do not run in that mode, so nothing else would stop it on the first load.
					if (schoolNews != null && schoolNews.equals("1")) {

						mPullListView.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {

					if (schoolNews != null && schoolNews.equals("1")) {

						mPullListView.onRefreshComplete();
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {

					// Unlike refleshPersonInfo, this sets only the fragment's field, does not copy
					// the login fields, and does not update the app-wide copy.
					mPersonalInfo = JsonParseUtil.parsePerson(content);
					if (mPersonalInfo != null) {
						setPersonInfoView();
					} else {
						Toast.makeText(getActivity(), "获取个人信息失败", Toast.LENGTH_SHORT).show();
					}
					if (schoolNews != null && schoolNews.equals("1")) {

						mPullListView.onRefreshComplete();
					}
				}
			});

		} else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.sys_network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setPersonInfoView() {

		// Needs a non-null mPersonalInfo and views already set up by initView. An empty or null
		// picture URL shows the bundled default avatar.
		if (mPersonalInfo.getPic() == null || "".equals(mPersonalInfo.getPic())) {
			mri.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
		} else {
			ImageLoader.getInstance().displayImage(mPersonalInfo.getPic(), mri, ImageLoaderOptions.options_header, null);
		}

		// A null or empty nickname falls back to the phone number.
		mnickname.setText(isNULL(mPersonalInfo.getNickName())?mPersonalInfo.getmPhone():mPersonalInfo.getNickName());

		mperrsonalsign.setText(mPersonalInfo.getMood());
		mperrsonal_lve.setText(mPersonalInfo.getScoreLevel());
		myfensi_num.setText(mPersonalInfo.getFanNum() + "个粉丝关注了我");
		myguanzhu_num.setText("我关注了" + mPersonalInfo.getAttentionNum() + "个人");
	}

	private boolean isNULL(String nickName) {
		// Putting the literal first makes the equals check safe for a null argument. The null test
		// then covers that case.
		return "".equals(nickName) || nickName==null;
	}

	@Override
	protected void lazyLoad() {
	}

	/**
	 * Registers on the host activity with five actions. onDestroy unregisters on the same
	 * activity, so the two calls must stay paired.
	 */
	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.hx.zsdx.update");
		myIntentFilter.addAction("com.hx.zsdx.upxiaoshuo");

		//更新本地个人信息
		myIntentFilter.addAction("com.hx.zsdx.updatePerson");

		//更新校聊
		myIntentFilter.addAction("com.hx.zsdx.updatexiaoshuo");

		//接收推送
		myIntentFilter.addAction("com.hx.zsdx.newpushmessage");
		
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	@Override
	public void onResume() {
		super.onResume();
		//未读消息数
		DatabaseHelper sqlHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		try {
			PushMessageDao pushMessageDao = sqlHelper.getPushMessageDao();
			// With no loaded profile, the count is not queried and the previous app-wide
			// badgeCount is shown.
			if (mPersonalInfo != null) {
				BaseApplication.badgeCount = pushMessageDao.getNotReadMessageCount(null, mPersonalInfo.getUserId(), false);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		if(BaseApplication.badgeCount>0){
			view.findViewById(R.id.msg_item_redpoint).setVisibility(View.VISIBLE);
			view.findViewById(R.id.message_center_redpoint).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.msg_item_redpoint).setVisibility(View.GONE);
			view.findViewById(R.id.message_center_redpoint).setVisibility(View.GONE);
		}
		((TextView)view.findViewById(R.id.mymessage_numb)).setText(BaseApplication.badgeCount + "条未读消息");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.tab_chat: {
					rb_tab_new.setChecked(false);
					pageIndex = 0;
					
					// The scroll position is captured just before the adapter is swapped and
					// applied again right after it, so the header stays where it was. The chat
					// fetch then refreshes the rows.
					position0 = mListView.getFirstVisiblePosition();
					tab0OffsetY =  getOffsetY();
					
					mListView.setAdapter(mchatsAdapter);
					
					trslateAni(0);
					getMyChatsInfo();
					
					mListView.setSelectionFromTop(position0,tab0OffsetY);
					
					break;
				}
				
				case R.id.tab_news: {
					rb_tab_chat.setChecked(false);
					pageIndex = 1;
					
					position1 = mListView.getFirstVisiblePosition();
					// Besides the immediate restore, this flag makes getmyCirceInfo's onFinish
					// apply the saved position again once the posts have loaded.
					restoreTab1Position = true;
					tab1OffsetY =  getOffsetY();
					
					mListView.setAdapter(mInfoAdapters);
					
					trslateAni(1);
					getmyCirceInfo();
					
					mListView.setSelectionFromTop(position1,tab1OffsetY);
					
					break;
				}
			}
		}
	}
	private void trslateAni(int index) { // 下划线平移动画
		// The cursor slides between tab slots that are screenwidth pixels apart, half the display
		// width. On a 1080-pixel display, moving from tab 0 to tab 1 translates from 0 to 540
		// pixels.
		Animation animation = new TranslateAnimation(screenwidth * currIndex,
				screenwidth * index, 0, 0);
		// currIndex is updated before the animation starts, so the next switch starts from the new
		// slot.
		this.currIndex = index;
		// setFillAfter keeps the cursor at its end position after the 300 ms animation ends.
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_cursorline.startAnimation(animation);
	}

	private void initline() {// 初始化红线的长度
		iv_cursorline = (ImageView) headerView.findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor(getResources().getColor(R.color.reds));
		ViewGroup.LayoutParams layout = iv_cursorline.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The underline and the per-tab step are both half the display width, one slot for each of
		// the two tabs. For example, a 1080-pixel display gives a 540-pixel line.
		layout.width = dm.widthPixels / 2;
		screenwidth = dm.widthPixels / 2;
		iv_cursorline.setLayoutParams(layout);

	}

}
