/*
 * Lists the current user's fans page by page from the cloud service and lets the user follow or
 * unfollow each one through the adapter's Guanzhu callback. onCreate loads the personal info and
 * the "userinfo" preferences before initView and getMessageInfo, which read them. getMessageInfo
 * is driven by currentSchoolChatPage: a pull from the start resets it to 1 and replaces the list,
 * a pull from the end increments it and appends, and a failed or offline request rolls it back.
 * GuanzhuAction stores the position and care type in fields that the delMessageInfo callbacks read
 * when the response arrives; on success the fan's icareYou flag and the user's attention count
 * change and an "com.hx.zsdx.updatePerson" broadcast is sent.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.hx.zsdx.adapter.PushMessageClentFSAdapter;
import com.hx.zsdx.bean.Fensiperson;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;

import java.util.ArrayList;

public class clentPushMessageFSActivity extends BaseActivity implements PushMessageClentFSAdapter.Guanzhu {
	ArrayList<Fensiperson> mClentNotifiInfo;
	PushMessageClentFSAdapter messageClentAdapter;
	AbHttpUtil mAbHttpUtil = null;
	String appKey;

	private ListView mlistView;
	private SharedPreferences mUserInfo;
	TextView fensi_num;

	PullToRefreshListView PullView;
	int pageSize = 10;

	/**
	 * One-based page number sent with the next request; the refresh listener and the response
	 * callbacks all read and change it.
	 */
	public int currentSchoolChatPage = 1;

	PersonalInfo personalInfo;
	private CoustomDialog dialog;
	/**
	 * Stays -1 until the first GuanzhuAction, and a successful doCare response updates nothing
	 * while it is -1.
	 */
	private int index = -1;
	/**
	 * Care type of the latest action, read by the response callbacks at the time they run rather
	 * than captured per request.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_fs);
		personalInfo = BaseApplication.getInstance().getPersonInfo();
		mUserInfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		initTitle();
		initView();
		getMessageInfo();

	}

	private void initView() {

		fensi_num = (TextView) findViewById(R.id.fensi_num);
		// The header starts from the cached fan count and is replaced by careTotal whenever page 1
		// returns rows.
		fensi_num.setText("有" + personalInfo.getFanNum() + "个粉丝关注你");

		PullView = (PullToRefreshListView) findViewById(R.id.pullviewFS);
		mlistView = PullView.getRefreshableView();
		mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
		mAbHttpUtil.setTimeout(5000);
		PullView.setMode(Mode.BOTH);
		PullView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, after page 3 has loaded, a pull from the end requests page 4, while
				// a pull from the start goes back to page 1 and replaces the whole list.
				if (PullView.getCurrentMode() == Mode.PULL_FROM_START) {
					currentSchoolChatPage = 1;
					getMessageInfo();
				} else {
					currentSchoolChatPage++;
					getMessageInfo();
				}

			}
		});
		mClentNotifiInfo = new ArrayList<Fensiperson>();
		messageClentAdapter = new PushMessageClentFSAdapter(
				clentPushMessageFSActivity.this, mClentNotifiInfo,
				clentPushMessageFSActivity.this);
		mlistView.setAdapter(messageClentAdapter);

	}

	public void initTitle() {

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("我的粉丝");

		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void getMessageInfo() {
		String schoolId = personalInfo.getSchoolCode();
		String phoneNumber = personalInfo.getmPhone();
		if (HttpUtils.networkIsAvailable(getApplicationContext())) {
			// careObjType is fixed at "01"; page and pageSize are sent as is, so the second pull
			// from the end after a fresh load sends page=3&pageSize=10.
			String Url = UrlBase.CloudUrl
					+ "/app/care/findCarePage.action?token="
					+ mUserInfo.getString("token", "") + "&userId="
					+ personalInfo.getUserId() + "&careObjType=" + "01"
					+ "&page=" + currentSchoolChatPage + "&pageSize="
					+ pageSize;
			String name = personalInfo.getPic();
			mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("clentjsict", content);
					ArrayList<Fensiperson> clentMessageInfos = (ArrayList<Fensiperson>) JsonParseUtil
							.getfensiInfos(content);
					// An empty first page clears the list; a null result or an empty later page
					// changes nothing.
					if (currentSchoolChatPage == 1 && clentMessageInfos != null
							&& clentMessageInfos.size() == 0) {
						mClentNotifiInfo.clear();
						messageClentAdapter.notifyDataSetChanged();
					}
					if (clentMessageInfos != null
							&& clentMessageInfos.size() > 0) {
						if (currentSchoolChatPage == 1) {
							// 第一页直接刷新
							mClentNotifiInfo.clear();
							mClentNotifiInfo.addAll(clentMessageInfos);
							messageClentAdapter
									.setList(mClentNotifiInfo);
							messageClentAdapter.notifyDataSetChanged();
							// The total is read from the first row of the page, so it is shown
							// only when page 1 has at least one row.
							fensi_num.setText("有"
									+ clentMessageInfos.get(0).getCareTotal()
									+ "个粉丝关注你");
						} else {
							mClentNotifiInfo.addAll(clentMessageInfos);
							messageClentAdapter
									.setList(mClentNotifiInfo);
							messageClentAdapter.notifyDataSetChanged();
						}
					}

				}

				@Override
				public void onStart() {
					startDialog();
				}

				// This flag lives in each listener instance, so every request starts as not
				// failed.
				private boolean failed = false;

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					failed = true;
					// Rolling back means a failed page 4 leaves the counter at 3, and the next
					// pull from the end asks for page 4 again.
					if (currentSchoolChatPage > 1) {
						currentSchoolChatPage--;
					}
					ToastUtil.showToast(clentPushMessageFSActivity.this,
							"加载失败，请检查网络");
				}

				@Override
				public void onFinish() {
					stopDialog();
					// onFinish follows both success and failure, so what is shown depends only on
					// what the list already holds; an empty list hides the pull view and, unless
					// the request failed, overwrites the header.
					if (mClentNotifiInfo.size() > 0) {
						PullView.setVisibility(View.VISIBLE);
						findViewById(R.id.no_data).setVisibility(View.GONE);
					} else {
						PullView.setVisibility(View.GONE);
						findViewById(R.id.no_data).setVisibility(View.VISIBLE);
						if (!failed) {
							fensi_num.setText("还没有粉丝关注你");
						}
					}
					PullView.onRefreshComplete();
				}

			});
		} else {
			// No request is made, so no callback will stop the refresh indicator; it is stopped
			// here and the page number is rolled back as on failure.
			if (currentSchoolChatPage > 1) {
				currentSchoolChatPage--;
			}
			PullView.onRefreshComplete();
		}
	}

	/**
	 * A confirm click sends the doCare request for the current user and dismisses the dialog; a
	 * cancel click only dismisses it.
	 */
	public void showDialog(final String careType, final String userId,
			final int position) {
		dialog = new CoustomDialog(clentPushMessageFSActivity.this);
		dialog.setMessage("确定取消关注？");
		dialog.setPositiveButtonText("确认");
		dialog.setNegativeButtonText("取消");
		dialog.setListener(new CoustomDialog.OnMyClickListener() {

			@Override
			public void confirmclick() {

				delMessageInfo(personalInfo.getUserId(), careType, userId,
						position);

				dialog.dismiss();

			}

			@Override
			public void cancleclick() {

				dialog.dismiss();

			}
		});
		dialog.showAtLocation(mlistView, Gravity.CENTER, 0, 0);

	}

	public void GuanzhuAction(final String careType, final String userId,
			final int position) {
		// These fields are saved before any request so that the shared response callbacks know
		// what kind of action they are finishing.
		index = position;
		type = careType;
		// Only type "02" asks for confirmation first; any other care type is sent right away.
		if ("02".equals(type)) {
			showDialog(careType, userId, position);
		} else {
			delMessageInfo(personalInfo.getUserId(), careType, userId, position);
		}
	}

	/**
	 * Sends doCare with muserId as the acting user and userId as the target; when no network is
	 * available nothing is sent and no message is shown.
	 */
	public void delMessageInfo(String muserId, String careType,
			final String userId, final int position) {

		if (HttpUtils.networkIsAvailable(getApplicationContext())) {
			String Url = UrlBase.CloudUrl
					+ "/app/care/doCare.action?token="
					+ mUserInfo.getString("token", "") + "&userId=" + muserId
					+ "&careId=" + userId + "&careType=" + careType;

			mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("clentsict", content);
					// Any parse result other than "success" shows a failure toast chosen by type,
					// and the list and counts stay unchanged.
					if (!"success".equals(JsonParseUtil.ParseNormalJsonNew(content, clentPushMessageFSActivity.this))) {
						ToastUtil.showToast(clentPushMessageFSActivity.this, "01".equals(type) ? "关注失败" : "取消关注失败");
						return;
					}
					if (index != -1) {
						if ("01".equals(type)) {
							// The attention count is stored as a string, so it is parsed, adjusted
							// and written back, for example "5" becoming "6"; a non-numeric value
							// makes Integer.parseInt throw NumberFormatException.
							personalInfo
									.setAttentionNum(""
											+ (Integer.parseInt(personalInfo
													.getAttentionNum()) + 1));
							ToastUtil.showToast(
									clentPushMessageFSActivity.this, "关注成功");
							((Fensiperson) messageClentAdapter.getList().get(position))
									.setIcareYou("yes");
							messageClentAdapter.notifyDataSetChanged();
						} else if ("02".equals(type)) {
							personalInfo
									.setAttentionNum(""
											+ (Integer.parseInt(personalInfo
													.getAttentionNum()) - 1));
							ToastUtil.showToast(
									clentPushMessageFSActivity.this, "取消关注成功");
							((Fensiperson) messageClentAdapter.getList().get(position))
							.setIcareYou("no");
							messageClentAdapter.notifyDataSetChanged();
						}
						// The update broadcast goes out for any type once index is set, even when
						// neither branch above ran.
						Intent intent1 = new Intent(
								"com.hx.zsdx.updatePerson");
						sendBroadcast(intent1);
					}
				}

				@Override
				public void onStart() {
					startDialog();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					// Care types other than "01" and "02" fail silently here.
					if ("01".equals(type)) {
						ToastUtil.showToast(clentPushMessageFSActivity.this,
								"关注失败，请检查网络");
					} else if ("02".equals(type)) {
						ToastUtil.showToast(clentPushMessageFSActivity.this,
								"取消关注失败，请检查网络");
					}
				}

				@Override
				public void onFinish() {
					// Runs after both success and failure, so the progress dialog opened in
					// onStart is always closed.
					stopDialog();
				}

			});
		}
	}
}
