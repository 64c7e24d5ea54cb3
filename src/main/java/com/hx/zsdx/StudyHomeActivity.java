/*
 * Shows three paged lists of study posts, one per tab, in a ViewPager whose pages are the
 * RefreshListViews held in lv. Each tab index i owns lv[i], adapter[i] and sArrayLists.get(i), and
 * getData fills that trio for tab i by requesting type i+1 with page size PSIZE. Radio buttons and
 * pager swipes drive each other: a swipe checks the matching button and slides the cursor line,
 * and checking a button moves the pager and loads that tab's first page if its list is still
 * empty. Tapping a row opens a detail screen, and a positive result from the want-detail screen
 * switches the enclosing tab host.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.zsdx.adapter.HotSugAdapter;
import com.hx.zsdx.adapter.WantStudyAdapter;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.task.OperateHelper;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.view.OnRefreshListener;
import com.hx.zsdx.view.RefreshListView;

import java.util.ArrayList;

public class StudyHomeActivity extends AppBaseActivity implements
		OnCheckedChangeListener {

	private ViewPager pager;
	private ImageView iv_cursorline;
	/**
	 * String resource ids for the three tab labels, in tab order 0 to 2.
	 */
	private int[] tabStr={R.string.hot_suggest,R.string.materials,R.string.wantmaterials};
	/**
	 * Set in initline to one third of the display width, so it is both the cursor line's width and
	 * the distance the line moves per tab.
	 */
	private int screenwidth;//屏幕宽度
	private RadioButton rb_new,rb_hot,rb_all;
	private TextView tv_search;
	
	private String returnUserId;
	/**
	 * One data list per tab, in the same order as lv and adapter; each list object is shared with
	 * its adapter and handed to the loader, so replacing it instead of modifying it would leave
	 * the adapter showing the old list.
	 */
	private ArrayList<ArrayList<StudyInfo>> sArrayLists=new ArrayList<ArrayList<StudyInfo>>();
	private RefreshListView[] lv=new RefreshListView[3];
	private BaseAdapter[] adapter=new BaseAdapter[lv.length];
	private static final int PSIZE=10;
	
	/**
	 * Tab index chosen through the radio buttons; set just before radioClick reads it.
	 */
	private int pageIndex;
	private boolean mNetOk;//网络是否正常
	public static final int WANTDETAIL = 999;
	private String schoolId, forumName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_home);
		Intent intent = getIntent();
		forumName=intent.getStringExtra("categoryID");
		returnUserId=intent.getStringExtra("uReturnId");
		// School code from the saved user info, or an empty string if none was stored; it is sent
		// with every list request and passed to every detail screen.
		schoolId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_schoolCode","");
		initLayout();
		// Only tab 0 is loaded here; the other tabs load on first selection through radioClick.
		getData(0, 1);
	}

	@Override
	protected void initLayout() {
		initline();
		//初始化布局
		pager = (ViewPager) findViewById(R.id.vp);
		pager.setAdapter(new MarketPageAdapter());
		pager.setOnPageChangeListener(new PageChangeListen());
		// Creates each tab's list view, empty backing list and adapter together, so index i in lv,
		// sArrayLists and adapter always refers to the same tab.
		for(int i=0;i<lv.length;i++){
			lv[i]=new RefreshListView(this);
			ArrayList<StudyInfo> sInfos=new ArrayList<StudyInfo>();
			sArrayLists.add(sInfos);
			initListView(i,sInfos);
		}
		rb_new=(RadioButton)findViewById(R.id.tab_new);
		rb_new.setOnCheckedChangeListener(this);
		rb_new.setText(tabStr[0]);
		rb_hot=(RadioButton)findViewById(R.id.tab_hot);
		rb_hot.setText(tabStr[1]);
		rb_hot.setOnCheckedChangeListener(this);
		rb_all=(RadioButton)findViewById(R.id.tab_all);
		rb_all.setText(tabStr[2]);
		rb_all.setOnCheckedChangeListener(this);
		
		tv_search=(TextView)findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search();
			}
		});
		
	}
	
	private void initListView(final int i, final ArrayList<StudyInfo> sInfos){
		// Tab 2 uses WantStudyAdapter; tabs 0 and 1 use HotSugAdapter.
		if(i==2){
			adapter[i]=new WantStudyAdapter(this,sInfos);
		}else{
			adapter[i]=new HotSugAdapter(this, sInfos, returnUserId);
		}
		lv[i].setAdapter(adapter[i]);
		
		lv[i].setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Both callbacks use the pager's current page, which is the tab whose list is
				// showing.
				getData(pager.getCurrentItem(), 1);
			}
			
			@Override
			public void onLoadMoring() {
				ArrayList<StudyInfo> postInfos = sArrayLists.get(pager.getCurrentItem());
				// Counts the pages already held, rounding up, then requests the next: 10 items
				// give 1 and request page 2, 15 items give 2 and request page 3. This local hides
				// the field of the same name.
				int pageIndex = 0;
				if(postInfos.size()%PSIZE==0){
					pageIndex = postInfos.size()/PSIZE;
				}else{
					pageIndex = postInfos.size()/PSIZE+1;
				}
				getData(pager.getCurrentItem(), pageIndex+1);
			}
		});
		
		lv[i].setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳过列表头和列表尾
				if(position<=0 || position>=parent.getCount()-1){
					return;
				}
				// Tab 2 opens the want-detail screen for a result, so a confirmed action there can
				// switch tabs in onActivityResult; the other tabs open the post-detail screen
				// without one.
				if(pager.getCurrentItem()==2){
					Intent intent=new Intent(StudyHomeActivity.this, StudyWantDetailActivity.class);
					intent.putExtra("uReturnId", returnUserId);
					intent.putExtra("categoryID", forumName);
					intent.putExtra("schoolId", schoolId);
					intent.putExtra("info", (StudyInfo)parent.getAdapter().getItem(position));
					startActivityForResult(intent, WANTDETAIL);
				}else{
					Intent intent=new Intent(StudyHomeActivity.this, StudyPostDetailActivity.class);
					intent.putExtra("uReturnId", returnUserId);
					intent.putExtra("categoryID", forumName);
					intent.putExtra("schoolId", schoolId);
					intent.putExtra("info", (StudyInfo)parent.getAdapter().getItem(position));
					startActivity(intent);
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		// The right button is a static shared through StudyTabActivity, so it is rebound on every
		// resume to make it open the explanation page while this screen is shown.
		StudyTabActivity.btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StudyHomeActivity.this, IntegralNewsActivity.class);
				intent.putExtra("title", "说明");
				startActivity(intent);
			}
		});
		super.onResume();
	}
	
	private void search() {
		Intent intent=new Intent(StudyHomeActivity.this, StudySearchActivity.class);
		intent.putExtra("categoryID", forumName);
		intent.putExtra("uReturnId", returnUserId);
		intent.putExtra("schoolId", schoolId);
		startActivity(intent);
	}

	/**
	 * 获取数据
	 * @param type:标签页下标，请求类型为type+1
	 * @param pageIndex:1开始
	 */
	private void getData(int type, int pageIndex){
		// Requests go out only when the network is available; otherwise a short toast appears and
		// the lists stay unchanged. Example: type 0 sends request type "1" with page size 10.
		mNetOk = NetHelper.networkIsAvailable(this);
		if(mNetOk){
			OperateHelper.getStudyInfoList(type+1+"", "", pageIndex,PSIZE,schoolId, this, sArrayLists.get(type), lv[type], adapter[type]);
		}else
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==WANTDETAIL){
			if(resultCode==RESULT_OK){
				// A RESULT_OK from the want-detail screen switches the enclosing tab host to its
				// tab index 1.
				StudyTabActivity.tabHost.setCurrentTab(1);	
			}
		}
	}
	
	/**
	 * 初始化光标线条
	 */
	private void initline(){
		iv_cursorline=(ImageView)findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor(getResources().getColor(R.color.topgreen));
		ViewGroup.LayoutParams layout = iv_cursorline.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Example: a 1080-pixel-wide display gives a 360-pixel line, which is also the step
		// trslateAni uses.
		layout.width = width/3;
		screenwidth=width/3;
		iv_cursorline.setLayoutParams(layout);
	}

	private class PageChangeListen implements OnPageChangeListener{
		/**
		 * Tab where the cursor line currently sits; starts at 0.
		 */
		private int currIndex;

		@Override
		public void onPageSelected(int position) {
			// Checking the matching button fires onCheckedChanged, which calls radioClick, so a
			// swipe also loads a tab's data the first time it is reached.
			switch (position) {
			case 0:
				rb_new.setChecked(true);
				break;
			case 1:
				rb_hot.setChecked(true);
				break;
			case 2:
				rb_all.setChecked(true);
				break;
			default:
				break;
			}
			trslateAni(position);

		}

		private void trslateAni(int position) {
			// Slides from the old tab's offset to the new one, for example from 0 to 720 pixels
			// when going from tab 0 to tab 2 with a 360-pixel step; currIndex changes only after
			// the start offset is read, and fill-after keeps the line at the end offset.
			Animation animation = new TranslateAnimation(currIndex*screenwidth, position*screenwidth, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			iv_cursorline.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

	}
	/**
	 * The pages are the list views themselves, so each page's key object is lv[position] and
	 * isViewFromObject compares by identity.
	 */
	private class MarketPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return lv.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(lv[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(lv[position]);
			return lv[position];
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the button being unchecked also reports a change,
		// with isChecked false, and is ignored.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.tab_new:
				pageIndex=0;
				radioClick();
				break;
			case R.id.tab_hot:
				pageIndex=1;
				radioClick();
				break;
			case R.id.tab_all:
				pageIndex=2;
				radioClick();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Moves the pager to pageIndex with animation and fetches page 1 only when that tab holds no
	 * items yet, so returning to a loaded tab does not refetch.
	 */
	protected void radioClick() {
		pager.setCurrentItem(pageIndex, true);
		if(sArrayLists.get(pageIndex).size()==0){
			getData(pageIndex, 1);
		}
	}
	
}
