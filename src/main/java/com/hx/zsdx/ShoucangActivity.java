/*
 * Shows the user's saved items in two tabs on one pull-to-refresh list: read items, fetched with
 * collectionType 02, and posts, fetched with collectionType 01. Each tab keeps its own list,
 * adapter, 1-based page counter and total count, and switching tabs swaps the adapter on the
 * shared ListView. A pull from the top reloads page 1 of the active tab, and a pull from the
 * bottom increments that tab's page and appends the next page. The adapters get the handler, which
 * shows toasts and, after a successful share, reports the share to the server through
 * shareAppAction.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.ShoucangReadAdapter;
import com.hx.zsdx.adapter.ShoucangTziAdapter;
import com.hx.zsdx.bean.CollectionTieziBean;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.ReadInfo;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.UrlBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoucangActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Active tab, 0 for read items and 1 for posts, as used by the refresh listener and
	 * onRefreshed.
	 */
	private int pageIndex = 0;
	/**
	 * Tab index the cursor line last moved to, used as the start point of the next slide.
	 */
	private int currIndex;
	private RadioButton rb_tab_chat;
	private RadioButton rb_tab_new;
	RelativeLayout rel_tab;
	private RadioGroup mTabGroup;
	private Context context;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Post rows; the same list object is handed to mInfoAdapters2 on every setList call.
	 */
	private ArrayList<CollectionTieziBean> talkingList12;
	/**
	 * Read-item rows, shared with mInfoAdapters1 the same way.
	 */
	private ArrayList<ReadInfo> talkingList11;
	private ShoucangReadAdapter mInfoAdapters1;
	private ShoucangTziAdapter mInfoAdapters2;

	private ImageView iv_cursorline;
	/**
	 * Half the display width in pixels, which is both the cursor line's width and the distance it
	 * slides per tab.
	 */
	private int screenwidth;

	/**
	 * Next page to request for each tab, starting at 1; a bottom pull raises it before the
	 * request, and an empty or failed load lowers it back.
	 */
	private int currentReadPage = 1;
	private int currentTieziPage = 1;
	private int ROWSget = 10;
	private PersonalInfo mPersonalInfo;

	private String mSchoolCode;
	private SharedPreferences mUserInfo;
	/**
	 * Totals from the server's collectionTotalCount, kept so delNum can lower them locally without
	 * a reload.
	 */
	private int circleNum;
	private int readNum;
	/**
	 * Values of Message.what that handleMessage dispatches on.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	/**
	 * The handler is created while the activity is constructed, so it runs on the main thread and
	 * can show toasts directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOAST: {
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				String text = String.valueOf(msg.obj);
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_ACTION_CCALLBACK: {
				// arg1 gives the share outcome: 1 success, 2 failure with the error in obj, 3
				// cancelled.
				switch (msg.arg1) {
				case 1: {
					// 成功

					// 调用http
					String pasteId = msg.getData().getString("pasteId");
					String type = msg.getData().getString("type");
					// The item id and its type string come from the message's Bundle under the
					// keys pasteId and type.
					shareAppAction(pasteId, type);

					int resId = ShareSDKR.getStringRes(context, "ssdk_oks_share_completed");
					// The toast is shown only when a positive resource id comes back for the
					// string name.
					if (resId > 0) {
						showNotification(context.getString(resId));
					}

				}
					break;
				case 2: {
					// 失败
					int resId = 0;
					// Errors are matched by simple class name, so a class with the same simple
					// name from any package matches as well.
					String expName = msg.obj.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(expName)
							|| "WechatTimelineNotSupportedException".equals(expName)
							|| "WechatFavoriteNotSupportedException".equals(expName)) {
						// 用户没有安装微信
						resId = ShareSDKR.getStringRes(context, "ssdk_wechat_client_inavailable");
						if (resId > 0) {
							showNotification(context.getString(resId));
						}

					} else if ("GooglePlusClientNotExistException".equals(expName)) {
						// 用户没有安装google＋客户端
						resId = ShareSDKR.getStringRes(context, "ssdk_google_plus_client_inavailable");
						if (resId > 0) {
							showNotification(context.getString(resId));
						}
					} else if ("QQClientNotExistException".equals(expName)) {
						// 用户没有安装QQ
						resId = ShareSDKR.getStringRes(context, "ssdk_qq_client_inavailable");
						if (resId > 0) {
							showNotification(context.getString(resId));
						}
					} else if ("YixinClientNotExistException".equals(expName)
							|| "YixinTimelineNotSupportedException".equals(expName)) {
						// 用户没有安装易信
						resId = ShareSDKR.getStringRes(context, "ssdk_yixin_client_inavailable");
						if (resId > 0) {
							showNotification(context.getString(resId));
						}
					} else if ("KakaoTalkClientNotExistException".equals(expName)) {
						resId = ShareSDKR.getStringRes(context, "ssdk_kakaotalk_client_inavailable");
						if (resId > 0) {
							showNotification(context.getString(resId));
						}
					} else if ("KakaoStoryClientNotExistException".equals(expName)) {
						resId = ShareSDKR.getStringRes(context, "ssdk_kakaostory_client_inavailable");
						if (resId > 0) {
							showNotification(context.getString(resId));
						}
					} else if ("WhatsAppClientNotExistException".equals(expName)) {
						resId = ShareSDKR.getStringRes(context, "ssdk_whatsapp_client_inavailable");
						if (resId > 0) {
							showNotification(context.getString(resId));
						}
					} else {
						resId = ShareSDKR.getStringRes(context, "ssdk_oks_share_failed");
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
				// obj carries the NotificationManager and arg1 the notification id to cancel.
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
	 * Shows the text as a short toast; no system notification is posted.
	 */
	private void showNotification(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a GET URL from the saved token, the user id, the item id and the type, and only logs
	 * the response or the failure.
	 */
	private void shareAppAction(String id, String type) {
		PersonalInfo person = BaseApplication.getInstance().getPersonInfo();
		String urlString = "";
		// Type "2" sends the id as pasteId, with the user id read fresh from BaseApplication.
		if ("2".equals(type)) {
			urlString = UrlBase.CloudUrl + "app/inter/topic/paste/topicOpearting.action?token="
					+ mUserInfo.getString("token", "") + "&userId=" + person.getUserId() + "&pasteId=" + id + "&type="
					+ type;
		} else if ("5".equals(type)) {
			// Type "5" sends the id as readId and the user id, under the parameter name userid,
			// from the copy cached in initData.
			urlString = UrlBase.CloudUrl + "app/inter/appRead/operatingReadPosts.action?token="
					+ mUserInfo.getString("token", "") + "&readId=" + id + "&userid=" + mPersonalInfo.getUserId()
					+ "&type=" + type;
		}
		this.mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		context = ShoucangActivity.this;
		// Order matters: initData sets the preferences, user info and HTTP client that the loads
		// in initView use, and initline sets screenwidth before initTab can trigger a cursor
		// slide.
		initTitle();
		initData();
		initView();
		initline();
		initTab();

	}

	private void initView() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.mListView_mine);
		mListView = mPullListView.getRefreshableView();
		// BOTH allows pulling from either end; the listener tells the two apart with
		// getCurrentMode.
		mPullListView.setMode(Mode.BOTH);
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (mPullListView.getCurrentMode() == Mode.PULL_FROM_START) {
					onRefreshed(pageIndex);
				} else {
					// Bottom pull: the page counter is raised first, and the load's failure or
					// empty-result paths lower it again. For example, page 3 coming back empty
					// resets the counter to 2, so the next pull asks for page 3 again.
					if (pageIndex == 0) {
						currentReadPage++;
						getmyReadInfo();
					} else if (pageIndex == 1) {
						currentTieziPage++;
						getmyCirceInfo();
					}

				}

			}
		});
		talkingList11 = new ArrayList<ReadInfo>();
		talkingList12 = new ArrayList<CollectionTieziBean>();
		// Both adapters are built once over the two lists; only the read adapter is attached at
		// first.
		mInfoAdapters1 = new ShoucangReadAdapter(this, talkingList11, true, handler);

		mInfoAdapters2 = new ShoucangTziAdapter(this, talkingList12, true, handler);
		mListView.setAdapter(mInfoAdapters1);

		// Both tabs load page 1 at startup so both tab labels get their counts, even though only
		// one list is visible.
		onRefreshed(0);
		onRefreshed(1);

	}

	public void initTab() {
		mTabGroup = (RadioGroup) findViewById(R.id.tabs);
		rb_tab_new = (RadioButton) findViewById(R.id.tab_news);
		rb_tab_new.setOnCheckedChangeListener(this);
		rb_tab_chat = (RadioButton) findViewById(R.id.tab_chat);
		rel_tab = (RelativeLayout) findViewById(R.id.rel_tab);
		rb_tab_chat.setOnCheckedChangeListener(this);
		// Checking the read tab fires onCheckedChanged only if the state actually changes, which
		// then reloads page 1 of that tab again.
		rb_tab_chat.setChecked(true);
	}

	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");
		LinearLayout btn_back = (LinearLayout) this.findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) this.findViewById(R.id.img_back);

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		// Token and user data come from the private "userinfo" preferences and the
		// application-wide PersonalInfo.
		mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
		// 获取本地数据中的学校码
		mSchoolCode = mUserInfo.getString("user_schoolCode", "");

		// The shared AbHttpUtil instance is stored in mAbHttpUtil, the field that every request
		// here uses.
		this.mAbHttpUtil = AbHttpUtil.getInstance(this);
		this.mAbHttpUtil.setTimeout(10000);
	}

	public void onRefreshed(int sr) {
		// Values other than 0 and 1 load nothing and only scroll the list to the top.
		if (sr == 0) {
			currentReadPage = 1;
			getmyReadInfo();

		} else if (sr == 1) {
			currentTieziPage = 1;
			getmyCirceInfo();
		}
		// The shared ListView scrolls to the top whichever adapter is attached, even when the
		// other tab is the one being reloaded.
		mListView.setSelection(0);
	}

	private void initline() {

		iv_cursorline = (ImageView) findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor(getResources().getColor(R.color.reds));
		ViewGroup.LayoutParams layout = iv_cursorline.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int divWidth = dm.widthPixels;
		// Integer halving, so on a 1080-pixel display both the line width and screenwidth become
		// 540.
		layout.width = divWidth / 2;
		screenwidth = divWidth / 2;
		iv_cursorline.setLayoutParams(layout);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also calls this listener, and that call is ignored here.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.tab_chat:
				// The other button is unchecked by hand; its resulting callback has isChecked
				// false and does nothing.
				rb_tab_new.setChecked(false);
				pageIndex = 0;
				mListView.setAdapter(mInfoAdapters1);
				trslateAni(0);
				onRefreshed(pageIndex);
				break;
			case R.id.tab_news:
				rb_tab_chat.setChecked(false);
				pageIndex = 1;
				mListView.setAdapter(mInfoAdapters2);

				trslateAni(1);
				onRefreshed(pageIndex);
				break;
			default:
				break;
			}
		}

	}

	private void trslateAni(int post) {
		// Slides from the current tab's offset to the target's; with screenwidth 540, moving from
		// tab 0 to 1 goes from x 0 to 540.
		Animation animation = new TranslateAnimation(screenwidth * currIndex, screenwidth * post, 0, 0);
		// Recorded before the animation runs so the next switch starts where this one ends.
		currIndex = post;
		// Fill-after keeps the line at the end position, since the view's layout itself never
		// moves.
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_cursorline.startAnimation(animation);

	}

	/**
	 * Requests one page of saved posts, sets the post tab's label from the total count, then
	 * replaces the list on page 1 or appends on later pages.
	 */
	@SuppressWarnings("deprecation")
	private void getmyCirceInfo() {

		// 1. 帖子：01
		// 2. 悦读：02 collectionType
		String url = UrlBase.CloudUrl + "/app/collection/findCollectionPage.action?token="
				+ mUserInfo.getString("token", "") + "&userId=" + mPersonalInfo.getUserId()
				+ "&collectionType=01&page=" + currentTieziPage + "&pageSize=" + ROWSget;

		Log.d("url", "------------------>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String content) {
				// Only the text from the first "{" to the last "}" is parsed, which drops anything
				// around the JSON. A body without braces is handled like a failed load.
				String s = JsonParseUtil.braced(content);
				if (s.isEmpty()) {
					// Page 1 is never lowered, so the counter stays at 1 or more.
					if (currentTieziPage > 1) {
						currentTieziPage--;
					}
					return;
				}

				try {
					// A missing TSR_DATA or count field only logs the JSONException: the label
					// keeps its old text and row parsing still runs on the same text.
					JSONObject jo = new JSONObject(s).getJSONObject("TSR_DATA");
					circleNum = Integer.parseInt(jo.getString("collectionTotalCount"));
					rb_tab_new.setText("帖子（" + circleNum + "条）");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.d("content", "------------------>" + s);
				List<CollectionTieziBean> mNewImageList2 = JsonParseUtil.parseJSONcollectionTiezi(s, ShoucangActivity.this);
				// A null or empty first page clears the list; a null or empty later page keeps the
				// old rows and steps the page counter back.
				if (mNewImageList2 != null && mNewImageList2.size() > 0) {
					// Page 1 replaces all rows, so a refresh drops rows from earlier pulls; later
					// pages append in order.
					if (currentTieziPage == 1) {
						talkingList12.clear();
						talkingList12.addAll(mNewImageList2);
						mInfoAdapters2.setList(talkingList12);
						mInfoAdapters2.notifyDataSetChanged();
					} else {
						talkingList12.addAll(mNewImageList2);
						mInfoAdapters2.setList(talkingList12);
						mInfoAdapters2.notifyDataSetChanged();
					}
					Log.d("onRefreshstate", "onSuccess");
				} else if (currentTieziPage == 1) {
					talkingList12.clear();
					mInfoAdapters2.setList(talkingList12);
					mInfoAdapters2.notifyDataSetChanged();
				} else {
					currentTieziPage--;
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// The refresh spinner is stopped here and again in onFailure, so it ends whichever
				// way the request finishes.
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				mPullListView.onRefreshComplete();
				if (currentTieziPage > 1) {
					currentTieziPage--;
				}
				Log.d("onRefreshstate", "onFailure");
			}

		});
	}

	/**
	 * Same flow as getmyCirceInfo but for read items: collectionType 02, currentReadPage,
	 * talkingList11 and the read tab's label.
	 */
	private void getmyReadInfo() {

		// 1. 帖子：01
		// 2. 悦读：02 collectionType
		String url = UrlBase.CloudUrl + "/app/collection/findCollectionPage.action?token="
				+ mUserInfo.getString("token", "") + "&userId=" + mPersonalInfo.getUserId()
				+ "&collectionType=02&page=" + currentReadPage + "&pageSize=" + ROWSget;

		Log.d("url", "------------------>" + url);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String content) {

				Log.d("content", "------------------>" + content);
				// An empty result here skips both the count and the rows; only a later page's
				// counter steps back.
				String s = JsonParseUtil.braced(content);
				if (s.isEmpty()) {
					if (currentReadPage > 1) {
						currentReadPage--;
					}
					return;
				}
				try {
					JSONObject jo = new JSONObject(s).getJSONObject("TSR_DATA");
					readNum = Integer.parseInt(jo.getString("collectionTotalCount"));
					rb_tab_chat.setText("悦读（" + readNum + "条）");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<ReadInfo> mNewImageList2 = JsonParseUtil.parseJSONcollection(s, ShoucangActivity.this);
				// A null or empty page 1 empties the list; a null or empty later page keeps the
				// shown rows and lowers currentReadPage.
				if (mNewImageList2 != null && mNewImageList2.size() > 0) {
					if (currentReadPage == 1) {
						talkingList11.clear();
						talkingList11.addAll(mNewImageList2);
						mInfoAdapters1.setList(talkingList11);
						mInfoAdapters1.notifyDataSetChanged();
					} else {
						talkingList11.addAll(mNewImageList2);
						mInfoAdapters1.setList(talkingList11);
						mInfoAdapters1.notifyDataSetChanged();
					}
					Log.d("onRefreshstate", "onSuccess");
				} else if (currentReadPage == 1) {
					talkingList11.clear();
					mInfoAdapters1.setList(talkingList11);
					mInfoAdapters1.notifyDataSetChanged();
				} else {
					currentReadPage--;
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
			public void onFailure(int statusCode, String content, Throwable error) {
				mPullListView.onRefreshComplete();
				if (currentReadPage > 1) {
					currentReadPage--;
				}
				Log.d("onRefreshstate", "onFailure");
			}

		});
	}

	/**
	 * 收藏数量减一并更新标签文字
	 * 
	 * @param isTiezi
	 *            true:帖子list
	 */
	public void delNum(boolean isTiezi) {
		// Only the counter and the tab label change; the list rows and the server data are not
		// touched here.
		if (isTiezi) {
			circleNum--;
			rb_tab_new.setText("帖子（" + circleNum + "条）");
		} else {
			readNum--;
			rb_tab_chat.setText("悦读（" + readNum + "条）");
		}
	}
}
