/*
 * Robolectric tests of the message centre, the follow and fan lists, and the notice and reply
 * screens, each run against a CampusServer started per test. messageCentreListsDetailsAndDeletes
 * feeds messages in as the push channel's broadcast and checks the centre's counts, the lists,
 * swipe and edit-mode deletes, paging and where rows lead. fansAndFollows and screensNothingOpens
 * seed users, follows, platform messages and notices on the server first, then walk the screens.
 * Screens that nothing in the app opens are started directly by intent. The stored push messages
 * are read through the same ORMLite helper the app uses, and setUp empties that table before every
 * test.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinerex.PullToRefreshMenuView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.stub.CampusServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message centre and its lists (messages the push channel stored), fans and follows, and the notice list. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private CampusServer server;
    private final AppRunner app = new AppRunner();
    /**
     * The Robolectric application every test sends broadcasts and starts screens from, and whose
     * popup windows the tests read.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; the stored messages live in the app's database and are cleared
        // separately below.
        server = CampusServer.start();
        // the database helper outlives a test: start each with no stored messages
        com.j256.ormlite.table.TableUtils.clearTable(com.j256.ormlite.android.apptools.OpenHelperManager.getHelper(ctx,
                com.hx.zsdx.sql.DatabaseHelper.class).getConnectionSource(), com.hx.zsdx.sql.PushMessageData.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A message as the push channel hands it on (PushNotificationClientHandler.startReceiver). */
    private void pushed(String newsId, String mesClass, String newsType, String userId, String title, String msgContent) throws Exception {
        // Builds the JSON the push handler receives: title and builder_id at the top, and the
        // message class, newsType, receiver and content inside extras.
        String message = new JSONObject().put("builder_id", "1").put("title", title).put("extras", new JSONObject().put("newsid", newsId)
                .put("mesClass", mesClass).put("sendTime", "2026:12:16 10:00:00").put("newsType", newsType).put("receiverId", userId)
                .put("receiverTag", "").put("msgContent", msgContent)).toString();
        // setPackage keeps the broadcast inside the app, so only its own receiver stores the
        // message.
        ctx.sendBroadcast(new Intent("zendetro.notification.message").putExtra("message", message).setPackage(ctx.getPackageName()));
    }

    /** A tap that only changes this screen (no request, no other screen): runs what it posted on the main thread. */
    private void tap(int id) {
        app.current.findViewById(id).performClick();
        // Only the main looper is run, not app.settle, because nothing here waits on the server.
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    private ListView list() {
        // The message lists sit inside a PullToRefreshMenuView; the rows live in its inner
        // ListView.
        return ((PullToRefreshMenuView) app.current.findViewById(R.id.msg_listview)).getRefreshableView();
    }

    @Test
    public void messageCentreListsDetailsAndDeletes() throws Exception {
        // addUser returns the new user's id, which becomes receiverId so the messages are
        // addressed to the logged-in user.
        String me = server.account.addUser("13800000021", "abc12345", "sldx", "1", "小红");
        app.login("13800000021", "abc12345", 0);
        pushed("n1", "xx_xt", "1", me, "期末考试安排", "1月10日开始考试");
        pushed("n2", "xx_xt", "1", me, "放假通知", "1月20日放假");
        // The content of a social message is itself a JSON string giving who did what; optObjId
        // and optObjType name the object it refers to.
        pushed("n3", "new_fans", "2", me, "", new JSONObject().put("desc", "关注了你").put("userNickName", "小李").put("userId", "20001")
                .put("optObjId", "").put("brief", "").put("optDesc", "").put("optObjType", "").toString());
        pushed("n4", "friend_status", "2", me, "", new JSONObject().put("desc", "发表了新鲜事").put("userNickName", "小李").put("userId", "20001")
                .put("optObjId", "777").put("brief", "今天真冷").put("optDesc", "新鲜事").put("optObjType", "1").toString());
        pushed("n5", "my_concern", "2", me, "", new JSONObject().put("desc", "评论了你").put("userNickName", "小李").put("userId", "20001")
                .put("optObjId", "888").put("brief", "写得好").put("optDesc", "帖子").put("optObjType", "2").toString());
        // Eleven activity messages, one more than a page of ten, so the paging below has a second
        // page to load.
        for (int i = 1; i <= 11; i++) {
            pushed("h" + i, "xx_hd", "1", me, "活动" + i, "活动内容" + i);
        }
        // Settling lets the receiver store every broadcast message before the centre counts them.
        app.settle();

        app.click(R.id.img_msg_center);
        assertEquals(myClentMessageActivity.class, app.current.getClass());
        // The centre counts by class: two xx_xt, one new_fans, and the eleven xx_hd messages.
        assertEquals("2", text(R.id.tv_system_message_num));
        assertEquals("1", text(R.id.tv_new_friend_message_num));
        assertEquals("11", text(R.id.tv_active_push_message_num));

        app.click(R.id.rl_xx_message);
        assertEquals("系统消息", text(R.id.title));
        shadowOf(list()).populateItems();
        assertEquals(2, list().getAdapter().getCount());
        // Picking the first system message opens its detail, which shows the content.
        app.pick(list(), 0);
        assertEquals(clentMessageXTDetail.class, app.current.getClass());
        assertTrue(app.describe(), app.describe().contains("1月"));
        app.click(R.id.btn_back);
        // swipe menu "删除" on the second row
        android.view.ViewGroup row = (android.view.ViewGroup) list().getChildAt(1);
        // Each row holds its content at child 0 and its swipe menu at child 1; the menu's first
        // item is 删除.
        android.view.ViewGroup menu = (android.view.ViewGroup) row.getChildAt(1);
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        idle();
        assertEquals(1, list().getAdapter().getCount());
        // The delete removes the message from the database too, not only from the adapter: one
        // xx_xt message remains.
        assertEquals(1, dao().getAllList().stream().filter(m -> "xx_xt".equals(m.getMesClass())).count());
        // edit mode: back leaves it first; then select all, and delete after the confirmation
        tap(R.id.righttext);
        assertEquals("全选", text(R.id.righttext));
        tap(R.id.btn_back);
        assertEquals("编辑", text(R.id.righttext));
        tap(R.id.righttext);
        tap(R.id.righttext);
        assertEquals("删除", text(R.id.righttext));
        tap(R.id.righttext);
        PopupWindow confirm = shadowOf(ctx).getLatestPopupWindow();
        // cancel_dialog_exit is the button that goes ahead with the delete.
        confirm.getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        idle();
        assertEquals(0, list().getAdapter().getCount());
        // With the list empty, the edit button is hidden.
        assertEquals(View.GONE, app.current.findViewById(R.id.righttext).getVisibility());
        app.click(R.id.btn_back);
        // With no system messages left, the centre hides their count.
        assertEquals(View.INVISIBLE, app.current.findViewById(R.id.tv_system_message_num).getVisibility());

        app.click(R.id.rl_xfs_message);
        app.pick(list(), 0);
        assertEquals(PersonInfoActivity.class, app.current.getClass());
        // A fan row opens that user's profile with the userId from the message content.
        assertEquals("20001", app.current.getIntent().getStringExtra("personalId"));
        app.current.finish();
        app.settle();
        app.click(R.id.btn_back);

        // ten a page: the next page comes with a pull up (enabled once the edit dialog was answered)
        app.click(R.id.rl_hd_message);
        assertEquals(10, list().getAdapter().getCount());
        // Enter edit mode, select all and press 删除, then cancel: the rows stay, and answering the
        // dialog turns on the pull-up.
        tap(R.id.righttext);
        tap(R.id.righttext);
        tap(R.id.righttext);
        shadowOf(ctx).getLatestPopupWindow().getContentView().findViewById(R.id.cancel_dialog_cancel).performClick();
        // Scrolls to the last of the ten rows, so the list is at its bottom and a pull-up can
        // start.
        list().setSelection(9);
        idle();
        View pull = app.current.findViewById(R.id.msg_listview);
        long t = android.os.SystemClock.uptimeMillis();
        for (int y : new int[] {600, 560, 300}) {
            // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE: a drag from y 600 up to 300 over the
            // last row, ended by ACTION_UP at 300.
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, y == 600 ? 0 : 2, 200, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 200, 300, 0));
        app.settle();
        // The pull-up loaded the second page, which holds the eleventh message.
        assertEquals(11, list().getAdapter().getCount());
        app.click(R.id.btn_back);

        // a friend's chat that was deleted meanwhile
        app.click(R.id.rl_hydt_message);
        app.pick(list(), 0);
        // Opening the chat 777 from the friend_status message is answered with 新鲜事已删除, and the app
        // returns to the centre.
        assertEquals("新鲜事已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(myClentMessageActivity.class, app.current.getClass());

        // a post someone wrote opens its page
        app.click(R.id.rl_about_message);
        assertEquals("与我相关", text(R.id.title));
        app.pick(list(), 0);
        assertEquals(HWebActivity.class, app.current.getClass());
        // The post link carries the session token and readId, the optObjId 888 of the my_concern
        // message.
        assertTrue(app.current.getIntent().getStringExtra("URL").contains("tieZiDetail.html?token="));
        assertTrue(app.current.getIntent().getStringExtra("URL").contains("readId=888"));
        assertTrue(app.localPageExists());
        app.current.finish();
        app.settle();

        // the other detail screen (nothing in the app opens it): Android would start it with the stored message, as the list does its sibling
        ctx.startActivity(new Intent(ctx, clentMessageDTDetail.class).putExtra("messageInfo", dao().getPushData("n5"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        assertEquals("与我相关", text(R.id.title));
        assertEquals("小李", text(R.id.content_nickname));
        assertEquals("写得好", text(R.id.content_body));
        app.click(R.id.content_type);
        assertEquals(HWebActivity.class, app.current.getClass());
        // From this screen the link also carries the user's id after readId.
        assertTrue(app.current.getIntent().getStringExtra("URL").contains("readId=888&userid=" + me));
        app.current.finish();
        app.settle();
        app.click(R.id.content_nickname);
        assertEquals(PersonInfoActivity.class, app.current.getClass());
        assertEquals("20001", app.current.getIntent().getStringExtra("personalId"));
    }

    private com.hx.zsdx.sql.PushMessageDao dao() throws Exception {
        // The same helper instance as setUp, so it sees what the app's receiver stored.
        return com.j256.ormlite.android.apptools.OpenHelperManager.getHelper(ctx, com.hx.zsdx.sql.DatabaseHelper.class).getPushMessageDao();
    }

    private ListView pullList() {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) app.current.findViewById(R.id.pullviewFS)).getRefreshableView();
    }

    private View row(int i) {
        ListView list = pullList();
        // Rows are laid out again on every call, because the list may have been rebuilt since the
        // last click.
        shadowOf(list).populateItems();
        // Skips the pull-to-refresh header, so row(0) is the first data row.
        return list.getChildAt(list.getHeaderViewsCount() + i);
    }

    @Test
    public void fansAndFollows() throws Exception {
        String me = server.account.addUser("13800000022", "abc12345", "sldx", "1", "小红");
        for (int i = 1; i <= 12; i++) {
            // Twelve new users, with phones from 13900000001 to 13900000012, each follow me.
            server.social.care(server.account.addUser(String.valueOf(13900000000L + i), "abc12345", "sldx", "1", "粉丝" + i), me);
        }
        app.login("13800000022", "abc12345", 0);
        app.click(R.id.layout_mine);
        // true pulls down; the pull-up on the fan list below passes false.
        app.pull((PullToRefreshListView) app.current.findViewById(R.id.mListView_mine), true);   // a pull-down reloads the profile on 我的
        app.click(R.id.roundtx);   // 个人信息: a new 个性签名 is saved, and the profile fetched again
        app.click(R.id.rl_mood);
        app.type(R.id.mood, "好好学习");
        app.click(R.id.rightbtn);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        app.click(R.id.btn_back);
        app.click(R.id.rl_my_guanzhu);
        assertEquals(clentPushMessageGZhuActivity.class, app.current.getClass());
        // Nobody is followed yet, so the follow list shows its no_data view.
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.no_data).getVisibility());
        app.click(R.id.btn_back);

        app.click(R.id.rl_my_fensi);
        assertEquals(clentPushMessageFSActivity.class, app.current.getClass());
        assertEquals("有12个粉丝关注你", text(R.id.fensi_num));
        // Only data rows are counted: ten on the first page, and the pull-up brings the total to
        // twelve.
        assertEquals(10, pullList().getAdapter().getCount() - pullList().getHeaderViewsCount() - pullList().getFooterViewsCount());
        app.pull((PullToRefreshListView) app.current.findViewById(R.id.pullviewFS), false);
        assertEquals(12, pullList().getAdapter().getCount() - pullList().getHeaderViewsCount() - pullList().getFooterViewsCount());
        pullList().setSelection(0);
        app.settle();
        // follow a fan back
        String fan = AppRunner.texts(row(0).findViewById(R.id.clent_text));
        // On a fan row, clent_time is the follow button and clent_title opens the profile.
        row(0).findViewById(R.id.clent_time).performClick();
        app.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        row(0).findViewById(R.id.clent_title).performClick();
        app.settle();
        assertEquals(PersonInfoActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();
        app.click(R.id.btn_back);

        app.click(R.id.rl_my_guanzhu);
        assertEquals(clentPushMessageGZhuActivity.class, app.current.getClass());
        assertTrue(AppRunner.texts(pullList()), AppRunner.texts(pullList()).contains(fan.trim()));
        // On a follow row, the same button unfollows, but only after the confirmation.
        row(0).findViewById(R.id.clent_time).performClick();
        app.settle();
        shadowOf(ctx).getLatestPopupWindow().getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        app.settle();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());

        // the pull-down, the save and the follows refreshed the profile: a reply to a platform message still goes under the user's telephone
        String id = server.push.addMessage("1", "停课通知", "明天停课");
        // The platform must know the user's phone before it accepts a reply under it.
        server.push.identities.add("13800000022");
        ctx.startActivity(new Intent(ctx, clentMessageDetail.class).putExtra("messageInfo", info(id, "停课通知")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        app.type(R.id.input_sms, "收到");
        app.click(R.id.send_sms);
        // The sent reply is shown after a colon, so ":收到" proves the reply went through.
        assertTrue(app.describe(), app.describe().contains(":收到"));
    }

    /** A message of the message platform as a ClentPushMessageInfo (the bean has no setters: its fields are filled by name). */
    private static com.hx.zsdx.bean.ClentPushMessageInfo info(String msgId, String title) throws Exception {
        // Each field named below is set by reflection; the first column must match a declared
        // field name exactly, or getDeclaredField throws NoSuchFieldException.
        com.hx.zsdx.bean.ClentPushMessageInfo info = new com.hx.zsdx.bean.ClentPushMessageInfo();
        String[][] fields = {{"msgId", msgId}, {"title", title}, {"creatUser", "教务处"}, {"time", "2026-12-16"},
                {"msgContent", title + "的内容"}, {"isReply", "0"}, {"update", ""}};
        for (String[] f : fields) {
            java.lang.reflect.Field field = info.getClass().getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(info, f[1]);
        }
        return info;
    }

    @Test
    public void screensNothingOpens() throws Exception {
        // Two platform messages, and addMessage returns the first one's id, which the detail
        // screens below use.
        String id = server.push.addMessage("1", "停课通知", "明天停课");
        server.push.addMessage("2", "成绩已发布", "请查看成绩");
        String me = server.account.addUser("13800000025", "abc12345", "sldx", "1", "小红");
        server.push.identities.add("13800000025");
        server.push.addNotice(me, "3", "好友请求", "小李请求加你为好友");
        server.push.addNotice(me, "3", "好友请求", "小王请求加你为好友");
        app.login("13800000025", "abc12345", 0);
        // nothing in the app opens these screens; Android would start them by name
        ctx.startActivity(new Intent(ctx, clentMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        assertTrue(app.describe(), app.describe().contains("停课通知"));
        // The notification tab moves the pager to page 1, where the second message is shown.
        app.click(R.id.tab_notf);
        assertEquals(1, ((android.support.v4.view.ViewPager) app.current.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(app.describe(), app.describe().contains("成绩已发布"));
        app.current.finish();

        ctx.startActivity(new Intent(ctx, clentMessageDetail.class).putExtra("messageInfo", info(id, "停课通知")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        assertEquals("停课通知", text(R.id.clent_detail_title));
        app.type(R.id.input_sms, "收到");
        app.click(R.id.send_sms);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.up_cont).getVisibility());
        assertTrue(text(R.id.up_cont), text(R.id.up_cont).endsWith(":收到"));
        // After a reply, the reply shows in up_cont and the send box is hidden.
        assertEquals(View.GONE, app.current.findViewById(R.id.fr_send).getVisibility());
        app.current.finish();

        // a message the platform does not have
        ctx.startActivity(new Intent(ctx, clentMessageDetail.class).putExtra("messageInfo", info("999", "旧消息")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        app.type(R.id.input_sms, "收到");
        app.click(R.id.send_sms);
        // Message 999 is not on the platform, so the reply fails with 回复失败.
        assertEquals("回复失败", ShadowToast.getTextOfLatestToast());

        app.current.finish();

        // nothing in the app opens this screen; Android would start it by its name
        ctx.startActivity(new Intent(ctx, MyMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        assertEquals(MyMessageActivity.class, app.current.getClass());
        assertTrue(app.describe(), app.describe().contains("小李请求加你为好友"));
        ListView notices = ((com.handmark.pulltorefresh.library.PullToRefreshListView) app.current.findViewById(R.id.mPullRefreshView)).getRefreshableView();
        shadowOf(notices).populateItems();
        // Agrees to the first notice; the list is laid out again before the second row is reached.
        notices.getChildAt(notices.getHeaderViewsCount()).findViewById(R.id.agree).performClick();
        app.settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        shadowOf(notices).populateItems();
        notices.getChildAt(notices.getHeaderViewsCount() + 1).findViewById(R.id.refuse).performClick();
        app.settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        app.click(R.id.righttext);
        PopupWindow confirm = shadowOf(ctx).getLatestPopupWindow();
        // Clearing all notices after the confirmation leaves no data rows.
        confirm.getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        app.settle();
        assertEquals(0, notices.getAdapter().getCount() - notices.getHeaderViewsCount() - notices.getFooterViewsCount());

        app.current.finish();
        ctx.startActivity(new Intent(ctx, MyMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        // Opened again with no notices left, the screen toasts 无数据.
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());

        // a session the server no longer knows asks to log in again
        app.current.finish();
        // A token the server does not know makes the next request report an expired session.
        ctx.getSharedPreferences("userinfo", 0).edit().putString("token", "expired").commit();
        ctx.startActivity(new Intent(ctx, MyMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        confirm = shadowOf(ctx).getLatestPopupWindow();
        assertTrue(AppRunner.texts(confirm.getContentView()), AppRunner.texts(confirm.getContentView()).contains("登录已过期"));
        confirm.getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        app.settle();
        // the login screen logs in again with the remembered account and gets a new session
        assertEquals(MainActivity.class, app.current.getClass());
        assertTrue(server.account.user(ctx.getSharedPreferences("userinfo", 0).getString("token", "")) != null);

        // the message platform no longer knows this user: log in again
        ctx.startActivity(new Intent(ctx, clentMessageDetail.class).putExtra("messageInfo", info(id, "停课通知")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        // The identity is removed after the screen is open, so the failure appears only when the
        // reply is sent, as 登录过期.
        server.push.identities.remove("13800000025");
        app.type(R.id.input_sms, "收到");
        app.click(R.id.send_sms);
        assertEquals("登录过期", ShadowToast.getTextOfLatestToast());
    }
}
