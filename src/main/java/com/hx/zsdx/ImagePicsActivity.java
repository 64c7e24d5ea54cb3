/*
 * Shows the device's image albums as a list and, when one is tapped, opens ImageGridActivity with
 * that album's images. AlbumHelper has to be initialised with the application context before
 * initData reads the bucket list. initView needs dataList already loaded, because the adapter is
 * built from it. When launched with "isFromFragment" set to "0", the grid is started for a result
 * and a RESULT_OK from it is passed back to this screen's caller. Otherwise the grid is started
 * plainly and this screen closes.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.zsdx.adapter.ImageBucketAdapter;
import com.hx.zsdx.utils.AlbumHelper;
import com.hx.zsdx.utils.ImageBucket;

import java.io.Serializable;
import java.util.List;

public class ImagePicsActivity extends Activity {
	
	/**
	 * Extra key under which the tapped album's image list is passed to ImageGridActivity.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<ImageBucket> dataList;
	AlbumHelper helper;
	ListView listView;
	ImageBucketAdapter adapter; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pics); 
		helper = AlbumHelper.getHelper();
		// init must run before getImagesBucketList is called in initData.
		helper.init(getApplicationContext());

		// initData runs before initView because the adapter wraps dataList; the reverse order
		// would hand the adapter a null list.
		initData();
		initView();
		initTitle();
		
	}
	
	private void initTitle(){
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		LinearLayout layout = (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right = (TextView) findViewById(R.id.righttext);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择");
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
	}

	private void initData() {
		// Loaded only here in onCreate, so albums that change while the screen is open are not
		// shown until it is recreated.
		dataList = helper.getImagesBucketList(false);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_pic);
		 adapter = new ImageBucketAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImagePicsActivity.this, ImageGridActivity.class);
		                 // The cast throws ClassCastException if the album's imageList is not
		                 // Serializable at runtime.
		                 intent.putExtra(EXTRA_IMAGE_LIST,(Serializable)dataList.get(position).imageList);
		            	  String isFromFragment=getIntent().getStringExtra("isFromFragment");
		            	  // Picker path: picNum is forwarded, defaulting to 0 when the caller did
		            	  // not set it, and request code 100 is matched in onActivityResult.
		            	  if("0".equals(isFromFragment)){
		            		  intent.putExtra("isFromFragment", "0");
		            		  intent.putExtra("picNum", getIntent().getIntExtra("picNum", 0));
		            		  startActivityForResult(intent, 100);
		            	  }else{
		            		  startActivity(intent);
		            		  // Closing here means Back from the grid returns past this list to
		            		  // the original caller.
		            		  finish();
		            	  }
			}
		});
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only a successful result from the grid started with code 100 closes this screen; a
		 // cancel keeps the album list open for another choice.
		 if (requestCode == 100 && resultCode == Activity.RESULT_OK){
			 setResult(Activity.RESULT_OK);
    		 finish();
		 }
	}

 

}
