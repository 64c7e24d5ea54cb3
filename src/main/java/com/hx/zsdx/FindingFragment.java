package com.hx.zsdx;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.view.CustomProgressDialog;

import io.dcloud.common.util.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FindingFragment extends BaseFragment {


    private  static final String TAG = FindingFragment.class.getSimpleName();
    private WebView wv;
    private CustomProgressDialog mProgressDialog = null;
    private WebSettings webSettings;
    /**
     * Bound to the looper of the thread that constructs the fragment; Local.location posts to it
     * because bridge methods are called on a WebView background thread.
     */
    private Handler mHandler = new Handler();
    public LocationClient mLocationClient;
    public GeofenceClient mGeofenceClient;
    public MyLocationListener mMyLocationListener;
    /**
     * The first setviewhide call only sets this flag; later calls act on the bottom bar.
     */
    private boolean mInitComplete;
    private String mSchoolCode;
    private SharedPreferences mUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mUserInfo = getActivity().getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        
        mSchoolCode = mUserInfo.getString("user_schoolCode", "");//学校代码
        PersonalInfo mPersonalInfo = BaseApplication.getInstance()
				.getPersonInfo();
        String urls = "file://" + Constants.DOWNLOAD + "/baseres/newZSDX/find" +
                "/find.html";
        /**
         * token读本地存储,userid和用户名取当前用户信息
         */
        urls = urls + "?token=" + Uri.encode(mUserInfo.getString("token", "")) + "&userid=" + mPersonalInfo.getUserId() + "&username=" + Uri.encode(mPersonalInfo.getNickName()) + "&isZSDX=1";
        View view = inflater.inflate(R.layout.activity_finding, container, false);
        wv = (WebView) view.findViewById(R.id.wv_finding);

        if (Build.VERSION.SDK_INT >= 21) {
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);// 开启DOM storage API 功能
        // 开启Application Cache功能
        webSettings.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = ReflectUtils.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // The method is looked up by reflection; if lookup or the call fails, the trace is printed
        // and the setting stays at its default. When set, scripts in the local page may reach
        // resources from any origin.
        if (Build.VERSION.SDK_INT >= 16) {
            Class<?> clazz = wv.getSettings().getClass();
            Method method = null;
            try {
                method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method != null) {
                try {
                    method.invoke(wv.getSettings(), true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        // 暴露Java方法给HTML
        wv.addJavascriptInterface(new Share(),"sharein");// 分享
        wv.addJavascriptInterface(new toPersonInfo(), "personinfo");//进入个人信息
        wv.addJavascriptInterface(new setView(), "setView");//设置View隐藏或显示
        wv.addJavascriptInterface(new Local(), "Local");
        wv.setWebViewClient(new MyWebViewClient());
        wv.setOnKeyListener(new View.OnKeyListener() {
            // WebView监听返回键点击事件
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event is handled, so one press triggers at most one back step or
                // exit.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // WebView可以返回
                    if (wv.canGoBack()) {
                        wv.goBack();
                        return true;
                    } else {
                        MainActivity.getInstance().exitApp();
                        return false;
                    }
                }
                return false;
            }
        });
        wv.loadUrl(urls);
        return view;
    }

    @Override
    public void onDestroy() {
        // The client exists only if the page has requested a location at least once.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * An empty title falls back to a default title and an empty img to a default icon; newsId
     * serves as both the title link and the shared URL.
     */
    private void showShare(String title, String img, final String newsId) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题，为空时使用默认标题
        if (title.equals("")) {
            oks.setTitle("掌上大学");
        } else {
            oks.setTitle(title);
        }
        // 分享文本
        oks.setText(" ");
        oks.setTitleUrl(newsId);
        oks.setUrl(newsId);
        Log.i("分享内容", newsId);
        if (img.equals("")) {
            oks.setImageUrl("http://www.campus-share.example/share/ic_launcher3.png");
        } else {
            oks.setImageUrl(img);
        }
        oks.setSite(getString(R.string.app_name));

        oks.setSilent(true);

        oks.setShareFromQQAuthSupport(false);
        oks.setDialogMode();// 分享以对话框形式显示

        BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        getResources().getString(R.string.app_name);

        oks.setInstallUrl("http://www.mob.com");
        oks.setExecuteUrl("kakaoTalkTest://starActivity");

        // Title and link joined with no separator, used as the text for the two platforms adjusted
        // below.
        final String shareText = title + newsId;
        Log.e("分享内容", shareText);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 改写二个分享的内容
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(shareText);
                }
                // For short messages the image is removed and only the joined text is sent.
                if (ShortMessage.NAME.equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setText(shareText);
                }
            }
        });
        // 启动分享GUI
        oks.show(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Any earlier client is unregistered and stopped first, so repeated location requests never
     * leave an old listener attached.
     */
    private void InitLocation() {
        // 定位初始化
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getActivity());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        int span = 1000;
        // Fixes would repeat every 1000 ms, but the listener stops the client after the first
        // result.
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
        mLocationClient.setLocOption(option);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String type = "定位";
            // Formatted as latitude, a pipe, then longitude, e.g. "23.1|113.3".
            String locationInfo = location.getLatitude() + "|" + location.getLongitude();

            Log.e("locationInfo", locationInfo);

            // Both values are wrapped in single quotes and passed to the page's
            // invokedByJava(type, info) function.
            wv.loadUrl(
                    "javascript:invokedByJava('" + type + "','" + locationInfo +
                            "')");
            mLocationClient.stop();

        }
    }

    /**
     * 定位接口
     */
    public final class Local {
        @JavascriptInterface
        public void location() {
            // Posted to mHandler so the client is created and started on the handler's thread
            // rather than the bridge thread.
            mHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                InitLocation();
                                mLocationClient.start();
                            }
                        }
            );
        }
    }

    /**
     * 接口 : 显示或隐藏底部选择栏
     */
    public class setView {
        @JavascriptInterface
        public void setviewhide(final String isHide) {
            // The first call is consumed as an initialisation signal and changes nothing on
            // screen.
            if (mInitComplete) {
                getActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                // "1" shows the bar and "0" hides it; any other value is ignored.
                                if ("1".equals(isHide)) {
                                    mainActivity.showSelectionBar();
                                } else if ("0".equals(isHide)) {
                                    mainActivity.hideSelectionBar();
                                }
                            }
                        }
                );
            } else {
                mInitComplete = true;
            }
        }
    }

    /**
     * 进入个人信息页
     */
    public class toPersonInfo {
        @JavascriptInterface
        public void info(String userId) {
            Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
            // The page's user ID is passed under the "personalId" key.
            intent.putExtra("personalId", userId);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 新闻分享处理
     */
    public class Share {
        @JavascriptInterface
        public void info(String title, String img, String newsId) {
            // Called on the bridge thread; showShare is invoked directly without posting to the UI
            // thread.
            showShare(title, img, newsId);
        }
    }



    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("file://")) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // When no app can handle the URL, the error is logged and navigation is still
                // consumed.
                Log.e(TAG, "no activity for url", e);
            }
            return true;// true表示此事件在此处被处理
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 自定义加载进度条
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(getActivity(), "正在努力加载，请稍后...") {
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        // Back pressed while the dialog is showing stops loading and finishes the
                        // host activity.
                        if (keyCode == KeyEvent.KEYCODE_BACK && wv != null) {// 监听按下back键
                            wv.stopLoading();
                            getActivity().finish();
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                };
            }
            mProgressDialog.show();

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Safe to dereference because onPageStarted always creates the dialog first.
            mProgressDialog.dismiss();// 进度条取消
            super.onPageFinished(view, url);
        }
    }


}
