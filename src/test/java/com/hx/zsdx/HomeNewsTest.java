/*
 * Drives the home tab and nearby screens end to end under Robolectric against a fake campus server
 * that setUp starts for each test, covering the banner, news, hot topics, school-chat feed, app
 * grid editing, the finding tab's JavaScript objects and a few standalone screens. Each test logs
 * in or launches through the shared AppRunner and then reads `app.current`, the activity now on
 * top. Helpers split taps into two kinds: `press` drains the main looper for changes that stay on
 * one screen, and `tap` or `app.click` settle the runner so newly started activities come up. The
 * server's `account`, `home` and `social` stubs seed users and apps and report points, and `route`
 * swaps in replies to force failures.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.stub.CampusServer;
import com.hx.zsdx.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home tab after login: title, message dot, banner, app grid, news, hot topics, school chats; news list and detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    /**
     * Replaced in each setUp; its stubs seed the user and apps and are queried afterwards, for
     * example for share points.
     */
    private CampusServer server;
    /**
     * JUnit builds a new test instance per test method, so each test gets its own runner and its
     * own `current` activity.
     */
    private final AppRunner app = new AppRunner();
    /**
     * Id the server assigned to the seeded user; used as the owner of the unread push row, for the
     * points lookup and in the finding-page URL.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the user is added and before any login reaches it.
        server = CampusServer.start();
        userId = server.account.addUser("13800000009", "abc12345", "sldx", "1", "小九");
    }

    @After
    public void tearDown() {
        // Runs after every test whether it passed or failed, so a failing test still shuts its
        // server down.
        server.stop();
    }

    /**
     * Reads the `userinfo` preferences the app fills at login; a missing key comes back as "", so
     * expected URLs are still built but will not match.
     */
    private String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString(key, "");
    }

    /** The text of a row view's TextView. */
    private static String text(View row, int id) {
        // The id must name a TextView inside the row, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the row view the adapter makes for a position (its own click listener). */
    private static void clickRow(Adapter adapter, int position, AdapterView<?> parent, int id) {
        // A null convertView makes the adapter inflate a fresh row with its own listeners; id 0
        // clicks the row itself, any other id clicks that child, e.g. `R.id.praise` for the like
        // button.
        View row = adapter.getView(position, null, parent);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /**
     * Peeks at the next started intent without taking it off the queue, unlike
     * `getNextStartedActivity` used for the news share.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void homeTabBannerNewsTopicsAndSchoolChats() throws Exception {
        // An unread class "1" message for this user, stored before login so the title bar's red
        // dot has a row to show.
        PushMessageData unread = new PushMessageData();
        unread.setUserId(userId);
        unread.setMesClass("1");
        unread.setSendTime("2024-09-01 08:00:00");
        unread.setNewsId("n1");
        // Goes through OpenHelperManager so the row lands in the same helper the app reads at
        // login.
        OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getPushMessageDao().InsertPushData(unread);

        app.login("13800000009", "abc12345", 0);
        assertEquals(MainActivity.class, app.current.getClass());
        // Later steps read this fragment's `mtalkAdapter` and `mchatsAdapter` directly, so they
        // rely on the home tab showing this same instance after the visit to the circles tab.
        HomeFragment home = (HomeFragment) ((MainActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // B1: title from the chosen school, red dot from the unread message row
        assertEquals("示例大学", ((TextView) app.current.findViewById(R.id.title)).getText().toString());
        // Visible only because of the unread row inserted above.
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.message_center_redpoint).getVisibility());

        // B8: 更多 of the hot topics opens the circles tab
        View topicsMore = app.current.findViewById(R.id.main_talking_more);
        topicsMore.performClick();
        // Settled because the click switches fragments in MainActivity.
        app.settle();
        assertEquals(CirclesFragment.class, ((MainActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.frame_content).getClass());
        // Back to the home tab; only this screen changes, so a looper drain is enough.
        press(R.id.layout_home);

        // B2: one page and one dot per action of the login, auto-advance after 1 + 4 s
        ViewPager pager = (ViewPager) app.current.findViewById(R.id.main_myviewpager);
        // Two banner actions come from the login reply, giving two pages and two indicator dots.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) app.current.findViewById(R.id.main_image_pre_bar)).getChildCount());
        // Polls at most 30 × 200 ms = 6 s, which covers the 1 s delay plus one 4 s interval; with
        // two pages the next item is 1 - shown, so 0 → 1 or 1 → 0.
        int shown = pager.getCurrentItem();
        for (int i = 0; i < 30 && pager.getCurrentItem() == shown; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1 - shown, pager.getCurrentItem());

        // offline action: the package is downloaded, unpacked and opened with the user's token
        View page = (View) pager.getAdapter().instantiateItem(new ViewPager(app.current), 0);
        page.findViewById(R.id.ad_viewpager_item_img).performClick();
        app.settle();
        assertEquals(HWebActivity.class, app.current.getClass());
        // Offline action: the URL points into the unpacked `act1` folder under
        // `Constants.DOWNLOAD` and carries the uid and token saved at login.
        assertEquals("file://" + Constants.DOWNLOAD + "/act1/index.html?uid=" + pref("loginId") + "&token=" + pref("token"),
                app.current.getIntent().getStringExtra("URL"));
        assertEquals("迎新活动", app.current.getIntent().getStringExtra("TITLE"));
        // The file on disk shows the package was downloaded and unpacked, not just linked.
        assertTrue(new File(Constants.DOWNLOAD, "act1/index.html").isFile());
        // Finish and settle to return to MainActivity before the second page is tried.
        app.current.finish();
        app.settle();
        // online action: its URL with the token
        page = (View) pager.getAdapter().instantiateItem(new ViewPager(app.current), 1);
        page.findViewById(R.id.ad_viewpager_item_img).performClick();
        app.settle();
        assertEquals("http://www.campus-cloud.example:18001/zsdxpt/page/openday.html?token=" + pref("token"),
                app.current.getIntent().getStringExtra("URL"));
        // The title bar takes the title of the loaded page.
        assertEquals("校园开放日", app.pageTitle());
        app.current.finish();
        app.settle();

        // B5: the login's two newest news; B7: a row opens the detail, whose read count comes back to the row
        ListView news = (ListView) app.current.findViewById(R.id.mListView_news);
        // Only the two newest news items are shown on the home tab.
        assertEquals(2, news.getAdapter().getCount());
        View row = news.getAdapter().getView(0, null, news);
        assertEquals("图书馆开放时间调整", text(row, R.id.home_page_news_title));
        // The row shows the read count; it is expected to rise from 10 to 11 after one visit to
        // the detail.
        assertEquals("浏览：10", text(row, R.id.news_date));
        // The listener is on the `news_list` child, not on the row root.
        row.findViewById(R.id.news_list).performClick();
        app.settle();
        assertEquals(NewsDetailActivity.class, app.current.getClass());
        assertEquals("发布时间：2024-09-02     学生处", app.current.getIntent().getStringExtra("NEWSINFO"));
        // The detail loads its HTML with a base URL; the page must keep title and body and drop
        // any script tag.
        String html = shadowOf((android.webkit.WebView) app.current.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("图书馆开放时间调整") && html.contains("请同学们留意") && !html.contains("<script"));
        app.current.findViewById(R.id.rightbtn).performClick();
        // The share button starts a chooser; the ACTION_SEND intent sits inside it as EXTRA_INTENT
        // and is taken off the queue here.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("图书馆开放时间调整"));
        app.click(R.id.btn_back);
        assertEquals(MainActivity.class, app.current.getClass());
        // A freshly built row reads the updated count back from the list: 10 → 11.
        assertEquals("浏览：11", text(news.getAdapter().getView(0, null, news), R.id.news_date));

        // B6: 更多 opens the news list: page 1 (ten rows, header picture), a pull-up appends page 2
        app.click(R.id.main_see_more);
        assertEquals(NewsListActivity.class, app.current.getClass());
        assertEquals("校园新闻", ((TextView) app.current.findViewById(R.id.title)).getText().toString());
        PullToRefreshBase<?> pullview = (PullToRefreshBase<?>) app.current.findViewById(R.id.pullview);
        ListView list = (ListView) pullview.getRefreshableView();
        // 1 + 10: the ListView's adapter also counts the header picture, plus ten rows for page 1.
        assertEquals(1 + 10, list.getAdapter().getCount());
        // `false` is a pull-up and loads page 2, here two more rows, so 1 + 12.
        app.pull(pullview, false);
        assertEquals(1 + 12, list.getAdapter().getCount());
        app.click(R.id.btn_back);
        // a second visit starts at page 1 again
        app.click(R.id.main_see_more);
        // The list is looked up again because this is a new NewsListActivity; it must start over
        // at page 1, not at the two pages of the earlier visit.
        list = (ListView) ((PullToRefreshBase<?>) app.current.findViewById(R.id.pullview)).getRefreshableView();
        assertEquals(1 + 10, list.getAdapter().getCount());
        app.click(R.id.btn_back);

        // B8: three hot topics, the next batch, a row opens its local page, a share gives points
        assertEquals(3, home.mtalkAdapter.getCount());
        ListView topics = (ListView) app.current.findViewById(R.id.mListView);
        assertEquals("热门话题1", text(home.mtalkAdapter.getView(0, null, topics), R.id.expandable_text));
        app.click(R.id.nextOne);
        assertEquals("热门话题4", text(home.mtalkAdapter.getView(0, null, topics), R.id.expandable_text));
        // Id 0 clicks the whole topic row, which opens the local post page.
        clickRow(home.mtalkAdapter, 0, topics, 0);
        app.settle();
        assertEquals(HWebActivity.class, app.current.getClass());
        // Prefix check only: token and readId are fixed here, and the URL may continue after the
        // topic id.
        assertTrue(app.current.getIntent().getStringExtra("URL").startsWith(
                "file://" + Constants.DOWNLOAD + "/baseres/newZSDX/circle/tieZiDetail.html?token=" + pref("token") + "&readId="
                + ((com.hx.zsdx.bean.TieziInfo) home.mtalkAdapter.getItem(0)).getTopicId()));
        assertTrue(app.localPageExists());
        app.current.finish();
        app.settle();
        // `more_t` opens a popup; its `btn_pick_photo2` entry shares the topic, and the server
        // then credits 2 points.
        clickRow(home.mtalkAdapter, 0, topics, R.id.more_t);
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick_photo2).performClick();
        app.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.social.points(userId));
        // an empty reply (no JSON at all) to a like or to the next batch fails quietly: the batch stays
        server.route("/zsdxpt/app/inter/topic/paste/topicOpearting.action", r -> "");
        server.route("/zsdxpt/app/inter/topic/paste/topicFieryForDP.action", r -> "");
        clickRow(home.mtalkAdapter, 0, topics, R.id.praise);
        app.click(R.id.nextOne);
        // Still topic 4: the failed next-batch request left the current batch in place.
        assertEquals("热门话题4", text(home.mtalkAdapter.getView(0, null, topics), R.id.expandable_text));

        // B9: the school-chat feed: ten, a pull-up appends the rest; the chat broadcasts update, reload and delete rows
        assertEquals(10, home.mchatsAdapter.getCount());
        app.pull((PullToRefreshBase<?>) app.current.findViewById(R.id.mListView_newthings), false);
        assertEquals(14, home.mchatsAdapter.getCount());
        // B1: the scroll-to-top bar brings the feed back to its start
        ListView feed = (ListView) ((PullToRefreshBase<?>) app.current.findViewById(R.id.mListView_newthings)).getRefreshableView();
        // The scroll-to-top check only means something while the feed is not already at its start.
        assertTrue(feed.getFirstVisiblePosition() > 0);
        press(R.id.scrolltotop);
        assertEquals(0, feed.getFirstVisiblePosition());
        // Row 12 is on the second page; the count stays at 14, so the praise did not reload the
        // feed back to its first ten rows.
        clickRow(home.mchatsAdapter, 12, feed, R.id.praise);   // a praise keeps every loaded page
        app.settle();
        assertEquals(14, home.mchatsAdapter.getCount());
        // Id of the top row, used by the update and delete broadcasts below.
        String first = ((com.hx.zsdx.bean.SchoolChatInfo) home.mchatsAdapter.getItem(0)).getId();
        app.current.sendBroadcast(new Intent("com.hx.zsdx.upxiaoshuo").putExtra("id", first));
        app.settle();
        // The `upxiaoshuo` broadcast with an id updates that row's read count to "1".
        assertEquals("1", ((com.hx.zsdx.bean.SchoolChatInfo) home.mchatsAdapter.getItem(0)).getReadTimes());
        app.current.sendBroadcast(new Intent("com.hx.zsdx.updatexiaoshuo"));
        app.settle();
        // The `updatexiaoshuo` broadcast reloads the feed from page 1, so 14 → 10.
        assertEquals(10, home.mchatsAdapter.getCount());
        app.current.sendBroadcast(new Intent("com.hx.zsdx.delxiaoshuo").putExtra("id", first));
        // A looper drain suffices: the delete broadcast is expected to take effect without
        // settling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, home.mchatsAdapter.getCount());
        // After the delete, the next row moves up and the count falls 10 → 9.
        assertEquals("图书馆三楼的自习室今晚开放到十点", ((com.hx.zsdx.bean.SchoolChatInfo) home.mchatsAdapter.getItem(0)).getContent());

        // B5: a pull-down reloads news, topics and the feed
        app.pull((PullToRefreshBase<?>) app.current.findViewById(R.id.mListView_newthings), true);
        assertEquals(2, news.getAdapter().getCount());
        assertEquals(10, home.mchatsAdapter.getCount());
    }

    /** The cell names of a grid's adapter. */
    private static String names(android.widget.GridView grid) {
        // Joins each cell's apk name with single spaces; trim drops the last space, and an empty
        // grid gives "".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append(((com.hx.zsdx.bean.AppInfos) grid.getAdapter().getItem(i)).getApkName()).append(' ');
        }
        return out.toString().trim();
    }

    /** A tap that only changes this screen: no settling needed. */
    private void press(int gridId, int position) {
        // Clicks the cell's root view built by the adapter, then drains the looper without
        // settling.
        android.widget.GridView grid = (android.widget.GridView) app.current.findViewById(gridId);
        clickRow(grid.getAdapter(), position, grid, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        app.current.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same cell click, but settled, for cells that start another activity.
     */
    private void tap(int gridId, int position) throws Exception {
        android.widget.GridView grid = (android.widget.GridView) app.current.findViewById(gridId);
        clickRow(grid.getAdapter(), position, grid, 0);
        app.settle();
    }

    @Test
    public void appGridEditMyAppsAndFindingTab() throws Exception {
        // An app entry without the fields the client expects, put in the `esurfing` group; later
        // the tianyi grid is expected empty and one JSONException row logged.
        server.home.addApp("esurfing", new org.json.JSONObject().put("id", "12").put("name", "坏应用"));
        app.login("13800000009", "abc12345", 0);
        // B3: the grid holds the login's apps and 更多; a cell opens its app
        android.widget.GridView grid = (android.widget.GridView) app.current.findViewById(R.id.home_app_gridview);
        // Four login apps, then 更多 always last.
        assertEquals("新鲜事 课堂签到 校园门户 跳蚤市场 更多", names(grid));
        tap(R.id.home_app_gridview, 2);
        assertEquals(HWebActivity.class, app.current.getClass());
        String url = app.current.getIntent().getStringExtra("URL");
        // A local H5 page: the path lies under `Constants.DOWNLOAD`, the query carries the `xymh`
        // code and an empty session cookie, and the token and area from preferences close it.
        assertTrue(url, url.startsWith("file://" + Constants.DOWNLOAD + "/") && url.contains("xymh&sessionCookie=&k=")
                && url.endsWith("&s=0&token=" + pref("token") + "&AREA=" + pref("area")));
        app.current.finish();
        app.settle();

        // B4: the last cell opens all apps in their groups; mine are ticked; a broken group is logged and left out
        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        // Error rows are counted first, so only the row added by opening the page is checked.
        int errors = db.getErrorInfoDao().getAllInfo().size();
        // Cell 4 is 更多, the last cell.
        tap(R.id.home_app_gridview, 4);
        assertEquals(HomeAddappActivity.class, app.current.getClass());
        assertEquals("更多", ((TextView) app.current.findViewById(R.id.title)).getText().toString());
        android.widget.GridView base = (android.widget.GridView) app.current.findViewById(R.id.base_app_gridview);
        assertEquals("新鲜事 课堂签到 校园门户 跳蚤市场", names((android.widget.GridView) app.current.findViewById(R.id.my_app_gridview)));
        assertEquals("新鲜事 课堂签到 校园门户 校园黄页 跳蚤市场", names(base));
        // Item 0 of the base group is among the user's four apps, so it is ticked.
        assertTrue(((com.hx.zsdx.bean.AppInfos) base.getAdapter().getItem(0)).isState());
        assertEquals("成绩查询 图书馆", names((android.widget.GridView) app.current.findViewById(R.id.stu_app_gridview)));
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.ll_stu).getVisibility());
        assertEquals(0, ((android.widget.GridView) app.current.findViewById(R.id.tianyi_app_gridview)).getAdapter().getCount());
        // Exactly one new error row: the broken group is logged once and left out.
        assertEquals(errors + 1, db.getErrorInfoDao().getAllInfo().size());
        assertEquals("org.json.JSONException", db.getErrorInfoDao().getAllInfo().get(errors).getErrType());
        // a school app opens its page in the H5 package
        tap(R.id.stu_app_gridview, 0);
        assertEquals(HWebActivity.class, app.current.getClass());
        assertTrue(app.localPageExists());
        app.current.finish();
        app.settle();
        // without a network the forum app only says so
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the offline check; later steps
        // need the server again.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        press(R.id.base_app_gridview, 4);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // edit mode: four at most, remove, add, 完成 saves to HomeLastData and the home grid follows
        press(R.id.righttext);
        press(R.id.base_app_gridview, 3);
        assertEquals("亲，最多只能有四个应用哦", ShadowToast.getTextOfLatestToast());
        // Removing my cell 1 makes room; adding base cell 3 again appends it at the end.
        press(R.id.my_app_gridview, 1);
        press(R.id.base_app_gridview, 3);
        assertEquals("新鲜事 校园门户 跳蚤市场 校园黄页", names((android.widget.GridView) app.current.findViewById(R.id.my_app_gridview)));
        // 完成 saves, reports success and returns to MainActivity.
        app.click(R.id.righttext);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, app.current.getClass());
        StringBuilder rows = new StringBuilder();
        // The saved HomeLastData rows include the 更多 cell as the last row.
        for (com.hx.zsdx.sql.HomeLastData row : db.getHomeLastDao().getAllInfo()) {
            rows.append(row.getApkName()).append(' ');
        }
        assertEquals("新鲜事 校园门户 跳蚤市场 校园黄页 更多", rows.toString().trim());
        grid = (android.widget.GridView) app.current.findViewById(R.id.home_app_gridview);
        assertEquals("新鲜事 校园门户 跳蚤市场 校园黄页 更多", names(grid));
        // Cell 3 is now the added app; its online page URL carries only the token.
        tap(R.id.home_app_gridview, 3);
        assertEquals("http://www.campus-cloud.example:18001/zsdxpt/page/yellow.html?token=" + pref("token"),
                app.current.getIntent().getStringExtra("URL"));
        assertEquals("校园黄页", app.pageTitle());   // the title bar takes the page's title
        app.current.finish();
        app.settle();
        // Back in edit mode only leaves edit mode and drops the edit: 编辑, 完成 next saves the list as it was
        tap(R.id.home_app_gridview, 4);
        press(R.id.righttext);
        press(R.id.my_app_gridview, 2);
        press(R.id.btn_back);
        // Back only left edit mode: the button reads 编辑 again and the removed app is back in the
        // list.
        assertEquals("编辑", ((TextView) app.current.findViewById(R.id.righttext)).getText().toString());
        assertEquals("新鲜事 校园门户 跳蚤市场 校园黄页", names((android.widget.GridView) app.current.findViewById(R.id.my_app_gridview)));
        base = (android.widget.GridView) app.current.findViewById(R.id.base_app_gridview);
        // The restored app is ticked again in the base grid.
        assertTrue(((com.hx.zsdx.bean.AppInfos) base.getAdapter().getItem(4)).isState());   // 跳蚤市场 ticked again
        press(R.id.righttext);
        // 编辑 then 完成 saves the unchanged list, so the home grid stays the same.
        app.click(R.id.righttext);
        assertEquals("新鲜事 校园门户 跳蚤市场 校园黄页 更多", names((android.widget.GridView) app.current.findViewById(R.id.home_app_gridview)));
        tap(R.id.home_app_gridview, 4);
        // Outside edit mode Back leaves the screen.
        app.click(R.id.btn_back);
        assertEquals(MainActivity.class, app.current.getClass());

        // B10: the finding tab loads find.html of the H5 package with the user; its JavaScript objects
        app.click(R.id.layout_app);
        android.webkit.WebView web = (android.webkit.WebView) app.current.findViewById(R.id.wv_finding);
        // The username is URI-encoded before it goes into the query string; `isZSDX=1` closes the
        // URL.
        assertEquals("file://" + Constants.DOWNLOAD + "/baseres/newZSDX/find/find.html?token=" + pref("token") + "&userid=" + userId
                + "&username=" + android.net.Uri.encode("小九") + "&isZSDX=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(new File(Constants.DOWNLOAD, "baseres/newZSDX/find/find.html").isFile());
        // The JavaScript objects are called by reflection, by method name, the way the page's
        // script would call them.
        Object person = shadowOf(web).getJavascriptInterface("personinfo");
        person.getClass().getMethod("info", String.class).invoke(person, "10005");
        // The intent is only peeked, so the following settle still brings up PersonInfoActivity.
        assertEquals("10005", nextStarted().getStringExtra("personalId"));
        app.settle();
        assertEquals(PersonInfoActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();
        Object share = shadowOf(web).getJavascriptInterface("sharein");
        // Empty title and text with a link; the share chooser's inner intent must carry the link
        // in its text.
        share.getClass().getMethod("info", String.class, String.class, String.class).invoke(share, "", "", "http://news.example/1");
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example/1"));
        Object setView = shadowOf(web).getJavascriptInterface("setView");
        // Called twice with "0"; after settling, the bar either still has its hide animation
        // attached or is already gone, and both pass.
        setView.getClass().getMethod("setviewhide", String.class).invoke(setView, "0");
        setView.getClass().getMethod("setviewhide", String.class).invoke(setView, "0");
        app.settle();
        View bar = app.current.findViewById(R.id.frameLayout1);
        assertTrue(bar.getAnimation() != null || bar.getVisibility() == View.GONE);
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        // A GPS fix enabled and set as last known location, so `location()` has a fix to report
        // without waiting for updates.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        Object local = shadowOf(web).getJavascriptInterface("Local");
        local.getClass().getMethod("location").invoke(local);
        app.settle();
        // The result goes back through `invokedByJava`, with latitude and longitude joined by '|':
        // 39.9 and 116.3 give '39.9|116.3'.
        assertEquals("javascript:invokedByJava('定位','39.9|116.3')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void searchPageImagesRowsAndYixinEntry() throws Exception {
        // B14: the login screen's role choice rows
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstRuns1", false).commit();
        app.launch();
        app.settle();
        app.chooseSchool(R.id.school);
        app.click(R.id.role);
        // The role chooser is a popup whose content holds the list; row 1 is checked for its text
        // and picture.
        ListView roles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mlistView);
        View role = roles.getAdapter().getView(1, null, roles);
        assertEquals("我是教师", text(role, R.id.roles));
        // `getCreatedFromResId` compares the drawable's resource id, not its pixels.
        assertEquals(R.drawable.teac, shadowOf(role.findViewById(R.id.role_pic).getBackground()).getCreatedFromResId());

        // B11: the keyword goes back as productName
        android.app.Activity search = org.robolectric.Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("categoryID", "1").putExtra("uReturnId", "").putExtra("schoolId", "sldx")).setup().get();
        assertEquals("搜索", text(search.getWindow().getDecorView(), R.id.title));
        ((TextView) search.findViewById(R.id.et_search)).setText("高数");
        // The right button finishes with RESULT_OK and passes the typed keyword back as
        // `productName`.
        search.findViewById(R.id.rightbtn).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("高数", shadowOf(search).getResultIntent().getStringExtra("productName"));

        // B12: the explanation page
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(IntegralNewsActivity.class,
                new Intent().putExtra("title", "说明")).setup().get();
        assertEquals("说明", text(page.getWindow().getDecorView(), R.id.title));
        // The page loads `Constants.INTEGRALURL`, whatever title the intent gives.
        assertEquals(Constants.INTEGRALURL, shadowOf((android.webkit.WebView) page.findViewById(R.id.wb_news)).getLastLoadedUrl());

        // B13: the image viewer: pages, indicator, save to ZSDX_IMG, a broken picture fails
        java.util.ArrayList<String> pics = new java.util.ArrayList<String>();
        pics.add("http://www.campus-cloud.example:18001/zsdxptf/chat/1.png");
        // The second picture is expected to fail on saving, so both toasts can be tested.
        pics.add("http://www.campus-cloud.example:18001/zsdxptf/chat/gone.gif");
        android.app.Activity viewer = org.robolectric.Robolectric.buildActivity(ImageScaleActivity.class,
                new Intent().putStringArrayListExtra("picUrlSize", pics).putExtra("currentItem", 0)).setup().get();
        // Indicator is position + 1 over the list size: item 0 of 2 gives "1/2".
        assertEquals("1/2", text(viewer.getWindow().getDecorView(), R.id.indicator));
        viewer.findViewById(R.id.image_button).performClick();
        assertEquals("图片将保存至/ZSDX_IMG", ShadowToast.getTextOfLatestToast());
        // The save runs off the main thread; poll up to 50 × 100 ms = 5 s, draining the looper so
        // its toast gets posted.
        for (int i = 0; i < 50 && !"图片保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        // The file keeps the URL's last path segment as its name under ZSDX_IMG on external
        // storage.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "ZSDX_IMG/1.png").isFile());
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving to item 1 updates the indicator to "2/2".
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.indicator));
        viewer.findViewById(R.id.image_button).performClick();
        // Same 5 s poll, this time for the failure toast.
        for (int i = 0; i < 50 && !"图片保存失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());

        // B15: a study row as the study lists show it
        com.hx.zsdx.bean.StudyInfo study = new com.hx.zsdx.bean.StudyInfo();
        study.setPostTitleStr("高数笔记");
        study.setPostContentStr("第一章");
        study.setShareNum(3);
        study.setAttachSize("2MB");
        study.setScore(5);
        study.setStar(4f);
        study.setPhotoUrl("http://www.campus-cloud.example:18001/zsdxptf/study/notes.pdf");
        java.util.ArrayList<com.hx.zsdx.bean.StudyInfo> studies = new java.util.ArrayList<com.hx.zsdx.bean.StudyInfo>();
        studies.add(study);
        // Any activity serves as context for the parent list and the adapter; the explanation page
        // is reused.
        ListView parent = new ListView(page);
        View row = new com.hx.zsdx.adapter.HotSugAdapter(page, studies, "10001").getView(0, null, parent);
        assertEquals("高数笔记", text(row, R.id.title));
        // Share count and attach size form the file line: 3 and "2MB" give "3人下载 2MB"; score 5
        // gives "5米".
        assertEquals("3人下载 2MB", text(row, R.id.fileinfo));
        assertEquals("5米", text(row, R.id.score));
        assertEquals(4f, ((android.widget.RatingBar) row.findViewById(R.id.star)).getRating(), 0.01);
        // The photo URL ends in `.pdf`, and the row shows the pdf drawable for it.
        assertEquals(R.drawable.pdf, shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId());

        // B17: the Yixin callback screen starts from its manifest entry, which the Yixin client (another app) may start
        Intent yixin = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.hx.zsdx.yxapi.YXEntryActivity");
        // Exported, so the other app is allowed to start this screen.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(yixin.getComponent(), 0).exported);
        // Exactly one activity answers this explicit intent, which shows the manifest entry is
        // there.
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(yixin, 0).size());
        assertTrue(org.robolectric.Robolectric.buildActivity(com.hx.zsdx.yxapi.YXEntryActivity.class, yixin).setup().get()
                instanceof cn.sharesdk.yixin.utils.YixinHandlerActivity);
    }
}
