/*
 * Shows a study post's title, poster, time and avatar, and sends a typed reply through a GET
 * request built from Constants.URL_COMMENT. reply checks the text, executeReplyTask checks the
 * network, and commentPost encodes the values, sends them and reads the JSON result. A "SUCCESS"
 * result stores the returned points in Constants.integralScore, sets RESULT_OK and closes the
 * screen. Other results and exceptions show a send-error toast and are written through
 * ErrorInfoUtil.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.task.GetFileTask;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.NetHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 类描述：回复
 */
public class ReplyStudyActivity extends AppBaseActivity{
	private StudyInfo postInfo;
	private EditText et_reply;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_study);
		initData();
		initLayout();
	}
	
	@Override
	protected void initData() {
		postInfo = this.getIntent().getParcelableExtra("postInfo");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void initLayout() {
		TextView tv_title = (TextView)findViewById(R.id.title_tv);
		tv_title.setText(R.string.title_reply);
		
		Button btn = (Button)findViewById(R.id.title_seting_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(R.drawable.bg_btb);
		btn.setText(R.string.send);
		
		TextView tv_tittle = (TextView)findViewById(R.id.tv_title);
		tv_tittle.setText(postInfo.getPostTitleStr());
		
		TextView tv_sender = (TextView)findViewById(R.id.tv_poster);
		tv_sender.setText(postInfo.getPosterStr());
		
		TextView tv_postTime = (TextView)findViewById(R.id.tv_time);
		tv_postTime.setText(postInfo.getPostTimeStr());
		
		et_reply = (EditText)findViewById(R.id.et_reply);
		
		ImageView head = (ImageView)findViewById(R.id.head);
		// The default face is shown first and also passed to GetFileTask, so the head view has a
		// picture before any avatar loads.
		Bitmap def = BitmapFactory.decodeResource(getResources(), R.drawable.face_default);
		head.setImageBitmap(def);
		// The avatar is downloaded in the background only when the post has a non-empty avatar
		// URL.
		if (!TextUtils.isEmpty(postInfo.getAvatarStr())) {
			GetFileTask getFileTask = new GetFileTask(this, head, def, 90, 90, false);
			getFileTask.execute(postInfo.getAvatarStr());
		}
	}

	private void reply() {
		String content = et_reply.getText().toString();
		// Empty text only shows a toast; no network check or request follows.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.reply_content_blank, Toast.LENGTH_SHORT).show();
		} else {
			executeReplyTask(content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_seting_btn:
			reply();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 描述：发送回复任务.
	 */
	private void executeReplyTask(String content) {
		// Network availability is checked again at send time and saved to the shared mNetOk flag.
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			commentPost(Constants.URL_COMMENT, postInfo.getIdStr(), content, mReturnUserId);
		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void commentPost(final String act,String id, String content, String uReturnId) {
		// Reset before sending, so only a "SUCCESS" reply sets a nonzero score and any other
		// outcome leaves it at 0.
		Constants.integralScore = 0;
		try {
			String url = act
					.replace("{productId}", URLEncoder.encode(id, "UTF-8"));
			url = url.replace("{content}",
					URLEncoder.encode(content, "UTF-8"));
			url = url.replace("{userId}",
					URLEncoder.encode(uReturnId, "UTF-8"));

			// Prints the full request URL, including the encoded reply text, to standard output.
			System.out.println("urlExtra---------------------->" + url);
			mAbHttpUtil.get(url,
					new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							// A response no longer than RETURN_LEN is ignored: no toast and no
							// result, and the screen stays open after onFinish closes the dialog.
							if (content.length() > RETURN_LEN) {
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String result = jsonObject
											.getString("result");
									// The comparison ignores case, so "success" is accepted as
									// well.
									if ("SUCCESS".equalsIgnoreCase(result)) {
										// optInt yields 0 when the response has no integralScore
										// field.
										Constants.integralScore = jsonObject
												.optInt("integralScore");
										Intent intent = new Intent();
										setResult(RESULT_OK, intent);
										finish();
									} else {
										// A non-success result is logged with a fixed description
										// and error code, both URL-encoded as UTF-8.
										ErrorInfoUtil
												.InsertErrorInfo(
														URLEncoder
																.encode("接口请求错误",
																		"utf-8"),
														URLEncoder
																.encode("XY00205接口信息错误",
																		"utf-8"));
										Toast.makeText(
												ReplyStudyActivity.this,
												R.string.tips_senderror,
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {

									// Captures the full stack trace as text so it can be stored
									// with the error record.
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									e.printStackTrace(new PrintStream(baos));
									String exception = baos.toString();
									Toast.makeText(
											ReplyStudyActivity.this,
											R.string.tips_senderror,
											Toast.LENGTH_SHORT).show();
									// Caps the stored trace at 5000 characters, so a
									// 7000-character trace keeps only its first 5000.
									if (exception.length() > 5000) {
										exception = exception.substring(0,
												5000);
									}

									ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
									
								}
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
							// A transport failure only shows the send-error toast and writes no
							// error record.
							Toast.makeText(ReplyStudyActivity.this,
									R.string.tips_senderror,
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			// An encoding failure while building the URL is logged the same way but shows no
			// toast, and no request is sent.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			String exception = baos.toString();
			if (exception.length() > 5000) {
				exception = exception.substring(0,
						5000);
			}

			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
		}
	}
}
