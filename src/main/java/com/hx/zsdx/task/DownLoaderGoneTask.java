/*
 * Reuses the base download and unzip, then opens HWebActivity with a title and URL taken from
 * activeName, but only on success.
 */
package com.hx.zsdx.task;

import android.content.Context;
import android.content.Intent;

import com.hx.zsdx.HWebActivity;

/**
 * 下载并解压离线活动包（默认不显示进度），成功后打开活动页。
 * activeName 为 "标题==页面地址"。
 */
public class DownLoaderGoneTask extends DownloadbaseTask {

    private final String activeName;

    public DownLoaderGoneTask(String url, String dir, String fileName, Context context, boolean isHaveNoti,
            String activeName, String schoolNews) {
        // The base class takes hide, so the progress dialog shows only when isHaveNoti is true.
        super(url, dir, fileName, context, !isHaveNoti);
        this.activeName = activeName;
    }

    @Override
    protected void onDownloaded(boolean ok) {
        if (ok) {
            // Splits at the first "==": "News==page/a.html" gives 4, a TITLE of "News" and a URL
            // of "page/a.html". Without "==", substring(0, -1) throws.
            int split = activeName.indexOf("==");
            Intent intent = new Intent(context, HWebActivity.class);
            intent.putExtra("URL", activeName.substring(split + 2));
            intent.putExtra("TITLE", activeName.substring(0, split));
            intent.putExtra("", 0);
            context.startActivity(intent);
        }
    }
}
