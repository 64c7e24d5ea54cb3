/*
 * Shows the images of one album in a grid for multi-selection and passes the chosen paths on. The
 * image list comes from the intent, and ImageGridAdapter keeps the selection in its map. The
 * adapter reports the count through TextCallback to update the confirm button and gets mHandler
 * for the limit warning. On confirm, selected paths are appended to Bimp_2.drr up to nine entries.
 * Depending on the isFromFragment extra, the activity then returns RESULT_OK or starts
 * PublishedActivity with the list.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.zsdx.adapter.ImageGridAdapter;
import com.hx.zsdx.utils.AlbumHelper;
import com.hx.zsdx.utils.Bimp;
import com.hx.zsdx.utils.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ImageGridActivity extends BaseActivity {
	/**
	 * The key under which ImagePicActivity puts the chosen album's image list.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	Bimp Bimp_2;
	List<ImageItem> dataList;
	AlbumHelper helper;
	GridView gridView;
	ImageGridAdapter adapter;
	Button bt;
	/**
	 * "0" means the caller expects a result, and the selection limit then comes from the picNum
	 * extra.
	 */
	String isFromFragment;
	

	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		LinearLayout btnRight = (LinearLayout) findViewById(R.id.rightbtn);
		TextView tv = (TextView) findViewById(R.id.righttext);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		if(Bimp_2==null){
			Bimp_2 = new Bimp();
		}else{
			Bimp_2.drr = (List<String>) getIntent().getSerializableExtra("Bimpdrr");
			Bimp_2.max = getIntent().getIntExtra("Bimpmax", 0);
			Bimp_2.act_bool = getIntent().getBooleanExtra("Bimpact_bool", true);
		}
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		initView();

		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the adapter's selected paths, in the map's iteration order.
				ArrayList<String> list = new ArrayList<String>();
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				for (int i = 0; i < list.size(); i++) {
					// The cap of 9 is checked per item, e.g. with 7 paths already in drr and 4
					// selected, only the first 2 are added.
					if (Bimp_2.drr.size() < 9) {
						Bimp_2.drr.add(list.get(i));
					}
				}
				// When act_bool is false, nothing is returned or started and the screen simply
				// closes.
				if (Bimp_2.act_bool) {
					if("0".equals(isFromFragment)){
						setResult(Activity.RESULT_OK);
					}else{
						Intent intent=new Intent(ImageGridActivity.this,PublishedActivity.class);
						intent.putExtra("Bimpmax", Bimp_2.max);
						intent.putExtra("Bimpact_bool", Bimp_2.act_bool);
						intent.putExtra("Bimpdrr", (Serializable)Bimp_2.drr);
						startActivity(intent);
						// Cleared after starting PublishedActivity, so later confirms on this
						// instance start nothing.
						Bimp_2.act_bool = false;
					}
				}
				finish();
			}

		});
		initTitle();
	}

	/**
	 * The adapter is given this handler; what = 0 shows the nine-image limit toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		int picNum;
		isFromFragment = this.getIntent().getStringExtra("isFromFragment");
		// Defaults to 0 when the extra is absent; other launch modes allow 9.
		if("0".equals(isFromFragment)){
			picNum = this.getIntent().getIntExtra("picNum", 0);
		}else{
			picNum = 9;
		}
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler,picNum);
		gridView.setAdapter(adapter);
		// Pauses image loading while the grid scrolls and while it flings.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				bt.setText("确定" + "(" + count + ")");
				bt.setBackgroundResource(R.drawable.exit_pop_confirm_selector);
				bt.setEnabled(true);
				// A count of 0 restores the plain label and disables confirming an empty
				// selection.
				if (count == 0) {
					bt.setText("确定");
					bt.setBackgroundResource(R.drawable.exit_pop_cancel_selector);
					bt.setEnabled(false);

				}
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Redraws the grid after a tap so any change to the selection shows.
				adapter.notifyDataSetChanged();

			}
		});

	}
}
