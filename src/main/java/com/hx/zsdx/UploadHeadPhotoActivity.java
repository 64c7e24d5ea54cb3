/*
 * Lets the user replace an avatar image and a nickname and send the changes to the server.
 * onCreate takes the current photo path, nickname and user id from the starting intent, and these
 * serve as the baseline for spotting changes. A camera or gallery result sets pathStr and shows a
 * 180x180 preview. The save button starts UploadFileTask only when the photo or the name differs
 * from that baseline. The task uploads the image and registers its returned url before it sets the
 * nickname. On success it hands the new or old path and name back to the caller and finishes.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.HttpUpload;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.view.AlertDialog_Bom;
import com.hx.zsdx.view.CustomLinearView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHeadPhotoActivity extends AppBaseActivity {
	private EditText et_name;
	private ImageView iv_head;
	private CustomLinearView use_camera, use_gallery;
	private LinearLayout llayout_bottom;
	/**
	 * pathStr is set only in onActivityResult, and nameStr only when save is tapped; the *_old
	 * values come from the intent and are used as fallbacks in the result intent.
	 */
	private String pathStr, pathStr_old, nameStr,nameStr_old, returnuid;
	private Bitmap b_photo;
	private AlertDialog_Bom dialog_Bom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_head_photo);
		pathStr_old = getIntent().getStringExtra("photoPath");
		nameStr_old = getIntent().getStringExtra("nameStr");
		returnuid = getIntent().getStringExtra("uReturnId");
		initLayout();
	}

	@Override
	protected void initLayout() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back= (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.editfile));
		// 返回
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//返回
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();					
			}
		});
		//保存
		LinearLayout right_btn = (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right = (TextView) findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.btn_right);
		text_right.setText(R.string.save);
		right_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// nameStr is an outer field that the task reads later, both in the background and
				// in onPostExecute.
				nameStr = et_name.getText().toString();
				// A side counts as changed when it is non-empty and differs from its old value.
				// For example, with old name "Tom", the field still "Tom" and no new photo, both
				// tests fail and the editfirst toast is shown.
				if ((!TextUtils.isEmpty(pathStr) && !pathStr.equals(pathStr_old))
						|| (!TextUtils.isEmpty(nameStr)&&!nameStr.equals(nameStr_old))) {
					// pathStr may be null when only the name changed; the task then skips the
					// image upload.
					new UploadFileTask(pathStr).execute();
				} else {
					Toast.makeText(UploadHeadPhotoActivity.this,R.string.editfirst, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mParentView = findViewById(R.id.rlayout);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		// If the old file can't be decoded, decodeFile returns null and the view shows no image.
		iv_head.setImageBitmap(BitmapFactory.decodeFile(pathStr_old));
		use_camera = (CustomLinearView) findViewById(R.id.use_camera);
		use_camera.setLayoutIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.camera));
		use_camera.setLayoutText(getString(R.string.camera));
		use_gallery = (CustomLinearView) findViewById(R.id.use_gallery);
		use_gallery.setLayoutIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.img_add));
		use_gallery.setLayoutText(getString(R.string.gallery));
		llayout_bottom = (LinearLayout) findViewById(R.id.llayout_bottom);
		et_name=(EditText) findViewById(R.id.et_name);
		et_name.setText(nameStr_old);
	}

	@Override
	public void onClick(View v) {
		// The base class's onClick runs before the ids below are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.use_camera:
			// 调用照相机。
			mCameraFile = ImageUtils.useCamera(UploadHeadPhotoActivity.this);
			break;
		case R.id.use_gallery:
			// 调用相册。
			ImageUtils.ImageFileSelector(UploadHeadPhotoActivity.this);
			break;
		// 更换头像
		case R.id.btn_change:
			// A new dialog is built on every tap, and each of its buttons dismisses it after
			// launching the picker.
			dialog_Bom = new AlertDialog_Bom(this);
			dialog_Bom.showAtLocation(
					(View) findViewById(R.id.a_uploadheadphoto_layout),
					Gravity.FILL_HORIZONTAL, 0, 0);
			// 相册获取
			dialog_Bom.getPhoneselect_btn().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 调用相册。
							ImageUtils.ImageFileSelector(UploadHeadPhotoActivity.this);
							dialog_Bom.dismiss();
						}
					});
			// 拍照获取
			dialog_Bom.getPhotograph_btn().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 调用照相机。
							mCameraFile = ImageUtils
									.useCamera(UploadHeadPhotoActivity.this);
							dialog_Bom.dismiss();
						}
					});
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled result, leaves pathStr and the preview as they
		// were.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// 从图库中选择了图片
			pathStr = ImageUtils.getActivityResultPath(
					UploadHeadPhotoActivity.this, data);
			// Only the preview is scaled; the upload works from pathStr, not from b_photo.
			b_photo = ImageUtils.createHandledBitmap(pathStr, 180, 180, null);
			iv_head.setImageBitmap(b_photo);
			llayout_bottom.setVisibility(View.GONE);
		} else if (requestCode == 101
				&& resultCode == RESULT_OK) {
			File picture = new File(Constants.FILE_SAVEDIR, mCameraFile);
			pathStr = picture.getPath();
			b_photo = ImageUtils.createHandledBitmap(pathStr, 180, 180, null);
			iv_head.setImageBitmap(b_photo);
			llayout_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps its own pathStr, which hides the outer field. doInBackground may replace it with the
	 * handled image path, and onPostExecute returns that path to the caller.
	 */
	protected final class UploadFileTask extends
			AsyncTask<String, Void, Boolean> {
		private String pathStr;
		/**
		 * Written in doInBackground and read in onPostExecute, so a missing network takes
		 * precedence over result.
		 */
		private boolean netOk;
		/**
		 * The default failure text; convertReturnMessage replaces it with the server's errorMsg
		 * when it can parse one.
		 */
		private String errMessage = getString(R.string.savefile_error);

		public UploadFileTask(String pathStr) {
			this.pathStr = pathStr;
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			stopProgressDialog();
			if (!netOk) {
				Toast.makeText(UploadHeadPhotoActivity.this,
						R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			} else if (result) {
				Intent intent = new Intent();
				// An empty path means no new photo, so the old path is passed back.
				if(TextUtils.isEmpty(pathStr)){
					intent.putExtra("avatar", pathStr_old);
				}else{
					intent.putExtra("avatar", pathStr);
				}
				if(TextUtils.isEmpty(nameStr)){
					intent.putExtra("nameStr", nameStr_old);
				}else{
					intent.putExtra("nameStr", nameStr);
				}
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(UploadHeadPhotoActivity.this, errMessage,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			netOk = HttpUtils.networkIsAvailable(UploadHeadPhotoActivity.this);
			boolean result = false;
			if (netOk) {
				try {
					if (!TextUtils.isEmpty(pathStr)&& !pathStr.equals(pathStr_old)) {
						// 修改头像和昵称
						pathStr = ImageUtils.handleImgPath(pathStr, 150);
						String uploadResult = HttpUpload.uploadFile2Server(
								Constants.URL_FILEUPLOAD, pathStr,returnuid);
						Log.e("uploadResult", uploadResult);
						// The upload reply is parsed as JSON only if it contains "url"; otherwise
						// result stays false. The nickname is sent only after setHeadImgPath
						// returned true. Example: both changed, head image set, nickname reply
						// without S000, so the result ends false.
						if (uploadResult != null && uploadResult.contains("url")) {
							JSONObject jsonObject = new JSONObject(uploadResult);
							String urlString=jsonObject.getString("url");							
							result = ImageUtils.setHeadImgPath(Constants.URL_UPLOAD_HEAD,urlString,returnuid);
							if(result&&!TextUtils.isEmpty(nameStr)&&!nameStr.equals(nameStr_old)){
								String returnMessage = ImageUtils.setNickName(Constants.URL_NICKNAME,nameStr,returnuid);
								result = convertReturnMessage(returnMessage);
							}
						}
					}else if(!TextUtils.isEmpty(nameStr)&&!nameStr.equals(nameStr_old)){
						// 修改昵称
						String returnMessage = ImageUtils.setNickName(Constants.URL_NICKNAME,nameStr,returnuid);
						result = convertReturnMessage(returnMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return result;
		}
		
		boolean convertReturnMessage(String str) {
			boolean result;
			// A reply without S000 counts as failure; if it cannot be parsed as JSON, the default
			// errMessage is kept.
			if (str == null || !str.contains("S000")) {
				result = false;
				try {
					JSONObject jsonObject = new JSONObject(str);
					errMessage = jsonObject.getString("errorMsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				result = true;
			}

			return result;
		}
	}

}
