/*
 * Declares two parameterless callbacks, separate from MainMarketListView's nested boolean
 * listener.
 */
package com.hx.zsdx.view;

/**
 * 加载更多
 * 
 */
public interface OnRefreshListener {
	public void onRefresh();

	public void onLoadMoring();
}
