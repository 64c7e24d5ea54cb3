/*
 * Shows a post's header with fields for a comment and a phone number, validates both, and sends
 * them with the user id in a GET request built from Constants.URL_PING. The reply is put into
 * mHashMap, keyed true for success and false for a server-reported failure, before the UI reacts.
 * Success shows the points toast, sets RESULT_OK and closes the screen; a failure toasts the
 * server message; no usable reply shows a timeout toast.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.NetHelper;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类描述：评论
 */
public class ReplyPingPeopleActivity extends AppBaseActivity{
	private PostInfo postInfo;
	private EditText et_reply;
	private EditText et_phone;
	/**
	 * Holds at most one entry per request: true mapped to the server's "result", or false mapped
	 * to its "msg". Null or empty means nothing usable came back.
	 */
	private HashMap<Boolean, String> mHashMap = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_ping_people);
		initData();
		initLayout();
	}

	@Override
	protected void initData() {
		postInfo = getIntent().getParcelableExtra("postInfo");
	}

	@Override
	protected void initLayout() {
		TextView tv_title = (TextView)findViewById(R.id.title_tv);
		tv_title.setText(R.string.pingto);
		
		Button btn = (Button)findViewById(R.id.title_seting_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(R.drawable.btn_right);
		btn.setText(R.string.send);
		
		TextView tv_tittle = (TextView)findViewById(R.id.tv_title);
		tv_tittle.setText(postInfo.getPostTitleStr());
		
		TextView tv_sender = (TextView)findViewById(R.id.tv_poster);
		tv_sender.setText(getString(R.string.sender)+": "+postInfo.getPosterStr());
		
		TextView tv_postTime = (TextView)findViewById(R.id.tv_time);
		tv_postTime.setText(getString(R.string.posttime)+postInfo.getPostTimeStr());
		
		TextView tv_deadTime = (TextView)findViewById(R.id.tv_deadtime);
		tv_deadTime.setText(getString(R.string.deadtime)+":"+postInfo.getDeadTime());
		
		et_reply = (EditText)findViewById(R.id.et_reply);
		et_phone = (EditText)findViewById(R.id.et_phone);
	}

	private void reply() {
		String content = et_reply.getText().toString();
		String phone = et_phone.getText().toString();
		// Checks run in order (content, then phone presence, then phone length), and the first
		// failure stops with its toast. A five-character phone such as "12345" is rejected; six or
		// more characters pass with no digit check.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.reply_content_blank,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.phone_blank,
					Toast.LENGTH_SHORT).show();
		} else if (phone.length() < 6) {
			Toast.makeText(this, R.string.numerror,
					Toast.LENGTH_SHORT).show();
		} else {
			replyPost(Constants.URL_PING, postInfo.getIdStr(), content, phone,
					mReturnUserId);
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
	
	private void replyPost(final String act, String id, String noteDesc,
			String phone, final String userId) {

		// Network availability is checked again right before sending and stored in the shared
		// mNetOk flag.
		mNetOk = NetHelper.networkIsAvailable(ReplyPingPeopleActivity.this);
		if (!mNetOk) {
			Toast.makeText(ReplyPingPeopleActivity.this,
					R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		} else {

			// Resets the shared points value before each send.
			Constants.integralScore = 0;
			try {
				// Each value is URL-encoded as UTF-8 before it replaces its placeholder, so
				// spaces, symbols and non-ASCII text in the comment stay intact in the query
				// string.
				String url = act.replace("{productId}",
						URLEncoder.encode(id, "UTF-8"));
				url = url.replace("{noteDesc}",
						URLEncoder.encode(noteDesc, "UTF-8"));
				url = url
						.replace("{userId}", URLEncoder.encode(userId, "UTF-8"));
				url = url.replace("{phone}", URLEncoder.encode(phone, "UTF-8"));
				mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						mHashMap = null;
						// A response no longer than RETURN_LEN leaves mHashMap null, which leads
						// to the timeout toast.
						if (content.length() > RETURN_LEN) {
							mHashMap = new HashMap<Boolean, String>();
							// A JSON error here leaves the new map empty, which also ends in the
							// timeout toast.
							try {
								JSONObject jsonObject = new JSONObject(content);
								// Success is decided by the raw text containing "S000" anywhere,
								// not by a parsed field.
								if (content.contains("S000")) {
									mHashMap.put(true,
											jsonObject.getString("result"));
								} else {
									mHashMap.put(false,
											jsonObject.getString("msg"));
								}
							} catch (Exception e) {
							}
						}
						if (mHashMap == null || mHashMap.entrySet().size() == 0) {
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(ReplyPingPeopleActivity.this,
									R.string.tips_timeout, 0).show();
						} else if (mHashMap.containsKey(true)) {

							createIntegralToast();
							Intent intent = new Intent();
							// RESULT_OK tells the starting activity that the comment was accepted.
							setResult(RESULT_OK, intent);
							finish();

						} else if (mHashMap.containsKey(false)) {
							Toast.makeText(ReplyPingPeopleActivity.this,
									mHashMap.get(false), 0).show();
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
			} catch (Exception e) {
			}

		}
	}
}
