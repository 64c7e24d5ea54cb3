package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.stub.CampusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Profiles, follows, circle posts, favourites and the social lists (jobs C8-C17), from the login of a registered student. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private CampusServer server;
    private final AppRunner app = new AppRunner();
    private String me;

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        me = server.account.addUser("13800000001", "abc12345", "sldx", "1", "小明");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity open(Intent intent) throws Exception {
        app.current.startActivity(intent);
        return app.settle();
    }

    private void back() throws Exception {
        app.current.finish();
        app.settle();
    }

    private static View row(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in" + AppRunner.texts(list));
    }

    private ListView list(int id) {
        return ((PullToRefreshListView) app.current.findViewById(id)).getRefreshableView();
    }

    private void clickIn(View parent, int id) throws Exception {
        parent.findViewById(id).performClick();
        app.settle();
    }

    /** Taps a button of the latest pop-up (menus and CoustomDialog). */
    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    /** C8 another user's profile, C9 its circle post rows, C13 common follows and circles, C12 own read-only profile, error paths. */
    @Test
    public void profileFollowsAndPosts() throws Exception {
        app.login("13800000001", "abc12345", 0);
        Activity main = app.current;
        open(new Intent(main, PersonInfoActivity.class).putExtra("personalId", "9002"));
        app.click(R.id.tv_add_care);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        back();

        open(new Intent(main, PersonInfoActivity.class).putExtra("personalId", "9001"));
        assertEquals("小红", text(R.id.nickname));
        assertEquals("粉丝 1", text(R.id.tv_fans_num));
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.tv_add_care).getVisibility());
        app.click(R.id.tv_add_care);
        assertEquals("粉丝 2", text(R.id.tv_fans_num));
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.tv_cancel_care).getVisibility());
        assertEquals("1位共同关注", text(R.id.tv_gtgz));
        assertEquals("关注的圈 2", text(R.id.tv_topic_num));

        // C9 on the profile's posts: like, collect, report another's post, open it
        app.click(R.id.tab_news);
        ListView posts = list(R.id.mListView);
        View post = row(posts, "校园的银杏黄了");
        clickIn(post, R.id.praise);
        assertEquals("1", ((TextView) post.findViewById(R.id.tv_praise)).getText().toString());
        post.findViewById(R.id.more_t).performClick();   // the menu shows at once
        app.popup(R.id.btn_take_photo2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        row(posts, "校园的银杏黄了").findViewById(R.id.more_t).performClick();   // the menu shows at once
        app.popup(R.id.mine_delete);
        assertEquals(ReportActivity.class, app.current.getClass());
        assertEquals("2", app.current.getIntent().getStringExtra("type"));
        back();
        row(posts, "考研英语经验").performClick();
        app.settle();
        assertTrue(app.current.getIntent().getStringExtra("URL").contains("/circle/tieZiDetail.html?token="));
        assertTrue(app.localPageExists());
        back();
        app.click(R.id.tab_xiaoshuo);
        row(list(R.id.mListView), "图书馆三楼的自习室今晚开放到十点");

        // C13: common follows (one), common circles (none: the empty state); each hands its count back
        app.click(R.id.rl1);
        assertEquals(ActivityCareAttention.class, app.current.getClass());
        row(list(R.id.pullviewFS), "小刚");
        app.click(R.id.img_back);
        assertEquals("1位共同关注", text(R.id.tv_gtgz));
        app.click(R.id.rl2);
        assertEquals("你们还没有共同关注的圈子", text(R.id.fensi_num));
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.no_data).getVisibility());
        app.click(R.id.img_back);
        assertEquals("0个圈子", text(R.id.tv_gzqz));
        app.click(R.id.tv_cancel_care);
        assertEquals("成功取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("粉丝 1", text(R.id.tv_fans_num));
        back();

        // a user that does not exist: no profile, and following fails
        open(new Intent(main, PersonInfoActivity.class).putExtra("personalId", "8888"));
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
        app.click(R.id.tv_add_care);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        back();

        // C12: own profile, read-only; an unknown id closes it
        open(new Intent(main, PersonallActivity.class).putExtra("personalId", me));
        assertEquals("小明", text(R.id.nickname));
        back();
        open(new Intent(main, PersonallActivity.class).putExtra("personalId", "8888"));
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, app.current.getClass());

        // no network: the profile is not requested
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open(new Intent(main, PersonInfoActivity.class).putExtra("personalId", "9001"));
        assertEquals(main.getString(R.string.sys_network_error), ShadowToast.getTextOfLatestToast());
    }

    /** The latest activity the screen started for a result with this action (camera, gallery, crop). */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult forResult(Activity screen, String action) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(r.intent.getAction())) {
                return r;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    /** C9 own post rows on the mine tab, C10 favourites (both tabs), C11 own profile edit. */
    @Test
    public void favouritesAndOwnProfile() throws Exception {
        server.social.addTopic(me, "c1", "我的第一帖", "内容", "");
        app.login("13800000001", "abc12345", 0);
        Activity main = app.current;
        String token = main.getSharedPreferences("userinfo", 0).getString("token", "");
        // the find page collects an article (reading articles are ids 25 and 26 of the seed)
        java.net.URL find = new java.net.URL("http://www.campus-cloud.example:18001/zsdxpt/app/inter/appRead/operatingReadPosts.action?token="
                + token + "&readId=25&userid=" + me + "&type=6");
        assertTrue(new String(find.openStream().readAllBytes(), "UTF-8").contains("S000"));

        // C9 on my own post: like, collect
        app.click(R.id.layout_mine);
        app.click(R.id.tab_news);
        ListView mine = list(R.id.mListView_mine);
        clickIn(row(mine, "我的第一帖"), R.id.praise);
        assertEquals("1", ((TextView) row(mine, "我的第一帖").findViewById(R.id.tv_praise)).getText().toString());
        row(mine, "我的第一帖").findViewById(R.id.more_t).performClick();   // the menu shows at once
        app.popup(R.id.btn_take_photo2);

        // C10: both tabs with their counts; unlike, delete, open
        app.click(R.id.rl_my_shoucang);
        assertEquals(ShoucangActivity.class, app.current.getClass());
        assertEquals("悦读（1条）", text(R.id.tab_chat));
        assertEquals("帖子（1条）", text(R.id.tab_news));
        ListView favs = list(R.id.mListView_mine);
        row(favs, "大学生的时间管理").performClick();
        app.settle();
        assertTrue(app.current.getIntent().getStringExtra("URL").contains("/find/findDetail.html?token="));
        assertTrue(app.localPageExists());
        back();
        row(favs, "大学生的时间管理").findViewById(R.id.more_t).performClick();   // the menu shows at once
        app.popup(R.id.mine_delete);
        app.popup(R.id.cancel_dialog_exit);
        assertEquals("悦读（0条）", text(R.id.tab_chat));
        app.click(R.id.tab_news);
        View post = row(favs, "我的第一帖");
        clickIn(post, R.id.praise);
        assertEquals("点赞", ((TextView) post.findViewById(R.id.tv_praise)).getText().toString());
        row(favs, "我的第一帖").performClick();
        app.settle();
        assertTrue(app.current.getIntent().getStringExtra("URL").contains("/circle/tieZiDetail.html?token="));
        assertTrue(app.localPageExists());
        back();
        row(favs, "我的第一帖").findViewById(R.id.more_t).performClick();   // the menu shows at once
        app.popup(R.id.mine_delete);
        app.popup(R.id.cancel_dialog_exit);
        assertEquals("帖子（0条）", text(R.id.tab_news));
        back();

        // C9: delete my own post from the mine tab
        row(mine, "我的第一帖").findViewById(R.id.more_t).performClick();   // the menu shows at once
        app.popup(R.id.mine_delete);
        app.popup(R.id.cancel_dialog_exit);
        app.click(R.id.tab_news);
        assertTrue(!AppRunner.texts(mine).contains("我的第一帖"));

        // C11: own profile from the avatar: nickname (empty first), sex, head picture from the gallery and crop
        main.findViewById(R.id.roundtx).performClick();
        app.settle();
        assertEquals(PersonalActivity.class, app.current.getClass());
        Activity personal = app.current;
        app.click(R.id.rl_nickname);
        assertEquals("昵称", text(R.id.title));
        app.type(R.id.mood, "");
        app.click(R.id.rightbtn);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        app.type(R.id.mood, "明明");
        app.click(R.id.rightbtn);
        assertEquals(personal, app.current);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("明明", server.social.profile(me).getString("nickName"));
        assertEquals("明明", ((TextView) main.findViewById(R.id.nickname)).getText().toString()); // 我的 reads the saved profile
        app.current.findViewById(R.id.setsex).performClick();
        app.popup(R.id.btn_take_photo);
        assertEquals("N", server.social.profile(me).getString("sex"));
        app.current.findViewById(R.id.set_head_img).performClick();
        app.popup(R.id.btn_pick_photo);
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "head.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(personal).receiveResult(forResult(personal, Intent.ACTION_PICK).intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(70, 70, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(personal).receiveResult(forResult(personal, "com.android.camera.action.CROP").intent, Activity.RESULT_OK,
                new Intent().putExtra("data", cropped));
        app.settle();
        assertTrue(server.social.profile(me).getString("pic").startsWith("upload/head"));
        // change school: city and school pickers back into this screen, confirm, log in again
        app.chooseSchool(R.id.rl_school);
        assertEquals(personal, app.current);
        app.popup(R.id.cancel_dialog_exit);
        assertEquals(LoginActivity.class, app.current.getClass());
        assertTrue(main.isFinishing());
    }

    /** C16 new fans (follow back), C15 friends' chats, the fans list that shares NewFSActivity's layout, C14 individual centre. */
    @Test
    public void fansFriendsAndCentre() throws Exception {
        server.social.care("9001", me);
        app.login("13800000001", "abc12345", 0);
        Activity main = app.current;
        app.click(R.id.layout_mine);
        assertEquals("1个粉丝关注了我", text(R.id.myfensi_numb));
        app.click(R.id.rl_my_fensi);
        assertEquals(clentPushMessageFSActivity.class, app.current.getClass());
        row(list(R.id.pullviewFS), "小红");
        app.click(R.id.btn_back);

        for (int i = 1; i <= 10; i++) {
            server.social.care("fan" + i, me);
        }
        open(new Intent(main, NewFSActivity.class));
        assertEquals(NewFSActivity.class, app.current.getClass());
        clickIn(row(list(R.id.pullviewFS), "小红"), R.id.clent_time);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list(R.id.pullviewFS).getAdapter().getCount());   // eleven fans: ten, a pull-up the eleventh
        app.pull((PullToRefreshListView) app.current.findViewById(R.id.pullviewFS), false);
        assertEquals(11, list(R.id.pullviewFS).getAdapter().getCount());
        app.click(R.id.btn_back);

        open(new Intent(main, MyFriendsActivity.class));
        assertEquals("好友动态", text(R.id.title));
        row(list(R.id.mListView_mine), "图书馆三楼的自习室今晚开放到十点").performClick();
        app.settle();
        assertEquals(SchoolChatDetailActivity.class, app.current.getClass());
        back();
        back();

        // C14: the campus card's individual centre (as the home page opens it with the campus account), head and nickname
        // the user's forum account, as the board tiles register it (XY00102)
        java.net.URL forum = new java.net.URL("http://www.campus-cloud.example:18001/zsdxpt/http/android/getDataForAndroid.action"
                + "?interCode=XY00102&param=userName=13800000021;pwd=abc12345;ackpwd=abc12345;displayName=%E5%B0%8F%E6%98%8E");
        String forumId = new org.json.JSONObject(new String(forum.openStream().readAllBytes(), "UTF-8")).getString("userId");
        com.hx.zsdx.bean.StudentInfo card = new com.hx.zsdx.bean.StudentInfo();
        card.setStuInfoName("姓名@小明");
        card.setStuInfoUid("学号@2026001");
        com.hx.zsdx.utils.BasicUtil.loadStuInfo(card, forumId, main);
        app.settle();
        assertEquals(IndividualActivity.class, app.current.getClass());
        assertEquals("0掌文", text(R.id.tv_bir));
        app.click(R.id.rightbtn);
        Activity upload = app.current;
        assertEquals(UploadHeadPhotoActivity.class, upload.getClass());
        app.type(R.id.et_name, "明明");
        upload.findViewById(R.id.use_gallery).performClick();
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "card.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(upload).receiveResult(forResult(upload, Intent.ACTION_OPEN_DOCUMENT).intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        app.click(R.id.rightbtn);
        assertEquals(IndividualActivity.class, app.current.getClass());
        assertEquals("(明明)", text(R.id.tv_nickname));
        assertTrue(server.uploads.keySet().toString(), !server.uploads.isEmpty());
    }
}
