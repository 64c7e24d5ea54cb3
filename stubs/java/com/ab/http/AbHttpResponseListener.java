// Stand-in for AndBase's com.ab.http.AbHttpResponseListener (andbase.jar, not on Maven Central): request callbacks, delivered on the main thread.
package com.ab.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Queues start, finish and failure signals as messages on a main-looper Handler, which unpacks
 * each and calls the matching callback on the main thread; success messages go to
 * AbStringHttpResponseListener's onSuccess.
 */
public abstract class AbHttpResponseListener {

    static final int SUCCESS_MESSAGE = 0;
    static final int FAILURE_MESSAGE = 1;
    static final int START_MESSAGE = 2;
    static final int FINISH_MESSAGE = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object[] response = (Object[]) msg.obj;
            switch (msg.what) {
                case SUCCESS_MESSAGE:
                    ((AbStringHttpResponseListener) AbHttpResponseListener.this).onSuccess((Integer) response[0], (String) response[1]);
                    break;
                case FAILURE_MESSAGE:
                    onFailure((Integer) response[0], (String) response[1], (Throwable) response[2]);
                    break;
                case START_MESSAGE:
                    onStart();
                    break;
                case FINISH_MESSAGE:
                    onFinish();
                    break;
            }
        }
    };

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onFailure(int statusCode, String content, Throwable error);

    void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    void sendFailureMessage(int statusCode, String content, Throwable error) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{statusCode, content, error}));
    }

    protected Message obtainMessage(int what, Object response) {
        return mHandler.obtainMessage(what, response);
    }

    protected void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
}
