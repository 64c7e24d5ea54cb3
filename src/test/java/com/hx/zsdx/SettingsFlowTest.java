package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hx.zsdx.stub.CampusServer;
import com.hx.zsdx.utils.FileAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The logged-in user's settings, feedback and report screens and the forum entry of the board tiles. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest {

    private CampusServer server;
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        // Every test logs in with this phone number and password.
        server.account.addUser("13800000011", "abc12345", "sldx", "1", "小明");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsAboutShareCacheFeedbackAndVersion() throws Exception {
        app.login("13800000011", "abc12345", 0);
        app.click(R.id.layout_mine);
        app.click(R.id.img_searchto);
        assertEquals(SetFragment.class, app.current.getClass());

        app.click(R.id.about);
        assertEquals(AboutActivity.class, app.current.getClass());
        app.current.finish();
        // Finishing the about screen and settling returns to the settings screen, whose share
        // button is used next.
        app.settle();

        app.current.findViewById(R.id.share).performClick();
        // The share goes out as a chooser intent, with the actual send intent inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.campus-app.example/download/index.html"));
        app.settle();
        // The server counts one share, keyed by the logged-in user's id.
        assertEquals(Integer.valueOf(1), server.account.shares.get(BaseApplication.getInstance().getPersonInfo().getUserId()));

        // A 4096-byte file in the image cache folder gives the clean dialog a non-zero size. The
        // expected text comes from the same FileAccess helpers, so the size format is not
        // hard-coded here.
        File images = new File(Environment.getExternalStorageDirectory(), "ZSDX2/images");
        images.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(images, "cached.png"))) {
            out.write(new byte[4096]);
        }
        String size = FileAccess.GetFileSize(FileAccess.GetPathLength(images.getPath()));
        app.click(R.id.clean);
        PopupWindow clean = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) clean.getContentView().findViewById(R.id.scan_dialog_result)).getText().toString().contains(size));
        // The button with the id cancel_dialog_exit confirms the clean. The folder is then empty
        // and the success toast shows.
        clean.getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        app.settle();
        assertEquals(app.current.getString(R.string.config_clear_cache_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(0, images.listFiles().length);

        app.click(R.id.feedback);
        // Three checks answered locally: empty content, empty phone number, then a malformed one.
        tap(R.id.submit);
        assertEquals("意见内容不能为空", ShadowToast.getTextOfLatestToast());
        app.type(R.id.content, "课表页面加载慢");
        tap(R.id.submit);
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        app.type(R.id.phonnum, "12345");
        tap(R.id.submit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        app.type(R.id.phonnum, "13800000011");
        // A valid submit goes to the server, closes the feedback screen and records the content.
        app.click(R.id.submit);
        assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SetFragment.class, app.current.getClass());
        assertEquals("课表页面加载慢", server.account.feedbacks.get(0).getString("content"));

        app.click(R.id.checkversion);
        assertEquals(app.current.getString(R.string.config_update_newest_version), ShadowToast.getTextOfLatestToast());
        // Once the server offers version 2.0, the same button opens an update popup showing the
        // second text given here.
        server.account.setClientVersion("2.0", false, "新增课表", "修复问题");
        app.click(R.id.checkversion);
        PopupWindow update = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(update.isShowing());
        assertEquals("修复问题", ((TextView) update.getContentView().findViewById(R.id.updatetext2)).getText().toString());
    }

    @Test
    public void reportSchoolChatAndPostThenSessionExpires() throws Exception {
        app.login("13800000011", "abc12345", 0);
        // addTopic returns the id of the new post, which the type-2 report names.
        String post = server.social.addTopic("9001", "c1", "二手教材", "便宜出", "");
        // Type 1 reports chat 71 and type 2 the new post. Each pass checks the missing reason and
        // the missing description locally, picks row 1, then goes through the success screen back
        // to main.
        for (String type : new String[] {"1", "2"}) {
            app.current.startActivity(new Intent(app.current, ReportActivity.class).putExtra("schoolchatId", "1".equals(type) ? "71" : post)
                    .putExtra("schoolchatUserId", "10009").putExtra("schoolchatUser", "小王").putExtra("type", type));
            app.settle();
            tap(R.id.bt_report);
            assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
            app.pick((ListView) app.current.findViewById(R.id.lv_report), 1);
            tap(R.id.bt_report);
            assertEquals("请填写描述信息", ShadowToast.getTextOfLatestToast());
            app.type(R.id.et_report, "重复发广告");
            app.click(R.id.bt_report);
            assertEquals(ReportSuccessActivity.class, app.current.getClass());
            app.click(R.id.rightbtn);
            assertEquals(MainActivity.class, app.current.getClass());
        }
        // Row 1 of the reasons list is the reason the first report recorded.
        assertEquals("广告骚扰", server.account.reports.get(0).getString("reason"));
        assertEquals("71", server.account.reports.get(0).getString("objectId"));

        // With the session expired on the server, the next tab's request sends the user to login,
        // with a toast and login set to false.
        server.account.expire("13800000011");
        app.click(R.id.layout_mine);
        assertEquals(LoginActivity.class, app.current.getClass());
        assertEquals("登录过期", ShadowToast.getTextOfLatestToast());
        assertEquals(false, app.current.getIntent().getBooleanExtra("login", true));
    }

    /** The main screen's tabs, publish button, comment bar (comment and reply to a user) and exit dialog. */
    @Test
    public void mainShellTabsPublishCommentBarAndExit() throws Exception {
        app.login("13800000011", "abc12345", 0);
        MainActivity main = (MainActivity) app.current;
        // a chat of the home feed
        String chat = ((com.hx.zsdx.bean.SchoolChatInfo) ((HomeFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.frame_content)).mchatsAdapter.getItem(0)).getId();
        // Each tab is selected after its click; the loop ends on the home tab.
        int[] tabs = {R.id.layout_app, R.id.layout_set, R.id.layout_mine, R.id.layout_home};
        for (int tab : tabs) {
            app.click(tab);
            assertTrue(main.findViewById(tab).isSelected());
        }
        app.click(R.id.toggle_btn);
        assertEquals(PublishedActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();

        // ClcikListener, with a chat id and a view, opens the comment bar for that chat.
        main.ClcikListener(chat, main.findViewById(R.id.layout_home));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel2).getVisibility());
        app.type(R.id.input_sms, "说得好");
        app.click(R.id.send_sms);
        // a comment the server took clears the input; the chat screens are told which chat changed
        assertEquals("", ((TextView) main.findViewById(R.id.input_sms)).getText().toString());
        // The five-argument overload opens the bar for a reply to the named user of the same chat.
        main.ClcikListener(1, chat, "8", "10009", "小王");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel2).getVisibility());
        app.type(R.id.input_sms, "同意");
        app.click(R.id.send_sms);
        assertEquals("", ((TextView) main.findViewById(R.id.input_sms)).getText().toString());
        // Counts upxiaoshuo broadcasts naming this chat; each of the two sends produces one.
        int told = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told += "com.hx.zsdx.upxiaoshuo".equals(sent.getAction()) && chat.equals(sent.getStringExtra("id")) ? 1 : 0;
        }
        assertEquals(2, told);

        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(main.getString(R.string.is_exit_app), ((TextView) exit.getContentView().findViewById(R.id.scan_dialog_result)).getText().toString());
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // Back down opens the exit popup and back up alone keeps the screen; only the popup's
        // confirm button finishes it.
        assertFalse(main.isFinishing());
        exit.getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Home tiles: by name, by special code, the school's local H5 page with its query string; the board tile's forum entry
     * (a new forum user sets a nickname, then enters the board with a sign-in score); the forum's own register and login forms.
     */
    @Test
    public void homeTilesAndForumEntryThenForumRegisterAndLogin() throws Exception {
        app.login("13800000011", "abc12345", 0);
        clickTile("新鲜事");
        assertEquals(SchoolChatList.class, app.current.getClass());
        app.current.finish();
        clickTile("课堂签到");
        assertEquals(SignActivity.class, app.current.getClass());
        app.current.finish();
        clickTile("校园门户");
        assertEquals(HWebActivity.class, app.current.getClass());
        String url = app.current.getIntent().getStringExtra("URL");
        String token = app.current.getSharedPreferences("userinfo", 0).getString("token", "");
        // A local H5 page under the download folder. Its code is CodeUtils.codeUtil of the phone
        // number followed by the tile's code, and the query ends with the token and AREA.
        assertTrue(url, url.startsWith("file://" + com.hx.zsdx.utils.Constants.DOWNLOAD + "/school/index.html?code="
                + com.hx.zsdx.utils.CodeUtils.codeUtil("13800000011") + "xymh&sessionCookie=&k="));
        assertTrue(url, url.endsWith("&s=0&token=" + token + "&AREA=110100"));
        app.current.finish();

        clickTile("跳蚤市场");
        // A first-time forum user is asked for a nickname; a second tap on the tile enters the
        // board with the user's forum id.
        assertEquals(UploadHeadPhotoActivity.class, app.current.getClass());
        app.type(R.id.et_name, "跳蚤小明");
        app.click(R.id.rightbtn);
        assertEquals(MainActivity.class, app.current.getClass());
        clickTile("跳蚤市场");
        assertEquals(MarketListActivity.class, app.current.getClass());
        String forumId = app.current.getIntent().getStringExtra("uReturnId");
        assertEquals("tzsc", app.current.getIntent().getStringExtra("categoryID"));
        // The server credited the sign-in score to that forum id.
        assertEquals(com.hx.zsdx.stub.Forum.SIGN_SCORE, server.account.forum.score(forumId));
        // the board's own list toast may come after the sign-in score's (both answers race)
        String score = null;
        // Keeps the text of the last shown toast whose view is a TextView; toasts with other views
        // leave score unchanged.
        for (android.widget.Toast shown : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            score = shown.getView() instanceof TextView ? ((TextView) shown.getView()).getText().toString() : score;
        }
        assertEquals("+ " + com.hx.zsdx.stub.Forum.SIGN_SCORE, score);
        // the forum registration with the campus password sent it in the form body, not in the query
        assertTrue(server.queries.toString(), server.queries.stream().noneMatch(q -> q.contains("pwd=")));

        app.current.startActivity(new Intent(app.current, NewLoginActivity.class).putExtra("categoryID", "xxzl").putExtra("schoolId", "sldx"));
        app.settle();
        tap(R.id.tv_register);
        app.type(R.id.et_acc, "13800000012");
        app.click(R.id.btn_getcode);
        // The SMS code the server issued for the new number.
        String code = server.account.forum.smsCodes.get("13800000012");
        app.type(R.id.et_pwd, "forum123");
        app.type(R.id.et_pwdcon, "forum123");
        app.type(R.id.et_nickname, "论坛新人");
        // A wrong code is chosen so that it always differs from the real one: 111111 if the real
        // one is 000000, else 000000.
        app.type(R.id.et_getcode, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_login);
        assertEquals(app.current.getString(R.string.code_error1), ShadowToast.getTextOfLatestToast());
        app.type(R.id.et_getcode, code);
        app.click(R.id.btn_login);
        // With the right code, registration under category xxzl lands on StudyTabActivity.
        assertEquals(StudyTabActivity.class, app.current.getClass());

        app.current.startActivity(new Intent(app.current, NewLoginActivity.class).putExtra("categoryID", "pb").putExtra("schoolId", "sldx"));
        app.settle();
        app.type(R.id.et_acc, "13800000012");
        app.type(R.id.et_pwd, "forum124");
        app.click(R.id.btn_login);
        // Logging in under category pb with a wrong password is refused; the right one lands on
        // PingListActivity.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        app.type(R.id.et_pwd, "forum123");
        app.click(R.id.btn_login);
        assertEquals(PingListActivity.class, app.current.getClass());
    }

    /**
     * Home tiles chosen on the 更多 screen (three tiles replace three of the login's): the profile tile reads the user's
     * record and opens the profile screen (with 编辑 once the forum was entered; the same from the 更多 screen), link tiles
     * open their pages with the token, an app that is not installed offers its download, an installed one opens, and the
     * special codes open their screens.
     */
    @Test
    public void moreScreenTilesProfileLinksAppsAndSpecialCodes() throws Exception {
        // Adds apps to the base group; the third argument of app is urlType, which selects how
        // each tile opens.
        server.home.addApp("base", app("31", "个人中心", "0", "", "", "grzx"));
        server.home.addApp("base", app("32", "校历", "4", "", "/zsdxpt/page/cal.html?term=1", ""));
        server.home.addApp("base", app("33", "图书借阅", "1", "/zsdxptf/apk/lib.apk", "", "").put("packageName", "com.example.library"));
        server.home.addApp("base", app("34", "校园卡", "1", "/zsdxptf/apk/card.apk", "", "").put("packageName", "com.example.card")
                .put("isHidePic", "Y").put("kindName", "com.example.card.CardActivity"));
        server.home.addApp("base", app("35", "报修", "5", "", "/zsdxpt/page/repair.html", ""));
        server.home.addApp("base", app("36", "校园电视", "0", "http://tv.campus.example/", "", "").put("appType", "1"));
        server.home.addApp("base", app("37", "消息推送", "0", "", "", "xxts"));
        server.home.addApp("base", app("38", "身边", "0", "", "", "zb"));
        server.home.addApp("base", app("39", "项目管理", "0", "", "", "xmgl"));
        app.login("13800000011", "abc12345", 0);
        // the 天翼 app opens its page with the token
        clickTile("更多");
        // The tianyi grid is a separate group on the 更多 screen; its cloud tile opens an H5 page
        // with the token.
        clickable(app.current.findViewById(R.id.tianyi_app_gridview), "天翼云盘").performClick();
        app.settle();
        assertEquals(HWebActivity.class, app.current.getClass());
        String token = app.current.getSharedPreferences("userinfo", 0).getString("token", "");
        assertTrue(app.current.getIntent().getStringExtra("URL").endsWith("/zsdxpt/page/cloud.html?token=" + token));
        assertEquals("天翼云盘", app.current.getIntent().getStringExtra("TITLE"));
        assertEquals("天翼云盘", app.pageTitle());
        app.current.finish();
        app.settle();
        app.click(R.id.btn_back);
        clickTile("跳蚤市场");   // enters the forum, which gives the user's forum id
        String forumId = app.current.getIntent().getStringExtra("uReturnId");
        app.current.finish();
        // Swaps three of the home tiles for these three.
        chooseOnMore("个人中心", "校历", "图书借阅");

        clickTile("个人中心");
        assertEquals(IndividualActivity.class, app.current.getClass());
        assertEquals("小明", app.current.getIntent().getStringExtra("name"));
        assertEquals(forumId, app.current.getIntent().getStringExtra("uReturnId"));
        // The edit button shows because the forum was entered above.
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.rightbtn).getVisibility());   // 编辑
        app.current.finish();
        clickTile("更多");   // the same app on the 更多 screen
        clickable(app.current.findViewById(R.id.base_app_gridview), "个人中心").performClick();
        app.settle();
        assertEquals(IndividualActivity.class, app.current.getClass());
        assertEquals(forumId, app.current.getIntent().getStringExtra("uReturnId"));
        app.current.finish();
        app.settle();
        // Two finishes: first the profile screen, then the 更多 screen below it.
        app.current.finish();

        clickTile("校历");
        assertEquals(HWebActivity.class, app.current.getClass());
        assertTrue(app.current.getIntent().getStringExtra("URL").endsWith("/zsdxpt/page/cal.html?term=1&token=" + token));
        assertEquals("校历", app.current.getIntent().getStringExtra("TITLE"));
        app.current.finish();

        clickTile("图书借阅");
        // The library app is not installed, so its tile offers a download instead of opening.
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(offer.isShowing());
        assertEquals("您还没有安装图书借阅，是否下载安装？",
                ((TextView) offer.getContentView().findViewById(R.id.scan_dialog_result)).getText().toString());
        offer.dismiss();

        // an installed app opens at its page, a plain link gets the token, a web app without a browser says so
        android.content.pm.PackageInfo card = new android.content.pm.PackageInfo();
        card.packageName = "com.example.card";
        card.applicationInfo = new android.content.pm.ApplicationInfo();
        card.applicationInfo.packageName = card.packageName;
        // Installs a fake package, so the card tile finds it and starts the activity named by
        // kindName in that package.
        shadowOf(app.current.getPackageManager()).installPackage(card);
        chooseOnMore("校园卡", "报修", "校园电视");
        tile("校园卡").performClick(); // another package's screen: not started here
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new android.content.ComponentName("com.example.card", "com.example.card.CardActivity"), opened.getComponent());
        clickTile("报修");
        assertEquals(HWebActivity.class, app.current.getClass());
        assertTrue(app.current.getIntent().getStringExtra("URL").endsWith("/zsdxpt/page/repair.html?token=" + token));
        app.current.finish();
        clickTile("校园电视");
        // appType 1 marks the TV tile as a web app; with no browser to take it, the app shows this
        // toast.
        assertEquals("该应用暂时无法打开，请稍后再试！", ShadowToast.getTextOfLatestToast());

        // the special codes open their screens
        chooseOnMore("消息推送", "身边", "项目管理");
        clickTile("消息推送");
        assertEquals(com.ralviria.push.activity.PushLoginActivity.class, app.current.getClass());
        app.current.finish();
        clickTile("身边");
        assertEquals(AroundActivity.class, app.current.getClass());
        app.current.finish();
        clickTile("项目管理");
        assertEquals(HWebActivity.class, app.current.getClass());
        // 项目管理 is id 39, so its code is c39, after the phone code in the query.
        assertTrue(app.current.getIntent().getStringExtra("URL").contains("?code=" + com.hx.zsdx.utils.CodeUtils.codeUtil("13800000011") + "c39&"));
    }

    /** On the 更多 screen in edit mode: the last three of the user's four apps out, the named ones in, saved. */
    private void chooseOnMore(String... names) throws Exception {
        clickTile("更多");
        assertEquals(HomeAddappActivity.class, app.current.getClass());
        app.click(R.id.righttext);
        for (int i = 3; i > 0; i--) {
            ((ViewGroup) app.current.findViewById(R.id.my_app_gridview)).getChildAt(i).performClick();
            app.settle();
        }
        for (String name : names) {
            clickable(app.current.findViewById(R.id.base_app_gridview), name).performClick();
            app.settle();
        }
        app.click(R.id.righttext);
        assertEquals(MainActivity.class, app.current.getClass());
    }

    private static org.json.JSONObject app(String id, String name, String urlType, String url, String link, String special)
            throws Exception {
        return new org.json.JSONObject().put("id", id).put("name", name).put("applicationIcon", "app/" + id + ".png").put("code", "c" + id)
                .put("urlType", urlType).put("applicationUrl", url).put("downAndUrl", url).put("packageName", "").put("linkUrl", link)
                .put("appType", "0").put("special", special).put("isTel", "n").put("isHidePic", "N").put("kindName", "")
                .put("groupCode", "").put("groupName", "");
    }

    /** A tap whose answer comes at once (a field check), without waiting for the screen to settle. */
    private void tap(int id) {
        app.current.findViewById(id).performClick();
    }

    /** Taps the home tile showing the name, as the user would. */
    private void clickTile(String name) throws Exception {
        tile(name).performClick();
        app.settle();
    }

    /** The home tile showing the name, on a settled home tab. */
    private View tile(String name) throws Exception {
        // Settles, then switches to the home tab, so the decor view holds the home tiles.
        app.settle();
        app.click(R.id.layout_home);
        return clickable(app.current.getWindow().getDecorView(), name);
    }

    /** The view under root showing the name, or the nearest of its parents that takes the tap. */
    private static View clickable(View root, String name) {
        // A tile's text view often has no click listener itself, so the loop climbs to the first
        // parent that has one.
        View v = find(root, name);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        // Depth-first in child order: the first shown TextView whose whole text equals the name
        // wins, and null means no such view.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
