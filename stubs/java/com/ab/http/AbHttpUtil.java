// Stand-in for AndBase's com.ab.http.AbHttpUtil (andbase.jar, not on Maven Central): HTTP GET/POST on a background thread,
// results handed to the listener, which delivers them on the main thread.
package com.ab.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {

    /** Status reported to onFailure when the request timed out. */
    private static final int TIMEOUT_CODE = 900;
    /** Status reported to onFailure when the server could not be reached. */
    private static final int CONNECT_FAILURE_CODE = 600;

    private static AbHttpUtil mAbHttpUtil = null;
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private int mTimeout = 10000;
    private String mUserAgent = null;

    private AbHttpUtil() {
    }

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (mAbHttpUtil == null) {
            mAbHttpUtil = new AbHttpUtil();
        }
        return mAbHttpUtil;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void get(String url, AbStringHttpResponseListener responseListener) {
        execute(url, null, responseListener);
    }

    public void post(String url, AbStringHttpResponseListener responseListener) {
        execute(url, "", responseListener);
    }

    public void post(String url, AbRequestParams params, AbStringHttpResponseListener responseListener) {
        execute(url, params == null ? "" : params.getParamString(), responseListener);
    }

    /** Sends a GET when body is null, otherwise a form POST of body. */
    private void execute(final String url, final String body, final AbStringHttpResponseListener responseListener) {
        final int timeout = mTimeout;
        final String userAgent = mUserAgent;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                responseListener.sendStartMessage();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    if (userAgent != null) {
                        conn.setRequestProperty("User-Agent", userAgent);
                    }
                    if (body != null) {
                        byte[] bytes = body.getBytes("UTF-8");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(bytes);
                        out.close();
                    }
                    int statusCode = conn.getResponseCode();
                    InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String content = in == null ? null : read(in);
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        responseListener.sendSuccessMessage(statusCode, content);
                    } else {
                        responseListener.sendFailureMessage(statusCode, content, new Exception("HTTP " + statusCode));
                    }
                } catch (SocketTimeoutException e) {
                    responseListener.sendFailureMessage(TIMEOUT_CODE, e.getMessage(), e);
                } catch (Exception e) {
                    responseListener.sendFailureMessage(CONNECT_FAILURE_CODE, e.getMessage(), e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    responseListener.sendFinishMessage();
                }
            }
        });
    }

    /** Like Android's HTTP stack, sends characters outside ASCII percent-encoded (UTF-8). */
    private static String ascii(String url) throws java.io.IOException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
            int c = url.codePointAt(i);
            out.append(c < 0x80 ? String.valueOf((char) c) : java.net.URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
        }
        return out.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
