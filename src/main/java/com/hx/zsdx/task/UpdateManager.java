/*
 * checkUpdateInfo asks for confirmation, and confirming calls showDownloadDialog. That runs a
 * DownloadbaseTask subclass which keeps the APK unextracted and, on success, hands it to the
 * system installer.
 */
package com.hx.zsdx.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;

import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.view.CoustomDialog;

/** 下载应用安装包到 Constants.FILE_SAVEDIR 并打开安装界面 */
public class UpdateManager {

    private final Context mContext;
    private final String apkUrl;
    private final String fileName;
    private final String appName;

    public UpdateManager(Context context, String apkUrl, String fileName, String appName, String type) {
        this.mContext = context;
        this.apkUrl = apkUrl;
        this.fileName = fileName;
        this.appName = appName;
    }

    /** 应用未安装：询问是否下载 */
    public void checkUpdateInfo(View parent) {
        // Both buttons dismiss the dialog; only confirm goes on to download.
        final CoustomDialog dialog = new CoustomDialog(mContext);
        dialog.setTitle("下载提示");
        dialog.setMessage("您还没有安装" + appName + "，是否下载安装？");
        dialog.setPositiveButtonText("下载");
        dialog.setNegativeButtonText("以后再说");
        dialog.setListener(new CoustomDialog.OnMyClickListener() {
            @Override
            public void confirmclick() {
                dialog.dismiss();
                showDownloadDialog();
            }

            @Override
            public void cancleclick() {
                dialog.dismiss();
            }
        });
        dialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /** 显示下载进度，下载完成后安装 */
    public void showDownloadDialog() {
        // hide is false, so progress shows. This subclass can override unzip because it is in the
        // same package as that package-private method.
        new DownloadbaseTask(apkUrl, Constants.FILE_SAVEDIR, fileName, mContext, false) {
            // This empty override keeps the APK as downloaded, and doInBackground still returns
            // true.
            @Override
            void unzip() {
                // 安装包不解压
            }

            @Override
            protected void onDownloaded(boolean ok) {
                // On failure nothing happens beyond the base class's toast.
                if (ok) {
                    // 安装器读 file:// 地址；新系统上需关闭 StrictMode 对 file:// 的检查
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // NEW_TASK is needed because mContext may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }.execute();
    }
}
