/*
 * Shows two pull-to-refresh message lists in a ViewPager, with two radio tabs and a sliding
 * underline kept in step with the selected page. onCreate builds the views and sends one POST per
 * list type: '1' fills page 0 and '2' fills page 1. Swiping sets the tab and mType, and checking a
 * tab moves the pager. A pull refresh on either list re-requests whatever type mType holds. Each
 * response refills its list in place, and every request ends both lists' refresh indicators.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.adapter.MessageClentAdapter;
import com.hx.zsdx.bean.ClentMessageInfo;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.RefreshListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class clentMessageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private ImageView iv_cursorline;			//移动条
	private RadioButton rb_news;
	private RadioButton rb_notf;
	ViewPager pager;
	/**
	 * Half the screen width in pixels, set in initline; it is both the cursor line's width and the
	 * distance it slides per page.
	 */
	private int screenwidth;					//移动条的宽度
	int pageIndex = 0;
	ArrayList<Fragment> fragmentList;
	MyPagerAdapter myPagerAdapter;
	/**
	 * Built once in initView and reused by MyPagerAdapter; index 0 shows mClentNotifiInfos and
	 * index 1 shows mClentMessageInfos.
	 */
	RefreshListView[] LViews=new RefreshListView[2];	//列表
	ArrayList<ClentMessageInfo> mClentNotifiInfos;		//通知
	ArrayList<ClentMessageInfo> mClentMessageInfos;		//消息
	MessageClentAdapter[] messageClentAdapters=new MessageClentAdapter[2];
	AbHttpUtil mAbHttpUtil = null;
	/**
	 * Type requested by a pull refresh: '1' while page 0 is selected and '2' for page 1, kept in
	 * step by onPageSelected and onCheckedChanged.
	 */
	String mType="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clent_message);
		initTitle();
		// initView must run before the requests below, because their callbacks write to the lists,
		// adapters and list views it creates.
		initView();
		getMessageInfo("1");
		getMessageInfo("2");
		
	}
	/**
	 * Wraps adapter i in a new RefreshListView, so both adapters must already exist before
	 * initView runs this loop; pulling either list reloads the type in mType, which matches the
	 * visible page.
	 */
	private void createListView(int i) {
		LViews[i]=new RefreshListView(getApplicationContext());
		LViews[i].setAdapter(messageClentAdapters[i]);
		LViews[i].setHeadRefreshShow(true);
		LViews[i].setOnUpdataStateListener(new RefreshListView.OnUpdataStateListener() {
			
			@Override
			public void onUpdataState() {
				getMessageInfo(mType);
			}
			
			@Override
			public void onLoadMoreState() {
				
			}
		});
	}
	private void initView() {
		initline();
		mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
		mAbHttpUtil.setTimeout(2000);
		mClentNotifiInfos=new ArrayList<ClentMessageInfo>();
		mClentMessageInfos=new ArrayList<ClentMessageInfo>();
		// Each adapter is handed the list object that getMessageInfo later clears and refills, so
		// these two fields must keep the same instances.
		messageClentAdapters[0]=new MessageClentAdapter(this, mClentNotifiInfos);
		messageClentAdapters[1]=new MessageClentAdapter(this, mClentMessageInfos);
		for (int i = 0; i < LViews.length; i++) {
			createListView(i);
		}
		pager = (ViewPager) findViewById(R.id.vp);
		myPagerAdapter = new MyPagerAdapter();
		pager.setAdapter(myPagerAdapter);
		// Page changes feed back into the tabs, mType and the cursor line through
		// PageChangeListen.
		pager.setOnPageChangeListener(new PageChangeListen());
		rb_news = (RadioButton) findViewById(R.id.tab_new);
		rb_news.setOnCheckedChangeListener(this);
		rb_notf = (RadioButton) findViewById(R.id.tab_notf);
		rb_notf.setOnCheckedChangeListener(this);
	}
	class PageChangeListen implements ViewPager.OnPageChangeListener {
		/**
		 * Page the cursor line currently sits on; the next slide starts from it.
		 */
		private int currIndex;
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// When the change started from a tab click, this button is already checked, so
				// CompoundButton does not notify onCheckedChanged again and the two listeners do
				// not loop.
				rb_news.setChecked(true);
				mType="1";
				break;
			case 1:
				rb_notf.setChecked(true);
				mType="2";
				break;
			}
			trslateAni(position);
		}
		private void trslateAni(int position) {
			// Slides from the old page's offset to the new one: with screenwidth 540, going from
			// page 0 to page 1 moves the line from x 0 to x 540, and setFillAfter keeps it there
			// once the 300 ms run ends.
			Animation animation = new TranslateAnimation(screenwidth
					* currIndex, screenwidth * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			iv_cursorline.startAnimation(animation);
		}
	}
	private void initline() {
		iv_cursorline = (ImageView) findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor((getResources()
				.getColor(R.color.main_color)));
		ViewGroup.LayoutParams layout = iv_cursorline
				.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The line covers one of the two tabs; for example, a 1080-pixel-wide screen gives 540.
		layout.width = width / 2;
		screenwidth = width / 2;
		iv_cursorline.setLayoutParams(layout);
	}
	/**
	 * Serves the two prebuilt list views rather than fragments: destroyItem detaches a view and
	 * instantiateItem reattaches the same instance, so each list and its adapter survive paging.
	 */
	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return LViews.length;
		}
		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return v == obj;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(LViews[position]);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(LViews[position]);
			return LViews[position];
		}
	}
	public void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("消息通知");
		img_back.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.pic_back));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clentMessageActivity.this.finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clentMessageActivity.this.finish();
			}
		});
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other button also calls this listener; only the newly checked button
		// moves the pager.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.tab_new:
				pageIndex = 0;
				mType="1";
				pager.setCurrentItem(pageIndex, true);
				myPagerAdapter.notifyDataSetChanged();
				break;
			case R.id.tab_notf:
				pageIndex = 1;
				mType="2";
				pager.setCurrentItem(pageIndex, true);
				myPagerAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	/**
	 * 获取消息列表
	 * @param type :1 通知;2 消息
	 */
	public void  getMessageInfo(String type){
		String Url;
		// With no network, no request is sent and the refresh indicators are ended here.
		if (HttpUtils.networkIsAvailable( getApplicationContext())) {
			Url = "http://10.77.0.63/mmplat/app/interface/findMsgList.action"; 
			// The request carries one form field, jsonStr, which holds the JSON object built
			// below.
			AbRequestParams params = new AbRequestParams();
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("userType", "S");
				jsonParams.put("msgType", type);
				jsonParams.put("schoolCode", "NYDX");
				jsonParams.put("identity", "000000000000000000");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("jsonStr", jsonParams.toString());
			// The listener captures type, so the two requests sent from onCreate each route their
			// results to their own list even though they share one AbHttpUtil.
			mAbHttpUtil.post(Url, params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("clentjsict", content);
					ArrayList<ClentMessageInfo> mClentMessages=(ArrayList<ClentMessageInfo>) JsonParseUtil.getClentMessageInfos(content);
					// A null or empty parse result leaves the current list and its view unchanged.
					if (mClentMessages!=null&&mClentMessages.size()>0) {
						// Flips the server order before display; for example, items A, B, C arrive
						// and are shown as C, B, A.
						Collections.reverse(mClentMessages);
						if (type.equals("1")) {
							// Clearing and refilling keeps the list object that
							// messageClentAdapters[0] was built with.
							mClentNotifiInfos.clear();
							mClentNotifiInfos.addAll(mClentMessages);
							messageClentAdapters[0].notifyDataSetChanged();
							LViews[0].refreshState();
						}else {
							mClentMessageInfos.clear();
							mClentMessageInfos.addAll(mClentMessages);
							messageClentAdapters[1].notifyDataSetChanged();
							LViews[1].refreshState();
						}
					}
				}
				@Override
				public void onStart() {

				}
				@Override
				public void onFinish() {
					// Ends both lists' refresh indicators, whichever type was requested, because
					// this callback does not track which list started the refresh.
					LViews[0].refreshState();
					LViews[1].refreshState();
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {

				}
			});
		} else {
			LViews[0].refreshState();
			LViews[1].refreshState();
		}
	}
}
