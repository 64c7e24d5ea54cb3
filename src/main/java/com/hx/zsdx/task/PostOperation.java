/*
 * Sends one user operation on a product, chosen by operateType "1" to "5", as a GET request and
 * reports the result with toasts. The context and views are staged in static fields, then copied
 * into locals and cleared before the request. The callbacks then use only those copies. Type "3"
 * writes the returned score into an optional TextView and RatingBar. Type "5" runs silently, with
 * no progress dialog and no toasts.
 */
package com.hx.zsdx.task;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.R;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.view.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class PostOperation {
    private static AbHttpUtil mAbHttpUtil;
    private static RatingBar mRatingBar;
    private static CustomProgressDialog mProgressDialog;
    /**
     * A response yields one entry: true maps to the success value, and false maps to the server's
     * "msg".
     */
    private static HashMap<Boolean, String> mHashMap;
    private static TextView mTestViewStar;
    private static Context mContext;
    /**
     * Bodies of 10 characters or fewer are ignored with no toast.
     */
    private static final int RETURN_LEN = 10;

    public static void postOperation(Context mContext, String operateType, TextView tv_star, RatingBar mRatingBar, String operateDesc, String productId, String userId, String schoolCode) {
        PostOperation.mContext = mContext;
        mAbHttpUtil = AbHttpUtil.getInstance(PostOperation.mContext);
        // The 10000 ms timeout is set on the shared instance that getInstance returns.
        mAbHttpUtil.setTimeout(10000);
        mTestViewStar = tv_star;
        PostOperation.mRatingBar = mRatingBar;
        studyOperate(operateType, operateDesc, productId, userId, schoolCode);
    }

    private static HashMap<Boolean, String> studyOperate(final String operateType, final String operateDesc, final String productId, final String userId, String schoolCode) {
        String url = Constants.URL_STUDYOPERATE;
        final Context context = mContext;
        final TextView starView = mTestViewStar;
        final RatingBar ratingBar = mRatingBar;
        // The statics are cleared right after copying so the class keeps no reference to the
        // context or views between requests.
        mContext = null;
        mTestViewStar = null;
        mRatingBar = null;
        // Every operation resets the shared integral score to 0 before the request is sent.
        Constants.integralScore = 0;
        try {
            // A null argument makes encode throw; the exception is swallowed and no request or
            // toast happens.
            url = url.replace("{operateType}",
                    URLEncoder.encode(operateType, "UTF-8"));
            url = url.replace("{operateDesc}",
                    URLEncoder.encode(operateDesc, "UTF-8"));
            url = url.replace("{userId}",
                    URLEncoder.encode(userId, "UTF-8"));
            url = url.replace("{productId}",
                    URLEncoder.encode(productId, "UTF-8"));
            url = url.replace("{schoolCode}",
                    URLEncoder.encode(schoolCode, "UTF-8"));
            // The return value below is the static map at return time; this call's onSuccess
            // replaces it only when the response arrives.
            mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        if (content.length() > RETURN_LEN) {
                            mHashMap = new HashMap<>();
                            JSONObject jsonObject = new JSONObject(content);
                            // Success is judged by "S000" appearing anywhere in the body, not in a
                            // particular field. A missing "score", "result" or "msg" key throws,
                            // and the catch below shows nothing.
                            if (content.contains("S000")) {//操作成功
                                if (operateType.equals("3")) {
                                    mHashMap.put(true, jsonObject.getString("score"));
                                } else {
                                    mHashMap.put(true, jsonObject.getString("result"));
                                }
                            } else {
                                mHashMap.put(false, jsonObject.getString("msg"));
                            }
                            if (null != mHashMap && mHashMap.entrySet().size() != 0) {
                                if (mHashMap.containsKey(true)) {
                                    // A successful type "1" operation shows no toast.
                                    if (!"1".equals(operateType)) {
                                        if ("2".equals(operateType)) {
                                            // For type "2", operateDesc "Y" reports a collect and
                                            // "N" an uncollect; any other value shows nothing.
                                            if ("Y".equals(operateDesc)) {
                                                Toast.makeText(context, R.string.post_collect_succ, Toast.LENGTH_SHORT).show();
                                            } else if ("N".equals(operateDesc)) {
                                                Toast.makeText(context, R.string.post_uncollect_succ, Toast.LENGTH_SHORT).show();
                                            }
                                        } else if ("3".equals(operateType)) {
                                            Toast.makeText(context, R.string.post_rate_succ, Toast.LENGTH_SHORT).show();
                                            try {
                                                if (starView != null) {
                                                    // The text is set before the float parse, so a
                                                    // non-numeric score still updates the label but
                                                    // leaves the RatingBar unchanged.
                                                    starView.setText(mHashMap.get(true) + "分");
                                                }
                                                if (ratingBar != null) {
                                                    ratingBar.setRating(Float.parseFloat(mHashMap.get(true)));
                                                }
                                            } catch (Exception e) {

                                            }

                                        } else if ("4".equals(operateType)) {
                                            Toast.makeText(context, R.string.post_report_succ, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else if (mHashMap.containsKey(false)) {
                                    // On failure, the server's message is shown as is, except for
                                    // type "5".
                                    if (!("5".equals(operateType))) {
                                        Toast.makeText(context, mHashMap.get(false), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (!("5".equals(operateType))) {
                                    Toast.makeText(context, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } catch (Exception e) {
                        // ignore
                    }

                }

                @Override
                public void onStart() {

                    if (!("5".equals(operateType))) {
                        // startProgressDialog reads the static mContext, so the copied context is
                        // put back only for that call and cleared again.
                        mContext = context;
                        startProgressDialog();
                        mContext = null;
                    }

                }

                @Override
                public void onFinish() {

                    stopProgressDialog();
                    // The field is cleared after dismissal so a later finish does not dismiss the
                    // same dialog again.
                    mProgressDialog = null;

                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    if (!("5".equals(operateType))) {
                        Toast.makeText(context, R.string.tips_timeout, Toast.LENGTH_SHORT).show();
                    }
                }

            });


        } catch (Exception e) {
            // ignore
        }


        return mHashMap;
    }

    private static void startProgressDialog() {
        // Requires mContext to be set; onStart sets it just before this call.
        mProgressDialog = new CustomProgressDialog(mContext);
        mProgressDialog.show();
    }


    private static void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
