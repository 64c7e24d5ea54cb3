/*
 * Scans a course QR code with the camera and signs the student in with it. onResume opens the
 * camera and arms a one-shot preview callback; preview starts once both camera and surface exist,
 * whichever comes second. Each frame is decoded in onPreviewFrame: a miss re-arms the callback, a
 * hit goes to signIn, which sends an HTTP GET built from the scanned link and stored user data.
 * Success beeps, broadcasts and closes; failure shows a message and re-arms scanning through
 * failed.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.UrlBase;
import com.zxing.view.AddFriendsViewfinderResultPointCallback;
import com.zxing.view.AddFriendsViewfinderView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 扫一扫：学生扫描教师生成的课程二维码签到
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    private SharedPreferences mUserinfoSp = null;
    private SurfaceHolder mHolder = null;
    /**
     * Set by the surface callbacks; together with mCamera it decides whether onResume or
     * surfaceCreated starts the preview.
     */
    private boolean mHasSurface = false;
    private Camera mCamera = null;
    /**
     * Read once after opening and used as the frame size when decoding, so it must match the
     * preview actually running.
     */
    private Camera.Size mPreviewSize = null;
    private Hashtable<DecodeHintType, Object> mHints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        mUserinfoSp = getSharedPreferences("userinfo", 0);
        mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        mHolder.addCallback(this);
        mHints = new Hashtable<DecodeHintType, Object>();
        // BuilderActivity encodes the code text as UTF-8
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // ZXing reports candidate finder points to this callback, which is given the viewfinder
        // view.
        mHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new AddFriendsViewfinderResultPointCallback(
                (AddFriendsViewfinderView) findViewById(R.id.viewfinder_view)));
        String courseName = getIntent().getStringExtra("coursename");
        ((TextView) findViewById(R.id.title)).setText(courseName == null ? "扫一扫" : courseName);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            // 后置摄像头的画面横向，按屏幕方向旋转预览
            mCamera.setDisplayOrientation((450 - getWindowManager().getDefaultDisplay().getRotation() * 90) % 360);
            // Only one frame is delivered per arming, so each further frame must be requested
            // again and decoding handles one frame at a time.
            mCamera.setOneShotPreviewCallback(this);
        } catch (RuntimeException e) {
            // 没有相机或相机被占用
            Log.e(TAG, "open camera", e);
            mCamera = null;
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            return;
        }
        // If the surface already exists preview starts here; otherwise surfaceCreated starts it.
        if (mHasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera for other apps; mCamera is nulled so failed and
        // surfaceCreated skip it after pause.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            Log.e(TAG, "preview display", e);
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Continuous focus is set only if the camera lists it; otherwise the camera's default
        // focus mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        mCamera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /** 每次取一帧（NV21），识别出二维码就去签到，否则取下一帧 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The NV21 Y plane is the first width × height bytes, so the luminance source covers the
        // whole frame with no crop.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
                mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
        try {
            signIn(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), mHints).getText());
        } catch (ReaderException e) {
            // No code in this frame, so the callback is armed for the next one. A decoded code
            // does not re-arm here, so scanning pauses while the sign-in request runs.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** 二维码内容是教师生成的签到链接（云平台地址），加上学号、学校编码和所点的课程名请求它；别处的链接不请求 */
    private void signIn(String link) {
        // Only links beginning with UrlBase.CloudUrl are requested; anything else is reported as a
        // failed sign-in and scanning resumes.
        if (!link.startsWith(UrlBase.CloudUrl)) {
            failed("签到失败");
            return;
        }
        // Missing stored values become empty parameters. Parameters are appended with &, so the
        // link must already carry a query string.
        String url = link + "&studentNo=" + mUserinfoSp.getString("studentNo", "")
                + "&schoolCode=" + mUserinfoSp.getString("user_schoolCode", "");
        try {
            String courseName = getIntent().getStringExtra("coursename");
            // If encoding throws, url is left without the courseName parameter.
            url += "&courseName=" + URLEncoder.encode(courseName == null ? "" : courseName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encode", e);
        }
        Log.d("url", "===============>" + url);
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                String msg = "签到失败";
                try {
                    JSONObject object = new JSONObject(content);
                    // Success only when TSR_MSGCODE equals S000 ignoring case; otherwise the
                    // server's TSR_MSG, if present, replaces the default failure text.
                    if ("S000".equalsIgnoreCase(object.getString("TSR_MSGCODE"))) {
                        Toast.makeText(CaptureActivity.this, R.string.signsuccess, Toast.LENGTH_LONG).show();
                        beep();
                        sendBroadcast(new Intent("com.hx.zsdx.xsupdate"));
                        finish();
                        return;
                    }
                    msg = object.optString("TSR_MSG", msg);
                } catch (Exception e) {
                    // Malformed JSON or a missing TSR_MSGCODE lands here. The stack trace is
                    // stored through ErrorInfoUtil, cut to its first 5000 characters, and the user
                    // sees the default failure text.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    e.printStackTrace(new PrintStream(baos));
                    String exception = baos.toString();
                    if (exception.length() > 5000) {
                        exception = exception.substring(0, 5000);
                    }
                    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
                }
                failed(msg);
            }

            @Override
            public void onStart() {
                startDialog();
            }

            @Override
            public void onFinish() {
                stopDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                failed("签到失败");
            }
        });
    }

    /** 提示后继续扫描 */
    private void failed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // mCamera is null after onPause, so a response arriving then only shows the message.
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void beep() {
        // The 200 ms tone is released 300 ms later, after it has finished, so the generator is not
        // freed while still playing.
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, 300);
    }
}
