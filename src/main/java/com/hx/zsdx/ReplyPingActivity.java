/*
 * Shows the post carried in the "postInfo" intent extra (title, poster, post time, deadline) above
 * a text box, and sends the typed reply when the title bar's right button is pressed. initData
 * runs before initLayout because every header view reads from postInfo.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.zsdx.bean.PostInfo;

/**
 * 类描述：评论
 */
public class ReplyPingActivity extends AppBaseActivity{
	private PostInfo postInfo;
	private EditText et_reply;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replyping);
		// Sets the custom title bar layout that holds the title_tv and title_seting_btn views
		// looked up in initLayout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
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
		tv_title.setText(R.string.reply);
		
		// Turns the right title button into the send button; its clicks reach reply() through
		// onClick.
		Button btn = (Button)findViewById(R.id.title_seting_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(R.drawable.btn_right);
		btn.setText(R.string.send);
		
		TextView tv_tittle = (TextView)findViewById(R.id.tv_title);
		tv_tittle.setText(postInfo.getPostTitleStr());
		
		TextView tv_sender = (TextView)findViewById(R.id.tv_poster);
		tv_sender.setText(getString(R.string.sender)+": "+postInfo.getPosterStr());
		
		TextView tv_deadTime = (TextView)findViewById(R.id.tv_deadtime);
		tv_deadTime.setText(getString(R.string.deadtime)+":"+postInfo.getDeadTime());
		
		TextView tv_postTime = (TextView)findViewById(R.id.tv_time);
		tv_postTime.setText(getString(R.string.posttime)+postInfo.getPostTimeStr());
		
		et_reply = (EditText)findViewById(R.id.et_reply);
	}

	private void reply() {
		String content = et_reply.getText().toString();
		// Empty text only shows a toast and nothing is sent; whitespace-only text is not empty and
		// passes.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.reply_content_blank, Toast.LENGTH_SHORT).show();
		} else {
			// The post id is handed on as the product id, together with the text, to replyTask.
			String productId = postInfo.getIdStr();
			replyTask(content, productId);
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
}
