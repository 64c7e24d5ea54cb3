/*
 * Shows the title, poster and time of the post passed as the "postInfo" Parcelable extra, together
 * with a text box for a reply. Tapping the right-hand title-bar button sends the reply. initData
 * must run before initLayout, because initLayout reads postInfo to fill the header views. Empty
 * input is refused with a toast; otherwise the text and the post's id go to the inherited
 * replyTask.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.zsdx.bean.PostInfo;

public class ReplyMarketActivity extends AppBaseActivity {
	
	
	private EditText et_reply;
	private PostInfo postInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_market);
		initData();
		initLayout();
	}
	
	@Override
	protected void initData() {
		// The launching Intent must carry this extra, since initLayout dereferences postInfo
		// straight away.
		postInfo = getIntent().getParcelableExtra("postInfo");
	}

	@Override
	protected void initLayout() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.reply));
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//发送
		LinearLayout right_btn = (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right = (TextView) findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.btn_right);
		text_right.setText(R.string.send);
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reply();
			}
		});
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(postInfo.getPostTitleStr());
		TextView tv_poster = (TextView) findViewById(R.id.tv_poster);
		tv_poster.setText(getString(R.string.sender) + ": " + postInfo.getPosterStr());
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(postInfo.getPostTimeStr());
		et_reply = (EditText) findViewById(R.id.et_reply);
	}
	
	private void reply(){
		String replyStr = et_reply.getText().toString();
		// TextUtils.isEmpty only tests for null or zero length, so a reply made only of spaces
		// passes this check.
		if(TextUtils.isEmpty(replyStr)) {
			Toast.makeText(this, R.string.reply_content_blank, Toast.LENGTH_SHORT).show();
			return;
		}
		replyTask(replyStr, postInfo.getIdStr());
	}
}
