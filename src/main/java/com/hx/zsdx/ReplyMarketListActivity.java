/*
 * Lists the replies to one post, passed as the "info" Parcelable extra, in a pull-to-refresh list.
 * getComment fetches one page of PAGE_SIZE rows through a URL template, and parseCommenlistInfo
 * turns the JSON into CommentInfo objects. createDataMap converts those into rows in lMaps, the
 * list the SimpleAdapter reads from. Page 1 replaces the rows and later pages append. The
 * title-bar button opens ReplyMarketActivity for a result, and a RESULT_OK return reloads page 1.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.CommentInfo;
import com.hx.zsdx.bean.PostInfo;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.view.MainMarketListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyMarketListActivity extends AppBaseActivity {
	
	
	private MainMarketListView lv_comm;
	private PostInfo pInfo;
	private final int PAGE_SIZE = 10;
	private SimpleAdapter sAdapter;
	/**
	 * Shared by reference with the SimpleAdapter, so rows are changed in place and followed by a
	 * notify call; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<HashMap<String, Object>> lMaps = new ArrayList<HashMap<String,Object>>();
	/**
	 * Request code for the reply screen; onActivityResult reloads only when this code comes back
	 * with RESULT_OK.
	 */
	private final int ID_REPLY = 600;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_list);
		pInfo = getIntent().getParcelableExtra("info");
		initLayout();
	}

	@Override
	protected void initLayout() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.replylist));
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout right_btn = (LinearLayout) findViewById(R.id.rightbtn);
		TextView text_right = (TextView) findViewById(R.id.righttext);
		right_btn.setVisibility(View.VISIBLE);
		text_right.setBackgroundResource(R.drawable.btn_right);
		text_right.setText(R.string.reply);
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickRight();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(pInfo.getPostTitleStr());
		TextView tv_poster = (TextView) findViewById(R.id.tv_poster);
		tv_poster.setText("发布人: " + pInfo.getPosterStr());
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(pInfo.getPostTimeStr());
		lv_comm = (MainMarketListView) findViewById(R.id.lv_comm);
		lv_comm.setneedRefresh();
		lv_comm.setDividerHeight(0);
		lv_comm.setOnRefreshListener(new MainMarketListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(boolean isUp) {
				// Pull-up asks for the page after the ones held: the row count is rounded up to
				// whole pages and then incremented, so 20 rows give page 3 and 25 rows give page
				// 4. Pull-down reloads page 1.
				if (isUp) {
					int temp;
					if(lMaps.size()%PAGE_SIZE==0){
						temp=lMaps.size()/PAGE_SIZE;
					}else{
						temp=lMaps.size()/PAGE_SIZE+1;
					}
					temp++;
					getComment(temp);
				} else {
					getComment(1);
				}
			}
		});
		sAdapter = createAdapter();
		lv_comm.setAdapter(sAdapter);
		// The adapter is bound before the first request, so rows added by the response appear once
		// the success handler notifies it.
		getComment(1);
	}
	
	
	/**
	 * Built from an empty list, so createDataMap adds nothing and the adapter starts empty; each
	 * key feeds the item_com view of the same name.
	 */
	private SimpleAdapter createAdapter() {
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		createDataMap(list);
		SimpleAdapter sAdapter = new SimpleAdapter(this, lMaps,
				R.layout.item_com, new String[]{"tv_poster","tv_time",
						"tv_content"},
				new int []{R.id.tv_poster, R.id.tv_time, R.id.tv_content});
		return sAdapter;
	}
	
	 /**
	  * Only appends; a caller that wants a fresh list must clear lMaps first, as the page-1
	  * response does.
	  */
	 protected void createDataMap(ArrayList<CommentInfo> infos) {
	    	for(CommentInfo cInfo : infos) {
	    		HashMap<String, Object> hMap = new HashMap<String, Object>();
	    		hMap.put("tv_poster", cInfo.getUserId());
	    		hMap.put("tv_time", cInfo.getPublishtime());
	    		hMap.put("tv_content", cInfo.getContent());
	    		lMaps.add(hMap);
	    	}
	    }
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == ID_REPLY) {
			getComment(1);
		}
	}
	
	private void clickRight(){
		Intent intent = new Intent(this, ReplyMarketActivity.class);
		intent.putExtra("postInfo", pInfo);
		intent.putExtra("categoryID", mForumName);
		intent.putExtra("uReturnId", mReturnUserId);
		intent.putExtra("schoolId", mSchoolId);
		startActivityForResult(intent, ID_REPLY);
	}

	private void getComment(int currPage) {
		// When offline nothing is requested and no message is shown.
		mNetOk = HttpUtils.networkIsAvailable(ReplyMarketListActivity.this);
		if (mNetOk) {
			String urlExtra = Constants.URL_COMMENTLIST;
			// Fills the {productId}, {page} and {row} placeholders; for the second page {page}
			// becomes 2 and {row} 10.
			urlExtra = urlExtra.replace("{productId}", pInfo.getIdStr());
			urlExtra = urlExtra.replace("{page}", "" + currPage).replace("{row}", "" + PAGE_SIZE);
			mAbHttpUtil.get(urlExtra,
					new AbStringHttpResponseListener() {
						
						@Override
						public void onSuccess(int statusCode, String content) {
							if (!TextUtils.isEmpty(content)) {
								// Responses no longer than RETURN_LEN are ignored and the current
								// rows stay as they are.
								if(content.length() > RETURN_LEN) {
									ArrayList<CommentInfo> list = parseCommenlistInfo(content);
									
									// An empty or unparsable page keeps the current rows, so a
									// refresh that returns nothing does not blank the list.
									if (list != null && list.size() > 0) {
										// Page 1 clears first so a refresh replaces the rows; it
										// then calls notifyDataSetInvalidated for a full reload,
										// while appended pages call notifyDataSetChanged.
										if(currPage == 1) {
											lMaps.clear();
										}
										createDataMap(list);
										if(currPage == 1) {
											sAdapter.notifyDataSetInvalidated();
										} else {
											sAdapter.notifyDataSetChanged();
										}
									}
									lv_comm.setLoadViewGone();
									lv_comm.setRefreshViewGone();
								}
							}
						}
						
						@Override
						public void onStart() {
							// The blocking progress dialog appears only for the first load;
							// refreshes and paging rely on the list's own indicators.
							if (lMaps.size() == 0) {
								startProgressDialog();
							}
						}
						
						@Override
						public void onFinish() {
							// Hides the dialog and both pull indicators here too, since onFailure
							// only shows a toast.
							stopProgressDialog();
							lv_comm.setLoadViewGone();
							lv_comm.setRefreshViewGone();
						}
						
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast.makeText(ReplyMarketListActivity.this, R.string.tips_neterror,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Reads the "results" array and copies content, getReplayDate and displayName into each
	 * CommentInfo. Any exception, such as a missing key, is caught and the rows parsed before it
	 * are returned: a failure on the third item yields a two-item list, and malformed JSON yields
	 * an empty one.
	 */
	private static ArrayList<CommentInfo> parseCommenlistInfo(final String dataString){
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		try {
			JSONObject jsonobject;
			jsonobject = new JSONObject(dataString);
			JSONArray contents = jsonobject.getJSONArray("results");
			for (int i = 0; i < contents.length(); i++) {
				JSONObject jObject = contents.getJSONObject(i);
				CommentInfo cInfo = new CommentInfo();
				cInfo.setContent(jObject.getString("content"));
				cInfo.setPublishtime(jObject.getString("getReplayDate"));
				cInfo.setUserId(jObject.getString("displayName"));
				list.add(cInfo);
			}
			
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
}
