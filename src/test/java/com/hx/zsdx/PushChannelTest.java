package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.hx.jsictlibrary.ZendetroService;
import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.stub.CampusServer;
import com.hx.zsdx.stub.PushServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zendetro.pushnotification.message.PushMessageProtocol.MessageType;
import com.zendetro.pushnotification.message.PushMessageProtocol.PushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** The push channels: the netty push service the app's start starts, MQTT push through the broker, the push-account screens. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    private static final String IMEI = "860000000000001";
    private CampusServer server;
    private PushServer push;
    private final AppRunner app = new AppRunner();
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        push = new PushServer(ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 128).metaData.getInt("com.zendetro.SERVER_PORT"));
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
    }

    @After
    public void tearDown() throws Exception {
        if (ZendetroService.f != null) {
            ZendetroService.f.channel().close().await(3000);
        }
        push.stop();
        server.stop();
    }

    /** Creates the ZendetroService that the app's start asked Android to start, as Android would. */
    private void startPushService() {
        for (Intent i; (i = shadowOf(ctx).getNextStartedService()) != null; ) {
            if (ZendetroService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(ZendetroService.class, i).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("ZendetroService not started");
    }

    /** Settles the app until the condition holds (at most 10 s). */
    private void until(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            app.settle();
        }
    }

    private static String message(String newsId, String newsType, String userId, String title) throws Exception {
        return new JSONObject().put("builder_id", "1").put("title", title).put("extras", new JSONObject().put("newsid", newsId)
                .put("mesClass", "xx_xt").put("sendTime", "2026:12:16 10:00:00").put("newsType", newsType).put("receiverId", userId)
                .put("receiverTag", "").put("msgContent", title + "的内容")).toString();
    }

    @Test
    public void appStartConnectsPushService() throws Exception {
        app.launch();
        startPushService();
        PushMessage conn = push.await(MessageType.CONN, IMEI, 10000);
        assertNotNull(conn);
        assertEquals("zsdx-app-key", conn.getAppKey());
        assertTrue(ZendetroService.isClient);
    }

    @Test
    public void pushedMessageIsStoredNotifiedAndCountedOnce() throws Exception {
        String userId = server.account.addUser("13800000011", "abc12345", "sldx", "1", "小红");
        app.login("13800000011", "abc12345", 0);
        startPushService();
        assertNotNull(push.await(MessageType.CONN, IMEI, 10000));
        final List<PushMessageData>[] rows = new List[1];
        Callable<Boolean> stored = () -> !(rows[0] = OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getPushMessageDao().getAllList()).isEmpty();

        String msgId = push.push(IMEI, "zsdx-app-key", message("n1", "1", userId, "期末考试安排"));
        until(stored);
        PushMessage ack = push.await(MessageType.MSGRESP, IMEI, 5000);
        assertEquals(msgId, ack.getMsgId());
        assertEquals("期末考试安排", rows[0].get(0).getNewsTitle());
        assertEquals("您有新消息啦", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        assertEquals("期末考试安排", shadowOf(nm).getNotification(1).extras.getString("android.text"));
        assertEquals(1, BaseApplication.badgeCount);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.message_center_redpoint).getVisibility());

        // the same newsid again (a new msgId) is not stored a second time
        push.push(IMEI, "zsdx-app-key", message("n1", "1", userId, "期末考试安排"));
        push.push(IMEI, "zsdx-app-key", message("n2", "2", userId, "动态"));
        until(() -> OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getPushMessageDao().getAllList().size() > 1);
        app.advance(java.time.Duration.ofSeconds(2));
        assertEquals(2, OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getPushMessageDao().getAllList().size());
        assertEquals(2, BaseApplication.badgeCount);
    }
}
