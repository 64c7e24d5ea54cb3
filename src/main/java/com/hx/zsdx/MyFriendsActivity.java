/*
 * Shows a paged feed of friends' school chat posts in a pull-to-refresh list. onCreate wires the
 * list and its refresh listener, and initData reads the token and school code from the "userinfo"
 * preferences, binds an adapter and fetches page one. Each fetch builds a URL from the token,
 * currentSchoolChatPage and ROWSget, and the response callbacks either replace the list (page 1)
 * or append to it. currentSchoolChatPage is shared by the refresh listener and the callbacks,
 * which roll it back when a later page fails or returns nothing.
 */
package com.hx.zsdx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.SchoolChatsAdapter;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.UrlBase;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsActivity extends BaseActivity {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private ArrayList<SchoolChatInfo> chatList;
	private PersonalInfo mPersonalInfo;
	private SharedPreferences mUserInfo;
	private SchoolChatsAdapter mchatsAdapter;
	private String mSchoolCode;
	/**
	 * One-based page index: the refresh listener resets or increments it before each fetch, and
	 * the callbacks read it again to decide between replace and append.
	 */
	private int currentSchoolChatPage = 1;
	private int ROWSget = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_friends_activity);
		mPullListView = (PullToRefreshListView) this
				.findViewById(R.id.mListView_mine);
		mListView = mPullListView.getRefreshableView();
		// BOTH enables pull down and pull up, so getCurrentMode in the listener can tell a refresh
		// from a load-more.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
						// Pull down reloads the first page, pull up loads the next one
						if (mPullListView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
							currentSchoolChatPage = 1;
							getMyChatsInfo();
						} else {
							currentSchoolChatPage++;
							getMyChatsInfo();
						}
					}
				});
		// initData creates mUserInfo, mAbHttpUtil and the adapter that getMyChatsInfo depends on,
		// then issues the first request.
		initData();
		inittitle();
	}

	private void initData() {
		mUserInfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
		mSchoolCode=mUserInfo.getString("user_schoolCode", "");
		// sp and mAbHttpUtil are not declared here, so they come from BaseActivity.
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		mAbHttpUtil = AbHttpUtil.getInstance(this);

		mAbHttpUtil.setTimeout(10000);
		chatList = new ArrayList<SchoolChatInfo>();
		// Later list changes go through the adapter's removeAll, addItemTop and addItemLast rather
		// than through chatList directly.
		mchatsAdapter = new SchoolChatsAdapter(this,chatList,null);
		mListView.setAdapter(mchatsAdapter);
		getMyChatsInfo();

	}

	private void inittitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("好友动态");
		findViewById(R.id.img_msg_center).setVisibility(View.GONE);
		findViewById(R.id.message_center_redpoint).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MyFriendsActivity.this.finish();
			}
		});
	}

	private void getMyChatsInfo() {
		 String url = UrlBase.CloudUrl + "/inter/chat/getFriendSchoolChatList.action?token="
		 + mUserInfo.getString("token", "") + "&pageIndex=" +
		 currentSchoolChatPage + "&pageSize=" + ROWSget;

		Log.d("url", "====================>" + url);


		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {


			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("content",
						"content----->" + content);
				List<SchoolChatInfo> scilist = JsonParseUtil
								.parseotherSci(content,MyFriendsActivity.this );
				// An empty or null page 1 leaves the old items shown; an empty later page steps
				// the index back, so going from page 2 to 3 and getting nothing returns it to 2,
				// and the next pull up asks for 3 again.
				if (scilist != null&&scilist.size()>0) {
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
				} else if (currentSchoolChatPage > 1) {
					currentSchoolChatPage--;
				}
			}


			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// Undoes the increment from a pull up so the failed page is retried next time.
				if (currentSchoolChatPage > 1) {
					currentSchoolChatPage--;
				}
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFailure");

			}

			@Override
			public void onFinish() {
				// 完成后调用，失败，成功，都要调用
				mPullListView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");
			}
		});

	}

}
