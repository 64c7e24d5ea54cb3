/*
 * Fetches a random code and a web address that the user enters on a computer to upload to, or
 * download from, the item whose id arrives in the Intent. onCreate reads the extras, sets up the
 * title bar with a refresh button, then requests the code at once; the refresh button repeats the
 * request. The endpoint depends on the isdownload extra, and the id is URL-encoded into that
 * endpoint's placeholder. A successful reply fills the two text views and hides the refresh
 * button, while failures show a toast or are written through ErrorInfoUtil.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.ComputerFileInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.NetHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ComputerUploadActivity extends AppBaseActivity {
	private static final String TAG = ComputerUploadActivity.class
			.getSimpleName();
	private ComputerFileInfo mInfo = null;
	/**
	 * Chooses the download endpoint and placeholder when true, the upload ones otherwise; defaults
	 * to false when the extra is missing.
	 */
	private boolean isdownload;// 是否是下载随机码
	private Button btn_right;
	private TextView netadd, randomcode;
	private String postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.computer_upload);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_layout);
		initData();
		initLayout();
		uploadTask();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		postId = intent.getStringExtra("postId");
		isdownload = intent.getBooleanExtra("isdownload", false);
	}

	@Override
	protected void initLayout() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("电脑导入");
		btn_right = (Button) findViewById(R.id.title_seting_btn);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.btn_right);
		btn_right.setText("刷新");
		netadd = (TextView) findViewById(R.id.netadd);
		randomcode = (TextView) findViewById(R.id.randomcode);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_seting_btn:
			uploadTask();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取随机码及链接
	 */
	private void uploadTask() {
		// Stores the result in the inherited mNetOk; without a network only a toast is shown and
		// no request is made.
		mNetOk = NetHelper.networkIsAvailable(this);
		String urlExtra, randomCategory;
		if (mNetOk) {
			if (isdownload) {
				urlExtra = Constants.URL_GETDOWNRANDOMCODE;
				randomCategory = "downloadRandom";
			} else {
				urlExtra = Constants.URL_GETRANDOMCODE;
				randomCategory = "uploadRandom";
			}
			getRandomCode(urlExtra, postId, randomCategory);
		} else {
			Toast.makeText(this, R.string.sys_network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * extras is the endpoint template, extrass the id; downloadRandom fills {attchId} and
	 * uploadRandom fills {postId}, each with the UTF-8 URL-encoded id.
	 */
	private void getRandomCode(String extras, final String extrass,
			String randomCategory) {
		try {
			if (randomCategory.equals("downloadRandom")) {
				extras = extras.replace("{attchId}",
						URLEncoder.encode(extrass, "UTF-8"));
			} else if (randomCategory.equals("uploadRandom")) {
				extras = extras.replace("{postId}",
						URLEncoder.encode(extrass, "UTF-8"));
			}

			Log.d(TAG, "urlExtra:  " + extras);
			mAbHttpUtil.get(extras, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						// Replies no longer than RETURN_LEN are ignored silently; longer ones are
						// parsed as JSON, and msg S000 means success, with the code read from the
						// key spelled ramdoncode.
						if (content.length() > RETURN_LEN) {
							JSONObject mJson = new JSONObject(content);
							String mList = mJson.getString("msg");
							if ("S000".equalsIgnoreCase(mList)) {
								mInfo = new ComputerFileInfo();
								mInfo.setRandomCode(mJson
										.getString("ramdoncode"));
								mInfo.setUrl(mJson.getString("url"));
							} else {
								ErrorInfoUtil
										.InsertErrorInfo(
												URLEncoder.encode("接口请求错误",
														"utf-8"),
												URLEncoder
														.encode("XY00502接口信息错误",
																"utf-8"));
							}
							// mInfo is only ever assigned on success, so a non-null value means a
							// code is available to show.
							if (mInfo != null) {
								btn_right.setVisibility(View.GONE);
								randomcode.setText(mInfo.getRandomCode());
								netadd.setText(mInfo.getUrl());
							} else {
								Toast.makeText(ComputerUploadActivity.this, "获取随机码失败,点击刷新重新获取", Toast.LENGTH_SHORT).show();
							}

						}
					} catch (Exception e) {
						Log.e(TAG, "getRandomCode parse error", e);
						Toast.makeText(ComputerUploadActivity.this, "获取随机码失败,点击刷新重新获取", Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onStart() {
					startProgressDialog();
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {

				}

			});

		} catch (Exception e) {// 捕获异常写入数据库
			// Any exception while building or sending the request is stored with its stack trace,
			// cut to the first 5000 characters.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			String exception = baos.toString();
			if (exception.length() > 5000) {
				exception = exception.substring(0, 5000);
			}
			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
		}
	}
}
