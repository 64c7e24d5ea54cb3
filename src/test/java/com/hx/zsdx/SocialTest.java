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
import android.widget.PopupWindow;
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
    private void popup(int id) throws Exception {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
        app.settle();
    }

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
        clickIn(post, R.id.more_t);
        popup(R.id.btn_take_photo2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        clickIn(row(posts, "校园的银杏黄了"), R.id.more_t);
        popup(R.id.mine_delete);
        assertEquals(ReportActivity.class, app.current.getClass());
        assertEquals("2", app.current.getIntent().getStringExtra("type"));
        back();
        row(posts, "考研英语经验").performClick();
        app.settle();
        assertTrue(app.current.getIntent().getStringExtra("URL").contains("/circle/tieZiDetail.html?token="));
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
}
