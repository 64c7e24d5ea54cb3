/*
 * Drives the app's account screens end to end under Robolectric, against a local CampusServer
 * stub, through AppRunner. AppRunner launches the launcher activity, follows every activity that
 * gets started and waits until background work settles. Each test starts a fresh stub and marks
 * the guide pages as seen. It then types into fields and clicks. Finally it checks toasts, the
 * current activity, intent extras, stored profile data and the queries the stub recorded. Accounts
 * are seeded with server.account.addUser, and the SMS codes the stub would send are read back with
 * lastCode.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hx.zsdx.bean.CityInfo;
import com.hx.zsdx.stub.CampusServer;
import com.hx.zsdx.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Registration, login (with its checks and the data it fetches), the school pickers, forgotten and changed password and phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private CampusServer server;
    /**
     * JUnit creates a new test object for each test method, so every test gets its own activity
     * stack and its own ORMLite helper reset from the AppRunner constructor.
     */
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        // Setting isFirstRuns1 to false skips the guide pages, so the app starts as it would for a
        // returning user.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstRuns1", false).commit();
    }

    @After
    public void tearDown() {
        // Stopping the stub after every test lets the next test start its own stub.
        server.stop();
    }

    @Test
    public void registerThenLogin() throws Exception {
        app.launch();
        app.settle();
        // Registration starts from the login screen's register link, and its school picker uses
        // the same city-then-school lists as login.
        app.click(R.id.userregist);
        app.chooseSchool(R.id.regist_chooseSchool);
        assertEquals("示例大学", ((TextView) app.current.findViewById(R.id.chooseschool)).getText().toString());
        app.chooseRole(R.id.regist_choose_usertype, 0);
        app.type(R.id.nickname, "小明");
        app.type(R.id.phone_num, "13800000002");
        // Asking for a code makes the stub record one for the number; lastCode reads it back so
        // the test can type it in.
        app.click(R.id.register_authcode_btn);
        app.type(R.id.yzm, server.account.lastCode("13800000002"));
        ((CheckBox) app.current.findViewById(R.id.cb_reg)).setChecked(true);
        app.click(R.id.next_setup);
        app.type(R.id.pwd, "abc12345");
        app.type(R.id.repwd, "abc12345");
        // On the password page, loginbtn submits the registration; success returns the user to
        // LoginActivity rather than logging in.
        app.click(R.id.loginbtn);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current.getClass());
        // No request query that the stub recorded may contain passWord=; if one does, the failure
        // message lists all the queries.
        assertTrue(server.queries.toString(), server.queries.stream().noneMatch(q -> q.contains("passWord=")));

        // The app is now back on LoginActivity, so these pickers and fields belong to the login
        // screen.
        app.chooseSchool(R.id.school);
        app.chooseRole(R.id.role, 0);
        app.type(R.id.tx_account, "13800000002");
        app.type(R.id.tx_pwd, "abc12345");
        app.click(R.id.loginbtn);
        assertEquals(MainActivity.class, app.current.getClass());
    }

    @Test
    public void loginChecksFieldsThenOpensMainWithItsData() throws Exception {
        server.account.addUser("13800000003", "abc12345", "sldx", "1", "小红");
        app.launch();
        app.settle();
        // tap is used instead of click because each empty-field check answers at once. The checks
        // come in this order: school, role, account, password.
        tap(R.id.loginbtn);
        assertToast(R.string.pleasechooseschool);
        app.chooseSchool(R.id.school);
        tap(R.id.loginbtn);
        assertToast(R.string.chooserole);
        app.chooseRole(R.id.role, 0);
        tap(R.id.loginbtn);
        assertToast(R.string.inputaccount);
        app.type(R.id.tx_account, "13800000003");
        tap(R.id.loginbtn);
        assertToast(R.string.inputpwd);
        // A wrong password keeps the user on LoginActivity and shows the server's message.
        app.type(R.id.tx_pwd, "abc1234x");
        app.click(R.id.loginbtn);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current.getClass());

        app.type(R.id.tx_pwd, "abc12345");
        app.click(R.id.loginbtn);
        assertEquals(MainActivity.class, app.current.getClass());
        // LoginActivity passes what it fetched to MainActivity as intent extras: the activity
        // list, whose first entry must be 迎新活动, two news items, the schoolNews value "0" and the
        // base app list.
        Intent extras = app.current.getIntent();
        assertEquals("迎新活动", ((List<com.hx.zsdx.bean.ActionInfo>) extras.getSerializableExtra("actionlist")).get(0).getActivityName());
        assertEquals(2, ((List<?>) extras.getSerializableExtra("newslist")).size());
        assertEquals("0", extras.getStringExtra("schoolNews"));
        assertTrue(extras.hasExtra("baseapplist"));
        // The logged-in profile is stored on BaseApplication, where later screens read it.
        assertEquals("小红", BaseApplication.getInstance().getPersonInfo().getNickName());
        // Logging in also creates a school folder under Constants.DOWNLOAD.
        assertTrue(new File(Constants.DOWNLOAD, "school").isDirectory());
        // the home tiles come from the apps LoginActivity stored with ORMLite
        assertTrue(app.describe(), app.describe().contains("课堂签到") && app.describe().contains("更多"));
    }

    @Test
    public void cityFilterFindsSchoolWithoutAccountsThatEntersWithRoleOnly() throws Exception {
        app.launch();
        app.settle();
        app.click(R.id.school);
        ListView cities = (ListView) app.current.findViewById(R.id.select_school_listview);
        View bar = app.current.findViewById(R.id.sidrbar);
        // A touch at 2.5/27 of the bar's height lands in the middle of slot index 2 of 27 equal
        // slots, and the letter overlay is then expected to show C.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 2.5f / 27, 0));
        assertEquals("C", ((TextView) app.current.findViewById(R.id.dialog)).getText().toString());
        // The same city must be found by its Chinese name, its full pinyin and its initials. A
        // count of 2 means the header row plus 重庆市 at row 1.
        for (String filter : new String[] {"重庆", "chongqing", "CQ"}) {
            app.type(R.id.filter_edit, filter);
            app.settle();
            assertEquals(filter, 2, cities.getCount());
            assertEquals(filter, "重庆市", ((CityInfo) cities.getItemAtPosition(1)).getDeptName());
        }
        app.type(R.id.filter_edit, "");
        app.settle();
        // With the filter cleared, the list shows all 4 rows again: the header and three cities.
        assertEquals(4, cities.getCount());
        app.pick(cities, indexOf(cities, "重庆市"));
        // The school list reuses the same ListView id on the new screen, so the view is looked up
        // again. Row 1 is the city's first school.
        app.pick((ListView) app.current.findViewById(R.id.select_school_listview), 1);
        assertEquals("示例职业学院", ((TextView) app.current.findViewById(R.id.tx_school)).getText().toString());
        // For a school without accounts, the account field is hidden and the button reads as
        // entering directly, so a role alone is enough to get into MainActivity.
        assertEquals(View.GONE, app.current.findViewById(R.id.account).getVisibility());
        assertEquals(app.current.getString(R.string.intologin), ((TextView) app.current.findViewById(R.id.loginbtn)).getText().toString());
        app.chooseRole(R.id.role, 0);
        app.click(R.id.loginbtn);
        assertEquals(MainActivity.class, app.current.getClass());
    }

    /** The profile's hometown row opens the city list; the city picked there is shown. */
    @Test
    public void hometownPickedFromCityList() throws Exception {
        server.account.addUser("13800000008", "abc12345", "sldx", "1", "小周");
        app.login("13800000008", "abc12345", 0);
        app.click(R.id.layout_mine);
        app.click(R.id.roundtx);
        assertEquals(PersonalActivity.class, app.current.getClass());
        // From here on, the stub answers the profile fetch with an error code, so the refetch
        // after the hometown save fails.
        server.route("/zsdxpt/inter/mine/getPersonInfo.action", r -> "{\"TSR_MSGCODE\":\"E002\",\"TSR_MSG\":\"系统繁忙\"}");
        app.click(R.id.local);
        assertEquals(MyhomeTown.class, app.current.getClass());
        ListView cities = (ListView) app.current.findViewById(R.id.select_school_listview);
        // Picking a city finishes MyhomeTown and hands its result back to PersonalActivity, which
        // shows the name without waiting for the refetch.
        app.pick(cities, indexOf(cities, "成都市"));
        assertEquals(PersonalActivity.class, app.current.getClass());
        assertEquals("成都市", ((TextView) app.current.findViewById(R.id.localname)).getText().toString());
        // the profile refetch after that save failed, so the screen opened again holds no profile
        app.current.finish();
        app.settle();
        app.click(R.id.roundtx);
        app.click(R.id.rl_school);
        // With no profile held, changing school is refused with this message.
        assertEquals("非注册学校，不能更换", ShadowToast.getTextOfLatestToast());
        // an edit is still saved, and the refetch, answered again, holds the profile
        server.route("/zsdxpt/inter/mine/getPersonInfo.action", r -> "{\"TSR_MSGCODE\":\"S000\",\"TSR_DETAIL\":" + server.social.personInfo(r) + "}");
        // The nickname edit opens an editor whose rightbtn saves the text. With the refetch
        // answered again, the new name reaches the profile on BaseApplication.
        app.click(R.id.rl_nickname);
        app.type(R.id.mood, "周周");
        app.click(R.id.rightbtn);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("周周", BaseApplication.getInstance().getPersonInfo().getNickName());
        // a save the server rejects shows its message, not 保存成功
        server.route("/zsdxpt/inter/mine/subPersonInfo.action", r -> "{\"TSR_MSGCODE\":\"E002\",\"TSR_MSG\":\"昵称不可用\"}");
        app.click(R.id.rl_nickname);
        app.type(R.id.mood, "周周周");
        app.click(R.id.rightbtn);
        // The toast shows the message the server returned with its error code.
        assertEquals("昵称不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordIsResetWithTheSmsCode() throws Exception {
        server.account.addUser("13800000004", "abc12345", "sldx", "1", "小刚");
        app.launch();
        app.settle();
        app.chooseSchool(R.id.school);
        app.click(R.id.tv_forgetpwd);
        app.type(R.id.phonenum, "13900000000");
        // rightimg1 submits the number; for an unregistered number, the stub's not-registered
        // message is shown.
        app.click(R.id.rightimg1);
        assertEquals("该手机号码未被注册过，请重新确认账户信息", ShadowToast.getTextOfLatestToast());
        app.type(R.id.phonenum, "13800000004");
        app.click(R.id.rightimg1);
        // For a known number, the screen moves on and shows that account's school.
        assertEquals("示例大学", ((TextView) app.current.findViewById(R.id.xxmc)).getText().toString());
        String code = server.account.lastCode("13800000004");
        // Types a code that is sure to differ from the one sent: 111111 if the real code is
        // 000000, otherwise 000000.
        app.type(R.id.yzm, code.equals("000000") ? "111111" : "000000");
        app.type(R.id.pwd, "new12345");
        app.type(R.id.repwd, "new12345");
        app.click(R.id.loginbtn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        app.type(R.id.yzm, code);
        app.click(R.id.loginbtn);
        assertEquals("更改密码成功", ShadowToast.getTextOfLatestToast());

        // After the reset the app is back on the login screen with the school still chosen, so
        // only the role and the credentials are entered.
        app.chooseRole(R.id.role, 0);
        app.type(R.id.tx_account, "13800000004");
        app.type(R.id.tx_pwd, "new12345");
        app.click(R.id.loginbtn);
        // Logging in with the new password proves that the reset reached the stub's account.
        assertEquals(MainActivity.class, app.current.getClass());
    }

    /** Settings: a wrong old password, then a new one; a taken phone, a wrong code, then a new phone, and a new password under it;
     * log out and in with the saved number and password. */
    @Test
    public void changedPasswordAndPhoneLogInAfterLogout() throws Exception {
        server.account.addUser("13800000005", "abc12345", "sldx", "1", "小强");
        server.account.addUser("13800000006", "abc12345", "sldx", "1", "小李");
        app.login("13800000005", "abc12345", 0);
        app.click(R.id.layout_mine);
        app.click(R.id.img_searchto);
        // The wrong old password is rejected first. The new password fields stay filled, so only
        // the old password is typed again before resubmitting.
        changePassword("abc1234x", "xyz98765");
        assertEquals("原密码错误，请确认重新输入", ShadowToast.getTextOfLatestToast());
        app.type(R.id.old_pwd, "abc12345");
        app.click(R.id.loginbtn);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        app.click(R.id.modifyphone);
        app.type(R.id.new_phone_num, "13800000006");
        // No code is requested for the number that is already taken: the check on the number alone
        // produces the refusal.
        app.type(R.id.yzm, "123456");
        app.click(R.id.loginbtn);
        assertEquals("该新手机号码已经存在，请重新设置手机号", ShadowToast.getTextOfLatestToast());
        app.type(R.id.new_phone_num, "13800000007");
        app.click(R.id.get_yzm);
        String code = server.account.lastCode("13800000007");
        // The same trick as in the reset test makes this code differ from the one sent to
        // 13800000007.
        app.type(R.id.yzm, code.equals("000000") ? "111111" : "000000");
        app.click(R.id.loginbtn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        app.type(R.id.yzm, code);
        app.click(R.id.loginbtn);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the password change after it goes under the new number
        changePassword("xyz98765", "pqr24680");
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Neither password change, nor the registration in this test, may send a passWord=
        // parameter in any query.
        assertTrue(server.queries.toString(), server.queries.stream().noneMatch(q -> q.contains("passWord=")));

        app.click(R.id.exitsys);
        // The exit confirmation is a PopupWindow found through the application shadow; pressing
        // cancel_dialog_exit is what leads to the login screen.
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        exit.getContentView().findViewById(R.id.cancel_dialog_exit).performClick();
        app.settle();
        assertEquals(LoginActivity.class, app.current.getClass());
        // The default of true makes this check fail if the login extra is absent; the extra must
        // be present and false.
        assertEquals(false, app.current.getIntent().getBooleanExtra("login", true));
        // the login screen offers the saved number and password: both are the new ones
        assertEquals("13800000007", ((TextView) app.current.findViewById(R.id.tx_account)).getText().toString());
        assertEquals("pqr24680", ((TextView) app.current.findViewById(R.id.tx_pwd)).getText().toString());
        // The prefilled number and password must be enough to log in again.
        app.click(R.id.loginbtn);
        assertEquals(MainActivity.class, app.current.getClass());
    }

    /** Opens 修改密码 from the settings screen and sends the old password and the new one (typed twice). */
    private void changePassword(String old, String newPassword) throws Exception {
        app.click(R.id.modifypwd);
        app.type(R.id.old_pwd, old);
        app.type(R.id.new_pwd, newPassword);
        app.type(R.id.re_new_pwd, newPassword);
        app.click(R.id.loginbtn);
    }

    /** A tap whose answer comes at once (a field check), without waiting for the screen to settle. */
    private void tap(int id) {
        app.current.findViewById(id).performClick();
    }

    private void assertToast(int text) {
        // Resolves the string resource through the current activity, so the text matches what the
        // app itself would show.
        assertEquals(app.current.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static int indexOf(ListView list, String city) {
        // The loop starts at 1 because row 0 is the header. The result is -1 when no city row has
        // that name.
        for (int i = 1; i < list.getCount(); i++) {
            if (city.equals(((CityInfo) list.getItemAtPosition(i)).getDeptName())) {
                return i;
            }
        }
        return -1;
    }
}
