/*
 * Builds a request form in which the user enters the name and description of wanted material, may
 * attach one image from the camera or gallery, and posts it. The send button belongs to
 * StudyTabActivity and is bound to this screen in onResume. send validates the form through
 * createPost, checks the network in postStudyRes, then postStudyInfo fills a URL template and
 * issues a GET through AbHttpUtil. When the reply holds a post id, a background task uploads the
 * attachment against that id. A non-empty id at the end means success and clears the form. The
 * attachment lives in fileInfo, which showAttachView sets and which attach_del or initdata clear.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.FileInfo;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.task.OperateHelper;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.view.AlertDialog_Bom;
import com.hx.zsdx.view.CustomLinearView;
import com.hx.zsdx.view.CustomProgressDialog;

import java.io.File;
import java.net.URLEncoder;

/**
 * 求知界面
 *
 */
public class WantStudyActivity extends Activity {
	/**
	 * Compared with the request code in onActivityResult to tell a gallery pick from a camera
	 * shot.
	 */
	private static final int ID_ADDIMG = 100;
	private static final int ID_CAMERA = 101;
	private PopupWindow pChooseWay;
	private View parentView;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so the name survives if the activity
	 * is recreated while the camera is open.
	 */
	private String cameraFile; // 帮助记录拍摄照片名字的临时文件

	private AbHttpUtil mAbHttpUtil;

	private EditText et_filename;
	private FileInfo fileInfo;
	private boolean mNetOk;
	private CustomProgressDialog mProgressDialog;
	/**
	 * Stays null until a reply gives an id, and is set to "" when the attachment upload fails;
	 * onPostExecute decides success only by whether it is empty.
	 */
	private String mPostId = null;
	private String returnUserId;
	private String schoolId;
	//想学习资料输入框
	private EditText et_productname;
	//资料描述
	private EditText et_productdescrip;
	//底部布局
	private View bottom;
	private AlertDialog_Bom dialog_Bom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cameraFile = savedInstanceState.getString("cameraFile");
		}
		setContentView(R.layout.request_study);
		
		Intent intent = this.getIntent();
		returnUserId = intent.getStringExtra("uReturnId");
		schoolId = intent.getStringExtra("schoolId");
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// All requests made through mAbHttpUtil use this timeout of 10000.
		mAbHttpUtil.setTimeout(10000);
		initLayout();
	}

	private void initLayout() {
		parentView = findViewById(R.id.rlayout);
		bottom = findViewById(R.id.bottom);
		et_filename = (EditText) findViewById(R.id.et_filename);
		et_productname = (EditText) findViewById(R.id.et_productname);
		et_productdescrip = (EditText) findViewById(R.id.et_productdescrip);
	}
	/**
	 * 初始化内容
	 */
	private void initdata(){
		// Called after a successful post: it empties all three text fields and drops the
		// attachment, so the next post starts fresh.
		et_productname.setText("");
		et_productdescrip.setText("");
		et_filename.setText("");
		bottom.setVisibility(View.GONE);
		fileInfo=null;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFile", cameraFile);
	}

	@Override
	protected void onResume() {
		//"发送"按钮监听
		StudyTabActivity.btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  send();
			}
		});
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Only one attachment is allowed; while fileInfo is set, the attachmore_error
				// toast is shown instead of the picker.
				if (fileInfo == null) {
					dialog_Bom = new AlertDialog_Bom(this);
					dialog_Bom.showAtLocation((View) findViewById(R.id.rlayout),
							Gravity.FILL_HORIZONTAL, 0, 0);
					// 相机获取
					dialog_Bom.getPhotograph_btn().setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 调用照相机。
									cameraFile = ImageUtils
											.useCamera(WantStudyActivity.this);
									dialog_Bom.dismiss();
								}
							});
					// 相册获取
					dialog_Bom.getPhoneselect_btn().setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 调用相册。
									ImageUtils.ImageFileSelector(WantStudyActivity.this);
									dialog_Bom.dismiss();
								}
							});
				} else {
					Toast.makeText(this, R.string.attachmore_error,Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.sdcarderror, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.attach_del:
			bottom.setVisibility(View.GONE);
			fileInfo = null;
			break;
		case R.id.title_back_btn:
			finish();
			break;
		}

	}

	private void createPopupChooseWay() {
		// The popup is built on the first call and reused after that; onActivityResult dismisses
		// it if it is still showing.
		if (pChooseWay == null) {
			View view = View.inflate(this, R.layout.popup_choose_way, null);
			CustomLinearView btn_camera = (CustomLinearView) view
					.findViewById(R.id.use_camera);
			btn_camera.setLayoutIcon(BitmapFactory.decodeResource(
					getResources(), R.drawable.camera));
			btn_camera.setLayoutText(getString(R.string.camera));
			btn_camera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cameraFile = ImageUtils.useCamera(WantStudyActivity.this);
				}
			});
			CustomLinearView btn_gallery = (CustomLinearView) view
					.findViewById(R.id.use_gallery);
			btn_gallery.setLayoutIcon(BitmapFactory.decodeResource(
					getResources(), R.drawable.img_add));
			btn_gallery.setLayoutText(getString(R.string.gallery));
			btn_gallery.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageUtils.ImageFileSelector(WantStudyActivity.this);
				}
			});
			CustomLinearView btn_cancel = (CustomLinearView) view
					.findViewById(R.id.use_cancel);
			btn_cancel.setLayoutIcon(BitmapFactory.decodeResource(
					getResources(), R.drawable.cancel));
			btn_cancel.setLayoutText(getString(R.string.cancel));
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pChooseWay.dismiss();
				}
			});
			pChooseWay = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			pChooseWay.setBackgroundDrawable(new BitmapDrawable());
		}
		pChooseWay.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		pChooseWay.update();
	}

	/**
	 * 发布资料
	 */
	private void send() {
		StudyInfo pInfo = createPost();
		if (pInfo != null) {
			postStudyRes(pInfo);
		}
	}

	/**
	 * 获取输入内容
	 * @return
	 */
	private StudyInfo createPost() {
		String productname = et_productname.getText().toString();
		String productdescrip = et_productdescrip.getText().toString();

		StudyInfo pInfo = null;
		// Both fields are required; if either is empty a toast is shown, null is returned and send
		// stops there.
		if (!TextUtils.isEmpty(productname)
				&& !TextUtils.isEmpty(productdescrip)) {
			pInfo = new StudyInfo();
			pInfo.setPublishId(returnUserId);
			pInfo.setPostTitleStr(productname);
			pInfo.setPostContentStr(productdescrip);
			// Fixed values put into the {labelId} and {productType} placeholders.
			pInfo.setCategoryId("unknown");
			pInfo.setInfoType("1");
		} else {
			Toast.makeText(this, R.string.uncompleteerror, Toast.LENGTH_SHORT)
					.show();
		}

		return pInfo;
	}

	private void postStudyRes(StudyInfo pInfo) {
		mNetOk = NetHelper.networkIsAvailable(this);
		if (mNetOk) {
			postStudyInfo(pInfo, schoolId);
		} else {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void postStudyInfo(StudyInfo pInfo, String schoolId) {
		// This shared static is reset to 0 before every post.
		Constants.integralScore = 0;
		String urlExtra = Constants.STUDYPOST;
		try {
			// Text values are URL-encoded as UTF-8 before they replace their placeholders, so the
			// title "a b" goes in as "a+b". The score and the info type are inserted without
			// encoding.
			urlExtra = urlExtra.replace("{schoolCode}",
					URLEncoder.encode(schoolId, "UTF-8"));
			urlExtra = urlExtra.replace("{productName}",
					URLEncoder.encode(pInfo.getPostTitleStr(), "UTF-8"));
			urlExtra = urlExtra.replace("{publishUserId}",
					URLEncoder.encode(pInfo.getPublishId(), "UTF-8"));
			urlExtra = urlExtra.replace("{productDesc}",
					URLEncoder.encode(pInfo.getPostContentStr(), "UTF-8"));
			urlExtra = urlExtra.replace("{labelId}",
					URLEncoder.encode(pInfo.getCategoryId(), "UTF-8"));
			urlExtra = urlExtra.replace("{MIValue}", pInfo
					.getScore() + "");
			urlExtra = urlExtra.replace("{productType}", pInfo.getInfoType());
			mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// 清除上一次发布留下的ID
					mPostId = null;
					// Only a reply containing S000 yields an id through convertToId; otherwise
					// mPostId stays null and the error toast follows.
					if (content.contains("S000")) {
						mPostId = OperateHelper
								.convertToId(content);
					}
					Log.d("PostId", "mPostId111------> " + mPostId);
					// The attachment is sent off the main thread, so a large file does not freeze the
					// screen; the result is shown once it is done.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// With no attachment, success depends only on the post id.
							if (!TextUtils.isEmpty(mPostId)) {
								if (null != fileInfo) {
									boolean uploadOk = OperateHelper.uploadfile(
											fileInfo, mPostId);
									if (uploadOk == false) {
										// Emptying the id makes onPostExecute report an error even
										// though the post itself was created.
										mPostId = "";
									}
									Log.d("PostId", "mPostId222------> " + mPostId);
								}
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							Log.d("PostId", "mPostId333------> " + mPostId);
							if (!TextUtils.isEmpty(mPostId)) {
						
								initdata();
								Toast.makeText(WantStudyActivity.this, "发布成功",Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(WantStudyActivity.this,R.string.studyupload_error, Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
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
					Toast.makeText(WantStudyActivity.this,R.string.studyupload_error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception ev) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String pathStr;
		if (requestCode == ID_ADDIMG && resultCode == RESULT_OK) {
			// 从图库中选择了图片。
			if (pChooseWay != null && pChooseWay.isShowing()) {
				pChooseWay.dismiss();
			}
			pathStr = ImageUtils.getActivityResultPath(
					WantStudyActivity.this, data);
			showAttachView(pathStr);
		} else if (requestCode == ID_CAMERA && resultCode == RESULT_OK) {
			if (pChooseWay != null && pChooseWay.isShowing()) {
				pChooseWay.dismiss();
			}
			
			// Rebuilds the photo's location from FILE_SAVEDIR and the name that useCamera
			// returned, which may have been restored after recreation.
			File picture = new File(Constants.FILE_SAVEDIR, cameraFile);

			pathStr = picture.getPath();
			
			showAttachView(pathStr);
		}
	}

	protected void showAttachView(String path) {
		// 设置附件部分可见，并且显示信息
		fileInfo = new FileInfo(
				path.substring(path.lastIndexOf('/') + 1), path, 0);
		bottom.setVisibility(View.VISIBLE);
		et_filename.setText(fileInfo.getFilenameStr());

	}

	
	
	private void startProgressDialog() {
		// A new dialog is created on each start, and stopProgressDialog dismisses only the most
		// recent one.
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
