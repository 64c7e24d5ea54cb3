/*
 * Collects a listing from form fields (name, phone, description, people limit and a deadline date
 * and time) plus up to MAX_ATT attached images, validates it, and publishes it with an HTTP GET
 * whose URL template is filled with URL-encoded values. The date and time buttons open pickers
 * through showDialog, and both pickers write into the one shared calendar field, which send later
 * checks against the current time and formats as the deadline. Image paths from the camera or the
 * file selector are handed to createPopFileEdit, and addGalleryView lays out the horizontal
 * gallery from mFileInfos. When the post request returns a non-empty id, any attached files are
 * uploaded in an UploadFileTask before postLaterOperation runs; with no files, postLaterOperation
 * runs at once.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.FileInfo;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.view.AlertDialog_Bom;
import com.hx.zsdx.view.CustomLinearView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 发帖页面
 * 
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
public class PingPostActivity extends AppBaseActivity {
	
	/**
	 * Caps the attachments: once mFileInfos holds 4 entries, addGalleryView stops appending the
	 * add placeholder, and removing one image from a full list brings the placeholder back.
	 */
	private final int MAX_ATT = 4;
	
	private PopupWindow pChooseWay;		//关于选择方式弹出窗口
	private EditText et_productname;
	private EditText et_productdescrip;
	private EditText et_productphon;
	private EditText et_limit;
	private HorizontalScrollView hsv_gallery;
	private LinearLayout lvpic_gallery;
	
	private Button btn_date;  //日期选择按钮
	private Button btn_time;  //时间选择按钮
	
	/**
	 * Ids passed to showDialog; onCreateDialog maps each one to its picker, and the platform
	 * creates each dialog once and then reuses it.
	 */
	private final int DATE_DIALOG_ID = 1;
	private final int TIME_DIALOG_ID = 2;
	
	/**
	 * Holds the chosen deadline. initLayout zeroes its hour and minute, so the default is today at
	 * 00:00, which is already past; send rejects it until a later date or time is picked.
	 */
	private Calendar calendar = Calendar.getInstance();
	private AlertDialog_Bom dialog_Bom;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ping_post);
        calculateAttSize();
        
        initLayout();        
    }
	
	@Override
	protected void initLayout() {
		//设置根布局
		mParentView = (View) findViewById(R.id.rlayout);
		
        // 头标题内容
		((TextView)findViewById(R.id.title_tv)).setText(R.string.post_message);
		 Button img_back = (Button) findViewById(R.id.title_back_btn);
	        img_back.setOnClickListener(new OnClickListener() { 
	            @Override
	            public void onClick(View arg0) { 
	                finish();
	            }
	        });
	     // The right title button works as the submit button: its id, title_seting_btn, is routed
	     // by onClick to send.
	     Button btn_right = (Button) findViewById(R.id.title_seting_btn);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.complete_btn);
			btn_right.setText("");
			
		//输入物品名称获取
		et_productname = (EditText) findViewById(R.id.et_productname);
		
		//日期的获取
		calendar.set(Calendar.HOUR_OF_DAY,0);  
		calendar.set(Calendar.MINUTE,0);
		btn_date = (Button) findViewById(R.id.btn_date);
		// Calendar.MONTH is zero-based, hence the +1. For example, month index 2 with day 5 shows
		// as "-03-05", because "%02d" pads single digits.
		btn_date.setText(calendar.get(Calendar.YEAR) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));  
		
		btn_time = (Button) findViewById(R.id.btn_time);
		btn_time.setText( String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE))); 
		
		//联系电话的获取
		et_productphon = (EditText) findViewById(R.id.et_productphon);
		
		//物品描述的获取
		et_productdescrip = (EditText) findViewById(R.id.et_productdescrip);
		
		//接领取人数的获取
		et_limit = (EditText) findViewById(R.id.et_limit);
		
		//摄像图片布局
		hsv_gallery = (HorizontalScrollView) findViewById(R.id.hsv_gallery);
		lvpic_gallery = (LinearLayout) findViewById(R.id.lvpic_gallery);
	}
	

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                	// set(year, month, day) leaves the hour and minute alone, so the date and time
                	// pickers each edit their own part of the same deadline.
                	calendar.set(year, monthOfYear, dayOfMonth);
            		btn_date.setText(calendar.get(Calendar.YEAR) + "-" + String.format("%02d", (calendar.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));                          
                }
            };
    
	private TimePickerDialog.OnTimeSetListener timeListener =
		new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			btn_time.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE))); 
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {		
		case DATE_DIALOG_ID:
			// Initial picker values come from calendar, so a reopened picker starts from the last
			// choice.
			dialog = new DatePickerDialog(this, mDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_date:// 日期设定按钮
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_time:  //时间按钮
			showDialog(TIME_DIALOG_ID);
			break;
		case R.id.btn_camera:	//添加图片
			// Attaching requires mounted external storage; otherwise only a toast is shown.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					dialog_Bom  = new AlertDialog_Bom(PingPostActivity.this);
		            dialog_Bom.showAtLocation((View) findViewById(R.id.rlayout), Gravity.FILL_HORIZONTAL, 0, 0);
		           dialog_Bom.getPhotograph_btn().setOnClickListener(new OnClickListener() {
		            	
						@Override
						public void onClick(View v) {
							// The returned file name is kept in mCameraFile so that the request
							// 101 result can rebuild the photo path under Constants.FILE_SAVEDIR.
							mCameraFile = ImageUtils.useCamera(PingPostActivity.this);
							dialog_Bom.dismiss();
						}
					});
		            dialog_Bom.getPhoneselect_btn().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageUtils.ImageFileSelector(PingPostActivity.this);
							dialog_Bom.dismiss();
						}
					});
			}else{
				Toast.makeText(PingPostActivity.this, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_seting_btn: 	//发送
			send();
			break;					
		}
	}
	
	/**
	 * 选择方式
	 */
	private void createPopupChooseWay() {
		// The popup is built once and reused; later calls only show it again at the bottom of
		// mParentView.
		if(pChooseWay == null){
			View view = View.inflate(PingPostActivity.this, R.layout.popup_choose_way, null);
			
			CustomLinearView btn_camera = (CustomLinearView) view.findViewById(R.id.use_camera);
			btn_camera.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.camera));
			btn_camera.setLayoutText(getString(R.string.camera));
			btn_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mCameraFile = ImageUtils.useCamera(PingPostActivity.this);
				}
			});
			
			CustomLinearView btn_gallery = (CustomLinearView) view.findViewById(R.id.use_gallery);
			btn_gallery.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.img_add));
			btn_gallery.setLayoutText(getString(R.string.gallery));
			btn_gallery.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageUtils.ImageFileSelector(PingPostActivity.this);
				}
			});
			
			CustomLinearView btn_cancel = (CustomLinearView) view.findViewById(R.id.use_cancel);
			btn_cancel.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.cancel));
			btn_cancel.setLayoutText(getString(R.string.cancel));
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pChooseWay.dismiss();
				}
			});
			
			pChooseWay = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			pChooseWay.setBackgroundDrawable(new BitmapDrawable());
		}
		pChooseWay.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
		pChooseWay.update();
	}
	
	@Override
	protected void addGalleryView(String path, String name) {
		hsv_gallery.setVisibility(View.VISIBLE);
		// With at most one file (the first image), the gallery gets the image and then an add
		// placeholder. Otherwise the trailing placeholder is removed, the newest entry of
		// mFileInfos is appended, and the placeholder is re-added only below MAX_ATT. For example,
		// the third file gives image plus placeholder (3<4), and the fourth gives no placeholder.
		if(mFileInfos.size() <= 1){
			lvpic_gallery.addView(createImageView(path, name), mLayoutParams);
			lvpic_gallery.addView(createImageView(null, name), mLayoutParams);
		}else{
			lvpic_gallery.removeViewAt(lvpic_gallery.getChildCount() - 1);
			lvpic_gallery.addView(createImageView(mFileInfos.get(mFileInfos.size() - 1).getFilePathStr(), name), mLayoutParams);
			if(mFileInfos.size() < MAX_ATT)
				lvpic_gallery.addView(createImageView(null, name), mLayoutParams);
		}
	}
	private ImageView createImageView(String path, String name){
		ImageView iView = new ImageView(this);
		iView.setAdjustViewBounds(true);
		iView.setBackgroundColor(Color.WHITE);
		// An empty or null path makes the add placeholder; its listener gets a null path, so a
		// click opens the choose-way popup instead of removing anything.
		if(TextUtils.isEmpty(path)){
			iView.setImageResource(R.drawable.photo_add);
		}else{
			// Thumbnails are decoded at 130 by 130 by ImageUtils.createHandledBitmap.
			iView.setImageBitmap(ImageUtils.createHandledBitmap(path, 130, 130, name));
		}
		//listener
		iView.setOnClickListener(new ImageClickListen(path));
		return iView;
	}
	/**
	 * 监听动作
	 */
	private class ImageClickListen implements OnClickListener{
		/**
		 * Null for the add placeholder, otherwise the file path used to find the matching
		 * mFileInfos entry on click.
		 */
		private String path;
		public ImageClickListen(String path) {
			this.path = path;
		}
		@Override
		public void onClick(View v) {
			if(path != null){
				// Finds the entry by path and removes both it and the gallery child at the same
				// index, which relies on the gallery children being in mFileInfos order. Going
				// from 4 files to 3 appends the placeholder again, since a full gallery had none.
				for (int i = 0; i < mFileInfos.size(); i++) {
					if(path.equals(mFileInfos.get(i).getFilePathStr())){
						mFileInfos.remove(i);
						lvpic_gallery.removeViewAt(i);
						if(mFileInfos.size() == MAX_ATT - 1)
							lvpic_gallery.addView(createImageView(null, null), mLayoutParams);
						break;
					}
				}
				// After the last image is removed, every view, including the placeholder, is
				// cleared and the gallery is hidden; the next addGalleryView call sees at most one
				// file and rebuilds both.
				if(mFileInfos.size() <= 0){
					lvpic_gallery.removeAllViews();
					hsv_gallery.setVisibility(View.INVISIBLE);
				}
			}else{
				createPopupChooseWay();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 takes its path from the returned Intent, and request 101 takes it from
		// mCameraFile. Both close the choose-way popup if it is showing and pass the path to
		// createPopFileEdit. Any other code or result is ignored.
		if(requestCode == 100 && resultCode == RESULT_OK){
			if(pChooseWay != null && pChooseWay.isShowing()){
				pChooseWay.dismiss();
			}
			String pathStr = ImageUtils.getActivityResultPath(PingPostActivity.this, data);
			createPopFileEdit(pathStr);
		}else if(requestCode == 101 && resultCode == RESULT_OK){
			if(pChooseWay != null && pChooseWay.isShowing()){
				pChooseWay.dismiss();
			}
			File picture = new File(Constants.FILE_SAVEDIR, mCameraFile);
			String pathStr = picture.getPath();
			createPopFileEdit(pathStr);
		}
	}
	
	/**
	 * 发送
	 */
	private void send(){	
String productname = et_productname.getText().toString();
		
		String productphon = et_productphon.getText().toString();
		
		String productdescrip = et_productdescrip.getText().toString();
		
		String limit = et_limit.getText().toString();		
		// Name, phone and description are required; the people limit may be empty and is sent as
		// is.
		if(TextUtils.isEmpty(productname) || TextUtils.isEmpty(productphon) || TextUtils.isEmpty(productdescrip)){
			Toast.makeText(this, R.string.infoerror, Toast.LENGTH_SHORT).show();
		}else if((productphon.length() != 11)||(!productphon.substring(0,1).equals("1"))){
			Toast.makeText(this, R.string.numerror, Toast.LENGTH_SHORT).show();
		}else{
			Calendar c = Calendar.getInstance();
			// The deadline must not be earlier than now, down to the millisecond.
			if(calendar.getTimeInMillis() < c.getTimeInMillis()){
				Toast.makeText(this, R.string.deadtime_error, Toast.LENGTH_SHORT).show();
			}else{
		        // 设置日期格式
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
			    // Formats as "yyyy-MM-dd HH:mm", so 9:05 becomes "09:05".
			    String dateStr = df.format(calendar.getTime());  
			    try{
		    // Only title, content, phone, deadline and limit come from the form here;
		    // mReturnUserId and mForumName come from the base activity. Any exception while
		    // building or posting ends in the generic toast.
		    PostInfo pInfo = new PostInfo("","","",mReturnUserId,"","",productname,productdescrip,true,"","","","",dateStr,0,0,0,0,limit,0,0,"","",productphon,0,mForumName);
				postPingInfo(pInfo);
			    }catch(Exception e){
			    	Toast.makeText(this, "请将信息填准确", Toast.LENGTH_SHORT).show();
			    }
			}
		}
	}
	
	private void postPingInfo(PostInfo pInfo){
		// Without a network, nothing is sent and the network-error toast is shown.
		mNetOk = NetHelper.networkIsAvailable(this);
		if(mNetOk){
			String urlExtra = Constants.URL_POSTPINGINFO;
			// Resets the shared static Constants.integralScore before each post request.
			Constants.integralScore=0;	
			try {
				// The school code is substituted only when mSchoolId is non-empty; otherwise
				// "{schoolCode}" stays in the URL unchanged.
				if (!TextUtils.isEmpty(mSchoolId)) 
					urlExtra = urlExtra.replace("{schoolCode}", URLEncoder.encode(mSchoolId, "UTF-8"));
				
					// Each placeholder gets the UTF-8 URL-encoded value, so "a b" becomes "a+b". A
					// null value makes URLEncoder throw, which lands in the catch below.
					urlExtra = urlExtra.replace("{productName}", URLEncoder.encode(pInfo.getpostTitleStr(), "UTF-8")) ;
					urlExtra = urlExtra.replace("{categoryId}", URLEncoder.encode(pInfo.getCategoryId(), "UTF-8")) ;
					urlExtra = urlExtra.replace("{publishUserId}", URLEncoder.encode(pInfo.getPublishId(), "UTF-8"));
					urlExtra = urlExtra.replace("{phone}", URLEncoder.encode(pInfo.getphone(), "UTF-8"));
					urlExtra = urlExtra.replace("{deadline}", URLEncoder.encode(pInfo.getDeadTime(), "UTF-8"));
					urlExtra = urlExtra.replace("{productDesc}", URLEncoder.encode(pInfo.getPostContentStr(), "UTF-8"));
					urlExtra = urlExtra.replace("{limitPeople}", URLEncoder.encode(pInfo.getLimitNum(), "UTF-8"));
					
					System.out.println("urlExtra2222---------------------->"+urlExtra);
								// The request runs asynchronously: onStart and onFinish bracket it
								// with the progress dialog, and every outcome is reported by toast
								// or follow-up work inside these callbacks.
								mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
	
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
									Toast.makeText(PingPostActivity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
								}
	
								@Override
								public void onSuccess(int statusCode, String content) {
									// Responses of 10 characters or fewer are ignored.
									if (content.length() > RETURN_LEN) {
										// An empty id from convertToId is treated as a failed post
										// and gets the network-error toast.
										String postId = convertToId(content);
										System.out.println("id---------------------->"+postId);
										if (!TextUtils.isEmpty(postId)) {
											// Files are uploaded only after the post id is known,
											// because each upload is tied to that id.
											if (mFileInfos.size() > 0) {
												//有文件，先上传文件
												UploadFileTask uploadFileTask = new UploadFileTask(mFileInfos, postId);
												uploadFileTask.execute();
											}else {
												postLaterOperation(postId);
											}
										}else{
											Toast.makeText(PingPostActivity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
										}
									}
									
								}
								
							});
			} catch (Exception e) {
				// The stack trace is captured as text, capped at 5000 characters, and stored
				// through ErrorInfoUtil with the exception class name.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String exception = baos.toString();
				if (exception.length() > 5000) {
					exception = exception.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			}
		}else{
			Toast.makeText(PingPostActivity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
		}
	}
	
	

	/**
	 * 文件上传线程
	 * 
	 */
	private class UploadFileTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The constructor swaps this initial list for the caller's list reference, so the task
		 * reads the activity's own mFileInfos.
		 */
		private ArrayList<FileInfo> arrayList = new ArrayList<FileInfo>();
		private String postId = null;
		public UploadFileTask(ArrayList<FileInfo> fileInfos, String postId) {
			this.arrayList = fileInfos;
			this.postId = postId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog covers the whole upload and is closed in onPostExecute.
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			stopProgressDialog();
			// Only a true result from uploadfile continues to postLaterOperation; false shows the
			// release error and skips it.
			if (result) {//true
				postLaterOperation(postId);
			}else {//false
				Toast.makeText(PingPostActivity.this, R.string.release_info_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// uploadfile runs on the background thread, so it must not touch views; UI work is
			// left to onPostExecute.
			return uploadfile(arrayList, postId);
		}
	}
}
