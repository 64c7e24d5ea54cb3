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

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.zsdx.utils.GetDeviceInfo;
import com.ralviria.push.activity.FailListActivity;
import com.ralviria.push.activity.PersonalActivity;
import com.ralviria.push.activity.PushHomeActivity;
import com.ralviria.push.activity.PushLoginActivity;
import com.ralviria.push.activity.LoginMqttActivity;
import com.ralviria.push.activity.SettingActivity;
import com.ralviria.push.activity.WebViewActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The push channels: the netty push service the app's start starts, MQTT push through the broker, the push-account screens. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    /**
     * The device id handed to the TelephonyManager shadow; the push server waits for messages by
     * this id, and pushes to it.
     */
    private static final String IMEI = "860000000000001";
    private CampusServer server;
    private PushServer push;
    private final AppRunner app = new AppRunner();
    private Server broker;
    /** What the broker saw: "connect <user>", "subscribe <topic>", "unsubscribe <topic>". */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        // 128 is PackageManager.GET_META_DATA; without it, metaData is null and the push port
        // could not be read.
        push = new PushServer(ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 128).metaData.getInt("com.zendetro.SERVER_PORT"));
        // The IMEI the app reads at runtime, so its CONN message and later replies carry the id
        // the push server waits for.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        // the database helper outlives a test: start each with no stored messages
        com.j256.ormlite.table.TableUtils.clearTable(OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getConnectionSource(), PushMessageData.class);
        // Sends Robolectric's log output to stdout, so the app's own logging shows up in the test
        // output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() throws Exception {
        // Only the MQTT test starts a broker.
        if (broker != null) {
            broker.stopServer();
        }
        // Closes the channel reached through the static ZendetroService.f, waiting at most 3000
        // ms, so a connection from this test is not still open when the next one starts.
        if (ZendetroService.f != null) {
            ZendetroService.f.channel().close().await(3000);
        }
        push.stop();
        server.stop();
    }

    /** Creates the ZendetroService that the app's start asked Android to start, as Android would. */
    private void startPushService() {
        // Drains the started-service queue until the ZendetroService intent appears; intents for
        // other services met on the way are consumed and dropped. The service is then built with
        // that intent, created, and given a start command with flags 0 and startId 1.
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
        // Checks the condition before settling, so one that already holds returns at once. The
        // timeout is tested before each settle, so the loop fails after about 10 s of wall time.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            app.settle();
        }
    }

    /**
     * Builds the JSON shape the push service parses: builder_id, title and an extras object. The
     * newsid is the key the duplicate check uses, as the second test shows, and receiverId ties
     * the message to the logged-in user.
     */
    private static String message(String newsId, String newsType, String userId, String title) throws Exception {
        return new JSONObject().put("builder_id", "1").put("title", title).put("extras", new JSONObject().put("newsid", newsId)
                .put("mesClass", "xx_xt").put("sendTime", "2026:12:16 10:00:00").put("newsType", newsType).put("receiverId", userId)
                .put("receiverTag", "").put("msgContent", title + "的内容")).toString();
    }

    @Test
    public void appStartConnectsPushService() throws Exception {
        // Launch alone, without a login, is enough for the app to ask for the push service.
        app.launch();
        startPushService();
        // Waits up to 10 s for the CONN message that the service sends for this IMEI.
        PushMessage conn = push.await(MessageType.CONN, IMEI, 10000);
        assertNotNull(conn);
        assertEquals("zsdx-app-key", conn.getAppKey());
        assertTrue(ZendetroService.isClient);

        // a switch from wifi to mobile data connects again and closes the old connection
        io.netty.channel.Channel old = ZendetroService.f.channel();
        android.net.ConnectivityManager cm = ctx.getSystemService(android.net.ConnectivityManager.class);
        // The Wi-Fi entry is set to disconnected and the mobile one to connected, then the
        // connectivity broadcast is sent, as Android would after a network switch.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        ctx.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Done once the static channel is a different object and the old one is closed.
        until(() -> ZendetroService.f.channel() != old && !old.isOpen());
        // Exactly two CONN messages: the first connect and the one after the switch.
        assertEquals(2, push.received.stream().filter(m -> m.getType() == MessageType.CONN).count());
    }

    @Test
    public void pushedMessageIsStoredNotifiedAndCountedOnce() throws Exception {
        // addUser returns the user id that the pushed messages name as their receiver.
        String userId = server.account.addUser("13800000011", "abc12345", "sldx", "1", "小红");
        app.login("13800000011", "abc12345", 0);
        startPushService();
        assertNotNull(push.await(MessageType.CONN, IMEI, 10000));
        // A one-slot array lets the lambda hand back the rows it read, since a lambda may only
        // capture effectively final locals.
        final List<PushMessageData>[] rows = new List[1];
        Callable<Boolean> stored = () -> !(rows[0] = OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getPushMessageDao().getAllList()).isEmpty();

        // push returns the msgId the server gave the message, and the service must echo that id in
        // its MSGRESP acknowledgement.
        String msgId = push.push(IMEI, "zsdx-app-key", message("n1", "1", userId, "期末考试安排"));
        until(stored);
        PushMessage ack = push.await(MessageType.MSGRESP, IMEI, 5000);
        assertEquals(msgId, ack.getMsgId());
        assertEquals("期末考试安排", rows[0].get(0).getNewsTitle());
        assertEquals("您有新消息啦", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // The notification is posted under id 1, and its text is the message title.
        assertEquals("期末考试安排", shadowOf(nm).getNotification(1).extras.getString("android.text"));
        // The badge count and the message-center red dot count the first stored message.
        assertEquals(1, BaseApplication.badgeCount);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.message_center_redpoint).getVisibility());

        // the same newsid again (a new msgId) is not stored a second time
        push.push(IMEI, "zsdx-app-key", message("n1", "1", userId, "期末考试安排"));
        // A second message with a new newsid, sent after the duplicate, to wait on.
        push.push(IMEI, "zsdx-app-key", message("n2", "2", userId, "动态"));
        // Waiting for more than one row makes sure the duplicate sent before n2 has been handled
        // too.
        until(() -> OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getPushMessageDao().getAllList().size() > 1);
        // Two more seconds of app time, so any late handling would show before counting: still two
        // rows and a badge of 2, so the duplicate was neither stored nor counted.
        app.advance(java.time.Duration.ofSeconds(2));
        assertEquals(2, OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getPushMessageDao().getAllList().size());
        assertEquals(2, BaseApplication.badgeCount);
    }

    /** Starts a screen as Android would for an intent from outside the app (a tap on a home tile, a notification). */
    private void open(Intent intent) throws Exception {
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, as
        // for an intent from outside any activity.
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
    }

    /**
     * Fills a field of a dialog, which is a separate window from app.current and so outside what
     * app.type reaches.
     */
    private static void type(android.app.Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void pushLoginAutoLoginAndSettings() throws Exception {
        server.push.addAccount("zhangsan", "pw123", "13900000001", "20", "2026001");
        open(new Intent(ctx, PushLoginActivity.class));
        // The empty-field checks are answered on the screen itself, so a bare performClick without
        // settling already shows the toast; the server-bound taps use app.click.
        app.current.findViewById(R.id.login_btn).performClick();
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        app.type(R.id.login_user_edit, "zhangsan");
        app.current.findViewById(R.id.login_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        app.type(R.id.login_password_edit, "wrong");
        app.click(R.id.login_btn);
        // The wrong password reaches the server, and its refusal shows as the account-or-password
        // toast.
        assertEquals(ctx.getString(R.string.account_or_password_error), ShadowToast.getTextOfLatestToast());
        app.type(R.id.login_password_edit, "pw123");
        app.click(R.id.login_btn);
        assertEquals(PushHomeActivity.class, app.current.getClass());

        // remembered credentials log in again by themselves
        app.current.finish();
        open(new Intent(ctx, PushLoginActivity.class));
        // Saved credentials take the login screen straight to the push home screen.
        assertEquals(PushHomeActivity.class, app.current.getClass());

        app.click(R.id.mymessage);
        assertEquals(FailListActivity.class, app.current.getClass());
        app.click(R.id.title_seting_btn);
        assertEquals(SettingActivity.class, app.current.getClass());
        app.click(R.id.tipvoiceinfo);
        // Picks the setting_shake tip option, and the settings screen shows it on return.
        app.current.findViewById(R.id.linsetting_zd).performClick();
        app.click(R.id.title_back_btn);
        assertEquals(ctx.getString(R.string.setting_shake), ((TextView) app.current.findViewById(R.id.voicetext)).getText().toString());

        app.click(R.id.personalInfo);
        assertEquals(PersonalActivity.class, app.current.getClass());
        // The personal screen shows the account name and number given to addAccount.
        assertTrue(app.describe(), app.describe().contains("zhangsan") && app.describe().contains("2026001"));
        app.click(R.id.title_seting_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.newpassword, "pw456");
        type(dialog, R.id.renewpassword, "pw457");
        // Mismatched new passwords are refused locally; once they match, the change goes to the
        // server.
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("两次密码输入不正确", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.renewpassword, "pw456");
        dialog.findViewById(R.id.sure).performClick();
        app.settle();
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Three seconds after the success toast, the personal screen has closed, back to the
        // settings screen.
        app.advance(java.time.Duration.ofSeconds(3));
        assertEquals(SettingActivity.class, app.current.getClass());

        // Exit sets the exit flag and clears the stored user name in userinfopush, so reopening
        // login no longer logs in by itself.
        app.click(R.id.exit);
        assertEquals(PushHomeActivity.class, app.current.getClass());
        assertEquals("true", ctx.getSharedPreferences("userinfopush", 0).getString("exit", ""));
        assertEquals("", ctx.getSharedPreferences("userinfopush", 0).getString("baiduuserName", ""));
        app.current.finish();
        open(new Intent(ctx, PushLoginActivity.class));
        assertEquals(PushLoginActivity.class, app.current.getClass());
        app.type(R.id.login_user_edit, "zhangsan");
        app.type(R.id.login_password_edit, "pw456");
        app.click(R.id.login_btn);
        assertEquals(PushHomeActivity.class, app.current.getClass());
        // None of the recorded query strings carries password=, so the credentials travel in
        // request bodies.
        assertTrue(server.queries.toString(), server.queries.stream().noneMatch(q -> q.contains("password=")));
    }

    private void startBroker() throws Exception {
        // Binding port 0 picks a free port; the socket is closed right away, so the broker can
        // bind that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        // Anonymous connections and no persistence, so nothing is kept between runs.
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        broker = new Server();
        // The handler records only connects, subscribes and unsubscribes into seen; session loop
        // errors are ignored.
        broker.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onConnect(InterceptConnectMessage m) {
                seen.add("connect " + m.getUsername());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage m) {
                seen.add("subscribe " + m.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage m) {
                seen.add("unsubscribe " + m.getTopicFilter());
            }
        }));
        // the app's own setting of its broker and push account
        ctx.getSharedPreferences("userinfopush", 0).edit().putString("pushInfoAdd", "127.0.0.1:" + port)
                .putString("pushInfoUsername", "zhangsan").putString("pushInfoPassword", "pw123").putString("pushInfoType", "2").commit();
    }

    /**
     * Counts exact matches, so a repeated subscribe to the same topic shows up as a higher count.
     */
    private long count(String what) {
        return seen.stream().filter(what::equals).count();
    }

    @Test
    public void mqttLoginMessageReplyReconnectAndExit() throws Exception {
        server.push.addAccount("zhangsan", "pw123", "13900000001", "20", "2026001");
        startBroker();
        // The topic is hx/c/ followed by this device's MAC as GetDeviceInfo reads it.
        String topic = "hx/c/" + GetDeviceInfo.getMacAddress(ctx);
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // without a network the screen says so and closes
        android.net.ConnectivityManager cm = ctx.getSystemService(android.net.ConnectivityManager.class);
        // The active network is kept aside so it can be restored after the offline check.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open(new Intent(ctx, LoginMqttActivity.class));
        assertEquals("请检查您的网络，无连接 或者 连接不正确！", ShadowToast.getTextOfLatestToast());
        // Either flag is accepted, depending on how far the activity's lifecycle ran before the
        // check.
        assertTrue(app.current.isFinishing() || app.current.isDestroyed());
        shadowOf(cm).setActiveNetworkInfo(network);
        open(new Intent(ctx, LoginMqttActivity.class));
        assertEquals(LoginMqttActivity.class, app.current.getClass());
        // Runs each BackgroundService intent the login screen asked for; other started intents are
        // dropped.
        for (Intent i; (i = shadowOf(ctx).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().endsWith("BackgroundService")) {
                Robolectric.buildService(com.hx.zsdx.service.BackgroundService.class, i).create().startCommand(0, 1);
            }
        }
        // Exactly one subscription to this device's topic, made by the connection as zhangsan.
        until(() -> count("subscribe " + topic) == 1);
        assertTrue(seen.toString(), seen.contains("connect zhangsan"));
        app.type(R.id.login_user_edit, "zhangsan");
        app.type(R.id.login_password_edit, "pw123");
        app.click(R.id.login_btn);
        assertEquals(PushHomeActivity.class, app.current.getClass());
        assertTrue(server.queries.toString(), server.queries.stream().noneMatch(q -> q.contains("password=")));

        // the push server publishes a message to this device; one sent before it without isReply is skipped and the
        // connection stays
        JSONObject notice = new JSONObject().put("title", "停水通知").put("description", "明天停水").put("sender", "后勤处")
                .put("mainContent", "<p>明天8点到12点停水</p>").put("newSendTime", "2026-12-16 10:00").put("receiveId", "r1")
                .put("newsId", "n9");
        // The array's first element is serialized before put adds isReply 1 to the same object, so
        // the first publish has no isReply and the second does. Both payloads are URL-encoded.
        for (String body : new String[] {notice.toString(), notice.put("isReply", "1").toString()}) {
            // Published by the broker itself under the client id push-server, at QoS 1 and not
            // retained.
            broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                    .payload(Unpooled.copiedBuffer(URLEncoder.encode(body, "UTF-8"), StandardCharsets.UTF_8)).build(), "push-server");
        }
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        until(() -> shadowOf(nm).size() > 0);
        // Still one subscribe: the skipped first message did not drop and remake the connection.
        assertEquals(1, count("subscribe " + topic));
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("停水通知", n.extras.getString("android.title"));
        // Opens the intent saved in the notification's PendingIntent, as a tap on the notification
        // would.
        open(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(WebViewActivity.class, app.current.getClass());
        // The reply bar shows because the message carries isReply.
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.linrep).getVisibility());
        app.click(R.id.replay);
        assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
        app.type(R.id.editcontent, "收到");
        app.click(R.id.replay);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The server got the reply text in context and the message's newsId.
        assertEquals("收到", server.push.replies.get(0).getString("context"));
        assertEquals("n9", server.push.replies.get(0).getString("newsId"));

        // the inbox lists the message and opens it the same way
        app.click(R.id.title_back_btn);
        app.click(R.id.mymessage);
        assertEquals(FailListActivity.class, app.current.getClass());
        ListView inbox = (ListView) app.current.findViewById(R.id.mListView);
        // Robolectric does not lay out list rows by itself; populateItems creates them so the
        // texts can be read and a row picked.
        shadowOf(inbox).populateItems();
        assertTrue(AppRunner.texts(inbox), AppRunner.texts(inbox).contains("停水通知") && AppRunner.texts(inbox).contains("后勤处"));
        app.pick(inbox, 1);
        assertEquals(WebViewActivity.class, app.current.getClass());
        assertEquals("n9", app.current.getIntent().getStringExtra("NEWSID"));
        app.click(R.id.title_back_btn);
        app.click(R.id.title_back_btn);

        // a lost connection is made again and subscribes again
        broker.disconnectClient(new org.eclipse.paho.android.service.SharePreferenceUtil(ctx).getDeviceId());
        until(() -> count("subscribe " + topic) == 2);

        app.click(R.id.title_back_btn);
        app.click(R.id.title_seting_btn);
        app.click(R.id.exit);
        // Exit from the push settings unsubscribes the device topic once.
        until(() -> count("unsubscribe " + topic) == 1);
        assertEquals(PushHomeActivity.class, app.current.getClass());
        // logged out of the push account, a reply is refused
        app.click(R.id.mymessage);
        app.pick((ListView) app.current.findViewById(R.id.mListView), 1);
        app.type(R.id.editcontent, "再次回复");
        app.click(R.id.replay);
        // After that logout, replying to the stored message is refused.
        assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
    }
}
