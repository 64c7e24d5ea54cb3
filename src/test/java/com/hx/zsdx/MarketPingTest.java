/*
 * Drives the market list and the 拼吧 board end to end with Robolectric against a CampusServer that
 * setUp starts and tearDown stops for every test. Each test logs in through AppRunner and opens a
 * board with the extras the forum entry hands on. It then clicks, types and confirms while
 * asserting toasts, list texts and server state. Robolectric does not pass a finished screen's
 * result back to its caller, so result() copies it by hand with the caller's request code. The
 * calls therefore have to follow the order in which the app's screens open and close.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.zsdx.stub.CampusServer;
import com.hx.zsdx.view.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The market (跳蚤市场) and the 拼吧 board, opened from the forum entry as NewLoginActivity.redirectMain opens them. */
@RunWith(RobolectricTestRunner.class)
public class MarketPingTest {

    /**
     * Created anew in setUp, so accounts, board names and attachments from one test never reach
     * the next.
     */
    private CampusServer server;
    /**
     * JUnit builds a new test object per test method, so each test gets its own AppRunner and its
     * own app.current.
     */
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        // The account that open() logs in with; the phone and password here must match the ones
        // passed to app.login.
        server.account.addUser("13800000021", "abc12345", "sldx", "1", "小红");
        // Gives the uReturnId f21, which open() hands to every board, the nickname 小红 on the
        // server.
        server.boards.names.put("f21", "小红");
    }

    @After
    public void tearDown() {
        // @After runs even when the test failed, so the server is stopped in every case.
        server.stop();
    }

    /** Logs in, then opens the board with the extras the forum login hands on. */
    private Activity open(Class<?> board, String forum) throws Exception {
        app.login("13800000021", "abc12345", 0);
        // The school code that login stored, passed on as schoolId just as the forum entry would
        // pass it; if login stored none it is the empty default.
        String school = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("user_schoolCode", "");
        // Starts the board from the screen that is current after login, so it stacks above it as
        // it would in the app.
        app.current.startActivity(new Intent(app.current, board).putExtra("categoryID", forum).putExtra("APPNAME", "论坛")
                .putExtra("uReturnId", "f21").putExtra("schoolId", school));
        app.settle();
        // After settling, app.current is the newly started board, which the caller then keeps as
        // its list screen.
        return app.current;
    }

    private static String toast() {
        // Only the latest toast counts, so each check must come right after the action that should
        // raise it, or an older toast could still match.
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Settling after every click lets the request or screen change it started finish before
        // the next assertion reads the screen.
        app.settle();
    }

    /** Hands the result of the screen that just finished to the screen that asked for it, as Android does. */
    private void result(Activity caller, int request, Activity done) throws Exception {
        // Copies the finished screen's result code and data into the caller under the request code
        // that caller uses: 5050 for a new post, 504 for a detail, 503 for a search, 600 for a
        // reply and 9527 for an edit, as in these tests.
        shadowOf(caller).callOnActivityResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        app.settle();
    }

    /** The list of a tab of the market or ping list. */
    private static RefreshListView list(Activity screen, int tab) {
        // Reads the private LViews array; the tests use index 0 for the first tab, 1 for the
        // tab_hot tab and 2 for the tab_all (own posts) tab.
        return ((RefreshListView[]) ReflectionHelpers.getField(screen, "LViews"))[tab];
    }

    /** The intent the screen just started (one that no activity of the app answers, such as dial or share). */
    private static Intent started(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so each call sees
        // only what this click started; no settle is needed because no screen of the app answers.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private File picture(String name) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 JPEG at quality 90 is written, so the file the picker result points to
            // holds an image that can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** D12–D15: post with a picture, find it in the lists and by search, detail, set sold, comment, delete, menu. */
    @Test
    public void market() throws Exception {
        Activity market = open(MarketListActivity.class, "tzsc");
        // The right button on the list opens the post form, which becomes app.current.
        click(market, R.id.rightbtn);
        Activity post = app.current;
        click(post, R.id.rightbtn);
        // An empty form is rejected with infoerror before any other check runs.
        assertEquals(post.getString(R.string.infoerror), toast());
        app.type(R.id.et_productname, "自行车");
        app.type(R.id.et_productdescrip, "九成新山地车");
        app.type(R.id.et_productprice, "二百");
        app.type(R.id.et_productphon, "2380000000");
        // The ten-digit phone starting with 2 is rejected with numerror, and this comes before the
        // non-numeric price 二百 is looked at.
        click(post, R.id.rightbtn);
        assertEquals(post.getString(R.string.numerror), toast());
        app.type(R.id.et_productphon, "13800000021");
        click(post, R.id.rightbtn);
        // With the phone valid, the price 二百 is the field that fails, and it fails with this
        // literal message.
        assertEquals("请将信息填准确", toast());
        app.type(R.id.et_productprice, "200");
        click(post, R.id.tv_newold);
        // The condition selector is a popup window whose content is a LinearLayout; its first
        // child holds the choices as a ListView.
        ListView levels = (ListView) ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        app.pick(levels, 1);
        // Choosing row 1 puts entry 1 of arr_newold into tv_newold.
        assertEquals(post.getResources().getStringArray(R.array.arr_newold)[1], text(post, R.id.tv_newold));
        click(post, R.id.btn_camera);
        app.popup(R.id.bom_alertdialog_phoneselect);
        // The picture chooser's result is delivered by hand with request code 100 and a file URI,
        // standing for what the picker would return.
        shadowOf(post).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("bike.jpg"))));
        app.settle();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etfilename)).setText("车");
        app.confirm();
        click(post, R.id.btn_camera);
        app.popup(R.id.bom_alertdialog_phoneselect);
        shadowOf(post).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("bell.jpg"))));
        app.settle();
        app.confirm();
        click(post, R.id.rightbtn);
        // Both pictures were uploaded under attachment key "1" on the server.
        assertEquals(2, server.attachments.get("1").size());
        result(market, 5050, post);
        RefreshListView latest = list(market, 0);
        // AppRunner.texts gives each view's text in brackets, so "[自行车]" matches only a whole
        // title.
        assertTrue(AppRunner.texts(latest).contains("[自行车]"));

        // Row 1 because row 0 of a RefreshListView is its header.
        app.pick(latest, 1);
        Activity detail = app.current;
        // The price typed as 200 comes back and is shown as a decimal, 200.0.
        assertEquals("200.0", text(detail, R.id.tv_price));
        assertTrue(text(detail, R.id.tv_newlevel).contains("九成新"));
        ViewPager photos = (ViewPager) detail.findViewById(R.id.vp);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getAdapter().getCount());
        // The arrow buttons move the photo pager one page each way: 0 to 1, then back to 0.
        click(detail, R.id.btn_right_arrow);
        assertEquals(1, photos.getCurrentItem());
        click(detail, R.id.btn_left_arrow);
        assertEquals(0, photos.getCurrentItem());
        assertEquals(Intent.ACTION_DIAL, started(detail, R.id.btn_phone).getAction());
        assertEquals(Intent.ACTION_SENDTO, started(detail, R.id.btn_sms).getAction());
        assertEquals(Intent.ACTION_CHOOSER, started(detail, R.id.btn_share).getAction());
        // The share chooser is outside the app, so nothing started it runs; settling only drains
        // what the click posted.
        app.settle();
        click(detail, R.id.rightbtn); // 已售出
        app.confirm();
        // After confirming 已售出, the right button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rightbtn).getVisibility());

        click(detail, R.id.btn_comm);
        Activity comments = app.current;
        click(comments, R.id.rightbtn);
        Activity reply = app.current;
        click(reply, R.id.rightbtn);
        // An empty reply is rejected with reply_content_blank before anything is sent.
        assertEquals(reply.getString(R.string.reply_content_blank), toast());
        app.type(R.id.et_reply, "还在吗");
        click(reply, R.id.rightbtn);
        // The reply screen's result goes to the comment list under 600, which reloads it with the
        // new comment.
        result(comments, 600, reply);
        assertTrue(AppRunner.texts(comments.findViewById(R.id.lv_comm)).contains("[还在吗]"));
        comments.onBackPressed();
        app.settle();
        // Backing out of the detail finishes it with a result for request 504; once that is
        // delivered, the list row shows one view.
        click(detail, R.id.btn_back);
        result(market, 504, detail);
        assertTrue(AppRunner.texts(latest).contains("[浏览 1]"));

        click(market, R.id.tv_search);
        app.type(R.id.et_search, "电脑");
        Activity search = app.current;
        click(search, R.id.rightbtn);
        result(market, 503, search);
        // 电脑 matches nothing, so only the header and footer rows remain.
        assertEquals(2, latest.getCount()); // header and footer only
        click(market, R.id.tv_search);
        app.type(R.id.et_search, "自行");
        search = app.current;
        click(search, R.id.rightbtn);
        // Searching 自行 brings back the post; the delete below then works on a list the search has
        // just reloaded.
        result(market, 503, search);

        click(market, R.id.tab_all);
        RefreshListView mine = list(market, 2);
        // populateItems lays out the rows, so getChildAt(1), the first post after the header,
        // exists.
        shadowOf(mine).populateItems();
        mine.getChildAt(1).findViewById(R.id.delete).performClick();
        app.confirm();
        assertEquals("删除帖子成功", toast());
        // After the delete, only the header and footer are left.
        assertEquals(2, mine.getCount());

        String school = market.getIntent().getStringExtra("schoolId");
        // Stores uReturnId in the preferences file named after the school code, so the logout menu
        // has a value to clear.
        market.getSharedPreferences(school, 0).edit().putString("uReturnId", "f21").commit();
        shadowOf(market).clickMenuItem(500); // 注销
        // Menu item 500 (注销) leaves uReturnId as an empty string, not removed, and opens
        // LoginActivity.
        assertEquals("", market.getSharedPreferences(school, 0).getString("uReturnId", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sets the date dialog that btn_date opens and confirms it. */
    private void date(Activity a, Calendar day) throws Exception {
        click(a, R.id.btn_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, like DatePicker, so the month passes straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Only the positive button hands the chosen date to the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** D16–D21: post a ping (checks, deadline), status toggle, join (checks, refusal), comments, edit, past deadline, search, delete. */
    @Test
    public void ping() throws Exception {
        Activity board = open(PingListActivity.class, "pb");
        assertEquals("拼吧", text(board, R.id.title));
        click(board, R.id.rightbtn);
        Activity post = app.current;
        // On the ping form the submit button is title_seting_btn, not rightbtn.
        click(post, R.id.title_seting_btn);
        assertEquals(post.getString(R.string.infoerror), toast());
        app.type(R.id.et_productname, "周末打羽毛球");
        app.type(R.id.et_productdescrip, "体育馆两小时");
        // Seven digits are too short for a phone, so the next submit fails with numerror.
        app.type(R.id.et_productphon, "1380000");
        app.type(R.id.et_limit, "4");
        click(post, R.id.title_seting_btn);
        assertEquals(post.getString(R.string.numerror), toast());
        app.type(R.id.et_productphon, "13800000021");
        click(post, R.id.title_seting_btn); // the deadline starts at today 00:00
        assertEquals(post.getString(R.string.deadtime_error), toast());
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow is after the default deadline of today 00:00, so the form accepts it.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date(post, tomorrow);
        click(post, R.id.title_seting_btn);
        result(board, 5050, post);
        RefreshListView valid = list(board, 0);
        assertTrue(AppRunner.texts(valid).contains("[周末打羽毛球]"));

        click(board, R.id.tab_all);
        RefreshListView mine = list(board, 2);
        app.pick(mine, 1);
        Activity detail = app.current;
        // A new ping starts out valid, so the toggle offers 置为无效; each click swaps the label and
        // raises 状态改变成功.
        assertEquals("置为无效", text(detail, R.id.tgbtn));
        click(detail, R.id.tgbtn);
        assertEquals("状态改变成功", toast());
        assertEquals("置为有效", text(detail, R.id.tgbtn));
        click(detail, R.id.tgbtn);
        assertEquals("置为无效", text(detail, R.id.tgbtn));

        click(detail, R.id.title_seting_btn); // 我要拼
        Activity join = app.current;
        click(join, R.id.title_seting_btn);
        // The join form checks the content first, then whether the phone is present, then whether
        // it is well formed.
        assertEquals(join.getString(R.string.reply_content_blank), toast());
        app.type(R.id.et_reply, "算我一个");
        click(join, R.id.title_seting_btn);
        assertEquals(join.getString(R.string.phone_blank), toast());
        app.type(R.id.et_phone, "123");
        click(join, R.id.title_seting_btn);
        assertEquals(join.getString(R.string.numerror), toast());
        app.type(R.id.et_phone, "13800000022");
        click(join, R.id.title_seting_btn);
        result(detail, 600, join);
        ListView people = (ListView) detail.findViewById(R.id.lv_comm);
        // The join list is laid out before its texts are read.
        shadowOf(people).populateItems();
        assertTrue(AppRunner.texts(people).contains("[算我一个]"));
        assertTrue(AppRunner.texts(people).contains("1人拼")); // the count went up
        // Joining again with the same phone 13800000022 is refused with 您已经拼过了.
        click(detail, R.id.title_seting_btn);
        app.type(R.id.et_reply, "再来一次");
        app.type(R.id.et_phone, "13800000022");
        click(app.current, R.id.title_seting_btn);
        assertEquals("您已经拼过了", toast());
        // The refused join screen stays open, so it is closed by hand to get back to the detail.
        app.current.onBackPressed();
        app.settle();

        click(detail, R.id.btn_comm);
        Activity comments = app.current;
        click(comments, R.id.title_seting_btn);
        Activity reply = app.current;
        click(reply, R.id.title_seting_btn);
        assertEquals(reply.getString(R.string.reply_content_blank), toast());
        app.type(R.id.et_reply, "几点开始");
        click(reply, R.id.title_seting_btn);
        result(comments, 600, reply);
        assertTrue(AppRunner.texts(comments.findViewById(R.id.lv_comm)).contains("[几点开始]"));
        click(comments, R.id.title_back_btn);
        click(detail, R.id.title_back_btn);

        shadowOf(mine).populateItems();
        // The edit button of the first own post, the row after the header.
        mine.getChildAt(1).findViewById(R.id.edit).performClick();
        app.settle();
        Activity edit = app.current;
        app.type(R.id.et_productname, "周六打羽毛球");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday passes here because the edit form does not check the deadline, so the ping
        // ends up already expired.
        date(edit, yesterday); // editing has no deadline check
        click(edit, R.id.title_seting_btn);
        assertEquals("发布成功", toast());
        // The edit screen reports back to the board under 9527, which reloads the own-posts list
        // with the new title.
        result(board, 9527, edit);
        assertTrue(AppRunner.texts(mine).contains("[周六打羽毛球]"));
        app.pick(mine, 1);
        // Past its deadline, the detail hides the status toggle.
        assertEquals(View.GONE, app.current.findViewById(R.id.tgbtn).getVisibility()); // the deadline has passed
        click(app.current, R.id.title_seting_btn);
        // The join button does nothing once the deadline has passed, so the detail stays current.
        assertEquals(PingDetailActivity.class, app.current.getClass()); // no joining
        click(app.current, R.id.title_back_btn);

        click(board, R.id.tab_hot); // 失效
        // The expired ping is listed on the tab_hot (失效) tab, list index 1.
        assertTrue(AppRunner.texts(list(board, 1)).contains("[周六打羽毛球]"));
        click(board, R.id.tab_all);
        shadowOf(mine).populateItems();
        mine.getChildAt(1).findViewById(R.id.delete).performClick();
        app.confirm();
        assertEquals("删除帖子成功", toast());
        click(board, R.id.tv_search);
        app.type(R.id.et_search, "篮球");
        Activity search = app.current;
        click(search, R.id.rightbtn);
        result(board, 503, search);
        // 篮球 matches nothing, and the delete above removed the only ping in any case.
        assertEquals(2, list(board, 2).getCount()); // header and footer only: the filter leaves nothing
    }
}
