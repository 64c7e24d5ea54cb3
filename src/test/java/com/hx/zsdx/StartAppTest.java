/*
 * Launches the app once against a fresh CampusServer and follows it until LoginActivity is
 * current, printing a description and a screenshot result for each screen reached. NATIVE graphics
 * mode has Robolectric draw views with real graphics. If the first-run WhatsnewPagesA pager
 * appears, the test jumps to its last page and clicks that page's last child to move on. Finally
 * it checks that the H5 package was unpacked under Constants.DOWNLOAD.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hx.zsdx.stub.CampusServer;
import com.hx.zsdx.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start: the campus stand-in answers, the launcher runs until the login screen shows; each screen is printed and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    private CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        AppRunner app = new AppRunner();
        app.launch();
        show(app);
        app.settle();
        show(app);
        if (app.current instanceof WhatsnewPagesA) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) app.current.findViewById(R.id.viewpager);
            // The jump happens without animation (false), so after settle the pager's last child
            // belongs to the final page, and clicking it leaves the pager.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            app.settle();
            pager.getChildAt(pager.getChildCount() - 1).performClick();
            app.settle();
            show(app);
        }
        assertEquals(LoginActivity.class, app.current.getClass());
        assertTrue("H5 package unpacked", new File(Constants.DOWNLOAD, "baseres/newZSDX/find/find.html").isFile());
    }

    private static void show(AppRunner app) throws Exception {
        System.out.println("SCREEN " + app.describe() + " -> " + app.shot());
    }
}
