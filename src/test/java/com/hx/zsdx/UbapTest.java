/*
 * Robolectric tests that drive the UBAP analytics agent from three sides: a stub data-centre node
 * that receives its reports, the Cordova plugin host that forwards JS calls to it, and the backup
 * app-editing screen that logs through it. Each test gets a fresh CampusServer in setUp. tearDown
 * waits for the agent's own threads, closes the agent, then stops the node and the server. The
 * tests read the agent's stored rows through ReportDataDao. They expect rows ready to send under
 * getAll(1), and they take an empty getAll(-1) to mean every report was acknowledged and deleted.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.hx.zsdx.stub.CampusServer;
import com.hx.zsdx.stub.UbapNode;
import com.zendetro.ubap.UbapAgent;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;
import com.zendetro.ubap.util.UbapConstants;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The analytics agent (UBAP) reporting to its data-centre node, its Cordova plugin, and the app-editing screen that calls it. */
@RunWith(RobolectricTestRunner.class)
public class UbapTest {

    /**
     * The eventCode the backup screen is expected to store when an app in my apps is opened; it is
     * compared with the row found under id 3 in the last test.
     */
    private static final String EVENT = "START+BUTTON+APP+SCHOOLCODE+CODE";
    private CampusServer server;
    /**
     * Only the first test creates a node, because its port comes from the agent's properties. It
     * is set to null whenever the test stops it, so tearDown does not stop it twice.
     */
    private UbapNode node;
    /**
     * The application context; the plugin test builds an Activity instead, because the Cordova
     * host classes take one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // the agent's background threads (config thread, alarm reports) end before the next test sets the agent up again
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // This matches only threads whose own class is declared in the agent's packages. A
            // plain java.lang.Thread that the agent starts would not be waited for.
            if (t.getClass().getName().startsWith("com.zendetro.ubap")) {
                // The join is capped at 10 s, so a stuck thread delays the run but cannot hang it.
                t.join(10000);
            }
        }
        // The agent is closed only after the joins, so none of its threads is still working while
        // it shuts down.
        UbapAgent.close();
        // The node is null in tests that never start one, and after the first test has stopped it
        // on purpose.
        if (node != null) {
            node.stop();
        }
        server.stop();
    }

    /** F9: set-up, each kind of data, reporting through the node with its acks, the node down, and the alarm of strategy 1. */
    @Test
    public void agentReportsEveryReadyRowToTheNode() throws Exception {
        // Properties must be loaded first, because the node's port below is read from
        // UbapConstants.properties.
        UbapAgent.loadProperties(context);
        int port = Integer.parseInt(UbapConstants.properties.getProperty("UBAP_CLUSTER_PORT"));
        // The node listens before updateOnlineConfig runs, so the config thread's first report has
        // somewhere to go.
        node = new UbapNode(port);
        UbapAgent.updateOnlineConfig(context);
        ReportDataDao dao = new ReportDataDao(context);
        // the config thread looks up the city, stores the first-run row and reports it; the ack deletes it
        waitFor(() -> node.reports.size() == 1 && dao.getAll(-1).isEmpty());
        // The first report must be the first-run row, with type 0.
        JSONObject firstRun = node.reports.get(0);
        assertEquals(0, firstRun.getInt("type"));
        // content arrives as JSON text inside the report, so it is parsed a second time.
        JSONObject place = new JSONObject(firstRun.getString("content"));
        assertEquals("北京", place.getString("city"));
        assertEquals("中国", place.getString("country"));

        UbapAgent.collectOpenInfo();
        UbapAgent.enterPage("news");
        UbapAgent.leavePage();
        // Tracing is opened before startEvent, so that "a" and the triggered "b" are collected
        // into one trace.
        UbapAgent.openEventTrace();
        UbapAgent.startEvent("a");
        UbapAgent.endEvent();
        UbapAgent.triggerEvent("b");
        UbapAgent.reportError(new IllegalStateException("wrapped", new RuntimeException("网络错误")));
        UbapAgent.exitApp(context);
        // The nine calls above are expected to leave six rows, all still waiting, because nothing
        // reports them until the next set-up.
        assertEquals(6, dao.getAll(1).size());

        // set up again (the next start): no second first-run row; getConfig reports the six ready rows one by one
        UbapAgent.updateOnlineConfig(context);
        waitFor(() -> node.reports.size() == 7 && dao.getAll(-1).isEmpty());
        // The map is keyed by type, so if two rows share a type the later one wins. Only types 1,
        // 2, 4 and 10 are checked.
        Map<Integer, JSONObject> byType = new HashMap<>();
        // This skips index 0, the first-run report already checked above.
        for (JSONObject r : node.reports.subList(1, 7)) {
            assertTrue(r.getInt("type") != 0);
            byType.put(r.getInt("type"), new JSONObject(r.getString("content")));
        }
        assertTrue(byType.get(1).getLong("operatingTime") >= 0);
        assertEquals("news", byType.get(2).getString("pageCode"));
        // Each traced event name is followed by '|', so "a" then "b" gives "a|b|".
        assertEquals("a|b|", byType.get(4).getString("trace"));
        // reason is taken from the wrapped cause's message, not from "wrapped". errorMessgae holds
        // the outer exception's class name.
        assertEquals("网络错误", byType.get(10).getString("reason"));
        assertEquals("java.lang.IllegalStateException", byType.get(10).getString("errorMessgae"));

        // strategy 1: the repeating alarm's receiver reports again; with the node down the row waits for the next run
        UbapAgent.saveReportStrategy(1, 60000);
        // The shadow returns the next alarm the agent scheduled; assertNotNull shows that strategy
        // 1 registered one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        // Row "c" is stored while the node is still up, then the node is stopped before the alarm
        // fires.
        UbapAgent.triggerEvent("c");
        node.stop();
        node = null;
        // operation is the alarm's PendingIntent; send() fires it, and idling the main looper runs
        // its receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // There is nothing to poll for when a report fails, so the test waits a fixed time before
        // checking that the row is still waiting.
        Thread.sleep(4500);
        assertEquals(1, dao.getAll(1).size());
        // The new node starts with no reports, so a size of 1 below means only row "c" was sent.
        node = new UbapNode(port);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> node.reports.size() == 1 && dao.getAll(-1).isEmpty());
        assertEquals("c", new JSONObject(node.reports.get(0).getString("content")).getString("eventCode"));
    }

    /** F10: UbapPlugin registered in res/xml/config.xml, called through the Cordova host's PluginManager as the JS bridge calls it. */
    @Test
    public void pluginAnswersItsActionsThroughTheCordovaHost() throws Exception {
        // The Activity is fully set up, because CordovaInterfaceImpl and the web-view engine take
        // one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UbapAgent.loadProperties(activity);
        UbapAgent.updateOnlineConfig(activity);
        Map<String, PluginResult> results = new HashMap<>();
        ConfigXmlParser parser = new ConfigXmlParser();
        // Parsing the app's config.xml yields the plugin entries, UbapPlugin among them, along
        // with the preferences.
        parser.parse(activity);
        // The overridden sendPluginResult keeps each result under its callback id instead of
        // passing it to the web view.
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, parser.getPreferences())) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                results.put(callbackId, result);
            }
        };
        // init hands the parsed entries to the host, so its PluginManager can find UbapPlugin by
        // name.
        webView.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
        PluginManager plugins = webView.getPluginManager();
        // Arguments are given as JSON array text, as the JS bridge sends them. The callback ids
        // "1" to "8" are the keys read from results.
        plugins.exec("UbapPlugin", "enterPage", "1", "[\"news\"]");
        plugins.exec("UbapPlugin", "leavePage", "2", "[]");
        plugins.exec("UbapPlugin", "startEvent", "3", "[\"share\"]");
        plugins.exec("UbapPlugin", "endEvent", "4", "[]");
        plugins.exec("UbapPlugin", "triggerEvent", "5", "[\"like\"]");
        for (String id : new String[] {"1", "2", "3", "4", "5"}) {
            // getStatus returns an int, so it is compared with the enum's ordinal.
            assertEquals(PluginResult.Status.OK.ordinal(), results.get(id).getStatus());
        }
        plugins.exec("UbapPlugin", "findReport", "6", "[]");
        // findReport answers with the stored rows as a JSON array message, so its length must
        // match the DAO's row count.
        JSONArray rows = new JSONArray(results.get("6").getMessage());
        List<ReportData> stored = new ReportDataDao(activity).getAll(-1);
        assertEquals(stored.size(), rows.length());
        String contents = rows.toString();
        assertTrue(contents.contains("news") && contents.contains("share") && contents.contains("like"));

        plugins.exec("UbapPlugin", "startEvent", "7", "[]");
        // startEvent with an empty argument array is expected to fail with JSON_EXCEPTION.
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), results.get("7").getStatus());
        plugins.exec("UbapPlugin", "share", "8", "[]");
        // An action the plugin does not handle gives INVALID_ACTION.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.get("8").getStatus());
    }

    /** B18: the backup app editor loads all apps and the user's own, saves an edit (a school app too) that the next opening shows
     * (a removal left with the back arrow is not saved), and logs its events. */
    @Test
    public void backupScreenEditsMyAppsAndReachesTheAgent() throws Exception {
        // This registers an account on the stub server that the login below can use.
        server.account.addUser("13800000016", "abc12345", "sldx", "1", "小王");
        AppRunner app = new AppRunner();
        app.login("13800000016", "abc12345", 0);
        app.current.startActivity(new Intent(app.current, HomeAddappActivity_backup.class));
        // settle lets pending work run, so that app.current becomes the newly started screen.
        app.settle();
        assertEquals(HomeAddappActivity_backup.class, app.current.getClass());
        GridView mine = (GridView) app.current.findViewById(R.id.my_app_gridview);
        GridView base = (GridView) app.current.findViewById(R.id.base_app_gridview);
        // A new user has no apps of their own, while the all-apps grid offers five.
        assertEquals(0, mine.getAdapter().getCount());
        assertEquals(5, base.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, app.current.findViewById(R.id.ll_stu).getVisibility()); // 学校应用
        assertEquals(android.view.View.VISIBLE, app.current.findViewById(R.id.ll_zh).getVisibility()); // 综合应用

        GridView school = (GridView) app.current.findViewById(R.id.stu_app_gridview);
        // The first click on righttext enters edit mode; the click at 197 saves the edit and shows
        // the toast.
        app.click(R.id.righttext);
        // Each cell is built from its adapter and then clicked. Clicking its edit_app_icon_clear
        // view as well adds the app, so mine goes from 0 to 3: two base apps and one school app.
        for (android.view.View cell : new android.view.View[] {base.getAdapter().getView(0, null, base),
                base.getAdapter().getView(1, null, base), school.getAdapter().getView(0, null, school)}) {
            cell.performClick();
            cell.findViewById(R.id.edit_app_icon_clear).performClick();
        }
        assertEquals(3, mine.getAdapter().getCount());
        app.click(R.id.righttext);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        app.current.startActivity(new Intent(app.current, HomeAddappActivity_backup.class));
        app.settle();
        mine = (GridView) app.current.findViewById(R.id.my_app_gridview);
        // a removal left with the back arrow is dropped: 编辑, 完成 after it saves the three again
        app.click(R.id.righttext);
        android.view.View second = mine.getAdapter().getView(1, null, mine);
        second.performClick();
        // Removing the second app drops mine from 3 to 2; the back arrow then leaves without
        // saving.
        second.findViewById(R.id.edit_app_icon_clear).performClick();
        assertEquals(2, mine.getAdapter().getCount());
        app.click(R.id.img_back);
        // Edit, then done: this saves the unchanged three again.
        app.click(R.id.righttext);
        app.click(R.id.righttext);
        app.current.startActivity(new Intent(app.current, HomeAddappActivity_backup.class));
        app.settle();
        mine = (GridView) app.current.findViewById(R.id.my_app_gridview);
        assertEquals(3, mine.getAdapter().getCount());
        // Item 1 is the second base app added above; item 2 is the school app.
        assertEquals("课堂签到", ((com.hx.zsdx.bean.AppInfos) mine.getAdapter().getItem(1)).getApkName());
        // the saved school app comes back by its name, ticked in 学校应用 (it cannot be added twice)
        assertEquals("成绩查询", ((com.hx.zsdx.bean.AppInfos) mine.getAdapter().getItem(2)).getApkName());
        school = (GridView) app.current.findViewById(R.id.stu_app_gridview);
        assertTrue(((com.hx.zsdx.bean.AppInfos) school.getAdapter().getItem(0)).isState());
        // Opening the saved app starts SignActivity and stores the click's event row.
        mine.getAdapter().getView(1, null, mine).performClick();
        app.settle();
        assertEquals(SignActivity.class, app.current.getClass());
        // The row for the click is expected under id 3. A status of 1 means it is still waiting to
        // be reported.
        ReportData event = new ReportDataDao(context).find(3);
        assertEquals(EVENT, new JSONObject(event.getContent()).getString("eventCode"));
        assertEquals(1, event.getStatus());
    }

    /**
     * Polls up to 300 times at 50 ms, about 15 s. The final assert evaluates the condition once
     * more, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
