/*
 * Lists, page by page, the circles that both the signed-in user and the person in the "personid"
 * extra follow, using a pull-to-refresh list. Loading goes through getMessageInfo, whose finish
 * callback toggles the no-data view and sets result 111 with a count label. A row can be removed
 * after a confirmed request of care type "02". The calls run in order: GuanzhuAction, then
 * showDialog, then delMessageInfo. GuanzhuAction stores the row position and care type in fields
 * that the delMessageInfo callbacks read when the response arrives.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.hx.zsdx.adapter.CareTopicListAdapter;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.TieziInfo;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CoustomDialog;
import com.hx.zsdx.view.CoustomDialog.OnMyClickListener;

import java.util.ArrayList;

/**
 * 关注的圈列表
 */
public class ActivityCareTopicList extends BaseActivity {

    PullToRefreshListView PullView;
    AbHttpUtil mAbHttpUtil = null;
    int pageSize = 10;
    public int currentPage = 1;
    private String personId;
    PersonalInfo personalInfo;
    ArrayList<TieziInfo> mClentNotifiInfo;
    CareTopicListAdapter messageClentAdapter;
    private CoustomDialog dialog;
    private TextView fensi_num;
    private int attentionNum;
    private ListView mlistView;
    private SharedPreferences mUserInfo;
    /**
     * Position of the row picked for a follow action; it is -1 until GuanzhuAction runs, and the
     * success callback does nothing while it is -1.
     */
    private int index = -1;
    /**
     * Care type of the pending action: "02" removes the row and decrements the count, and "01"
     * only shows a toast; other values produce no toast.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_topiclist);
        personalInfo = BaseApplication.getInstance().getPersonInfo();
        mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        personId = getIntent().getStringExtra("personid");
        initTitle();
        initView();
        getMessageInfo();
    }

    private void initView() {
        fensi_num = (TextView) findViewById(R.id.fensi_num);
        // The header starts with the count from the "attention" extra. It is later replaced by the
        // empty-state text, or by the follow count after a removal.
        fensi_num.setText(getIntent().getStringExtra("attention") + "个共同关注的圈子");
        PullView = (PullToRefreshListView) findViewById(R.id.pullviewFS);
        mlistView = PullView.getRefreshableView();
        mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
        mAbHttpUtil.setTimeout(2000);
        PullView.setMode(Mode.BOTH);
        PullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 1; pull-up moves to the next page first.
                if (PullView.getCurrentMode() == Mode.PULL_FROM_START) {
                    currentPage = 1;
                    getMessageInfo();
                } else {
                    currentPage++;
                    getMessageInfo();
                }
            }
        });
        mClentNotifiInfo = new ArrayList<TieziInfo>();
        messageClentAdapter = new CareTopicListAdapter(this, mClentNotifiInfo);
        mlistView.setAdapter(messageClentAdapter);
    }

    public void initTitle() {
        ImageView btn_back = (ImageView) findViewById(R.id.img_back);
        btn_back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("关注的圈");
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    public void getMessageInfo() {
        if (HttpUtils.networkIsAvailable(getApplicationContext())) {
            // This query sends only the token, the viewed person as careId, the page and a rows
            // value of 10.
            String Url = UrlBase.CloudUrl + "/app/inter/topic/commonCircle.action?token="
                    + mUserInfo.getString("token", "") + "&careId=" + personId + "&page=" + currentPage + "&rows="
                    + pageSize;
            mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.e("clentjsict", content);
                    ArrayList<TieziInfo> ClentMessageInfos = (ArrayList<TieziInfo>) JsonParseUtil
                            .getCommonCircle(content);
                    // Null leaves the rows unchanged; page 1 replaces the rows and later pages
                    // append.
                    if (ClentMessageInfos != null) {
                        if (currentPage == 1) {
                            mClentNotifiInfo.clear();
                            mClentNotifiInfo.addAll(ClentMessageInfos);
                            messageClentAdapter.setList(mClentNotifiInfo);
                            messageClentAdapter.notifyDataSetChanged();
                        } else {
                            mClentNotifiInfo.addAll(ClentMessageInfos);
                            messageClentAdapter.setList(mClentNotifiInfo);
                            messageClentAdapter.notifyDataSetChanged();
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
                    // The empty state is judged on all rows loaded so far, not on the size of this
                    // page.
                    if (mClentNotifiInfo.size() > 0) {
                        PullView.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_data).setVisibility(View.GONE);
                    } else {
                        PullView.setVisibility(View.GONE);
                        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        fensi_num.setText("你们还没有共同关注的圈子");
                    }
                    // PersonInfoActivity shows the count it gets back in place of its label.
                    String total = getIntent().getStringExtra("attention");
                    // Example: extra "4" with rows present gives "4" plus the suffix; no extra and
                    // 2 rows gives "2"; no rows gives "0". Result code 111 and the key "topicnum"
                    // tell this result apart from the people-list result.
                    setResult(111, new Intent().putExtra("topicnum", (total != null && mClentNotifiInfo.size() > 0 ? total : String.valueOf(mClentNotifiInfo.size())) + "个圈子"));
                    PullView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // A failed later page is rolled back so the next pull-up retries it; page 1
                    // stays at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    PullView.onRefreshComplete();
                }
            });
        } else {
            // When offline, no request is sent, but the page is stepped back and the refresh
            // spinner is closed so the gesture finishes.
            if (currentPage > 1) {
                currentPage--;
            }
            PullView.onRefreshComplete();
        }
    }

    /**
     * Builds a fresh confirm dialog on each call. Confirm sends the request for the current user
     * with the given care type and target id; cancel only dismisses.
     */
    public void showDialog(final String careType, final String userId) {
        dialog = new CoustomDialog(this);
        dialog.setMessage("确定删除这条？");
        dialog.setPositiveButtonText("确认");
        dialog.setNegativeButtonText("取消");
        dialog.setListener(new OnMyClickListener() {

            @Override
            public void confirmclick() {
                delMessageInfo(personalInfo.getUserId(), careType, userId);
                dialog.dismiss();
            }

            @Override
            public void cancleclick() {
                dialog.dismiss();
            }
        });
        // The dialog is anchored to the list view and centered with no offset.
        dialog.showAtLocation(mlistView, Gravity.CENTER, 0, 0);
    }

    /**
     * Entry point for a row's follow button. The position and type are saved before any request
     * because the delMessageInfo callbacks read them from fields, so a second call before the
     * response arrives changes which row is affected. Only type "02" asks for confirmation; any
     * other type sends nothing.
     */
    public void GuanzhuAction(String careType, String userId, int position) {
        index = position;
        type = careType;
        if ("02".equals(type)) {
            showDialog(careType, userId);
        }

    }

    public void delMessageInfo(String muserId, final String careType, String userId1) {
        // Without network, nothing is sent and no message is shown.
        if (HttpUtils.networkIsAvailable(getApplicationContext())) {
            // Sends the current user's id, the target as careId and the care type to one endpoint
            // for every care type.
            String Url = UrlBase.CloudUrl + "/app/care/doCare.action?token=" + mUserInfo.getString("token", "")
                    + "&userId=" + muserId + "&careId=" + userId1 + "&careType=" + careType;
            mAbHttpUtil.get(Url, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.e("clentjsict", content);
                    if (index != -1) {
                        if ("01".equals(type)) {
                            ToastUtil.showToast(ActivityCareTopicList.this, "关注成功");

                        } else if ("02".equals(type)) {

                            // The size check skips removal when the list is shorter than the
                            // stored position, for example after a page-1 reload returned fewer
                            // rows.
                            if (mClentNotifiInfo.size() > index) {
                                mClentNotifiInfo.remove(index);
                                messageClentAdapter.setList(mClentNotifiInfo);
                            }
                            // The stored follow count must parse as an integer; with "12" it
                            // becomes "11" in personalInfo, and the header shows 11.
                            attentionNum = Integer.parseInt(personalInfo.getAttentionNum());
                            personalInfo.setAttentionNum("" + (attentionNum - 1));
                            fensi_num.setText("你关注了" + (attentionNum - 1) + "人");
                            ToastUtil.showToast(ActivityCareTopicList.this, "取消关注成功");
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
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // Failure messages depend on the same stored type; index is not checked here.
                    if ("01".equals(type)) {
                        ToastUtil.showToast(ActivityCareTopicList.this, "关注失败，请检查网络");
                    } else if ("02".equals(type)) {
                        ToastUtil.showToast(ActivityCareTopicList.this, "取消关注失败，请检查网络");
                    }
                }
            });
        }
    }
}
