/*
 * Shows a banner pager of ActionInfo items and opens each banner's activity page in HWebActivity
 * when tapped. Images load through Universal Image Loader; an item with no image URL shows a
 * placeholder drawable. An item whose action type is "1" is served offline from a package under
 * Constants.DOWNLOAD. If that package folder is absent, leftover files are deleted and a
 * DownLoaderGoneTask is started. Every other item opens its online URL with the login token
 * appended. Before opening or deleting, each path is checked to resolve inside the download
 * folder.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.hx.zsdx.HWebActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.ActionInfo;
import com.hx.zsdx.task.DownLoaderGoneTask;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * banner图的Adapter
 */
public class HomeViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ActionInfo> list;
    boolean isPlay = true;
    Handler handler;
    int start = 100;
    boolean isStartRight = true;
    /**
     * The "userinfo" preferences; loginId and token are read from it on every tap, so a changed
     * login takes effect without rebuilding the adapter.
     */
    private SharedPreferences userinfo_sp;
    private String schoolNews;
    /**
     * When this equals "cdhx" (ignoring case), taps on every banner are ignored.
     */
    private String schoolCode;

    public HomeViewPagerAdapter(Context context, List<ActionInfo> list, String schoolCode, String schoolNews) {

        this.mContext = context;
        // The caller's list is kept by reference, so later changes to it appear after
        // notifyDataSetChanged.
        this.list = list;
        this.schoolNews = schoolNews;
        this.schoolCode = schoolCode;
        userinfo_sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object object) {
        // Removes the page view that instantiateItem added, which is the object ViewPager passes
        // back here.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone makes notifyDataSetChanged destroy and rebuild all live
        // pages, so edits to the list show up even though the pages hold no identity.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int index) {
        // A new holder and view are made for each page; nothing is recycled between pages.
        ViewPagerHolder holder = new ViewPagerHolder();

        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_viewpager_item, null);

        holder.img = (ImageView) view.findViewById(R.id.ad_viewpager_item_img);

        final ActionInfo adver = list.get(index);

        String imgurl = adver.getImg();
        // A null or empty image URL goes straight to the break_image drawable without calling the
        // loader.
        if (imgurl != null && !"".equals(imgurl)) {
            ImageLoader.getInstance().displayImage(imgurl, holder.img, ImageLoaderOptions.options_viewpage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    switch (failReason.getType()) {
                        case DECODING_ERROR:

                            break;
                        case IO_ERROR:

                            break;
                        case NETWORK_DENIED:

                            break;
                        case OUT_OF_MEMORY:

                            break;
                        case UNKNOWN:

                            break;
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.break_image));
        }
        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap does nothing when the school code is "cdhx" or the item has no activity
                // URL; the empty-URL check also keeps the path checks below from testing the
                // download folder itself.
                if (schoolCode.equalsIgnoreCase("cdhx") || TextUtils.isEmpty(adver.getActivityUrl())) {

                } else {
                    //该处是对banner图进行处理
                    //getActFile 有内容的(即是ActionType=1的)为离线处理
                    if (adver.getActionType().equals("1")) {
                        String loginId = userinfo_sp.getString("loginId", "");
                        String token = userinfo_sp.getString("token", "");
                        String urls = "file://" + Constants.DOWNLOAD + adver.getActivityUrl() + "?uid=" + loginId + "&token=" + token;
                        String url[] = adver.getActFile().split("/");
                        // The archive name is the last "/" segment of the package file, for
                        // example "x/y/pkg.zip" gives "pkg.zip".
                        String path = url[url.length - 1];
                        path.split(".zip");
                        // Both the archive path and the extracted path must resolve inside the
                        // download folder, so names containing ".." segments that climb out of it
                        // are refused and the tap is dropped.
                        if (!isInDownloadDir(Constants.DOWNLOAD + "/" + path)
                                || !isInDownloadDir(Constants.DOWNLOAD + "/" + adver.getActivityUrl())) {
                            return;
                        }
                        // An already extracted package is opened at once; otherwise it is fetched
                        // again.
                        if (isExist(Constants.DOWNLOAD + "/" + adver.getActivityUrl())) {
                            Intent intent = new Intent(mContext, HWebActivity.class);
                            intent.putExtra("URL", urls);
                            intent.putExtra("TITLE", adver.getActivityName());
                            intent.putExtra("", 0);
                            Log.d("title", "------------------------->" + adver.getActivityName());
                            mContext.startActivity(intent);
                        } else {
                            // Stale archive and folder are removed before downloading so the task
                            // starts from an empty target; the name passed on joins the title and
                            // local URL with "==".
                            deleteFiles(Constants.DOWNLOAD + "/" + path);
                            deleteFiles(Constants.DOWNLOAD + "/" + adver.getActivityUrl());
                            String name = adver.getActivityName() + "==" + urls;
                            doDownLoadWork(adver.getActFile(), path, false, name);
                        }
                    } else {
                        //在线处理
                        String loginId = userinfo_sp.getString("loginId", "");
                        String token = userinfo_sp.getString("token", "");

                        Intent intent = new Intent(mContext, HWebActivity.class);
                        intent.putExtra("TITLE", adver.getActivityName());
                        // A URL that already contains "uid=" gets the login id appended right
                        // after it, so it is expected to end with "uid=", for example "p?uid="
                        // gives "p?uid=u1&token=t1".
                        if (adver.getActivityUrl().contains("uid=")) {
                            String url = adver.getActivityUrl() + loginId + "&token=" + token;
                            intent.putExtra("URL", url);
                        } else {
                            // Otherwise only the token is added, joined with "&" if a query
                            // exists, for example "p?a=1" gives "p?a=1&token=t1" and "p" gives
                            // "p?token=t1".
                            intent.putExtra("URL", adver.getActivityUrl() + (adver.getActivityUrl().contains("?") ? "&" : "?") + "token=" + token);
                        }
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        ((ViewPager) container).addView(view, 0);
        return view;

    }

    /**
     * Only groups the image view for instantiateItem; it is never stored as a view tag.
     */
    class ViewPagerHolder {
        private ImageView img;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Does nothing when external storage is not mounted. If the download folder cannot be created,
     * it shows a toast instead of downloading.
     */
    private void doDownLoadWork(String url,
                               String fileName, boolean isHaveNoti, String activeName) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            boolean isCreate = FileUtil.MakeDir(Constants.DOWNLOAD);
            if (isCreate) {
                Log.d("url","==========================>"+url);
                Log.d("url","==========================>"+fileName);
                DownLoaderGoneTask downLoaderTask = new DownLoaderGoneTask(url,
                        Constants.DOWNLOAD, fileName, mContext,
                        isHaveNoti, activeName,schoolNews);
                downLoaderTask.execute();
            } else {
                Toast.makeText(mContext, "文件夹创建失败", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    //判断路径是否位于下载文件夹内
    private boolean isInDownloadDir(String filepath) {
        try {
            String base = new File(Constants.DOWNLOAD).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(filepath).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //判断文件是否存在
    private boolean isExist(String folderPath) {
        File file = new File(folderPath);
        return file.exists();
    }

    //删除文件夹
    private void deleteFiles(String filepath) {
        Log.d("删除文件夹","---------------------->"+filepath);
        if (!isInDownloadDir(filepath)) {
            return;
        }
        File file = new File(filepath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    //删除文件，是deleteFiles()方法中所用到的方法
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

}
