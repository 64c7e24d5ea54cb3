/*
 * Shows the thank-you screen opened after a successful report. It hides the back controls and
 * shows a right-side "完成" button, and both that text and its container close the screen.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 举报成功页面
 */
public class ReportSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_success);
		initTitle();
	}
	
	/**
	 * 顶部的标题栏
	 */
	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		LinearLayout ri_htbtn = (LinearLayout) findViewById(R.id.rightbtn);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView rt_text = (TextView) findViewById(R.id.righttext);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("感谢举报");
		// Back controls are hidden so the right-side button is the visible way out.
		ri_htbtn.setVisibility(View.VISIBLE);
		img_back.setVisibility(View.GONE);
		btn_back.setVisibility(View.GONE);
		rt_text.setText("完成");
		rt_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The container gets the same listener as the text, so a tap anywhere on the button area
		// closes the page.
		ri_htbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
