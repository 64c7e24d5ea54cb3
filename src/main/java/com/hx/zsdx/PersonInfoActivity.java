/*
 * Shows another user's profile as the header of a pull-to-refresh list, with two tabs below it
 * that swap the list between that user's school chats (tab 0) and topic posts (tab 1). onCreate
 * builds the views, loads the adapters and preferences, and then starts three requests: the
 * profile, plus a first page for the chats tab through initHeaderView. Pulling from the top
 * reloads page 1 of the current tab, and pulling from the bottom asks for the next page. Follow
 * and unfollow requests reload the profile and the open tab. A Handler handed to the posts adapter
 * turns share results into toasts.
 */
package com.hx.zsdx;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.utils.ShareSDKR;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.FieryAdapter;
import com.hx.zsdx.adapter.SchoolChatsAdapter;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.bean.TieziInfo;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友个人信息
 */

public class PersonInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = PersonInfoActivity.class.getSimpleName();
    
    /**
     * Values of Message.what that the handler below switches on; any other value is ignored.
     */
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;

	private View child_layout; // listview的头部view

	private TextView mtitle; // 标题
	private ImageView iv_sex; // 性别
	private RoundImageView roundtx; // 头像
	private TextView nickname; // 昵称
	private TextView perrsonal_mood; // 说说
	private TextView perrsonal_lve; // 等级
	private TextView tv_cancel_care; // 取消关注
	private TextView tv_add_care; // 添加关注
	private TextView tv_care_num; // 关注人数
	private TextView tv_fans_num; // 粉丝人数
	private TextView tv_topic_num; // 关注的圈子个数
	private TextView tv_hometown; // 家乡
	private TextView tv_school_name; // 学校
	private TextView tv_xq; // 学期
	private TextView tv_gtgz; // 共同关注
	private TextView tv_gzqz; // 关注圈子
	private RelativeLayout rl_care_and_quan_info; // 关注和圈子
	private RelativeLayout rl1; // 关注和圈子
	private RelativeLayout rl2; // 关注和圈子
	private RelativeLayout rel_tab; // 假导航条
	private LinearLayout ll_child_view_info; // 隐藏的信息布局
	/**
	 * Held per instance, as are both page counters below. The preferences and school code
	 * below are static and shared by every instance of this activity.
	 */
	private PullToRefreshListView mPullListView;// 新闻列表
	private ListView mListView;
	// ***************************************

	private RadioGroup mTabGroup; // 导航条
	private RadioButton rb_tab_new, rb_tab_xiaoshuo;
	private ImageView iv_cursorline; // 导航下方的横条
	private static SharedPreferences mUserInfo;
	private static String mSchoolCode; // 学校ID
	private ArrayList<SchoolChatInfo> chatList; // 小说列表了
	/**
	 * Page size sent with chat requests; the posts request sends its own literal rows=10.
	 */
	private static final int PSIZE = 10;
	private ArrayList<TieziInfo> talkingList; // 说说列表了
	private FieryAdapter mInfoAdapters; // 新闻适配器
	private int currentPage = 1; // 首页加载的页数
	private int currentSchoolChatPage = 1; // 小说
	int currIndex;// 当前页面的编号
	private String personId; // 点击的用户ID
	private PersonalInfo pInfo;
	private SchoolChatsAdapter mchatsAdapter; // 小说适配器
	/**
	 * Which tab is showing, 0 for chats and 1 for posts. The pull listener reads it to choose
	 * which list to page, and doCare reads it to reload the open tab.
	 */
	private int pageIndex = 0;
	private InputMethodManager manager; // 屏幕上的软键盘

	/**
	 * Half the screen width in pixels, set in initline. Both the cursor width and each step of its
	 * slide use this value.
	 */
	private int screenwidth;

	

	// the position of the first visible xiaoshuo
	private int position0;
	// the position of the first visible news
	private int position1;
	// the top offset of the first visible xiaoshuo
	private int tab0OffsetY;
	// the top offset of the first visible news
	private int tab1OffsetY;

	private View scrollToTop;
	private Context context;
	
	/**
	 * Both keep the raw server strings, or "" when the field is null. onClick forwards them to the
	 * list screens.
	 */
	String allAttentionNum;
	String allTopicNum;

	/**
	 * Runs on the main thread and is passed to FieryAdapter in initDate, so it can post share
	 * results here. For a callback, arg1 is 1 for success, 2 for failure and 3 for cancel.
	 */
	private Handler handler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_TOAST: {
                    String text = String.valueOf(msg.obj);
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                } break;
                case MSG_ACTION_CCALLBACK: {
                    switch (msg.arg1) {
                        case 1: { // 成功
                            // A successful share reports the post id in the data bundle under
                            // "pasteId", and that id is sent to the server before the toast.
                            String pasteId = msg.getData().getString("pasteId");
                            shareAppAction(pasteId);
                            // ShareSDKR looks the string up by resource name. A result of 0 or
                            // less is treated as not found, and then no toast appears.
                            int text = ShareSDKR.getStringRes(context ,"ssdk_oks_share_completed")  ;
                            if (text > 0) {
                                showNotification(context.getString(text));
                            }
                        } break;
                        case 2: { // 失败
                            // On failure msg.obj holds the error object, and the message is picked
                            // by its simple class name. For example, QQClientNotExistException
                            // selects the QQ text, and any unlisted class falls through to the
                            // generic failure text.
                            String expName = msg.obj.getClass().getSimpleName();
                            if ("WechatClientNotExistException".equals(expName)
                                    || "WechatTimelineNotSupportedException".equals(expName)
                                    || "WechatFavoriteNotSupportedException".equals(expName)) {
                                int text = ShareSDKR.getStringRes(context ,"ssdk_wechat_client_inavailable") ;
                                if (text > 0) {
                                    showNotification(context.getString(text));
                                }
                            } else if ("GooglePlusClientNotExistException".equals(expName)) {
                                int text = ShareSDKR.getStringRes(context ,"ssdk_google_plus_client_inavailable") ;
                                if (text > 0) {
                                    showNotification(context.getString(text));
                                }
                            } else if ("QQClientNotExistException".equals(expName)) {
                                int text = ShareSDKR.getStringRes(context ,"ssdk_qq_client_inavailable") ;
                                if (text > 0) {
                                    showNotification(context.getString(text));
                                }
                            } else if ("YixinClientNotExistException".equals(expName)
                                    || "YixinTimelineNotSupportedException".equals(expName)) {
                                int text = ShareSDKR.getStringRes(context,"ssdk_yixin_client_inavailable") ;
                                if (text > 0) {
                                    showNotification(context.getString(text));
                                }
                            } else if ("KakaoTalkClientNotExistException".equals(expName)) {
                                int text = ShareSDKR.getStringRes(context ,"ssdk_kakaotalk_client_inavailable") ;
                                if (text > 0) {
                                    showNotification(context.getString(text));
                                }
                            } else if ("KakaoStoryClientNotExistException".equals(expName)) {
                                int text = ShareSDKR.getStringRes(context ,"ssdk_kakaostory_client_inavailable") ;
                                if (text > 0) {
                                    showNotification(context.getString(text));
                                }
                            } else if ("WhatsAppClientNotExistException".equals(expName)) {
                                int text = ShareSDKR.getStringRes(context ,"ssdk_whatsapp_client_inavailable") ;
                                if (text > 0) {
                                    showNotification(context.getString(text));
                                }
                            } else {
                                int text = ShareSDKR.getStringRes(context,"ssdk_oks_share_failed") ;
                                if (text > 0) {
                                    showNotification(context.getString(text));
                                }
                            }
                        } break;
                        case 3: { // 取消
                        	int text = ShareSDKR.getStringRes(context ,"ssdk_oks_share_canceled") ;
                            if (text > 0) {
                                showNotification(context.getString(text));
                            }
                        } break;
                    }
                } break;
                // msg.obj must be a NotificationManager and arg1 the notification id to cancel; a
                // null manager is skipped.
                case MSG_CANCEL_NOTIFY: {
                    NotificationManager nm = (NotificationManager) msg.obj;
                    if (nm != null) {
                        nm.cancel(msg.arg1);
                    }
                } break;
            }
        }
    };
    
    /**
     * Sends a type=2 operation on the given post for the logged-in user, as stored in
     * BaseApplication. The reply and any failure are only logged.
     */
    private void shareAppAction(String id) {
    	PersonalInfo person = BaseApplication.getInstance().getPersonInfo();
		String urlString = UrlBase.CloudUrl + "app/inter/topic/paste/topicOpearting.action?" + "token="
				+ mUserInfo.getString("token", "") + "&userId="
				+ person.getUserId() + "&pasteId=" + id + "&type=2";
    	mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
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
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.e("积分", "失败");
			}
		});
	}

    private void showNotification(String content){
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

    /**
     * The order matters. initDate sets the preferences, person id and http helper that the first
     * request in initHeaderView needs. initTab finds rel_tab before getPersonInfo's reply can
     * change its visibility. inittitle finds scrollToTop before onResume uses it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		context = this;
		pInfo = BaseApplication.getInstance().getPersonInfo();
		initView();
		initDate();
		initline(child_layout);
		inittitle();
		initHeaderView(); // 初始化头的内容
		initTab(); // 初始化tap导航条
		getPersonInfo();
	}

	private void initView() {
		// The header is inflated with no parent, so it gets its layout params only when the
		// ListView adds it.
		child_layout = LayoutInflater.from(this).inflate(R.layout.person_child_view, null);
		mPullListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mListView = mPullListView.getRefreshableView();
		// BOTH enables pulling from the top to reload and from the bottom to load more. The
		// listener tells the two apart through getCurrentMode.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mPullListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					onRefreshed(pageIndex);
				} else if (pageIndex == 1) { // 个人说说的加载更多
					// The counter moves before the request and is moved back on failure but not on
					// an empty page.
					currentPage++;
					getFriendCirceInfo();
				} else { // 好友小说的加载更多
					currentSchoolChatPage++;
					getFriendChatsInfo();
				}
			}

		});

		// Added once, before initHeaderView calls setAdapter, because older Android versions throw
		// when a header is added after an adapter is set. The header then stays in place each time
		// the tabs swap adapters.
		mListView.addHeaderView(child_layout);
		
		
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initDate() {
		mUserInfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		mSchoolCode = mUserInfo.getString("user_schoolCode", "");
		personId = getIntent().getStringExtra("personalId");
		// A 10-second timeout is set on the shared helper, and every request in this screen goes
		// through it.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);

		chatList = new ArrayList<SchoolChatInfo>();
		mchatsAdapter = new SchoolChatsAdapter(this, chatList, null);

		talkingList = new ArrayList<TieziInfo>();
		// The posts adapter gets the handler so share results can come back to this screen.
		mInfoAdapters = new FieryAdapter(this, talkingList, handler);
	}

	// 初始化红线的样式的
	private void initline(View v) {
		iv_cursorline = (ImageView) v.findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor(getResources().getColor(R.color.reds));
		ViewGroup.LayoutParams layout = iv_cursorline.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// On a 1080-pixel-wide screen, for example, the cursor becomes 540 pixels wide, which is
		// one tab.
		layout.width = width / 2;
		screenwidth = width / 2;
		iv_cursorline.setLayoutParams(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both the title and the scroll-to-top view jump the list to position 0. They are bound
		// here, so they are bound again on every resume.
		mtitle.setOnClickListener(new View.OnClickListener() {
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
	}

	// 初始化主页标题
	private void inittitle() {
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("个人信息");
		scrollToTop = findViewById(R.id.scrolltotop);

		ImageView bt_back = (ImageView) findViewById(R.id.img_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersonInfoActivity.this.finish();
			}
		});

	}

	// 初始化listview的头部的信息
	private void initHeaderView() {
		ll_child_view_info = (LinearLayout) child_layout.findViewById(R.id.ll_child_view_info);

		iv_sex = (ImageView) child_layout.findViewById(R.id.iv_sex);
		roundtx = (RoundImageView) child_layout.findViewById(R.id.roundtx);
		nickname = (TextView) child_layout.findViewById(R.id.nickname);

		nickname = (TextView) child_layout.findViewById(R.id.nickname);
		perrsonal_mood = (TextView) child_layout.findViewById(R.id.perrsonal_mood);
		perrsonal_lve = (TextView) child_layout.findViewById(R.id.perrsonal_lve);

		tv_cancel_care = (TextView) child_layout.findViewById(R.id.tv_cancel_care);
		tv_add_care = (TextView) child_layout.findViewById(R.id.tv_add_care);

		tv_care_num = (TextView) child_layout.findViewById(R.id.tv_care_num);

		tv_cancel_care.setOnClickListener(this);
		tv_add_care.setOnClickListener(this);

		tv_fans_num = (TextView) child_layout.findViewById(R.id.tv_fans_num);
		tv_topic_num = (TextView) child_layout.findViewById(R.id.tv_topic_num);
		tv_hometown = (TextView) child_layout.findViewById(R.id.tv_hometown);
		tv_school_name = (TextView) child_layout.findViewById(R.id.tv_school_name);
		tv_xq = (TextView) child_layout.findViewById(R.id.tv_xq);
		tv_gtgz = (TextView) child_layout.findViewById(R.id.tv_gtgz);
		tv_gzqz = (TextView) child_layout.findViewById(R.id.tv_gzqz);

		rl_care_and_quan_info = (RelativeLayout) child_layout.findViewById(R.id.rl_care_and_quan_info);
		rl1 = (RelativeLayout) child_layout.findViewById(R.id.rl1);
		rl2 = (RelativeLayout) child_layout.findViewById(R.id.rl2);

		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);

		mListView.setAdapter(mchatsAdapter);
		onRefreshed(0);
	}

	public void initTab() {
		mTabGroup = (RadioGroup) child_layout.findViewById(R.id.tabs);
		rb_tab_new = (RadioButton) child_layout.findViewById(R.id.tab_news);
		rb_tab_new.setOnCheckedChangeListener(this);
		rb_tab_xiaoshuo = (RadioButton) child_layout.findViewById(R.id.tab_xiaoshuo);

		rel_tab = (RelativeLayout) child_layout.findViewById(R.id.rel_tab);
		rb_tab_xiaoshuo.setOnCheckedChangeListener(this);

		ViewGroup.LayoutParams layout = mTabGroup.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		layout.width = width;
		mTabGroup.setLayoutParams(layout);
		// The tab bar is shown at first and stretched to the full screen width. setPersonInfoView
		// later hides it if the current user does not follow this person.
		rel_tab.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换Tab时调用
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other button fires this listener again with isChecked false, and that
		// call is ignored, so each switch does the work once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.tab_news:
				rb_tab_xiaoshuo.setChecked(false);

				// **************************
				pageIndex = 1;
				// position the first visible talkingList position
				position1 = mListView.getFirstVisiblePosition();
				// position The first visible view talkingList and the distance
				tab1OffsetY = getOffsetY();
				// onRefreshed sets the same adapter again and calls setSelection(1). The
				// setSelectionFromTop call below then overrides that selection.
				mListView.setAdapter(mInfoAdapters);
				trslateAni(1);
				onRefreshed(pageIndex);
				// Display to the position of talkingList
				mListView.setSelectionFromTop(position1, tab1OffsetY);
				// *****************************
				break;
			case R.id.tab_xiaoshuo:
				rb_tab_new.setChecked(false);
				// **************************
				pageIndex = 0;
				// position the first visible mchatsAdapter position
				position0 = mListView.getFirstVisiblePosition();
				// position The first visible view mchatsAdapter and the distance
				tab0OffsetY = getOffsetY();
				mListView.setAdapter(mchatsAdapter);
				trslateAni(0);
				onRefreshed(pageIndex);
				// Display to mchatsAdapter position
				mListView.setSelectionFromTop(position0, tab0OffsetY);
				// *****************************
				break;
			default:
				break;
			}
		}
	}

	// 获取个人信息
	private void getPersonInfo() {

		// Without a network no request is made, and only a toast is shown.
		if (HttpUtils.networkIsAvailable(this)) {
			String url = UrlBase.CloudUrl + "/app/care/findUserDetail.action?token="
					+ mUserInfo.getString("token", "") + "&userId=" + pInfo.getUserId()
					+ "&detailUserId=" + personId;
			Log.d(TAG, "getPersonInfoUrl: " + url);
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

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
					Toast.makeText(PersonInfoActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					if (content != null) {
						setPersonInfoView(content);

					} else {
						Toast.makeText(PersonInfoActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {
			Toast.makeText(this, this.getResources().getString(R.string.sys_network_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Holds the server's "IDoCare" value; only "yes" counts as following.
	 */
	private String careStatus;

	// 设置头部的个人信息
	@SuppressWarnings("deprecation")
	private void setPersonInfoView(String content2) {
		Log.d("content", "====>" + content2);

		try {
			if (content2 != null) {
				JSONObject newsObject = new JSONObject(content2);
				// A reply counts as successful only when TSR_MSGCODE is "S000". A missing code
				// throws JSONException and is caught below.
				if (newsObject.getString("TSR_MSGCODE").equals("S000")) {
					// TSR_DATA is read as a string and parsed a second time as its own JSON
					// object. personInfo inside it is handled the same way.
					JSONObject joo = new JSONObject(newsObject.getString("TSR_DATA"));

					String topicNum = joo.getString("topicNum"); // 圈子
					String fansNum = joo.getString("fansNum"); // 粉丝
					careStatus = joo.getString("IDoCare"); // yes 表示我已关注他
					String attentionNum = joo.getString("attentionNum"); // 关注人
					// Only these two counts may be null. Every other field is read with getString,
					// which throws if the key is missing and stops the header update partway.
					allAttentionNum = joo.isNull("allAttentionNum") ? "" : joo.getString("allAttentionNum");
					allTopicNum = joo.isNull("allTopicNum") ? "" : joo.getString("allTopicNum");
					// This local object shadows the pInfo field, so the field keeping the current
					// user is not changed here.
					JSONObject pInfo = new JSONObject(joo.getString("personInfo"));

					String homeTown = pInfo.getString("homeTown"); // 家乡
					String mood = pInfo.getString("mood"); // 心情
					String nickName = pInfo.getString("nickName"); // 昵称
					String pic = pInfo.getString("pic"); // 头像
					String schoolName = pInfo.getString("schoolName"); // 学校
					String scoreLevel = pInfo.getString("scoreLevel"); // 等级
					String sex = pInfo.getString("sex"); // 性别

					// An empty picture name shows the bundled default avatar. Otherwise the name
					// is appended to the image base URL.
					if (pic == null || "".equals(pic)) {
						roundtx.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
					} else {
						ImageLoader.getInstance().displayImage(UrlBase.SchoolChatImageUrl + pic,
								roundtx, ImageLoaderOptions.options_header, null);
					}

					nickname.setText(nickName);
					perrsonal_mood.setText(mood);
					// Only "N" shows the boy icon; any other value, including an empty one, shows
					// the girl icon.
					if ("N".equals(sex)) {
						iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.boy));
					} else {
						iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.girl));
					}
					perrsonal_lve.setText(scoreLevel);

					// When the user does not follow this person, the cancel button, the
					// shared-follow section and the tab bar are all hidden, and only the follow
					// button stays.
					if ("yes".equals(careStatus)) {
						tv_cancel_care.setVisibility(View.VISIBLE);
						tv_add_care.setVisibility(View.GONE);
						rl_care_and_quan_info.setVisibility(View.VISIBLE);
						rel_tab.setVisibility(View.VISIBLE);
					} else {
						tv_cancel_care.setVisibility(View.GONE);
						tv_add_care.setVisibility(View.VISIBLE);
						rl_care_and_quan_info.setVisibility(View.GONE);
						rel_tab.setVisibility(View.GONE);
					}

					tv_care_num.setText("关注 " + attentionNum);
					tv_fans_num.setText("粉丝 " + fansNum);
					tv_topic_num.setText("关注的圈 " + topicNum);

					tv_hometown.setText(homeTown);
					tv_school_name.setText(schoolName);

					// With allAttentionNum "3" this shows "3位共同关注". A null count leaves only the
					// suffix.
					tv_gtgz.setText(allAttentionNum + "位共同关注");
					tv_gzqz.setText(allTopicNum + "个圈子");

					ll_child_view_info.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.showToast(this,"获取信息失败");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 获取个人信息网络请求结束

	/**
	 * 当刷新时都调用的 0是小说 1 是印象
	 */
	public void onRefreshed(int tabIndex) {

		// Each branch resets that tab's page counter to 1 and sets its adapter before the request.
		// An index other than 0 or 1 only changes the selection.
		if (tabIndex == 1) {// 1
			currentPage = 1;
			mListView.setAdapter(mInfoAdapters);
			getFriendCirceInfo();
		} else if (tabIndex == 0) {// 0
			currentSchoolChatPage = 1;
			mListView.setAdapter(mchatsAdapter);
			getFriendChatsInfo();
		}
		// This runs right after the request is sent, so it acts on the rows showing at that
		// moment, not on the data still loading.
		mListView.setSelection(1);

	}

	/**
	 * 
	 * @Title: getFriendChatsInfo
	 * @Description: 获取朋友小说接口
	 * @return: void
	 */
	private void getFriendChatsInfo() {
		// /inter/chat/getCareUserSchoolChatList.action?
		// token=XXXX&pageIndex=1&pageSize=10&careUserId=用户id
		String url = UrlBase.CloudUrl + "/inter/chat/getCareUserSchoolChatList.action?" + "token="
				+ mUserInfo.getString("token", "") + "&pageIndex=" + currentSchoolChatPage
				+ "&pageSize=" + PSIZE + "&careUserId=" + personId;
		Log.d("url", "====================>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content",
						"token: "
								+ mUserInfo.getString("token", "")
								+ "\n"
								+ "content----->"
								+ content);

				List<SchoolChatInfo> scilist = JsonParseUtil.parseSci(content, PersonInfoActivity.this);
				// Page 1 replaces the list. Later pages are appended through addItemLast. Both
				// call onRefreshComplete to stop the pull indicator.
				if (scilist != null && scilist.size() > 0) {

					if (currentSchoolChatPage == 1) {

						mchatsAdapter.removeAll();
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
					// An empty first page leaves one item whose id is empty instead of an empty
					// list. An empty later page changes nothing.
					if (currentSchoolChatPage == 1) {
						SchoolChatInfo schoolChatInfo = new SchoolChatInfo();
						schoolChatInfo.setId("");
						List<SchoolChatInfo> tList = new ArrayList<SchoolChatInfo>();
						tList.add(schoolChatInfo);
						chatList.clear();
						chatList.addAll(tList);
						mchatsAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFailure");
				// A failed load-more undoes the increment the pull listener made, so the same page
				// is asked for next time. For example, page 3 fails, the counter goes back to 2,
				// and the next pull asks for 3 again.
				if (currentSchoolChatPage > 1) currentSchoolChatPage--;
			}

			@Override
			public void onFinish() {
				// Also called here, so the indicator stops even when the reply is empty and no
				// branch above reached onRefreshComplete.
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");
			}

			@Override
			public void onStart() {
				Log.d("onRefreshstate", "onStart");
			}
		});
	}

	private void trslateAni(int index) {
		// The slide starts from the old tab's offset, and currIndex is updated only after that.
		// With screenwidth 540, going from tab 0 to tab 1 moves the cursor from 0 to 540.
		// setFillAfter keeps the cursor at the end position.
		Animation animation = new TranslateAnimation(screenwidth * currIndex, screenwidth * index, 0, 0);
		currIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_cursorline.startAnimation(animation);
	}

	/**
	 * 
	 * @Title: getFriendCirceInfo
	 * @Description: 获取他的圈子的说说
	 * @return: void
	 */
	private void getFriendCirceInfo() {
		// Posts are paged by "page" and "rows", not by pageIndex and pageSize as in the chat
		// request. Both the viewer's id and the viewed user's id are sent.
		String url = UrlBase.CloudUrl + "/app/inter/topic/paste/myTopicList.action?" + "token="
				+ mUserInfo.getString("token", "") + "&page=" + currentPage + "&rows=10"
				+ "&userId=" + pInfo.getUserId() + "&otherUserId=" + personId;
		Log.d("url", "------------------>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content", "------------------>" + content);
				if (content != null) {
					List<TieziInfo> mNewImageList2 = JsonParseUtil.parseJSONtiezi(content,
							PersonInfoActivity.this);

					if (mNewImageList2 != null && mNewImageList2.size() > 0) {
						if (currentPage == 1) {
							talkingList.clear();
							talkingList.addAll(mNewImageList2);
							mInfoAdapters.setList(talkingList);
							mInfoAdapters.notifyDataSetChanged();
						} else {
							talkingList.addAll(mNewImageList2);
							mInfoAdapters.setList(talkingList);
							mInfoAdapters.notifyDataSetChanged();
						}
						Log.d("onRefreshstate", "onSuccess");
					} else {
						// As in the chat list, an empty first page leaves one item with an empty
						// topic id, while an empty later page is left as it is.
						if (currentPage == 1) {
							TieziInfo tieziInfo = new TieziInfo();
							tieziInfo.setTopicId("");
							List<TieziInfo> tList = new ArrayList<TieziInfo>();
							tList.add(tieziInfo);
							talkingList.clear();
							talkingList.addAll(tList);
							mInfoAdapters.setList(talkingList);
							mInfoAdapters.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFailure");
				// Like the chat counter, it goes back by one only on failure and never drops below
				// 1.
				if (currentPage > 1) currentPage--;
			}

			@Override
			public void onFinish() {
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");
			}

		});
	}

	// 取消关注或者添加关注
	public void doCare(final String userId, final String careType, final String careId) {
		// careType is "01" to follow and "02" to unfollow, as passed in from onClick. careId is
		// the viewed user's id.
		String Url = UrlBase.CloudUrl + "/app/care/doCare.action?token="
				+ mUserInfo.getString("token", "") + "&userId=" + userId + "&careId=" + careId
				+ "&careType=" + careType;
		mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("clentjsict", content);
				try {
					if (content != null) {
						
						String message = new JSONObject(content).getString("TSR_MSGCODE");

						if ("S000".equals(message)) {
							// Any careType other than "01" gets the unfollow message.
							if ("01".equals(careType)) {
								ToastUtil.showToast(PersonInfoActivity.this,"关注成功");
							} else {
								ToastUtil.showToast(PersonInfoActivity.this,"成功取消关注");
							}
							// On success the profile is reloaded and the tab shown restarts at page
							// 1. The broadcast tells other screens the
							// follow state changed.
							getPersonInfo();
							onRefreshed(pageIndex);
							Intent intent1 = new Intent("com.hx.zsdx.updatePerson");
							sendBroadcast(intent1);
						} else {
							ToastUtil.showToast(PersonInfoActivity.this,"操作失败");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showToast(PersonInfoActivity.this,"关注失败，请检查网络");
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl1:
			intent = new Intent(this, ActivityCareAttention.class);
			intent.putExtra("personid", personId);
			intent.putExtra("attention", allAttentionNum);
			startActivityForResult(intent, 110);
			break;
		case R.id.rl2:
			intent = new Intent(this, ActivityCareTopicList.class);
			intent.putExtra("personid", personId);
			intent.putExtra("attention", allTopicNum);
			startActivityForResult(intent, 111);
			break;
		case R.id.tv_cancel_care:
			doCare(pInfo.getUserId(), "02", personId);
			break;
		case R.id.tv_add_care:
			doCare(pInfo.getUserId(), "01", personId);
			break;

		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is accepted only when the request code and result code match, 110 for
		// followed users and 111 for circles. The returned text is set as it is, without the
		// suffix that setPersonInfoView adds.
		if (requestCode == 110 && resultCode == 110 && data != null) {
			tv_gtgz.setText(data.getExtras().getString("attentionnum", ""));
		} else if (requestCode == 111 && resultCode == 111 && data != null) {
			tv_gzqz.setText(data.getExtras().getString("topicnum", ""));
		}
	}

	/**
	 * Returns the top edge of the first visible row relative to the list. For example, it is -40
	 * when that row is scrolled 40 pixels up, and 0 when the list has no children.
	 */
	private int getOffsetY() {
		View view = mListView.getChildAt(0);
		return view == null ? 0 : view.getTop();
	}

}
