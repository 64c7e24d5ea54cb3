/*
 * Shows a paged, pull-to-refresh list of the user's followers and lets each entry be followed or
 * unfollowed. onCreate reads the logged-in user and the "userinfo" preferences, builds the title
 * and list, then getMessageInfo loads page 1. Pulling down resets the page to 1 and replaces the
 * list, while pulling up requests the next page and appends it. The adapter calls back
 * GuanzhuAction, which stores the position and care type in fields that delMessageInfo's response
 * handlers read later. For type "02" it first shows a confirmation dialog.
 */
package com.hx.zsdx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class NewFSActivity extends BaseActivity implements PushMessageClentFSAdapter.Guanzhu {

	// 本地数据
	private ListView mlistView;
	PullToRefreshListView PullView;
	PushMessageClentFSAdapter messageClentAdapter;
	ArrayList<Fensiperson> mClentNotifiInfo;
	PersonalInfo personalInfo;
	String appKey;
	AbHttpUtil mAbHttpUtil = null;
	// 缓存
	private SharedPreferences mUserInfo;
	private CoustomDialog dialog;

	/**
	 * Each request asks for pageSize items of the 1-based page currentSchoolChatPage.
	 */
	int  pageSize = 10;
	public int currentSchoolChatPage = 1;

	/**
	 * index stays -1 until GuanzhuAction runs; while it is -1, a successful doCare response
	 * changes no counter. type holds the care type of the latest action.
	 */
	private int index = -1;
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
		PullView = (PullToRefreshListView) findViewById(R.id.pullviewFS);
		mlistView = PullView.getRefreshableView();
		mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
		mAbHttpUtil.setTimeout(5000);
		// BOTH enables pulling from either end; onRefresh tells them apart by the current mode.
		PullView.setMode(PullToRefreshBase.Mode.BOTH);
		PullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PullView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
					currentSchoolChatPage = 1;
					getMessageInfo();
				} else {//上拉刷新
					// The page number advances before the request, so after page 1 a pull up
					// fetches page 2 and appends it.
					currentSchoolChatPage++;
					getMessageInfo();
				}
			}
		});
		mClentNotifiInfo = new ArrayList<Fensiperson>();
		messageClentAdapter = new PushMessageClentFSAdapter(NewFSActivity.this, mClentNotifiInfo, this);
		mlistView.setAdapter(messageClentAdapter);

	}

	public void initTitle() {
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_back));
		findViewById(R.id.img_msg_center).setVisibility(View.GONE);
		findViewById(R.id.message_center_redpoint).setVisibility(View.GONE);
		btn_back.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的粉丝");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewFSActivity.this.finish();
			}
		});
		findViewById(R.id.img_searchto).setVisibility(View.GONE);
	}

	public void getMessageInfo() {
		String schoolCode = personalInfo.getSchoolCode();
		String mobile = personalInfo.getmPhone();
		if (HttpUtils.networkIsAvailable(getApplicationContext())) {
			// The token is read from preferences on every request, so whatever token is stored at
			// that moment is sent.
			String Url = UrlBase.CloudUrl
					+ "/app/care/findCarePage.action?"
					+ "token=" + mUserInfo.getString("token", "")
					+ "&userId=" + personalInfo.getUserId() + "&careObjType=01"
					+ "&page=" + currentSchoolChatPage
					+ "&pageSize=" + pageSize;
			// 显示等待动画
			mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("clentjsict", content);
					ArrayList<Fensiperson> clentMessageInfos = (ArrayList<Fensiperson>) JsonParseUtil.getfensiInfos(content);
					// A null parse result leaves the list untouched. Page 1 clears and refills it,
					// and later pages append to it, always through the same list instance the
					// adapter holds.
					if (clentMessageInfos != null) {
						if(currentSchoolChatPage==1){
							mClentNotifiInfo.clear();
							// 尽量避免空指针
							mClentNotifiInfo.addAll(clentMessageInfos);
							messageClentAdapter.setList(mClentNotifiInfo);
							messageClentAdapter.notifyDataSetChanged();
						}else{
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
					// This runs after success or failure. An empty list hides the pull view and
					// shows the no-data view, and onRefreshComplete ends the pull animation.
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
				public void onFailure(int statusCode, String content, Throwable error) {
					ToastUtil.showToast(NewFSActivity.this, "加载失败，请检查网络");
				}

			});
		} else {
			// Without a network no request is sent; only the refresh indicator is stopped.
			PullView.onRefreshComplete();
		}
	}

	public void showDialog(final String careType,final String userId) {
		dialog = new CoustomDialog(NewFSActivity.this);
		dialog.setMessage("确定取消关注么？");
		dialog.setPositiveButtonText("确认");
		dialog.setNegativeButtonText("取消");
		dialog.setListener(new CoustomDialog.OnMyClickListener() {

			@Override
			public void confirmclick() {
				 // The care type and target id captured from GuanzhuAction are sent, and the
				 // dialog is dismissed right away without waiting for the response.
				 delMessageInfo(personalInfo.getUserId(),careType,userId);
				dialog.dismiss();

			}

			@Override
			public void cancleclick() {
				dialog.dismiss();
			}
		});
		dialog.showAtLocation(mlistView, Gravity.CENTER, 0, 0);
	}
	public void GuanzhuAction(String careType,String userId,int position) {
		index = position;
		type = careType;
		// Type "02" asks for confirmation first; any other type is sent immediately.
		if("02".equals(type)){
		  showDialog(careType,userId);
		}else{
			delMessageInfo(personalInfo.getUserId(),careType,userId);
		}
	}

	public void delMessageInfo(String muserId,String careType,String careId) {
		if (HttpUtils.networkIsAvailable(getApplicationContext())) {
			String Url = UrlBase.CloudUrl
					+ "/app/care/doCare.action?"
					+ "token=" + mUserInfo.getString("token", "")
					+ "&userId=" + muserId 
					+ "&careId=" + careId 
					+ "&careType=" + careType ;
			// 显示等待动画
			mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("clentsict", content);
					// The stored attention count is parsed as an integer and moved by one: "01"
					// turns "5" into "6", and "02" turns it into "4". Other types change nothing
					// and show no toast. The follower list itself is not reloaded.
					if(index!=-1){
						if("01".equals(type)){
							personalInfo.setAttentionNum(""+(Integer.parseInt(personalInfo.getAttentionNum())+1));
							ToastUtil.showToast(NewFSActivity.this, "关注成功");
						}else if("02".equals(type)){
							personalInfo.setAttentionNum(""+(Integer.parseInt(personalInfo.getAttentionNum())-1));
							ToastUtil.showToast(NewFSActivity.this, "取消关注成功");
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

				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// The failure message is chosen by the stored type; other types fail silently.
					if("01".equals(type)){
						ToastUtil.showToast(NewFSActivity.this, "关注失败，请检查网络");
					}else if("02".equals(type)){
						ToastUtil.showToast(NewFSActivity.this, "取消关注失败，请检查网络");
					}
				}

			});
		}
	}
	
	
}
