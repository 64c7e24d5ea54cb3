/*
 * Shows a WebView page under a title bar: it loads the URL extra, shows the TITLE extra, and when
 * there is no title and the type is 1, shows the page's own title. The back button and back key
 * both step back through page history first. Only then do they leave the screen, opening
 * LoginActivity first when isAdver is set.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页界面：加载 extra "URL"（http(s) 或 file://），标题取 "TITLE"。
 * 空键 "" 的 int：1 为正常网页（无 TITLE 时用网页标题），0 为看电影与广告页，2 为外链；
 * isAdver 为 "1" 时（启动广告）返回进入登录界面。
 */
public class HWebActivity extends BaseActivity {

    private WebView webView;
    private TextView tv_title;
    private boolean isAdver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_detail);
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        // Read under the empty-string key with default 1; in this class it only matters whether it
        // equals 1.
        final int type = intent.getIntExtra("", 1);
        isAdver = "1".equals(intent.getStringExtra("isAdver"));
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(title == null ? "" : title);
        // Captured by the chrome client below, so it stays fixed for the life of this screen.
        final boolean pageTitle = TextUtils.isEmpty(title) && type == 1;
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        webView = (WebView) findViewById(R.id.wb_news);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        // With a WebViewClient set, links load inside this WebView and build the history that
        // back() walks.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                if (pageTitle) {
                    tv_title.setText(t);
                }
            }
        });
        webView.loadUrl(intent.getStringExtra("URL"));
    }

    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Once history is exhausted, an ad screen hands over to LoginActivity before finishing;
        // any other screen just finishes.
        if (isAdver) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so back() alone decides between going back a page
        // and leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
