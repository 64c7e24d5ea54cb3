/*
 * Shows a paged, pull-to-refresh list of Fensiperson entries that the signed-in user follows,
 * fetched from the care page endpoint, and lets a row be unfollowed after a confirm dialog.
 * onCreate reads the follow count from PersonalInfo, builds the title and list, then loads page 1.
 * currentSchoolChatPage is shared by the refresh listener and the request callbacks: pulling from
 * the start reloads page 1, and pulling from the end asks for the next page. GuanzhuAction stores
 * the chosen row and care type in fields. showDialog then calls delMessageInfo, which sends doCare
 * and, when an unfollow succeeds, removes the row, lowers the count and broadcasts
 * com.hx.zsdx.updatePerson.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.PushMessageClentGZhuAdapter;
import com.hx.zsdx.bean.Fensiperson;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;
import com.hx.zsdx.view.CoustomDialog.OnMyClickListener;

import java.util.ArrayList;

public class clentPushMessageGZhuActivity extends BaseActivity {
	/**
	 * Backs the adapter and is the same instance handed to it and to setList. Page 1 clears and
	 * refills it, and later pages append to it. Its size decides whether the list or the no_data
	 * view is shown.
	 */
	ArrayList<Fensiperson> mClentNotifiInfo;

	PullToRefreshListView PullView;
	AbHttpUtil mAbHttpUtil = null;
	private SharedPreferences mUserInfo;
	private ApplicationInfo appInfo = null;
	TelephonyManager TelephonyMgr = null;
	private ListView mlistView;

	int pageSize = 10;
	/**
	 * The page counter starts at 1. It is reset to 1 on a pull-down and incremented before a
	 * pull-up request. Failure or no network steps it back so the same page is asked for again: at
	 * page 2, a pull-up makes it 3, and a failure returns it to 2.
	 */
	public int currentSchoolChatPage = 1; // 学校聊天当前页
	PushMessageClentGZhuAdapter messageClentAdapter;
	PersonalInfo personalInfo;
	private String mobile, mSchoolCode;
	private String schoolType;
	/**
	 * Parsed once in onCreate. Each successful unfollow lowers it by one and writes it back to
	 * PersonalInfo as a string.
	 */
	private int attentionNum;// 当前我的关注人数
	private TextView fensi_num;// 当前关注人数
	private int index = -1;// 取消关注时的索引
	private String type = "";// 关注类型 01 关注 02 取消关注

	String appKey;
	private CoustomDialog dialog;
	private String identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clent_push_message);
		personalInfo = BaseApplication.getInstance().getPersonInfo();

		mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mSchoolCode = mUserInfo.getString("user_schoolCode", "");
		schoolType = mUserInfo.getString("SchoolType", "");
		// Integer.parseInt throws NumberFormatException unless the stored count is a decimal
		// integer string. The count must be read before initView, which prints it.
		attentionNum = Integer.parseInt(personalInfo.getAttentionNum());
		initTitle();
		initView();
		getMessageInfo();
	}

	private void initView() {
		fensi_num = (TextView) findViewById(R.id.fensi_num);
		// When the count string is exactly "0", the label keeps whatever text the layout gives it.
		if (!"0".equals(personalInfo.getAttentionNum())) {
			fensi_num.setText("你关注了" + attentionNum + "人");
		}

		PullView = (PullToRefreshListView) findViewById(R.id.pullviewFS);
		mlistView = PullView.getRefreshableView();
		mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
		// The 2000 ms timeout applies to both the page request and the doCare request sent through
		// this object.
		mAbHttpUtil.setTimeout(2000);
		// BOTH enables pull-down and pull-up, so the listener tells them apart with
		// getCurrentMode.
		PullView.setMode(Mode.BOTH);

		PullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PullView.getCurrentMode() == Mode.PULL_FROM_START) {
					currentSchoolChatPage = 1;
					getMessageInfo();
				} else {
					currentSchoolChatPage++;
					getMessageInfo();
				}
			}
		});

		// The list must exist before getMessageInfo runs, because onFinish reads its size.
		// onCreate calls initView first, so it does.
		mClentNotifiInfo = new ArrayList<Fensiperson>();

		messageClentAdapter = new PushMessageClentGZhuAdapter(
				clentPushMessageGZhuActivity.this, mClentNotifiInfo, this);
		mlistView.setAdapter(messageClentAdapter);

	}

	public void initTitle() {
		((TextView) findViewById(R.id.title)).setText("我的关注");

		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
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
	 * Fetches page currentSchoolChatPage of followed users. Without a network nothing is sent; a
	 * pull-up page is stepped back and the refresh animation ends.
	 */
	public void getMessageInfo() {
		String userId = personalInfo.getSchoolCode();
		String mobile = personalInfo.getmPhone();
		if (HttpUtils.networkIsAvailable(getApplicationContext())) {

			// 获取数据 findCarePage.action?userId=ID&careObjType=02

			String Url = UrlBase.CloudUrl + "/app/care/findCarePage.action?"
					+ "token=" + mUserInfo.getString("token", "") + "&userId="
					+ personalInfo.getUserId() + "&careObjType=02&page="
					+ currentSchoolChatPage + "&pageSize=" + pageSize;

			// The query travels in the URL even though post is used. For example, page 3 with
			// pageSize 10 asks for the third group of ten entries.
			mAbHttpUtil.post(Url, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("clentjsict", content);
					ArrayList<Fensiperson> clentMessageInfos = (ArrayList<Fensiperson>) JsonParseUtil
							.getfensiInfos(content);
					// A null parse result leaves the list untouched, and onFinish still sets the
					// visibility from the current size.
					if (clentMessageInfos != null) {
						if (currentSchoolChatPage == 1) {
							mClentNotifiInfo.clear();
							mClentNotifiInfo.addAll(clentMessageInfos);
							messageClentAdapter.setList(mClentNotifiInfo);
							messageClentAdapter.notifyDataSetChanged();
						} else {
							mClentNotifiInfo.addAll(clentMessageInfos);
							messageClentAdapter.setList(mClentNotifiInfo);
							messageClentAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onStart() {
					startDialog();

				}

				@Override
				public void onFinish() {
					stopDialog();
					// An empty list hides the pull view and shows no_data. The refresh animation
					// is ended in every case.
					if (mClentNotifiInfo.size() > 0) {
						PullView.setVisibility(View.VISIBLE);
						findViewById(R.id.no_data).setVisibility(View.GONE);
					} else {
						PullView.setVisibility(View.GONE);
						findViewById(R.id.no_data).setVisibility(View.VISIBLE);
					}
					PullView.onRefreshComplete();

				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {

					// Failure keeps the list as it is, steps a pull-up page back so it can be
					// fetched again, and ends the refresh animation.
					if (currentSchoolChatPage > 1) {
						currentSchoolChatPage--;
					}
					PullView.onRefreshComplete();
				}
			});
		} else {
			if (currentSchoolChatPage > 1) {
				currentSchoolChatPage--;
			}
			PullView.onRefreshComplete();
		}
	}

	// 弹出取消关注对话框
	public void showDialog(final String careType, final String userId) {
		// Kept in a field so the confirm and cancel callbacks can dismiss it.
		dialog = new CoustomDialog(this);

		dialog.setMessage("确定取消关注？");
		dialog.setPositiveButtonText("确认");
		dialog.setNegativeButtonText("取消");
		dialog.setListener(new OnMyClickListener() {
			@Override
			public void confirmclick() {
				// The signed-in user's id goes out as userId, and the row's id is sent as careId.
				delMessageInfo(personalInfo.getUserId(), careType, userId);
				dialog.dismiss();

			}

			@Override
			public void cancleclick() {
				dialog.dismiss();
			}
		});
		dialog.showAtLocation(mlistView, Gravity.CENTER, 0, 0);
	}

	// care/doCare.action?userId=ID&careId=04&careType=01
	public void GuanzhuAction(String careType, String userId, int position) {
		// These are stored in fields because delMessageInfo and its callbacks read them; index -1
		// means no row has been chosen yet. Only type "02" opens the dialog.
		index = position;
		type = careType;
		// 取关
		if ("02".equals(type)) {
			showDialog(careType, userId);
		}
	}

	// 取消关注
	public void delMessageInfo(String muserId, String careType, String userId) {
		// The index and row are captured when the request is made, so a later GuanzhuAction call
		// cannot change which row is removed. delItem is null when index is -1 or outside the
		// list.
		final int delIndex = index;
		final Fensiperson delItem = (delIndex >= 0 && delIndex < mClentNotifiInfo.size()) ? mClentNotifiInfo
				.get(delIndex) : null;
		// With no network, nothing is sent and no message is shown.
		if (HttpUtils.networkIsAvailable(getApplicationContext())) {

			// 获取数据 doCare.action?userId=ID&careId=04&careType=01

			String Url = UrlBase.CloudUrl + "/app/care/doCare.action?token="
					+ mUserInfo.getString("token", "") + "&userId=" + muserId
					+ "&careId=" + userId + "&careType=" + careType + "";

			mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("clentjsict", content);
					// Any parse result other than "success" shows a failure toast chosen by type,
					// then stops before changing the list or the count.
					if (!"success".equals(JsonParseUtil.ParseNormalJsonNew(content, clentPushMessageGZhuActivity.this))) {
						ToastUtil.showToast(clentPushMessageGZhuActivity.this, "01".equals(type) ? "关注失败" : "取消关注失败");
						return;
					}
					// When delIndex is -1 there is no toast and no broadcast.
					if (delIndex != -1) {
						if ("01".equals(type)) {
							// 关注成功

							ToastUtil.showToast(clentPushMessageGZhuActivity.this,
									"关注成功");
						} else if ("02".equals(type)) {
							// 取消关注成功 关注人数减1

							// The row chosen when the request was sent is removed only if it is
							// still in the list.
							if (delItem != null && mClentNotifiInfo.remove(delItem)) {

								messageClentAdapter.setList(mClentNotifiInfo);
							}
							// The count drops even if the row was no longer in the list. For
							// example, 5 becomes 4, and the label shows 你关注了4人.
							attentionNum = attentionNum - 1;
							personalInfo.setAttentionNum(attentionNum + "");
							fensi_num.setText("你关注了" + attentionNum + "人");
							ToastUtil.showToast(clentPushMessageGZhuActivity.this,
									"取消关注成功");
						}

						// Sent after a successful follow or unfollow, so receivers of
						// com.hx.zsdx.updatePerson can reload person data.
						Intent intent = new Intent(
								"com.hx.zsdx.updatePerson");
						sendBroadcast(intent);

					}

				}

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

					// Chooses the toast from the type field as it stands when the callback runs;
					// there is no captured copy of it.
					if ("01".equals(type)) {
						// 关注失败

						ToastUtil.showToast(clentPushMessageGZhuActivity.this,
								"关注失败，请检查网络");
					} else if ("02".equals(type)) {
						// 取消关注失败

						ToastUtil.showToast(clentPushMessageGZhuActivity.this,
								"取消关注失败，请检查网络");
					}
				}
			});
		}
	}

}
