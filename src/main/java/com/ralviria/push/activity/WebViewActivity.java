/*
 * Shows one push message in a WebView and lets the user post a reply to it. onCreate reads the
 * message fields from the launching intent's extras, then InitialData wires the buttons,
 * configures the WebView and calls LoadWeb. LoadWeb fills an asset HTML template with the escaped
 * title and time and the sanitized body. A tap on the reply button runs replayInfoTask and then
 * exectuReplayInfo, which send the text by HTTP GET. The pushInfoType value in the "userinfopush"
 * preferences picks both the image URL prefix and the login id used for replies.
 */
package com.ralviria.push.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.BaseActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.utils.AppUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class WebViewActivity extends BaseActivity {
	private WebView mwb;
	private String title, time, content, flag, newsId, sender, description,
			isreplay, receivedId;
	/**
	 * Keys for the intent extras; every one is read with getString, so callers must put String
	 * values.
	 */
	public static final String TITLE = "TITLE";
	public static final String NEWSID = "NEWSID";
	public static final String SENDER = "SENDER";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String CONTENT = "CONTENT";
	public static final String TIME = "TIME";
	public static final String ISREPLAY = "ISREPLAY";
	public static final String RECEIVEDID = "RECEIVEDID";
	private TextView mtitle;
	private Button bt_back, btn_rep;
	private LinearLayout linrep;
	private EditText medit;
	private SharedPreferences userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_detail2);
		content = getIntent().getExtras().getString(CONTENT);
		time = getIntent().getExtras().getString(TIME);
		// Any exception from decoding leaves time exactly as it arrived in the extras.
		try {
			time = URLDecoder.decode(time, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		isreplay = getIntent().getExtras().getString(ISREPLAY);
		newsId = getIntent().getExtras().getString(NEWSID);
		title = getIntent().getExtras().getString(TITLE);
		sender = getIntent().getExtras().getString(SENDER);
		description = getIntent().getExtras().getString(DESCRIPTION);
		receivedId = getIntent().getExtras().getString(RECEIVEDID);

		// Empty strings replace missing values, so TextUtils.htmlEncode(title) in LoadWeb always
		// gets a string.
		title = (title == null ? "" : title);
		sender = (sender == null ? "" : sender);
		description = (description == null ? "" : description);
		// Read again on each image rewrite and on each reply, so the latest pushInfoType and user
		// names are used.
		userInfo = getSharedPreferences("userinfopush", 0);
		InitialData();
	}

	private void InitialData() {
		linrep = (LinearLayout) findViewById(R.id.linrep);
		mtitle = (TextView) findViewById(R.id.title_tv);
		bt_back = (Button) findViewById(R.id.title_back_btn);
		medit = (EditText) findViewById(R.id.editcontent);

		btn_rep = (Button) findViewById(R.id.replay);
		btn_rep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replayInfoTask();
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The reply bar is shown only when ISREPLAY is exactly "1"; any other value hides it.
		if (isreplay.equals("1")) {
			linrep.setVisibility(LinearLayout.VISIBLE);
		} else {
			linrep.setVisibility(LinearLayout.GONE);
		}
		mtitle.setText("消息详情");
		// With flag "0", LoadWeb rewrites image URLs; nothing in this class sets it to "1".
		flag = "0";
		// A failure while configuring or loading shows the sys_error toast instead of ending the
		// activity.
		try {
			mwb = (WebView) findViewById(R.id.wb_news);
			mwb.getSettings().setDefaultTextEncodingName("utf-8");
			mwb.setSelected(true);
			mwb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSetting = mwb.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setPluginState(WebSettings.PluginState.ON);
			webSetting.setNeedInitialFocus(false);// 当WebView调用requestFocus时为webview设置节点
			webSetting.setSupportZoom(true); // 支持缩放

			mwb.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 重新布局为单一列
			webSetting.setDefaultFontSize(14);
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
			LoadWeb();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.sys_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * If the template asset cannot be read, htmlContent stays empty and the WebView gets an empty
	 * page. The content field is overwritten with the formatted, sanitized body.
	 */
	public void LoadWeb() {
		byte[] data;
		String htmlContent = "";
		try {
			InputStream in = getAssets().open("NewsDetail.html");
			data = readInputStream(in);
			htmlContent = new String(data);
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		content = AppUtil.formatContent(getApplicationContext(), content);
		// 替换图片路径
		if (!"1".equals(flag)) {
			Document doc = Jsoup.parse(content);
			Elements elements = doc.getElementsByTag("img");
			for (Element img : elements) {
				String url = img.attr("src");
				String type = userInfo.getString("pushInfoType", "1");
				Log.d("type", "================================>" + type);
				boolean absolute = url.toLowerCase().startsWith("http://")
						|| url.toLowerCase().startsWith("https://");
				// A missing pushInfoType counts as "1". The prefix is added only to a relative URL
				// that lacks it, so "a.jpg" becomes the prefix plus "a.jpg", while an http(s) URL
				// or one already holding the prefix is unchanged.
				if (type.equals("1")) {
					if (!absolute && !url.contains(UrlBase.SchoolChatImageUrl))
						url = UrlBase.SchoolChatImageUrl + url;
				} else {
					if (!absolute && !url.contains("http://203.0.113.10:8090/"))
						url = "http://203.0.113.10:8090/" + url;
				}
				Log.d("url", "=================>" + url);
				img.attr("src", url);
			}
			content = doc.html();
		}
		// Cleaning runs after the rewrite because the relaxed whitelist keeps an img src only with
		// an http or https scheme. A relative "a.jpg" would be stripped, but its prefixed absolute
		// form survives. Scripts in the body are removed even though JavaScript is enabled.
		content = Jsoup.clean(content, Whitelist.relaxed());
		// Title and time are escaped as plain text, while the cleaned content goes into the
		// template as markup.
		String titleHtml = TextUtils.htmlEncode(title);
		String timeHtml = time == null ? "" : TextUtils.htmlEncode(time);
		// String.replace swaps every occurrence of each placeholder, not just the first.
		htmlContent = htmlContent.replace("#title#", titleHtml)
				.replace("#time#", timeHtml).replace("#content#", content);
		LoadWebViewContent(mwb, htmlContent);
	}

	private void LoadWebViewContent(WebView webView, String content) {
		// The asset base URL lets relative references inside the template, such as stylesheets,
		// resolve to files bundled in the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", content,
				"text/html", "utf-8", null);
	}

	// 将输入流读取为字节数组
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// Reads in 4096-byte chunks until read returns -1. Each chunk is copied with its real
		// count b, so a short final read adds no stale bytes.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int b;
		while ((b = inStream.read(bytes)) != -1) {
			outSteam.write(bytes, 0, b);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * Every key event, Back included, is passed unchanged to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Empty input shows a prompt toast and sends nothing. Otherwise pushInfoType "1", or a missing
	 * value, replies as baiduuserName, and any other type replies as mqttuserName.
	 */
	private void replayInfoTask() {
		String content = medit.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(WebViewActivity.this, "请输入回复内容！");
		} else {
			String type = userInfo.getString("pushInfoType", "1");
			Log.d("type", "================================>" + type);
			if (type.equals("1")) {
				exectuReplayInfo(userInfo.getString("baiduuserName", ""), content);
			} else {
				exectuReplayInfo(userInfo.getString("mqttuserName", ""), content);
			}
		}
	}
	private void exectuReplayInfo(String loginId, String replyContent) {
		// request options
		String url = "";
		try {
			// The reply text is URL-encoded as UTF-8, so characters like spaces or "&" don't split
			// the query. For example, "a&b" is sent as "a%26b".
			url = PushLoginActivity.baseurl + "replyMessage.action?context="
					+ URLEncoder.encode(replyContent, "UTF-8") + "&loginId="
					+ loginId + "&newsId=" + newsId + "&recevieId=" + receivedId;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 发送请求

		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// Only a JSON body whose "result" is the string "true" counts as success. A null
				// body, a non-JSON body or any other value shows the failure toast.
				if (content != null) {
					JSONObject js;
					try {
						js = new JSONObject(content);
						String results = js.getString("result");
						if (results.equals("true")) {
							// The text is cleared only after a confirmed success, so a failed
							// reply keeps it for another attempt.
							medit.setText("");
							ToastUtil.showToast(WebViewActivity.this, "回复成功");
						} else {
							ToastUtil.showToast(WebViewActivity.this, "回复失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast(WebViewActivity.this, "回复失败");
					}
				} else {
					ToastUtil.showToast(WebViewActivity.this, "回复失败");
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
				// onStart and onFinish bracket the request, so the dialog is stopped whether the
				// reply succeeds or fails.
				startDialog();
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				ToastUtil.showToast(WebViewActivity.this, "回复失败");
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				stopDialog();
			}
		});
	}

	ProgressDialog dialog = null;
}
