/*
 * Shows school chat posts in a paged pull-to-refresh list and lets the user reply either to a post
 * or to one user inside a post. Pulling from the top resets the page counter to 1 and replaces the
 * list. Pulling from the bottom advances the counter and appends the next page. Both pulls go
 * through getSchoolChatsInfo, which also serves the praise refill that reloads every loaded page
 * in one request. The ClcikListener callbacks store the reply target and open the input bar;
 * send_sms then picks one of two reply requests. After a reply, a broadcast on the upxiaoshuo
 * action reaches this activity's own receiver, which refetches just that post; the updatexiaoshuo
 * action reloads from page 1.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.SchoolChatsAdapter;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.UrlBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示所有校园群聊信息集合
 */
public class SchoolChatList extends BaseActivity implements HomeFragment.onSlideListener,View.OnClickListener{
	/**
	 * Held per instance, so each screen has its own view, adapter and page counter.
	 */
	private PullToRefreshListView mRefreshView;
	private ListView mListView;
	private ArrayList<SchoolChatInfo> msciList = null;
	private SchoolChatsAdapter mchatsAdapter;
	/**
	 * 1-based index of the last page requested. onRefreshChat resets it to 1, and a bottom pull
	 * raises it before fetching.
	 */
	private int currentSchoolChatPage = 1;
	/**
	 * Page size sent as pageSize with every list request; a praise refill asks for every loaded
	 * page at once.
	 */
	private static final int PSIZE = 10;
	private Activity mActivity ;
	/**
	 * True only between upDatePraise and the next successful list response, which clears it; while
	 * set, getSchoolChatsInfo asks for page 1 with every loaded row.
	 */
	private boolean mUpDatePraise;
	private HomeFragment.UpDatePraiseListener mUpDatePraiseListener;
	private SharedPreferences mUserInfo;
	FrameLayout fr_send;
	FrameLayout frameLayout;
	FrameLayout frameLayout1;
	EditText  minput_sms;
	Button send_sms;
	InputMethodManager manager;
	private HomeFragment.onSlideListener listener;
	/**
	 * True while the reply bar is open, so dispatchKeyEvent makes Back close the bar instead of
	 * leaving the screen.
	 */
	boolean mIsForKeyboard;
	/**
	 * scid is the post being replied to. reid, userId and nickName are filled only when replying
	 * to a user; a non-empty reid sends onClick to sendChatInfo.
	 */
	private String scid = "";
	private String reid = "";
	private String userId = "";
	private String nickName = "";
	public interface UpDatePraiseListener{
		void onSuccess();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserInfo=getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		setContentView(R.layout.schoolchatlist);
		// Order matters: initRefreshView assigns mListView, which initData uses, and the receiver
		// is registered before the first load is started.
		initView();
		registerBoradcastReceiver();
		initRefreshView();
		initData();
	}
	public void initView(){
		manager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		send_sms= (Button)findViewById(R.id.send_sms);
		send_sms.setOnClickListener(this);
		fr_send = (FrameLayout)findViewById(R.id.fr_send);
		frameLayout1 = (FrameLayout)findViewById(R.id.frameLayout1);
		frameLayout = (FrameLayout)findViewById(R.id.frameLayout);
		frameLayout.setOnClickListener(this);
		minput_sms = (EditText)findViewById(R.id.input_sms);
		mRefreshView = (PullToRefreshListView) findViewById(R.id.mListView);
		LinearLayout btn_back =(LinearLayout)findViewById(R.id.btn_back);
		ImageView img_back =(ImageView)findViewById(R.id.img_back);
		TextView title =(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.schoolChat));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SchoolChatList.this.finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SchoolChatList.this.finish();
			}
		});
		LinearLayout right_btn =(LinearLayout)findViewById(R.id.rightbtn);
		TextView text_right =(TextView)findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.writing);
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSchoolChat();
			}
		});
	}
	/**
	 * Listens for both chat actions; onDestroy unregisters the same receiver.
	 */
	public void registerBoradcastReceiver() { 
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("com.hx.zsdx.upxiaoshuo");
        myIntentFilter.addAction("com.hx.zsdx.updatexiaoshuo");
        //注册广播      
        registerReceiver(mBroadcastReceiver, myIntentFilter);     
    }  
	public void initData() {
		mActivity = this;
		// The cast holds because this activity implements onSlideListener, so the adapter reports
		// reply taps back to the ClcikListener methods here.
		listener = (HomeFragment.onSlideListener) mActivity;
		msciList = new ArrayList<>();
		mchatsAdapter = new SchoolChatsAdapter(this,msciList,listener);
		onRefreshChat();
		mListView.setAdapter(mchatsAdapter);
		// Pauses image loading while the list scrolls and while it flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}
	public void initRefreshView() {
		mListView = mRefreshView.getRefreshableView();
		// BOTH enables pulling at the top to refresh and at the bottom to load more.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A top pull reloads page 1. A bottom pull increments first, so after two
				// load-mores the request carries pageIndex=3.
				if (mRefreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					onRefreshChat();
				} else {
					currentSchoolChatPage++;
					getSchoolChatsInfo();
				}
			}
		});
	}
	public void onRefreshChat() {
			currentSchoolChatPage = 1;
			getSchoolChatsInfo();
	}
	/**
	 * 回复校说
	 */
	private void sendInfo() {
		// Only the content is URL-encoded; token and id are appended as they are.
		String urlString = UrlBase.CloudUrl +"/inter/chat/doReply.action?" +
				"token="+mUserInfo.getString("token","")+"&id="+ scid+"&content="+ encodeParam(minput_sms.getText().toString());
		
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("123", "===================>" +content);
				// The bar is closed and the draft cleared only when the input method is active and
				// a focused view with a window token exists; otherwise the text stays in place.
				if (manager
						.isActive() && SchoolChatList.this
								.getCurrentFocus() != null) {
					if (SchoolChatList.this
							.getCurrentFocus().getWindowToken() != null) {
						frameLayout.setVisibility(View.GONE);
						minput_sms.setText("");
						fr_send.setVisibility(View.GONE);
						manager.hideSoftInputFromWindow(SchoolChatList.this
										.getCurrentFocus().getWindowToken(),0);
						mIsForKeyboard = false;
					}
				}
			}
			@Override
			public void onFinish() {
				// The upxiaoshuo broadcast with the post id is handled by this activity's
				// receiver, which refetches that single post so its replies show.
				Intent intent = new Intent();
				intent.putExtra("id",scid );
				intent.setAction("com.hx.zsdx.upxiaoshuo");
				sendBroadcast(intent);
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}
	/**
	 * 回复校说中的某个用户
	 */
	private void sendChatInfo() {
		// Same endpoint as sendInfo, with the added reId, userId and encoded nickName identifying
		// the user being answered.
		String urlString = UrlBase.CloudUrl +"/inter/chat/doReply.action?" +
				"token="+mUserInfo.getString("token","")+"&id="+ scid+
				"&reId="+reid+"&userId="+userId +"&nickName="+encodeParam(nickName)+
				"&content="+ encodeParam(minput_sms.getText().toString());
		
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("123", "===================>" +content);
				if (manager
						.isActive() && SchoolChatList.this
								.getCurrentFocus() != null) {
					if (SchoolChatList.this
							.getCurrentFocus().getWindowToken() != null) {
						frameLayout.setVisibility(View.GONE);
						minput_sms.setText("");
						fr_send.setVisibility(View.VISIBLE);
						fr_send.setVisibility(View.GONE);
						manager.hideSoftInputFromWindow(SchoolChatList.this
										.getCurrentFocus().getWindowToken(),0);
						mIsForKeyboard = false;
					}
				}
			}
			@Override
			public void onFinish() {
				Intent intent = new Intent();
				intent.putExtra("id",scid );
				intent.setAction("com.hx.zsdx.upxiaoshuo");
				sendBroadcast(intent);
				// Clears the reply-to-user target so the next send goes through sendInfo unless a
				// user reply is chosen again.
				reid = "";
				userId = "";
				nickName = "";
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}
	/**
	 * Form-encodes the value as UTF-8, so spaces become "+". UTF-8 is a charset every Java
	 * platform must support, so the raw-value fallback is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * Opens the publish screen. This list changes only when an updatexiaoshuo broadcast arrives or
	 * the user pulls to refresh.
	 */
	private void sendSchoolChat() {
		Intent intent = new Intent(this, PublishedActivity.class);
		startActivity(intent);
	}
	/**
	 * 广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the two actions added in registerBoradcastReceiver reach here. upxiaoshuo
			// refreshes one item and updatexiaoshuo reloads the whole list.
			if (action.equals("com.hx.zsdx.upxiaoshuo")) {
				String id = intent.getStringExtra("id");
				updateChatsIfo(id);
			}else if(action.equals("com.hx.zsdx.updatexiaoshuo")){
				onRefreshChat();
			}
		}
	};
	/**
	 * 更新单条校说信息
	 */
	private void updateChatsIfo(String id) {
		// Fetches one post by id and hands the parsed item to the adapter, which updates it inside
		// mListView without reloading the page.
		String url = UrlBase.CloudUrl +
				"/inter/chat/getSchoolChatById.action?"
				+"token="+sp.getString("token","")+"&id="+id;
		Log.d("url","====================>"+url);
		mAbHttpUtil.get(url,
				new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String content) {
				Log.d("content",
						"content----->"
								+ content);
				SchoolChatInfo sci = 
						JsonParseUtil.singleParse(content,mActivity);
				mchatsAdapter.updateItemSchoolList(sci, mListView);
			}
			public void onFailure(int statusCode,
					String content, Throwable error) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}
		});
	}
	/**
	 * Reloads every loaded row so praise counts refresh without losing depth. The listener is
	 * called after the adapter has been refilled.
	 */
	public void upDatePraise(HomeFragment.UpDatePraiseListener upDatePraiseListener) {
		mUpDatePraise = true;
		mUpDatePraiseListener = upDatePraiseListener;
		getSchoolChatsInfo();
	}
	private void getSchoolChatsInfo() {
		String url =UrlBase.CloudUrl+ 
				"inter/chat/getAllSchoolChat.action?"
				+"token="+sp.getString("token","")+
				"&pageIndex="+(mUpDatePraise ? 1 : currentSchoolChatPage)+
				"&pageSize="+(mUpDatePraise ? PSIZE * currentSchoolChatPage : PSIZE);
		Log.d("url","====================>"+url);
		mAbHttpUtil.get(url,
				new AbStringHttpResponseListener() {
					public void onSuccess(int statusCode, String content) {
						Log.d("content",
								"content----->"
										+ content);

						List<SchoolChatInfo> scilist =
								JsonParseUtil.parseSci(content, SchoolChatList.this);
						// In praise mode the adapter is cleared and refilled even when the parse
						// yields nothing.
						if (mUpDatePraise) {
							mchatsAdapter.clearData();
							mchatsAdapter.addItemTop(scilist);
							mUpDatePraiseListener.onSuccess();
							mUpDatePraise = false;
						}else{
							// On a normal load, a null or empty result leaves the list untouched,
							// and the page counter keeps its advanced value.
							if (scilist != null && scilist.size() > 0) {
								// Page 1 replaces the whole list, whether it came from a refresh
								// or a broadcast. Later pages are appended at the end.
								if (currentSchoolChatPage == 1) {
									mchatsAdapter.removeAll();
									mchatsAdapter.addItemTop(scilist);
									mchatsAdapter.notifyDataSetChanged();
									mRefreshView.onRefreshComplete();
								}else {
									mchatsAdapter.addItemLast(scilist);
									mchatsAdapter.notifyDataSetChanged();
									mRefreshView.onRefreshComplete();
								}
								Log.d("onRefreshstate++++","onSuccess");
							}
						}
					}
					public void onFailure(int statusCode,
							String content, Throwable error) {
						if (currentSchoolChatPage == 1) {
							mRefreshView.onRefreshComplete();
						}
					}
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Stops the pull indicator after every request, including those that
						// returned no rows.
						mRefreshView.onRefreshComplete();
					}
				});
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * type 1 opens the bar to reply to post id and leaves reid as it was. type 2 closes the bar
	 * and hides the keyboard.
	 */
	@Override
	public void ClcikListener(int type, String id) {
		//发消息
		if(type == 1){

			frameLayout.setVisibility(View.VISIBLE);
			fr_send.setVisibility(View.VISIBLE);
			minput_sms.requestFocus();
			minput_sms.setFocusable(true);
			scid = id;
			minput_sms.setFocusableInTouchMode(true);
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly by a send, Back, or
			// a tap on the overlay.
			manager.showSoftInput(getCurrentFocus(),InputMethodManager.SHOW_FORCED);
			mIsForKeyboard = true;
			//取消发消息
		}else if(type == 2){
			frameLayout.setVisibility(View.GONE);
			fr_send.setVisibility(View.GONE);
			manager.hideSoftInputFromWindow(SchoolChatList.this
					.getCurrentFocus().getWindowToken(),0);
			mIsForKeyboard = false;

		}

	}

	@Override
	public void ClcikListener(String id, View itemView) {

	}

	/**
	 * Stores all four target values, so a non-empty rid routes the next send to sendChatInfo.
	 */
	@Override
	public void ClcikListener(int type, String id, String rid, String userid,String username) {
		//发消息
		if(type == 1){
			fr_send.setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.VISIBLE);
			minput_sms.requestFocus();
			minput_sms.setFocusable(true);
			minput_sms.setFocusableInTouchMode(true);
			scid = id;
			reid = rid;
			userId = userid;
			nickName = username;
			manager.showSoftInput(getCurrentFocus(),InputMethodManager.SHOW_FORCED);
			mIsForKeyboard = true;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean returnValue = false;
		switch (event.getKeyCode()){
		case KeyEvent.KEYCODE_BACK:
			// When the bar is open and the keyboard can be hidden, Back closes the bar and
			// discards the draft. The event is not passed to super, so the activity stays.
			if(mIsForKeyboard && manager.isActive() && getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null){
				manager
				.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				frameLayout.setVisibility(View.GONE);
				mIsForKeyboard = false;
				minput_sms.setText("");
				fr_send.setVisibility(View.GONE);
			}else{
				returnValue = super.dispatchKeyEvent(event);
			}
			break;
		default:
			returnValue = super.dispatchKeyEvent(event);
			break;
		}
		return returnValue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_sms:
			// An empty reid means the target is the post itself rather than a user inside it.
			if(TextUtils.isEmpty(reid)){
				sendInfo();
			}else{
				sendChatInfo();
			}
			break;
		case R.id.frameLayout:
			// Tapping the overlay behind the input bar cancels the reply the same way as type 2.
			ClcikListener(2, "");
			break;
		default:
			break;
		}

	}
}
