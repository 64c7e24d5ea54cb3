/*
 * Lists campus news in a pull-to-refresh list, ten items per request, with the first item's image
 * in a header view. Items passed in through the "newslist" extra are shown at once and replaced
 * when page 1 arrives. Pulling down reloads page 1; pulling up fetches the next page and appends
 * it. currentPage is static and shared by all instances of the activity, so onCreate resets it to
 * 1 before the first request.
 */
package com.hx.zsdx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.SchoolNewsAdapter;
import com.hx.zsdx.bean.ImageInfo;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.UrlBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsListActivity extends BaseActivity {

	private PullToRefreshListView PullView;
	private ListView mlistView;
	private View child_layout;
	private SchoolNewsAdapter mInfoAdapters;
	private ImageView newsPic;
	
    private static SharedPreferences mUserInfo;
	private static String mSchoolCode;
	
	private static final int PSIZE = 10;
	
    private AbHttpUtil mAbHttpUtil;
    
    
    /**
     * Static, so it outlives the activity; onCreate and pull-down both reset it to 1.
     */
    private static int currentPage = 1;
    
	private ArrayList<ImageInfo> mNewImageList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);

		mUserInfo = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		mSchoolCode = mUserInfo.getString("user_schoolCode", "");
		currentPage = 1;
		
		initTitle();
		initView();
		getNewsInfo();
	}
	
	/**
	 * 初始化Title
	 */
	public void initTitle() {
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("校园新闻");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	//初始化view
	private void initView() {
		child_layout = LayoutInflater.from(this).inflate(
				R.layout.news_child_view, null);

		newsPic = (ImageView)child_layout.findViewById(R.id.iv_news_pic);
		PullView = (PullToRefreshListView) findViewById(R.id.pullview);
		mlistView = PullView.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require.
		mlistView.addHeaderView(child_layout);
		mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
        // Requests time out after 2000 ms and then go to onFailure.
        mAbHttpUtil.setTimeout(2000);
		
        // BOTH enables pull-down (reload) and pull-up (next page) in one listener.
        PullView.setMode(PullToRefreshBase.Mode.BOTH);
		PullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PullView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) 
				{
					currentPage = 1;
					getNewsInfo();
				} else {
					currentPage++;
					getNewsInfo();
				}
			}
		});
		mNewImageList = new ArrayList<ImageInfo>();
		// 首页已显示的新闻先显示，第一页返回后替换
		if (getIntent().getSerializableExtra("newslist") != null) {
			mNewImageList.addAll((ArrayList<ImageInfo>) getIntent().getSerializableExtra("newslist"));
		}
		mInfoAdapters = new SchoolNewsAdapter(this, mNewImageList);
		mlistView.setAdapter(mInfoAdapters);
	}

	private void getNewsInfo() {
		// The requested page is captured so the callbacks still know which page this reply is for
		// after currentPage changes.
		final int requestPage = currentPage;
		String url = UrlBase.CloudUrl+"findNewsByParam.action?schoolCode="+mSchoolCode+"&page="+currentPage+"&rows=10";
		Log.d("url", "------------------>"+url);
			
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				
				Log.d("content", "------------------>"+content);
					
				ArrayList<ImageInfo> newsList = JsonParseUtil.parseJSON(content);
				// A null or empty result leaves the list unchanged; after a pull-up the
				// incremented page number is kept.
				if(newsList!=null && newsList.size()>0){
					if(requestPage == 1)
					{
						ImageInfo firstInfo = newsList.get(0);
						// 置顶新闻图片
						String[] imageurls = firstInfo.getImageUrl();
						// The header shows the first entry's first image, or the default drawable
						// when that entry has no image URLs.
						if(imageurls.length>0){
							ImageLoader.getInstance().displayImage(imageurls[0], newsPic,ImageLoaderOptions.options_news_top);
						} else {
							newsPic.setImageDrawable(getResources().getDrawable(R.drawable.news_nomal));
						}
						
						mNewImageList.clear();
						mNewImageList.addAll(newsList);
						mInfoAdapters.setData(mNewImageList);
						mInfoAdapters.notifyDataSetChanged();						
					}else
					{
						mNewImageList.addAll(newsList);
						mInfoAdapters.setData(mNewImageList);
						mInfoAdapters.notifyDataSetChanged();	
					}
				}
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Log.d("onRefreshstate", "onFailure");
				// Rolls back only if no other refresh has moved the counter, e.g. page 3 failing
				// while currentPage is still 3 sets it to 2, so the next pull-up asks for 3 again.
				if (requestPage > 1 && currentPage == requestPage) {
					currentPage--;
				}
			}

			// 完成后调用，失败，成功，都要调用
			@Override
			public void onFinish() {
				// Ends the pull animation whatever the result, so the list can be pulled again.
				PullView.onRefreshComplete();
				Log.d("onRefreshstate", "onFinish");
			}

			// 开始执行前
			@Override
			public void onStart() {

			}
		});
	}
}
