/*
 * Binds a list of school-chat posts to feed rows and sends the row actions (follow, praise, cancel
 * praise, delete) as GET requests through AbHttpUtil, each carrying the token saved in the
 * "userinfo" preferences. getView inflates or reuses a row through ViewHolder, fills it from the
 * SchoolChatInfo at that position and attaches click listeners for profile, report, reply, praise,
 * delete and detail. Praise state is per position: setPraiseData rebuilds the ispraise/isPraiseId
 * maps and the holder's flag, and CancelPra reads the stored praise id back. After a praise
 * request succeeds, the hosting MainActivity's HomeFragment or a SchoolChatList reloads the data,
 * and its callback then redraws the praise controls. A list whose only item has an empty id is
 * drawn as a single empty-state row.
 */
package com.hx.zsdx.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.HomeFragment;
import com.hx.zsdx.MainActivity;
import com.hx.zsdx.PersonInfoActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.ReportActivity;
import com.hx.zsdx.SchoolChatDetailActivity;
import com.hx.zsdx.SchoolChatList;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;
import com.hx.zsdx.view.CoustomDialog.OnMyClickListener;
import com.hx.zsdx.view.MyGridView;
import com.hx.zsdx.view.MyGridView.OnTouchInvalidPositionListener;
import com.hx.zsdx.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolChatsAdapter extends BaseAdapter{
	private SchoolChatsListViewAdapter listadapter;
	private Activity mContext;
	private static String TAG = SchoolChatsAdapter.class.getSimpleName();
	/**
	 * Set by ClickPra and CancelPra and by their callbacks, and returned by those two methods. The
	 * callers in getView ignore the returned value.
	 */
	private boolean message ;
	private AbHttpUtil mAbHttpUtil = null;
	private ArrayList<SchoolChatInfo> sclist;
	/**
	 * Maps a list position to whether the current user has praised the post there. getView resets
	 * the entry to false and setPraiseData recomputes it.
	 */
	private Map<Integer, Boolean> ispraise = new HashMap<Integer, Boolean>();
	/**
	 * Maps a list position to the id of the current user's own praise record, or "" if there is
	 * none. CancelPra sends this id to cancel the praise.
	 */
	private Map<Integer, String> isPraiseId = new HashMap<Integer, String>();
	/**
	 * The praise click handler ignores taps on this position until a request callback puts it back
	 * to -1. A callback resets it only if it still holds that callback's position.
	 */
	private int mPraising = -1;//正在点赞的位置，-1表示没有
	private HomeFragment.onSlideListener listener;
	/**
	 * Shared by the praise, cancel and delete requests. onSuccess or onFailure writes it and
	 * onFinish reads it, so requests that overlap all write to the same field.
	 */
	private String result = "";
	/**
	 * Created anew on every delete tap. DelSC dismisses it only when the delete succeeds.
	 */
	private CoustomDialog dialog;
	SharedPreferences mUserInfo;//存储我的登录信息
	private PersonalInfo mPersonalInfo;
	/**
	 * Reassigned on every bound row, so it only refers to the adapter of the row bound most
	 * recently.
	 */
	private SchoolChatsGridViewAdapter gridadapter;//扩展gridviewadapter
	private final SparseBooleanArray mCollapsedStatus;
	
	
	
	/**
	 * The list is kept by reference, so addItemLast, clearData, delItem and the other mutators
	 * change the caller's list directly. The 10000 ms timeout is set on the AbHttpUtil instance
	 * that every request here uses.
	 */
	public SchoolChatsAdapter(Activity context, ArrayList<SchoolChatInfo> list,HomeFragment.onSlideListener listener) {
		super();
		this.mContext = context;
		this.sclist = list;
		this.listener = listener;
		mUserInfo = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setTimeout(10000);
		mCollapsedStatus = new SparseBooleanArray();
		
	}

	@Override
	public int getCount() {
		return sclist.size();
	}
	/**
	 * Unlike clearData, it also tells the ListView to redraw, so the rows vanish at once.
	 */
	public void removeAll() {   
        clearData();   
        notifyDataSetChanged();   
  }   

	@Override
	public Object getItem(int position) {
		return sclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever items are inserted or removed
		// ahead of a row.
		return position;
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final SchoolChatInfo sci = sclist.get(position);
		// The empty-state layout is used only when the list holds exactly one item and that item
		// has no id. That view gets no tag, so if it is recycled later the null-tag check below
		// inflates a fresh item layout.
		if(position == 0 && getCount() == 1 && TextUtils.isEmpty(sci.getId())){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xiaoshuo_item_null, null);
		}else{
			// Clears any praise state left over from this position before setPraiseData rebuilds
			// it.
			ispraise.put(position, false);
			isPraiseId.put(position, "");
			final ViewHolder viewHolder;
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xiaoshuo_item, null);
				viewHolder.ll_xiaoshuo = (LinearLayout) convertView.findViewById(R.id.ll_xiaoshuo);
				viewHolder.rv_tx = (RoundImageView) convertView.findViewById(R.id.tx);
				viewHolder.tv_sendname = (TextView) convertView.findViewById(R.id.sendname);
				viewHolder.tv_sendtime = (TextView) convertView.findViewById(R.id.sendtime);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.tv_report = (TextView) convertView.findViewById(R.id.tv_report);
	
				viewHolder.gv_mchildgrid = (MyGridView) convertView.findViewById(R.id.mchildgrid);
				
				viewHolder.ib_scan = (ImageButton) convertView.findViewById(R.id.yidu);
				viewHolder.ib_huifu = (ImageButton) convertView.findViewById(R.id.huifu);
				viewHolder.ib_praise = (ImageButton) convertView.findViewById(R.id.praise);
				viewHolder.ib_report = (ImageButton) convertView.findViewById(R.id.ib_report);
				viewHolder.btn_del = (ImageButton) convertView.findViewById(R.id.ib_del);
				viewHolder.tv_scan = (TextView) convertView.findViewById(R.id.tv_yidu);
				viewHolder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
				viewHolder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
				viewHolder.add_care = (LinearLayout) convertView.findViewById(R.id.ll_addcare);
				viewHolder.cancel_care = (LinearLayout) convertView.findViewById(R.id.ll_cancelcare);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// In a list of several items, an item with an empty id keeps its row but hides the
			// content. INVISIBLE, unlike GONE, keeps the row's height.
			if(TextUtils.isEmpty(sci.getId())){				
				viewHolder.ll_xiaoshuo.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.ll_xiaoshuo.setVisibility(View.VISIBLE);
				// 加载头像
				if(!UrlBase.SchoolChatImageUrl.equals(sci.getsPic())){
					ImageLoader.getInstance().displayImage(sci.getsPic(), viewHolder.rv_tx, ImageLoaderOptions.options_header);
				}else{
					viewHolder.rv_tx.setImageDrawable(mContext.getResources().getDrawable(R.drawable.testtx));
				}
				//判断是否是本人，如果是本人就有删除键，否则就没有
				if (sci.getIsMine().equalsIgnoreCase("y")) {
					viewHolder.btn_del.setVisibility(View.VISIBLE);
					viewHolder.ib_report.setVisibility(View.GONE);
					viewHolder.tv_report.setVisibility(View.GONE);
				} else{
					viewHolder.btn_del.setVisibility(View.GONE);
					viewHolder.ib_report.setVisibility(View.VISIBLE);
					viewHolder.tv_report.setVisibility(View.VISIBLE);
				} 
				//点击关注
				OnClickListener guanzhuClickListener = new OnClickListener() {
					// Acts only while careStatus is "0". It sends careType "01", and on success
					// doCare sets careStatus to "1" on every post by that student, so later taps
					// do nothing.
					public void onClick(View arg0) {
						if(sci.getCareStatus().equals("0")){
							PersonalInfo pInfo = BaseApplication.getInstance().getPersonInfo();
							doCare(pInfo.getUserId(),"01",sci.getStudentId());
						}
					}
				};
				viewHolder.add_care.setOnClickListener(guanzhuClickListener);
				viewHolder.tv_sendname.setText(sci.getNickName());
				viewHolder.tv_sendtime.setText(sci.getCreateTime());
				if(TextUtils.isEmpty(sci.getContent())){
					viewHolder.tv_content.setVisibility(View.GONE);
				}else{
					viewHolder.tv_content.setVisibility(View.VISIBLE);
					viewHolder.tv_content.setText(sci.getContent());
				}
				viewHolder.tv_scan.setText(sci.getReadTimes());
				OnClickListener nickClickListener = new OnClickListener() {
					// Both the avatar and the nickname use this listener. For another user's post,
					// the profile opens only if a listener was supplied, although the listener
					// itself is not called on that path.
					public void onClick(View v) {
						//如果是本人就交给监听处理，否则跳转至“个人信息”页面
						if (sci.getIsMine().equalsIgnoreCase("y")) {
							if(listener != null){
								listener.ClcikListener(3, "");
							}
						} else{
							if(listener != null){
								Intent intent =new Intent(mContext, PersonInfoActivity.class);
								intent.putExtra("personalId", sci.getStudentId());
								mContext.startActivity(intent);
							}

						} 
					}
				};
				viewHolder.rv_tx.setOnClickListener(nickClickListener);
				viewHolder.tv_sendname.setOnClickListener(nickClickListener);
				// Each bind builds a new three-column grid adapter from this post's picture list,
				// passing the mode value 1.
				viewHolder.gv_mchildgrid.setVisibility(View.VISIBLE);
				viewHolder.gv_mchildgrid.setNumColumns(3);
				gridadapter = new SchoolChatsGridViewAdapter(mContext, sci.getPicList(),1);
				Log.d("MTAG", sci.getPicList().toString()+"所有图片的集合的url");
				viewHolder.gv_mchildgrid.setAdapter(gridadapter);
				viewHolder.gv_mchildgrid.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;
					}
				});
				// Opens the report screen with the post id, the author's nickname and id, and type
				// "1".
				OnClickListener report_Lisener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_map = new Intent(mContext, ReportActivity.class);
						intent_map.putExtra("schoolchatId", sci.getId());
						intent_map.putExtra("schoolchatUser", sci.getNickName());
						intent_map.putExtra("schoolchatUserId", sci.getStudentId());
						intent_map.putExtra("type", "1");
						mContext.startActivity(intent_map);
					}
				};
				viewHolder.ib_report.setOnClickListener(report_Lisener);
				viewHolder.tv_report.setOnClickListener(report_Lisener);
				// Captured so the reply callback receives the row view together with the post id.
				final View itemView=convertView;
				OnClickListener huifu_Listener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(listener != null){							
							listener.ClcikListener(sci.getId(),itemView);
						}
					}
				};
				// Shows the reply count, or the "评论" label when there are no replies.
				if(sci.getReplyList().size() !=0){
					viewHolder.tv_huifu.setText(""+sci.getReplyList().size());
				}else{
					viewHolder.tv_huifu.setText("评论");
				}
				viewHolder.ib_huifu.setOnClickListener(huifu_Listener);
				viewHolder.tv_huifu.setOnClickListener(huifu_Listener);
				ArrayList<SchoolChatInfo.PraiseInfo> testBeans = sci.getPraiseList();
				final ViewHolder finalViewHolder = viewHolder;
				setPraiseData(position,finalViewHolder);
				// Toggles praise based on prase_flag. Example: tapping row 4 sets mPraising to 4,
				// and a second tap on row 4 does nothing until the callback resets it. Tapping row
				// 5 in the meantime goes ahead and sets mPraising to 5, after which row 4's
				// callback leaves mPraising alone.
				OnClickListener praiseClickListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(mPraising != position){
							mPraising = position;
							if(finalViewHolder.prase_flag ){
								CancelPra(finalViewHolder);
							}else{
								ClickPra(finalViewHolder,sci);
							}
						}
					}
				};
				
				viewHolder.ib_praise.setOnClickListener(praiseClickListener);
				viewHolder.tv_praise.setOnClickListener(praiseClickListener);
				// Confirming calls DelSC, and the dialog stays open until that delete succeeds.
				// Cancelling only closes the dialog.
				OnClickListener del_ClickListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog = new CoustomDialog(mContext);
						dialog.setMessage("确定删除这条？");
						dialog.setPositiveButtonText("确认");
						dialog.setNegativeButtonText("取消");
						dialog.setListener(new OnMyClickListener() {
							@Override
							public void confirmclick() {//确认删除
								DelSC(sci.getId());
							}
							@Override
							public void cancleclick() {//取消
								dialog.dismiss();
							}
						});
						dialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}
				};
				viewHolder.btn_del.setOnClickListener(del_ClickListener);
				// Tapping anywhere else on the row opens the detail screen with the post id and
				// its current read count.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SchoolChatDetailActivity.class);
						intent.putExtra("schoolchatid", sci.getId());
						intent.putExtra("readtimes", sci.getReadTimes());
						mContext.startActivity(intent);
					}
				});
			}
		}
		return convertView;
		
	}
	/**
	 * Does not call notifyDataSetChanged; the caller must do that for the new rows to appear.
	 */
	public void addItemLast(List<SchoolChatInfo> datas) {  
		sclist.addAll(datas);
  } 
	public void clearData() {   
		sclist.clear();
}
	/**
	 * 设置点赞数量和是否点赞状态
	 * @param position
	 * @param holder
	 */
	private void setPraiseData(int position,final ViewHolder holder){
		SchoolChatInfo schoolChatInfo = sclist.get(position);
		ArrayList<SchoolChatInfo.PraiseInfo> testBeans = schoolChatInfo.getPraiseList();
		ispraise.put(position,false);
		isPraiseId.put(position, "");
		for(int i=0;i<testBeans.size();i++){
			if (testBeans.get(i).getIsMine().equalsIgnoreCase("Y")) {
				ispraise.put(position, true);//将点过赞的标记为true
				String praiseId = testBeans.get(i).getId();//将点过赞的id获取，取消点赞的时候用到
				isPraiseId.put(position, praiseId);
				break;
			}else{
				ispraise.put(position, false);
			}
		}
		if(ispraise.get(position)){
			holder.ib_praise.setImageResource(R.drawable.schoolchat_shoucang_selected);
			holder.prase_flag = true;
			if(testBeans.size() !=0){
				holder.tv_praise.setText(""+testBeans.size());
			}else{
				holder.tv_praise.setText("点赞");
			}
		}else{
			holder.ib_praise.setImageResource(R.drawable.schoolchat_shoucang_normal);
			holder.prase_flag = false;
			if(testBeans.size() !=0){
				holder.tv_praise.setText(""+testBeans.size());
			}else{
				holder.tv_praise.setText("点赞");
			}
		}
	}
	//删除指定列表项
	public void delItem(String scid,ListView list){
		if(scid != null){
			for (int i = 0; i < sclist.size(); i++) {
				if(scid.equals(sclist.get(i).getId())){
					sclist.remove(i);
					 notifyDataSetChanged(); 
				}
			}
		}
	}
	/**
	 * Replaces the post with the same id in place and rebinds only its visible row, without a full
	 * notifyDataSetChanged.
	 */
	public void updateItem(SchoolChatInfo sci,ListView list) {
		if(sci.getId() != null){
			for (int i = 0; i < sclist.size(); i++) {
				if(sci.getId().equals(sclist.get(i).getId())){
					sclist.remove(i);
					sclist.add(i, sci);
					updateSingleRow(list,sci.getId());
				}
			}
		}
	}
	
	/**
	 * Scans only the positions on screen. getItemAtPosition reads through the ListView's own
	 * adapter, so header rows are counted, and the child index is the position minus the first
	 * visible one. Example: if the first visible position is 1 and the match is at 4, child 3 is
	 * rebound with data position 2.
	 */
	private void updateSingleRow(ListView listView, String id) {
		if (listView != null) {
			int start = listView.getFirstVisiblePosition();
			int j = listView.getLastVisiblePosition();
			for (int i = start; i <= j; i++) {
				SchoolChatInfo scinfo =(SchoolChatInfo) listView.getItemAtPosition(i);
				if(scinfo !=null){
					if (id.equals(scinfo.getId())) {
						View view = listView.getChildAt(i - start);
						// 列表位置减去两个头部得到数据位置
						getView(i-2, view, listView);
						break;
					}
				}
			}
		}
	}
   /**  
     * 将数据依次追加到列表末尾
     * @param datas  
     */   
   public void addItemTop(List<SchoolChatInfo> datas) {   
       // Also skips notifyDataSetChanged, like addItemLast.
       sclist.addAll(datas);   
   }   
	/**
	 * Copies mPraising first, because the field can move on to another row before the response
	 * comes back. The host reload runs on any successful HTTP response, whatever the parsed
	 * result.
	 */
	private boolean ClickPra(final ViewHolder finalViewHolder,SchoolChatInfo sci){
		message = true;
		final int praisingPos = mPraising;
		String url = UrlBase.CloudUrl + "/inter/chat/doPraise.action?token="+ mUserInfo.getString("token", "") + "&id="+sci.getId();
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJsonNew(content,mContext);
				if (mContext instanceof MainActivity) {
					MainActivity mainActivity= (MainActivity) mContext;  
					mainActivity.getHomeFragment().upDatePraise(new HomeFragment.UpDatePraiseListener() {
						@Override
						public void onSuccess() {
							// Uses the position captured when the request started, because
							// mPraising may already point at another row. The parent screen reloads
							// the data first, so the praise list read here is the refreshed one.
							setPraiseData(praisingPos,finalViewHolder);
							if(mPraising == praisingPos) mPraising = -1;
						}
					});
				}else if(mContext instanceof SchoolChatList){
					SchoolChatList schoolChatList = (SchoolChatList) mContext;
					schoolChatList.upDatePraise(new HomeFragment.UpDatePraiseListener() {
						@Override
						public void onSuccess() {
							setPraiseData(praisingPos,finalViewHolder);
							if(mPraising == praisingPos) mPraising = -1;
						}
					});
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A network failure frees the row for another tap but leaves its praise display
				// unchanged.
				result ="fail";
				message = false;
				if(mPraising == praisingPos) mPraising = -1;
			}

			@Override
			public void onFinish() {
				// message ends true only when the server reported success.
				if("success".equals(result)){
					message = true;
				}else{
					message = false;
				}
			}
		});
		return message;
	}
	/**
	 * mPraising still holds the tapped position here, because the click handler sets it just
	 * before calling, so it selects the right praise id.
	 */
	private boolean CancelPra(final ViewHolder finalViewHolder){
		result = "";
		final int praisingPos = mPraising;
		message = false;
		String url = UrlBase.CloudUrl + "/inter/chat/cancelPraise.action?token="+ mUserInfo.getString("token", "") + "&id="+isPraiseId.get(mPraising);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				result = JsonParseUtil.ParseNormalJsonNew(content,mContext);
				Log.d("MTAG", result+"JSON解析");
				if (mContext instanceof MainActivity) {
					MainActivity mainActivity= (MainActivity) mContext;  
					mainActivity.getHomeFragment().upDatePraise(new HomeFragment.UpDatePraiseListener() {
						@Override
						public void onSuccess() {
							setPraiseData(praisingPos,finalViewHolder);
							if(mPraising == praisingPos) mPraising = -1;
						}
					});
				}else if(mContext instanceof SchoolChatList){
					SchoolChatList schoolChatList = (SchoolChatList) mContext;
					schoolChatList.upDatePraise(new HomeFragment.UpDatePraiseListener() {
						@Override
						public void onSuccess() {
							setPraiseData(praisingPos,finalViewHolder);
							if(mPraising == praisingPos) mPraising = -1;
						}
					});
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				result ="fail";
				if(mPraising == praisingPos) mPraising = -1;
			}
			@Override
			public void onFinish() {
				// The meanings are the reverse of ClickPra: false after a successful cancel,
				// meaning no longer praised.
				if("success".equals(result)){
					message = false;
				}else{
					message = true;
				}

			}
		});
		return message;
	}
	/**
	 * Removes the post locally only after the server reports success. On failure it shows a toast
	 * and the dialog stays open.
	 */
	private void DelSC(final String id){
	result = "";
	String url = UrlBase.CloudUrl + "/inter/chat/delSchoolChat.action?token="+ mUserInfo.getString("token", "") + "&id="+id;
	mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(int statusCode, String content) {
			result = JsonParseUtil.ParseNormalJsonNew(content,mContext);
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			result ="fail";
		}
		@Override
		public void onFinish() {
			if("success".equals(result)){
				ToastUtil.showToast(mContext, "删除成功");
				dialog.dismiss();
				for (int i = 0; i < sclist.size(); i++) {
					// Every post with this id is removed, and the list redraws after each removal.
					if(sclist.get(i).getId().equals(id)){
						sclist.remove(i);
						 notifyDataSetChanged(); 
					}
				}
			}else{
				ToastUtil.showToast(mContext, "删除失败");
			}

		}
	});
}
	/**
	 * 关注人
	 * @param userId
	 * @param careType
	 * @param careId
	 */
	public void doCare(String userId,String careType,final String careId) {
		String Url = UrlBase.CloudUrl+"/app/care/doCare.action"+"?"+"token=" + mUserInfo.getString("token", "") +"&userId="+userId+"&careId="+careId+"&careType="+careType;
		mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("clentjsict", content);
				// An HTTP response whose body does not parse to "success" shows the failure toast
				// and changes nothing.
				if(!"success".equals(JsonParseUtil.ParseNormalJsonNew(content,mContext))){
					ToastUtil.showToast(mContext, "关注失败");
					return;
				}
				ToastUtil.showToast(mContext, "关注成功");
				// The author may appear on several posts, so every post by the followed student is
				// marked as followed before one redraw.
				for (int i = 0; i < sclist.size(); i++) {
					if(sclist.get(i).getStudentId().equals(careId)){
						sclist.get(i).setCareStatus("1");//设置为已经关注
					}
				}
				notifyDataSetChanged(); 
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showToast(mContext, "关注失败，请检查网络");
			}
		});
	}

	/**
     * 替换指定数据并更新对应的单条列表项
     * @param sci  
     * @param list  
     */   
    public void updateItemSchoolList(SchoolChatInfo sci, ListView list) {   
        if (sci.getId() != null) {   
            for (int i = 0; i < sclist.size(); i++) {   
                if (sci.getId().equals(sclist.get(i).getId())) {   
                    sclist.remove(i);  
                    sclist.add(i, sci);   
                    updateSingleRowSchoolList(list, sci.getId());   
                }   
            }   
        }   
    }   
      
    /**  
     * 指定位置更新单条数据
     * @param listView  
     * @param id  
     */   
    private void updateSingleRowSchoolList(ListView listView, String id) {   
        if (listView != null) {   
            int start = listView.getFirstVisiblePosition();   
            int j = listView.getLastVisiblePosition();   
            for (int i = start; i <= j; i++) {   
                SchoolChatInfo scinfo = (SchoolChatInfo) listView   
                        .getItemAtPosition(i);   
                if (scinfo != null) {   
                    if (id.equals(scinfo.getId())) {   
                        View view = listView.getChildAt(i - start);   
                        getView(i-1, view, listView);   
                        break;   
                    }   
                }   
            }   
        }   
    }  
	/**
	 * Caches the row's child views so that reused rows skip findViewById. prase_flag belongs to
	 * whichever post is bound to the row at the moment, and setPraiseData writes it before the
	 * praise listener reads it.
	 */
	static class ViewHolder {
	    private LinearLayout ll_xiaoshuo;
	    private RoundImageView rv_tx;//头像
	    private TextView tv_sendname;
	    private TextView tv_sendtime;
	    private TextView tv_content;
	    private TextView tv_report;
	    private MyGridView gv_mchildgrid;
	    private ImageButton ib_scan;
	    private ImageButton ib_huifu;
	    private ImageButton ib_praise;
	    private ImageButton ib_report;
	    private ImageButton btn_del;
	    private TextView tv_scan;
	    private TextView tv_praise;
	    private TextView tv_huifu;
	    private boolean prase_flag;
	    private LinearLayout add_care;
	    private LinearLayout cancel_care;
	}

}
