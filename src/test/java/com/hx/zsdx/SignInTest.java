package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import android.support.v4.view.ViewPager;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hx.zsdx.stub.CampusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;

/** Class sign-in from the home tile 课堂签到: a student scans the course code, a teacher shows it and keeps the timetable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    private static final String WEEKDAYS = "一二三四五六日";
    // seed/sign.json: two courses of teacher 13800000001 a day, ROW_ID n and n + 7 on ISO weekday n (Monday 1 .. Sunday 7)
    private static final String[] COURSES = {"高等数学", "线性代数", "大学英语", "数据结构", "程序设计", "体育", "形势与政策",
            "离散数学", "大学物理", "数字电路", "计算机组成", "软件工程", "心理健康", "创新创业"};
    private static final String[] SECTIONS = {"1-2节", "3-4节", "1-2节", "5-6节", "3-4节", "7-8节", "9-10节",
            "7-8节", "7-8节", "7-8节", "7-8节", "7-8节", "9-10节", "1-2节"};
    private final LocalDate today = LocalDate.now();
    private final int day = today.getDayOfWeek().getValue();   // 1..7
    private final int row = slot(day);   // the list row of today's first course
    private CampusServer server;
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        // Robolectric's ActivityThread has no system context to check an embedded activity (LocalActivityManager) against the
        // SDK sandbox with, so that check is switched off as on devices without the sandbox flag
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void studentScansCourseCodeAndSeesHistory() throws Exception {
        server.account.addUser("13800000002", "abc12345", "sldx", "1", "小明");
        app.login("13800000002", "abc12345", 0);
        openTile();
        assertEquals(SignActivity.class, app.current.getClass());
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日    周" + WEEKDAYS.charAt(day - 1),
                text(R.id.time));
        ListView list = app.current.findViewById(R.id.sign_item);
        String shown = rowText(list, row);
        assertTrue(shown, shown.startsWith(" [" + (row + 1) + "] [" + SECTIONS[day - 1] + "] [" + COURSES[day - 1] + "] [未签到] [张老师] ["));
        assertEquals(app.current.getColor(R.color.statuscolornosign), status(list, row));

        // the codes the teacher's screen draws for today's other course and for this one
        Bitmap other = drawnCode(day + 7), code = drawnCode(day);
        app.pick(list, row);
        assertEquals(CaptureActivity.class, app.current.getClass());
        // a code of this course's link on another host is not requested: the student number and school go to no other host
        scan(new BuilderActivity().Create2DCode("http://elsewhere.example/zsdxpt/client/signIn/signIn.action?courseID=" + day));
        assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.queries.stream().anyMatch(q -> q != null && q.contains("courseName=")));
        scan(other);
        assertEquals("该二维码不是本课程的", ShadowToast.getTextOfLatestToast());
        assertEquals(CaptureActivity.class, app.current.getClass());
        scan(code);
        assertEquals(app.current.getString(R.string.signsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(SignActivity.class, app.current.getClass());
        list = app.current.findViewById(R.id.sign_item);
        assertTrue(rowText(list, row).contains("[已签到]"));
        assertEquals(app.current.getColor(R.color.statuscolorsigned), status(list, row));
        assertTrue(rowText(list, slot(day + 7)).contains("[未签到]"));

        // history: today's first course signed at a time, every other course of the week not signed (a Sunday falls in no row)
        app.click(R.id.record);
        assertEquals(SignRecordActivity.class, app.current.getClass());
        list = app.current.findViewById(R.id.listView);
        for (int d = 1; d <= 6; d++) {
            LocalDate date = today.minusDays((day - d + 7) % 7);
            String head = " [" + date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日 周" + WEEKDAYS.charAt(d - 1) + "]"
                    + " [" + COURSES[d - 1] + "]";
            String second = " [" + COURSES[d + 6] + "] [未签到]";
            shown = rowText(list, d - 1);
            assertTrue(shown, d == day ? shown.matches("\\Q" + head + "\\E \\[\\d+:\\d+\\]\\Q" + second + "\\E") : shown.equals(head + " [未签到]" + second));
        }
    }

    @Test
    public void teacherShowsCourseCode() throws Exception {
        server.account.addUser("13800000001", "abc12345", "sldx", "2", "张老师");
        app.login("13800000001", "abc12345", 1);
        openTile();
        // today's two courses; the upper row is tapped (the lower one is bound last)
        int course = slot(day) < slot(day + 7) ? day : day + 7;
        ListView list = app.current.findViewById(R.id.sign_item);
        assertTrue(rowText(list, slot(course)).contains("[" + COURSES[course - 1] + "] [已签到   0]"));
        app.pick(list, slot(course));
        assertEquals(BuilderActivity.class, app.current.getClass());
        String link = decode(code(app.current));
        assertTrue(link, link.endsWith("/signIn/signIn.action?courseID=" + course));

        // a student's phone scans it, then the teacher goes back: the list shows the sign-in
        try (InputStream in = new URL(link + "&studentNo=10009&schoolCode=sldx&courseName="
                + URLEncoder.encode(COURSES[course - 1], "UTF-8")).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("S000"));
        }
        app.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.settle();
        assertEquals(SignActivity.class, app.current.getClass());
        list = app.current.findViewById(R.id.sign_item);
        assertTrue(rowText(list, slot(course)).contains(" [已签到   1] "));
        assertTrue(rowText(list, slot(course == day ? day + 7 : day)).contains(" [已签到   0] "));
    }

    @Test
    public void teacherKeepsTimetable() throws Exception {
        server.account.addUser("13800000009", "abc12345", "sldx", "2", "李老师");
        app.login("13800000009", "abc12345", 1);
        openTile();
        assertEquals("没有找到信息", ShadowToast.getTextOfLatestToast());   // a teacher without courses
        assertEquals(" [1]", rowText(app.current.findViewById(R.id.sign_item), 0));

        // the teacher's button is the 添加课程 art, with no word of the layout over it
        android.widget.Button record = app.current.findViewById(R.id.record);
        assertEquals("", record.getText().toString());
        assertEquals(R.drawable.insertcourse, shadowOf(record.getBackground()).getCreatedFromResId());
        // the week's six pages, today's first (Monday's on a Sunday), radio buttons and pager in step
        app.click(R.id.record);
        assertEquals(TeaInsertActivity.class, app.current.getClass());
        int page = day == 7 ? 0 : day - 1;
        char week = WEEKDAYS.charAt(page);
        ViewPager pager = app.current.findViewById(R.id.insertview);
        int[] radios = {R.id.weekdays1, R.id.weekdays2, R.id.weekdays3, R.id.weekdays4, R.id.weekdays5, R.id.weekdays6};
        assertEquals(page, pager.getCurrentItem());
        assertTrue(((RadioButton) app.current.findViewById(radios[page])).isChecked());
        app.click(radios[(page + 2) % 6]);
        assertEquals((page + 2) % 6, pager.getCurrentItem());
        pager.setCurrentItem((page + 4) % 6);
        assertTrue(((RadioButton) app.current.findViewById(radios[(page + 4) % 6])).isChecked());
        app.click(radios[page]);

        // add a course in the first slot: each empty field is refused, a class of 0 students fails, then it is saved
        View slot = pageRow(page, 0);
        assertEquals(" [1] [添加]", AppRunner.texts(slot));
        slot.findViewById(R.id.insert1).performClick();
        app.settle();
        assertEquals(EditTeaCourseActivity.class, app.current.getClass());
        assertEquals("添加周" + week + "课程", text(R.id.time));
        assertEquals(week + "[1-2节]", text(R.id.classtime));
        int[] fields = {R.id.coursname, R.id.classname, R.id.classnum, R.id.classdet};
        int[] refusals = {R.string.course_name_not_null, R.string.class_name_not_null, R.string.class_number_not_null, R.string.class_loacation_not_null};
        String[] values = {"操作系统", "软件1班", "0", "教三301"};
        for (int i = 0; i < 4; i++) {
            app.click(R.id.save);
            assertEquals(app.current.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            app.type(fields[i], values[i]);
        }
        app.click(R.id.save);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        app.type(R.id.classnum, "35");
        app.click(R.id.save);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TeaInsertActivity.class, app.current.getClass());
        slot = pageRow(page, 0);
        assertEquals(" [1] [1-2节] [操作系统] [教三301] [详情]", AppRunner.texts(slot));

        if (day != 7) {   // the day's list underneath shows it at once (a Sunday has no page: the course went to Monday)
            app.click(R.id.btn_back);
            assertEquals(SignActivity.class, app.current.getClass());
            assertTrue(rowText(app.current.findViewById(R.id.sign_item), 0).contains("[操作系统]"));
            app.click(R.id.record);
        }

        // the detail panel opens, edit renames the course
        slot = pageRow(page, 0);
        slot.findViewById(R.id.times1).performClick();
        assertEquals(" [1] [1-2节] [操作系统] [详情] [软件1班   共35人\n] [编辑] [删除]", AppRunner.texts(slot));
        slot.findViewById(R.id.edit1).performClick();
        app.settle();
        assertEquals("编辑周" + week + "课程", text(R.id.time));
        assertEquals("操作系统 软件1班 35 教三301", text(R.id.coursname) + " " + text(R.id.classname) + " " + text(R.id.classnum) + " " + text(R.id.classdet));
        app.type(R.id.coursname, "计算机网络");
        app.click(R.id.save);
        assertEquals(TeaInsertActivity.class, app.current.getClass());
        slot = pageRow(page, 0);
        assertTrue(AppRunner.texts(slot), AppRunner.texts(slot).contains("[计算机网络]"));

        // delete: the row is emptied and the course is gone from the campus cloud
        slot.findViewById(R.id.del1).performClick();
        app.settle();
        assertEquals(" [1] [添加]", AppRunner.texts(slot));
        try (InputStream in = new URL("http://www.campus-cloud.example:18001/zsdxpt/client/signIn/getClassByTeaName.action?teaName=13800000009"
                + "&schoolCode=sldx&week=" + URLEncoder.encode(String.valueOf(week), "UTF-8")).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("没有找到信息"));
        }
        // leaving the screen destroys its embedded day pages with it
        Activity dayPage = ((TeaInsertActivity) app.current).manager.getActivity("A");
        app.click(R.id.btn_back);
        assertTrue(dayPage.isDestroyed());
    }

    /** A row of a timetable page (the embedded TeaPagerActivity of that weekday). */
    private View pageRow(int page, int position) throws Exception {
        Field field = TeaInsertActivity.class.getDeclaredField("manager");
        field.setAccessible(true);
        Activity day = ((LocalActivityManager) field.get(app.current)).getActivity(String.valueOf((char) ('A' + page)));
        ListView list = day.findViewById(R.id.tea_page_listview);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** The list row (0..4) of a seed course. */
    private static int slot(int courseId) {
        return "1-2节 3-4节 5-6节 7-8节 9-10节".indexOf(SECTIONS[courseId - 1]) / 5;
    }

    private static int status(ListView list, int position) {
        return ((android.widget.TextView) row(list, position).findViewById(R.id.status1)).getCurrentTextColor();
    }

    /** Opens the home grid's 课堂签到 tile. */
    private void openTile() throws Exception {
        View tile = find(app.current.getWindow().getDecorView(), "课堂签到");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        app.settle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && AppRunner.texts(v).equals(" [" + text + "]") && !(v instanceof ViewGroup)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((android.widget.TextView) app.current.findViewById(id)).getText().toString();
    }

    /** A list row as the list's adapter draws it now. */
    private static View row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    private static String rowText(ListView list, int position) {
        return AppRunner.texts(row(list, position));
    }

    /** The code BuilderActivity draws for a course, started as SignActivity starts it. */
    private Bitmap drawnCode(int courseId) throws Exception {
        Intent intent = new Intent(app.current, BuilderActivity.class).putExtra("cid", String.valueOf(courseId))
                .putExtra("coursename", COURSES[courseId - 1]);
        Activity builder = Robolectric.buildActivity(BuilderActivity.class, intent).setup().get();
        app.settle();
        return code(builder);
    }

    private static Bitmap code(Activity builder) {
        return ((BitmapDrawable) ((ImageView) builder.findViewById(R.id.scan)).getDrawable()).getBitmap();
    }

    /** The luminance a camera sees of the code on a white screen (transparent pixels are white). */
    private static int luminance(Bitmap code, int x, int y) {
        int p = code.getPixel(x, y);
        return (p >>> 24) == 0 ? 255 : ((p >> 16 & 0xff) + (p >> 8 & 0xff) + (p & 0xff)) / 3;
    }

    private static String decode(Bitmap code) throws Exception {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = luminance(code, i % code.getWidth(), i / code.getWidth()) * 0x010101;
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    /** Feeds one NV21 preview frame showing the code, centred, to the scanner's camera. */
    private void scan(Bitmap code) throws Exception {
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(app.current);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int side = Math.min(Math.min(size.width, size.height), code.getWidth());
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(top + y) * size.width + left + x] = (byte) luminance(code, x * code.getWidth() / side, y * code.getHeight() / side);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        app.settle();
    }
}
