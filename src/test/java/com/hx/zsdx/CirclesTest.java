package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hx.zsdx.stub.CampusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Circles, the mine tab and school chats (jobs C1-C7), from the login of a registered student. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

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

    @Test
    public void mineTab() throws Exception {
        app.login("13800000001", "abc12345", 0);
        app.click(R.id.layout_mine);
        System.out.println("SCREEN " + app.describe());
    }
}
