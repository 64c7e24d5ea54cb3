/*
 * Lets the user write a post and attach up to nine images before sending it with a background
 * task. Selected image paths live in the shared static list Bimp.drr, which the grid adapter
 * displays. This activity adds camera shots to that list, and a separate picker activity adds
 * chosen images. The grid refreshes on resume and restart to show what the picker added. Sending
 * or confirming the exit prompt closes the screen, and confirming the exit also clears the shared
 * list so the next visit starts empty.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.zsdx.adapter.PubSendAdapter;
import com.hx.zsdx.task.PublishTask;
import com.hx.zsdx.utils.Bimp;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.FileUtils;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.view.AlertDialog_Exit;
import com.hx.zsdx.view.AlertDialog_Exit.ClickListenerInterface;
import com.hx.zsdx.view.SelectPicPopupWindow;

import java.io.File;
import java.util.Date;

public class PublishedActivity extends BaseActivity {
	private static final String TAG = PublishedActivity.class.getSimpleName();
	
	private GridView noScrollgridview;
	private PubSendAdapter adapter;
	private EditText mPublishContents = null;

	
	private static final int TAKE_PICTURE = 0;
	/**
	 * Name of the file the camera app writes into Constants.Image_SAVEDIR. It is set before the
	 * camera starts and read again in onActivityResult.
	 */
	private String cameraFile;
	public static final int PHOTORESOULT = 3;// 结果
	SelectPicPopupWindow menuWindow;
	/**
	 * Stays null until the first send, so repeated taps on the send button start only one task.
	 */
	PublishTask pt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity can be recreated while the camera app is in front, so the pending file name
		// is restored here; without it, onActivityResult would build a path from a null name.
		if (savedInstanceState != null) {
			cameraFile = savedInstanceState.getString("cameraFile");
		}
		setContentView(R.layout.activity_publish);
		Init();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFile", cameraFile);
	}
	@Override
	protected void onResume() {
		// The picker adds paths to Bimp.drr while this screen is paused, so the grid is redrawn on
		// return.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	public void Init() {

		initTitle();
		
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		mPublishContents = (EditText) findViewById(R.id.schoolChatContents);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new PubSendAdapter(this);
		noScrollgridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

				// The cell at index drr.size() is the one just past the selected images, so only
				// that cell opens the photo menu. With 3 images, tapping position 3 opens it, and
				// positions 0 to 2 do nothing.
				if (arg2 == Bimp.drr.size()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(PublishedActivity.this.INPUT_METHOD_SERVICE);
					// The keyboard is hidden first so the bottom menu is not covered.
					boolean isOpen=imm.isActive();
					if(isOpen){
					   imm.hideSoftInputFromWindow(mPublishContents.getWindowToken(), 0);
					}
					showpic(noScrollgridview);
				}	
			}
		});
	}

	private void initTitle() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		TextView righttext = (TextView) findViewById(R.id.re_send);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showTip();				
			}
		});	
		righttext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {					
				// Sending is refused only when both the text and the image list are empty; either
				// one alone is enough to send.
				if(TextUtils.isEmpty(mPublishContents.getText().toString())&&Bimp.drr.size()==0){
					ToastUtil.showToast(PublishedActivity.this, "内容为空");
				}else{
					// The text is read once here and handed to the task, and finish() then runs
					// whether or not a task was started.
					if(pt ==null ){
						pt = new PublishTask(PublishedActivity.this, mPublishContents.getText().toString());
						pt.execute();
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(PublishedActivity.this.INPUT_METHOD_SERVICE);
					boolean isOpen=imm.isActive();
					if(isOpen){
					   imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					finish();
				}
			}
		});
	}
	/**
	 * Asks before discarding the draft. Cancel only dismisses the dialog and leaves the images and
	 * text in place.
	 */
	private  void showTip(){
		InputMethodManager imm = (InputMethodManager) getSystemService(PublishedActivity.this.INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();
		if(isOpen){
		   imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		final AlertDialog_Exit dialog_Exit = new AlertDialog_Exit(PublishedActivity.this, "退出此次编辑？", "取消","确定");
		dialog_Exit.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0); 
		dialog_Exit.setClicklistener(new ClickListenerInterface() {
			@Override
			public void doConfirm() {
				// Bimp fields are static and outlive this activity, so they are reset here
				// together with the saved image folder.
				Bimp.drr.clear();
				FileUtils.deleteDir();
				Bimp.max=0;
				finish();				
			}
			@Override
			public void doCancel() {
			dialog_Exit.dismiss();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event (repeat count 0) opens the prompt, so holding the key does not
		// stack dialogs.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0 ){
			showTip();
		}
		return false;
	}
	public String getString(String str) {
		String path = null;
		if (str == null) {
			path = "";
		} else {
			for (int i = str.length() - 1; i > 0; i--) {
				str.charAt(i);
			}
		}
		return path;
	}

    @Override
    protected void onRestart() {
        // Refreshes the grid as in onResume, for returns that pass through onRestart.
        adapter.notifyDataSetChanged();
        super.onRestart();
    }

private  void showpic(View v) {
	 // 实例化SelectPicPopupWindow
	menuWindow = new SelectPicPopupWindow(PublishedActivity.this, itemsOnClick, false,"","");
	// 显示窗口
	menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	// 为弹出窗口实现监听类
		private OnClickListener itemsOnClick = new OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();
				// Both branches dismiss the menu before leaving this screen, either for the camera
				// or for the image picker.
				switch (v.getId()) {
				case R.id.btn_take_photo:
					menuWindow.dismiss();
					useCamera();
					break;
				case R.id.btn_pick_photo: //选择图片
				{
					menuWindow.dismiss();
					Intent i = new Intent(PublishedActivity.this,ImagePicsActivity.class);
					i.putExtra("isFromFragment", "1");
					startActivity(i);
				}
					break;
				default:
					break;
				}
			}
		};		
		protected void useCamera() {
			if(FileUtil.MakeDir(Constants.Image_SAVEDIR)){
				//创建Intent，用于启动手机的拍照功能
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The name runs from a two-digit year to seconds, then ".jpg", so each shot taken
				// in a new second gets a new file.
				cameraFile = DateFormat.format("yy-MM-dd-hh-mm-ss",new Date()) + ".jpg";
				//存放照片的文件夹
				
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.Image_SAVEDIR, cameraFile)));
				startActivityForResult(i, TAKE_PICTURE);
			}else{
				// A duration of 0 is Toast.LENGTH_SHORT. This runs when the save folder could not
				// be made.
				Toast.makeText(PublishedActivity.this, "SD卡不存在", 0).show();
			}
			
		}
		private String path = "";
	
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			// 拍照动作 
			switch (requestCode) {
			case TAKE_PICTURE:
				File file = new File(Constants.Image_SAVEDIR,cameraFile);
				path = file.getPath();
				// The path is kept only when the camera reports RESULT_OK and fewer than 9 images
				// are already listed, so the list never grows past 9.
				if(Bimp.drr.size() < 9 && resultCode == Activity.RESULT_OK) {
					Bimp.drr.add(path);
				}
				break;
			case PHOTORESOULT:
				if (data != null) {
					Bundle extras = data.getExtras();
					if(Bimp.drr.size() < 9 && resultCode == Activity.RESULT_OK) {
						Bimp.drr.add(path);
					}
		    	}
				break;
			}

		}
		public void startPhotoZoom(Uri uri) {
			// Requests a square 1:1 crop scaled to 90 by 90 pixels and returned in the result
			// intent, which arrives under PHOTORESOULT.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 90);
			intent.putExtra("outputY", 90);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTORESOULT);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			Log.d("onDestroy", "===>onDestroy");
		}

	}
