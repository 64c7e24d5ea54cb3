/*
 * Shows a six-page class sign-in screen, one swipeable page per weekday from Monday to Saturday.
 * Each page is the window of an embedded TeaPagerActivity hosted through a LocalActivityManager.
 * Six radio buttons and the ViewPager mirror each other: checking a button scrolls the pager, and
 * selecting a page checks the matching button and slides a cursor line one sixth of the screen
 * wide under it. The starting page comes from the "currentWeek" extra of the launching intent. The
 * "userinfo" preferences supply school code and account, and they receive a "currentWeek" value
 * before each embedded page starts.
 */
package com.hx.zsdx;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TeaInsertActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private RadioButton weekday1;
	private RadioButton weekday2;
	private RadioButton weekday3;
	private RadioButton weekday4;
	private RadioButton weekday5;
	private RadioButton weekday6;
	private ViewPager viewPager;
	private List<View> listViews;
	/**
	 * Width in pixels of one tab slot, a sixth of the display width, used as the step of the
	 * cursor animation.
	 */
	private int screenwidth;
	LocalActivityManager manager = null;
	private SharedPreferences userinfo_sp;
	private String weeks;
	private String schoolCode;
	private String userAccount;
	private ImageView iv_cursorline;
	/**
	 * Slot index the cursor line currently sits at; trslateAni animates from here and then updates
	 * it.
	 */
	private int currIndex;
	private TextView mtitle;
	private Button bt_back;
	/**
	 * Page to show; set from the launch extra in init and from the checked radio button in
	 * onCheckedChanged.
	 */
	private int pageIndex=0;
	DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teainsertcourse);
		listViews = new ArrayList<View>();
		manager = new LocalActivityManager(this, true);
		// The manager gets the saved state before init starts any embedded page through it.
		manager.dispatchCreate(savedInstanceState);
		userinfo_sp = getSharedPreferences("userinfo", 0);
		schoolCode = userinfo_sp.getString("user_schoolCode", "");
		userAccount = userinfo_sp.getString("username", "");
		// init runs after the preferences are opened because it writes currentWeek into them.
		init();
	}

	// The embedded day pages follow this screen's lifecycle, so they are paused and destroyed with it.
	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

	private View getView(String id, Intent intent) {
		// Starts the embedded activity under the given id and returns its window's root view as a
		// pager page; ids A to F keep the six pages apart.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	private void initTitle(){
		LinearLayout btn_back=(LinearLayout)findViewById(R.id.btn_back);
		ImageView img_back=(ImageView)findViewById(R.id.img_back);
		LinearLayout right=(LinearLayout)findViewById(R.id.rightbtn);
		TextView righttext=(TextView)findViewById(R.id.righttext);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("课堂签到");
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        TeaInsertActivity.this.finish();
			}
		});
		
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        TeaInsertActivity.this.finish();
			}
		});
		
	}

	private void init() {
		initline();
		initTitle();
		viewPager = (ViewPager) findViewById(R.id.insertview);
		Intent intentMon = new Intent(TeaInsertActivity.this,
				TeaPagerActivity.class);
		// Each day is written and committed just before its page starts, so the preference holds
		// that day while that page is created; after the sixth page it is left at 六.
		userinfo_sp.edit().putString("currentWeek", "一").commit();
		View viewMon = getView("A", intentMon);
		listViews.add(viewMon);
		Intent intentTues = new Intent(TeaInsertActivity.this,
				TeaPagerActivity.class);
		userinfo_sp.edit().putString("currentWeek", "二").commit();
		View viewTues = getView("B", intentTues);
		listViews.add(viewTues);
		Intent intentWed = new Intent(TeaInsertActivity.this,
				TeaPagerActivity.class);
		userinfo_sp.edit().putString("currentWeek", "三").commit();
		View viewWed = getView("C", intentWed);
		listViews.add(viewWed);
		Intent intentThur = new Intent(TeaInsertActivity.this,
				TeaPagerActivity.class);
		userinfo_sp.edit().putString("currentWeek", "四").commit();
		View viewThur = getView("D", intentThur);
		listViews.add(viewThur);
		Intent intentFri = new Intent(TeaInsertActivity.this,
				TeaPagerActivity.class);
		userinfo_sp.edit().putString("currentWeek", "五").commit();
		View viewFri = getView("E", intentFri);
		listViews.add(viewFri);
		Intent intentSat = new Intent(TeaInsertActivity.this,
				TeaPagerActivity.class);
		userinfo_sp.edit().putString("currentWeek", "六").commit();
		View viewSat = getView("F", intentSat);
		listViews.add(viewSat);

		weekday1 = (RadioButton) findViewById(R.id.weekdays1);
		weekday2 = (RadioButton) findViewById(R.id.weekdays2);
		weekday3 = (RadioButton) findViewById(R.id.weekdays3);
		weekday4 = (RadioButton) findViewById(R.id.weekdays4);
		weekday5 = (RadioButton) findViewById(R.id.weekdays5);
		weekday6 = (RadioButton) findViewById(R.id.weekdays6);

		// Listeners are attached before the launch extra is applied, so the setChecked calls below
		// also move the pager through onCheckedChanged.
		weekday1.setOnCheckedChangeListener(this);
		weekday2.setOnCheckedChangeListener(this);
		weekday3.setOnCheckedChangeListener(this);
		weekday4.setOnCheckedChangeListener(this);
		weekday5.setOnCheckedChangeListener(this);
		weekday6.setOnCheckedChangeListener(this);
		

		// The adapter is set before any button is checked, since checking one calls
		// setCurrentItem.
		viewPager.setAdapter(new MarketPageAdapter(listViews));


		String currentWeek = getIntent().getExtras().getString("currentWeek");
		
		// Sunday (日) falls back to the Monday page, and a value matching no day leaves pageIndex
		// at 0 with no button checked; for example 三 gives pageIndex 2 and checks the third
		// button.
		if(currentWeek!=null){
			if (currentWeek.equals("一") || currentWeek.equals("日")) {
				pageIndex = 0;
				weekday1.setChecked(true);
			} else if (currentWeek.equals("二")) {
				pageIndex = 1;
				weekday2.setChecked(true);
			} else if (currentWeek.equals("三")) {
				pageIndex = 2;
				weekday3.setChecked(true);
			} else if (currentWeek.equals("四")) {
				pageIndex = 3;
				weekday4.setChecked(true);
			} else if (currentWeek.equals("五")) {
				pageIndex = 4;
				weekday5.setChecked(true);
			} else if (currentWeek.equals("六")) {
				pageIndex = 5;
				weekday6.setChecked(true);
			}
			// currIndex is set to the target first, so the animation covers zero distance and only
			// parks the cursor at the slot through fill-after; with a 1080 px screen and page 2
			// that is 360 px.
			currIndex = pageIndex;
			trslateAni(pageIndex);
		}
		// This runs even without the extra, which shows page 0.
		viewPager.setCurrentItem(pageIndex, true);
		// The page listener is added last, so the initial positioning above does not reach
		// onPageSelected.
		viewPager.setOnPageChangeListener(new PageChangeListener());

	}
	
	private void initline() {
		iv_cursorline = (ImageView) findViewById(R.id.cursor_line);
		iv_cursorline.setBackgroundColor(getResources().getColor(R.color.linecolor)); // 光标色调
		ViewGroup.LayoutParams layout = iv_cursorline.getLayoutParams();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// On a 1080 px wide display each slot and the cursor are 180 px wide.
		layout.width = screenW / 6; // 设定光标宽度
		screenwidth = screenW / 6;
		iv_cursorline.setLayoutParams(layout);
	}
	
	private void trslateAni(int position) {
		// Offsets are slot index times slot width; moving from slot 1 to 4 at 180 px animates from
		// 180 to 720 px.
		Animation animation = new TranslateAnimation(screenwidth * currIndex, screenwidth * position, 0, 0);
		currIndex = position;
		// Fill-after keeps the cursor at the end offset, because the view's layout position itself
		// never changes.
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_cursorline.startAnimation(animation);
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Only the newly checked button is handled; a button being unchecked reports false and is
		// ignored.
		if (arg1) {
			switch (arg0.getId()) {
			case R.id.weekdays1:
				pageIndex = 0;
				radioClick();
				break;
			case R.id.weekdays2:
				pageIndex = 1;
				radioClick();
				break;
			case R.id.weekdays3:
				pageIndex = 2;
				radioClick();
				break;
			case R.id.weekdays4:
				pageIndex = 3;
				radioClick();
				break;
			case R.id.weekdays5:
				pageIndex = 4;
				radioClick();
				break;
			case R.id.weekdays6:
				pageIndex = 5;
				radioClick();
				break;
			}
		}
	}
	
	protected void radioClick() {
		viewPager.setCurrentItem(pageIndex, true);// true 平滑滚动
	}
	
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the buttons in step with swipes; checking a button also calls
			// onCheckedChanged, which requests the page already shown.
			switch (position) {
			case 0:
				weekday1.setChecked(true);
				break;
			case 1:
				weekday2.setChecked(true);
				break;
			case 2:
				weekday3.setChecked(true);
				break;
			case 3:
				weekday4.setChecked(true);
				break;
			case 4:
				weekday5.setChecked(true);
				break;
			case 5:
				weekday6.setChecked(true);
				break;
			}

			// The cursor follows every selected page, whether it was reached by swipe or by
			// button.
			trslateAni(position);

		}

	}

	private class MarketPageAdapter extends PagerAdapter {

		/**
		 * The same list the activity holds; pages are built once in init and never recreated.
		 */
		List<View> views;

		public MarketPageAdapter(List<View> list) {
			views = list;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in the list and is added back when the page
			// comes into range again.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

}
