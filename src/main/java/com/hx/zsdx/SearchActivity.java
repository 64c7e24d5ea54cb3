/*
 * Asks for a product name and hands it back to the calling screen. The confirm button returns the
 * search text under "productName" with RESULT_OK and finishes. Either back control finishes
 * without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 商品搜索
 */
public class SearchActivity extends AppBaseActivity {
	private Button button;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initLayout();
	}

	@Override
	protected void initLayout() {
		LinearLayout btn_back =(LinearLayout)findViewById(R.id.btn_back);
		ImageView img_back =(ImageView)findViewById(R.id.img_back);
		TextView title =(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.post_search));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		LinearLayout right_btn =(LinearLayout)findViewById(R.id.rightbtn);
		TextView text_right =(TextView)findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.btn_right);
		text_right.setText(R.string.postproduct_Ok);
		//确认
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// et_search is assigned later in initLayout, but this runs only on a click after
				// layout setup, so it is set by then. Empty text is still returned.
				String productName = et_search.getText().toString();
				
				Intent intent = new Intent();
				intent.putExtra("productName", productName);
				SearchActivity.this.setResult(Activity.RESULT_OK, intent);
				SearchActivity.this.finish();
			}
		});
		
		et_search = (EditText)findViewById(R.id.et_search);
				
	}
	
}
