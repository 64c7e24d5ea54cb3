/*
 * Shows one campus post, loaded from the server by the id passed in the Intent, and lets the user
 * praise it, comment on it, reply to a comment, follow or unfollow its author, report it, or
 * delete their own post. onCreate sets up the views and calls getChatsIfo with type 0. That path
 * fills the whole screen and wires the listeners through initData. Later reloads use type 1 and go
 * through updateItem, which only refreshes the counts, praises and replies. Each request runs
 * through mAbHttpUtil with callbacks, and several of them share the result and message fields. The
 * reply-list adapter calls back into ClcikListener to choose what the send button posts.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.adapter.SchoolChatsGridViewAdapter;
import com.hx.zsdx.adapter.SchoolChatsListViewAdapter;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.bean.SchoolChatInfo.PraiseInfo;
import com.hx.zsdx.praisewidget.widget.PraiseWidget;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;
import com.hx.zsdx.view.CoustomDialog.OnMyClickListener;
import com.hx.zsdx.view.MyListView;
import com.hx.zsdx.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements onSlideListener so this activity can be handed to the reply-list adapter as its
 * callback and receive its ClcikListener calls.
 */
public class SchoolChatDetailActivity extends BaseActivity implements View.OnClickListener, HomeFragment.onSlideListener{
	private static final String TAG = "SchoolChatDetailActivity"; 
	private EditText minput_sms;
	private Button send;
	/** 宿主Activity	 */
	Activity mActivity;
	/**
	 * The post from the last successful load. It is null until the first load succeeds and is
	 * replaced on each reload. The click listeners read it when tapped, so they always act on the
	 * newest copy.
	 */
	SchoolChatInfo sci;
	private RoundImageView rv_tx;
	private TextView tv_sendname, tv_sendtime, tv_content, tv_huifu, tv_scan, tv_praise,tv_report;
	private GridView gv_mchildgrid;
	private MyListView lv_mchildlist;
	private SchoolChatsListViewAdapter listadapter;
	private SchoolChatsGridViewAdapter gridadapter;
	private PraiseWidget tv_PraiseWidget;
	private LinearLayout id_menu,ll_addcare;
	private TextView tv_cancel_care;
	private ImageButton ib_scan,ib_huifu,ib_praise,btn_del,ib_report;
	private HomeFragment.onSlideListener listener;
	private RelativeLayout rl_rl2;
	/**
	 * The praise list of the current post. Praise taps change it in place so the widget and count
	 * update before the server answers.
	 */
	private ArrayList<PraiseInfo> testBeans;
	private CoustomDialog dialog;
	/**
	 * Whether the current user has praised this post. It is set by the scan in initData and
	 * flipped on each praise tap.
	 */
	private Boolean ispraise=false;
	private boolean message;
	/**
	 * The target of the next send. scid is the post id. A non-empty reid, with userId and
	 * nickName, turns the send into a reply to that comment instead of a plain comment.
	 */
	private String  scid="",reid="",userId="",nickName="",isPraiseId,readtimes,newreadtimes;
	private String schoolchatid;
	
	private PersonalInfo mPersonalInfo;
	
	 InputMethodManager manager ;
    /**
     * True while the input bar is open, so the back key closes the bar instead of the screen.
     */
    boolean mIsForKeyboard;
    private SharedPreferences mUserInfo=null;
    /**
     * Holds the parsed response for ClickPra, CancelPra and DelSC. It is written in onSuccess or
     * onFailure and read in onFinish.
     */
    private String result = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_schoolchat_detail);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mAbHttpUtil=AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		// The post id is kept for the whole activity. It goes into the broadcasts sent on leaving
		// and on delete.
		schoolchatid=getIntent().getStringExtra("schoolchatid");
		readtimes=getIntent().getStringExtra("readtimes");
		mUserInfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		mActivity=this;
		listener=this;
		initTitle();
		initView();
		// Type 0 means the first load: it shows the progress dialog and builds the full screen
		// through initData.
		getChatsIfo(schoolchatid,0);
	
	}
	/**
     * 从后台获取新鲜事数据
      * @param activityId      新鲜事id
      * @param type            0为首次加载，其他为刷新
     */
    private void getChatsIfo(String activityId,final int type){
    	 // The token comes from the "userinfo" preferences, or an empty string when none is
    	 // stored. The id is appended without encoding.
    	 final String Url=UrlBase.CloudUrl+"/inter/chat/getSchoolChatById.action?token="+mUserInfo.getString("token", "")+"&id="+activityId ;
    	 Log.d("url","====================>id=" +activityId);
    	 mAbHttpUtil.get(Url,new AbStringHttpResponseListener() {
   			
   			@Override
   			public void onSuccess(int statusCode, String content) {
   				Log.d("content","content----->"+ content);
   				// singleParse gives null when the body can't be turned into a post. In that case a
   				// tip dialog is shown instead of the content.
   				sci=JsonParseUtil.singleParse(content, mActivity)	;
   				if(sci!=null){
   					newreadtimes=sci.getReadTimes();
   					// updateItem uses listadapter, which initData creates. So a type 1 reload only
   					// works after a type 0 load has succeeded.
   					if(type==0){
   						initData();
   					}else{
   						updateItem();
   					}
   				}else{
   					final AlertDialog myDialog=new AlertDialog.Builder(SchoolChatDetailActivity.this).create();
   						myDialog.show();
   						// Not cancelable, so the back key can't dismiss it. Only its button closes
   						// it, and that also closes the activity.
   						myDialog.setCancelable(false);
   						myDialog.getWindow().setContentView(R.layout.alert_tip);
   						myDialog.getWindow().findViewById(R.id.cancel_dialog_exit).setOnClickListener(new OnClickListener() {
   							
   							@Override
   							public void onClick(View v) {
   								myDialog.dismiss();
   								finish();
   							}
   						});
   				}
   			
   		}

   			@Override
   			public void onStart() {
				// Only the first load shows the progress dialog. Reloads after a praise or a reply
				// update the screen quietly.
				if(type==0){
					startDialog();
				}
   			}
   			
   			@Override
   			public void onFinish() {
				if(type==0){
					stopDialog();
				}
   		}

   			// Load failures are not shown to the user.
   			@Override
   			public void onFailure(int statusCode, String content, Throwable error) {
   				
   		}
   		});	
    }
    /**
     * Refreshes only the data that a praise or a reply changes. For example, 3 replies show "3" on
     * the comment label, and zero shows the word "评论". The listeners set up in initData stay in
     * place.
     */
    private void updateItem(){
    	tv_scan.setText(sci.getReadTimes());
  		if(sci.getReplyList().size()!=0){
			tv_huifu.setText(sci.getReplyList().size()+"");
		}else{
			tv_huifu.setText("评论");
		}
		// testBeans is pointed at the new list, so later praise taps edit the reloaded list and
		// not the old one.
		testBeans=sci.getPraiseList();
		if(testBeans.size()!=0){
			tv_PraiseWidget.setVisibility(View.VISIBLE);
	        tv_PraiseWidget.setDataByArray(sci.getPraiseList());
		    tv_praise.setText(testBeans.size()+"");
		}else{
			tv_PraiseWidget.setVisibility(View.GONE);
			tv_praise.setText("点赞");
		}
		listadapter.setData(sci.getReplyList());
		listadapter.notifyDataSetChanged();
    }
    /**
     * 填充数据
     */
	private void initData() {
		// When the avatar URL is the default image URL, a bundled drawable is shown and nothing is
		// downloaded.
		if (!UrlBase.SchoolChatImageUrl.equals(sci.getsPic())) {
			ImageLoader.getInstance().displayImage(sci.getsPic(), rv_tx,
					ImageLoaderOptions.options_header);
		} else {
			rv_tx.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
		}
		// Matching is case-insensitive. Your own post gets the delete button, and the report
		// controls are hidden.
		if (sci.getIsMine().equalsIgnoreCase("y")) {//自己发的，显示删除
			btn_del.setVisibility(View.VISIBLE);
			ib_report.setVisibility(View.GONE);
			tv_report.setVisibility(View.GONE);
		} else {
			btn_del.setVisibility(View.GONE);
			ib_report.setVisibility(View.VISIBLE);
			tv_report.setVisibility(View.VISIBLE);
			// A care status of "0" means not followed. Any other value shows the unfollow control.
			if (sci.getCareStatus().equals("0")) {// 未关注，显示添加关注
				ll_addcare.setVisibility(View.VISIBLE);
				tv_cancel_care.setVisibility(View.GONE);
			} else {
				ll_addcare.setVisibility(View.GONE);
				tv_cancel_care.setVisibility(View.VISIBLE);
			}
		}
		tv_sendname.setText(sci.getNickName());
		tv_sendtime.setText(sci.getCreateTime());
		if(TextUtils.isEmpty(sci.getContent())){
			tv_content.setVisibility(View.GONE);
		}else{
			tv_content.setText(sci.getContent());
		}
		tv_scan.setText(sci.getReadTimes());
		//添加、取消关注
		OnClickListener guanzhuClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPersonalInfo=BaseApplication.getInstance().getPersonInfo();
				if(sci.getCareStatus().equals("0")){
					doCare(mPersonalInfo.getUserId(),"01",sci.getStudentId());
					
				}else{
					doCare(mPersonalInfo.getUserId(),"02",sci.getStudentId());
				}
			}
		} ;
		ll_addcare.setOnClickListener(guanzhuClickListener);
		tv_cancel_care.setOnClickListener(guanzhuClickListener);
		OnClickListener nickClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sci.getIsMine().equalsIgnoreCase("y")){//自己发的，进入个人主页
					Intent intent=new Intent(mActivity,PersonallActivity.class);
					intent.putExtra("personalId", sci.getStudentId());
					startActivity(intent);
				}else{
					Intent intent=new Intent(mActivity,PersonInfoActivity.class);
					intent.putExtra("personalId", sci.getStudentId());
					startActivity(intent);
				}
			}
		};
		rv_tx.setOnClickListener(nickClickListener);
		tv_sendname.setOnClickListener(nickClickListener);
		// Passes this activity as the adapter's listener and the post id, so tapping a comment
		// leads back to ClcikListener with reply details.
		listadapter=new SchoolChatsListViewAdapter(mActivity, sci.getReplyList(),listener,sci.getId(),1);
		lv_mchildlist.setAdapter(listadapter);
		gv_mchildgrid.setVisibility(View.VISIBLE);
		gv_mchildgrid.setNumColumns(3);
		gridadapter=new SchoolChatsGridViewAdapter(mActivity, sci.getPicList(),0);
		gv_mchildgrid.setAdapter(gridadapter);
		OnClickListener report_Lisener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(mActivity, ReportActivity.class);
					intent.putExtra("schoolchatId",sci.getId());
					intent.putExtra("schoolchatUser", sci.getNickName());
					intent.putExtra("schoolchatUserId", sci.getStudentId());
					intent.putExtra("type", "1");
					startActivity(intent);
			}
		};
		ib_report.setOnClickListener(report_Lisener);
		tv_report.setOnClickListener(report_Lisener);
		//评论
		
		OnClickListener huifu_Listener=new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Code 1 opens the input bar for a plain comment on the post.
				ClcikListener(1, sci.getId());
			}
		};
		if(sci.getReplyList().size()!=0){
			tv_huifu.setText(sci.getReplyList().size()+"");
		}else{
			tv_huifu.setText("评论");
		}
		ib_huifu.setOnClickListener(huifu_Listener);
		tv_huifu.setOnClickListener(huifu_Listener);
		//查找自己的点赞
		for(int i=0;i<sci.getPraiseList().size();i++){
			if(sci.getPraiseList().get(i).getIsMine().equalsIgnoreCase("Y")){
				ispraise=true;
				isPraiseId=sci.getPraiseList().get(i).getId();
				ib_praise.setBackgroundDrawable(getResources().getDrawable(R.drawable.schoolchat_shoucang_selected));
				break;
		    }else{
			  ispraise=false;
		      ib_praise.setBackgroundDrawable(getResources().getDrawable(R.drawable.schoolchat_shoucang_normal));
		    }
		}
		testBeans=sci.getPraiseList();
		if(testBeans.size()!=0){
			tv_PraiseWidget.setVisibility(View.VISIBLE);
	        tv_PraiseWidget.setDataByArray(sci.getPraiseList());
		    tv_praise.setText(testBeans.size()+"");
		}else{
			tv_PraiseWidget.setVisibility(View.GONE);
			tv_praise.setText("点赞");
		}
		OnClickListener praiseClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removes the user's own entries locally. isPraiseId ends up as the id of the last
				// entry removed, and that id is sent to CancelPra.
				if(ispraise){
			   // 已点赞，取消点赞
				  for(int i=0;i<testBeans.size();i++){
					  if(testBeans.get(i).getIsMine().equalsIgnoreCase("Y")){
						  isPraiseId=testBeans.get(i).getId();
						  testBeans.remove(testBeans.get(i));
					  }
				  }
				  if(testBeans.size()!=0){
						tv_PraiseWidget.setVisibility(View.VISIBLE);
						tv_praise.setText(testBeans.size()+"");
					   }else{
						tv_PraiseWidget.setVisibility(View.GONE);
					    tv_praise.setText("点赞");
				       }
				  	tv_PraiseWidget.setDataByArray(testBeans);
					ib_praise.setBackgroundDrawable(getResources().getDrawable(R.drawable.schoolchat_shoucang_normal));
					// The cancel request is built from the praise id alone. The post id passed
					// here does not go into the URL.
					CancelPra(isPraiseId,sci.getId());
					// The flag flips right away, before the server answers, so the next tap takes
					// the other branch.
					ispraise = false;
				}else if(!ispraise){
					// 未点赞，点赞
					mPersonalInfo=BaseApplication.getInstance().getPersonInfo();
					// The locally added entry carries only the nickname and the "Y" flag. The post
					// is loaded again after the praise succeeds, which brings its ids.
					PraiseInfo newBean= new PraiseInfo();
			        newBean.setNickName(mPersonalInfo.getNickName());
			        newBean.setIsMine("Y");
			        testBeans.add(newBean);
					tv_PraiseWidget.setDataByArray(testBeans);
					tv_PraiseWidget.setVisibility(View.VISIBLE);
					tv_praise.setText(testBeans.size()+"");
					ib_praise.setBackgroundDrawable(getResources().getDrawable(R.drawable.schoolchat_shoucang_selected));
					ClickPra(sci.getId());
					ispraise = true;
				}
				// Sent after either branch, whether the praise was added or removed.
				Intent updateIntent = new Intent("com.hx.zsdx.updatePerson");
		    	sendBroadcast(updateIntent);
		}
		};
		ib_praise.setOnClickListener(praiseClickListener);
		tv_praise.setOnClickListener(praiseClickListener);
		OnClickListener del_ClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new dialog is made on each tap and kept in the field so DelSC can dismiss it
				// after a successful delete.
				dialog=new CoustomDialog(mActivity);
				dialog.setMessage("确定删除这条？");
				dialog.setPositiveButtonText("确认");
				dialog.setNegativeButtonText("取消");
				dialog.setListener(new OnMyClickListener() {
					
					@Override
					public void confirmclick() {
						DelSC(sci.getId());
					}
					
					@Override
					public void cancleclick() {
						dialog.dismiss();
					}
				});
				dialog.showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
			}
		};
		btn_del.setOnClickListener(del_ClickListener);
		// The action menu is shown only once the post data has been filled in.
		id_menu.setVisibility(View.VISIBLE);
	}
	
    //初始化标头
	@SuppressLint("NewApi")
	private void initTitle(){
		 LinearLayout btn_back =(LinearLayout)findViewById(R.id.btn_back);
			 ImageView img_back =(ImageView)findViewById(R.id.img_back);
		 TextView tv_title =(TextView)findViewById(R.id.title);
		 tv_title.setText("新鲜事详情");
		 btn_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.putExtra("id",schoolchatid);
					intent.setAction("com.hx.zsdx.upxiaoshuo");
					sendBroadcast(intent);
					finish();
				}
			});
			img_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.putExtra("id",schoolchatid);
					intent.setAction("com.hx.zsdx.upxiaoshuo");
					sendBroadcast(intent);
					finish();
				}
			});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only stores the new Intent. schoolchatid and the post on screen stay as onCreate loaded
		// them.
		setIntent(intent);
		super.onNewIntent(intent);
	}
	
	
	
	
	/**
	 * Must run before getChatsIfo, because the load callbacks write to these views. Only the send
	 * button is wired here. The other listeners need data and are set in initData.
	 */
	private void initView() {
		id_menu=(LinearLayout)findViewById(R.id.id_menu);
		rl_rl2 = (RelativeLayout) findViewById(R.id.rel2);
		minput_sms = (EditText) findViewById(R.id.input_sms);
		send = (Button) findViewById(R.id.send_sms);
		send.setOnClickListener(this);
		rv_tx=(RoundImageView)findViewById(R.id.tx);
		tv_sendname=(TextView)findViewById(R.id.sendname);
		tv_sendtime=(TextView)findViewById(R.id.sendtime);
		tv_content=(TextView)findViewById(R.id.content);
		gv_mchildgrid=(GridView)findViewById(R.id.mchildgrid);
		ll_addcare= (LinearLayout) findViewById(R.id.ll_addcare);
		tv_cancel_care= (TextView) findViewById(R.id.tv_cancel_care);
		ib_scan=(ImageButton)findViewById(R.id.yidu);
		ib_huifu=(ImageButton)findViewById(R.id.huifu);
		ib_praise=(ImageButton)findViewById(R.id.praise);
		ib_report=(ImageButton)findViewById(R.id.ib_report);
		btn_del=(ImageButton)findViewById(R.id.ib_del);
		tv_scan=(TextView)findViewById(R.id.tv_yidu);
		tv_praise=(TextView)findViewById(R.id.tv_praise);
		tv_huifu=(TextView)findViewById(R.id.tv_huifu);
		tv_report=(TextView)findViewById(R.id.tv_report);
		tv_PraiseWidget=(PraiseWidget)findViewById(R.id.praise_widget);
		lv_mchildlist=(MyListView)findViewById(R.id.mchildlist);
		
	}
	//点赞
	private boolean ClickPra(String activityId){
    	message=true;
   	 	final String Url=UrlBase.CloudUrl+"/inter/chat/doPraise.action?token="+mUserInfo.getString("token", "")+"&id="+activityId ;
   	 	mAbHttpUtil.get(Url,new AbStringHttpResponseListener() {
  			@Override
  			public void onSuccess(int statusCode, String content) {
  				result = JsonParseUtil.ParseNormalJsonNew(content, mActivity);
  			}

  			@Override
  			public void onStart() {
  			}
  			
  			@Override
  			public void onFinish() {
  				// A successful praise triggers a type 1 reload, so the new praise entry gets its
  				// server id and can be cancelled later.
  				if("success".equals(result)){
  					message=true;
  					getChatsIfo(sci.getId(),1);
  				}else{
  					message=false;
  				}
  		}

  			@Override
  			public void onFailure(int statusCode, String content, Throwable error) {
  				// onFinish then sees "fail" and sets message to false.
  				result="fail";
  				message=false;
  		}
  		});	
   	 	return message;
    }
	//取消点赞
    private boolean CancelPra(String cpraiseId,String scid){
    	result="";
    	message=false;
    	 final String Url=UrlBase.CloudUrl+"/inter/chat/cancelPraise.action?token="+mUserInfo.getString("token", "")+"&id="+cpraiseId;
    	 mAbHttpUtil.get(Url,new AbStringHttpResponseListener() {
  			@Override
  			public void onSuccess(int statusCode, String content) {
  				result = JsonParseUtil.ParseNormalJsonNew(content, mActivity);
  				Log.d("MTAG", result+"JSON解析");
  			}
  			@Override
  			public void onStart() {
  			}
  			@Override
  			public void onFinish() {
  				// No reload follows a cancel. The list stays as edited locally by the praise
  				// listener.
  				if("success".equals(result)){
  					
  					message=false;
  				}else{
  					message=true;
  				}
  		}
  			
  			@Override
  			public void onFailure(int statusCode, String content, Throwable error) {
  				result="fail";
  		}
  		});	
    	 return message; 
    }
    //删除新鲜事
    private void DelSC(String activityId){
    	// Cleared first, so a value left by an earlier request can't be taken for this delete's
    	// outcome.
    	result="";
    	final String Url=UrlBase.CloudUrl+"/inter/chat/delSchoolChat.action?token="+mUserInfo.getString("token", "")+"&id="+activityId;
    	mAbHttpUtil.get(Url,new AbStringHttpResponseListener() {
  			@Override
  			public void onSuccess(int statusCode, String content) {
  				result = JsonParseUtil.ParseNormalJsonNew(content, mActivity);
  				Log.e("result", result);
  			}

  			@Override
  			public void onStart() {
  			}
  			
  			@Override
  			public void onFinish() {
  				// On success it closes the confirm dialog, sends com.hx.zsdx.delxiaoshuo with the
  				// post id, and finishes. On failure it only shows a toast, and the dialog stays
  				// open.
  				if("success".equals(result)){
  					ToastUtil.showToast(mActivity,"删除成功");
  					dialog.dismiss();
  					Intent intent=new Intent();
  					intent.putExtra("id",schoolchatid);
  					intent.setAction("com.hx.zsdx.delxiaoshuo");
  					sendBroadcast(intent);
  					finish();
  				}else{
  					ToastUtil.showToast(mActivity,"删除失败");
  				}
  		}

  			@Override
  			public void onFailure(int statusCode, String content, Throwable error) {
  				result="fail";
  		}
  		});	
    	
    }

	@Override
	public void ClcikListener(int i, String id) {
		Log.d("click", "====================>" +i);
		if (i == 1) {

			rl_rl2.setVisibility(View.VISIBLE);
			minput_sms.requestFocus();
			minput_sms.setFocusable(true);
			minput_sms.setFocusableInTouchMode(true);
			scid=id;
			reid="";
			// 显示键盘
			manager.showSoftInput(getCurrentFocus(),
					InputMethodManager.SHOW_FORCED);

			mIsForKeyboard = true;

		} else if (i == 2) {
			rl_rl2.setVisibility(View.GONE);
			// getCurrentFocus() must not be null here for code 2.
			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
			mIsForKeyboard = false;
		}
	}
	@Override
	public void ClcikListener(String scid, View itemView) {
		
		
	}


	
	@Override
	public void ClcikListener(int i, String activityId, String reid, String userId,
			String nickName) {
		// Code 1 is the only one handled. It stores the comment being answered, so the next send
		// goes through sendChatInfo.
		if(i==1){
			rl_rl2.setVisibility(View.VISIBLE);
			minput_sms.requestFocus();
			minput_sms.setFocusable(true);
			minput_sms.setFocusableInTouchMode(true);
			// 显示键盘
			this.scid=activityId;
			this.reid=reid;
			this.userId=userId;
			this.nickName=nickName;
			manager.showSoftInput(getCurrentFocus(),
					InputMethodManager.SHOW_FORCED);
			mIsForKeyboard = true;
		}
		
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Applies only while the input bar is open and the keyboard has a focused window to hide.
		// Any other key, or the back key at other times, goes to the normal handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& mIsForKeyboard == true && manager.isActive()
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {

			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			rl_rl2.setVisibility(View.GONE);
			mIsForKeyboard = false;
			minput_sms.setText("");
			// super is not called, so this back press only closes the bar and clears the typed
			// text.
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the send button is handled. An empty reid sends a comment on the post, and anything
		// else sends a reply.
		switch (view.getId()) {
		case R.id.send_sms:
			if(TextUtils.isEmpty(reid)){
				sendInfo();
			}else{
				sendChatInfo();
			}
			
			break;
		}
	}
	/**
	 * URL-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". null becomes an empty
	 * string. Java requires UTF-8 support, so the catch branch keeps only the raw value as a
	 * fallback.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * 发送消息评论
	 */
	private void sendInfo() {
		String urlString = UrlBase.CloudUrl
				+ "/inter/chat/doReply.action?token="
				+ mUserInfo.getString("token", "") + "&id=" + encodeParam(scid) + "&content="
				+ encodeParam(minput_sms.getText().toString());

		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("123", "===================>" + content);
				// The input is cleared and the bar closed only when a focused window exists to
				// hide the keyboard from.
				if (manager.isActive() && getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					minput_sms.setText("");
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),0);
					rl_rl2.setVisibility(View.GONE);
					mIsForKeyboard = false;
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				
				// onFinish runs for both success and failure. It broadcasts the post id and
				// reloads, so the new comment shows up without the progress dialog.
				Intent intent=new Intent();
				intent.putExtra("id",scid);
				intent.setAction("com.hx.zsdx.upxiaoshuo");
				sendBroadcast(intent);
				
				getChatsIfo(scid,1);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}
		});
	}
	/**
	 * 发送消息回复
	 */
	private void sendChatInfo() {
		// Same endpoint as sendInfo, with the comment being answered added as reId, userId and
		// nickName. Every value is encoded.
		String urlString = UrlBase.CloudUrl
				+ "/inter/chat/doReply.action?token="
				+ mUserInfo.getString("token", "") + "&id=" + encodeParam(scid) +"&reId="+encodeParam(reid)+"&userId="+encodeParam(userId)+"&nickName="+encodeParam(nickName)+ "&content="
				+ encodeParam(minput_sms.getText().toString());

		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("123", "===================>" + content);
				if (manager.isActive() && getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					minput_sms.setText("");
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),0);
					rl_rl2.setVisibility(View.GONE);
					mIsForKeyboard = false;
				}

			}

			@Override
			public void onStart() {

			}

			// This reloads the post quietly after a reply to a reply. Unlike sendInfo, it sends no
			// update broadcast. The reply target is cleared, so the next send is a plain comment
			// unless a comment is picked again.
			@Override
			public void onFinish() {
				reid = "";
				userId = "";
				nickName = "";
				getChatsIfo(scid,1);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}
		});
	}
	/**
 	 * 添加、取消关注
 	 */
 	public void doCare(final String userId,final String careType,String careId){
 		if (HttpUtils.networkIsAvailable(getApplicationContext())) {
 			final String Url =UrlBase.CloudUrl+"/app/care/doCare.action?token="+mUserInfo.getString("token", "")+"&userId="+userId+"&careId="+careId+"&careType="+careType;
 			mAbHttpUtil.get(Url,new AbStringHttpResponseListener() {
 				@Override
 				public void onSuccess(int statusCode, String content) {
 						// Any successful HTTP response counts as done. The body is only logged,
 						// not parsed.
 						Log.e("clentjsict", content);
 						if("01".equals(careType)){//关注
 							ToastUtil.showToast(mActivity,"关注成功");
 							ll_addcare.setVisibility(View.GONE);
 							tv_cancel_care.setVisibility(View.VISIBLE);
 							// Updating sci matters because the shared follow listener reads the
 							// care status on each tap to choose the next action.
 							sci.setCareStatus("1");
 						}else if("02".equals(careType)){//取消关注
 							sci.setCareStatus("0");
 							ll_addcare.setVisibility(View.VISIBLE);
 							tv_cancel_care.setVisibility(View.GONE);
 							ToastUtil.showToast(mActivity,"取消关注成功");
 						}
 						Intent updateIntent = new Intent("com.hx.zsdx.updatePerson");
 				    	sendBroadcast(updateIntent);
 				};
 				
 				@Override
 				public void onFailure(int statusCode, String content, Throwable error) {
 					// The toast depends on which action was tried. The care status and controls
 					// stay as they were.
 					if("01".equals(careType)){//关注	
						ToastUtil.showToast(mActivity,"关注失败，请检查网络");
 					}else if("02".equals(careType)){//取消关注
 						
 						ToastUtil.showToast(mActivity,"取消关注失败，请检查网络");
 					}
 				}
 				
 				@Override
 				public void onStart() {
 					// Unlike the reloads, follow requests show the progress dialog, and onFinish
 					// closes it.
 					startDialog();
 				}
 				
 				@Override
 				public void onFinish() {
 					stopDialog();
 				}
 			});	
	 	}
 	}
}
