/*
 * Shows a web page in a WebView, from the "url" extra or Constants.INTEGRALURL when that extra is
 * empty. The header shows the "title" extra, or the active_detail string when it is empty.
 * initView must run before initTitle and initLayout, because both use the views it finds.
 * initLayout stretches and configures the WebView, starts loading, and shows a cancelable progress
 * dialog. The chrome client dismisses that dialog once progress reaches 100.
 */
package com.hx.zsdx;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.view.CustomProgressDialog;

/**
 * 活动详情
 */
public class IntegralNewsActivity extends AppBaseActivity {
	private String url;
	private String title;
	private CustomProgressDialog mProgressDialog;
	private WebView webView;
	TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_detail);
		url = getIntent().getStringExtra("url");
		if(TextUtils.isEmpty(url)) {
			// Fallback used both for a missing extra and for an empty string.
			url = Constants.INTEGRALURL;
		}
		initView();
		initTitle();
		initLayout();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.wb_news);  
	}
	
	private void initTitle() {
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = this.getResources().getString(R.string.active_detail);
		}
		tv_title.setText(title);
	}

	@Override
	protected void initLayout() {
			try {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView
						.getLayoutParams();
				// The cast requires the WebView's parent to be a LinearLayout; otherwise the
				// exception is caught below and the screen closes.
				linearParams.height = LinearLayout.LayoutParams.FILL_PARENT;
				webView.setLayoutParams(linearParams);

				webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
				WebSettings webSetting = webView.getSettings();// 对WebView进行配置和管理
				webSetting.setDefaultTextEncodingName("utf-8");
				webSetting.setNeedInitialFocus(false);// 当webview调用requestFocus时为webview设置节点
           
				webSetting.setSupportZoom(true);// 设置是否支持缩放
				webSetting.setBuiltInZoomControls(true);// 设置是否显示变焦控件
				webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置布局方式

				webSetting.setDefaultFontSize(14);// 设置webView加载页面的字体大小
												 
				// 设置缓存模式
				webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
				webView.setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// The dialog is touched only at full progress and only while showing, so a
						// dialog the user already cancelled is left alone.
						if (newProgress == 100) {
							{
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}
						}
						super.onProgressChanged(view, newProgress);
					}
				});
				// Replaces the LOAD_DEFAULT set above, so pages are loaded from the network
				// without using the cache.
				webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.loadUrl(url);// 指定加载的Url。

			} catch (Exception e) {
				// Any setup failure closes the screen; the dialog below is still created and
				// shown.
				finish();
			}
			mProgressDialog = new CustomProgressDialog(this);
			// Cancelable so Back can dismiss the dialog while the page is still loading.
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
	 
	}
}
