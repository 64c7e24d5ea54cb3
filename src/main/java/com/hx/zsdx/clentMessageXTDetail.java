/*
 * Shows the details of one push message, which arrives as the Serializable extra "messageInfo" and
 * must be read before initTitle and initView because both dereference it. The title is picked from
 * the message's mesClass, and the body shows its content, news title and a send time formatted
 * through TimeUtil.getDayTime.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.utils.TimeUtil;

import java.text.ParseException;

public class clentMessageXTDetail extends BaseActivity {

	private PushMessageData messageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clent_message_all_detail);
		// This cast assumes the extra is a PushMessageData; both init methods below rely on this
		// field being set first.
		messageInfo = (PushMessageData) getIntent().getSerializableExtra(
				"messageInfo");
		initTitle();
		initView();
	}

	private void initView() {
		TextView msg_content = (TextView) findViewById(R.id.msg_content);
		TextView msg_time = (TextView) findViewById(R.id.msg_time);
		TextView msg_title = (TextView) findViewById(R.id.msg_title);
		msg_content.setText(messageInfo.getMsgContent());
		msg_title.setText(messageInfo.getNewsTitle());
		try {
			// On ParseException only the stack trace is printed, so the time view keeps whatever
			// text the layout gives it while content and title are already filled.
			msg_time.setText(TimeUtil.getDayTime((messageInfo.getSendTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView titleView = (TextView) findViewById(R.id.title);
		// The title is chosen by an exact match on mesClass; any other value, null included,
		// leaves the title as laid out, since equals on the literal returns false.
		if ("xx_xt".equals(messageInfo.getMesClass())) {
			titleView.setText("系统消息");
		} else if ("xx_hd".equals(messageInfo.getMesClass())) {
			titleView.setText("活动消息");
		} else if ("new_fans".equals(messageInfo.getMesClass())) {
			titleView.setText("新粉丝");
		} else if ("friend_status".equals(messageInfo.getMesClass())) {
			titleView.setText("好友动态");
		} else if ("my_concern".equals(messageInfo.getMesClass())) {
			titleView.setText("与我相关");
		}
		// The back icon and its surrounding layout both just finish the activity.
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
}
