/*
 * Shows a confirmation screen for downloading one attachment, then asks the server whether the
 * download is allowed and either hands off to another screen or downloads the file itself. The
 * intent supplies the cost shown to the user, the IDs used in the check request, the source URL
 * and the file name under Constants.FILE_SAVEDIR. Pressing OK runs doMICheckTask, whose async
 * response handler stores its verdict in mHashMap and then starts DownloadAsync when the check
 * passes. DownloadAsync streams the URL into savePath, reports percent progress to the seek bar
 * and sets downloaded, which the open button checks before opening the saved file.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class FileDownloadActivity extends Activity implements View.OnClickListener {
	private TextView tips;
	private Button bt_ok, bt_canle, open;
	private SeekBar sb;
	private String attachid;
	private String postId;
	private String savePath, filePath;
	/**
	 * Set only by DownloadAsync.onPostExecute after a full copy; until then the open button does
	 * nothing.
	 */
	private boolean downloaded;
	private int score;
	private String returnUserId;
	/**
	 * When true, a passed check starts ComputerUploadActivity instead of downloading in this
	 * screen.
	 */
	private boolean comDown;

	private LinearLayout llayout;

	/**
	 * Holds at most one entry per response: key true with "ok" on success, or key false with the
	 * server's message.
	 */
	private HashMap<Boolean, String> mHashMap;

	private boolean mNetOk;

	private CustomProgressDialog mProgressDialog = null;

	/**
	 * Response bodies of this length or shorter are not parsed at all and end in the timeout
	 * toast.
	 */
	private static final int RETURN_LEN = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_download);

		comDown = getIntent().getBooleanExtra("comDown", false);
		attachid = getIntent().getStringExtra("attachid");
		filePath = getIntent().getStringExtra("filePath");
		// Every occurrence of the first substring is rewritten before the value is used as the
		// download URL in doInBackground.
		filePath = filePath.replace("zsxypt", "school");
		score = getIntent().getIntExtra("score", 0);
		// The file name comes straight from the intent; isInsideSaveDir later refuses a name such
		// as "../x" that resolves outside the save directory.
		savePath = Constants.FILE_SAVEDIR + "/"
				+ getIntent().getStringExtra("fileName");
		postId = getIntent().getStringExtra("postId");
		returnUserId = getIntent().getStringExtra("returnUserId");

		tips = (TextView) this.findViewById(R.id.tips);
		// The score is only displayed here; nothing in this class subtracts it.
		tips.setText("扣掉您" + score + "点财富值，确定下载此文件？");
		bt_ok = (Button) this.findViewById(R.id.ok);
		bt_canle = (Button) this.findViewById(R.id.cancel);
		bt_ok.setOnClickListener(this);
		bt_canle.setOnClickListener(this);
		sb = (SeekBar) this.findViewById(R.id.sb);
		// The seek bar is made non-interactive so it only reflects values pushed by
		// onProgressUpdate.
		sb.setEnabled(false);
		sb.setClickable(false);
		sb.setSelected(false);
		sb.setFocusable(false);
		open = (Button) this.findViewById(R.id.open);
		llayout = (LinearLayout) this.findViewById(R.id.llayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			doMICheckTask();
			break;
		case R.id.open:
			if (downloaded) {
				File file = new File(savePath);
				boolean flag = FileUtil.openFile(this, file);
				if (!flag) {
					String infoString = "手机未安装相应文件查看软件, 请安装后再打开。" + "\n"
							+ "文件存放路径:" + savePath;
					tips.setText(infoString);
					tips.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	private void doMICheckTask() {
		mNetOk = NetHelper.networkIsAvailable(this);
		if (!mNetOk) {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		} else {
			Constants.integralScore = 0;
			try {
				String urlExtra = Constants.STUDYMIOK;
				// An exception while encoding, for example from a missing ID, jumps to the outer
				// catch and is recorded through ErrorInfoUtil, and no request is sent.
				urlExtra = urlExtra.replace("{userId}",
						URLEncoder.encode(returnUserId, "UTF-8"));
				Log.e("urlExtra", urlExtra);
				urlExtra = urlExtra.replace("{objectId}",
						URLEncoder.encode(postId, "UTF-8"));
				Log.e("urlExtra", urlExtra);
				AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
				mAbHttpUtil.setTimeout(10000);
				mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// Cleared on every response so a verdict from an earlier tap cannot be
						// reused.
						mHashMap = null;
						try {
							// Example: a body of exactly "S000" is 4 characters, fails this test
							// and shows the timeout toast even though it holds the success code.
							if (content.length() > RETURN_LEN) {
								mHashMap = new HashMap<Boolean, String>();
								// Success is a substring match anywhere in the body, not a parsed
								// field.
								if (content.contains("S000")) {
									mHashMap.put(true, "ok");
								} else {
									// 接口请求错误
									ErrorInfoUtil.InsertErrorInfo(
											URLEncoder.encode("接口请求错误", "utf-8"),
											URLEncoder.encode(
													"ZL00208.action接口信息错误", "utf-8"));
									// If the body is not JSON or lacks "msg", the exception leaves
									// the map empty, which also ends in the timeout toast below.
									mHashMap.put(false,
											new JSONObject(content)
													.getString("msg"));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null map and an empty map are treated alike, as no usable answer.
						if (mHashMap != null
								&& mHashMap.entrySet().size() != 0) {
							if (mHashMap.containsKey(true)) {
								if (comDown) {
									Intent intent = new Intent(
											FileDownloadActivity.this,
											ComputerUploadActivity.class);
									// The attachment ID is passed under the "postId" key.
									intent.putExtra("postId", attachid);
									intent.putExtra("isdownload", true);
									startActivity(intent);
									finish();
								} else {
									// Swaps the confirm controls for the progress controls before
									// the background download starts.
									tips.setVisibility(View.GONE);
									sb.setVisibility(View.VISIBLE);
									open.setVisibility(View.VISIBLE);
									llayout.setVisibility(View.GONE);
									new DownloadAsync().execute();
								}
							} else if (mHashMap.containsKey(false)) {
								Toast.makeText(FileDownloadActivity.this,
										mHashMap.get(false), Toast.LENGTH_SHORT)
										.show();
								tips.setText(mHashMap.get(false));
							}
						} else {
							Toast.makeText(FileDownloadActivity.this,
									R.string.tips_timeout, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onStart() {
						startProgressDialog();
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(FileDownloadActivity.this,
								R.string.tips_neterror, Toast.LENGTH_SHORT)
								.show();
					}

				});

			} catch (Exception e) {
				// The stack trace is captured as text and capped at 5000 characters; a
				// 7000-character trace keeps its first 5000.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if (exception.length() > 5000) {
					exception = exception.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}

		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling such
	 * as "/save/dirX/f" matching a base of "/save/dir".
	 */
	private static boolean isInsideSaveDir(File file) throws IOException {
		String base = new File(Constants.FILE_SAVEDIR + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void startProgressDialog() {
		// Each call builds a new dialog, and stopProgressDialog dismisses only the latest one.
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * 
	 * 终止进度条对话框
	 */
	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * doInBackground runs off the UI thread; onProgressUpdate and onPostExecute run on it, which
	 * is why only they touch views.
	 */
	private final class DownloadAsync extends
			AsyncTask<Void, Integer, Boolean> {

		// 下载前
		@Override
		protected void onPreExecute() {

		}

		// 下载后
		@Override
		protected void onPostExecute(Boolean result) {
			// True only when the whole response body was copied to savePath.
			if (result) {
				downloaded = true;
				tips.setVisibility(View.VISIBLE);
				tips.setText("文件保存地址：\n" + savePath);
			} else {
				tips.setVisibility(View.VISIBLE);
				tips.setText("文件下载失败");
				Toast.makeText(FileDownloadActivity.this, "文件下载失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Values are percentages from 0 to 100.
			sb.setProgress(values[0]);
		}

		/* 下载文件 */
		// 下载中
		@Override
		protected Boolean doInBackground(Void... params) {
			// Tracks the file created here so every failure path below deletes the partial or
			// empty file.
			File created = null;
			try {
				File file = new File(savePath);
				// Returns before anything is created or deleted when the name escapes the save
				// directory.
				if (!isInsideSaveDir(file)) {
					return false;
				}
				// Any existing file at the path is replaced.
				if (file.exists()) {
					file.delete();
				}
				/*
				 * 新建一个存放文件的空文件
				 */
				file = new File(savePath);
				file.createNewFile();
				created = file;

				URL u = new URL(filePath);
				Log.e("uuuurrrl", u + "");

				HttpURLConnection urlcon;
				urlcon = (HttpURLConnection) u.openConnection();
				urlcon.setConnectTimeout(10000);
				urlcon.setRequestMethod("GET");

				// Any other status skips the copy, disconnects and falls through to delete the
				// empty file and return false.
				if (urlcon.getResponseCode() == 200) {

					// getContentLength is -1 when the server sends no length, in which case no
					// progress is published.
					int total = urlcon.getContentLength();
					int done = 0;

					// 获得输入流
					InputStream is = urlcon.getInputStream();
					FileOutputStream fos = null;
					try {
						// 将数据转化为流写入到本地
						fos = new FileOutputStream(file);

						// 创建读取数据的缓冲区
						byte[] buffer = new byte[1024];
						int len = 0;// 读取的数据长度
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);

							done += len;
							if (total > 0) {
								// Long arithmetic avoids int overflow: done 30,000,000 times 100
								// exceeds the int range, but with total 40,000,000 this yields 75.
								publishProgress((int) (done * 100L / total));
							}
						}
						// The finally block closes both streams before this value is returned, and
						// the file is kept.
						return true;
					} finally {
						if (fos != null) {
							fos.close();
						}
						is.close();
						urlcon.disconnect();
					}
				}
				urlcon.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only after an exception or a non-200 status.
			if (created != null) {
				created.delete();
			}
			return false;
		}
	}
}
