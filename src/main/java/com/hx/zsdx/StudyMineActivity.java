/*
 * Shows the user's own study items in three paged lists, one per tab label resource, using one
 * RefreshListView per ViewPager page. Tab i owns lv[i], adapter[i] and sArrayLists.get(i), and
 * getData fills them through GetMineStudyOperate with request type i+1. A swipe checks the
 * matching radio button and slides the cursor line; checking a button moves the pager and loads an
 * empty tab's first page. Row taps open detail screens, and post details opened from tab 1 are
 * marked as collected.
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

import com.hx.zsdx.adapter.HotSugAdapter;
import com.hx.zsdx.adapter.WantStudyAdapter;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.task.GetMineStudyOperate;
import com.hx.zsdx.view.OnRefreshListener;
import com.hx.zsdx.view.RefreshListView;

import java.util.ArrayList;

public class StudyMineActivity extends AppBaseActivity implements OnCheckedChangeListener{
	
	private ViewPager pager;
	private int[] tabStr={R.string.study_myupload,R.string.study_mynotice,R.string.study_mywant};
	/**
	 * One third of the display width, set in initline; used both as the cursor line's width and as
	 * its step per tab.
	 */
	private int screenwidth;//屏幕宽度
	private ImageView iv_cursorline;
	private RadioButton rb_new,rb_hot,rb_all;
	
	private int pageIndex;
	private String returnUserId;
	
	/**
	 * Per-tab data lists, index-aligned with lv and adapter; each list object is shared with its
	 * adapter, so it is filled in place rather than replaced.
	 */
	private ArrayList<ArrayList<StudyInfo>> sArrayLists=new ArrayList<ArrayList<StudyInfo>>();
	private RefreshListView[] lv=new RefreshListView[3];
	private BaseAdapter[] adapter=new BaseAdapter[lv.length];
	
	private String schoolId, forumName;
	private static final int PSIZE=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_mine);
		Intent intent = getIntent();
		forumName=intent.getStringExtra("categoryID");
		returnUserId=intent.getStringExtra("uReturnId");
		// School code from the saved user info, or an empty string if none is stored; passed with
		// each request and detail screen.
		schoolId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_schoolCode","");
		initLayout();
		// Only the first tab is loaded now; the others load when first selected.
		getData(0, 1);
	}

	@Override
	protected void initLayout() {
		initline();
		//初始化布局
		pager = (ViewPager) findViewById(R.id.vp);
		pager.setAdapter(new MarketPageAdapter());
		pager.setOnPageChangeListener(new PageChangeListen());
		// Builds each tab's list view, backing list and adapter at the same index, keeping the
		// three collections aligned.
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
	}
	
	private void initListView(final int i, final ArrayList<StudyInfo> sInfos){
		// Tab 2 shows want items through WantStudyAdapter; tabs 0 and 1 share HotSugAdapter.
		if(i==2){
			adapter[i]=new WantStudyAdapter(this,sInfos);
		}else{
			adapter[i]=new HotSugAdapter(this, sInfos, returnUserId);
		}
		lv[i].setAdapter(adapter[i]);
		
		lv[i].setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳过列表头和列表尾
				if(position<=0 || position>=parent.getCount()-1){
					return;
				}
				if(pager.getCurrentItem()==2){
					Intent intent=new Intent(StudyMineActivity.this, StudyWantDetailActivity.class);
					intent.putExtra("uReturnId", returnUserId);
					intent.putExtra("categoryID", forumName);
					intent.putExtra("schoolId", schoolId);
					intent.putExtra("info", (StudyInfo)parent.getAdapter().getItem(position));
					// Opened for a result under StudyHomeActivity's request code, which
					// onActivityResult below checks.
					startActivityForResult(intent, StudyHomeActivity.WANTDETAIL);
				}else{
					Intent intent=new Intent(StudyMineActivity.this, StudyPostDetailActivity.class);
					intent.putExtra("uReturnId", returnUserId);
					intent.putExtra("categoryID", forumName);
					intent.putExtra("schoolId", schoolId);
					// Items opened from tab 1 carry the hasCollected flag; items opened from tab 0
					// do not.
					if(pager.getCurrentItem()==1){
						intent.putExtra("hasCollected", true);
					}
					intent.putExtra("info", (StudyInfo)parent.getAdapter().getItem(position));
					startActivity(intent);
				}
			}
		});
		lv[i].setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getData(pager.getCurrentItem(), 1);
			}
			
			@Override
			public void onLoadMoring() {
				// Next page is one past the pages already held, rounding up: 20 items request page
				// 3, 21 items request page 4. This local hides the pageIndex field.
				ArrayList<StudyInfo> postInfos = sArrayLists.get(pager.getCurrentItem());
				int pageIndex = 0;
				if(postInfos.size()%PSIZE==0){
					pageIndex = postInfos.size()/PSIZE;
				}else{
					pageIndex = postInfos.size()/PSIZE+1;
				}
				getData(pager.getCurrentItem(), pageIndex+1);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		// Rebinds the right button, a static shared through StudyTabActivity, each time this
		// screen resumes, so it opens the explanation page from here.
		StudyTabActivity.btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StudyMineActivity.this, IntegralNewsActivity.class);
				intent.putExtra("title", "说明");
				startActivity(intent);
			}
		});
		super.onResume();
	}
	
	private void getData(int type, int pageIndex){
		// Sends no network check of its own; the tab's list view, adapter and backing list are all
		// passed so the loader can fill and refresh that one tab. Example: tab 1 sends request
		// type "2".
		GetMineStudyOperate.getMineStudyOperate(this, lv[type], adapter[type], 
				sArrayLists.get(type), pageIndex, type+1+"", returnUserId, schoolId, mAbHttpUtil);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==StudyHomeActivity.WANTDETAIL){
			if(resultCode==RESULT_OK){
				// A RESULT_OK from the want-detail screen moves the enclosing tab host to tab
				// index 1.
				StudyTabActivity.tabHost.setCurrentTab(1);	
			}
		}
	}
	
	/**
	 * 初始化光标线条
	 */
	private void initline(){
		iv_cursorline=(ImageView)findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor(getResources().getColor(R.color.yellowdark));
		ViewGroup.LayoutParams layout = iv_cursorline.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Example: a 720-pixel display gives a 240-pixel cursor line and a 240-pixel step per tab.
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
			// Checking the button fires onCheckedChanged and then radioClick, so a swipe to an
			// empty tab also loads its first page.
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
			// Start offset uses the previous tab before currIndex is updated: from tab 2 to tab 1
			// with a 240-pixel step moves from 480 to 240 pixels, and fill-after holds the line
			// there.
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
	 * Pages are the list views themselves, added to and removed from the container by position and
	 * matched to their key by identity.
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

	protected void radioClick() {
		pager.setCurrentItem(pageIndex, true);
		// Fetches page 1 only when the selected tab has no items, so switching back to a loaded
		// tab keeps its current contents.
		if(sArrayLists.get(pageIndex).size()==0){
			getData(pageIndex, 1);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignores the unchecked side of each change; only the newly checked button sets pageIndex
		// and calls radioClick.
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
}
