/*
 * Shows a QR code for one course. On creation it reads the course id and name from the launching
 * intent and the school code from the "userinfo" preferences. It then asks the cloud server's
 * createQRcode action for a code string and draws that string locally as a 300 by 300 QR bitmap in
 * the scan image view. A progress dialog covers the request, and problems inside the response are
 * recorded through ErrorInfoUtil. Pressing the hardware back key broadcasts an update action
 * before the activity closes.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.UrlBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

public class BuilderActivity extends BaseActivity {
	private Button bt_back;
	private TextView title;
	private TextView mTitleTextView;
	private String schoolCode;
	private ImageView imageView;
	private String cid;
	private String courseName;
	private SharedPreferences userinfo_sp;
	private static final String TAG = BuilderActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.builderweima);
		title = (TextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.scan);
		userinfo_sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		schoolCode = userinfo_sp.getString("user_schoolCode", "");
		// getExtras() is dereferenced directly, so the launching intent must carry extras with
		// "cid" and "coursename".
		cid = getIntent().getExtras().getString("cid");
		courseName = getIntent().getExtras().getString("coursename");
		title.setText(courseName);
		initTitle();
		Log.d(TAG, "cid:  " + cid);
		getQRInfo();
	}

	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);

		LinearLayout layout = (LinearLayout) findViewById(R.id.rightbtn);
		TextView view = (TextView) findViewById(R.id.righttext);

		((TextView) findViewById(R.id.title)).setText("创建二维码");
		img_back.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_white));
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/*
	 * 根据字符串生成二维码
	 */
	public Bitmap Create2DCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// The character-set hint makes the writer encode the text of str as UTF-8 bytes in the QR
		// payload.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 300, 300, hints);
		// The size is read back from the matrix rather than assumed to be the requested 300 by
		// 300.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Row-major index: in a 300-wide matrix, module (x=5, y=2) lands at 2*300+5 =
					// 605. Set modules become opaque black, while unset ones keep the array
					// default 0, which in ARGB_8888 is fully transparent rather than white.
					pixels[y * width + x] = 0xff000000;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private void getQRInfo() {
		String url = UrlBase.CloudUrl+"/client/signIn/createQRcode.action?"+"courseID="+cid+"&schoolCode="
				+schoolCode;
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				startDialog();
			}

			@Override
			public void onFinish() {
				stopDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (content != null) {
					try{
					JSONObject jsonobj = new JSONObject(content);
					String code = jsonobj.getString("TSR_MSGCODE");
					// The code comparison ignores case. TSR_DETAIL holds a JSON document as a
					// string, so it is parsed a second time to reach the qRCode field.
					if ("S000".equalsIgnoreCase(code)) {
						String TSR_DETAL = jsonobj.getString("TSR_DETAIL");
						JSONObject jsonobj2 = new JSONObject(TSR_DETAL);
						String qRCode = jsonobj2.getString("qRCode");
						if (qRCode != null) {
							try {
								imageView.setImageBitmap(Create2DCode(qRCode));
							} catch (WriterException e) {
								e.printStackTrace();
							}
						}

					}else{
						// Any code other than S000 is recorded as an error entry with URL-encoded
						// UTF-8 text and is not shown to the user.
						ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8") , URLEncoder.encode("createQRcode.action接口信息错误", "utf-8"));
					}
					}catch(Exception ex){
						//将异常打入日志
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ex.printStackTrace(new PrintStream(baos));
						String exception = baos.toString();
						// The captured stack trace is capped at 5000 characters before it is
						// stored, with the exception class name as the entry's title.
						if(exception.length()>5000){
							exception=exception.substring(0, 5000);
						}
						ErrorInfoUtil.InsertErrorInfo(ex.getClass().getName(), exception);
						
					}
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the hardware back key sends this broadcast, because the title-bar back controls
			// call finish() directly. The super call still runs afterwards, so default back
			// handling follows.
			Intent intent = new Intent("com.hx.zsdx.lsupdate");
			sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toastShow(int stringId) {
		Toast.makeText(this, getResources().getString(stringId),
				Toast.LENGTH_LONG).show();
	}
}
