/*
 * Shows the detail of a pushed message passed in as the 'messageInfo' extra and lets the user post
 * a reply. initView decides which parts are visible from the message, initDate fills in the text,
 * and sendSms posts the typed reply. On success the reply is stored in the message and shown under
 * the body as 'nickname:reply', and the input area is hidden. Other server answers either log the
 * user out or show the server's message as a toast.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.ClentPushMessageInfo;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.utils.ZDUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class clentMessageDetail extends BaseActivity{
	TextView clent_detail_title;
	TextView clent_detail_scp;
	TextView clent_detail_cont;
	TextView clent_detail_up;
	EditText clent_detail_input;
	Button clent_detail_sms;
	ClentPushMessageInfo messageInfo;
	FrameLayout clent_detail_fr_send;
	SpannableString spanString;
	String nicName;
	InputMethodManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clent_message_detail);
		messageInfo=(ClentPushMessageInfo) getIntent().getSerializableExtra("messageInfo");
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		mAbHttpUtil.setUserAgent(UrlBase.COMMONUA);
		manager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// initView must run before initDate, because initDate writes into the views that initView
		// looks up.
		initTitle();
		initView();
		initDate();
	}
	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("消息详情");
		img_back.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.pic_back));
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clentMessageDetail.this.finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clentMessageDetail.this.finish();
			}
		});
	}
	private void initView() {
		clent_detail_title=(TextView) findViewById(R.id.clent_detail_title);
		clent_detail_scp=(TextView) findViewById(R.id.clent_detail_scp);
		clent_detail_cont=(TextView) findViewById(R.id.clent_detail_cont);
		clent_detail_up=(TextView) findViewById(R.id.up_cont);
		clent_detail_input=(EditText) findViewById(R.id.input_sms);
		clent_detail_sms=(Button) findViewById(R.id.send_sms);
		clent_detail_fr_send=(FrameLayout) findViewById(R.id.fr_send);
		// The reply line is shown only when the message already holds reply text.
		if(!TextUtils.isEmpty(messageInfo.getUpdate())){
			clent_detail_up.setVisibility(View.VISIBLE);
		}else {
			clent_detail_up.setVisibility(View.GONE);
		}
		// When isReply is '1' the input panel starts hidden; otherwise it stays visible until a
		// reply succeeds.
		if ("1".equals(messageInfo.getIsReply())) {
			clent_detail_fr_send.setVisibility(View.GONE);
		} else {
			clent_detail_fr_send.setVisibility(View.VISIBLE);
		}
		LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_main);

		ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCurrentFocus() returns null when no view has focus; the catch absorbs that
				// and any other failure, so such a tap simply does nothing.
				try {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);

				} catch (Exception e) {
				}
			}
		});
		clent_detail_sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendSms();
			}
		});
	}
	private void sendSms() {
		 String smscont=clent_detail_input.getText().toString();
		 nicName = BaseApplication.getInstance().getPersonInfo().getNickName();
		 String Url;
		 // The user role, school code, phone identity and client tag are all read from
		 // BaseApplication at send time.
		 PersonalInfo personalInfo=BaseApplication.getInstance().getPersonInfo();
		 String identity =personalInfo.getmPhone();
		 String schoolCode = personalInfo.getSchoolCode();
		 String userRole = personalInfo.getUserRole();
		 String tag=BaseApplication.getInstance().getClientTag();
		Url = UrlBase.PushUrl + "/app/interface/replyMessage.action"; 
		AbRequestParams params = new AbRequestParams();
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("userType",userRole);
			jsonParams.put("msgType", "1");
			jsonParams.put("content", smscont);
			jsonParams.put("msgId", messageInfo.getMsgId());
			jsonParams.put("userName", tag);
			jsonParams.put("schoolCode", schoolCode);
			jsonParams.put("identity", identity);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("jsonStr", jsonParams.toString());
		mAbHttpUtil.post(Url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("clentjsict", content);
				try {
					JSONObject newsObject = new JSONObject(content);
					// A TSR_MSGCODE of '0000' is the only answer that keeps the reply; a TSR_MSG
					// containing the not-logged-in text logs the user out, and any other answer is
					// shown as a toast.
					if (newsObject.getString("TSR_MSGCODE").equals("0000")) {
						// Storing the reply in messageInfo keeps the in-memory message in step
						// with the text shown below.
						messageInfo.setUpdate(smscont);
						clent_detail_input.setText("");
						clent_detail_fr_send.setVisibility(View.GONE);
						// The line reads nickname, colon, reply, and the span colours the first
						// nicName.length() characters; for example, nickname 'Amy' with reply 'ok'
						// gives 'Amy:ok' with 'Amy' coloured.
						spanString = new SpannableString(ZDUtil.ToDBC(nicName)+ ":"+ ZDUtil.ToDBC(smscont));
						spanString.setSpan(new ClickableSpan() {
							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								// Fixed ARGB colour for the nickname, with the underline that a
								// ClickableSpan draws by default turned off.
								ds.setColor(0XFF517FAE);
							    ds.setUnderlineText(false);
							}
							@Override
							public void onClick(View widget) {
							}
						}, 0, nicName.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						clent_detail_up.setText(spanString);
						clent_detail_up.setVisibility(View.VISIBLE);
					}else if (newsObject.getString("TSR_MSG").contains("未登陆")) {
						BasicUtil.loginOut(clentMessageDetail.this);
					} else {
						ToastUtil.showToast(clentMessageDetail.this,
								newsObject.getString("TSR_MSG"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onStart() {
				// The progress dialog brackets the request; stopDialog is called from both
				// onFinish and onFailure.
				clentMessageDetail.this.startDialog();
			}

			@Override
			public void onFinish() {
				clentMessageDetail.this.stopDialog();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				clentMessageDetail.this.stopDialog();
			}
		});
	}
	private void initDate() {
		clent_detail_title.setText(messageInfo.getTitle());
		clent_detail_scp.setText(messageInfo.getCreatUser()+"    "+messageInfo.getTime());
		clent_detail_cont.setText("     "+messageInfo.getMsgContent());
		nicName = BaseApplication.getInstance().getPersonInfo().getNickName();
		// Built even when getUpdate() is empty, in which case initView has already hidden this
		// line.
		spanString = new SpannableString(ZDUtil.ToDBC(nicName)+ ":"+ ZDUtil.ToDBC(messageInfo.getUpdate()));
		spanString.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(0XFF517FAE);
			    ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
			}
		}, 0, nicName.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		clent_detail_up.setText(spanString);
	}
}
