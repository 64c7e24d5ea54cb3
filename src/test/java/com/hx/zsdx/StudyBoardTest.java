/*
 * Exercises the study board, StudyTabActivity, against a fresh CampusServer, with a user who logs
 * in and a forum id f11 registered in setUp. open logs in and starts the board with the extras a
 * forum login hands on. tab switches the board's static tabHost and then starts that tab's screen
 * separately. result passes a finished screen's result back to the screen that asked for it. list
 * reads a screen's private page lists, and uploadWatch reroutes fileUpload.action to record
 * whether the upload request arrives while the main thread is inside uploadfile. One test posts
 * material and has a second user, f12, find, rate, comment on and buy it. The other covers a
 * request with a photo, a computer upload, the mine tab and the board's menu.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.view.RefreshListView;

import java.io.File;
import java.nio.file.Files;

import com.hx.zsdx.stub.CampusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The study board (知识云), opened from the forum entry as NewLoginActivity.redirectMain opens it. */
@RunWith(RobolectricTestRunner.class)
public class StudyBoardTest {

    private CampusServer server;
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        server = CampusServer.start();
        // The phone account used by open(); boards.names gives forum id f11 the nickname 小明, the
        // id that open() passes as uReturnId.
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
        // Login stores the school code in the "userinfo" preferences; it is read back so the board
        // receives the same schoolId.
        String school = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("user_schoolCode", "");
        app.current.startActivity(new Intent(app.current, StudyTabActivity.class).putExtra("categoryID", "xxzl")
                .putExtra("APPNAME", "学习资料").putExtra("uReturnId", "f11").putExtra("schoolId", school));
        app.settle();
        return (StudyTabActivity) app.current;
    }

    private static String toast() {
        // Returns the text of the most recent toast, so when a step shows no toast, an assertion
        // still reads the older one.
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        app.settle();
    }

    /** Hands the result of the screen that just finished to the screen that asked for it, as Android does. */
    private void result(Activity caller, int request, Activity done) throws Exception {
        // Reads the result code and intent that done set, and calls the caller's onActivityResult
        // with the given request code. done must already have set its result, so this is called
        // after done has finished its work.
        shadowOf(caller).callOnActivityResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        app.settle();
    }

    private static int row(ListView files, String name) {
        // Items must be File objects or the cast fails; the first exact name match wins, and -1
        // means the name is not listed.
        for (int i = 0; i < files.getCount(); i++) {
            if (((File) files.getItemAtPosition(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index order is the tab order tab() relies on: 0 home, 1 post, 2 want, 3 mine.
     */
    private static final Class<?>[] TABS = {StudyHomeActivity.class, PostStudyActivity.class, WantStudyActivity.class, StudyMineActivity.class};

    /**
     * Switches the board to tab i and opens that tab's screen with the intent the tab holds. (Robolectric's ActivityThread
     * cannot launch an ActivityGroup's embedded activities, so the tab screen runs as a screen of its own over the board.)
     */
    private Activity tab(StudyTabActivity board, int i) throws Exception {
        // The tab is switched on the board first, so the board's own reaction to the switch (for
        // example the text of btn_right) is in place before the tab's screen starts.
        StudyTabActivity.tabHost.setCurrentTab(i);
        app.settle();
        // categoryID and uReturnId are copied from the board's intent, so a board opened for f12
        // gives its tabs f12; schoolId is read again from the login preferences.
        board.startActivity(new Intent(board, TABS[i]).putExtra("categoryID", board.getIntent().getStringExtra("categoryID"))
                .putExtra("uReturnId", board.getIntent().getStringExtra("uReturnId"))
                .putExtra("schoolId", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("user_schoolCode", "")));
        app.settle();
        return app.current;
    }

    /** The list of a ViewPager page of the study home or "mine" screen. */
    private static RefreshListView list(Activity screen, int page) {
        // lv is a private array with one RefreshListView for each ViewPager page; page must be a
        // valid index, or the array access throws.
        return ((RefreshListView[]) ReflectionHelpers.getField(screen, "lv"))[page];
    }

    /** Watches fileUpload.action: [0] turns true if a file arrives while the main thread is inside OperateHelper.uploadfile. */
    private boolean[] uploadWatch() {
        // The thread running the test is captured here, because the route handler runs on a server
        // thread and has to inspect this thread's stack.
        Thread main = Thread.currentThread();
        boolean[] onMain = {false};
        server.route("/zsdxpt/http/android/fileUpload.action", r -> {
            // Each request checks the test thread's stack at the moment it arrives; |= keeps the
            // flag true once any upload is seen inside uploadfile.
            onMain[0] |= java.util.Arrays.stream(main.getStackTrace()).anyMatch(e -> e.getMethodName().equals("uploadfile"));
            // After the check, the request is still handled by server.upload, so attachments are
            // recorded as usual.
            return server.upload(r);
        });
        return onMain;
    }

    /** D1, D4, D22, D2, D3, D7, D9, D10: a user uploads material; another finds it, rates, comments and pays to download it. */
    @Test
    public void uploadThenFindRateCommentDownload() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "资料");
        dir.mkdirs();
        // These raw bytes are later compared with the downloaded file, so the download must keep
        // the bytes exactly as they are and not treat them as text.
        byte[] notes = {'%', 'P', 'D', 'F', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, 0, (byte) 0xFF}; // not UTF-8 text
        Files.write(new File(dir, "notes.txt").toPath(), notes);
        // A file of 2,100,000 zero bytes, big enough for the chooser to refuse it with
        // filesizeexceed.
        Files.write(new File(Environment.getExternalStorageDirectory(), "big.bin").toPath(), new byte[2100000]);
        StudyTabActivity board = open();
        // Wealth starts at 10 for f11; the 8 set later as et_score is the price another user pays.
        assertEquals("财富值：10米", StudyTabActivity.btn_right.getText().toString());

        Activity post = tab(board, 1);
        StudyTabActivity.btn_right.performClick();
        // Publishing an empty form is refused with uncompleteerror before anything else is
        // checked.
        assertEquals(post.getString(R.string.uncompleteerror), toast());
        ((TextView) post.findViewById(R.id.et_productname)).setText("高数笔记");
        ((TextView) post.findViewById(R.id.et_productdescrip)).setText("第一章极限");
        ((TextView) post.findViewById(R.id.et_score)).setText("8");
        StudyTabActivity.btn_right.performClick(); // no category chosen: the first is checked
        assertEquals("对不起，您必须上传一个附件资料.", toast());

        click(post, R.id.btn_selfile);
        app.popup(R.id.btn_file);
        Activity chooser = app.current;
        ListView files = (ListView) chooser.findViewById(R.id.lv_file);
        assertTrue(((File) files.getItemAtPosition(0)).isDirectory()); // folders first
        // Picking the folder opens it, so the list then starts with notes.txt; the back button
        // returns to the parent list, where big.bin can be picked and refused.
        app.pick(files, row(files, "资料"));
        assertEquals("notes.txt", ((File) files.getItemAtPosition(0)).getName());
        click(chooser, R.id.title_back_btn);
        app.pick(files, row(files, "big.bin"));
        assertTrue(toast().startsWith(chooser.getString(R.string.filesizeexceed)));
        app.pick(files, row(files, "资料"));
        app.pick(files, 0);
        // The chooser's result goes to the post screen under request code 102, which fills in
        // et_filename.
        result(post, 102, chooser);
        assertEquals("notes.txt", text(post, R.id.et_filename));
        ((TextView) post.findViewById(R.id.et_filename)).setText("高数笔记.txt"); // the name the material goes by
        boolean[] sentOnMain = uploadWatch();
        StudyTabActivity.btn_right.performClick();
        app.settle();
        assertEquals("发布成功", toast());
        // The upload request must not arrive while the main thread is inside uploadfile, so the
        // send happens off the main thread.
        assertFalse(sentOnMain[0]);
        // The server now holds exactly one attachment under key "1".
        assertEquals(1, server.attachments.get("1").size());

        // another user of the school browses, searches and downloads
        app.current.startActivity(new Intent(app.current, StudyTabActivity.class).putExtra("categoryID", "xxzl")
                .putExtra("uReturnId", "f12").putExtra("schoolId", board.getIntent().getStringExtra("schoolId")));
        app.settle();
        // A second board for forum id f12 in the same school, acting as the other user; it also
        // starts with 10.
        board = (StudyTabActivity) app.current;
        assertEquals("财富值：10米", StudyTabActivity.btn_right.getText().toString());
        Activity home = tab(board, 0);
        RefreshListView hot = list(home, 0);
        assertEquals(3, hot.getCount()); // header, the post, footer
        // onRefresh(true) asks for the next page; with the single post already shown, page 2 is
        // empty and the screen shows tips_nodata.
        hot.onRefresh(true); // pull up: page 2 is empty
        app.settle();
        assertEquals(home.getString(R.string.tips_nodata), toast());

        click(home, R.id.tv_search);
        Activity search = app.current;
        // An empty keyword is refused with a toast before any search runs.
        click(search, R.id.bt_search);
        assertEquals("请输入搜索关键字", toast());
        app.type(R.id.et_search, "高数");
        click(search, R.id.bt_search);
        app.pick((ListView) search.findViewById(R.id.lv), 1);

        Activity detail = app.current;
        assertEquals(StudyPostDetailActivity.class, detail.getClass());
        ListView comments = (ListView) detail.findViewById(R.id.lv_comm);
        // populateItems builds the list's rows so that texts() can read them; the material's
        // description shows as a row headed 简介.
        shadowOf(comments).populateItems();
        assertTrue(AppRunner.texts(comments).contains("[简介：第一章极限]"));
        click(detail, R.id.collect);
        assertEquals(detail.getString(R.string.post_collect_succ), toast());
        click(detail, R.id.btn_star);
        ((RatingBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.star)).setRating(4);
        app.confirm();
        assertEquals(detail.getString(R.string.post_rate_succ), toast());
        assertEquals("4.0分", text(detail, R.id.tv_star));
        click(detail, R.id.report);
        app.confirm();
        assertEquals(detail.getString(R.string.post_report_succ), toast());
        detail.findViewById(R.id.share).performClick();
        // Sharing starts a chooser intent, which this call takes from the application's queue of
        // started activities.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        app.settle();

        click(detail, R.id.studycomm);
        Activity reply = app.current;
        click(reply, R.id.title_seting_btn);
        // An empty reply is refused; the reply's result is then passed back under request code
        // 600, and the new comment shows in the list.
        assertEquals(reply.getString(R.string.reply_content_blank), toast());
        app.type(R.id.et_reply, "讲得很清楚");
        click(reply, R.id.title_seting_btn);
        result(detail, 600, reply);
        shadowOf(comments).populateItems();
        assertTrue(AppRunner.texts(comments).contains("[讲得很清楚]"));

        click(detail, R.id.download);
        app.popup(R.id.use_sd);
        Activity download = app.current;
        // The price quoted is the 8 entered as et_score when the material was posted.
        assertEquals("扣掉您8点财富值，确定下载此文件？", text(download, R.id.tips));
        click(download, R.id.ok);
        File saved = new File(Constants.FILE_SAVEDIR, "高数笔记.txt");
        assertEquals("文件保存地址：\n" + saved.getPath(), text(download, R.id.tips));
        // The saved file must equal the original bytes, proving the download did not alter them.
        assertArrayEquals(notes, Files.readAllBytes(saved.toPath()));
        assertEquals(3, server.boards.mi("f12")); // 10, +1 for the comment, -8
        download.findViewById(R.id.open).performClick();
        // The open button starts an ACTION_VIEW intent for the saved file.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        click(download, R.id.cancel);

        click(detail, R.id.download); // 3米 left: the second download is refused
        app.popup(R.id.use_sd);
        click(app.current, R.id.ok);
        assertEquals("财富值不足，无法下载", toast());
    }

    /** D5, D8, D4 (computer path, edit), D11, D6, D1 menu: a request with a photo, "need help", computer import, my items. */
    @Test
    public void requestComputerImportMineAndMenu() throws Exception {
        StudyTabActivity board = open();
        Activity want = tab(board, 2);
        // Switching to the want tab turns btn_right into 完成.
        assertEquals("完成", StudyTabActivity.btn_right.getText().toString());
        StudyTabActivity.btn_right.performClick();
        assertEquals(want.getString(R.string.uncompleteerror), toast());
        app.type(R.id.et_productname, "线代课本");
        app.type(R.id.et_productdescrip, "求线代课本电子版");
        click(want, R.id.btn_camera);
        app.popup(R.id.bom_alertdialog_phoneselect); // a picture from the gallery
        File photo = new File(Environment.getExternalStorageDirectory(), "book.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The gallery result is delivered directly under request code 100 with the photo's URI;
        // et_filename then shows the file's name.
        shadowOf(want).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.settle();
        assertEquals("book.jpg", text(want, R.id.et_filename));
        boolean[] sentOnMain = uploadWatch();
        StudyTabActivity.btn_right.performClick();
        app.settle();
        assertEquals("发布成功", toast());
        assertFalse(sentOnMain[0]);
        // Each test has a fresh server, so this post's photo is again the single attachment under
        // key "1".
        assertEquals(1, server.attachments.get("1").size());
        want.onBackPressed();
        app.settle();

        Activity home = tab(board, 0);
        click(home, R.id.tab_all);
        // Page 2 of the home screen after tab_all; position 1 is the first item, since position 0
        // holds the list's header.
        app.pick(list(home, 2), 1);
        Activity wantDetail = app.current;
        assertTrue(app.describe().contains("[线代课本]"));
        click(wantDetail, R.id.title_seting_btn); // 我来帮助: back to the upload tab
        // Passing the want detail's result back under request code 999 switches the board to the
        // upload tab, index 1.
        result(home, 999, wantDetail);
        assertEquals(1, StudyTabActivity.tabHost.getCurrentTab());
        home.onBackPressed();
        app.settle();

        Activity post = tab(board, 1);
        app.type(R.id.et_productname, "线代习题");
        app.type(R.id.et_productdescrip, "习题答案");
        app.type(R.id.et_score, "30");
        ((RadioButton) post.findViewById(R.id.rb_2)).setChecked(true);
        click(post, R.id.btn_selfile);
        app.popup(R.id.btn_computer);
        Activity computer = app.current;
        assertEquals(ComputerUploadActivity.class, computer.getClass());
        // The computer upload screen shows a six-digit code and an http address where a computer
        // can send a file.
        assertTrue(text(computer, R.id.randomcode).matches("\\d{6}"));
        assertTrue(text(computer, R.id.netadd).startsWith("http://"));
        // the computer sends the code and a file on the page at that address
        java.net.HttpURLConnection pc = (java.net.HttpURLConnection) new java.net.URL(text(computer, R.id.netadd)).openConnection();
        // The body is multipart with boundary "b": a code field holding the shown code, and a file
        // 习题答案.txt whose content is 答案.
        pc.setDoOutput(true);
        pc.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        pc.getOutputStream().write(("--b\r\nContent-Disposition: form-data; name=\"code\"\r\n\r\n" + text(computer, R.id.randomcode)
                + "\r\n--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"习题答案.txt\"\r\n\r\n答案\r\n--b--\r\n").getBytes("UTF-8"));
        assertTrue(new String(pc.getInputStream().readAllBytes(), "UTF-8").contains("上传成功"));
        computer.onBackPressed();
        app.settle();
        app.type(R.id.et_productname, "线代习题答案");
        // Because the computer upload already created the post, publishing now edits it, renaming
        // it to 线代习题答案, and the form is cleared afterwards.
        StudyTabActivity.btn_right.performClick(); // the post exists now: edit it
        app.settle();
        assertEquals("", text(post, R.id.et_productname));
        // For postId 99 the code request fails, and the screen shows the toast that asks the user
        // to refresh.
        post.startActivity(new Intent(post, ComputerUploadActivity.class).putExtra("postId", "99"));
        app.settle();
        assertEquals("获取随机码失败,点击刷新重新获取", toast());
        app.current.onBackPressed();
        app.settle();
        post.onBackPressed();
        app.settle();

        Activity mine = tab(board, 3);
        // btn_right is hidden on the mine tab.
        assertEquals(View.GONE, StudyTabActivity.btn_right.getVisibility());
        assertTrue(AppRunner.texts(list(mine, 0)).contains("[线代习题答案]"));
        // Position 1 is the edited post; downloading it saves the file the computer sent, whose
        // content is 答案.
        app.pick(list(mine, 0), 1); // the phone downloads the file that the computer sent
        click(app.current, R.id.download);
        app.popup(R.id.use_sd);
        click(app.current, R.id.ok);
        assertEquals("答案", new String(Files.readAllBytes(new File(Constants.FILE_SAVEDIR, "习题答案.txt").toPath()), "UTF-8"));
        click(app.current, R.id.cancel);
        app.current.onBackPressed();
        app.settle();
        click(mine, R.id.tab_hot);
        // The mine screen's hot page has no items, so it shows tips_nodata.
        assertEquals(mine.getString(R.string.tips_nodata), toast());
        click(mine, R.id.tab_all);
        assertTrue(AppRunner.texts(list(mine, 2)).contains("[线代课本]"));
        mine.onBackPressed();
        app.settle();

        new File(Constants.FILE_SAVEDIR).mkdirs();
        // Puts an earlier download in FILE_SAVEDIR, so that clearing data has something to delete.
        Files.write(new File(Constants.FILE_SAVEDIR, "old.txt").toPath(), new byte[1]); // an earlier download
        shadowOf(board).clickMenuItem(501); // 清除数据
        assertEquals(0, new File(Constants.FILE_SAVEDIR).list().length);
        String school = board.getIntent().getStringExtra("schoolId");
        // uReturnId lives in the preferences named by the school code; logging out must leave it
        // as an empty string, start LoginActivity and finish the board.
        board.getSharedPreferences(school, 0).edit().putString("uReturnId", "f11").commit();
        shadowOf(board).clickMenuItem(500); // 注销
        assertEquals("", board.getSharedPreferences(school, 0).getString("uReturnId", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        assertTrue(board.isFinishing());
    }
}
