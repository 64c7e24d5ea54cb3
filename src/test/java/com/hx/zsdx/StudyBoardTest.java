package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.hx.zsdx.stub.CampusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The study board (知识云), opened from the forum entry as NewLoginActivity.redirectMain opens it. */
@RunWith(RobolectricTestRunner.class)
public class StudyBoardTest {

    private CampusServer server;
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        server.account.addUser("13800000011", "abc12345", "sldx", "1", "小明");
        server.boards.names.put("f11", "小明");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, then opens the study board with the extras the forum login hands on. */
    private StudyTabActivity open() throws Exception {
        app.login("13800000011", "abc12345", 0);
        String school = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("user_schoolCode", "");
        app.current.startActivity(new Intent(app.current, StudyTabActivity.class).putExtra("categoryID", "xxzl")
                .putExtra("APPNAME", "学习资料").putExtra("uReturnId", "f11").putExtra("schoolId", school));
        app.settle();
        return (StudyTabActivity) app.current;
    }

    @Test
    public void shell() throws Exception {
        StudyTabActivity tab = open();
        System.out.println("SCREEN " + app.describe());
        assertEquals("财富值：10米", StudyTabActivity.btn_right.getText().toString());
    }
}
