package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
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

    private void click(int id) throws Exception {
        app.current.findViewById(id).performClick();
        app.settle();
    }

    private void type(int id, String text) {
        ((TextView) app.current.findViewById(id)).setText(text);
    }

    private void pick(ListView list, int position) throws Exception {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        app.settle();
    }

    /** City, then school: row 0 of both lists is the header. */
    private void chooseSchool(int opener) throws Exception {
        click(opener);
        pick((ListView) app.current.findViewById(R.id.select_school_listview), 1);
        pick((ListView) app.current.findViewById(R.id.select_school_listview), 1);
    }

    private void chooseFirstRole(int opener) throws Exception {
        click(opener);
        PopupWindow roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick((ListView) roles.getContentView().findViewById(R.id.mlistView), 0);
    }

    @Test
    public void registerThenLogin() throws Exception {
        app.launch();
        app.settle();
        click(R.id.userregist);
        chooseSchool(R.id.regist_chooseSchool);
        assertEquals("示例大学", ((TextView) app.current.findViewById(R.id.chooseschool)).getText().toString());
        chooseFirstRole(R.id.regist_choose_usertype);
        type(R.id.nickname, "小明");
        type(R.id.phone_num, "13800000002");
        click(R.id.register_authcode_btn);
        type(R.id.yzm, server.account.lastCode("13800000002"));
        ((CheckBox) app.current.findViewById(R.id.cb_reg)).setChecked(true);
        click(R.id.next_setup);
        type(R.id.pwd, "abc12345");
        type(R.id.repwd, "abc12345");
        click(R.id.loginbtn);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current.getClass());

        chooseSchool(R.id.school);
        chooseFirstRole(R.id.role);
        type(R.id.tx_account, "13800000002");
        type(R.id.tx_pwd, "abc12345");
        click(R.id.loginbtn);
        assertEquals(MainActivity.class, app.current.getClass());
    }
}
