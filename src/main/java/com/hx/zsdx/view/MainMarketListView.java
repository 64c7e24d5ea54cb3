/*
 * Extends ListView with pull-to-refresh and load-more, driven by its own touch events. init always
 * adds a load-more footer whose progress bar and tip start hidden. setneedRefresh optionally adds
 * a hidden refresh header and enables the pull-down branch. When the finger lifts, onTouch
 * measures vertical travel from the press, shows the matching indicator and notifies the listener.
 * The caller hides the indicators again through setLoadViewGone or setRefreshViewGone.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.zsdx.R;

public class MainMarketListView extends ListView implements
		View.OnTouchListener {

	private Context context;

	/**
	 * Y coordinate of the last ACTION_DOWN, compared with the lift position to measure travel.
	 */
	private float event_y;

	private ProgressBar footbar, headbar;
	private TextView foottip, headtip;

	/**
	 * Checked first in onTouch, so headbar is only read after setneedRefresh has assigned it.
	 */
	private boolean needRefresh = false;

	private OnRefreshListener mOnRefreshListener;

	public MainMarketListView(Context context) {
		super(context);
		init(context);
	}

	public MainMarketListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setneedRefresh() {
		needRefresh = true;
		View rView = View.inflate(context, R.layout.refresh, null);
		headbar = ((ProgressBar) rView.findViewById(R.id.headbar));
		headtip = ((TextView) rView.findViewById(R.id.headtip));
		headbar.setVisibility(View.GONE);
		headtip.setVisibility(View.GONE);
		addHeaderView(rView);
	}

	private void init(Context context) {
		this.context = context;
		this.setCacheColorHint(0);
		this.setOnTouchListener(this);
		this.setDivider(context.getResources().getDrawable(
				R.drawable.dividercolor));
		this.setFastScrollEnabled(true);

		View fView = View.inflate(context, R.layout.load_more, null);
		footbar = ((ProgressBar) fView.findViewById(R.id.footbar));
		foottip = ((TextView) fView.findViewById(R.id.foottip));

		footbar.setVisibility(View.GONE);
		foottip.setVisibility(View.GONE);

		addFooterView(fView);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void onRefresh(boolean needLoadMore) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(needLoadMore);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			event_y = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float up_y = event.getY();

			// Moving more than 40 pixels down while at the top requests a refresh with false: a
			// press at 100 and a lift at 150 gives 50. Moving more than 40 up while the last row,
			// footer included, is in view requests load-more with true: 100 to 30 gives -70. An
			// already visible indicator blocks repeat requests until it is hidden.
			if (needRefresh && up_y - event_y > 40
					&& this.getFirstVisiblePosition() <= 0
					&& headbar.getVisibility() != View.VISIBLE) {
				headbar.setVisibility(View.VISIBLE);
				headtip.setVisibility(View.VISIBLE);
				onRefresh(false);
			} else if (up_y - event_y < -40
					&& this.getLastVisiblePosition() >= this.getCount() - 1
					&& footbar.getVisibility() != View.VISIBLE) {
				footbar.setVisibility(View.VISIBLE);
				foottip.setVisibility(View.VISIBLE);
				onRefresh(true);
			}
		}
		// Returning false leaves the event to ListView, so normal scrolling still works.
		return false;
	}

	public interface OnRefreshListener {
		/**
		 * needLoadMore:是否需要加载下一页 当手指向上滑动将会为true，反之为false
		 * 
		 * @param needLoadMore
		 */
		public void onRefresh(boolean needLoadMore);
	}

	public void setLoadViewGone() {
		if (footbar != null) {
			footbar.setVisibility(View.GONE);
			foottip.setVisibility(View.GONE);
		}
	}
	
	public void setRefreshViewGone() {
		if (headbar != null) {
			headbar.setVisibility(View.GONE);
			headtip.setVisibility(View.GONE);
		}
	}
}
