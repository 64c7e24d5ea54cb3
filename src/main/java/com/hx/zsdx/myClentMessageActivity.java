/*
 * Shows five message rows, each built from the local PushMessageDao with the text and time of the
 * first stored entry and an unread count badge. onCreate builds the title and the views, then
 * registers a receiver for com.hx.zsdx.newpushmessage. getData rebuilds every row, and it runs in
 * onResume and again whenever that broadcast arrives, so the screen refreshes both on return and
 * while open. Tapping a row opens clentPushMessageListActivity with extra mesClass set to the same
 * class key that getData queries for that row. The receiver is unregistered in onDestroy.
 */
package com.hx.zsdx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.sql.PushMessageDao;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.utils.TimeUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

/**
 * 消息通知页面
 */
public class myClentMessageActivity extends BaseActivity implements
        OnClickListener {
    /**
     * The clickable row containers. Their listeners are set in initView, and onClick tells them
     * apart by id.
     */
    private RelativeLayout rl_hydt_message;
    private RelativeLayout rl_xx_message, rl_hd_message, rl_xfs_message,
            rl_about_message;
    /**
     * Each row uses three TextViews: the unread badge, the time and the message text.
     */
    private TextView tv_new_friend_message_num;// 新朋友数量
    private TextView tv_new_friend_message_time;// 新朋友时间
    private TextView tv_new_friend_message;// 新朋友内容
    private TextView tv_frined_message_num;// 好友数量
    private TextView tv_frined_message_time;// 好友时间
    private TextView tv_frined_message;// 好友内容

    private TextView tv_system_message;// 系统消息
    private TextView tv_system_message_time;// 系统时间
    private TextView tv_system_message_num;// 系统消息数量

    private TextView tv_active_push_message_time;// 活动消息日期
    private TextView tv_active_push_message;// 活动消息内容
    private TextView tv_active_push_message_num;// 活动数量

    private TextView tv_about_me_message;// 关注我的
    private TextView tv_about_me_message_num;// 关注我的数量
    private TextView tv_about_me_message_time;// 关注我的时间

    /**
     * Fetched again on each getData call, and queried with the same userId for all five class
     * keys.
     */
    private PushMessageDao pushMessageDao = null; // 消息通知数据层操作
    /**
     * Reassigned on every getData call. Whether each list is null chooses between filling its row
     * and blanking it.
     */
    private List<PushMessageData> pushSystemList = null; // 系统消息队列
    private List<PushMessageData> pushActiveList = null; // 活动消息对列
    private List<PushMessageData> pushNewFriendList = null; // 新朋友消息对列
    private List<PushMessageData> pushFriendList = null; // 好友消息对列
    private List<PushMessageData> pushAboutList = null; // 关注我消息队列
    private PersonalInfo personalInfo = null;
    /**
     * Stays "" until a PersonalInfo is found. If a later call finds none, it keeps the id from the
     * earlier call.
     */
    private String userId = ""; // 用户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clent_message);
        initTitle();
        initView();
        // Registered after initView, so a broadcast that triggers getData finds the TextViews
        // already bound.
        registerBoradcastReceiver();
    }

    @Override
    protected void onResume() {
        // The summary is rebuilt each time the screen comes to the front, including the first
        // start right after onCreate.
        super.onResume();
        // 获取消息展示
        getData();
    }

    /**
     * 获取消息通知数据
     */
    private void getData() {
        // Re-read on each call, so a user switch made elsewhere is seen on the next refresh.
        personalInfo = BaseApplication.getInstance().getPersonInfo();
        if (personalInfo != null) {
            userId = personalInfo.getUserId();
        }

        try {
            // All five list queries and all five unread counts run before any view changes. An
            // exception here leaves every row as it was.
            pushMessageDao = getHelper().getPushMessageDao();
            // 系统消息
            pushSystemList = pushMessageDao.getPushMessageList("xx_xt", userId);
            // 活动消息
            pushActiveList = pushMessageDao.getPushMessageList("xx_hd", userId);
            // 新朋友消息
            pushNewFriendList = pushMessageDao.getPushMessageList("new_fans",
                    userId);
            // 好友动态
            pushFriendList = pushMessageDao.getPushMessageList("friend_status",
                    userId);
            // 关注我消息
            pushAboutList = pushMessageDao.getPushMessageList("my_concern",
                    userId);
            // 获取未读消息数
            long pushSystemCount = pushMessageDao.getNotReadPushMessageCount(
                    "xx_xt", userId, false);
            // Every count query passes false as the third argument, and each long is shown by
            // concatenating it with "".
            long pushActiveCount = pushMessageDao.getNotReadPushMessageCount(
                    "xx_hd", userId, false);
            long pushNewFriendCount = pushMessageDao
                    .getNotReadPushMessageCount("new_fans", userId, false);
            long pushFriendCount = pushMessageDao.getNotReadPushMessageCount(
                    "friend_status", userId, false);
            long pushAboutCount = pushMessageDao.getNotReadPushMessageCount(
                    "my_concern", userId, false);

            // 配置控件信息
            // 系统消息配置
            if (pushSystemList != null) {
                // A zero count makes the badge INVISIBLE, which keeps its layout space. A count of
                // 3, for example, shows the badge with the text "3".
                if (pushSystemCount == 0) {
                    tv_system_message_num.setVisibility(View.INVISIBLE);
                } else {
                    tv_system_message_num.setVisibility(View.VISIBLE);
                    tv_system_message_num.setText(pushSystemCount + "");
                }
                // The row shows the entry at index 0 of the DAO's list, so the order the DAO
                // returns decides which message appears.
                PushMessageData pushData = pushSystemList.get(0);
                tv_system_message.setText(pushData.getNewsTitle());
                // TimeUtil.getDayTime can throw ParseException. That ends getData, and the rows
                // after this one keep their previous contents.
                tv_system_message_time.setText(TimeUtil.getDayTime(pushData
                        .getSendTime()));
                tv_system_message.setVisibility(View.VISIBLE);
                tv_system_message_time.setVisibility(View.VISIBLE);
            } else {
                // A null list hides the badge and blanks the text and time, but leaves their
                // visibility as it was.
                tv_system_message_num.setVisibility(View.INVISIBLE);
                tv_system_message.setText("");
                tv_system_message_time.setText("");
            }
            // 活动消息配置
            if (pushActiveList != null) {
                if (pushActiveCount == 0) {
                    tv_active_push_message_num.setVisibility(View.INVISIBLE);
                } else {
                    tv_active_push_message_num.setVisibility(View.VISIBLE);
                    tv_active_push_message_num.setText(pushActiveCount + "");
                }
                PushMessageData pushData = pushActiveList.get(0);
                tv_active_push_message.setText(pushData.getNewsTitle());
                tv_active_push_message_time.setText(TimeUtil.getDayTime(pushData
                        .getSendTime()));
                tv_active_push_message.setVisibility(View.VISIBLE);
                tv_active_push_message_time.setVisibility(View.VISIBLE);
            } else {
                tv_active_push_message_num.setVisibility(View.INVISIBLE);
                tv_active_push_message.setText("");
                tv_active_push_message_time.setText("");
            }
            // 新朋友配置
            if (pushNewFriendList != null) {
                if (pushNewFriendCount == 0) {
                    tv_new_friend_message_num.setVisibility(View.INVISIBLE);
                } else {
                    tv_new_friend_message_num.setVisibility(View.VISIBLE);
                    tv_new_friend_message_num.setText(pushNewFriendCount + "");
                }
                PushMessageData pushData = pushNewFriendList.get(0);
                // The new_fans, friend_status and my_concern rows show getMsgContent, while the
                // xx_xt and xx_hd rows show getNewsTitle.
                tv_new_friend_message.setText(pushData.getMsgContent());
                tv_new_friend_message_time.setText(TimeUtil.getDayTime(pushData
                        .getSendTime()));
                tv_new_friend_message.setVisibility(View.VISIBLE);
                tv_new_friend_message_time.setVisibility(View.VISIBLE);
            } else {
                tv_new_friend_message_num.setVisibility(View.INVISIBLE);
                tv_new_friend_message.setText("");
                tv_new_friend_message_time.setText("");
            }
            // 好友消息配置
            if (pushFriendList != null) {
                if (pushFriendCount == 0) {
                    tv_frined_message_num.setVisibility(View.INVISIBLE);
                } else {
                    tv_frined_message_num.setVisibility(View.VISIBLE);
                    tv_frined_message_num.setText(pushFriendCount + "");
                }
                PushMessageData pushData = pushFriendList.get(0);
                tv_frined_message.setText(pushData.getMsgContent());
                tv_frined_message_time.setText(TimeUtil.getDayTime(pushData
                        .getSendTime()));
                tv_frined_message.setVisibility(View.VISIBLE);
                tv_frined_message_time.setVisibility(View.VISIBLE);
            } else {
                tv_frined_message_num.setVisibility(View.INVISIBLE);
                tv_frined_message.setText("");
                tv_frined_message_time.setText("");
            }
            // 关注我的消息配置
            if (pushAboutList != null) {
                if (pushAboutCount == 0) {
                    tv_about_me_message_num.setVisibility(View.INVISIBLE);
                } else {
                    tv_about_me_message_num.setVisibility(View.VISIBLE);
                    tv_about_me_message_num.setText(pushAboutCount + "");
                }
                PushMessageData pushData = pushAboutList.get(0);
                tv_about_me_message.setText(pushData.getMsgContent());
                tv_about_me_message_time.setText(TimeUtil.getDayTime(pushData
                        .getSendTime()));
                tv_about_me_message.setVisibility(View.VISIBLE);
                tv_about_me_message_time.setVisibility(View.VISIBLE);
            } else {
                tv_about_me_message_num.setVisibility(View.INVISIBLE);
                tv_about_me_message.setText("");
                tv_about_me_message_time.setText("");
            }

        } catch (SQLException e) {
            // Both exceptions are only printed. Rows already updated in this pass keep their new
            // values, and the rest are skipped.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void initTitle() {
        // The back container and the back image both close the screen.
        LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        ((TextView) findViewById(R.id.title)).setText("消息通知");
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void initView() {

        rl_xx_message = (RelativeLayout) findViewById(R.id.rl_xx_message);
        rl_hd_message = (RelativeLayout) findViewById(R.id.rl_hd_message);
        rl_xfs_message = (RelativeLayout) findViewById(R.id.rl_xfs_message);
        rl_hydt_message = (RelativeLayout) findViewById(R.id.rl_hydt_message);
        rl_about_message = (RelativeLayout) findViewById(R.id.rl_about_message);

        // All five rows send clicks to this activity's onClick.
        rl_xx_message.setOnClickListener(this);
        rl_hd_message.setOnClickListener(this);
        rl_xfs_message.setOnClickListener(this);
        rl_hydt_message.setOnClickListener(this);
        rl_about_message.setOnClickListener(this);

        // 系统消息
        tv_system_message = (TextView) findViewById(R.id.tv_system_message);
        tv_system_message_time = (TextView) findViewById(R.id.tv_system_message_time);
        tv_system_message_num = (TextView) findViewById(R.id.tv_system_message_num);

        // 活动消息
        tv_active_push_message_time = (TextView) findViewById(R.id.tv_active_push_message_time);
        tv_active_push_message = (TextView) findViewById(R.id.tv_active_push_message);
        tv_active_push_message_num = (TextView) findViewById(R.id.tv_active_push_message_num);

        // 新朋友消息
        tv_new_friend_message_time = (TextView) findViewById(R.id.tv_new_friend_message_time);
        tv_new_friend_message = (TextView) findViewById(R.id.tv_new_friend_message);
        tv_new_friend_message_num = (TextView) findViewById(R.id.tv_new_friend_message_num);

        // 好友消息
        tv_frined_message_time = (TextView) findViewById(R.id.tv_frined_message_time);
        tv_frined_message_num = (TextView) findViewById(R.id.tv_frined_message_num);
        tv_frined_message = (TextView) findViewById(R.id.tv_frined_message);

        // 关注我的
        tv_about_me_message_time = (TextView) findViewById(R.id.tv_about_me_message_time);
        tv_about_me_message = (TextView) findViewById(R.id.tv_about_me_message);
        tv_about_me_message_num = (TextView) findViewById(R.id.tv_about_me_message_num);

    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // Each case maps a row id to the class key getData uses for that row, and passes it as
        // mesClass.
        switch (v.getId()) {
            // 系统消息
            case R.id.rl_xx_message:
                intent = new Intent(myClentMessageActivity.this,
                        clentPushMessageListActivity.class);
                intent.putExtra("mesClass", "xx_xt");
                startActivity(intent);
                break;
            case R.id.rl_hd_message:
                intent = new Intent(myClentMessageActivity.this,
                        clentPushMessageListActivity.class);
                intent.putExtra("mesClass", "xx_hd");
                startActivity(intent);
                break;
            case R.id.rl_xfs_message:
                intent = new Intent(myClentMessageActivity.this,
                        clentPushMessageListActivity.class);
                intent.putExtra("mesClass", "new_fans");
                startActivity(intent);
                break;
            case R.id.rl_hydt_message:
                intent = new Intent(myClentMessageActivity.this,
                        clentPushMessageListActivity.class);
                intent.putExtra("mesClass", "friend_status");
                startActivity(intent);
                break;
            case R.id.rl_about_message:
                intent = new Intent(myClentMessageActivity.this,
                        clentPushMessageListActivity.class);
                intent.putExtra("mesClass", "my_concern");
                startActivity(intent);
            default:
                break;
        }

    }

    /**
     * Created with the activity and registered in onCreate. Its onReceive runs on the main thread,
     * as for any receiver registered without a handler, so getData can touch views directly.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action, but the check keeps getData from running for
            // anything else.
            if (action.equals("com.hx.zsdx.newpushmessage")) {
                getData();
            }
        }
    };

    public void registerBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.hx.zsdx.newpushmessage");
        // Registered with no permission or handler, so any sender of this action triggers a
        // refresh.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // activity and keep calling getData.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
