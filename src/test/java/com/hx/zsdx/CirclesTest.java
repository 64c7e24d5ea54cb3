/*
 * Robolectric tests drive the app's circles page, mine tab and school-chat screens against a local
 * CampusServer that is started fresh before each test and stopped after it. Each test logs in,
 * then clicks views, invokes the WebView's JavaScript interfaces by reflection and feeds camera
 * results back through the shadow activity. It asserts on toasts, loaded URLs, list rows and the
 * server's recorded state. A ContentProvider registered under the "media" authority serves the
 * paths of JPEGs written to external storage, so the album picker has photos to show. The helpers
 * that click end with app.settle, so queued work runs before the next assertion.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.stub.CampusServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

/** Circles, the mine tab and school chats (jobs C1-C7), from the login of a registered student. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

    /**
     * Recreated in setUp for every test, so routes overridden with server.route in one test do not
     * reach the next.
     */
    private CampusServer server;
    /**
     * Drives the app across a test; app.current is the foreground activity after each step.
     */
    private final AppRunner app = new AppRunner();
    /**
     * User id returned by addUser; the expected circle URL and the unread push message are built
     * from it.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        // Both tests log in with this phone number and password, so this account is the one they
        // act as.
        me = server.account.addUser("13800000001", "abc12345", "sldx", "1", "小明");
        // the database helper outlives a test: start each with no stored messages
        com.j256.ormlite.table.TableUtils.clearTable(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class)
                .getConnectionSource(), PushMessageData.class);
    }

    @After
    public void tearDown() {
        // Stopping here lets the next setUp start its own server.
        server.stop();
    }

    /** The device's media store, listing the photos in DCIM/Camera. */
    public static class Photos extends android.content.ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so the test can only hand it
         * data through shared state; photos() clears it first, because it would otherwise keep the
         * previous test's paths.
         */
        static final java.util.List<String> paths = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String sel, String[] args, String order) {
            // The cursor takes the caller's projection as its columns; addRow throws if that
            // projection does not have exactly three columns.
            android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
            for (String path : paths) {
                // Every row has the same id and the bucket "Camera", so the picker sees a single
                // bucket holding all the paths.
                c.addRow(new Object[] {"1", "Camera", path});
            }
            return c;
        }

        /** MediaStore.scanFile, which Android runs for a file:// camera output: the photo's content URI. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // The returned URI ends in the current path count, so with three photos it ends in /3.
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/" + paths.size()));
            return out;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The remaining operations are not used by these flows; they return null or zero.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String sel, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String sel, String[] args) {
            return 0;
        }
    }

    /** Photos taken on the device: n JPEGs in DCIM/Camera, listed by the media store; their paths. */
    private java.util.List<String> photos(int n) throws Exception {
        // The standard camera folder under Robolectric's external storage directory.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs is needed because ImageIO.write fails when the folder does not exist.
        dir.mkdirs();
        Photos.paths.clear();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "p" + i + ".jpg");
            // A real 20x20 JPEG, so code that decodes the file gets a bitmap and does not get an
            // error.
            ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", f);
            Photos.paths.add(f.getPath());
        }
        // Registered after the list is filled, so the first query already returns the new paths.
        org.robolectric.Robolectric.setupContentProvider(Photos.class, "media");
        return Photos.paths;
    }

    /** On the album's first bucket, taps the given photos, then 确定. */
    private void pickPhotos(int... rows) throws Exception {
        // Opens row 0 of the bucket list; it is the only bucket, because every Photos row shares
        // it.
        app.pick((ListView) app.current.findViewById(R.id.lv_pic), 0);
        GridView grid = (GridView) app.current.findViewById(R.id.gridview);
        for (int row : rows) {
            // Builds the cell for each position and clicks its image, as tapping that cell would.
            grid.getAdapter().getView(row, null, grid).findViewById(R.id.image).performClick();
        }
        // The caller still has to press the confirm button (R.id.bt) itself.
        app.settle();
    }

    /** The texts of a pull-to-refresh list's rows (header included). */
    private static String rows(Activity screen, int id) {
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // populateItems lays out the list's children so their texts can be read.
        shadowOf(list).populateItems();
        return AppRunner.texts(list);
    }

    private static Object js(WebView wv, String name) {
        // Returns the object the page's WebView registered under this name.
        return shadowOf(wv).getJavascriptInterface(name);
    }

    private static void call(Object target, String method, Object... args) throws Exception {
        // Takes the first public method with a matching name, whatever its parameter types; the
        // arguments must fit that method, or invoke throws.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.invoke(target, args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** C1 circles tab page and its JS objects (camera, album, profile, share, tab bar), C7 album picker with its limit, C6 publish, C2 mine tab. */
    @Test
    public void circlesPublishAndMine() throws Exception {
        // Three photos: two are picked on the circle page, the third in the publish flow.
        java.util.List<String> photos = photos(3);
        // A post by this user, so the mine tab's posts page has a row to show.
        String topic = server.social.addTopic(me, "c1", "我的第一帖", "内容", "");
        app.login("13800000001", "abc12345", 0);
        Activity main = app.current;
        // The token that login stored, used to build the expected page URLs.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("token", "");

        // C1: the circle page with token and user; its JS objects
        app.click(R.id.layout_set);
        WebView wv = (WebView) main.findViewById(R.id.wv_circles);
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/baseres/newZSDX/circle/circle.html?token=" + token + "&userid=" + me + "&username=" + android.net.Uri.encode("小明") + "&isZSDX=1"));
        call(js(wv, "personinfo"), "info", "9001");
        app.settle();
        assertEquals(PersonInfoActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();
        call(js(wv, "sharein"), "info", "校园的银杏黄了", "", "http://www.campus-cloud.example:18001/p/1");
        // Sharing starts a chooser; the send intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("校园的银杏黄了", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // setView: the page's first call only marks it loaded; then 0 hides the tab bar and 1 shows it again
        call(js(wv, "setView"), "setviewhide", "0");
        call(js(wv, "setView"), "setviewhide", "0");
        // The visibility change is delayed, so the clock moves on a second before the check.
        app.advance(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.frameLayout1).getVisibility());
        call(js(wv, "setView"), "setviewhide", "1");
        app.advance(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayout1).getVisibility());
        call(js(wv, "snapphoto"), "photograph");
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result carries no data, so the fragment has to use the file path it chose for the
        // camera.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:invokedByJava('拍照','" + CirclesFragment.FILE_SAVEDIR + "/") && url.endsWith(".jpg')"));
        call(js(wv, "chosephoto"), "album", "1");
        app.settle();
        assertEquals(ImagePicsActivity.class, app.current.getClass());
        // The album was opened with "1" and the second tap exceeds it, so a toast appears and only
        // the first path comes back, as the assertion two lines down shows.
        pickPhotos(0, 1);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        app.click(R.id.bt);
        assertEquals(main, app.current);
        assertEquals("javascript:invokedByJava('图片','[\"" + photos.get(0) + "\"]')", shadowOf(wv).getLastLoadedUrl());

        // C6: publish from the main screen's button; empty first, then text and an album picture
        app.click(R.id.toggle_btn);
        // Sending with no text shows a toast and stays on the publish screen, which is then kept
        // as publish.
        app.click(R.id.re_send);
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        Activity publish = app.current;
        GridView pics = (GridView) publish.findViewById(R.id.noScrollgridview);
        // Tapping the empty cell at position 0 opens the photo menu popup.
        pics.performItemClick(null, 0, 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
        camera = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Bimp.drr is static and holds the chosen paths; only the path exists after the camera
        // result.
        assertEquals(1, com.hx.zsdx.utils.Bimp.drr.size());   // the camera wrote the photo there
        // Writes a real JPEG at that path, so the upload finds a file to send.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(com.hx.zsdx.utils.Bimp.drr.get(0)));
        // Position 1 is the next empty cell, after the camera photo.
        pics.performItemClick(null, 1, 1);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        app.settle();
        // Picks the third photo, which the circle page did not take.
        pickPhotos(2);
        app.click(R.id.bt);
        assertEquals(PublishedActivity.class, app.current.getClass());
        app.type(R.id.schoolChatContents, "今天天气不错");
        app.click(R.id.re_send);
        assertEquals("新鲜事发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("发送成功", ((TextView) main.findViewById(R.id.tv_sendText)).getText().toString());
        // Two uploads keyed "chat…", the camera photo and the album photo; on failure the message
        // lists every key.
        assertEquals(server.uploads.keySet().toString(), 2, server.uploads.keySet().stream().filter(k -> k.startsWith("chat")).count());

        // C2: the mine tab: header, my chats (the new one), my posts, mood saved, unread badge, a row target
        PushMessageData unread = new PushMessageData();
        unread.setUserId(me);
        unread.setTag("");
        OpenHelperManager.getHelper(main, DatabaseHelper.class).getPushMessageDao().InsertPushData(unread);
        app.click(R.id.layout_mine);
        app.current.findViewById(R.id.mListView_mine);
        String mine = rows(main, R.id.mListView_mine);
        assertTrue(mine, mine.contains("[小明]") && mine.contains("[今天天气不错]") && mine.contains("[1条未读消息]"));
        ListView mineList = ((PullToRefreshListView) main.findViewById(R.id.mListView_mine)).getRefreshableView();
        // The row is found by its text, so deletion hits the chat published above.
        clickIn(row(mineList, "今天天气不错"), R.id.ib_del);   // C4: delete own chat
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!rows(main, R.id.mListView_mine).contains("今天天气不错"));
        ((TextView) main.findViewById(R.id.perrsonal)).setText("好好学习");
        app.click(R.id.re_writ);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好好学习", server.social.profile(me).getString("mood"));
        // From here on the profile save returns an error code, so the next save shows the server's
        // message.
        server.route("/zsdxpt/inter/mine/subPersonInfo.action", r -> "{\"TSR_MSGCODE\":\"E002\",\"TSR_MSG\":\"签名不可用\"}");
        app.click(R.id.re_writ);
        assertEquals("签名不可用", ShadowToast.getTextOfLatestToast());   // a rejected save shows the server's message
        // C2 paging: eleven more chats of mine (sent as the publish screen sends them); my chats show ten, a pull-up the eleventh
        for (int i = 1; i <= 11; i++) {
            // Sends each chat with a direct GET; opening and closing the stream makes the request
            // complete.
            new java.net.URL("http://www.campus-cloud.example:18001/zsdxpt/inter/chat/subSchoolChat.action?token=" + token
                    + "&content=mine" + i).openStream().close();
        }
        // The tab switches reload the mine list from its first page.
        app.click(R.id.tab_news);
        app.click(R.id.tab_chat);
        // The chat published earlier was deleted, so these eleven are all the chats there are: ten
        // on the first page, the eleventh after the pull-up.
        assertEquals(10, count(mineList));
        // false asks for a pull-up, which appends the next page.
        app.pull((PullToRefreshListView) main.findViewById(R.id.mListView_mine), false);
        assertEquals(11, count(mineList));
        app.click(R.id.tab_news);
        mine = rows(main, R.id.mListView_mine);
        assertTrue(mine, mine.contains("[我的第一帖]"));
        app.click(R.id.rl_my_guanzhu);
        assertEquals(clentPushMessageGZhuActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();
        app.click(R.id.rl_my_jifen);
        // The points page is a bundled asset opened with the token.
        assertEquals("file:///android_asset/points/points.html?token=" + token, app.current.getIntent().getStringExtra("URL"));
        // Checks that the asset named in that URL is packaged.
        assertTrue(app.localPageExists());
        app.current.finish();
        app.settle();
        app.click(R.id.rl_my_message);
        assertEquals(myClentMessageActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();
        app.click(R.id.img_searchto);
        assertEquals(SetFragment.class, app.current.getClass());
    }

    /** The row of a list whose texts contain text. */
    private static View row(ListView list, String text) {
        // Only rows laid out as children are searched, so the list must fit the text's row on
        // screen.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // On failure the message lists every row's texts.
        throw new AssertionError(text + " not in" + AppRunner.texts(list));
    }

    private void clickIn(View parent, int id) throws Exception {
        parent.findViewById(id).performClick();
        app.settle();
    }

    /** Taps the clickable span of a comment text. */
    private void tapSpan(TextView text) throws Exception {
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        android.text.style.ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
        // The last clickable span is the one tapped, so a text with several spans is acted on
        // through its final span.
        spans[spans.length - 1].onClick(text);
        app.settle();
    }

    /** The list's rows, without its header and footer views. */
    private static int count(ListView list) {
        // An adapter count of 12 with one header and one footer gives 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Confirms the latest CoustomDialog. */
    private void confirm() throws Exception {
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The dialog's button with this id carries out the action, as the deletes that follow
        // show.
        dialog.getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        app.settle();
    }

    /** C3 all chats list (paging), C4 its row actions, C5 chat detail (comment, reply, delete comment, praise, follow, names, report), null parse. */
    @Test
    public void chatListAndDetail() throws Exception {
        app.login("13800000001", "abc12345", 0);
        Activity main = app.current;
        // The list screen is opened directly, not through the tabs.
        main.startActivity(new Intent(main, SchoolChatList.class));
        app.settle();
        ListView list = ((PullToRefreshListView) app.current.findViewById(R.id.mListView)).getRefreshableView();
        View library = row(list, "图书馆三楼的自习室今晚开放到十点");
        // tv_huifu is the comment count: 1 before this test comments, and 2 at the end, after two
        // new comments and one deletion.
        assertEquals("1", ((TextView) library.findViewById(R.id.tv_huifu)).getText().toString());
        // The follow made here is why the detail screen shows its cancel button later.
        clickIn(library, R.id.ll_addcare);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        GridView thumbs = (GridView) library.findViewById(R.id.mchildgrid);
        View third = thumbs.getAdapter().getView(2, null, thumbs);
        assertEquals("1", ((TextView) third.findViewById(R.id.tv_pic_num)).getText().toString());
        clickIn(third, R.id.iv_tp);
        assertEquals(ImageScaleActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();
        View ball = row(list, "周末篮球赛有人一起吗");
        clickIn(ball, R.id.praise);
        // Looked up again after the praise, since the list may have rebuilt its rows.
        clickIn(row(list, "周末篮球赛有人一起吗"), R.id.tv_report);
        assertEquals(ReportActivity.class, app.current.getClass());
        assertEquals("1", app.current.getIntent().getStringExtra("type"));
        app.current.finish();
        app.settle();
        clickIn(row(list, "周末篮球赛有人一起吗"), R.id.sendname);
        // The author's id is passed to the profile screen as personalId.
        assertEquals("9002", app.current.getIntent().getStringExtra("personalId"));
        app.current.finish();
        app.settle();
        row(list, "周末篮球赛有人一起吗").performClick();
        app.settle();
        assertEquals(SchoolChatDetailActivity.class, app.current.getClass());
        TextView praised = (TextView) app.current.findViewById(R.id.praise_widget);
        assertTrue(praised.getText().toString(), praised.getText().toString().contains("小明"));   // C17: the praise shows by name
        android.text.Spanned names = (android.text.Spanned) praised.getText();
        // Taps the first name in the praise text; the assertion below shows that the user's own
        // name opens PersonallActivity.
        names.getSpans(0, names.length(), com.hx.zsdx.praisewidget.clickable.PraiseClick.class)[0].onClick(praised);
        app.settle();
        assertEquals(PersonallActivity.class, app.current.getClass());   // own name: own profile
        app.current.finish();
        app.settle();
        // The second finish closes the detail screen and returns to the list.
        app.current.finish();
        app.settle();

        // C5 on the library chat: comment, reply to a comment, a plain comment after it, delete own comment
        row(list, "图书馆三楼的自习室今晚开放到十点").performClick();
        app.settle();
        Activity detail = app.current;
        // Visible because the library chat was followed on the list screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel_care).getVisibility());
        ListView comments = (ListView) detail.findViewById(R.id.mchildlist);
        detail.findViewById(R.id.tv_huifu).performClick();
        app.type(R.id.input_sms, "写得好");
        app.click(R.id.send_sms);
        // Tapping the span of another user's comment starts a reply to that comment.
        tapSpan((TextView) row(comments, "我也去").findViewById(R.id.nohuifucontent));
        app.type(R.id.input_sms, "一起");
        app.click(R.id.send_sms);
        detail.findViewById(R.id.tv_huifu).performClick();
        app.type(R.id.input_sms, "再来一条");
        app.click(R.id.send_sms);
        shadowOf(comments).populateItems();
        // The reply is nested under its comment and so adds no row.
        assertEquals(3, comments.getAdapter().getCount());   // 我也去 (with the reply), 写得好, 再来一条
        assertTrue(AppRunner.texts(row(comments, "我也去")).contains("小明回复小刚:一起"));
        // Tapping the span of the user's own comment offers deletion, which confirm() accepts.
        tapSpan((TextView) row(comments, "写得好").findViewById(R.id.nohuifucontent));
        confirm();
        shadowOf(comments).populateItems();
        assertEquals(2, comments.getAdapter().getCount());
        // The praise shows the user's name in the screen's texts.
        app.click(R.id.praise);
        assertTrue(app.describe(), app.describe().contains("小明"));
        // the new praise names its user (own profile) and is cancelled on the stand-in in the same visit (the row below)
        TextView praisers = (TextView) detail.findViewById(R.id.praise_widget);
        android.text.Spanned mine = (android.text.Spanned) praisers.getText();
        mine.getSpans(0, mine.length(), com.hx.zsdx.praisewidget.clickable.PraiseClick.class)[0].onClick(praisers);
        app.settle();
        assertEquals(PersonallActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();
        // A second tap withdraws the praise, so the list row later shows the plain praise label.
        app.click(R.id.praise);
        app.click(R.id.tv_cancel_care);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        app.click(R.id.sendname);
        assertEquals("9001", app.current.getIntent().getStringExtra("personalId"));
        app.current.finish();
        app.settle();
        app.click(R.id.btn_back);
        assertEquals(SchoolChatList.class, app.current.getClass());
        // the detail's broadcast refreshed the row: two comments now
        assertEquals("2", ((TextView) row(list, "图书馆三楼的自习室今晚开放到十点").findViewById(R.id.tv_huifu)).getText().toString());
        assertEquals("点赞", ((TextView) row(list, "图书馆三楼的自习室今晚开放到十点").findViewById(R.id.tv_praise)).getText().toString());

        // C3 paging: ten chats, a pull-up appends the other four
        assertEquals(10, count(list));
        app.pull((PullToRefreshListView) app.current.findViewById(R.id.mListView), false);
        assertEquals(14, count(list));
        clickIn(row(list, "周末篮球赛有人一起吗"), R.id.praise);   // a praise keeps every loaded page
        assertEquals(14, count(list));

        // a chat that is gone: the tip dialog's button closes the detail screen
        app.current.startActivity(new Intent(app.current, SchoolChatDetailActivity.class).putExtra("schoolchatid", "999").putExtra("readtimes", "0"));
        app.settle();
        // This is a Dialog, so it is found through ShadowDialog and not among the popup windows.
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.cancel_dialog_exit).performClick();
        app.settle();
        assertEquals(SchoolChatList.class, app.current.getClass());
    }
}
