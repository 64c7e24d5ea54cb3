/*
 * Shows a post's header and a pull-to-refresh list of its comments, fetched page by page from the
 * comment-list URL. Server JSON is parsed into CommentInfo objects and turned into row maps in
 * lMaps. lMaps is the same list the SimpleAdapter displays, so each change to it is followed by a
 * notify call. A manual refresh or a successful return from the reply screen reloads page 1 and
 * replaces the rows, while an auto refresh appends the next page. Leaving through either back path
 * sets RESULT_OK.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.CommentInfo;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.view.MainMarketListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：点评列表
 */
public class ReplyPingListActivity extends AppBaseActivity{
	
	private MainMarketListView lv_comm;
	/**
	 * Must agree with the row count "10" written into the request URL, since the next page number
	 * is derived from lMaps.size() divided by this value.
	 */
	private final int PAGE_SIZE=10;
	private List<HashMap<String, Object>> lMaps=new ArrayList<HashMap<String,Object>>();
	private SimpleAdapter sAdapter;
	private PostInfo pInfo;

	//评论之后结果标志
	private final int ID_REPLY = 600;
	/**
	 * Holds the latest parsed page; it is reset to null at the start of every successful response.
	 */
	private ArrayList<CommentInfo> mList = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_ping_list);
		pInfo = getIntent().getParcelableExtra("info");
		initLayout();
	}

	@Override
	protected void initLayout() {
		//设置上方的文字
		TextView tv = (TextView)findViewById(R.id.title_tv);
		tv.setText(R.string.commlist);
		
		Button btn = (Button)findViewById(R.id.title_seting_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(R.drawable.btn_right);
		btn.setText(R.string.title_reply);
		
		
		
		TextView titleTV = (TextView)findViewById(R.id.tv_title);
		titleTV.setText(pInfo.getPostTitleStr());
		
		TextView tv_poster = (TextView) findViewById(R.id.tv_poster);
		tv_poster.setText(getString(R.string.sender) + ": "
				+ pInfo.getPosterStr());

		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(getString(R.string.posttime)
				+ pInfo.getPostTimeStr());
		
		TextView tv_deadTime = (TextView) findViewById(R.id.tv_deadtime);
		tv_deadTime.setText(getString(R.string.deadtime) + ":"
				+ pInfo.getDeadTime());
		
		lv_comm = (MainMarketListView) findViewById(R.id.lv_comm);
		lv_comm.setneedRefresh();
		lv_comm.setDividerHeight(0);
		lv_comm.setOnRefreshListener(new MainMarketListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(boolean autoRefresh) {
				if (autoRefresh) {
					// An auto refresh asks for the page after the rows already held: 20 rows give
					// 20 % 10 == 0, so page 20/10+1 = 3; 25 rows give page 25/10+2 = 4. A manual
					// pull restarts at page 1.
					getCommentsTask(pInfo.getIdStr(), lMaps.size()%PAGE_SIZE==0 ? lMaps.size()/PAGE_SIZE+1 : lMaps.size()/PAGE_SIZE+2);
				}else {
					getCommentsTask(pInfo.getIdStr(),1);
				}
			}
		});
		
		sAdapter = createAdapter();
		lv_comm.setAdapter(sAdapter);
		// The first load runs after the adapter is attached, so rows appear as soon as the
		// response fills lMaps.
		getCommentsTask(pInfo.getIdStr(),1);
		
	}

	private SimpleAdapter createAdapter() {
		// Starts from an empty list, so the adapter is bound to lMaps with no rows; the first rows
		// come from getCommentsTask.
		ArrayList<CommentInfo> mMessageList = new ArrayList<CommentInfo>();
		createDataMap(mMessageList);
		// The keys tie each row map entry to a view in item_com: poster name, time and content.
		SimpleAdapter sAdapter = new SimpleAdapter(this,lMaps,R.layout.item_com
				,new String[]{"tv_poster","tv_time","tv_content"},
				new int[]{R.id.tv_poster,R.id.tv_time,R.id.tv_content});
		return sAdapter;
	}

	/**
	 * 根据列表生成Adapter需要的数据
	 * @param mMessageList
	 */
	protected void createDataMap(ArrayList<CommentInfo> mMessageList) {
		HashMap<String, Object> hMap;
		// Appends to lMaps without clearing it; a page-1 load clears lMaps itself before calling
		// this.
		for (CommentInfo messageInfo : mMessageList) {
			hMap=new HashMap<String, Object>();
			hMap.put("tv_poster", messageInfo.getUserId());
			hMap.put("tv_time", messageInfo.getPublishtime());
			hMap.put("tv_content",messageInfo.getContent());
			lMaps.add(hMap);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the ReplyPingActivity started with ID_REPLY reloads page 1;
		// a cancelled reply leaves the list as it is.
		if ((resultCode == RESULT_OK) && (requestCode == ID_REPLY)) {
			//回复成功后重新开启点评列表的线程读取数据
			getCommentsTask(pInfo.getIdStr(),1);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			//重新确认结果标志为成功
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.title_seting_btn:
			clickRight();
			break;

		default:
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void clickRight() {
		Intent intent;
		intent = new Intent(this, ReplyPingActivity.class);
		intent.putExtra("postInfo", pInfo);
		// These three values are fields inherited from AppBaseActivity.
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		startActivityForResult(intent, ID_REPLY);
	}
	
	/**
	 * 描述：获取点评列表的任务.
	 */
	private void getCommentsTask(String productId ,final int scrollPage) {
		// Uses the stored mNetOk flag rather than a fresh network check; when it is false, only a
		// toast is shown.
		if (!mNetOk) {
			Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT)
					.show();
			
		} else {
			// Fills the URL template's placeholders with the product id, the page number and a
			// fixed row count.
			String urlExtra = Constants.URL_COMMENTLIST.replace("{productId}", productId);
			// 暂定每页加载十条
			urlExtra = urlExtra.replace("{page}", scrollPage + "")
					.replace("{row}", "10");
			mAbHttpUtil.get(urlExtra,
					new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							mList = null;
							// A response no longer than RETURN_LEN is treated as holding no
							// comments.
							if (!TextUtils.isEmpty(content)
									&& content.length() > RETURN_LEN) {
								mList = parseCommenlistInfo(content);
							}
							// An empty or unparseable page leaves the current rows untouched, even
							// on a page-1 reload.
							if (mList != null && mList.size() > 0) {
								if (scrollPage == 1) {
									lMaps.clear();
								}
								createDataMap(mList);
								if (scrollPage == 1) {
									// A page-1 load has replaced the whole list, so the adapter is
									// invalidated; later pages only appended rows, so a change
									// notice is enough.
									sAdapter.notifyDataSetInvalidated();
								} else {
									sAdapter.notifyDataSetChanged();
								}
							} 
							// Both list indicators are hidden on every success, whether or not
							// rows were added.
							lv_comm.setLoadViewGone();
							lv_comm.setRefreshViewGone();
						}

						@Override
						public void onStart() {

							// The blocking progress dialog appears only when loading into an empty
							// list; later loads rely on the list's own refresh and load views.
							if (lMaps.size() == 0) {
								startProgressDialog();
							}
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							lv_comm.setLoadViewGone();
							lv_comm.setRefreshViewGone();
							Toast.makeText(ReplyPingListActivity.this, R.string.tips_neterror,
									Toast.LENGTH_SHORT).show();
						}

					});
		}

	}
	
	private ArrayList<CommentInfo> parseCommenlistInfo(String dataString) {
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		CommentInfo info;
		try {
			// Expects a "results" array of objects with content, getReplayDate and displayName
			// fields; displayName is stored as the user id and shown as the poster.
			JSONObject mJSON = new JSONObject(dataString);
			JSONArray mArray = mJSON.getJSONArray("results");
			JSONObject jObject;
			int LENGTH = mArray.length();
			for (int i = 0; i < LENGTH; i++) {
				jObject = mArray.getJSONObject(i);
				info = new CommentInfo();
				info.setContent(jObject.getString("content"));
				info.setPublishtime(jObject.getString("getReplayDate"));
				info.setUserId(jObject.getString("displayName"));
				list.add(info);
			}
		} catch (Exception e) {
			// Any parse error stops the loop, and the comments read before it (possibly none) are
			// returned.
			e.printStackTrace();
		}
		return list;
	}

	
	
}
