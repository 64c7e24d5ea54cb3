package com.hx.zsdx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app as Android would: starts the manifest's launcher activity and follows every activity it starts. */
public class AppRunner {

    public Activity current;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppRunner() {
        // each test is a new device: the ORMLite helper (statics here and in ErrorInfoUtil) that an earlier test's app opened
        // must not hand on its database
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.hx.zsdx.sql.ErrorInfoUtil.class, "sqlHelper", null);
    }

    public Activity launch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        open(main);
        return current;
    }

    /** Runs the main looper and waits for background work (HTTP, downloads) until the screen stays the same for a while. */
    public Activity settle() throws Exception {
        long quiet = 0;
        for (int i = 0; i < 1000 && quiet < 40; i++) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            if (!looper.isIdle()) {
                quiet = 0; // background work handed a result to the main thread
            }
            looper.idle();
            // what the app posts for "right after" (a few ms) runs too; longer timers wait for advance()
            long wait = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (looper.getNextScheduledTaskTime().toMillis() > 0 && wait <= 100) {
                looper.idleFor(Duration.ofMillis(Math.max(wait, 0)));
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                quiet = 0;
            } else if (dropFinished()) {
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(40);
            }
        }
        return current;
    }

    /** Lets time pass on the main looper (timers, countdowns), then settles. */
    public Activity advance(Duration time) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return settle();
    }

    /** Starts the intent's activity on top of the task, or, for singleTask and CLEAR_TOP, hands it to the instance already there. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; reuse && i >= 0; i--) {
            if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).get().finish();
                }
                dropFinished();
                ActivityController<? extends Activity> found = stack.get(i);
                found.pause().newIntent(intent).resume();
                current = found.get();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        current = controller.get();
    }

    /** Destroys finished activities and brings the one below back to the front. */
    private boolean dropFinished() {
        boolean dropped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                dropped = true;
                if (i == stack.size()) {
                    c.pause().stop();
                    if (i > 0) {
                        result(stack.get(i - 1).get(), c.get());
                        stack.get(i - 1).restart().resume();
                    }
                }
                c.destroy();
            }
        }
        if (!stack.isEmpty()) {
            current = stack.get(stack.size() - 1).get();
        }
        return dropped;
    }

    /** Hands a finished activity's result to the one that started it for a result, as Android does. */
    private static void result(Activity caller, Activity finished) {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: no result to hand back
        }
    }

    public void click(int id) throws Exception {
        current.findViewById(id).performClick();
        settle();
    }

    public void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
    }

    public void pick(ListView list, int position) throws Exception {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** Taps the view of the pop-up window shown last. */
    public void popup(int id) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle();
    }

    /** Taps the positive button of the dialog shown last. */
    public void confirm() throws Exception {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** City, then school: row 0 of both lists is the header; row 1 is the seed's first city and its first school. */
    public void chooseSchool(int opener) throws Exception {
        click(opener);
        pick((ListView) current.findViewById(R.id.select_school_listview), 1);
        pick((ListView) current.findViewById(R.id.select_school_listview), 1);
    }

    /** Row of the role pop-up: 0 student, 1 teacher. */
    public void chooseRole(int opener, int row) throws Exception {
        click(opener);
        PopupWindow roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick((ListView) roles.getContentView().findViewById(R.id.mlistView), row);
    }

    /**
     * Starts the app as a returning user (guide pages already seen) and logs in on the login screen with an account
     * the test registered on the stand-in (Account.addUser, school of the seed's first city); ends on MainActivity.
     */
    public Activity login(String telephone, String password, int roleRow) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstRuns1", false).commit();
        launch();
        settle();
        chooseSchool(R.id.school);
        chooseRole(R.id.role, roleRow);
        type(R.id.tx_account, telephone);
        type(R.id.tx_pwd, password);
        click(R.id.loginbtn);
        return current;
    }

    /** Whether the local page that the current screen's URL names is there: in the unpacked H5 package or the app's assets. */
    public boolean localPageExists() throws Exception {
        String path = android.net.Uri.parse(current.getIntent().getStringExtra("URL")).getPath();
        if (!path.startsWith("/android_asset/")) {
            return new File(path).isFile();
        }
        try {
            current.getAssets().open(path.substring("/android_asset/".length())).close();
            return true;
        } catch (java.io.FileNotFoundException e) {
            return false;
        }
    }

    /** Drags the pull-to-refresh view from its start (down) or from its end (up) past the refresh distance. */
    public void pull(com.handmark.pulltorefresh.library.PullToRefreshBase<?> view, boolean fromStart) throws Exception {
        ListView list = (ListView) view.getRefreshableView();
        list.setSelection(fromStart ? 0 : list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float y = fromStart ? 100 : 2000;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 50, fromStart ? y + 1500 : y - 1500, 0));
        settle();
    }

    /** The title of the web page that the current screen's URL names, fetched from the stand-in as the web view would. */
    public String pageTitle() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(current.getIntent().getStringExtra("URL")).openConnection();
        org.junit.Assert.assertEquals(200, c.getResponseCode());
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*)</title>")
                .matcher(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        return title.find() ? title.group(1) : "";
    }

    /** The activity's name and every text shown on it. */
    public String describe() {
        return current.getClass().getSimpleName() + ':' + texts(current.getWindow().getDecorView());
    }

    /** Every text shown under a view. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                out.append(" [").append(t).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Saves what the screen shows to target/screens/<Activity>.png. */
    public File shot() throws Exception {
        View root = current.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + current.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
