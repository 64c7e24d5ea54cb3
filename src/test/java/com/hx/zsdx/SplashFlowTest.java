/*
 * Drives the application's start-up and its splash screen against a CampusServer started before
 * each test and stopped after it. Most tests first call laterRun, then set up the server's advert,
 * client version or one route reply. They then let AppRunner launch the app and settle it, and
 * check which screen is current or what the latest PopupWindow shows. Five splash outcomes are
 * covered: the advert countdown, a tap on the advert, a dismissed update dialog, a confirmed
 * update that starts an installer, and replies that lead straight to LoginActivity.
 * applicationStartsImageLoaderAndPushService alone launches nothing and only checks what the
 * application set up when it was created.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hx.jsictlibrary.ZendetroService;
import com.hx.zsdx.stub.CampusServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Jobs A1 and A2: the application's start-up and the splash screen (advert, version check, H5 package). */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    private CampusServer server;
    private final AppRunner app = new AppRunner();

    /**
     * Starting the server here and stopping it in tearDown gives each test its own server to set
     * up before it launches the app.
     */
    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * commit() writes synchronously, so isFirstRuns1 is already stored as false before the test's
     * following launch reads the "userinfo" preferences.
     */
    private static void laterRun() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRuns1", false).commit();
    }

    @Test
    public void applicationStartsImageLoaderAndPushService() {
        // Robolectric creates the Application before each test method runs, so both checks see
        // work done while the application was being created, without any launch.
        assertTrue(ImageLoader.getInstance().isInited());
        // getNextStartedService returns the oldest service start not yet consumed, so
        // ZendetroService has to be the first service the application started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ZendetroService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void advertCountsDownThenLogin() throws Exception {
        laterRun();
        // With the advert's last argument set to 3, the settled splash already shows 2. One second
        // later it shows 1, and after one more second the splash has handed over to LoginActivity.
        server.account.setAdvert("迎新周", "http://www.campus-cloud.example:18001/zsdxptf/ad.html", 3);
        app.launch();
        app.settle();
        assertEquals(SplashActivity.class, app.current.getClass());
        TextView count = (TextView) app.current.findViewById(R.id.textView);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.splash).getVisibility());
        assertEquals("2", count.getText().toString());
        app.advance(Duration.ofSeconds(1));
        assertEquals("1", count.getText().toString());
        app.advance(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    @Test
    public void tappingAdvertOpensItsPage() throws Exception {
        laterRun();
        server.account.setAdvert("迎新周", "http://www.campus-cloud.example:18001/zsdxptf/ad.html", 3);
        app.launch();
        app.settle();
        // Tapping the advert opens HWebActivity titled with the advert's title; its back button
        // goes on to LoginActivity rather than back to the splash.
        app.current.findViewById(R.id.splash).performClick();
        app.settle();
        assertEquals(HWebActivity.class, app.current.getClass());
        assertEquals("迎新周", ((TextView) app.current.findViewById(R.id.title)).getText().toString());
        app.current.findViewById(R.id.btn_back).performClick();
        app.settle();
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        laterRun();
        // A server version of "2.0" with the flag false makes the splash show its update dialog
        // with both notes; cancelling it lets the flow continue to login.
        server.account.setClientVersion("2.0", false, "修复已知问题", "优化体验");
        app.launch();
        app.settle();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        String texts = AppRunner.texts(dialog.getContentView());
        assertTrue(texts, texts.contains("修复已知问题") && texts.contains("优化体验"));
        assertEquals(SplashActivity.class, app.current.getClass());
        dialog.getContentView().findViewById(R.id.cancel_dialog_cancel).performClick();
        app.settle();
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    @Test
    public void confirmingUpdateDownloadsAndInstalls() throws Exception {
        laterRun();
        server.account.setClientVersion("2.0", true, "修复已知问题");
        app.launch();
        app.settle();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With the flag true, the cancel button is GONE, so confirming with cancel_dialog_exit is
        // the only choice the dialog offers.
        assertEquals(View.GONE, dialog.getContentView().findViewById(R.id.cancel_dialog_cancel).getVisibility());
        dialog.getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        Intent install = null;
        // The download finishes in real time, so each round idles the main looper, polls for a
        // started activity and sleeps 40 ms. This gives up after 100 rounds, about four seconds,
        // leaving install null.
        for (int i = 0; i < 100 && install == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(40);
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).isFile());
        // Confirming the update stores isFirstRuns1 as true again, undoing what laterRun wrote.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("isFirstRuns1", false));
    }

    @Test
    public void emptyVersionReplyGoesOnToLogin() throws Exception {
        laterRun();
        // The version route is made to answer with an empty body; the splash must treat this like
        // "no update" and still reach LoginActivity.
        server.route("/zsdxpt/inter/clientVerion/findClientVersion.action", r -> "");
        app.launch();
        app.settle();
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        laterRun();
        app.launch();
        app.settle();
        assertEquals(LoginActivity.class, app.current.getClass());
        // getLatestPopupWindow is null when no popup was ever shown, so the check accepts either
        // no popup at all or one that is not showing.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(dialog != null && dialog.isShowing());
    }
}
