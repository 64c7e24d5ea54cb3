/*
 * Shows one news item in a WebView. Its title, info line and HTML body come in as intent extras,
 * are merged into the NewsDetail.html asset template and are loaded straight away. onCreate reads
 * the school code, then InitialData wires the back buttons and the WebView and calls LoadWeb;
 * BindControls hooks the share button to showShare, and doAddReadTimes asks the server to count
 * the view. The count the server returns is kept in newReadCount and is broadcast with the news id
 * when the user goes back, if it differs from the count passed in. onActivityResult can reload the
 * body from the server through loadContent.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.HXCookie;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.UrlBase;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 新闻详情页面
 */
public class NewsDetailActivity extends BaseActivity {
	private LinearLayout btn_back = null;
	private ImageView img_back = null;
	private LinearLayout right_btn = null;
	private TextView txt_title;
	private String imageUrl="";
	
	/**
	 * readCount is the count handed in by the caller; newReadCount stays null until the read-count
	 * request succeeds, and the back handlers broadcast only when it is set and differs from
	 * readCount.
	 */
	private String readCount = null;
	private String newReadCount = null;
	public  HXCookie hxCookie ;

	private String newsId;
	private String content;
	private String title;
	private String newsInfo;
	private String schoolCode;
	private String id;
	private String type;
	/**
	 * flag is only ever set to "0" (in InitialData), so the image-tag branches in LoadWeb and
	 * loadContent run on every call.
	 */
	private String flag;
	WebView webView;
	ProgressBar body_progressBar;
	private SharedPreferences userinfo_sp;
	public static final String TITLE = "TITLE";
	public static final String NEWSINFO = "NEWSINFO";
	public static final String CONTENT = "CONTENT";
	public static final String IMAGEURL = "IMAGEURL";
	public static final String ID = "ID";
	
	@SuppressLint("ParserError") 
	Resources res;
	// 屏幕常亮
	 @Override
     protected void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);  
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       setContentView(R.layout.news_detail);
       res = getResources();

   	// The school code is only used by the reload in onActivityResult; it is empty if it was never
   	// saved.
   	userinfo_sp = getSharedPreferences("userinfo", MODE_PRIVATE);
	schoolCode = userinfo_sp.getString("user_schoolCode", "");

       // Order matters: InitialData must run before BindControls, which needs the views it finds.
       InitialData();
		BindControls();
		doAddReadTimes();//增加阅读次数
	}

	private void InitialData() {
		Bundle bd = getIntent().getExtras();
		
		// getExtras() must return a bundle, so the caller has to start this screen with extras;
		// every value read here may still be null if its key is absent.
		newsId = bd.getString(ID);
		content = bd.getString(CONTENT);
		title = bd.getString(TITLE);
		newsInfo = bd.getString(NEWSINFO);
		imageUrl = bd.getString(IMAGEURL);
		readCount = bd.getString("readCount");
		flag = "0";

		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		img_back = (ImageView) findViewById(R.id.img_back);
		TextView title =(TextView)findViewById(R.id.title);
		title.setText( getResources().getString(R.string.news_detials_title));
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The broadcast lets the list update its shown count without reloading, e.g.
				// passed "12" and server reply "13" sends id plus "13"; if the request has not
				// finished (null) or the count is unchanged, the page just closes.
				if(newReadCount != null){
					if( !readCount.equals(newReadCount)){	
						Intent intent = new Intent();
						intent.putExtra("id", newsId);
						intent.putExtra("readCount", newReadCount);
						intent.setAction("com.hx.zsdx.upxinwen");			
						sendBroadcast(intent);	
					}
				}
				finish();
			}
		});
		// Same logic as btn_back, so the arrow image and its surrounding area behave identically.
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(newReadCount != null){
					if( !readCount.equals(newReadCount)){	
						Intent intent = new Intent();
						intent.putExtra("id", newsId);
						intent.putExtra("readCount", newReadCount);
						intent.setAction("com.hx.zsdx.upxinwen");			
						sendBroadcast(intent);	
					}
				}
				finish();
			}
		});

		 // 分享
		right_btn= (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right =(TextView)findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.share);
		
		
		// Any exception while setting up the WebView or building the page shows the sys_error
		// toast and leaves the page blank.
		try {

			webView = (WebView) findViewById(R.id.webview_content);
			
			webView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码
			webView.setSelected(true);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSetting = webView.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setPluginState(WebSettings.PluginState.ON);
			webSetting.setNeedInitialFocus(false);
			webSetting.setSupportZoom(true);
			// SINGLE_COLUMN reflows text to the screen width, so zoomed articles don't need
			// sideways scrolling.
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSetting.setDefaultFontSize(14);
			// 设置缓存模式
			webSetting.setCacheMode( WebSettings.LOAD_DEFAULT );
			
			body_progressBar = (ProgressBar) findViewById(R.id.body_progressBar);

			// LoadWeb must stay after webView is assigned above, because it writes into that view.
			LoadWeb();
		} catch (Exception e) {
		 Toast.makeText(getApplicationContext(), R.string.sys_error,
					Toast.LENGTH_SHORT).show();
		}
		
	}

	private void BindControls() {

		
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});

	}
	/**
	 * Builds a one-key share dialog whose link is the web news page keyed by newsId, with the
	 * current title field as both title and text.
	 */
	private void showShare() {
		// 分享框
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setImagePath(null);
		oks.setTitle(title);
		oks.setText(title);

		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		oks.setTitleUrl("http://203.0.113.1:18001/otherapk/news/news.html?key="+newsId);

		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://203.0.113.1:18001/otherapk/news/news.html?key="+newsId);

		// An empty or null imageUrl is replaced by a fixed app-icon URL, and the field itself is
		// overwritten, so later shares from this screen reuse that icon.
		if(imageUrl!=null && !imageUrl.equals("")){
			oks.setImageUrl(imageUrl);
		}else {
			imageUrl = "http://www.campus-app.example/portal/ic_launcher3.png";
			oks.setImageUrl(imageUrl);
		}

		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(this.getString(R.string.app_name));

		// Silent mode with dialog mode shares without the editing screen once a platform is
		// picked.
		oks.setSilent(true);//快速共享(无此UI)
		oks.setShareFromQQAuthSupport(false);
		oks.setDialogMode();
		BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		getResources().getString(R.string.app_name);
		
		oks.setInstallUrl("http://www.mob.com");

        oks.setExecuteUrl("kakaoTalkTest://starActivity");

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(
					Platform platform,
					cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
				// For Sina Weibo only, the text becomes the title followed by the same news link,
				// replacing the plain title set above.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(title+"详情请见：http://203.0.113.1:18001/otherapk/news/news.html?key="+newsId);
				}
			}
		});
		
		oks.show(this);
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {

		// 如果返回成功
		if (requestCode == 1 && resultCode == Activity.RESULT_OK
				&& resultCode == Activity.RESULT_OK) {
			try {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String isReply = bundle.getString("isReply");
				            if (!BasicUtil.isStringNull(isReply)) {
				            	String urlString = UrlBase.CloudUrl
				            			+ "/findNewsDetail.action?schoolCode="+ schoolCode
				            			+"&newsId="+ newsId;
				            			
				            	mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

				            		// 获取数据成功会调用这里
				            		@Override
				            		public void onSuccess(int statusCode, String content) {
				            			// Network availability is checked after the reply arrives;
				            			// if it reports no network, a toast is shown instead of
				            			// rendering.
				            			if(!HttpUtils.networkIsAvailable(getApplicationContext()))							
				            			{
				            				Toast.makeText(getApplicationContext(), R.string.sys_network_error,
				            						Toast.LENGTH_SHORT).show();
				            			}
				            			else
				            			{
				            		    	if(content!=null)
				            					 loadContent(content);
				            			}
				            		}

				            		@Override
				            		public void onFailure(int statusCode, String content, Throwable error) {
				            		}

				            		// The progress bar is shown for the request and hidden in
				            		// onFinish, which runs on success and failure alike.
				            		@Override
				            		public void onStart() {
				            			// 开始执行前
				            			body_progressBar.setVisibility(View.VISIBLE);
				            		}

				            		@Override
				            		public void onFinish() {
				            			// 完成后调用，失败，成功，都要调用
				                   	 	body_progressBar.setVisibility(View.GONE);
				            		}

				            	});
				            	
				            }
				}
			} catch (Exception e) { 
	     	Toast.makeText(this, R.string.sys_error, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * 加载新闻内容详细报道
	 */
	private void loadContent(String dataString) {
		// Renders a server reply the same way LoadWeb renders intent data, but also takes the
		// title, publisher and date from the JSON and rewrites image sources to absolute URLs.
		if (dataString != null) {
			try {
				JSONObject jsonObject = new JSONObject(dataString);
				String htmlValue="", publiushuser = "",pubiushdate = "";
				// getString throws JSONException when a key is missing; that lands in the outer
				// catch, which shows the sys_error toast and leaves the old page shown.
				String htmlcontext=jsonObject.getString("content");
				try 
				{
					// 在asset文件夹下存放要读取的的文件
					InputStream in = getAssets().open("NewsDetail.html");
					byte[] temp = HttpUtils.readInputStream(in);
					htmlValue = new String(temp);
				} catch (Exception e) {
					Log.e("error", e.toString());
				}
				if (BasicUtil.isStringNull(jsonObject.getString("publishUser"))) {
					publiushuser = "";
				} else {
					publiushuser = jsonObject.getString("publishUser");
				}
				if (BasicUtil.isStringNull(jsonObject.getString("publishDate"))) {
					pubiushdate = "";
				} else {
					pubiushdate = jsonObject.getString("publishDate");
				}
				if (BasicUtil.isStringNull(jsonObject.getString("title"))) {
					title = "";
				} else {
					// The title field is overwritten, so a later share uses the server's title.
					title = jsonObject.getString("title");
				}
				// This local newsInfo shadows the field, so the info line from the intent is left
				// unchanged.
				String newsInfo = "发布时间：" + pubiushdate+"     "+publiushuser;
				Log.d("newsInfo", "========================>"+newsInfo);
				
				htmlcontext=BasicUtil.formatContent(getApplicationContext(),htmlcontext);
				
				System.out
				.println("content-------------------->"+htmlcontext);
               
				Log.i("content",
						"content-------------------->" + htmlcontext);
				
				if(!"1".equals(flag))
				{
				    Document doc = Jsoup.parse(htmlcontext);
		        	Elements elements = doc.getElementsByTag("img");
			    	for (Element e : elements) {
	        			String url = e.attr("src");
	        			// The first six characters of src are dropped before the host prefix is
	        			// added, e.g. "../../a.jpg" becomes "a.jpg"; a src shorter than six
	        			// characters throws and ends in the outer catch.
	        			url = url.substring(6);

	        			String longUrl = "http://news.university.example/newzs/"+ url;
	        			System.out
	        					.println("url: ----------------->"+ url);
	        			System.out
	        				.println("url2: ----------------->"+ longUrl);
	        			
	        			e.attr("src", longUrl);
			    	}
				    htmlcontext = doc.html();
				}
				
				System.out
				.println("content-------------------->"+htmlcontext);
                
				Log.i("content",
						"content-------------------->222222" + htmlcontext);
				// Cleaning happens after the rewrite, so the absolute http URLs are kept by the
				// relaxed whitelist; title and info are HTML-encoded, while the body goes in as
				// cleaned markup.
				htmlcontext = Jsoup.clean(htmlcontext, Whitelist.relaxed());
				htmlValue = htmlValue.replace("#title#", TextUtils.htmlEncode(title))
						.replace("#time#", TextUtils.htmlEncode(newsInfo))
						.replace("#content#", htmlcontext);
				
				Log.i("content",
						"content-------------------->333333" + htmlValue);
				
				LoadWebViewContent(webView, htmlValue);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.sys_error,
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * Builds the page from the intent's title, newsInfo and content, substituting #title#, #time#
	 * and #content# in the asset template.
	 */
	public void LoadWeb() {
		String htmlValue="";
		try 
		{
			// 在asset文件夹下存放要读取的的文件
			InputStream in = getAssets().open("NewsDetail.html");
			byte[] temp = HttpUtils.readInputStream(in);
			htmlValue = new String(temp);
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		
		content = BasicUtil.formatContent(getApplicationContext(),content);
		
		if(!"1".equals(flag))
		{
		    Document doc = Jsoup.parse(content);
        	Elements elements = doc.getElementsByTag("img");		
	    	for (Element e : elements) {
    			String url = e.attr("src");
    			e.attr("src", url);
	    	}
		    content = doc.html();
		}
		
		// The relaxed whitelist keeps ordinary text, table and image markup and drops scripts and
		// anything else it doesn't list.
		String bodyHtml = Jsoup.clean(content, Whitelist.relaxed());
		// Null title or newsInfo becomes "" before encoding, so a missing extra leaves that slot
		// empty.
		htmlValue = htmlValue.replace("#title#", TextUtils.htmlEncode(title == null ? "" : title))
				.replace("#time#", TextUtils.htmlEncode(newsInfo == null ? "" : newsInfo))
				.replace("#content#", bodyHtml);
		
		LoadWebViewContent(webView, htmlValue);

	}
	private void LoadWebViewContent(WebView webView, String data) {
		// The asset folder as base URL lets relative references in the template resolve against
		// the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html",
				"utf-8", null);
	}

	/**
	 *  增加浏览次数
	 */
	
	public void doAddReadTimes() {
		// Without a saved token, an empty one is sent. The count in the reply goes back to the
		// list when the page is left.
		String Url = UrlBase.CloudUrl+"/operaNewsDetail.action?token="+userinfo_sp.getString("token", "")+"&newsId="+newsId;
		
		// The request is asynchronous; newReadCount is set only when the reply parses and has a
		// readCount key, otherwise it stays null and going back sends no broadcast.
		mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("clentjsict", content);
				try {
					newReadCount = new JSONObject(content).getString("readCount");
				} catch (JSONException e) {
					e.printStackTrace();
				}
							
			}
			// 开始执行前
			@Override
			public void onStart() {

			}
			// 完成后调用，失败，成功，都要调用
			@Override
			public void onFinish() {

			}
			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
