/*
 * Startup screen that runs a chain of network checks before handing off to the new-user guide or
 * to login. Each stage starts from the callback of the stage before it: advert lookup, optional
 * image save, app version check, optional update dialog, resource package version, then
 * compare-and-download. Fields written in one stage steer the later ones. picpath decides whether
 * the saved advert is shown with a countdown. isFirstRun picks the guide or login, and count feeds
 * the countdown. The "userinfo" preferences keep isFirstRuns1 and the resource base path across
 * launches.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.task.DownloadbaseTask;
import com.hx.zsdx.task.ZdUpdateManager;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.utils.ZDUtil;
import com.hx.zsdx.view.CommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 启动画面
 */
public class SplashActivity extends BaseActivity {

    /**
     * "userinfo" preferences; holds isFirstRuns1, isFirstRun1 and basepath, which later launches
     * read.
     */
    private SharedPreferences userinfo_sp;
    /**
     * Read once in onCreate; later writes of isFirstRuns1 change the stored flag but not this
     * field, so the rest of this launch keeps the value from startup.
     */
    private boolean isFirstRun;
    /**
     * Download URL and version ID of the first item in the version response, kept so onResume can
     * show the same dialog again.
     */
    private String mUrl, mVersion;
    private boolean newVersion;
    private String mInfo;
    /**
     * Set only when the user confirms an update; onResume then repeats the version step on return
     * to this screen.
     */
    private boolean mLoadVersion;
    /**
     * "0" makes the update dialog cancellable; any other value makes it non-cancellable.
     */
    private String mForceupdate;
    private CommonDialog dialog;
    /**
     * Installed version name; showDialog compares it with the server versionID to decide whether
     * an update is offered.
     */
    private String code;
    /**
     * Advert image URL; left empty when there is no advert or parsing failed, which makes every
     * later stage skip the advert display.
     */
    private String picpath = "";
    /**
     * Link opened when the advert image is tapped; an empty value disables the tap.
     */
    private String picurl = "";
    private String online = "";
    /**
     * Countdown in seconds, taken from the advert's timeLength; getCount lowers it once per
     * handler tick.
     */
    private int count = 0;
    private ImageView msplash;
    private LinearLayout ll_gg;
    private TextView tv_count;
    /**
     * Advert name, passed as the web page title in openWeb.
     */
    private String picName = "";
    /**
     * Message 0 drives the advert countdown. It shows the advert and the skip area, updates the
     * label and re-posts itself every second while the countdown is above zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Example with count 3: ticks show 2, then 1, then 0; at 0 getCount has already
            // started login, and no further tick is posted because count is no longer above zero.
            if (msg.what == 0) {
                msplash.setVisibility(View.VISIBLE);
                ll_gg.setVisibility(View.VISIBLE);
                tv_count.setText(getCount() + "");
                if (count > 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * Decrements before returning, so the label shows the value after the step. Reaching exactly
     * zero starts LoginActivity and finishes this screen.
     */
    private int getCount() {
        count--;
        if (count == 0) {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the advert and skip views, reads the first-run flag, sets a 10-second HTTP timeout
        // and starts the chain with DownloadPic.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        msplash = (ImageView) findViewById(R.id.splash);
        msplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before an advert is loaded, or for an advert without a link, do nothing.
                if (!TextUtils.isEmpty(picurl)) {
                    openWeb(SplashActivity.this, picurl);
                }
            }
        });
        ll_gg = (LinearLayout) findViewById(R.id.ll_gg);
        ll_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the pending tick first so the countdown cannot start login a second time
                // after the skip.
                handler.removeMessages(0);
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_count = (TextView) findViewById(R.id.textView);
        userinfo_sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        isFirstRun = userinfo_sp.getBoolean("isFirstRuns1", true);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(1000 * 10);
        // Kept in code for the later comparison with the server versionID.
        code = ZDUtil.GetVersionName(SplashActivity.this);
        Log.e("apk版本", code);
        DownloadPic();

    }

    /**
     * Opens the advert link in HWebActivity, marked with isAdver "1" and titled with picName. It
     * then cancels the countdown and finishes, so the countdown cannot reach zero and open login
     * on top of the web page.
     */
    private void openWeb(Context context, String url) {
        Intent intent = new Intent(SplashActivity.this, HWebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", picName);
        intent.putExtra("", 0);
        intent.putExtra("isAdver", "1");
        context.startActivity(intent);

        handler.removeMessages(0);
        finish();
    }

    /**
     * Opens a GET connection with a 5-second connect timeout. Only a 200 response returns the body
     * stream, and the caller must read and close it. Any other status disconnects and returns
     * null.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        } else {
            conn.disconnect();
            return null;
        }
    }

    /**
     * 保存图片
     */
    public String saveIc(String filePath) {
        // Returns "成功" only when a bitmap was decoded and written while external storage is
        // mounted; any other outcome, including a thrown exception, returns "失败".
        String res = "";
        InputStream is = null;
        try {
            is = getImageStream(filePath);
            // A null stream from a non-200 response cannot yield a bitmap, so that case ends as
            // "失败".
            Bitmap bm = BitmapFactory.decodeStream(is);
            if (bm != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Saved as ic_launcher.png under /ZSDX2, the same file that later stages look up
                // through filepath + "ic_launcher.png".
                ImageUtils.saveBitmap("ic_launcher.png", bm, Environment.getExternalStorageDirectory().getPath() + "/ZSDX2");
                Log.e("imagesave", Environment.getExternalStorageDirectory().getPath() + "/ZSDX2");
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/ZSDX_IMG"))));
                res = "成功";
            } else {
                Log.e("imagesave", "保存失败");
                res = "失败";
            }
        } catch (Exception e) {
            Log.e("imagesave", "保存失败");
            res = "失败";
        } finally {
            // The stream is closed on every path; a failure while closing is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * 获取当前广告并下载广告图片
     */
    private void DownloadPic() {
        // Expects JSON with TSR_MSGCODE, and with "S000" a TSR_DETAIL string that is itself parsed
        // as JSON.
        String url = UrlBase.CloudUrl + "inter/advertise/getNowAdvertise.action?os=android";
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (content != null) {
                    try {
                        JSONObject msort = new JSONObject(content);
                        String status = msort.getString("TSR_MSGCODE");
                        if (status.equals("S000")) {
                            JSONObject detail = new JSONObject(msort.getString("TSR_DETAIL"));
                            picpath = detail.getString("url");
                            picurl = detail.getString("advertiseUrl");
                            online = detail.getString("online");
                            // getInt throws if timeLength is missing or not numeric, which lands
                            // in the catch below.
                            count = detail.getInt("timeLength");
                            picName = detail.getString("advertiseName");
                            // Starting the save task moves CheckVersion to the task's
                            // onPostExecute, so the version check waits until the image file is
                            // written.
                            if (!TextUtils.isEmpty(picpath)) {
                                SaveImageTask saveImageTask = new SaveImageTask();
                                saveImageTask.execute();
                            }
                        } else {
                            // A non-S000 code is recorded through ErrorInfoUtil, with URL-encoded
                            // text, and picpath stays empty.
                            ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("startManageByOs.action接口信息错误", "utf-8"));
                        }
                    } catch (Exception e) {
                        // Cleared so that onFinish goes on to CheckVersion even when the exception
                        // came after picpath was already set. The stack trace is cut to 5000
                        // characters before it is stored.
                        picpath = "";
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        PrintStream ps = new PrintStream(baos);
                        e.printStackTrace(ps);
                        String info = baos.toString();
                        if (info.length() > 5000) {
                            info = info.substring(0, 5000);
                        }
                        ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), info);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart() {
            }

            // Relies on onSuccess having run first, because onSuccess is what sets picpath.
            @Override
            public void onFinish() {
                // 没有广告图片时直接检查版本；有图片时在保存完成后检查
                if (TextUtils.isEmpty(picpath)) {
                    CheckVersion();
                }
            }

            // Nothing is done here; the chain goes on only through onFinish, which then sees an
            // empty picpath.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }

    /**
     * 获取app版本并做更新处理
     */
    private void CheckVersion() {
        // Expects a msg field: "error", "success" with an items array, or anything else, which is
        // handled as a failure.
        String url = UrlBase.CloudUrl + "/inter/clientVerion/findClientVersion.action?systemType=0";
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // An empty or null body goes to the same path as a network failure.
                if ((content == null) || ("".equals(content))) {
                    onFailure(statusCode, content, null);
                } else {
                    try {
                        JSONObject msort = new JSONObject(content);
                        String message = msort.getString("msg");
                        // Server-reported error: shows a network toast, then either shows the
                        // saved advert or goes straight to login. Unlike onFailure, this branch
                        // never opens the first-run guide.
                        if (message.equals("error")) {
                            ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("findClientVersion.action接口信息错误", "utf-8"));
                            Toast.makeText(SplashActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                            // Requires both an advert URL from this launch and the saved file, so
                            // a file left over from an earlier launch is not shown when there is
                            // no current advert.
                            if (!TextUtils.isEmpty(picpath) && FileUtil.isExist(filepath + "ic_launcher.png")) {
                                String imgurl = "file://" + filepath + "ic_launcher.png";
                                ImageLoader.getInstance().displayImage(imgurl, msplash, ImageLoaderOptions.options_gg, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Once the image is shown, the countdown begins after 10
                                        // ms; when it ends, login opens.
                                        msplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        handler.sendEmptyMessageDelayed(0, 10);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            } else {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else if (message.equals("success")) {
                            // The loop breaks after its first pass, so only items[0] is used and
                            // showDialog takes over the flow.
                            JSONArray jsarr = msort.getJSONArray("items");
                            for (int i = 0; i < jsarr.length(); i++) {
                                JSONObject jo = jsarr.getJSONObject(i);
                                mVersion = jo.getString("versionID");
                                mUrl = jo.getString("downloadURL");
                                // updateInfo arrives URL-encoded and is decoded as UTF-8 before
                                // display.
                                mInfo = java.net.URLDecoder.decode(jo.getString("updateInfo"), "utf-8");
                                mForceupdate = jo.getString("isForceUpdate");
                                showDialog(mVersion, mForceupdate, mInfo, mUrl);
                                break;
                            }
                        } else {
                            onFailure(statusCode, content, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(statusCode, content, e);
                    }
                }
            }

            /**
             * 版本号获取失败，直接跳过
             */
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                // Handles every version-check failure as well as the unrecognised responses passed
                // on from onSuccess. It skips the resource step and picks the guide, the advert or
                // login.
                if (isFirstRun) {
                    Log.d("debug", "第一次运行");
                    // 用完记得更改状态
                    SharedPreferences.Editor editor = userinfo_sp.edit();
                    // Written so the guide shows only once; commit writes synchronously before the
                    // guide opens.
                    editor.putBoolean("isFirstRuns1", false);
                    editor.commit();
                    // 转向新手引导页面
                    Intent intent = new Intent(SplashActivity.this,
                            WhatsnewPagesA.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Same advert-or-login choice as in the error branch above.
                    if (!TextUtils.isEmpty(picpath) && FileUtil.isExist(filepath + "ic_launcher.png")) {
                        String imgurl = "file://" + filepath + "ic_launcher.png";
                        ImageLoader.getInstance().displayImage(imgurl, msplash, ImageLoaderOptions.options_gg, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                msplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                handler.sendEmptyMessageDelayed(0, 10);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

        });
    }

    /**
     * @方法说明 显示更新对话框
     */
    private void showDialog(String Version, String forceupdate, String info, final String url) {
        // Creates a new dialog on each call, including the repeat from onResume.
        dialog = new CommonDialog(SplashActivity.this);
        dialog.setOutsideTouchable(false);
        dialog.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Both branches return false, so the interceptor never consumes a touch and the
                // event keeps its default handling.
                if (arg1.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                return false;
            }
        });

        // A matching version name skips the dialog entirely and goes on to the resource check. Any
        // difference, newer or older, offers the update.
        if (Version.equals(code)) {
            getResourcesVersion();
        } else {
            // Example: isForceUpdate "0" lets the user cancel; "1" makes cancel unavailable, so
            // the only way on is to update.
            if (forceupdate.equals("0")) {
                dialog.setCancle(true);
            } else {
                dialog.setCancle(false);
            }
            // 更新内容，以"&&"分隔，最多显示四行
            if (info.contains("&&")) {
                // Example: "Fix A&&Fix B&&Fix C" fills three lines. Five pieces fill only the
                // first four. String.split drops trailing empty pieces, so "Fix A&&" shows just
                // "Fix A".
                String[] infos = info.split("&&");
                if (infos.length == 1) {
                    dialog.setLinVisible1(true);
                    dialog.setText1(infos[0]);
                } else if (infos.length == 2) {
                    dialog.setLinVisible1(true);
                    dialog.setText1(infos[0]);
                    dialog.setLinVisible2(true);
                    dialog.setText2(infos[1]);
                } else if (infos.length == 3) {
                    dialog.setLinVisible1(true);
                    dialog.setText1(infos[0]);
                    dialog.setLinVisible2(true);
                    dialog.setText2(infos[1]);
                    dialog.setLinVisible3(true);
                    dialog.setText3(infos[2]);
                } else if (infos.length >= 4) {
                    dialog.setLinVisible1(true);
                    dialog.setText1(infos[0]);
                    dialog.setLinVisible2(true);
                    dialog.setText2(infos[1]);
                    dialog.setLinVisible3(true);
                    dialog.setText3(infos[2]);
                    dialog.setLinVisible4(true);
                    dialog.setText4(infos[3]);
                }
            } else {
                // Text without the separator is shown whole on the first line.
                dialog.setLinVisible1(true);
                dialog.setText1(info);
            }

            dialog.setListener(new CommonDialog.OnMyClickListener() {

                @Override
                public void cancleclick() {
                    dialog.dismiss();
                    getResourcesVersion();
                }

                @Override
                public void confirmclick() {

                    dialog.dismiss();
                    // Marks the pending update so that onResume repeats the version step when the
                    // user comes back to this screen.
                    mLoadVersion = true;
                    SharedPreferences.Editor editor = userinfo_sp.edit();
                    // Each put is committed at once, so both flags are stored before the download
                    // dialog appears.
                    editor.putBoolean("isFirstRun1", true).commit();
                    editor.putBoolean("isFirstRuns1", true).commit();// 如果更新了就按照第一次运行到引导页
                    Log.d("status", "=========================>执行了");
                    // Hands the download URL to the update manager, which shows its own dialog
                    // over this window.
                    ZdUpdateManager updateManager = new ZdUpdateManager(SplashActivity.this, url);
                    updateManager.showDownloadDialog(getWindow().getDecorView());
                }
            });
            dialog.showAtLocation(
// 第一个参数为需要显示的位置
                    getWindow().getDecorView(),
                    // 第2个参数为对齐方式，第3,4个参数为偏移量
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 检测版本升级的标志 如果版本条件不符合，继续执行检测资源更新 如果版本判断符合，则暂停跳转，点击更新，如果完成更新则安装，无响应则继续执行检测资源更新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // mLoadVersion stays true once set, so every later resume of this screen repeats the
        // version step.
        if (mLoadVersion) {
            ReducedVersion();
        }
    }

    /**
     * Re-shows the last update dialog from the stored fields. Without a stored version it repeats
     * the network check instead.
     */
    public void ReducedVersion() {
        if (!TextUtils.isEmpty(mVersion)) {
            showDialog(mVersion, mForceupdate, mInfo, mUrl);
        } else {
            CheckVersion();
        }
    }

    /**
     * Resource-package state: filled by convertResourcesVersion, read by compareVersion.
     */
    private String resourceVersionCode = "";
    private String resourceUrl = "";
    private String resourcePackageUrl = "";
    /**
     * Server package counter, compared in compareVersion with the counter stored under "i" in sp.
     */
    private int i = 0;
    private String resourceSUrl = "";
    private String resouceName = "";
    /**
     * Starts empty, so a failed or unparsed resource request ends in the normal start path in
     * onFinish.
     */
    private String message = "";

    /**
     * 获取资源版本
     */
    private void getResourcesVersion() {
        // The response is handed to convertResourcesVersion; the decision is made in onFinish.
        String url = UrlBase.CloudUrl + "newFindIndexVersion.action?&type=android";
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("result", content);
                convertResourcesVersion(content);
            }

            /**
             * 版本号获取失败，直接跳过
             */
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
            }

            @Override
            public void onStart() {
            }

            // Only a parsed "success" leads to compareVersion. A failure, another msg or bad JSON
            // leaves message unchanged, so the guide, advert or login path follows.
            @Override
            public void onFinish() {
                /**
                 * 比较是否需要更新
                 */
                if (message.equals("success")) {
                    compareVersion();
                } else {
                    if (isFirstRun) {
                        Log.d("debug", "第一次运行");
                        // 用完记得更改状态
                        SharedPreferences.Editor editor = userinfo_sp.edit();
                        editor.putBoolean("isFirstRuns1", false);
                        editor.commit();
                        // 转向新手引导页面
                        Intent intent = new Intent(SplashActivity.this,
                                WhatsnewPagesA.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(picpath) && FileUtil.isExist(filepath + "ic_launcher.png")) {
                            String imgurl = "file://" + filepath + "ic_launcher.png";
                            ImageLoader.getInstance().displayImage(imgurl, msplash, ImageLoaderOptions.options_gg, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    msplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    handler.sendEmptyMessageDelayed(0, 10);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }

        });
    }

    /**
     * On "success", stores the full and partial package URLs with backslashes turned into slashes,
     * the counter i, and the package path, which is also saved as basepath. A JSONException is
     * only printed.
     */
    private void convertResourcesVersion(String content) {
        if (content != null) {
            try {
                JSONObject jo = new JSONObject(content);
                String msg = jo.getString("msg");
                if (msg.equals("success")) {
                    // message is set before the other fields are read, so a later missing key can
                    // leave message "success" with some fields unset.
                    message = jo.getString("msg");
                    resourceVersionCode = jo.getString("htmlVersion");
                    resourceUrl = jo.getString("htmlUrl");
                    resourceUrl = resourceUrl.replace("\\", "/");
                    i = jo.getInt("i");
                    resourceSUrl = jo.getString("partUrl");
                    resourceSUrl = resourceSUrl.replace("\\", "/");
                    resourcePackageUrl = jo.getString("path");
                    userinfo_sp.edit().putString("basepath", resourcePackageUrl).commit();//保存现在路径
                } else {
                    message = jo.getString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same folder saveIc writes the advert into.
     */
    private String filepath = Environment.getExternalStorageDirectory().getPath() + "/ZSDX2/";

    /**
     * 进行资源更新操作
     * 0表示不需要更新，直接进入
     * 1表示只需要更新小包
     * 大于等于2表示更新大包
     */
    private void compareVersion() {
        // Local counter from sp, defaulting to 0; it is compared with the server's i to choose the
        // action.
        int locali = sp.getInt("i", 0);
        Log.d("locali", "===============>" + locali);
        // Example: ".../res/pkg.zip" gives path "pkg.zip" and file[0] "pkg". split treats ".zip"
        // as a regular expression, so the dot matches any character.
        String[] url = resourceUrl.split("/");
        String path = url[url.length - 1];
        String[] file = path.split(".zip");
        // Names that resolve to the download folder itself or outside it cause no download;
        // doDownLoadWork with an empty URL just continues the start. Example: an empty htmlUrl
        // gives path "", which resolves to the folder itself and is rejected.
        if (!isInsideDownloadDir(path) || !isInsideDownloadDir(file[0])) {
            doDownLoadWork("", path, false);
            return;
        }

        // Same counter: the start continues if the unpacked folder exists; otherwise the full
        // package is fetched again.
        if (i - locali == 0) {
            Log.d("intolocal", "===================>直接进入");
            // The unpacked folder, not the zip, is what counts as installed.
            if (FileUtil.isExist(Constants.DOWNLOAD + "/" + file[0])) {
                if (isFirstRun) {
                    Log.d("debug", "第一次运行");
                    // 用完记得更改状态
                    SharedPreferences.Editor editor = userinfo_sp.edit();
                    editor.putBoolean("isFirstRuns1", false);
                    editor.commit();
                    // 转向新手引导页面
                    Intent intent = new Intent(SplashActivity.this,
                            WhatsnewPagesA.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(picpath) && FileUtil.isExist(filepath + "ic_launcher.png")) {
                        String imgurl = "file://" + filepath + "ic_launcher.png";
                        ImageLoader.getInstance().displayImage(imgurl, msplash, ImageLoaderOptions.options_gg, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                msplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                handler.sendEmptyMessageDelayed(0, 10);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                // The zip and the folder are both removed so the new full download starts clean.
                // sp "i" already equals the server value here.
                FileUtil.deleteFiles(Constants.DOWNLOAD + "/" + path);
                FileUtil.deleteFiles(Constants.DOWNLOAD + "/" + file[0]);
                doDownLoadWork(resourceUrl, path, false);
            }

        } else if (Math.abs(i - locali) == 1) {
            // A difference of exactly one fetches the partial package from partUrl with state
            // true. Only the old zip is deleted; the unpacked folder is kept. Example: local 3,
            // server 4.
            Log.d("intolocal", "===================>更新小包");
            FileUtil.deleteFiles(Constants.DOWNLOAD + "/" + path);
            // The new counter is stored before the download starts, so a later launch compares
            // against it whatever the download's outcome.
            sp.edit().putInt("i", i).commit();
            doDownLoadWork(resourceSUrl, path, true);
        } else if (Math.abs(i - locali) >= 2) {
            // A difference of two or more in either direction fetches the full package. Example:
            // local 3 and server 6, or local 5 and server 3.
            Log.d("intolocal", "===================>更新大包");
            FileUtil.deleteFiles(Constants.DOWNLOAD + "/" + path);
            FileUtil.deleteFiles(Constants.DOWNLOAD + "/" + file[0]);
            sp.edit().putInt("i", i).commit();
            doDownLoadWork(resourceUrl, path, false);
        }

    }

    /**
     * Resolves both paths canonically, so ".." parts and symbolic links are followed. It returns
     * true only for a path strictly below the download folder. Example: "../x" is rejected, and so
     * is "", which resolves to the folder itself. An IOException also returns false.
     */
    private boolean isInsideDownloadDir(String name) {
        try {
            File base = new File(Constants.DOWNLOAD).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // Adding the separator stops a sibling such as "downloadX" from passing as inside
            // "download".
            return !target.equals(base) && target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty URL means nothing is downloaded and the app continues as on a normal start.
     * compareVersion passes state as true only for the partial package. When external storage is
     * not mounted or the folder cannot be created, the app goes on to the guide or login.
     */
    public void doDownLoadWork(String mUrl, String DEFAULT_FILE_NAME, boolean state) {
        // Needs mounted external storage and an existing or creatable download folder; otherwise
        // skipResources ends the screen.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            if (FileUtil.MakeDir(Constants.DOWNLOAD)) {
                Log.d("mUrl", "==========================>" + mUrl);
                Log.d("mUrl", "==========================>" + DEFAULT_FILE_NAME);
                // A non-empty URL hands the download of the package into the download folder to
                // DownloadbaseTask, with this activity as context. This method starts no screen on
                // that path.
                if (!"".equals(mUrl)) {
                    DownloadbaseTask downloadbaseTask = new DownloadbaseTask(mUrl, Constants.DOWNLOAD, DEFAULT_FILE_NAME, SplashActivity.this, state);
                    downloadbaseTask.execute();
                } else {
                    // Empty URL: the same guide, advert or login choice as in the other stages.
                    if (isFirstRun) {
                        Log.d("debug", "第一次运行");
                        // 用完记得更改状态
                        SharedPreferences.Editor editor = userinfo_sp.edit();
                        editor.putBoolean("isFirstRuns1", false);
                        editor.commit();
                        // 转向新手引导页面
                        Intent intent = new Intent(SplashActivity.this,
                                WhatsnewPagesA.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(picpath) && FileUtil.isExist(filepath + "ic_launcher.png")) {
                            String imgurl = "file://" + filepath + "ic_launcher.png";
                            ImageLoader.getInstance().displayImage(imgurl, msplash, ImageLoaderOptions.options_gg, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    msplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    handler.sendEmptyMessageDelayed(0, 10);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            } else {
                // Folder creation failed: a toast is shown and the start goes on without the
                // resource package.
                Toast.makeText(SplashActivity.this, "文件夹创建失败", Toast.LENGTH_LONG).show();
                skipResources();
            }
        } else {
            skipResources();
        }
    }

    /**
     * Shorter end of the start used when storage is not available. It never shows the advert, even
     * when one was saved.
     */
    private void skipResources() {
        if (isFirstRun) {
            userinfo_sp.edit().putBoolean("isFirstRuns1", false).commit();
            startActivity(new Intent(SplashActivity.this, WhatsnewPagesA.class));
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        }
        finish();
    }

    /**
     * Saves the advert image off the main thread, then continues the chain on the main thread with
     * CheckVersion whatever the result. Parameters are ignored; the URL comes from picpath.
     */
    class SaveImageTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return saveIc(picpath);
        }

        @Override
        protected void onPostExecute(String s) {
            // The result string only chooses the log line; failure still leads to the version
            // check.
            if (s.equals("成功")) {
                Log.e("广告图片", "图片保存成功");
            } else {
                Log.e("广告图片", "图片保存失败");
            }
            CheckVersion();
        }
    }

}
