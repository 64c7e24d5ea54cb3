/*
 * Carries the login screen's lists through the base class's background download and unzip, then
 * forwards them unchanged to MainActivity on the main thread.
 */
package com.hx.zsdx.task;

import android.content.Intent;

import com.hx.zsdx.LoginActivity;
import com.hx.zsdx.MainActivity;
import com.hx.zsdx.bean.ActionInfo;
import com.hx.zsdx.bean.AppInfos;
import com.hx.zsdx.bean.ImageInfo;

import java.util.ArrayList;

/** 登录后下载并解压学校的 H5 包，然后进入主界面（带上登录页取到的数据） */
public class DownLoaderTask extends DownloadbaseTask {

    private final LoginActivity activity;
    private final ArrayList<ActionInfo> actionlist;
    private final ArrayList<ImageInfo> newslist;
    private final ArrayList<AppInfos> baseapplist;
    private final String schoolNews;

    public DownLoaderTask(String url, String dir, String fileName, LoginActivity activity, boolean hide,
            String activeName, ArrayList<ActionInfo> actionlist, ArrayList<ImageInfo> newslist,
            ArrayList<AppInfos> baseapplist, String schoolNews) {
        super(url, dir, fileName, activity, hide);
        this.activity = activity;
        this.actionlist = actionlist;
        this.newslist = newslist;
        this.baseapplist = baseapplist;
        this.schoolNews = schoolNews;
    }

    @Override
    protected void onDownloaded(boolean ok) {
        // This runs whether ok is true or false, so MainActivity opens even after a failed
        // download; onPostExecute has already shown the failure toast.
        activity.stopProgressDialog();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("schoolNews", schoolNews);
        // The lists go in as Serializable extras, so their elements must be Serializable as well.
        intent.putExtra("actionlist", actionlist);
        intent.putExtra("newslist", newslist);
        intent.putExtra("baseapplist", baseapplist);
        activity.startActivity(intent);
        // finish removes the login screen, so Back from MainActivity does not return to it.
        activity.finish();
    }
}
