/*
 * Tests the app's ORMLite helper directly: table creation and the upgrade step, the push-message
 * DAO's per-user, per-class and per-tag queries with paging and unread counts, the home-app DAO
 * and error logging through ErrorInfoUtil. setUp builds a new DatabaseHelper over the Robolectric
 * application and tearDown closes it. The error-row test reads instead through the helper shared
 * by OpenHelperManager.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.ErrorInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.sql.HomeLastDao;
import com.hx.zsdx.sql.HomeLastData;
import com.hx.zsdx.sql.PushMessageDao;
import com.hx.zsdx.sql.PushMessageData;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's ORMLite database zsdx20.db: its tables, the message-centre queries, the home apps and the error rows. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private DatabaseHelper helper;

    @Before
    public void setUp() {
        // Built directly rather than through OpenHelperManager, so closing it in tearDown releases
        // only this instance.
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /**
     * User messages pass a user id with a null tag; a message for a whole school passes an empty
     * user id and the tag.
     */
    private static PushMessageData message(String newsId, String userId, String tag, String mesClass, String sendTime, boolean read) {
        PushMessageData m = new PushMessageData();
        m.setNewsId(newsId);
        m.setUserId(userId);
        m.setTag(tag);
        m.setMesClass(mesClass);
        m.setSendTime(sendTime);
        m.setRead(read);
        return m;
    }

    /**
     * Keeps the DAO's order, so comparing `toString()` also checks the sort.
     */
    private static List<String> ids(List<PushMessageData> list) {
        List<String> out = new ArrayList<String>();
        for (PushMessageData m : list) {
            out.add(m.getNewsId());
        }
        return out;
    }

    @Test
    public void createsSixTablesAndUpgradeEmptiesTheHomeApps() throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> tables = new ArrayList<String>();
        // `sqlite_master` lists every table; the checks use `contains`, so extra tables do not
        // fail the test.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String t : new String[] {"errorinfo", "homelastdata", "pushmessagedata", "schoolappinfo", "surfaceappinfo", "userwifidata"}) {
            assertTrue(t + " in " + tables, tables.contains(t));
        }
        // Creating the tables leaves "Y" in the `isUpate` preference.
        assertEquals("Y", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("isUpate", ""));

        helper.getHomeLastDao().InsertHomeData(new HomeLastData("新鲜事", "1", "", "", false, "xxs", "0", "0", "", "n", "", ""));
        helper.getPushMessageDao().InsertPushData(message("n1", "10001", null, "1", "2024-09-01 08:00:00", false));
        // Upgrading from version 1 to 2 empties the home apps but keeps the push messages.
        helper.onUpgrade(db, helper.getConnectionSource(), 1, 2);
        assertEquals(0, helper.getHomeLastDao().getAllInfo().size());
        assertEquals(1, helper.getPushMessageDao().getAllList().size());
    }

    @Test
    public void pushMessagesPerUserClassUnreadAndPage() throws Exception {
        PushMessageDao dao = helper.getPushMessageDao();
        dao.InsertPushData(message("a1", "10001", null, "1", "2024-09-01 08:00:00", false));
        PushMessageData read = dao.InsertPushData(message("a2", "10001", null, "1", "2024-09-03 08:00:00", true));
        dao.InsertPushData(message("b1", "10002", null, "1", "2024-09-02 08:00:00", false));
        dao.InsertPushData(message("all", "", "sldx", "1", "2024-09-02 09:00:00", false));
        dao.InsertPushData(message("a3", "10001", null, "2", "2024-09-04 08:00:00", false));

        // the user's own messages of a class and those sent to a tag, newest first
        assertEquals("[a2, all, a1]", ids(dao.getPushMessageList("1", "10001")).toString());
        // A class with no rows gives null, not an empty list.
        assertNull(dao.getPushMessageList("9", "10001"));
        assertEquals("[all]", ids(dao.getPushMessageListByPage("1", "10001", 1, 2)).toString());
        // A page beyond the end also gives null.
        assertNull(dao.getPushMessageListByPage("1", "10001", 10, 2));
        // Only unread rows count: `all` and a1, since a2 is read.
        assertEquals(2, dao.getNotReadPushMessageCount("1", "10001", false));
        // A null class counts across classes: `all`, a1 and a3 give 3; user 10002 sees b1 plus the
        // tag message, 2.
        assertEquals(3, dao.getNotReadMessageCount(null, "10001", false));
        assertEquals(2, dao.getNotReadMessageCount(null, "10002", false));

        PushMessageData a1 = dao.getPushData("a1");
        // Marking a1 read lowers the class "1" unread count from 2 to 1.
        dao.UpdatePushData(a1, true);
        assertTrue(dao.getPushData("a1").isRead());
        assertEquals(1, dao.getNotReadPushMessageCount("1", "10001", false));
        // Deletes by the object that the insert returned; 5 rows minus a2 leaves 4.
        dao.DeletePushMessageData(read);
        assertNull(dao.getPushData("a2"));
        assertEquals(4, dao.getAllList().size());
    }

    @Test
    public void homeAppsAndErrorRows() throws Exception {
        HomeLastDao dao = helper.getHomeLastDao();
        dao.InsertHomeData(new HomeLastData("校园门户", "3", "", "", false, "xymh", "0", "0", "", "n", "", "com.example.Portal"));
        dao.InsertHomeData(new HomeLastData("更多", "", "", "", true, "", "", "", "", "", "", ""));
        // Looked up by app name; a name with no row gives null.
        HomeLastData portal = dao.getHomeData("校园门户");
        assertEquals("xymh", portal.getCode());
        assertNull(dao.getHomeData("周边"));
        dao.UpdateHomeData(portal, true);
        assertTrue(dao.getHomeData("校园门户").isCheck());
        // `LOGINGPATH` names the column for the last constructor argument, so one row matches.
        assertEquals(1, dao.queryForEq(HomeLastData.LOGINGPATH, "com.example.Portal").size());
        assertEquals(2, dao.getAllInfo().size());

        // Set first so the error row has a username to record.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("username", "小九").commit();
        DatabaseHelper shared = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        // Earlier rows in the shared database are counted so only the new row is checked, on the
        // assumption that `getAllInfo` keeps insertion order.
        int before = shared.getErrorInfoDao().getAllInfo().size();
        ErrorInfoUtil.InsertErrorInfo("org.json.JSONException", "No value for code");
        List<ErrorInfo> rows = shared.getErrorInfoDao().getAllInfo();
        assertEquals(before + 1, rows.size());
        ErrorInfo row = rows.get(before);
        assertEquals("org.json.JSONException", row.getErrType());
        assertEquals("android", row.getOs());
        // The user id is stored percent-encoded.
        assertEquals("%E5%B0%8F%E4%B9%9D", row.getUserId());
        // Date and time are joined by '+' with colons written as %3A, the way URL form encoding
        // writes a space and a colon.
        assertTrue(row.getErrTime(), row.getErrTime().matches("\\d{4}-\\d\\d-\\d\\d\\+\\d\\d%3A\\d\\d%3A\\d\\d"));
    }
}
