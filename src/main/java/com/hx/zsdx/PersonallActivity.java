/*
 * Shows the profile details of the user whose id arrives in the "personalId" extra. onCreate sets
 * up preferences and the HTTP helper, wires the back controls, and then asks the server for that
 * user's details. A successful response is parsed into mPersonalInfo, after which initData binds
 * the views and fills them. Any failed request or unparseable reply shows a toast and closes the
 * screen. With no network, no request is made and the fields stay unfilled.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonallActivity extends BaseActivity {

	private SharedPreferences mUserInfo;
	/**
	 * Shared HTTP helper; onCreate gives it a 10-second timeout before any request is made.
	 */
	public AbHttpUtil mAbHttpUtil = null;
	/**
	 * Id of the profile to show, read from the "personalId" extra and sent as the userId query
	 * parameter.
	 */
	private String userId;

	private TextView tv_class;
	private TextView tv_xueyuan;
	private TextView tv_school;
	private TextView nickname;
	private TextView localname;
	private TextView myqm;
	private RoundImageView imagetx;
	private TextView imgsex;

	LinearLayout rl_mood, rl_nickname;
	private RelativeLayout msetsex;
	private RelativeLayout mSetHeadImgView = null;
	/**
	 * Set only in getUserInfo's success callback, just before initData reads it.
	 */
	private PersonalInfo mPersonalInfo;
	private RelativeLayout local;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personall);
		mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		userId = getIntent().getStringExtra("personalId");
		initTitle();
		// Only the title bar is wired here; the profile views are looked up and filled once the
		// response arrives.
		getUserInfo();
	}

	/**
	 * Looks up every profile view on each call and copies the fields of mPersonalInfo into them.
	 */
	private void initData() {

		mSetHeadImgView = (RelativeLayout) findViewById(R.id.set_head_img);
		local = (RelativeLayout) findViewById(R.id.local);
		rl_mood = (LinearLayout) findViewById(R.id.rl_mood);
		rl_nickname = (LinearLayout) findViewById(R.id.rl_nickname);
		msetsex = (RelativeLayout) findViewById(R.id.setsex);
		imagetx = (RoundImageView) findViewById(R.id.imagetx);
		nickname = (TextView) findViewById(R.id.nickname);
		myqm = (TextView) findViewById(R.id.myqm);
		tv_school = (TextView) findViewById(R.id.tv_school);
		localname = (TextView) findViewById(R.id.localname);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_xueyuan = (TextView) findViewById(R.id.tv_xueyuan);
		imgsex = (TextView) findViewById(R.id.imgsex);

		if (mPersonalInfo != null) {
			tv_class.setText(mPersonalInfo.getmClass());
			tv_xueyuan.setText(mPersonalInfo.getmXueyuan());

			tv_school.setText(mPersonalInfo.getSchoolName());
			nickname.setText(mPersonalInfo.getNickName());
			myqm.setText(mPersonalInfo.getMood());
			Log.d("MTAG", mPersonalInfo.getMood() + "第五行代码");
			localname.setText(mPersonalInfo.getHomeTown());
			// The sex code "N" selects the first label, and any other value selects the second.
			if (mPersonalInfo.getSex().equals("N")) {
				imgsex.setText("男");
			} else {
				imgsex.setText("女");
			}
			// An empty picture URL shows the bundled default avatar. Otherwise ImageLoader loads
			// the URL into the round view using the header display options.
			if ("".equals(mPersonalInfo.getPic())) {
				imagetx.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
			} else {
				ImageLoader.getInstance().displayImage(mPersonalInfo.getPic(), imagetx,
						ImageLoaderOptions.options_header);
			}
		} else {
			imagetx.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
		}

	}

	/**
	 * Sets the screen title; the back layout and the back image both close the activity.
	 */
	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("详细资料");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Checks connectivity first and silently does nothing when offline. The URL carries the stored
	 * token, or an empty string if none is saved, plus userId.
	 */
	public void getUserInfo() {
		boolean mNetOK = HttpUtils.networkIsAvailable(getApplicationContext());
		if (mNetOK) {
			String Url = UrlBase.CloudUrl + "/inter/mine/getPersonalDetail.action?token="
					+ mUserInfo.getString("token", "") + "&userId=" + userId;
			mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					PersonalInfo info = JsonParseUtil.parsePerson(content); // 解析信息
					// A parse result of null shows a toast and closes the screen. A failed request
					// does the same.
					if (info != null) {
						mPersonalInfo = info;
						initData();
					} else {
						ToastUtil.showToast(getApplicationContext(), "获取信息失败");
						finish();
					}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				// Transport or HTTP failure ends the same way as a failed parse: a toast, then
				// finish.
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					ToastUtil.showToast(getApplicationContext(), "获取信息失败");
					finish();
				}
			});
		}
	}

}
