/*
 * Lists the device's image albums in a grid and opens the chosen album's images in
 * ImageGridActivity. AlbumHelper is initialised with the application context before initData asks
 * it for the bucket list, so onCreate's order matters. Picking an album passes its imageList under
 * EXTRA_IMAGE_LIST and closes this screen.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.zsdx.adapter.ImageBucketAdapter;
import com.hx.zsdx.utils.AlbumHelper;
import com.hx.zsdx.utils.ImageBucket;

import java.io.Serializable;
import java.util.List;

public class ImagePicActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageBucket> dataList;
	AlbumHelper helper;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initData();
		initView();
		initTitle();
	}
	private void initTitle() {
		LinearLayout btn_back=(LinearLayout)findViewById(R.id.btn_back);
		ImageView img_back=(ImageView)findViewById(R.id.img_back);
		LinearLayout btnRight = (LinearLayout) findViewById(R.id.rightbtn);
		TextView tv=(TextView)findViewById(R.id.righttext);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initData() {
		dataList = helper.getImagesBucketList(false);
	}
	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(ImagePicActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ImagePicActivity.this, ImageGridActivity.class);
				// The cast to Serializable is needed for putExtra, and the list must actually be
				// serializable at runtime.
				intent.putExtra(ImagePicActivity.EXTRA_IMAGE_LIST,(Serializable)(dataList.get(position).imageList));
				startActivity(intent);
				// Finishing means Back from the image grid skips this album list.
				ImagePicActivity.this.finish();
			}
		});
	}
}
