/*
 * Lists, one page at a time, the people that both the signed-in user and the person in the
 * "personid" extra follow. onCreate builds the title and a pull-to-refresh list bound to a shared
 * ArrayList, then loads page one. Pulling down reloads from page one and pulling up asks for the
 * next page. Each response is parsed and either replaces or extends the shared list. The request's
 * finish callback switches between the list and the no-data view and sets an activity result that
 * carries a count label.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.adapter.CareAttentionAdapter;
import com.hx.zsdx.bean.Fensiperson;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;

import java.util.ArrayList;

/**
 * 共同关注页
 */
public class ActivityCareAttention extends BaseActivity {

    PullToRefreshListView PullView;
    AbHttpUtil mAbHttpUtil = null;
    int pageSize = 10;
    /**
     * One-based page index shared by the refresh listener and the request callbacks; it is reset
     * to 1 on pull-down, advanced on pull-up and stepped back when a later page fails.
     */
    public int currentPage = 1;
    private String personId;
    PersonalInfo personalInfo;
    /**
     * The same list object is handed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    ArrayList<Fensiperson> mClentNotifiInfo;
    CareAttentionAdapter careAttentionAdapter;
    private CoustomDialog dialog;
    private TextView fensi_num;
    private int attentionNum;
    private ListView mlistView;
    private SharedPreferences mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_attention);
        personalInfo = BaseApplication.getInstance().getPersonInfo();
        mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        personId = getIntent().getStringExtra("personid");
        initTitle();
        initView();
        getMessageInfo();
    }

    private void initView() {
        fensi_num = (TextView) findViewById(R.id.fensi_num);
        fensi_num.setText(getIntent().getStringExtra("attention") + "位共同关注的人");
        PullView = (PullToRefreshListView) findViewById(R.id.pullviewFS);
        mlistView = PullView.getRefreshableView();
        mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
        mAbHttpUtil.setTimeout(2000);
        PullView.setMode(Mode.BOTH);
        PullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1; any other mode here is a pull-up, which increments
                // the page before fetching.
                if (PullView.getCurrentMode() == Mode.PULL_FROM_START) {
                    currentPage = 1;
                    getMessageInfo();
                } else {
                    currentPage++;
                    getMessageInfo();
                }
            }
        });
        mClentNotifiInfo = new ArrayList<Fensiperson>();
        careAttentionAdapter = new CareAttentionAdapter(this, mClentNotifiInfo);
        mlistView.setAdapter(careAttentionAdapter);
    }

    public void initTitle() {
        ImageView btn_back = (ImageView) findViewById(R.id.img_back);
        btn_back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("共同关注");
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    public void getMessageInfo() {
        if (HttpUtils.networkIsAvailable(getApplicationContext())) {
            // The query carries the saved token (empty if none), the viewed person as
            // detailUserId, the current user's id, the page and a page size of 10.
            String Url = UrlBase.CloudUrl + "/app/care/findAllAttentionPage.action?token="
                    + mUserInfo.getString("token", "") + "&detailUserId=" + personId + "&userId="
                    + personalInfo.getUserId() + "&page=" + currentPage + "&pageSize=" + pageSize;
            mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.e("clentjsict", content);
                    ArrayList<Fensiperson> ClentMessageInfos = (ArrayList<Fensiperson>) JsonParseUtil
                            .getAllAttention(content);
                    // A null parse result leaves the list as it was; an empty, non-null result
                    // keeps the advanced page number.
                    if (ClentMessageInfos != null) {
                        // Page 1 replaces the contents so a pull-down refresh drops stale rows;
                        // later pages are appended.
                        if (currentPage == 1) {
                            mClentNotifiInfo.clear();
                            mClentNotifiInfo.addAll(ClentMessageInfos);
                            careAttentionAdapter.setList(mClentNotifiInfo);
                            careAttentionAdapter.notifyDataSetChanged();
                        } else {
                            mClentNotifiInfo.addAll(ClentMessageInfos);
                            careAttentionAdapter.setList(mClentNotifiInfo);
                            careAttentionAdapter.notifyDataSetChanged();
                        }
                    }

                }

                @Override
                public void onStart() {
                    startDialog();
                }

                @Override
                public void onFinish() {
                    stopDialog();
                    // The empty state depends on the whole accumulated list, not on this page, so
                    // an empty page 3 still shows the rows from pages 1 and 2.
                    if (mClentNotifiInfo.size() > 0) {
                        PullView.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_data).setVisibility(View.GONE);
                    } else {
                        PullView.setVisibility(View.GONE);
                        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        fensi_num.setText("你们还没有共同关注的人");
                    }
                    // PersonInfoActivity shows the count it gets back in place of its label.
                    String total = getIntent().getStringExtra("attention");
                    // The label uses the incoming "attention" extra only when the extra exists and
                    // the list is non-empty. For example, extra "5" with 3 rows gives "5" plus the
                    // suffix, while an empty list gives "0" plus the suffix even if the extra was
                    // "5".
                    setResult(110, new Intent().putExtra("attentionnum", (total != null && mClentNotifiInfo.size() > 0 ? total : String.valueOf(mClentNotifiInfo.size())) + "位共同关注"));
                    PullView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // Rolls back a failed later page so the next pull-up asks for it again:
                    // failing on page 3 leaves currentPage at 2, and page 1 never goes below 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    PullView.onRefreshComplete();
                }
            });
        } else {
            // When offline, no request is sent, but the page is stepped back and the refresh
            // spinner is closed so the pull gesture does not hang.
            if (currentPage > 1) {
                currentPage--;
            }
            PullView.onRefreshComplete();
        }
    }
}
