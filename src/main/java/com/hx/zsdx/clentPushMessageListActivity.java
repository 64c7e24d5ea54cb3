/*
 * Shows one category of stored push messages as a paged pull-to-refresh list, with swipe-to-delete
 * and a multi-select delete mode. The "mesClass" intent extra picks the title, the JSON key for
 * parsing server replies and the rows the push-message DAO returns, ten per page for the current
 * user. A parallel list of selection flags, boolList, is kept index-aligned with the adapter's
 * rows, so every load, append and removal updates both. The right title button steps through edit,
 * select-all and delete states, and a confirmation dialog removes the checked rows from the
 * database and the list. Tapping a row outside edit mode marks it read and opens a screen chosen
 * by category.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.adapter.PushMessageClentListAdapter;
import com.hx.zsdx.bean.MyMessage;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.PushMessageDao;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.brinerex.PullToRefreshBase;
import com.brinerex.PullToRefreshMenuView;
import com.brinerex.SwipeMenu;
import com.brinerex.SwipeMenuCreator;
import com.brinerex.SwipeMenuItem;
import com.brinerex.SwipeMenuListView;
import com.brinerex.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class clentPushMessageListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
	
	/**
	 * Category key from the intent; it selects the title and parse key, filters the DAO query and
	 * is handed to the adapter.
	 */
	String mesClass="";
	List<PushMessageData> mClentNotifiInfos;
	PushMessageDao msgdao;
	private SharedPreferences mUserInfo;
	AbHttpUtil mAbHttpUtil = null;
	PushMessageClentListAdapter messageClentAdapter;
	String userId = "";
	private ApplicationInfo appInfo = null;
	TelephonyManager TelephonyMgr = null;
	TextView righttext;
	String appKey;
	
	/**
	 * One flag per displayed row, true when that row is checked in edit mode; clicks index it by
	 * list position, so it must match the adapter list in length and order.
	 */
	private List<Boolean> boolList = new ArrayList<Boolean>();
	/**
	 * True while edit mode is on; item clicks then toggle a row's flag instead of opening it.
	 */
	boolean visflag=false;
	/**
	 * One-based page number for DAO queries; pull-down resets it to 1 and each pull-up adds one.
	 */
	private int currentPage = 1;
	private int PSIZE = 10;
	PersonalInfo personalInfo;
	private SwipeMenuListView swipeMenuListView;
	private PullToRefreshMenuView refreshlistview;
	
	/**
	 * Key passed to JsonParseUtil.getClentPushMessageInfos to pick this category's messages out of
	 * a server reply; an unrecognised mesClass leaves it, and the title, empty.
	 */
	String typeJosn="";
	String titleName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_msg_list);
		refreshlistview =(PullToRefreshMenuView) findViewById(R.id.msg_listview);
		// Loading more rows is on at the start. onSwipeEnd and the dialog buttons switch pull
		// loading back on after a swipe or edit mode turns it off.
		refreshlistview.setPullLoadEnabled(true);
		// Scroll loading is off, so further pages load only on an explicit pull-up.
		refreshlistview.setScrollLoadEnabled(false);
		refreshlistview.setOnRefreshListener(this);
		swipeMenuListView=refreshlistview.getRefreshableView();
		mesClass = getIntent().getStringExtra("mesClass");
		if ("xx_xt".equals(mesClass)) {
			typeJosn="XT_MSGLIST";
			titleName="系统消息";
			}else if("xx_hd".equals(mesClass)){
				typeJosn="HD_MSGLIST";
				titleName="活动推送";
			}else if("new_fans".equals(mesClass)){
				typeJosn="NEWFANS_MSGLIST";
				titleName="新粉丝";
			}else if("friend_status".equals(mesClass)){
				typeJosn="FRIENDSTATUS_MSGLIST";
				titleName="好友动态";
			}else if("my_concern".equals(mesClass)){
				typeJosn="MYCONCERN_MSGLIST";
				titleName="与我相关";
			}
			
		mClentNotifiInfos = new ArrayList<PushMessageData>();
		// The adapter receives this activity's own row and flag lists, so later changes are shown
		// after notifyDataSetChanged.
		messageClentAdapter = new PushMessageClentListAdapter(this, mClentNotifiInfos,boolList,visflag,mesClass);
		swipeMenuListView.setAdapter(messageClentAdapter);
		refreshlistview.onRefreshComplete();
		personalInfo = BaseApplication.getInstance().getPersonInfo();
		if (personalInfo != null) {
			userId = personalInfo.getUserId();
		}
		mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
		// Requests made through this helper time out after 2000 ms.
		mAbHttpUtil.setTimeout(2000);
		if (TelephonyMgr == null) {
			TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (appInfo == null) {
			try {
				appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Needs appInfo from the GET_META_DATA lookup above; the key is sent with the message-list
		// request in getMessageInfo.
		appKey = appInfo.metaData.getString("com.zendetro.APP_KEY");
		// initTitle has to run before initData, because initData may make righttext visible and
		// righttext is only assigned in initTitle.
		initTitle();
		initData();
	
		// Every row gets the same swipe menu: a single red delete item 90 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

	            @Override
	            public void create(SwipeMenu menu) {
	                SwipeMenuItem openItem = new SwipeMenuItem(
	                		clentPushMessageListActivity.this.getApplicationContext());
	                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.reds)));
	                // set item width
	                openItem.setWidth(Utils.dip2px(clentPushMessageListActivity.this, 90));
	                // set item title
	                openItem.setTitle("删除");
	                // set item title fontsize
	                openItem.setTitleSize(18);
	                // set item title font color
	                openItem.setTitleColor(Color.WHITE);
	                // add to menu
	                menu.addMenuItem(openItem);
	            }
	        };

	        // set creator
	        swipeMenuListView.setMenuCreator(creator);
		// listener for the swipe menu's delete item
			swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	            @Override
	            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
					// msgdao was assigned by initData earlier in onCreate. The database row is
					// deleted first, then the row and its flag are removed at the same position so
					// both lists stay aligned.
					try {
						msgdao.DeletePushMessageData(messageClentAdapter.getList().get(position));
					} catch (SQLException e) {
						e.printStackTrace();
					}	
					messageClentAdapter.getList().remove(position);
					boolList.remove(position);
					messageClentAdapter.setboolList(boolList);
					messageClentAdapter.notifyDataSetChanged();
	                return false;
	            }
	        });
			
			swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Edit mode: the row's checked flag is flipped, and the adapter is refreshed
					// after the branch.
					if (visflag) {
						if (boolList.get(position)) {
							boolList.set(position, false);
						}else{
							boolList.set(position, true);
						}
						
					}else {
						// Normal mode: the row is marked read in the database before the category
						// decides where to go.
						PushMessageData mClentNotifiInfo = messageClentAdapter.getList().get(position);
						try {
							msgdao.UpdatePushData(mClentNotifiInfo, true);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						// System and activity messages open a detail screen with the whole message
						// object as an extra.
						if("xx_xt".equals(mesClass)||"xx_hd".equals(mesClass)){
							Intent mIntent = new Intent(clentPushMessageListActivity.this,clentMessageXTDetail.class);
							mIntent.putExtra("messageInfo", mClentNotifiInfo);
							startActivity(mIntent);
						}else{
							// For the other categories the content field holds JSON parsed into
							// MyMessage; its user id, target id and target type choose the
							// destination.
							String contents=mClentNotifiInfo.getContent();
							MyMessage myMsg=JsonParseUtil.getMyMessage(contents);
							String UserId=myMsg.getUserId();
							String optObjId=myMsg.getOptObjId();
							String type=myMsg.getOptObjType();
							PersonalInfo mPersonalInfo = BaseApplication.getInstance().getPersonInfo();
							if("new_fans".equals(mesClass)){
								Intent intent = new Intent(clentPushMessageListActivity.this,PersonInfoActivity.class);
								intent.putExtra("personalId", UserId);
								startActivity(intent);
							}else if("friend_status".equals(mesClass)||"my_concern".equals(mesClass)){
								 // Type "1" asks the server for the chat item before opening it;
								 // type "2" opens a local HTML page whose query carries the
								 // encoded token, target id, user id and nickname. Any other type
								 // opens nothing.
								 if ("1".equals(type)) {
									 getChatsIfo(optObjId);
								 }else if ("2".equals(type)) {
									 String urls = "file://" + Constants.DOWNLOAD + "/baseres/newZSDX/circle/tieZiDetail.html";
									 urls +="?token="
												+ Uri.encode(mUserInfo.getString("token", ""))
												+ "&readId="+Uri.encode(optObjId)+"&userid=" + Uri.encode(mPersonalInfo.getUserId()) + "&username=" + Uri.encode(mPersonalInfo.getNickName())+"&isZSDX=2";
									 Intent intent=new Intent(clentPushMessageListActivity.this, HWebActivity.class);
									 intent.putExtra("URL", urls);
									 intent.putExtra("", 1);
									 startActivity(intent);
								}
							}
						}
						// The in-memory flag is updated too, so the adapter shows the row as read
						// without reloading from the database.
						if(mClentNotifiInfo.isRead()!=true){
							mClentNotifiInfo.setRead(true);
						}
					}
					messageClentAdapter.setboolList(boolList);
					messageClentAdapter.notifyDataSetChanged();
				}
			});
			
			// While a row is being swiped, pull-down refresh and pull-up loading are both off; the
			// end of the swipe turns them back on.
			swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
				
				@Override
				public void onSwipeStart(int position) {
					refreshlistview.setPullLoadEnabled(false);
					refreshlistview.setPullRefreshEnabled(false);
				}
				
				@Override
				public void onSwipeEnd(int position) {
					refreshlistview.setPullLoadEnabled(true);
					refreshlistview.setPullRefreshEnabled(true);
				}
			});
		
	}
	
	/**
	 * Loads page 1 from the database into the empty list. The DAO comes from an ORMLite helper
	 * that onDestroy releases. Each returned row gets a false flag, so 7 rows give seven false
	 * entries; if the query throws, messageDatas stays null and the list stays empty.
	 */
	private void initData() {
		List<PushMessageData> messageDatas = null;
        try {  
          DatabaseHelper sqlHelper = OpenHelperManager.getHelper(this,DatabaseHelper.class);  
          msgdao=sqlHelper.getPushMessageDao();  
          messageDatas = msgdao.getPushMessageListByPage(mesClass,userId,PSIZE,currentPage);               
        } catch (SQLException e) {  
            e.printStackTrace();  
        }  
        if (messageDatas != null) {
           
            for (int i = 0; i < messageDatas.size(); i++) {  
               boolList.add(false);  
            }
            mClentNotifiInfos.addAll(messageDatas);
            messageClentAdapter.setList(mClentNotifiInfos);
            messageClentAdapter.setboolList(boolList);
            messageClentAdapter.notifyDataSetChanged();
            
                   
        }
        // The edit button stays hidden until at least one row is shown.
        if (messageClentAdapter.getList().size() > 0) {
            righttext.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		currentPage = 1;
		List<PushMessageData> messageDatas = getPushData();
		if (messageDatas != null) {
			boolList.clear();
			for (int i = 0; i < messageDatas.size(); i++) {  
				boolList.add(false);  
			}
			mClentNotifiInfos.clear();
			mClentNotifiInfos.addAll(messageDatas);
			messageClentAdapter.setList(mClentNotifiInfos);
			messageClentAdapter.setboolList(boolList);
			messageClentAdapter.notifyDataSetChanged();
			if (messageClentAdapter.getList().size() > 0) {
				righttext.setVisibility(View.VISIBLE);
			}
		}
		refreshlistview.onRefreshComplete();	
	}
	
	/**
	 * Creates the DAO on first use if initData did not, and returns null when the query throws.
	 */
	private List<PushMessageData> getPushData(){
		List<PushMessageData> messageDatas = null;
		try {
			if (msgdao == null) {
				DatabaseHelper sqlHelper = OpenHelperManager.getHelper(this,DatabaseHelper.class);
				msgdao=sqlHelper.getPushMessageDao();
			}
			messageDatas = msgdao.getPushMessageListByPage(mesClass,userId,PSIZE,currentPage);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return messageDatas;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		currentPage += 1;
		List<PushMessageData> messageDatas = getPushData();
		if (messageDatas != null) {
			for (int i = 0; i < messageDatas.size(); i++) {
				boolList.add(false);
			}
			messageClentAdapter.setboolList(boolList);
			mClentNotifiInfos.addAll(messageDatas);
			messageClentAdapter.notifyDataSetChanged();
		}
		refreshlistview.onRefreshComplete();
	}

	/**
	 * Sets the title and turns the right button into a state machine driven by its own text: edit
	 * enters edit mode and shows select-all, select-all checks every flag and shows delete, and
	 * delete opens the confirmation dialog.
	 */
	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleName);
		righttext = (TextView) findViewById(R.id.righttext);
		righttext.setText("编辑");
		righttext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (righttext.getText().equals("编辑")) {
					righttext.setText("全选");
					visflag = true;
				} else if (righttext.getText().equals("全选")) {
					for (int i = 0; i < boolList.size(); i++) {
						boolList.set(i, true);
					}
					righttext.setText("删除");
				} else if (righttext.getText().equals("删除")) {
					showDialog();
				}
				// Every click on the button turns both pulls off; only the dialog's two buttons
				// turn them back on.
				refreshlistview.setPullLoadEnabled(false);
				refreshlistview.setPullRefreshEnabled(false);
				messageClentAdapter.setVisflag(visflag);
				messageClentAdapter.setboolList(boolList);
				messageClentAdapter.notifyDataSetChanged();
				messageClentAdapter.notifyDataSetInvalidated();
			}
		});
		
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackView();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setBackView();
				
			}
		});

	}
	
	/**
	 * Asks for confirmation before deleting the checked rows. Either button leaves edit mode,
	 * restores the edit label and turns both pulls back on.
	 */
	public void showDialog() {
		final CoustomDialog dialog = new CoustomDialog(this);
		dialog.setMessage("确定删除吗？");
		dialog.setPositiveButtonText("确认");
		dialog.setNegativeButtonText("取消");
		dialog.setListener(new CoustomDialog.OnMyClickListener() {

			@Override
			public void confirmclick() {
				visflag = false;
				righttext.setText("编辑");
				// Removing a row and its flag shifts later entries down one slot, so i--
				// re-examines the same index. For flags [true, true, false], slot 0 is removed
				// twice and then the remaining false is kept, leaving one row.
				for (int i = 0; i < boolList.size(); i++) {
					if (boolList.get(i)) {
						
						try {
							msgdao.DeletePushMessageData(messageClentAdapter.getList().get(i));
						} catch (SQLException e) {
							e.printStackTrace();
						}
						messageClentAdapter.getboolList().remove(i);
						messageClentAdapter.getList().remove(i);
						i--;
					}

				}
				messageClentAdapter.setVisflag(visflag);
				messageClentAdapter.notifyDataSetChanged();
				messageClentAdapter.notifyDataSetInvalidated();
				dialog.dismiss();
				refreshlistview.setPullLoadEnabled(true);
				refreshlistview.setPullRefreshEnabled(true);
				// Once every row is gone the edit button is hidden, as initData does when nothing
				// loads.
				if(messageClentAdapter.getList().size()==0){
					righttext.setVisibility(View.GONE);
				}
			}

			@Override
			public void cancleclick() {
				visflag = false;
				righttext.setText("编辑");
				messageClentAdapter.setVisflag(visflag);
				messageClentAdapter.notifyDataSetChanged();
				messageClentAdapter.notifyDataSetInvalidated();
				dialog.dismiss();
				refreshlistview.setPullLoadEnabled(true);
				refreshlistview.setPullRefreshEnabled(true);
			}
		});
		dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	/**
	 * Needs personalInfo to be non-null. Posts the user id, app key, school code, category and a
	 * 0-to-10 range as one JSON string in the "jsonStr" parameter. On a non-empty reply it stores
	 * each message for the current user and replaces the adapter's rows and flags; an empty or
	 * unparsable reply leaves the list unchanged. Both network failures and a missing connection
	 * show a toast.
	 */
	public void getMessageInfo() {
		String schoolCode = personalInfo.getSchoolCode();
		if (HttpUtils.networkIsAvailable(getApplicationContext())) {
			String Url =  UrlBase.MesUrl +"/app/interface/findMsgList.action";
			AbRequestParams params = new AbRequestParams();
			JSONObject jsonParams = new JSONObject();

			try {
				jsonParams.put("userId", personalInfo.getUserId());
				jsonParams.put("appKey", appKey);
				jsonParams.put("schoolCode", schoolCode);
				jsonParams.put("mesClass", mesClass);
				jsonParams.put("start", "0");
				jsonParams.put("end", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("jsonStr", jsonParams.toString());

			mAbHttpUtil.post(Url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("clentjsict", content);
					ArrayList<PushMessageData> clentMessageInfos = (ArrayList<PushMessageData>) JsonParseUtil
							.getClentPushMessageInfos(content,typeJosn);
					if (clentMessageInfos != null && clentMessageInfos.size() > 0) {
						// The parsed list is reversed, so rows are inserted and displayed in the
						// opposite of the server's order.
						Collections.reverse(clentMessageInfos);
						boolList.clear();
						for (int i = 0; i < clentMessageInfos.size(); i++) {
							boolList.add(false);
							// Each message is stamped with the current user id before it is
							// inserted, so per-user DAO queries find it again.
							clentMessageInfos.get(i).setUserId(userId);
							try {
								msgdao.InsertPushData(clentMessageInfos.get(i));
							} catch (SQLException e1) {
								e1.printStackTrace();
							}	
						}
						messageClentAdapter.setboolList(boolList);
						messageClentAdapter.setList(clentMessageInfos);
						messageClentAdapter.notifyDataSetChanged();
						if (messageClentAdapter.getList().size() > 0) {
							righttext.setVisibility(View.VISIBLE);
						}
					}
					refreshlistview.onRefreshComplete();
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
					stopDialog();
					ToastUtil.showToast(clentPushMessageListActivity.this, "请求失败，请检查网络");
				}
			});
		} else {
			ToastUtil.showToast(this, "没有网络连接，请检查网络");
		}
	}
	/**
	 * Fetches a chat item by id and, if it parses to a non-null SchoolChatInfo, opens its detail
	 * screen with that id. Otherwise it shows a toast and closes this list. The logged URL leaves
	 * out the token.
	 */
	private void getChatsIfo(final String id){
		String url=UrlBase.CloudUrl
				+ "/inter/chat/getSchoolChatById.action?token="
				+ mUserInfo.getString("token", "") + "&id="
				+ id;
			Log.d("url", "====================>" + UrlBase.CloudUrl
				+ "/inter/chat/getSchoolChatById.action?id=" + id);
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.d("content","content----->" + content);
					SchoolChatInfo sci=JsonParseUtil.singleParse(content,clentPushMessageListActivity.this);
					if (sci!=null) {
						Intent intent= new Intent(clentPushMessageListActivity.this,SchoolChatDetailActivity.class);
						intent.putExtra("schoolchatid", id);
						startActivity(intent);
					}else {
						ToastUtil.showToast(clentPushMessageListActivity.this, "新鲜事已删除");
						finish();
					}
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

			});
	}
	/**
	 * Joins the news ids of the given positions with commas, so ids "a" and "b" become "a,b", and
	 * posts them with the user id; local rows are removed only after the server confirms.
	 */
	private void delMsg(List<Integer> positionList) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < positionList.size(); i++) {
			ids.add(messageClentAdapter.getList().get(positionList.get(i)).getNewsId());
		}
		String idList = StringUtils.join(ids.toArray(), ",");
		String Url =  UrlBase.MesUrl + "/app/interface/delMsg.action";
		AbRequestParams params = new AbRequestParams();
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("userId", personalInfo.getUserId());
			jsonParams.put("msgIds", idList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("jsonStr", jsonParams.toString());
		mAbHttpUtil.post(Url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("clentjsict", content);
				try {
					JSONObject obj = new JSONObject(content);
					// Only the code "0000" counts as success; any other code shows a failure toast
					// and leaves the list as it is.
					if(obj.getString("TSR_MSGCODE").equals("0000")){
						for (int i = 0; i < positionList.size(); i++) {
							try {
								msgdao.DeletePushMessageData(messageClentAdapter.getList().get(positionList.get(i)));
							} catch (SQLException e) {
								e.printStackTrace();
							}	
							messageClentAdapter.getList().remove(positionList.get(i));
							boolList.remove(positionList.get(i));
						}
						messageClentAdapter.setVisflag(visflag);
						messageClentAdapter.setboolList(boolList);
						messageClentAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToast(clentPushMessageListActivity.this, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
			}
		});

	}
	
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	        /**
	         * 修改回退键，适应对话框选项
	         */
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        	setBackView();
	        }
	        return false;
	    }
	/**
	 * When the label shows select-all or delete, edit mode is on: all flags are cleared and the
	 * button goes back to edit. Otherwise the activity finishes.
	 */
	private void setBackView(){
		if (righttext.getText().equals("删除") || righttext.getText().equals("全选")) {
			visflag = false;
			for (int i = 0; i < boolList.size(); i++) {
				boolList.set(i, false);
			}
			messageClentAdapter.setVisflag(visflag);
			messageClentAdapter.setboolList(boolList);
			messageClentAdapter.notifyDataSetChanged();
			messageClentAdapter.notifyDataSetInvalidated();
			righttext.setText("编辑");
		}else{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the getHelper call made when the DAO was first obtained.
		OpenHelperManager.releaseHelper();
	}
}
