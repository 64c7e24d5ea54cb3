package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hx.zsdx.stub.CampusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new user registers from the login screen (school picked by city), then logs in with the DES-encrypted password. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private CampusServer server;
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstRuns1", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenLogin() throws Exception {
        app.launch();
        app.settle();
        app.click(R.id.userregist);
        app.chooseSchool(R.id.regist_chooseSchool);
        assertEquals("示例大学", ((TextView) app.current.findViewById(R.id.chooseschool)).getText().toString());
        app.chooseRole(R.id.regist_choose_usertype, 0);
        app.type(R.id.nickname, "小明");
        app.type(R.id.phone_num, "13800000002");
        app.click(R.id.register_authcode_btn);
        app.type(R.id.yzm, server.account.lastCode("13800000002"));
        ((CheckBox) app.current.findViewById(R.id.cb_reg)).setChecked(true);
        app.click(R.id.next_setup);
        app.type(R.id.pwd, "abc12345");
        app.type(R.id.repwd, "abc12345");
        app.click(R.id.loginbtn);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current.getClass());

        app.chooseSchool(R.id.school);
        app.chooseRole(R.id.role, 0);
        app.type(R.id.tx_account, "13800000002");
        app.type(R.id.tx_pwd, "abc12345");
        app.click(R.id.loginbtn);
        assertEquals(MainActivity.class, app.current.getClass());
    }
}
