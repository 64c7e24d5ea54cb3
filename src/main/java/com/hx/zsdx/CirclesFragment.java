/*
 * Hosts a WebView that loads the bundled circle.html page with the user's token, id and nickname
 * in its query string, and exposes Java objects that the page's JavaScript calls to take a photo,
 * pick album images, share, open a profile or toggle the main selection bar. Camera and album
 * results come back through onActivityResult and are pushed into the page by calling its
 * invokedByJava function. MyWebViewClient keeps file pages under the baseres folder inside the
 * WebView and hands every other URL to the system. It also shows a loading dialog while a page
 * loads. cameraFile is saved in the instance state so the camera result can still be found if the
 * fragment is recreated.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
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

import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.utils.Bimp;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.FileUtils;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.view.CustomProgressDialog;

import io.dcloud.common.util.ReflectUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CirclesFragment extends BaseFragment {
    private static final String TAG = CirclesFragment.class.getSimpleName();

    /**
     * Folder where camera shots are written; useCamera creates it first and gives up with a toast
     * if that fails.
     */
    public static String FILE_SAVEDIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/cshtml/iamges";

    /**
     * Starts false; the first setviewhide call from the page only sets it to true, and only later
     * calls show or hide the selection bar.
     */
    private boolean mInitComplete;// 是否加载完成

    private CustomProgressDialog mProgressDialog = null;

    private WebSettings webSettings;

    private WebView wv;
    private SharedPreferences mUserInfo = null;
    private SharedPreferences mSchoolApp = null;
    private String mSchoolCode = null;
    private String pathStr;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public final int ID_ADDIMG = 100;
    public final int ID_CAMERA = 101;
    public final int ID_ADDFILE = 102;
    /**
     * Bare file name of the pending camera shot inside FILE_SAVEDIR; it is kept across recreation
     * so the result handler can build the photo path.
     */
    private String cameraFile;
    final boolean isKitKat = Build.VERSION.SDK_INT >= 19;

    public CirclesFragment() {
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores the pending camera file name when the fragment is rebuilt while the camera app
        // was in front.
        if (savedInstanceState != null) {
            cameraFile = savedInstanceState.getString("cameraFile");
        }
        mUserInfo = getActivity().getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        mSchoolCode = mUserInfo.getString("user_schoolCode", "");
        PersonalInfo mPersonalInfo = BaseApplication.getInstance()
                .getPersonInfo();

        // Each query value is passed through Uri.encode so characters such as & or = in a token or
        // nickname cannot split the query into extra parameters.
        String urls = "file://" + Constants.DOWNLOAD
                + "/baseres/newZSDX/circle/circle.html";
        urls = urls + "?token=" + Uri.encode(mUserInfo.getString("token", "")) + "&userid="
                + Uri.encode(mPersonalInfo.getUserId()) + "&username="
                + Uri.encode(mPersonalInfo.getNickName()) + "&isZSDX=1";
        Log.e("urls", urls);
        View view = inflater.inflate(R.layout.activity_circles, container,
                false);
        wv = (WebView) view.findViewById(R.id.wv_circles);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // 设置Web视图

        webSettings = wv.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小为8M
        String appCachePath = ReflectUtils.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // setAllowUniversalAccessFromFileURLs is looked up by reflection and exists from API 16;
        // if lookup or invocation fails the stack trace is printed and loading goes on without it.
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
        // The second argument of each call is the global name the page's JavaScript uses to reach
        // that object.
        wv.addJavascriptInterface(new SnapPhoto(), "snapphoto");
        wv.addJavascriptInterface(new ChoosePhoto(), "chosephoto");
        wv.addJavascriptInterface(new Share(), "sharein");
        wv.addJavascriptInterface(new toPersonInfo(), "personinfo");
        wv.addJavascriptInterface(new setView(), "setView");
        wv.setWebViewClient(new MyWebViewClient());

        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view1, int i, KeyEvent keyEvent) {

                // Only the key-up of Back is handled: it steps back in the WebView history, and at
                // the first page it asks MainActivity to exit; other keys fall through as
                // unhandled.
                if ((i == KeyEvent.KEYCODE_BACK)
                        && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    if (wv.canGoBack()) {
                        wv.goBack();// 返回上一页面
                        return true;
                    } else {
                        MainActivity.getInstance().exitApp();
                    }
                }
                return false;
            }
        });
        wv.loadUrl(urls);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFile", cameraFile);
    }

    /**
     * Names the shot from the current time in two-digit fields with a 12-hour hour and no AM/PM
     * marker, so two shots in the same second, or twelve hours apart to the second, get the same
     * name.
     */
    protected void useCamera() {

        if (FileUtil.MakeDir(FILE_SAVEDIR)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraFile = DateFormat.format("yy-MM-dd-hh-mm-ss",
                    new Date())
                    + ".jpg";
            // EXTRA_OUTPUT makes the camera write the full image to this file rather than only
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                    new File(FILE_SAVEDIR, cameraFile)));
            startActivityForResult(intent, ID_CAMERA);
        } else {
            ToastUtil.showToast(getActivity(), "SD卡不存在");
        }

    }

    /**
     * picNum comes from the page as text; Integer.valueOf throws NumberFormatException if it is
     * not a decimal number.
     */
    protected void imageFileSelector(String picNum) {
        Intent intent = new Intent(getActivity(), ImagePicsActivity.class);
        intent.putExtra("isFromFragment","0");
        intent.putExtra("picNum", Integer.valueOf(picNum));
        startActivityForResult(intent,ID_ADDIMG);
    }
    /**
     * Empty title or image falls back to the app name and a default icon URL; newsId is used as
     * both the title link and the shared link.
     */
    private void showShare(String title, String imageUrl, String newsId) {
        OnekeyShare oks = new OnekeyShare();
    //关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (title.equals("")) {
            oks.setTitle("掌上大学");
        } else {
            oks.setTitle(title);
        }
        oks.setText(" ");
        oks.setTitleUrl(newsId);
        oks.setUrl(newsId);
        if (imageUrl.equals("")) {
            oks.setImageUrl("http://cdn.campus-app.example/ic_launcher3.png");
        }else{
            oks.setImageUrl(imageUrl);
        }
        oks.setSite(getString(R.string.app_name));
        oks.setSilent(true);
        oks.setShareFromQQAuthSupport(false);
        oks.setDialogMode();

        BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        getResources().getString(R.string.app_name);
        oks.setInstallUrl("http://www.mob.com");
        oks.setExecuteUrl("kakaoTalkTest://starActivity");
        final String aa = title + newsId;
        Log.e("分享内容", aa);
        // Weibo and SMS get the title followed by the link as their text instead of the blank
        // default, and SMS also drops the image.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(aa);
                }
                if (ShortMessage.NAME.equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setText(aa);
                }

            }
        });
        oks.show(getActivity());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album picks come back through the shared Bimp.drr list rather than the Intent; each path
        // is quoted and List.toString joins them, e.g. paths /a.jpg and /b.jpg give ["/a.jpg",
        // "/b.jpg"], which is handed to the page inside single quotes.
        if (requestCode == ID_ADDIMG && resultCode == Activity.RESULT_OK) {
            List<String> picList=new ArrayList<String>();
            for (int i = 0; i < Bimp.drr.size(); i++) {
                picList.add("\"" + Bimp.drr.get(i) + "\"");
            }
            pathStr = picList.toString();
            String type="图片";
            wv.loadUrl("javascript:invokedByJava('"+type+"','"+pathStr+"')");
            Log.d("位置","=============="+pathStr);
            // Resets the shared Bimp picker state so the next album session starts empty.
            Bimp.drr.clear();
            Bimp.act_bool = true;
            Bimp.max = 0;
            FileUtils.deleteDir();
        } else if (requestCode == ID_CAMERA && resultCode == Activity.RESULT_OK) {
            // The photo path is resolved from the result Intent and the remembered cameraFile.
            pathStr=HtmlUtils.getPhotoPath(getActivity(), data,cameraFile);
            String type="拍照";
            wv.loadUrl("javascript:invokedByJava('"+type+"','"+pathStr+"')");

        }

    }
    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    protected void lazyLoad() {

    }

    public class setView {
        @JavascriptInterface
        public void setviewhide(final String isHide) {
            if (mInitComplete) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if ("1".equals(isHide)) {
                            mainActivity.showSelectionBar();
                        }else if("0".equals(isHide)){
                            mainActivity.hideSelectionBar();
                        }
                    }
                });
            } else {
                mInitComplete = true;
            }
        }

    }
    public class SnapPhoto {
        @JavascriptInterface
        public void photograph() {
            useCamera();
        }

    }

    public final class ChoosePhoto {
        @JavascriptInterface
        public void album(String num) {

            imageFileSelector(num);
        }

    }

    public class Share {
        @JavascriptInterface
        public void info(String title, String img, String newsId) {

            showShare(title, img, newsId);
        }
    }
    public class toPersonInfo{
        @JavascriptInterface
        public void info(String personid) {
            Intent intent=new Intent(getActivity(),PersonInfoActivity.class);
            intent.putExtra("personalId",personid);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Routes links clicked in the page and drives the loading dialog around each page load.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * 本地页面在当前WebView中打开，其他链接交给系统处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true in both branches, so the WebView never loads a URL on its own; local
            // pages are loaded explicitly and others go to an ACTION_VIEW activity, with a log
            // line if none can handle it.
            if (isLocalPage(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no activity for " + url);
                }
            }
            return true;
        }

        private boolean isLocalPage(String url) {
            Uri uri = Uri.parse(url);
            if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
                return false;
            }
            try {
                String base = new File(Constants.DOWNLOAD + "/baseres").getCanonicalPath();
                String path = new File(uri.getPath()).getCanonicalPath();
                return path.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The dialog is built once and shown again for each later page load; pressing Back
            // while it is up stops loading and finishes the host activity.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(
                        getActivity(), "正在努力加载，请稍后...") {

                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (wv != null) {
                                wv.stopLoading();
                                getActivity().finish();
                            }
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

            // Assumes onPageStarted already ran for this load, since that is where the dialog is
            // created.
            mProgressDialog.dismiss();
            super.onPageFinished(view, url);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
