package com.hx.zsdx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hx.zsdx.adapter.ImageScaleAdapter;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.view.ImageScaleViewPager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageScaleActivity extends BaseActivity {

	private ImageScaleViewPager viewPager;
	private TextView indicator;
	ArrayList<String> list;
	private ImageScaleAdapter adapter;
	private ImageButton mButton;
	private Bitmap mBitmap;
	private String mName;
	String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_scale);
		viewPager = (ImageScaleViewPager) findViewById(R.id.viewPager);
		mButton = (ImageButton) findViewById(R.id.image_button);
		indicator = (TextView) findViewById(R.id.indicator);
		// May be null when the extra is missing; the adapter is still built from it below.
		list = getIntent().getStringArrayListExtra("picUrlSize");
		int currentItem = getIntent().getIntExtra("currentItem", 0);
		
		// Only the first entry decides the button's visibility, so a list mixing local and remote
		// images follows whichever comes first.
		if(list != null && list.size() > 0){
			String temUrl = list.get(0);
			if(!TextUtils.isEmpty(temUrl) && temUrl.contains("file://")){
				mButton.setVisibility(View.GONE);
			} 
		} 

		adapter = new ImageScaleAdapter(this, list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentItem);
		// Indicator values are 1-based: index 0 of 5 images passes 1 and 5 to the
		// viewpager_indicator format.
		CharSequence text = getString(R.string.viewpager_indicator, currentItem + 1, viewPager.getAdapter().getCount());
		indicator.setText(text);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
				indicator.setText(text);

				// Lets the adapter reset the view at the newly selected position each time the
				// page changes.
				adapter.PhotoViewReset(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * 保存图片
	 * @param v
	 */
	public void imageClick(View v) {
	
		// The URL and file name are captured here on the main thread and passed to SaveImageTask
		// as parameters.
		filePath = list.get(viewPager.getCurrentItem());		
		// Both values come from the current page, so the saved file matches what is on screen.
		mName = list.get(viewPager.getCurrentItem());
		// The name keeps its leading slash: ".../pics/a.jpg" gives "/a.jpg".
		mName =	mName.substring(mName.lastIndexOf("/"));
		
		ToastUtil.showToast(this, "图片将保存至/ZSDX_IMG");
		SaveImageTask saveImage = new SaveImageTask();
		// Argument order must match doInBackground, which reads the URL from params[0] and the
		// name from params[1].
		saveImage.execute(filePath, mName);
	}

	class SaveImageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Starts as failure; any exception lands in the empty catch and leaves this value
			// unchanged.
			String reslut = "失败";			
			try {
				String filePath = params[0];
				String name = params[1];
				InputStream in = getImageStream(filePath);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						in.close();
					}
				}
				// Saves only when decoding produced a bitmap and external storage is mounted;
				// either check failing yields "失败".
				if (bitmap != null
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					ImageUtils.saveBitmap(name, bitmap, Environment
							.getExternalStorageDirectory().getPath() + "/ZSDX_IMG");
					
					Log.e("imagesave", Environment
							.getExternalStorageDirectory().getPath() + "/ZSDX_IMG");				
					
					// 刷新相册文件夹
					ImageScaleActivity.this.sendBroadcast(new Intent(
				            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				            Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()+ "/ZSDX_IMG"))));
					
					// onPostExecute compares against exactly this string, so both must be changed
					// together.
					reslut = "成功";
				} else {
					Log.e("imagesave", "保存失败");	
					reslut = "失败";
				}
			} catch (Exception e) {
				
			}

			return reslut;
		}

		@Override
		protected void onPostExecute(String result){
			// Any result other than "成功" shows the failure toast.
			if(result.equals("成功")){					
				ToastUtil.showToast(getApplicationContext(), "图片保存成功");	
			}else{
				ToastUtil.showToast(getApplicationContext(), "图片保存失败");
			}
		}
	}

	/**
	 * 通过网络读取文件流
	 */
	public InputStream getImageStream(String path) throws Exception {
		// Connect timeout is 5 seconds; no read timeout is set, so a stalled download can block
		// the task.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// Only HTTP 200 yields a stream, which the caller must close; every other status returns
		// null.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}

}
