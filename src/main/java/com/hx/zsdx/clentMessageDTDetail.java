/*
 * Shows one pushed activity message passed in as the 'messageInfo' extra. Its content string is
 * parsed into a MyMessage, whose author, summary and action text fill the page, and the title
 * depends on the message class. Tapping the author opens PersonInfoActivity. Tapping the action
 * text opens a school-chat detail screen for object type '1', or a local HTML post page in
 * HWebActivity for type '2'.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.zsdx.bean.MyMessage;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.TimeUtil;

import java.text.ParseException;

public class clentMessageDTDetail extends BaseActivity{
	private String msgClass;
	/** 消息头部 */
	private PushMessageData messageInfo;
	/** 取消息Body对象 */
	private MyMessage myMsg;
	/** 作者昵称 */
	private String nickName;
	/** 作者id */
	private String UserId;
	/** 操作对象id */
	private String optObjId;
	private Context mContext;
	private String content;
	/** 1:学院聊天；2：帖子*/
	private String type = "";
	private PersonalInfo mPersonalInfo;
	private SharedPreferences mUserInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clent_message_dt_detail);
		mContext = this;
		// These preferences supply the token that initView appends to the post page URL.
		mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
		// Every field below comes from this extra and its parsed content, and all of them must be
		// set before initTitle and initView read them.
		messageInfo=(PushMessageData) getIntent().getSerializableExtra("messageInfo");
		msgClass=messageInfo.getMesClass();
		String contents=messageInfo.getContent();
		myMsg=JsonParseUtil.getMyMessage(contents);
		nickName=myMsg.getUserNickName();
		UserId = myMsg.getUserId();
		optObjId = myMsg.getOptObjId();
		type = myMsg.getOptObjType();
		initTitle();
		initView();
	}
	private void initView() {
		TextView content_nickname=(TextView) findViewById(R.id.content_nickname);
		TextView content_body=(TextView) findViewById(R.id.content_body);
		TextView content_type=(TextView) findViewById(R.id.content_type);
		TextView msg_time=(TextView) findViewById(R.id.msg_time);
		TextView msg_title=(TextView) findViewById(R.id.msg_title);
		msg_title.setText(messageInfo.getNewsTitle());
		try {
			// If the send time cannot be parsed, the time view keeps its layout text.
			msg_time.setText(TimeUtil.getDayTime(messageInfo.getSendTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		content_nickname.setText(nickName);
		content_body.setText(myMsg.getBrief());
		content_type.setText(myMsg.getOptDesc());
		content_nickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,
						PersonInfoActivity.class);
				i.putExtra("personalId", UserId);
				startActivity(i);
			}
		});
		content_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An object type other than '1' or '2' makes this tap do nothing.
				if ("1".equals(type)) {
					Intent intent = new Intent(mContext,
							SchoolChatDetailActivity.class);
					intent.putExtra("schoolchatid", optObjId );
					mContext.startActivity(intent);
				} else if ("2".equals(type)) {
					// The post page is a local file under Constants.DOWNLOAD; the read id, user id
					// and nickname are URL-encoded into its query string.
					String urls = "file://" + Constants.DOWNLOAD
							   + "/baseres/newZSDX/circle/tieZiDetail.html";
					urls += "?token=" + mUserInfo.getString("token", "") + "&readId=" + Uri.encode(optObjId) + "&userid=" + Uri.encode(mPersonalInfo.getUserId()) + "&username=" + Uri.encode(mPersonalInfo.getNickName()) + "&isZSDX=2";
					Intent intent = new Intent(mContext, HWebActivity.class);
					intent.putExtra("URL", urls);
					intent.putExtra("", 1);
					mContext.startActivity(intent);
				}
			}
		});

	}
	private void initTitle(){
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView titleView = (TextView) findViewById(R.id.title);
		// A message class not listed here leaves the title view with its layout text.
		if ("xx_xt".equals(msgClass)) {
			titleView.setText("系统消息");
		} else if ("xx_hd".equals(msgClass)) {
			titleView.setText("活动消息");
		} else if ("new_fans".equals(msgClass)) {
			titleView.setText("新粉丝");
		} else if ("friend_status".equals(msgClass)) {
			titleView.setText("好友动态");
		} else if ("my_concern".equals(msgClass)) {
			titleView.setText("与我相关");
		}
		
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clentMessageDTDetail.this.finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clentMessageDTDetail.this.finish();
			}
		});
	}
}
