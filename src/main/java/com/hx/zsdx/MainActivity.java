/*
 * Runs the four-tab main screen. It switches the Home, Finding, Circles and Mine fragments in one
 * container by hiding all of them and then showing the chosen one, or adding it the first time it
 * is chosen. Lists passed in the launching intent go to the home fragment as arguments. The
 * ClcikListener callbacks swap the bottom selection bar for a comment input row and record which
 * post, and optionally which reply, the text targets. The send button then issues a GET to the
 * chat reply endpoint and broadcasts a refresh action carrying the post id. The back key, a
 * layout-change listener and short animations keep the input row, soft keyboard and selection bar
 * in step.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.ActionInfo;
import com.hx.zsdx.bean.AppInfos;
import com.hx.zsdx.bean.ImageInfo;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.AlertDialog_Exit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tab and input clicks arrive through onClick and the overridden ClcikListener callbacks. Both
 * paths drive the same shared state: the selection bar frameLayout1 with iv_toggle, the input row
 * rl_rl2 with its overlay fl_tran, and the reply target fields scid, reid, userId and nickName.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, HomeFragment.onSlideListener {
    // 四个Fragment

    private HomeFragment page1;
    private FindingFragment page2;
    private CirclesFragment page3;
    private MineFragment page4;

    // 四个布局入口
    private FrameLayout fl_1, fl_2, fl_3, fl_4;

    // 四个图标
    private ImageView iv_1, iv_2, iv_3, iv_4, iv_plus, iv_toggle;

    /**
     * Opened as the "userinfo" preferences in onCreate. Each send reads the "token" entry when it
     * builds its request, so a changed token is picked up by the next send.
     */
    private SharedPreferences mUserInfo;

    private List<Map<String, Object>> list = null;

    private Button send;

    private boolean isShow = false;

    /**
     * Both lists come from the launching intent. They are only forwarded, as arguments, when the
     * home fragment is first created.
     */
    private ArrayList<ImageInfo> mTempImageList = null;
    private ArrayList<ActionInfo> mlistActionInfo;

    // 将最新的应用存储到listAppInfos
    private ArrayList<AppInfos> listAppInfos = null;

    private RelativeLayout rl2, rl1;
    private FrameLayout frameLayout1, mfl1;
    /**
     * Target of the next send. scid is the post id used by both requests, and a non-empty reid
     * makes the send button post a reply instead of a plain comment. Both start empty.
     */
    private String scid = "", reid = "";

    private RelativeLayout rl_rl2;
    private EditText minput_sms;

    private FrameLayout fl_tran;
    /**
     * Reply recipient, sent only by sendChatInfo. It is set together with reid and cleared with
     * it.
     */
    private String userId = "";
    private String nickName = "";

    private String schoolNews;

    private String code = "";

    // 动画效果资源
    private AnimationSet selectionBarShowAnim;
    private AnimationSet toggleButtonShowAnim;
    private AnimationSet animationHideAnim;
    private AnimationSet toggleButtonHideAnim;

    /**
     * Holds the MainActivity that most recently ran onCreate. getInstance returns it, or null
     * before any has been created.
     */
    private static MainActivity instance;

    // 刷新
    public FrameLayout fl_sendPro;

    /**
     * 键盘输入法管理类
     */
    InputMethodManager manager;

    /**
     * Set to true when this activity asks for the soft keyboard while opening the input row. The
     * back key only closes the input row while it is true, and the closing paths reset it to
     * false.
     */
    private boolean mIsForKeyboard;
    // 定义一个View去接收回调传递过来的itemView;
    private View mItemView;

    /**
     * Kept so that onResume can remove the listener it added last time before adding a new one.
     * Without that, each resume would add another listener to rl_rl2.
     */
    private View.OnLayoutChangeListener mLayoutListener;

    public TextView tv_sendText;

    private PopupWindow popWindow;

    public static MainActivity getInstance() {
        return instance;
    }

    private PersonalInfo mPersonalInfo = null;
    /**
     * Filled in onCreate with the baseapplist entries whose urltype is "3" or "5", in their
     * original order.
     */
    private List<AppInfos> liftlist = new ArrayList<>();


    /**
     * Order matters in onCreate. The extras are read before setupView. setupView must run before
     * setTabSelection(0), because that call changes the selected state of the tab views.
     * setTabSelection(0) also creates page1, which other methods use. getExtras() must not be
     * null, so the activity has to be started with an intent carrying extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        // 这里键盘输入法
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 存储
        mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // 初始化 ShareSDK
        ShareSDK.initSDK(this);

        mUserInfo.getString("user_schoolCode", "");

        // 获得传过来的相关的值
        mlistActionInfo = (ArrayList<ActionInfo>) getIntent().getExtras().get("actionlist");
        // Each extra is cast directly, and a missing key yields null. The baseapplist extra is
        // read twice: once kept in listAppInfos and once scanned to fill liftlist. For example,
        // urltypes "1","3","5","3" copy the second, third and fourth entries. A null urltype fails
        // both equals checks and is skipped.
        mTempImageList = (ArrayList<ImageInfo>) getIntent().getExtras().get("newslist");
        // 将应用传过来在存储到 listAppInfos
        listAppInfos = (ArrayList<AppInfos>) getIntent().getExtras().get("baseapplist");
        // 将校园广播传递过来存储
        schoolNews = (String) getIntent().getExtras().get("schoolNews");

        // 开始判断有没有新的应用
        ArrayList<AppInfos> templist = (ArrayList<AppInfos>) getIntent().getExtras().get("baseapplist");

        // 获得templist的大小,进行遍历
        for (int i = 0; i < templist.size(); i++) {
            // 这里条件进行判断，将符合条件的加入以后的list中
            if ("3".equals(templist.get(i).getUrltype()) || "5".equals(templist.get(i).getUrltype())) {

                // 传递的参数需要存储 把符合要求的实现类加入 AppInfos
                liftlist.add(templist.get(i));

            }

        }


        // 设置控件
        setupView();

        // 设置动画
        initAnimation();

        // 设置默认选项
        setTabSelection(0);
    }

    /**
     * 用于实例化界面上对应的控件
     */
    private void setupView() {
        // Tab containers map to tab indexes: layout_home is 0, layout_app is 1, layout_set is 2
        // and layout_mine is 3. The matching image views get the same selected state.
        fl_1 = (FrameLayout) findViewById(R.id.layout_home);
        fl_2 = (FrameLayout) findViewById(R.id.layout_app);
        fl_3 = (FrameLayout) findViewById(R.id.layout_set);
        fl_4 = (FrameLayout) findViewById(R.id.layout_mine);

        // 新增透明布局
        fl_tran = (FrameLayout) findViewById(R.id.fl_tran);

        iv_1 = (ImageView) findViewById(R.id.image_home);
        iv_2 = (ImageView) findViewById(R.id.image_app);
        iv_3 = (ImageView) findViewById(R.id.image_set);
        iv_4 = (ImageView) findViewById(R.id.image_mine);

        // rl_rl2 (id rel2) is the comment input row opened by the ClcikListener callbacks. It is a
        // different view from rl2 (id rl2).
        rl_rl2 = (RelativeLayout) findViewById(R.id.rel2);

        rl1 = (RelativeLayout) findViewById(R.id.rl1);

        rl2 = (RelativeLayout) findViewById(R.id.rl2);

        fl_sendPro = (FrameLayout) findViewById(R.id.fl_sendPro);

        tv_sendText = (TextView) findViewById(R.id.tv_sendText);


        // frameLayout1 is the bottom selection bar. It is hidden while the input row is open and
        // is animated by showSelectionBar and hideSelectionBar.
        frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);

        minput_sms = (EditText) findViewById(R.id.input_sms);
        send = (Button) findViewById(R.id.send_sms);

        fl_1.setOnClickListener(this);
        fl_2.setOnClickListener(this);
        fl_3.setOnClickListener(this);
        fl_4.setOnClickListener(this);
        send.setOnClickListener(this);
        // fl_tran is the overlay shown over the content while typing. A tap on it closes the input
        // through onClick.
        fl_tran.setOnClickListener(this);

        iv_toggle = (ImageView) findViewById(R.id.toggle_btn);
        iv_toggle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Registered clicks are dispatched here by view id. Any id not listed falls to default and
        // does nothing.
        switch (v.getId()) {

            // An empty reid means there is no reply target, so a plain comment on scid is posted.
            // Otherwise the stored reply target is sent through sendChatInfo.
            case R.id.send_sms:

                // 判断发送相关的
                // 未有回复id 则提交 全校评论
                // 有回复id则提交 回复信息

                if (TextUtils.isEmpty(reid)) {

                    sendInfo();

                } else {

                    sendChatInfo();
                }


                break;

            case R.id.layout_home:
                setTabSelection(0);
                break;
            case R.id.layout_app:
                setTabSelection(1);
                break;

            case R.id.layout_set:
                setTabSelection(2);
                break;

            case R.id.layout_mine:
                setTabSelection(3);
                break;

            // ClcikListener(2) restores the bar and hides the input and keyboard, but it does not
            // touch the overlay, so the overlay is hidden here as well.
            case R.id.fl_tran:
                // 点击灰色区域关闭键盘
                ClcikListener(2, "");
                // 让透明的隐藏
                fl_tran.setVisibility(View.GONE);
                break;

            case R.id.toggle_btn:
                // Opens PublishedActivity without passing any extras.
                Intent intent = new Intent(this, PublishedActivity.class);

                startActivity(intent);
                break;

            default:
                break;

        }

    }

    /**
     * The last index passed to setTabSelection. dispatchKeyEvent reads it to decide whether the
     * back key opens the exit dialog.
     */
    private int currentIndex = 0;

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0代表home页 1代表发现 2代表圈子 3代表个人
     */
    public void setTabSelection(int index) {
        // currentIndex is stored before the switch, so an index outside 0 to 3 is still recorded,
        // while all created fragments are hidden and none is shown. Each fragment is built once
        // and afterwards only shown or hidden, which keeps its views and state across tab
        // switches. Its arguments are set only at creation, so later changes to schoolNews do not
        // reach an existing fragment. All changes go into one transaction, committed at the end.
        currentIndex = index;
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 当点击了消息tab时，改变控件的图片和文字颜色
                fl_1.setSelected(true);
                iv_1.setSelected(true);

                if (page1 == null) {
                    // 如果HomeFragment为空，则创建一个并添加到界面上
                    page1 = new HomeFragment();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("actionlist", mlistActionInfo);
                    bundle.putSerializable("newslist", mTempImageList);
                    bundle.putString("schoolNews", schoolNews);

                    page1.setArguments(bundle);

                    // Fragments are added to frame_content and never removed, so all created
                    // fragments sit in the container together. That is why hideFragments runs
                    // before any is shown.
                    transaction.add(R.id.frame_content, page1);
                } else {
                    // 如果HomeFragment不为空，则直接将它显示出来
                    transaction.show(page1);
                }
                break;
            case 1:

                // 当点击了发现tab时，改变控件的图片和文字颜色
                fl_2.setSelected(true);
                iv_2.setSelected(true);

                if (page2 == null) {
                    // 如果FindingFragment为空，则创建一个并添加到界面上
                    page2 = new FindingFragment();
                    transaction.add(R.id.frame_content, page2);
                } else {
                    // 如果FindingFragment不为空，则直接将它显示出来
                    transaction.show(page2);
                }
                break;
            case 2:

                // 当点击了圈子tab时，改变控件的图片和文字颜色
                fl_3.setSelected(true);
                iv_3.setSelected(true);
                if (page3 == null) {
                    // 如果CirclesFragment为空，则创建一个并添加到界面上
                    page3 = new CirclesFragment();
                    transaction.add(R.id.frame_content, page3);
                } else {
                    // 如果CirclesFragment不为空，则直接将它显示出来
                    transaction.show(page3);
                }
                break;

            case 3:
                fl_4.setSelected(true);
                iv_4.setSelected(true);
                if (page4 == null) {
                    // 如果MineFragment为空，则创建一个并添加到界面上
                    page4 = new MineFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("schoolNews", schoolNews);

                    page4.setArguments(bundle);

                    transaction.add(R.id.frame_content, page4);
                } else {
                    // 如果MineFragment不为空，则直接将它显示出来
                    transaction.show(page4);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Clears both the container and the icon of each tab. After setTabSelection marks its own
        // pair, only the chosen tab looks selected, or none for an index outside 0 to 3.
        fl_1.setSelected(false);
        iv_1.setSelected(false);
        fl_2.setSelected(false);
        iv_2.setSelected(false);
        fl_3.setSelected(false);
        iv_3.setSelected(false);
        fl_4.setSelected(false);
        iv_4.setSelected(false);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip fragments that have not been created yet.
        if (page1 != null) {
            transaction.hide(page1);
        }
        if (page2 != null) {
            transaction.hide(page2);
        }
        if (page3 != null) {
            transaction.hide(page3);
        }
        if (page4 != null) {
            transaction.hide(page4);
        }
    }

    /**
     * Handles the integer type codes. 0 jumps to tab 2 and 3 jumps to tab 3. 2 closes the input
     * row, shows the selection bar and toggle again, and hides the keyboard through the decor
     * view's window token. Any other type, 1 included, is only logged.
     */
    @Override
    public void ClcikListener(int type, String id) {
        Log.d("click", "====================>" + type);

        if (type == 0) {
            // 跳转到圈子 fragment
            setTabSelection(2);

        } else if (type == 2) {

            // 显示选择栏
            frameLayout1.setVisibility(View.VISIBLE);
            iv_toggle.setVisibility(View.VISIBLE);
            // 隐藏输入
            rl_rl2.setVisibility(View.GONE);

            // 隐藏键盘
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            mIsForKeyboard = false;

        } else if (type == 3) {
            setTabSelection(3);

        }
    }

    /**
     * Opens the input row to comment on a post. It hides the bar and toggle, shows the input row
     * and overlay, focuses the field and asks for the keyboard. itemView is kept for the layout
     * listener added in onResume, which scrolls the home list by an amount derived from this item.
     */
    @Override
    public void ClcikListener(String id, View itemView) {

        mItemView = itemView;

        // 隐藏选择栏
        frameLayout1.setVisibility(View.GONE);
        //隐藏写入栏按钮
        iv_toggle.setVisibility(View.GONE);
        // 显示输入
        rl_rl2.setVisibility(View.VISIBLE);
        // 显示透明FL
        fl_tran.setVisibility(View.VISIBLE);
        // 输入框获得焦点
        minput_sms.requestFocus();
        // showSoftInput below is given getCurrentFocus(), so the keyboard opens for whichever view
        // holds focus after these calls.
        minput_sms.setFocusable(true);
        minput_sms.setFocusableInTouchMode(true);

        // Sets the post id and clears any reply target left from an earlier reply tap, so the
        // send button sends a comment.
        scid = id;
        reid = "";
        userId = "";
        nickName = "";

        // 显示键盘
        manager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        // 表明键盘显示
        mIsForKeyboard = true;

    }

    /**
     * Keyboard detection compares the input row's bottom edge before and after each layout. On a
     * 1920 px screen keyHeight is 640. A bottom moving from 1800 to 1000 (800 px up) marks the
     * keyboard open, a move back down by more than 640 px marks it closed, and smaller moves keep
     * the last state. Layouts where either bottom is 0, as on a first layout, are ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int keyHeight = screenHeight / 3;

        if (mLayoutListener != null) {
            rl_rl2.removeOnLayoutChangeListener(mLayoutListener);
        }
        rl_rl2.addOnLayoutChangeListener(mLayoutListener = new View.OnLayoutChangeListener() {
            boolean open;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 布局高度变化超过屏幕三分之一视为软键盘弹起或关闭
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    open = true;
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    open = false;
                }

                // 当弹出键盘的时候，让 listview 滚动到指定的位置
                if (open && mItemView != null) {
                    // move is the item's bottom, minus the row's new top, plus the row's height,
                    // and it is passed to page1.scrollBy. For example, item bottom 900, row top
                    // 1000 and row height 120 give 20. This runs on each layout change while the
                    // open flag is set and an item is remembered.
                    int move = mItemView.getBottom() - top + rl_rl2.getHeight();
                    page1.scrollBy(move);
                }

            }
        });
    }

    /**
     * When type is 1, opens the input row for a reply. It stores the post id, the reply id rid and
     * the recipient user, so the next send goes through sendChatInfo. Other types are ignored.
     * Unlike the comment path, mItemView is left unchanged.
     */
    @Override
    public void ClcikListener(int type, String id, String rid, String userid, String username) {

        if (type == 1) {
            // 隐藏选择栏
            frameLayout1.setVisibility(View.GONE);
            //隐藏写入栏按钮
            iv_toggle.setVisibility(View.GONE);
            // 显示输入
            rl_rl2.setVisibility(View.VISIBLE);
            // 显示透明FL
            fl_tran.setVisibility(View.VISIBLE);
            // 输入框获得焦点
            minput_sms.requestFocus();
            minput_sms.setFocusable(true);
            minput_sms.setFocusableInTouchMode(true);

            scid = id;
            reid = rid;
            userId = userid;
            nickName = username;

            // 显示键盘
            manager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            // 表明键盘显示
            mIsForKeyboard = true;

        }
    }

    /*
     * 监听键盘事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // b stays false on both early returns. When the keyboard is recorded as open, back hides
        // it, clears the draft and restores the bar, then returns false without calling super.
        // Otherwise, a first back key-down on tab 1 or 2 also returns false without calling super.
        // On tab 0 or 3 it opens the exit dialog and is consumed. Key-ups, repeats and other keys
        // go to super.
        boolean b = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 判断键盘是否已经显示
            if (mIsForKeyboard && manager.isActive() && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
                // 隐藏键盘
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // 设置键盘没有显示
                mIsForKeyboard = false;

                // 隐藏输入栏
                rl_rl2.setVisibility(View.GONE);

                minput_sms.setText("");

                // 显示选择栏
                frameLayout1.setVisibility(View.VISIBLE);
                //显示写入栏按钮
                iv_toggle.setVisibility(View.VISIBLE);

                return b;

            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {

                // 执行关闭功能
                if (currentIndex==1||currentIndex==2){
                    return b;
                }

                exitApp();
                return true;


            }
        }

        b = super.dispatchKeyEvent(event);

        return b;
    }

    /**
     * Shows the exit popup, centred horizontally, over the decor view. Confirm asks
     * BaseApplication to end its activities; cancel only dismisses the popup.
     */
    @SuppressWarnings("deprecation")
    public void exitApp() {

        final AlertDialog_Exit dialog_Exit = new AlertDialog_Exit(
                this, getResources().getString(R.string.is_exit_app),
                getResources().getString(R.string.dowalk), getResources()
                .getString(R.string.sureexit));

        dialog_Exit.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER_HORIZONTAL, 0, 0);

        dialog_Exit
                .setClicklistener(new AlertDialog_Exit.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        BaseApplication.getInstance().killactivities();
                    }

                    @Override
                    public void doCancel() {
                        dialog_Exit.dismiss();
                    }

                });
    }

    /**
     * Callback that takes a touch event and an item view. Instances are kept in myTouchListeners
     * through the register and unregister methods.
     */
    public interface MyTouchListener {

        public void onTouchEvent(MotionEvent event, View ItemView);
    }

    // 保存MyTouchListener接口的列表
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    /**
     * 提供给Fragment通过getActivity()方法来注册
     */

    public void registerMyTouchListener(MyTouchListener listener) {
        // ArrayList.add keeps duplicates, so a listener registered twice needs two unregister
        // calls. remove drops only the first equal entry.
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // 发表评论
    private void sendInfo() {

        // 判断键盘是否显示，显示则隐藏
        if (manager.isActive() && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {

            // 显示选择栏
            frameLayout1.setVisibility(View.VISIBLE);
            // 显示写入栏
            iv_toggle.setVisibility(View.VISIBLE);
            // 隐藏输入
            rl_rl2.setVisibility(View.GONE);

            // The row is closed and the keyboard hidden only when the input method is active and a
            // view has focus. The request below is sent in either case.
            manager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);

            mIsForKeyboard = false;

        }

        // 这里发表评论
        String urlString = UrlBase.CloudUrl + "/inter/chat/doReply.action?" + "token="
                + mUserInfo.getString("token", "") + "&id=" + scid + "&content="
                + Uri.encode(minput_sms.getText().toString());

        // 发起请求
        mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

            // The request above sends the token and scid as stored and passes only the typed text
            // through Uri.encode. This stops characters such as & or spaces in the comment from
            // splitting the query; for example, "a&b" goes out as a%26b.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {

                Log.d("123", "===================>" + content);

                // The draft is cleared only on success, so after a failed send the text stays in
                // the field.
                minput_sms.setText("");

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onFinish() {


                // 发送广播 刷新评论
                Intent intent = new Intent();
                // Sent from onFinish rather than onSuccess. It carries the post id under "id" with
                // the action com.hx.zsdx.upxiaoshuo.
                intent.putExtra("id", scid);
                intent.setAction("com.hx.zsdx.upxiaoshuo");
                sendBroadcast(intent);

            }
        });


    }

    // 发送消息到对方回复到我的
    private void sendChatInfo() {


        // 判断键盘是否显示，显示则隐藏
        if (manager.isActive() && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {

            // 显示选择栏
            frameLayout1.setVisibility(View.VISIBLE);
            //显示写入栏
            iv_toggle.setVisibility(View.VISIBLE);
            // 隐藏输入
            rl_rl2.setVisibility(View.GONE);

            // The same closing step as in sendInfo, done before the reply request is built.
            manager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);

            mIsForKeyboard = false;

        }


        // 发表回复
        String urlString = UrlBase.CloudUrl + "/inter/chat/doReply.action?" + "token="
                + mUserInfo.getString("token", "") + "&id=" + scid + "&reId=" + reid + "&userId=" + userId
                + "&nickName=" + Uri.encode(nickName) + "&content=" + Uri.encode(minput_sms.getText().toString());

        // 发起请求
        mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

            // The reply request uses the same endpoint and adds reId, userId and nickName.
            // nickName and the text go through Uri.encode; the ids are sent as stored.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {

                Log.d("123", "===================>" + content);

                // Cleared only on success, as in sendInfo.
                minput_sms.setText("");

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onFinish() {


                // 发送广播 刷新评论
                Intent intent = new Intent();
                intent.putExtra("id", scid);
                intent.setAction("com.hx.zsdx.upxiaoshuo");
                sendBroadcast(intent);

                // 发送结束后 清空回复id
                reid = "";
                // The reply target is cleared in onFinish, after the request ends, so a send
                // tapped before then still posts a reply. Once cleared, the next send without a
                // new reply tap posts a plain comment on scid.
                userId = "";
                nickName = "";


            }
        });


    }

    /*
     * 校园广播发布成功
     */
    public void schoolNewsSendSuccess() {
        // Forwards to the home fragment. page1 is assigned by setTabSelection(0) at the end of
        // onCreate, so it is set once onCreate has run.
        page1.schoolNewsSendSuccess();
    }



    public void showSelectionBar() {
        // Runs only when both views are GONE. They stay GONE while the animations play and are
        // made VISIBLE by the animation listeners when the animations end.
        if ((frameLayout1.getVisibility() == View.GONE) && (iv_toggle.getVisibility() == View.GONE)) {
            Log.e("DDD", "调用显示选择栏");
            frameLayout1.startAnimation(selectionBarShowAnim);
            iv_toggle.startAnimation(toggleButtonShowAnim);
        }
    }


    public void hideSelectionBar() {
        // Mirror of showSelectionBar: it needs both views VISIBLE, and the hide listeners set them
        // to GONE at the end. Until then the views are still VISIBLE, so another call within the
        // 200 ms restarts the hide animations.
        if ((frameLayout1.getVisibility() == View.VISIBLE) && (iv_toggle.getVisibility() == View.VISIBLE)) {
            Log.e("DDD", "调用隐藏选择栏");
            frameLayout1.startAnimation(animationHideAnim);
            iv_toggle.startAnimation(toggleButtonHideAnim);
        }
    }

    /**
     * Builds the four AnimationSets once. They are reused on each show and hide, and their
     * listeners set each view's final visibility.
     */
    private void initAnimation() {
        initSelectionBarShowAnim();
        initSelectionBarHideAnim();
        initToggleButtonShowAnim();
        initToggleButtonHideAnim();
    }

    private void initSelectionBarShowAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 1.f);
        // Scale pivots are at half the view's own size, so the bar grows from its centre. The
        // translation starts one full own height below and ends at rest, so a 150 px bar slides up
        // 150 px while fading in from 0 to 1.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);

        // Passing true makes the set's interpolator apply to all three child animations, and the
        // set's duration is applied to them as well.
        selectionBarShowAnim = new AnimationSet(true);
        selectionBarShowAnim.addAnimation(alphaAnimation);
        selectionBarShowAnim.addAnimation(scaleAnimation);
        selectionBarShowAnim.addAnimation(translateAnimation);

        selectionBarShowAnim.setInterpolator(new DecelerateInterpolator());
        selectionBarShowAnim.setDuration(200);

        selectionBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                frameLayout1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initToggleButtonShowAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        // The toggle starts at zero size and half opacity, so it grows out of its centre while
        // rising one own height, over the same 200 ms as the bar.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        toggleButtonShowAnim = new AnimationSet(true);
        toggleButtonShowAnim.addAnimation(alphaAnimation);
        toggleButtonShowAnim.addAnimation(scaleAnimation);
        toggleButtonShowAnim.addAnimation(translateAnimation);

        toggleButtonShowAnim.setInterpolator(new DecelerateInterpolator());
        toggleButtonShowAnim.setDuration(200);


        toggleButtonShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_toggle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
    }

    private void initSelectionBarHideAnim() {
        // Reverse of the show set: it fades to 0.5, shrinks to half size about the centre and
        // slides down one own height, accelerating. Its listener then sets the bar to GONE.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

        animationHideAnim = new AnimationSet(true);
        animationHideAnim.addAnimation(alphaAnimation);
        animationHideAnim.addAnimation(scaleAnimation);
        animationHideAnim.addAnimation(translateAnimation);


        animationHideAnim.setInterpolator(new AccelerateInterpolator());
        animationHideAnim.setDuration(200);
        animationHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                frameLayout1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initToggleButtonHideAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        // The toggle shrinks to zero size, so it vanishes into its centre while moving down.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

        toggleButtonHideAnim = new AnimationSet(true);
        toggleButtonHideAnim.addAnimation(alphaAnimation);
        toggleButtonHideAnim.addAnimation(scaleAnimation);
        toggleButtonHideAnim.addAnimation(translateAnimation);

        toggleButtonHideAnim.setInterpolator(new AccelerateInterpolator());
        toggleButtonHideAnim.setDuration(200);
        toggleButtonHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_toggle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the ShareSDK.initSDK call in onCreate.
        ShareSDK.stopSDK(this);
    }

    /**
     * Returns the same page1 that schoolNewsSendSuccess and the keyboard layout listener use.
     */
    public HomeFragment getHomeFragment() {

        return page1;

    }


}
