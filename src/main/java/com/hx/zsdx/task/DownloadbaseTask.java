/*
 * Runs the dialog setup on the UI thread, then download and unzip in the background, where any
 * IOException becomes false. onPostExecute dismisses the dialog, shows a toast on failure and
 * calls onDownloaded. Subclasses change the ending by overriding onDownloaded and can skip
 * extraction by overriding unzip. The default ending casts context to SplashActivity, so a task
 * built with any other Context needs its own onDownloaded.
 */
package com.hx.zsdx.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.hx.zsdx.SplashActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载资源包（zip）到 dir/fileName，再解压到 dir 下（包内的目录结构原样保留）。hide 为 true 时不显示进度。
 * 启动页用它时，完成后按启动页的流程继续（引导页、广告或登录）。安装包的下载（UpdateManager）也用它，不解压。
 */
public class DownloadbaseTask extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "DownloadbaseTask";
    private final String url;
    private final File dir;
    /**
     * file and context are protected so subclasses can use the downloaded file and start
     * activities.
     */
    protected final File file;
    protected final Context context;
    private final boolean hide;
    /**
     * dialog stays null when hide is true, so onProgressUpdate and onPostExecute check for null
     * first.
     */
    private ProgressDialog dialog;

    /**
     * The public constructor for the splash screen passes state straight through as hide.
     */
    public DownloadbaseTask(String url, String dir, String fileName, SplashActivity activity, boolean state) {
        this(url, dir, fileName, (Context) activity, state);
    }

    protected DownloadbaseTask(String url, String dir, String fileName, Context context, boolean hide) {
        this.url = url;
        this.dir = new File(dir);
        this.file = new File(dir, fileName);
        this.context = context;
        this.hide = hide;
    }

    @Override
    protected void onPreExecute() {
        if (!hide) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage("正在下载，请稍候...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            download();
            // unzip runs only after download returns normally; a download error skips extraction
            // and the task returns false.
            unzip();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "下载失败: " + url, e);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (dialog != null) {
            dialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!ok) {
            Toast.makeText(context, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
        // onDownloaded is called on failure too, with ok false, so each override decides what a
        // failed download means.
        onDownloaded(ok);
    }

    /** 下载结束后的去向；启动页：地址为空即不再下载，直接进入引导页/广告/登录 */
    protected void onDownloaded(boolean ok) {
        ((SplashActivity) context).doDownLoadWork("", file.getName(), false);
    }

    private void download() throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        try {
            // Any status other than 200 becomes an IOException, and so a false result.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength is -1 when no length is sent, so no progress is published and the
            // bar stays at 0.
            int total = conn.getContentLength();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    if (total > 0) {
                        // done is a long so that done * 100 cannot overflow an int: 30,000,000
                        // bytes would give 3,000,000,000. 4,096 of 8,192 bytes reads as 50.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** 解压到 dir；条目路径出了 dir 的包整个拒绝 */
    void unzip() throws IOException {
        // The trailing separator stops a sibling such as /data/pkg2 from passing the prefix test
        // when the base is /data/pkg/.
        String base = dir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("压缩包条目不在下载目录内: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created for files whose directory entries come later in the
                // archive or are absent.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // zin.read returns -1 at the end of the current entry, not the whole archive,
                    // so each file gets only its own bytes.
                    while ((len = zin.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
