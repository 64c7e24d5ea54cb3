/*
 * Publishes a text post with attached images as a form POST and reports progress in a banner on
 * MainActivity. The constructor takes over the pending image paths from Bimp and resets Bimp's
 * selection state. onPreExecute shows the sending banner. doInBackground builds a URL-encoded body
 * of the stored token, the content and each image as Base64 JPEG, then posts it. onPostExecute
 * reduces the reply to a message, broadcasts an update for the non-success, non-logout cases and
 * switches the banner to sent or failed.
 */
package com.hx.zsdx.task;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;

import com.ab.util.AbToastUtil;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.MainActivity;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.Bimp;
import com.hx.zsdx.utils.FileUtils;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishTask extends AsyncTask<String, Integer, String> {
    private Activity mContext;
    private SharedPreferences mUserInfo = null;
    File file;
    private String schoolChatId;
    /**
     * A private copy of the image paths, taken because the shared list in Bimp is cleared in the
     * constructor.
     */
    List<String> bitmapDrr = new ArrayList<String>();
    String mPublishContents;
    /**
     * Set only by convertString; it stays empty when the reply is null or unparseable, which leads
     * to the failure branch.
     */
    private String message = "";  //用于存储服务器返回的信息

    public PublishTask(Activity context, String content) {
        this.mContext = context;

        mUserInfo = mContext.getSharedPreferences("userinfo", 0);
        this.mPublishContents = content;

        // The copy must happen before Bimp.drr.clear(), or the paths would be lost before
        // doInBackground reads them.
        bitmapDrr.addAll(Bimp.drr);
        Bimp.drr.clear();
        Bimp.act_bool = true;
        Bimp.max = 0;
        FileUtils.deleteDir();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread, which the MainActivity views in sendChat require.
        sendChat();
    }

    @Override
    protected String doInBackground(String... params) {

        StringBuffer sb = new StringBuffer();
        // A missing token is sent as an empty value.
        sb.append("token=" + mUserInfo.getString("token", ""));

        // This default is returned unchanged when an image cannot be read or encoded;
        // convertString recognises the same literal.
        String s = "失败";
        try {
            sb.append("&content=" + URLEncoder.encode(mPublishContents.toString(), "utf-8"));
            sb.append("&picString=");
            // Each image is resized by Bimp, compressed as JPEG at quality 100, Base64-encoded,
            // URL-encoded and followed by a comma. Two images give "picString=A,B," with a
            // trailing comma.
            for (int i = 0; i < bitmapDrr.size(); i++) {
                Bitmap bitmap;
                try {
                    bitmap = Bimp.revitionImageSize(bitmapDrr.get(i));
                } catch (IOException e) {
                    // One unreadable image aborts the whole post rather than skipping that image.
                    return s;
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                byte[] b = out.toByteArray();

                if (b != null) {
                    String s1 = new String(Base64.encode(b, Base64.DEFAULT));
                    try {
                        sb.append(URLEncoder.encode(s1, "utf-8") + ",");
                    } catch (UnsupportedEncodingException e) {
                        return s;
                    }
                }
                // Recycling after encoding frees the bitmap's pixels before the next image is
                // decoded.
                bitmap.recycle();
            }

            s = HttpUtils.httpUrlPostConnection(UrlBase.CloudUrl + "/inter/chat/subSchoolChat.action?", sb.toString());


        } catch (UnsupportedEncodingException e) {
            return s;
        }
        return s;

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(String result) {
        convertString(result);
        // The "no data" reply shows a toast and is still treated as sent. The not-logged-in reply
        // logs the user out without a broadcast or banner change. Any other message, including an
        // empty one, is reported as a failure.
        if (!message.equals("成功")) {
            if (message.equals("无数据")) {
                AbToastUtil.showToast(mContext, message);
                Intent intent1 = new Intent("com.hx.zsdx.updatexiaoshuo");
                mContext.sendBroadcast(intent1);
                sendChatOver();
            } else if (message.equals("未登陆")) {
                BasicUtil.loginOut(mContext);
            } else {
                Intent intent1 = new Intent("com.hx.zsdx.updatexiaoshuo");
                mContext.sendBroadcast(intent1);
                sendChatFail();
            }
        } else {
            Intent intent1 = new Intent("com.hx.zsdx.updatexiaoshuo");
            mContext.sendBroadcast(intent1);
            sendChatOver();
        }
    }

    public void sendChat() {
        // MainActivity.getInstance() must return a live activity here and in the other banner
        // methods.
        MainActivity.getInstance().tv_sendText.setText("新鲜事发送中");

        MainActivity.getInstance().fl_sendPro.setVisibility(View.VISIBLE);
    }

    public void sendChatOver() {
        MainActivity.getInstance().tv_sendText.setText("发送成功");
        // The banner text changes at once, and the banner hides itself 2000 ms later on the
        // application handler.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().fl_sendPro.setVisibility(View.INVISIBLE);
            }
        }, 2000);
        ToastUtil.showToast(mContext, "新鲜事发送成功");
    }

    public void sendChatFail() {
        MainActivity.getInstance().tv_sendText.setText("发送失败");
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().fl_sendPro.setVisibility(View.INVISIBLE);
            }
        }, 2000);
        ToastUtil.showToast(mContext, "新鲜事发送失败");
    }


    @Override
    public void onCancelled() {
        // Clearing the copied paths means no image remains to encode if the background loop has
        // not yet reached them.
        if (bitmapDrr != null) {
            bitmapDrr.clear();
        }
    }

    /**
     * The failure and timeout literals are recognised before any JSON parsing; only the timeout
     * shows its own toast. A JSON reply yields TSR_MSG whatever its code. A JSONException is
     * logged through ErrorInfoUtil with the trace cut to 5000 characters and leaves message empty.
     */
    private String convertString(String result){
        message = "";
        if (result != null) {
            try {
                if ("失败".equals(result)) {
                    message = "失败";
                }else if("请求超时".equals(result)){
                    message = "请求超时";
                    ToastUtil.showToast(mContext, "请求超时");
                }else {
                    JSONObject jo = new JSONObject(result);
                    if (jo.getString("TSR_MSGCODE").equals("S000")) {
                        message = jo.getString("TSR_MSG");
                    } else {
                        message = jo.getString("TSR_MSG");
                    }
                }
            } catch (JSONException e) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                e.printStackTrace(new PrintStream(baos));
                String exception = baos.toString();
                if (exception.length() > 5000) {
                    exception = exception.substring(0, 5000);
                }
                ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
                e.printStackTrace();
            }
        }
        return message;
    }

}
