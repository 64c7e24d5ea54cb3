/*
 * Update manager for this client that names the download after the URL's last path segment, so
 * ".../apk/zslt.apk" gives "zslt.apk". The View overload ignores its parent.
 */
package com.hx.zsdx.task;

import android.content.Context;
import android.view.View;

/** 本客户端的版本更新：下载新安装包并安装 */
public class ZdUpdateManager extends UpdateManager {

    public ZdUpdateManager(Context context, String url) {
        super(context, url, url.substring(url.lastIndexOf("/") + 1), "", "1");
    }

    /** 进度框是 Dialog，盖在 parent 所在窗口上 */
    public void showDownloadDialog(View parent) {
        showDownloadDialog();
    }
}
