/*
 * Shows the signed-in user's notices in a pull-to-refresh list, and lets the user clear them all
 * or answer friend requests. onCreate reads the token from the "userinfo" preferences, sets up the
 * AbHttpUtil instance, wires the title bar and requests the list. Each server call appends that
 * token to a CloudUrl path and reads a JSON reply carrying TSR_MSGCODE and TSR_MSG. Parsed items
 * go into listmi, which MessageAdapter draws, and the reply text goes into the message field. The
 * onFinish callbacks then read message to hide the list, open the expired-login dialog or show a
 * toast.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.bean.MessageInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.AlertDialog_Exit;
import com.hx.zsdx.view.CustomProgressDialog;
import com.hx.zsdx.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心消息列表和好友请求信息
 *
 */
public class MyMessageActivity extends BaseActivity{

	private static final String TAG = MyMessageActivity.class.getSimpleName();

	private PullToRefreshListView mAbPullToRefreshView = null;

	private CustomProgressDialog mProgressDialog = null;

	/**
	 * Preferences file "userinfo": its "token" is appended to every request URL, and its "path" is
	 * put in front of each notice picture URL.
	 */
	private SharedPreferences mUserInfo = null;

	private ListView mlistView;

	private BaseAdapter adapter;

	//消息列表集合
	private List<MessageInfo> listmi;
	/**
	 * Staging list that convertList fills before copying into listmi, so a parse error part way
	 * through leaves the shown list as it was.
	 */
	private List<MessageInfo> tempListmi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_mine_message);
		mUserInfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		listmi=new ArrayList<MessageInfo>();
		tempListmi=new ArrayList<MessageInfo>();
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Timeout is given in milliseconds, so this is ten seconds.
		mAbHttpUtil.setTimeout(1000*10);
		mAbHttpUtil.setUserAgent(UrlBase.COMMONUA);
		initTitle();
		// The list request is sent before init creates the list view and adapter; its callbacks
		// use those fields, which init sets right after this call.
		getMessageInfo();
		init();
	}

	private void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back=(ImageView) findViewById(R.id.img_back);
		TextView YTextView = (TextView) findViewById(R.id.title);
		YTextView.setText(getResources().getString(R.string.my_message));
		img_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_back));
		LinearLayout btn_right=(LinearLayout) findViewById(R.id.rightbtn);
		TextView righttext=(TextView) findViewById(R.id.righttext);
		btn_right.setVisibility(View.VISIBLE);
		righttext.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_message));
		// TextView height and width are set in pixels here, not in density-independent units.
		righttext.setHeight(13);
		righttext.setWidth(13);
		//添加监听
		btn_back.setOnClickListener(listener);
		img_back.setOnClickListener(listener);
		btn_right.setOnClickListener(listener);
		righttext.setOnClickListener(listener);
	}

	//标题监听
	View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both back views close the screen, and both the right-hand button and its text open
			// the clear dialog, so a tap on either area of a pair acts the same.
			switch (v.getId()) {
			//返回按钮点击事件监听
			case R.id.btn_back:
			case R.id.img_back:
				MyMessageActivity.this.finish();
				break;
				//标题右侧清空按钮点击事件监听
			case R.id.rightbtn:
			case R.id.righttext:
				showDailog();
				break;
			}
		}
	};

	/**
	 *清空消息列表
	 */
	private void cleanInfo() {
		// Asks the server to delete all of this user's notices; the reply is only acted on in
		// onFinish.
		String urlString=UrlBase.CloudUrl+"/inter/mine/delAllNotice.action?token="+mUserInfo.getString("token", "");
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int arg0, String arg1) {
				Log.d(TAG, "onSuccess");
				Log.d("result",arg1);
				
				// convertString stores TSR_MSG in the shared message field, which onFinish below
				// compares against fixed reply texts.
				convertString(arg1);
			}
			
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				Log.d(TAG, "onFailure");
				// Reset so onFinish does not act on a reply text left by an earlier request.
				message="";
				ToastUtil.showToast(MyMessageActivity.this, arg2.getMessage());
			}
			
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				// Only the exact text 成功 clears listmi locally and redraws; 无数据 hides the list
				// view, 未登陆 opens the expired-login dialog, and any other text does nothing.
				if(!message.equals("成功")){
				if(message.equals("无数据")){
					mAbPullToRefreshView.setVisibility(View.GONE);
				}else if(message.equals("未登陆")){
					loginOut();
					}
				}else{
					listmi.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 清除消息对话框
	 */
	private void showDailog() {
		View view=LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.activity_mine_friends, null);
		final AlertDialog_Exit dialog = new AlertDialog_Exit(MyMessageActivity.this,
				"是否要清空消息列表？",getResources().getString(R.string.cancel),getResources().getString(R.string.ok));
		dialog.showAtLocation(view,Gravity.CENTER_HORIZONTAL, 0, 0);
		// Confirm sends the clear request and then closes the dialog; cancel only closes it.
		dialog.setClicklistener(new AlertDialog_Exit.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				cleanInfo();
				dialog.dismiss();
			}
			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
	}


	/**
	 * 登录过期对话框
	 */
	public void loginOut() {
		View view=LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.activity_mine_friends, null);
		final AlertDialog_Exit dialog = new AlertDialog_Exit(MyMessageActivity.this,
				"登录已过期，请先登录", getResources().getString(R.string.cancel),getResources().getString(R.string.ok));
		dialog.showAtLocation(view,Gravity.CENTER_HORIZONTAL, 0, 0);
		dialog.setClicklistener(new AlertDialog_Exit.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity forward and closes the
				// activities above it in the task; this screen also finishes itself explicitly.
				Intent intent=new Intent(MyMessageActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				dialog.dismiss();
				MyMessageActivity.this.finish();
			}
			@Override
			public void doCancel() {
				dialog.dismiss();
			}

		});
	}
	
	/**
	 * Last TSR_MSG seen, shared by the callbacks of every request: convertString and convertList
	 * write it, and the onFinish handlers of cleanInfo and getMessageInfo read it.
	 */
	private String message="";
	private void convertString(String str) {
		// Cleared first, so a null body or a JSON error leaves message empty, which the cleanInfo
		// onFinish treats as no known reply and ignores.
		message="";
		if(str!=null){
			try {
				JSONObject jo=new JSONObject(str);
				// Both branches store TSR_MSG, so the code S000 does not change what is stored
				// here.
				if(jo.getString("TSR_MSGCODE").equals("S000")){
					message=jo.getString("TSR_MSG");
				}else{
					message=jo.getString("TSR_MSG");
				}
			} catch (JSONException e) {
				// The stack trace is captured as text and cut to its first 5000 characters before
				// ErrorInfoUtil stores it; a 7000-character trace keeps characters 0 to 4999.
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String string = baos.toString();
				if(string.length()>5000){
					string=string.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), string);
				e.printStackTrace();
			}
		}
	}

	// 刷新标识
	private String actionType = "onHeaderRefresh";

	/**
	 *初始化控件
	 */
	private void init() {
		mAbPullToRefreshView = (PullToRefreshListView) findViewById(R.id.mPullRefreshView);
		// Mode BOTH lets the user pull from the top and from the bottom; both reload the whole
		// list, since the request carries no paging parameter.
		mAbPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mAbPullToRefreshView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(mAbPullToRefreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
					getMessageInfo();
					// actionType is assigned after the request is sent, and onFinish in
					// getMessageInfo reads it to end the refresh animation.
					actionType="onHeaderRefresh";
				}else{
					getMessageInfo();
					actionType="onFooterLoad";
				}
			}
		});
		mlistView = mAbPullToRefreshView.getRefreshableView();
		adapter=new MessageAdapter();
		mlistView.setAdapter(adapter);
	}

	//执行好友请求
	private void handlerNewFriend(String id,int type) {
		String urlString=null;
		// Type 0 accepts the request through agreeFriend; any other value calls ingoreNotice for
		// that notice id.
		if(type==0){
			urlString=UrlBase.CloudUrl+"/inter/mine/agreeFriend.action?token="+mUserInfo.getString("token", "")+"&id="+id;
		}else{
			urlString=UrlBase.CloudUrl+"/inter/mine/ingoreNotice.action?token="+mUserInfo.getString("token", "")+"&id="+id;
		}
		// 不记录带token的查询参数
		Log.d(TAG, "handlerNewFriend urlString: "+urlString.substring(0, urlString.indexOf('?')));
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				Log.d(TAG, "onFailure");
				ToastUtil.showToast(MyMessageActivity.this, arg2.getMessage());
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				Log.d(TAG, "onSuccess");
				Log.d(TAG, "return handler content: "+arg1);
				if(arg1!=null){
					try {
						JSONObject jo=new JSONObject(arg1);
						// S000 shows success and refetches the list, so the row's buttons follow
						// the new state; E001 shows the server's own TSR_MSG; any other code shows
						// a generic failure toast.
						if(jo.getString("TSR_MSGCODE").equals("S000")){
							ToastUtil.showToast(MyMessageActivity.this, "操作成功");
							getMessageInfo();
						}else if(jo.getString("TSR_MSGCODE").equals("E001")){
							ToastUtil.showToast(MyMessageActivity.this, jo.getString("TSR_MSG"));
						}else{
							ToastUtil.showToast(MyMessageActivity.this, "操作失败");
						}
					} catch (JSONException e) {
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						e.printStackTrace(new PrintStream(baos));
						String string = baos.toString();
						if(string.length()>5000){
							string=string.substring(0, 5000);
						}
						ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), string);
						e.printStackTrace();
					}
				}
			}
		});
	}

	//忽略好友请求信息
	private void finalHandlerNewMessage() {
		String urlString=UrlBase.CloudUrl+"/inter/mine/ingoreInfo.action?token="+mUserInfo.getString("token", "");
		// 不记录带token的查询参数
		Log.d(TAG, "laste handler urlString: "+urlString.substring(0, urlString.indexOf('?')));
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				Log.d(TAG, "onFailure");
				ToastUtil.showToast(MyMessageActivity.this, arg2.getMessage());
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				Log.d(TAG, "onSuccess");
				Log.d(TAG, "return laste content: "+arg1);
				if(arg1!=null){
					try {
						JSONObject jo=new JSONObject(arg1);
						if(jo.getString("TSR_MSGCODE").equals("S000")){
							ToastUtil.showToast(MyMessageActivity.this, "操作成功");
							getMessageInfo();
						}else if(jo.getString("TSR_MSGCODE").equals("E001")){
							ToastUtil.showToast(MyMessageActivity.this, jo.getString("TSR_MSG"));
						}else{
							ToastUtil.showToast(MyMessageActivity.this, "操作失败");
						}
					} catch (JSONException e) {
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						e.printStackTrace(new PrintStream(baos));
						String string = baos.toString();
						if(string.length()>5000){
							string=string.substring(0, 5000);
						}
						ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), string);
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 获取消息列表
	 */
	private void getMessageInfo() {
		// Fetches the full notice list for the stored token; convertList replaces listmi when the
		// reply code is S000.
		String urlString=UrlBase.CloudUrl+"/inter/mine/getNoticeList.action?token="+mUserInfo.getString("token", "");
		mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int arg0, String arg1) {
				Log.d(TAG, "onSuccess");
				Log.d("result",arg1);
				convertList(arg1);
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				Log.d(TAG, "onFailure");
				ToastUtil.showToast(MyMessageActivity.this, arg2.getMessage());
			}

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				// Acts on the text convertList stored: 无数据 is toasted and the list view hidden,
				// 未登录 opens the login dialog, and any other non-success text is toasted as is.
				if(!message.equals("成功")){
				if(message.equals("无数据")){
					ToastUtil.showToast(MyMessageActivity.this, message);
					mAbPullToRefreshView.setVisibility(View.GONE);
				}else if(message.equals("未登录")){
					loginOut();
				}else{
					ToastUtil.showToast(MyMessageActivity.this, message);
					}
				}
				// Both refresh directions end the same way, by stopping the pull-to-refresh
				// animation.
				if (actionType.equals("onHeaderRefresh")) {
					mAbPullToRefreshView.onRefreshComplete();
				} else if (actionType.equals("onFooterLoad")) {
					mAbPullToRefreshView.onRefreshComplete();
				}
			}
		});
	}

	private void convertList(String arg1) {
		if(arg1!=null){
			try {
				// Each item must carry id, isProcess, message, pic, date, processType and title; a
				// missing key throws JSONException, which stops parsing and leaves listmi
				// untouched.
				JSONObject jo=new JSONObject(arg1);
				if(jo.getString("TSR_MSGCODE").equals("S000")){
					JSONArray ja=jo.getJSONArray("ITEMS");
					tempListmi.clear();
					for(int i=0;i<ja.length();i++){
						JSONObject jos=ja.getJSONObject(i);
						MessageInfo mi=new MessageInfo();
						mi.setId(jos.getString("id"));
						mi.setIsProcess(jos.getString("isProcess"));
						mi.setMessage(jos.getString("message"));
						String picurl="";
						if(jos.getString("pic")!=null){
							// Backslashes in pic become forward slashes, and the stored "path"
							// preference is put in front: path "/files/" and pic "img\a.png" give
							// "/files/img/a.png".
							picurl=jos.getString("pic").replace("\\", "/");
						}
						mi.setDate(jos.getString("date"));
						mi.setPic(mUserInfo.getString("path", "")+picurl);
						mi.setProcessType(jos.getString("processType"));
						mi.setTitle(jos.getString("title"));
						tempListmi.add(mi);
					}
					// listmi is replaced only after every item has parsed; the adapter is then
					// told to redraw, and the staging list is emptied for the next reply.
					listmi.clear();
					listmi.addAll(tempListmi);
					adapter.notifyDataSetChanged();
					tempListmi.clear();
					// On S000, message is set only after the list was rebuilt; on any other code,
					// message is set and the list keeps its old content.
					message=jo.getString("TSR_MSG");
				}else{
					message=jo.getString("TSR_MSG");
				}
			} catch (JSONException e) {
				// Same capped trace logging as in convertString: at most 5000 characters are
				// passed to ErrorInfoUtil.
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				String string = baos.toString();
				if(string.length()>5000){
					string=string.substring(0, 5000);
				}
				ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), string);
				e.printStackTrace();
			}
		}
	}

	//适配器
	public class MessageAdapter extends BaseAdapter
	{
		public MessageAdapter() {
		}

		@Override
		public int getCount() {
			// Count reads listmi live; in this class every change to listmi is followed by
			// notifyDataSetChanged.
			return listmi.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position, not the MessageInfo; rows read their data from listmi
			// directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row looks up its views once and keeps them in a ViewHolder
			// stored as the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView=LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.item_mine_message, null);
				viewHolder.iv_tx=(RoundImageView) convertView.findViewById(R.id.minetx);
				viewHolder.qianming=(TextView) convertView.findViewById(R.id.qianming);
				viewHolder.tv_nickname=(TextView) convertView.findViewById(R.id.nickname);
				viewHolder.tv_time=(TextView) convertView.findViewById(R.id.time);
				viewHolder.handler_new_friend=(LinearLayout) convertView.findViewById(R.id.handler_new_friends);
				viewHolder.argree_new_friend=(TextView) convertView.findViewById(R.id.agree);
				viewHolder.refuse_new_friend=(TextView) convertView.findViewById(R.id.refuse);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//新的好友
			if(listmi.get(position).getProcessType().equals("3")){
				viewHolder.tv_nickname.setText("新朋友");
				// The accept and ignore buttons appear only while isProcess is exactly "N".
				if("N".equals(listmi.get(position).getIsProcess())){
					viewHolder.handler_new_friend.setVisibility(View.VISIBLE);
					// Listeners are set again on every bind, so a recycled row acts on the id at
					// its current position.
					viewHolder.argree_new_friend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handlerNewFriend(listmi.get(position).getId(), 0);
						}
					});
					viewHolder.refuse_new_friend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handlerNewFriend(listmi.get(position).getId(), 1);
						}
					});
				}else{
					viewHolder.handler_new_friend.setVisibility(View.GONE);
				}
				// Cancels any image load still aimed at this recycled view, clears its image and
				// sets a fixed drawable as the background.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_tx);
				viewHolder.iv_tx.setImageDrawable(null);
				viewHolder.iv_tx.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_friendsnomarl));
			}else if(listmi.get(position).getProcessType().equals("4")){
				viewHolder.tv_nickname.setText("新鲜事");
				viewHolder.handler_new_friend.setVisibility(View.GONE);
				// A null or empty pic falls back to the testtx drawable instead of starting a
				// load.
				if(listmi.get(position).getPic()!=null&&!"".equals(listmi.get(position).getPic())){
					ImageLoader.getInstance().displayImage(listmi.get(position).getPic(), viewHolder.iv_tx,ImageLoaderOptions.options_header,
							new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							switch (arg2.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
								break;
							}
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
				}else{
					viewHolder.iv_tx.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
				}
			}else if(listmi.get(position).getProcessType().equals("5")){
				viewHolder.tv_nickname.setText("求知");
				viewHolder.handler_new_friend.setVisibility(View.GONE);
				if(listmi.get(position).getPic()!=null&&!"".equals(listmi.get(position).getPic())){
					ImageLoader.getInstance().displayImage(listmi.get(position).getPic(), viewHolder.iv_tx,ImageLoaderOptions.options_header,
							new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							switch (arg2.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
								break;
							}
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
				}else{
					viewHolder.iv_tx.setImageDrawable(getResources().getDrawable(R.drawable.testtx));
				}
			}else{
				// Unknown types hide the buttons, clear the title and cancel any pending image
				// load, so a recycled row shows nothing left over.
				viewHolder.handler_new_friend.setVisibility(View.GONE);
				viewHolder.tv_nickname.setText("");
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_tx);
				viewHolder.iv_tx.setImageDrawable(null);
			}
			// A null or empty message shows the null_signature string instead; a null date shows
			// an empty time.
			viewHolder.qianming.setText(listmi.get(position).getMessage()!=null&&!"".equals(listmi.get(position).getMessage())?
					listmi.get(position).getMessage():getResources().getString(R.string.null_signature));
			viewHolder.tv_time.setText(null==listmi.get(position).getDate()?"":listmi.get(position).getDate());
			return convertView;
		}

		/**
		 * Holds the views found once per inflated row; handler_new_friend is shown only for
		 * new-friend rows whose isProcess is "N".
		 */
		public class ViewHolder {
			//用户头像
			private RoundImageView iv_tx;
			//标题
			private TextView tv_nickname;
			//签名
			private TextView qianming;
			//消息发送时间
			private TextView tv_time;

			//处理新朋友按钮
			private LinearLayout handler_new_friend;
			//同意  忽略
			private TextView argree_new_friend,refuse_new_friend;
		}
	}
}
