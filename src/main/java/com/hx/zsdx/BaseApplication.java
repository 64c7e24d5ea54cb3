/*
 * Android Application subclass that keeps process-wide state for the app: a static self reference,
 * a main-thread Handler, the session, user, personal and school models, inbox lists and the list
 * of open activities. onCreate fills these with defaults, initializes the map SDK, starts
 * ZendetroService and configures the global image loader. Push work begins with startBaiduTask and
 * ends with closeBaiduTask, which also releases a helper thread waiting on a two-count latch.
 * getInstance and getHandler return null until onCreate has run.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.hx.jsictlibrary.ZendetroService;
import com.hx.zsdx.bean.InboxModel;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolInfo;
import com.hx.zsdx.bean.UserModel;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BaseApplication extends MultiDexApplication {
    private static final String TAG = BaseApplication.class.getSimpleName();

    /**
     * Activities add and remove themselves here; killactivities walks this list to finish each
     * one.
     */
    private List<Activity> activities = new LinkedList<Activity>();
    String pkgName;
    Resources resource;
    private UserModel mUserModel;
    private PersonalInfo mPersonalInfo = null;
    private SchoolInfo schoolInfo = null;
    private static BaseApplication instance;
    private List<InboxModel> listFail;
    private List<InboxModel> listInBoxModel;
    private boolean havedata;
    public static int badgeCount = 0;
    private String session,MqttServer;
    private String clientTag,uniqueid;
    /**
     * Static so other classes can reach it through getHandler without holding the application.
     */
    private static Handler mainHandler;

    private BaiduAccountRegister baiduAccountRegister;

    @Override
    public void onCreate() {
        super.onCreate();
        // Default broker address in host:port form, kept until setMqttServer replaces it.
        setMqttServer("203.0.113.54:1883");
        // Set before anything else here, so code running later in onCreate can already use
        // getInstance.
        instance = this;
        // Starts as an empty string rather than null, so getSession is non-null until a caller
        // stores null.
        setSession("");
        // Empty models are created up front so the getters never return null before real data is
        // stored.
        mUserModel = new UserModel();
        mPersonalInfo = new PersonalInfo();
        schoolInfo = new SchoolInfo();

        listFail = new ArrayList<InboxModel>();
        listInBoxModel = new ArrayList<InboxModel>();
        resource = getApplicationContext().getResources();
        pkgName = getApplicationContext().getPackageName();
        // The no-argument Handler binds to the current thread's looper, and onCreate runs on the
        // main thread, so posted work runs on the UI thread.
        mainHandler = new Handler();

        // The map SDK needs this call with a context before any map view is created, so it happens
        // at startup.
        SDKInitializer.initialize(this);
        Intent bindIntent = new Intent(BaseApplication.this, ZendetroService.class);
        // Started rather than bound, so the service's lifetime is not tied to any activity
        // binding.
        startService(bindIntent);

        // Must come before any ImageLoader display call, which fails on an uninitialized loader.
        initImageLoader(this);
    }

    public static Handler getHandler(){
        return mainHandler;
    }

    /**
     * 判断是否有网络连接
     *
     * @return
     */
    public boolean isNetworkConnected() {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) super.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no network at all, which counts as not connected.
        if (manager.getActiveNetworkInfo() == null) {
            result = false;
        }else {
            result = manager.getActiveNetworkInfo().isConnected();
        }
        return result;
    }

    public static void initImageLoader(Context context) {
        // This configuration tuning is custom.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "ZSDX2/images");
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(3);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.memoryCache(new WeakMemoryCache());
        config.memoryCacheSize(1024 * 1024 * 5).memoryCacheSizePercentage(13);
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 M size

        config.diskCacheFileCount(100);  //缓存文件数目总和
        config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        try {
            // The LRU disk cache evicts when either limit is hit: 52,428,800 bytes or 100 files.
            // If the directory cannot be opened, the IOException is only printed and the builder
            // keeps its earlier disk settings.
            config.discCache(new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100));
        } catch (IOException e) {
            e.printStackTrace();
        }
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple()); //设置缓存的显示
        // Timeouts are in milliseconds: 10 s to connect, 30 s to read.
        config.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 30 * 1000));
        // Last-in-first-out means the most recently requested images load first, which favours
        // what is currently on screen while scrolling.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Calling init again on an already initialized loader leaves the first configuration in
        // place.
        ImageLoader.getInstance().init(config.build());
    }


    public static BaseApplication getInstance(){
        return instance;
    }

    public List<Activity> getActivities(){
        return this.activities;
    }

    public void addActivity(Activity activity){
        this.activities.add(activity);
    }

    public void removeActivity(Activity activity){
        this.activities.remove(activity);
    }

    public void killactivities(){
        for(Activity act : activities){
            act.finish();
        }
        // finish only schedules each activity to close, so killing the process right after means
        // their later lifecycle callbacks may never run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    // 百度Push账号管理类
    class BaiduAccountRegister extends Thread {
        /**
         * run is released after two countDown calls: either two precessBaiduTask calls or a single
         * cancel, which counts down twice.
         */
        private CountDownLatch baiduLock = new CountDownLatch(2);
        private boolean cancel = false;

        public void precessBaiduTask() {
            Log.d(TAG, "precessBaiduTask");
            baiduLock.countDown();
        }

        public void cancel() {
            // The flag is set before counting down, so the thread released from await sees cancel
            // as true.
            cancel = true;
            baiduLock.countDown();
            baiduLock.countDown();
        }

        @Override
        public void run() {
            try {
                // Blocks this thread until the latch reaches zero.
                baiduLock.await();

                if (cancel)
                    return;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }


    public void startBaiduTask() {
        // Guarded so repeated calls start only one helper thread and one push session until
        // closeBaiduTask clears the field.
        if (baiduAccountRegister == null) {
            baiduAccountRegister = new BaiduAccountRegister();
            baiduAccountRegister.start();
            // The push app id is read from string resources.
            PushManager.startWork(this, 0, getApplicationContext().getResources().getString(R.string.push_appid));
        }
    }

    public void precessBaiduTask() {
        // Does nothing when no push task has been started.
        if (baiduAccountRegister != null) {
            baiduAccountRegister.precessBaiduTask();
        }
    }

    public void closeBaiduTask() {
        if (baiduAccountRegister != null) {

            // Push work is stopped before the helper thread is cancelled. Clearing the field
            // afterwards lets startBaiduTask start a fresh session.
            PushManager.stopWork(this);
            baiduAccountRegister.cancel();

            baiduAccountRegister = null;
        }
    }

    /**
     * 通知开关，0:都不开启，1:开启铃声，2:开启震动，4:开启灯
     *         <br>或组合[(1|2)，3:响铃加震动,(1|4)，5:响铃加开灯,(2|4)，6:震动加开灯,(1|2|4)，7:响铃加震动加开灯
     *
     * @param mode
     */
    public void setNotificationDefaults(int mode){
        // 推送高级设置，通知栏样式设置为下面的ID
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                getApplicationContext(),
                resource.getIdentifier(
                        "notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));

        // notification_icon自定义的notification_icon ID；notification_title为标题ID;
        // notification_text为文本显示ID
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

        // The mode is passed through unchanged. The layout, ids and drawable above are looked up
        // by name through resource and pkgName, which onCreate sets, so this must run after
        // onCreate.
        cBuilder.setNotificationDefaults(mode);

        // 通知栏Icon
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);

        // 通知栏头部布局Icon
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));

        // 设置通知栏样式
        PushManager.setNotificationBuilder(BaseApplication.this, 1, cBuilder);
    }


    /**
     * 返回消息列表是否有内容
     *
     * @return
     */
    public boolean isHavedata() {
        return havedata;
    }

    /**
     * 设置消息列表是否有内容
     *
     * @param havedata
     */
    public void setHavedata(boolean havedata) {
        this.havedata = havedata;
    }

    /**
     * 设置Session
     *
     * @param session
     */
    public void setSession(String session) {
        this.session = session;
    }

    /**
     * 获取Session
     *
     * @return session
     */
    public String getSession() {
        return this.session;
    }

    /**
     * 获取用户数据
     *
     * @return userModel
     */
    public UserModel getUserModel() {
        // Returns the instance made in onCreate until setUserModel replaces it.
        return mUserModel;
    }

    /**
     * 设置用户数据
     *
     * @param userModel
     */
    public void setUserModel(UserModel userModel) {
        // Replaces the shared reference; callers holding the previous model keep the old object.
        this.mUserModel = userModel;
    }

    /**
     * 设置当前用户信息
     *
     * @param personalInfo
     *            用户基本信息
     */
    public void setPersonInfo(PersonalInfo personalInfo) {
        this.mPersonalInfo = personalInfo;
    }

    /**
     * 获取当前用户信息
     *
     * @return 用户基本信息
     */
    public PersonalInfo getPersonInfo() {
        return mPersonalInfo;
    }

    /**
     * 获取学校信息
     *
     * @return schoolInfo
     */
    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    /**
     * 设置学校信息
     *
     * @param schoolInfo
     *            学校信息SchoolInfo
     */
    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public List<InboxModel> getListInBoxModel() {
        // Same list object that callers may mutate directly; it starts empty from onCreate.
        return listInBoxModel;
    }

    public void setListInBoxModel(List<InboxModel> listInBoxModel) {
        // Swaps the reference, so callers that cached the previous list no longer see updates.
        this.listInBoxModel = listInBoxModel;
    }

    public List<InboxModel> getListFail() {
        // Starts as an empty list created in onCreate.
        return listFail;
    }

    public void setListFail(List<InboxModel> listFail) {
        this.listFail = listFail;
    }

    public String getMqttServer() {
        // Returns the default set in onCreate unless changed.
        return MqttServer;
    }

    public void setMqttServer(String mqttServer) {
        MqttServer = mqttServer;
    }

    public String getClientTag() {
        // No default is assigned in onCreate, so this is null until setClientTag is called.
        return clientTag;
    }

    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    public String getUniqueid() {
        // Also null until set, since onCreate gives it no value.
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }
}
