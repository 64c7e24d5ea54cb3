/*
 * Fetches a user's study posts of one operation type from the server and merges them into a
 * caller-owned list behind a RefreshListView. getMineStudyOperate stores the targets in static
 * fields and checks the network. getStudyMineList fills the URL template and sends a GET whose
 * callbacks parse the body with convertToStudyInfoList. The callbacks then replace or extend the
 * list, notify the adapter and end the list's refresh. A progress dialog is shown only while the
 * target list is empty.
 */
package com.hx.zsdx.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;
import com.hx.zsdx.view.RefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields are static and hold the targets of the latest call. Each request keeps its own list,
 * adapter, view and page, so a second call made before an earlier response arrives does not
 * redirect that response.
 */
public class GetMineStudyOperate {
    private static AbHttpUtil mAbHttpUtil;
    private static CustomProgressDialog mProgressDialog;
    /**
     * Holds the parsed result of the most recent successful response; it is null when that body
     * was too short to parse.
     */
    private static ArrayList<StudyInfo> mStudyInfos = null;
    private static boolean mNetOk;
    private static Context mContext;
    /**
     * Response bodies of 10 characters or fewer are treated as unusable and reported as a timeout.
     */
    private static final int RETURN_LEN = 10;
    private static ArrayList<StudyInfo> sInfos;
    private static BaseAdapter mBaseAdapter;
    private static RefreshListView mListView;
    /**
     * 1 means the first page, which replaces the list; any other value appends.
     */
    private static int mPage;


    /**
     * Without a network, no request is made, but the list's refresh state is still ended so its
     * pull-to-refresh indicator stops.
     */
    public static void getMineStudyOperate(Context mContext, RefreshListView listView3, BaseAdapter adapter, ArrayList<StudyInfo> infos, int page, String operateType, String userId, String schoolCode, AbHttpUtil abHttpUtil) {
        GetMineStudyOperate.mContext = mContext;
        mAbHttpUtil = abHttpUtil;
        sInfos = infos;
        mBaseAdapter = adapter;
        mListView = listView3;
        mPage = page;

        mNetOk = NetHelper.networkIsAvailable(mContext);
        if (mNetOk) {
            getStudyMineList(operateType, userId, schoolCode);
        } else {
            Toast.makeText(mContext, R.string.tips_neterror,
                    Toast.LENGTH_SHORT).show();
            mListView.onRefreshFinish();
        }
    }

    /**
     * The return value is always null because studyInfos is never assigned; results reach the
     * caller only through the list and adapter passed to getMineStudyOperate.
     */
    public static ArrayList<StudyInfo> getStudyMineList(String operateType, String userId, String schoolCode) {
        String url = Constants.URL_STUDYMINELIST;

        ArrayList<StudyInfo> studyInfos = null;
        final Context context = mContext;
        final ArrayList<StudyInfo> infos = sInfos;
        final BaseAdapter adapter = mBaseAdapter;
        final RefreshListView listView = mListView;
        final int page = mPage;
        try {
            // A null argument makes URLEncoder.encode throw. The catch below logs it, no request
            // is sent, and the refresh is not ended.
            url = url.replace("{schoolCode}", URLEncoder.encode(schoolCode, "UTF-8"));
            url = url.replace("{type}", URLEncoder.encode(operateType, "UTF-8"));
            url = url.replace("{userId}", URLEncoder.encode(userId, "UTF-8"));
            mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    // Example: a body of "{}" (2 characters) skips parsing and yields the timeout
                    // toast.
                    if (content.length() > RETURN_LEN) {
                        mStudyInfos = convertToStudyInfoList(content);
                    } else {
                        mStudyInfos = null;
                    }
                    // convertToStudyInfoList never returns null. A null here therefore means this
                    // response body was too short to be parsed.
                    if (mStudyInfos == null) {
                        Toast.makeText(context, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
                    } else if (mStudyInfos.size() == 0) {
                        Toast.makeText(context, R.string.tips_nodata, Toast.LENGTH_SHORT).show();
                        if (page == 1) {
                            infos.clear();
                        }
                        infos.addAll(mStudyInfos);
                        adapter.notifyDataSetChanged();
                    } else if (mStudyInfos.size() > 0) {
                        // Example: page 1 with 5 items leaves the list at 5; page 2 with 5 more
                        // brings it to 10.
                        if (page == 1) {
                            infos.clear();
                        }
                        infos.addAll(mStudyInfos);
                        adapter.notifyDataSetChanged();
                    }
                    // Every parsed outcome of a success, including the timeout toast, ends the
                    // refresh.
                    listView.onRefreshFinish();
                }

                @Override
                public void onStart() {
                    // startProgressDialog reads the static sInfos and mContext, so it follows the
                    // latest call's targets rather than this request's.
                    startProgressDialog();
                }

                @Override
                public void onFinish() {
                    stopProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Toast.makeText(context, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
                    listView.onRefreshFinish();
                }

            });


        } catch (Exception e) {
            // The stack trace is turned into text, cut to 5000 characters and stored through
            // ErrorInfoUtil.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(baos));
            String exception = baos.toString();
            if (exception.length() > 5000) {
                exception = exception.substring(0, 5000);
            }
            ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
        }
        return studyInfos;
    }

    /**
     * Parses the "results" array into StudyInfo objects. A missing required field stops the loop,
     * and the items parsed before it are returned. A body that is not JSON or lacks "results"
     * returns an empty list. The star, commentNum, label and downNumber fields are optional and
     * are skipped individually when absent or malformed.
     */
    public static ArrayList<StudyInfo> convertToStudyInfoList(String str) {
        ArrayList<StudyInfo> pInfos;
        pInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jArray = jsonObject.getJSONArray("results");
            StudyInfo pInfo;
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jo = jArray.getJSONObject(i);
                pInfo = new StudyInfo();
                pInfo.setIdStr(jo.getString("id"));
                pInfo.setPosterStr(jo.getString("nickName"));
                String publishtime = jo.getString("publishTime");
                // Only the first 17 characters of the publish time are kept; shorter values pass
                // through unchanged.
                if (publishtime != null && publishtime.length() > 17) {
                    publishtime = publishtime.substring(0, 17);
                }
                pInfo.setPostTimeStr(publishtime);

                try {
                    pInfo.setStar(Float.parseFloat(jo.getString("star")));
                } catch (Exception e) {
                    // ignore
                }

                // headPath is relative and is prefixed with the cloud base URL.
                pInfo.setAvatarStr(UrlBase.CloudUrl + jo.getString("headPath"));

                pInfo.setPostTitleStr(jo.getString("title"));
                pInfo.setPostContentStr(jo.getString("content"));
                pInfo.setScore(jo.getInt("integral"));

                try {
                    pInfo.setReplyNum(jo.getInt("commentNum"));
                } catch (Exception e) {

                }
                pInfo.setClickNum(jo.getInt("clickTimes"));
                pInfo.setZW(jo.getInt("reWardIntegral"));

                try {
                    pInfo.setCategoryId(jo.getJSONObject("label").getString("labelName"));
                } catch (Exception e) {

                }
                JSONArray jArray2 = jo.getJSONArray("productImgs");
                // Only the first attachment is read; isNull(0) is also true when the array is
                // empty, and such posts keep no photo fields.
                if (!jArray2.isNull(0)) {
                    pInfo.setPhotoUrl(UrlBase.CloudUrl + jArray2.getJSONObject(0).getString("ImgUrl"));

                    pInfo.setPhotoId(jArray2.getJSONObject(0).getString("Id"));
                    String sizeString = jArray2.getJSONObject(0).getString("Size");
                    // A JSON null comes back from getString as the text "null", so both that and
                    // an empty size become "0KB".
                    if (TextUtils.isEmpty(sizeString) || sizeString.equals("null")) {
                        sizeString = "0KB";
                    } else {
                        try {
                            // A numeric size is formatted by FileUtil.GetFileSize; a non-numeric
                            // one keeps its raw text.
                            sizeString = FileUtil.GetFileSize(Integer.parseInt(sizeString));
                        } catch (Exception e) {

                        }

                    }
                    pInfo.setAttachSize(sizeString);
                    try {
                        pInfo.setShareNum(jArray2.getJSONObject(0).getInt("downNumber"));
                    } catch (Exception e) {

                    }
                    pInfo.setPhotoNameStr(jArray2.getJSONObject(0).getString("Name"));
                }

                pInfos.add(pInfo);
            }

        } catch (Exception e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(baos));
            String exception = baos.toString();
            if (exception.length() > 5000) {
                exception = exception.substring(0, 5000);
            }
            ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
        }
        return pInfos;
    }

    /**
     * The dialog appears only while the list is empty, so refreshing or paging a populated list
     * shows no dialog.
     */
    private static void startProgressDialog() {
        if (sInfos.size() == 0) {
            mProgressDialog = new CustomProgressDialog(mContext);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }


    private static void stopProgressDialog() {
        // The dialog field is not cleared after dismissal, so a later call with a non-empty list
        // finds the old, already dismissed dialog here.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
