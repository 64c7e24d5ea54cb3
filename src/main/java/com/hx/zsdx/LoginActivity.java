/*
 * Runs the sign-in screen and the chain of network requests that prepares the home screen. The
 * user picks a school and a role; for schools with accounts they also enter credentials, and Login
 * either sends them to the server or, for no-account schools, goes straight to fetching
 * activities. Each step starts the next from its response callback: login, personal info,
 * activities, news, index version, home app list, and finally the HTML bundle check. That check
 * either opens MainActivity or hands the collected lists to DownLoaderTask. The progressIsWork
 * flag keeps one progress dialog across these calls, and the preferences in sp carry the last
 * school, role, credentials and versions between runs.
 */
package com.hx.zsdx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.adapter.RoleAdapter;
import com.hx.zsdx.bean.ActionInfo;
import com.hx.zsdx.bean.AppInfos;
import com.hx.zsdx.bean.ImageInfo;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.SchoolInfo;
import com.hx.zsdx.bean.Version;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.sql.HomeLastDao;
import com.hx.zsdx.sql.HomeLastData;
import com.hx.zsdx.task.DownLoaderTask;
import com.hx.zsdx.utils.BasicUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.Des;
import com.hx.zsdx.utils.FileAccess;
import com.hx.zsdx.utils.HttpUtils;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields sp, mAbHttpUtil, EncKey and getHelper() are not declared here, so they come from
 * BaseActivity; every request and preference write below goes through them.
 */
public class LoginActivity extends BaseActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    private Button btn_login;
    private TextView btn_register;
    private RelativeLayout rl_school, rl_role, rl_account, rl_pwd;
    private TextView tv_school;
    private TextView tv_role;
    private EditText tv_account, tv_pwd;
    private ImageView mRightIcon = null;
    /**
     * Home entries built by convertString, plus the trailing "更多" entry, before they are written
     * to the HomeLastData table. convertString replaces this list on each call and leaves it null
     * after a parse failure.
     */
    private ArrayList<HomeLastData> listApp;
    private SharedPreferences mUserInfo = null;
    private SharedPreferences mSchoolApp = null;
    /**
     * News items from firstGetNewsInfo. The list starts empty in onCreate, so a failed news
     * request still forwards an empty list as "newslist".
     */
    private ArrayList<ImageInfo> mTempImageInfos = null;
    /**
     * Activity entries built by compareJson and forwarded as "actionlist" to MainActivity or
     * DownLoaderTask.
     */
    private ArrayList<ActionInfo> listaci;
    private String userSchool;
    private String schoolCode;
    /**
     * Comma-separated role labels of the selected school, split by showUserDialog. When it is
     * empty, the stored "usertypes" preference is used instead.
     */
    private String userTypes = "";
    private CustomProgressDialog mProgressDialog = null;
    private PopupWindow mUserTypePop;
    private InputMethodManager manager;
    /**
     * True while the progress dialog is showing. Each listener's onStart shows the dialog only
     * when this is false, and each onFinish hides it only when it is true, so chained requests
     * share one dialog.
     */
    private boolean progressIsWork;
    private HomeLastDao hldao = null;
    private List<HomeLastData> listhld;
    private ApplicationInfo appInfo = null;
    TelephonyManager TelephonyMgr = null;
    private TextView tv_forgetpwd;
    private String schoolType;
    private Version version;
    /**
     * Token from the login response. getPersonInfo builds its URL from it, so it has to be
     * assigned before that call.
     */
    private String mToken = "";
    String appKey;
    private PersonalInfo personalInfo;
    /**
     * Device id encrypted with Des and the three EncKey slices; sent as phoneUniqueCode in the
     * login URL.
     */
    String szImeid;
    /**
     * Set by appVersionListener. HAVECHANGE makes the home app list reload from the server.
     */
    private CHANGETYPE changeType = CHANGETYPE.NOCHANGE;
    /**
     * Set by isChangeSchool at the start of Login, before any preference is overwritten.
     */
    private SCHOOLCHANGETYPE schoolChangeType = SCHOOLCHANGETYPE.SCHOOLNOCHANGE;
    /**
     * Set by isChangeRole at the start of Login, before any preference is overwritten.
     */
    private ROLECHANGETYPE roleChangeType = ROLECHANGETYPE.ROLENOCHANGE;
    /**
     * Last result of isHtmlChange. It is returned unchanged when no Version has been parsed yet.
     */
    private HTMLCHANGE htmlChange = HTMLCHANGE.NOCHANGE;
    /**
     * Taken from the login response and forwarded as the "schoolNews" extra.
     */
    private String schoolNews;
    private String isTel;
    private String loginId;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTempImageInfos = new ArrayList<>();
        mUserInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        if (TelephonyMgr == null) {
            TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        }
        // The three substring calls need EncKey to be at least 70 characters long, otherwise
        // substring throws. The same slices are used for the password in Login.
        szImeid = Des.strEnc(TelephonyMgr.getDeviceId(), EncKey.substring(0, 20), EncKey.substring(20, 40), EncKey.substring(40, 70));
        // Starting value from preferences; init and initView may replace it from a SchoolInfo
        // extra or from sp.
        schoolCode = mUserInfo.getString("user_schoolCode", "");

        init();

        // The extra defaults to true, so a plain launch signs in at once using the values initView
        // filled in from preferences. Callers pass false to show the form only.
        Boolean login = getIntent().getBooleanExtra("login",true);
        if (login) {
            Login();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that getIntent inside processExtraData returns this new intent
        // rather than the one that created the activity.
        setIntent(intent);
        super.onNewIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        Intent intent = getIntent();
        // Reads the "school" extra of the newly delivered intent and updates the form for that
        // school.
        getSchoolData(intent);
    }

    private void init() {
        btn_login = (Button) findViewById(R.id.loginbtn);
        rl_school = (RelativeLayout) findViewById(R.id.school);
        rl_role = (RelativeLayout) findViewById(R.id.role);
        rl_account = (RelativeLayout) findViewById(R.id.account);
        rl_pwd = (RelativeLayout) findViewById(R.id.pwd);
        tv_school = (TextView) findViewById(R.id.tx_school);
        tv_role = (TextView) findViewById(R.id.tx_role);
        tv_account = (EditText) findViewById(R.id.tx_account);
        tv_pwd = (EditText) findViewById(R.id.tx_pwd);
        mRightIcon = (ImageView) findViewById(R.id.rightimg2);
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        btn_register = (TextView) findViewById(R.id.userregist);
        btn_login.setOnClickListener(listener);
        rl_school.setOnClickListener(listener);
        rl_role.setOnClickListener(listener);
        rl_account.setOnClickListener(listener);
        rl_pwd.setOnClickListener(listener);
        tv_forgetpwd.setOnClickListener(listener);
        btn_register.setOnClickListener(listener);
        // With "change" set, the intent carries a SchoolInfo under "school", and initView prefers
        // it over the stored preferences.
        Boolean ischange = getIntent().getBooleanExtra("change", false);
        if (ischange) {
            si = (SchoolInfo) getIntent().getSerializableExtra("school");
            initView();
        }
        initView();
    }

    private void initView() {
        // Clears the first-run flag the first time the form is set up; nothing else in this class
        // reads it.
        boolean isFirstRun = sp.getBoolean("isFirstRun1", true);
        if (isFirstRun) {
            sp.edit().putBoolean("isFirstRun1", false).commit();
        }
        // The school, type, code and roles come from the passed SchoolInfo when there is one,
        // otherwise from the values stored after the last sign-in.
        if (si != null) {
            userSchool = si.getSchooltName();
            schoolType = si.getSchoolType().toString().trim();
            schoolCode = si.getSchoolCode();
            userTypes = si.getRoles();
        } else {
            userSchool = sp.getString("userschool", "");
            userTypes = sp.getString("usertypes", "");
            schoolCode = sp.getString("user_schoolCode", "");
            schoolType = sp.getString("SchoolType", "");
        }
        if (!"".equals(userSchool)) {
            tv_school.setText(userSchool);
        }
        // Without a SchoolInfo, the type is read again with NOACCOUNT as the default. On a fresh
        // install with nothing stored, Login therefore takes the no-account path.
        if (si == null) schoolType = sp.getString("SchoolType", SchoolInfo.SchoolType.NOACCOUNT.toString());
        // The school named "示例学校" is treated as HAVEACCOUNT unless it is stored as HAVAREGISTER.
        if (userSchool.equals("示例学校") && !schoolType.equals(SchoolInfo.SchoolType.HAVAREGISTER.toString())) {
            schoolType = SchoolInfo.SchoolType.HAVEACCOUNT.toString();
        }
        // Shows the stored role label, or the "choose role" hint when none has been saved.
        if (!sp.getString("usertype", "").equals("")) {
            tv_role.setText(sp.getString("usertype", ""));
        } else {
            tv_role.setHint(getResources().getString(R.string.chooserole));
        }
        // Pre-fills the account and password saved by the last successful LoginTask.
        tv_account.setText(sp.getString("username", ""));
        tv_pwd.setText(sp.getString("password", ""));
    }

    private void getSchoolData(Intent data) {
        // This local si shadows the field si, so the field keeps its earlier value; only the
        // views, schoolCode, userTypes and schoolType are updated here.
        SchoolInfo si = (SchoolInfo) data.getSerializableExtra("school");
        String code = sp.getString("user_schoolCode", "");
        if (si != null) {
            tv_school.setText(si.getSchooltName());
            schoolCode = si.getSchoolCode();
            userTypes = si.getRoles();
            // A school code that differs from the stored one clears the role, account and
            // password, because they belonged to the previous school. The role row is made visible
            // in both cases.
            if (!code.equals(si.getSchoolCode())) {
                rl_role.setVisibility(View.VISIBLE);
                tv_role.setText("");
                tv_role.setHint(getResources().getString(R.string.chooserole));
                tv_account.setText("");
                tv_pwd.setText("");
            } else {
                rl_role.setVisibility(View.VISIBLE);
            }
            schoolType = si.getSchoolType().toString();
            Log.d("schoolType", "===========>" + schoolType);
            // NOACCOUNT hides the credential rows, register and forgot-password and relabels the
            // button. HAVEACCOUNT shows only the credential rows. HAVAREGISTER shows all of them.
            if (schoolType.equals(SchoolInfo.SchoolType.NOACCOUNT.toString())) {
                rl_account.setVisibility(View.GONE);
                rl_pwd.setVisibility(View.GONE);
                btn_login.setText(getResources().getString(R.string.intologin));
                btn_register.setVisibility(View.GONE);
                tv_forgetpwd.setVisibility(View.GONE);
            } else if (schoolType.equals(SchoolInfo.SchoolType.HAVEACCOUNT.toString())) {
                rl_account.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                btn_login.setText(getResources().getString(R.string.login_btn));
                btn_register.setVisibility(View.GONE);
                tv_forgetpwd.setVisibility(View.GONE);
            } else if (schoolType.equals(SchoolInfo.SchoolType.HAVAREGISTER.toString())) {
                rl_account.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                btn_login.setText(getResources().getString(R.string.login_btn));
                btn_register.setVisibility(View.VISIBLE);
                tv_forgetpwd.setVisibility(View.VISIBLE);
            }
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loginbtn:
                    Login();
                    break;
                case R.id.school:
                    // Opens the school picker; the chosen school comes back through onNewIntent
                    // and getSchoolData.
                    Intent chooseCity = new Intent(LoginActivity.this, ChooseCity.class);
                    chooseCity.putExtra("isLoginActivity", 0);
                    startActivity(chooseCity);
                    break;
                case R.id.role:
                    // The role list is built from the selected school's roles, so a school has to
                    // be chosen first.
                    if (TextUtils.isEmpty(tv_school.getText().toString().trim())) {
                        ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.pleasechooseschool));
                    } else {
                        showUserDialog();
                        // showUserDialog builds a fresh popup each time, and it is anchored under
                        // the role row.
                        mUserTypePop.showAsDropDown(rl_role);
                    }
                    break;
                case R.id.tv_forgetpwd:
                    Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                    startActivity(intent);
                    break;
                case R.id.userregist:
                    Intent intent1 = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    };


    /**
     * Whether the home app list must be fetched again (HAVECHANGE) or may be reused from the
     * database.
     */
    public enum CHANGETYPE {
        HAVECHANGE,
        NOCHANGE;
    }

    /**
     * Whether the role label differs from the one stored at the last sign-in.
     */
    public enum ROLECHANGETYPE {
        ROLEHANGE,
        ROLENOCHANGE;
    }

    /**
     * Whether the school name differs from the one stored at the last sign-in.
     */
    public enum SCHOOLCHANGETYPE {
        SCHOOLCHANGE,
        SCHOOLNOCHANGE;
    }

    /**
     * How the local HTML bundle compares with the server: full download, up to date, partial
     * download, or no bundle offered.
     */
    public enum HTMLCHANGE {
        ALLCHANGE,
        NOCHANGE,
        PARTCHANGE,
        NOHTML;
    }

    /**
     * SchoolInfo passed with the "change" extra; initView reads it when it is not null.
     */
    SchoolInfo si;

    private void Login() {
        // The button stays disabled while the request chain runs. Every early return below turns
        // it back on, and the failure callbacks do so through showStaticStatue.
        btn_login.setClickable(false);
        // Both checks compare the form with the stored preferences, so they must run before the
        // NOACCOUNT branch or LoginTask overwrite "usertype" and "userschool".
        isChangeRole();
        isChangeSchool();
        username = tv_account
                .getText().toString().trim();
        String password = tv_pwd.getText()
                .toString().trim();
        String usertype = tv_role.getText()
                .toString().trim();
        String school = tv_school.getText()
                .toString().trim();
        if (TextUtils.isEmpty(school)) {
            ToastUtil.showToast(LoginActivity.this, getResources()
                    .getString(R.string.pleasechooseschool));
            btn_login.setClickable(true);
        } else if (TextUtils.isEmpty(usertype)) {
            ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.chooserole));
            btn_login.setClickable(true);
        } else if (schoolType.equals(SchoolInfo.SchoolType.NOACCOUNT.toString())) {
            sp.edit().putString("usertype", tv_role.getText().toString().trim()).commit();
            sp.edit().putString("userschool", tv_school.getText().toString().trim()).commit();
            showLoginingStatue();
            getActionInfoTask();
        } else {
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showToast(
                        LoginActivity.this,
                        getResources().getString(R.string.inputaccount));
                btn_login.setClickable(true);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(
                        LoginActivity.this,
                        getResources().getString(R.string.inputpwd));
                btn_login.setClickable(true);
            } else {
                // The password is DES-encrypted with the same three EncKey slices used for the
                // device id before it goes into the login URL.
                password = Des.strEnc(password, EncKey.substring(0, 20),
                        EncKey.substring(20, 40), EncKey.substring(40, 70));
                LoginTask(username, password);
            }
        }
    }

    private void isChangeRole() {
        // For example, a stored "我是学生" against a field showing "我是教师" gives ROLEHANGE, which later
        // forces the home app list to reload.
        String usertype = sp.getString("usertype", "");
        if (usertype.equals(tv_role.getText().toString().trim())) {
            roleChangeType = ROLECHANGETYPE.ROLENOCHANGE;
        } else {
            roleChangeType = ROLECHANGETYPE.ROLEHANGE;
        }
    }

    private void isChangeSchool() {
        // Compares the stored school name with the one on screen; any difference gives
        // SCHOOLCHANGE.
        String userschool = sp.getString("userschool", "");
        if (userschool.equals(tv_school.getText().toString().trim())) {
            schoolChangeType = SCHOOLCHANGETYPE.SCHOOLNOCHANGE;
        } else {
            schoolChangeType = SCHOOLCHANGETYPE.SCHOOLCHANGE;
        }
    }


    private void getActionInfoTask() {
        String urlString;
        // The code "cdhx", in any letter case, fetches a different fixed feed; compareJson checks
        // the same condition to choose the matching parser.
        if (!schoolCode.equalsIgnoreCase("cdhx")) {
            urlString = UrlBase.CloudUrl + "/findActByJsonp.action?schoolCode=" + schoolCode;
        } else {
            urlString = "http://campus.example/dh/1/4";
        }
        mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("getActionInfoTask", content);
                // On a body, the activities are parsed and the school type, code and role list are
                // saved, then the news request follows. A failure only re-enables the button,
                // which ends the chain.
                if (content != null) {
                    compareJson(content);
                    sp.edit().putString("SchoolType", schoolType).commit();
                    sp.edit().putString("user_schoolCode", schoolCode).commit();
                    sp.edit().putString("usertypes", userTypes).commit();
                    firstGetNewsInfo();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showStaticStatue();
                Log.d(TAG, "onFailure");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
                // Shows the dialog only when no earlier request in the chain has already shown it.
                if (!progressIsWork) {
                    startProgressDialog();
                    progressIsWork = true;
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
                if (progressIsWork) {
                    stopProgressDialog();
                    progressIsWork = false;
                }
            }

        });
    }


    private void getPersonInfo(final String role, final String userPhone) {
        boolean isNetAvailable = HttpUtils.networkIsAvailable(this);
        if (isNetAvailable) {
            String url = UrlBase.CloudUrl + "/inter/mine/getPersonInfo.action?token=" + mToken;
            Log.d(TAG, "getPersonInfoUrl: " + UrlBase.CloudUrl + "/inter/mine/getPersonInfo.action");
            mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    // Role "JS" maps to user role "T"; "XS", "GLY" and an empty code all map to
                    // "S".
                    personalInfo = JsonParseUtil.parsePerson(content);
                    personalInfo.setSchoolCode(schoolCode);
                    if (role.equals("JS")) {
                        personalInfo.setUserRole("T");
                    } else {
                        personalInfo.setUserRole("S");
                    }
                    personalInfo.setmPhone(userPhone);
                    // Maps the schoolType string back to the enum. A string that matches none of
                    // the four leaves the parsed value as it is.
                    if (schoolType.equals(SchoolInfo.SchoolType.HAVAREGISTER.toString())) {
                        personalInfo.setSchoolType(SchoolInfo.SchoolType.HAVAREGISTER);
                    } else if (schoolType.equals(SchoolInfo.SchoolType.HAVEACCOUNT.toString())) {
                        personalInfo.setSchoolType(SchoolInfo.SchoolType.HAVEACCOUNT);
                    } else if (schoolType.equals(SchoolInfo.SchoolType.NOACCOUNT.toString())) {
                        personalInfo.setSchoolType(SchoolInfo.SchoolType.NOACCOUNT);
                    } else if (schoolType.equals(SchoolInfo.SchoolType.NOUSE.toString())) {
                        personalInfo.setSchoolType(SchoolInfo.SchoolType.NOUSE);
                    }
                    if (personalInfo != null) {
                        // Publishes the profile app-wide through BaseApplication before the chain
                        // continues.
                        BaseApplication.getInstance().setPersonInfo(personalInfo);
                    } else {
                        Toast.makeText(LoginActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
                    }
                    // Continues the chain with the activity request whether or not the profile was
                    // stored.
                    getActionInfoTask();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // A failed profile request stops the chain and re-enables the login button.
                    showStaticStatue();
                    Toast.makeText(LoginActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    if (!progressIsWork) {
                        startProgressDialog();
                        progressIsWork = true;
                    }

                }

                @Override
                public void onFinish() {
                    if (progressIsWork) {
                        stopProgressDialog();
                        progressIsWork = false;
                    }
                }
            });
        } else {
            // Without a network only a toast is shown, and no request is made.
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.sys_network_error), Toast.LENGTH_SHORT).show();

        }
    }

    private void LoginTask(String username, String password) {
        // Maps the role label to the login role code: "学生" or "我是学生" gives "XS", the teacher
        // labels give "JS", "管理员" gives "GLY", and any other label leaves it empty.
        String type = tv_role.getText().toString().trim();
        String num = "";
        if (type.equals("学生") || type.equals("我是学生")) {
            num = "XS";
        } else if (type.equals("教师") || type.equals("我是教师")) {
            num = "JS";
        } else if (type.equals("管理员")) {
            num = "GLY";
        }
        // The raw device id is appended to the app key to form clientID, while phoneUniqueCode
        // carries the encrypted szImeid.
        String szImeids = TelephonyMgr.getDeviceId();
        if (appInfo == null) {
            try {
                // Manifest meta-data is looked up once and kept in appInfo for later logins.
                appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String appKeyClient = appInfo.metaData.getString("com.zendetro.APP_KEY");
        String urlString = "";
        try {
            // Only the user name is URL-encoded; the password is already Des output and is placed
            // into the URL as it is.
            urlString = UrlBase.CloudUrl
                    + "loginOrRegist.action?schoolCode="
                    + schoolCode + "&loginName="
                    + URLEncoder.encode(username, "UTF-8")
                    + "&loginPwd=" + password
                    + "&role=" + num + "&phoneUniqueCode="
                    + szImeid + "&deptCode=&clientID=" + appKeyClient + szImeids;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean isNetAvailable = HttpUtils.networkIsAvailable(this);
        if (isNetAvailable) {
            // A final copy of the role code so the callback can pass it to getPersonInfo.
            final String finalNum = num;
            mAbHttpUtil.get(urlString, new AbStringHttpResponseListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.d(TAG, "onsuccess");
                    if (content != null) {
                        try {
                            JSONObject object = new JSONObject(content);
                            // Only msg "success" counts as signed in. getString throws
                            // JSONException for any missing field, which lands in the catch below.
                            if (object.getString("msg").equals("success")) {
                                LoginActivity.this.loginId = object.getString("loginNo");
                                LoginActivity.this.schoolNews = object.getString("schoolNews");
                                LoginActivity.this.isTel = object.getString("isTel");
                                String token = object.getString("token");
                                // The token is assigned before getPersonInfo because that request
                                // builds its URL from mToken.
                                mToken = token;
                                getPersonInfo(finalNum, username);
                                String AREA = object.getString("AREA");
                                String schoolSap = object.getString("schoolSap");
                                // Both "studentNo" and "loginId" store the returned loginNo. The
                                // remaining writes save what initView and later screens read on
                                // the next launch.
                                sp.edit().putString("studentNo", loginId).commit();
                                sp.edit().putString("token", token).commit();
                                sp.edit().putString("area", AREA).commit();
                                sp.edit().putString("schoolSap", schoolSap).commit();
                                sp.edit().putString("loginId", loginId).commit();
                                sp.edit().putString("isTel", isTel).commit();
                                sp.edit().putString("usertypes", userTypes).commit();
                                sp.edit().putString("SchoolType", schoolType).commit();
                                sp.edit().putString("usertype", tv_role.getText().toString()).commit();
                                sp.edit().putString("user_schoolCode", schoolCode).commit();
                                sp.edit().putString("username", tv_account.getText().toString().trim()).commit();
                                sp.edit().putString("password", tv_pwd.getText().toString().trim()).commit();
                                // Clears any previous session value held by BaseApplication.
                                BaseApplication.getInstance().setSession("");
                                sp.edit().putString("usertype", tv_role.getText().toString().trim()).commit();
                                sp.edit().putString("userschool", tv_school.getText().toString().trim()).commit();
                                sp.edit().putString("citydeptName", object.getString("citydeptName")).commit();
                            } else {
                                // A rejected login shows the server's "result" text, records the
                                // error and re-enables the button.
                                String message = object.getString("result");
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                showStaticStatue();
                                Log.d("else", "=================>进入了登陆的else");
                                ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("loginOrRegist.action接口信息错误", "utf-8"));
                                btn_login.setClickable(true);
                            }
                        } catch (Exception e) {
                            // Any parse failure is recorded as its stack trace, cut to 5000
                            // characters. A 7200-character trace, for example, keeps only its
                            // first 5000.
                            showStaticStatue();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            e.printStackTrace(new PrintStream(baos));
                            String exception = baos.toString();
                            if (exception.length() > 5000) {
                                exception = exception.substring(0, 5000);
                            }
                            ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
                            Toast.makeText(LoginActivity.this,
                                    R.string.account_or_password_error,
                                    Toast.LENGTH_SHORT).show();
                            btn_login.setClickable(true);
                        }
                    } else {
                        // A null body is treated as a login error and the button becomes usable
                        // again.
                        showStaticStatue();
                        Toast.makeText(LoginActivity.this,
                                R.string.login_error, Toast.LENGTH_SHORT)
                                .show();
                        btn_login.setClickable(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    showStaticStatue();
                    // Status 900 adds a timeout toast; the response content is toasted in every
                    // failure case.
                    if (statusCode == 900) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.get_data_timeout), Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "onFailure");
                    ToastUtil.showToast(LoginActivity.this, content);
                    btn_login.setClickable(true);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "onStart");
                    if (!progressIsWork) {
                        startProgressDialog();
                        progressIsWork = true;
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish");
                    if (progressIsWork) {
                        stopProgressDialog();
                        progressIsWork = false;
                    }
                }

            });
        } else {
            // Without a network no request is made, and the button is re-enabled at once.
            showStaticStatue();
            Toast.makeText(LoginActivity.this, R.string.sys_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void firstGetNewsInfo() {
        // Asks for page 1 with 2 rows, so at most two news items are requested.
        String url = UrlBase.CloudUrl + "findNewsByParam.action?schoolCode="
                + schoolCode + "&page=1&rows=2";
        Log.d("url", "------------------>" + url);
        Log.e("Robin", url);
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("content", "------------------>" + content);
                // A successful parse replaces mTempImageInfos; on failure the previous list, empty
                // from onCreate, is kept.
                mTempImageInfos = JsonParseUtil.parseJSON(content);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Log.d("firstGetNewsInfo", "------------------>onFailure");
            }

            @Override
            public void onFinish() {
                Log.d("firstGetNewsInfo", "------------------>onFinish");
                // The version request starts from onFinish, so the chain goes on whether the news
                // request succeeded or failed.
                getAppVersionTask();
                if (progressIsWork) {
                    stopProgressDialog();
                    progressIsWork = false;
                }

            }

            @Override
            public void onStart() {
                Log.d("firstGetNewsInfo", "------------------>onStart");
                if (!progressIsWork) {
                    progressIsWork = true;
                    startProgressDialog();
                }
            }
        });
    }

    private AbStringHttpResponseListener appVersionListener = new AbStringHttpResponseListener() {

        @Override
        public void onSuccess(int statusCode, String content) {
            Log.d("getAppVersionTask", content);
            if (content != null) {
                // compareAppVersionJson always leaves version non-null, with empty fields on
                // error, so the getIndexVersion call below is never made on null.
                compareAppVersionJson(content);
                // A changed school or role always reloads. Otherwise the server indexVersion is
                // compared with the stored "appVersion" (default "0"): stored "5" against server
                // "5" gives NOCHANGE, while "5" against "6" gives HAVECHANGE.
                if (schoolChangeType.equals(SCHOOLCHANGETYPE.SCHOOLCHANGE) || roleChangeType.equals(ROLECHANGETYPE.ROLEHANGE)) {
                    changeType = CHANGETYPE.HAVECHANGE;
                } else if (schoolChangeType.equals(SCHOOLCHANGETYPE.SCHOOLNOCHANGE) && roleChangeType.equals(ROLECHANGETYPE.ROLENOCHANGE)) {
                    if (version.getIndexVersion().equals(sp.getString("appVersion", "0"))) {
                        changeType = CHANGETYPE.NOCHANGE;
                    } else {
                        changeType = CHANGETYPE.HAVECHANGE;
                    }
                }
                Log.d("changeType", "=======================>" + changeType.toString());
                if (changeType.toString().equals(CHANGETYPE.HAVECHANGE.toString())) {
                    // A reload fetches the full home app list, and its listener calls downloadHtml
                    // afterwards. The new indexVersion is stored so the next sign-in can compare
                    // against it.
                    getMainAppTask();
                    sp.edit().putString("appVersion", version.getIndexVersion()).commit();
                } else {
                    // An up-to-date version with an empty or unreadable local table still triggers
                    // a full reload.
                    if (getHomeList() == null || getHomeList().size() == 0) {
                        Log.d("downhtml", "=======================>notdownhtml");
                        getMainAppTask();
                        sp.edit().putString("appVersion", version.getIndexVersion()).commit();
                    } else {
                        // With a local list present, only the first entry is checked, and
                        // downloadHtml starts at once without waiting for that check.
                        getMainAppTaskCompare();
                        Log.d("downhtml", "=======================>downhtml");
                        downloadHtml();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            // A failed version request ends the chain here and re-enables the button.
            showStaticStatue();
            Log.d(TAG, "onFailure");
        }

        @Override
        public void onStart() {
            Log.d(TAG, "onStart");
            if (!progressIsWork) {
                startProgressDialog();
                progressIsWork = true;
            }
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish");
            if (progressIsWork) {
                stopProgressDialog();
                progressIsWork = false;
            }
        }

    };
    /**
     * Filled only by baseAppListener. It is otherwise forwarded as an empty list under
     * "baseapplist".
     */
    private ArrayList<AppInfos> mListBaseAppInfos = new ArrayList<AppInfos>();

    private void getAppVersionTask() {
        String usertype = tv_role.getText().toString().trim();
        String num = "";
        // The version endpoint takes numeric role codes: "1" for student, "2" for teacher, "3" for
        // administrator, and an empty code for any other label.
        if (usertype.equals("学生") || usertype.equals("我是学生")) {
            num = "1";
        } else if (usertype.equals("教师") || usertype.equals("我是教师")) {
            num = "2";
        } else if (usertype.equals("管理员")) {
            num = "3";
        }
        String urlString = UrlBase.CloudUrl + "/findIndexVersion.action?schoolCode=" + schoolCode + "&role=" + num;
        Log.d("url", "================>" + urlString);
        mAbHttpUtil.get(urlString, appVersionListener);
    }

    private void getMainAppTask() {
        String usertype = tv_role.getText().toString().trim();
        String num = "";
        if (usertype.equals("学生") || usertype.equals("我是学生")) {
            num = "XS";
        } else if (usertype.equals("教师") || usertype.equals("我是教师")) {
            num = "JS";
        } else if (usertype.equals("管理员")) {
            num = "GLY";
        }
        // Requests the index app list (indexFlag=1) with an empty type. The request is the same as
        // in getMainAppTaskCompare; only the listener differs.
        String urlString = UrlBase.CloudUrl + "/findApps.action?schoolCode=" + schoolCode + "&role=" + num + "&type=" + "&indexFlag=1";
        Log.d(TAG, "main app url:  " + urlString);
        mAbHttpUtil.get(urlString, getMainAppListener);
    }

    private void getMainAppTaskCompare() {
        String usertype = tv_role.getText().toString().trim();
        String num = "";
        if (usertype.equals("学生") || usertype.equals("我是学生")) {
            num = "XS";
        } else if (usertype.equals("教师") || usertype.equals("我是教师")) {
            num = "JS";
        } else if (usertype.equals("管理员")) {
            num = "GLY";
        }
        // Same request as getMainAppTask, but MainAppCompareListener updates only the first stored
        // entry instead of rebuilding the table.
        String urlString = UrlBase.CloudUrl + "/findApps.action?schoolCode=" + schoolCode + "&role=" + num + "&type=" + "&indexFlag=1";
        Log.d(TAG, "main app url:  " + urlString);
        mAbHttpUtil.get(urlString, MainAppCompareListener);
    }

    private AbStringHttpResponseListener MainAppCompareListener = new AbStringHttpResponseListener() {

        @Override
        public void onSuccess(int statusCode, String content) {
            Log.d("getMainAppTask", content);
            if (content != null) {
                // The caller takes this path only when the stored list is non-empty, which is why
                // get(0) is used below.
                List<HomeLastData> listAppInfos = getHomeList();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONObject json = new JSONObject(jsonObject.getString("detail"));
                    HomeLastData appOne = new HomeLastData();
                    appOne.setApkId(json.getString("id"));
                    appOne.setApkName(json.getString("name"));
                    appOne.setApkIcon(json.getString("applicationIcon"));
                    appOne.setApkUrl(json.getString("applicationUrl"));
                    appOne.setSpecial(json.getString("special"));
                    appOne.setUrlType(json.getString("urlType"));
                    // Only the first entry is compared, by name. If the stored first entry is "A"
                    // and the server's detail is "B", index 0 is replaced, the table is cleared
                    // and the whole list is written back; the other entries are not refreshed.
                    if (!appOne.getApkName().equals(listAppInfos.get(0).getApkName())) {
                        listAppInfos.set(0, appOne);
                        deleteAllInfo();
                        initIcon(listAppInfos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            showStaticStatue();
            Log.d(TAG, "onFailure");
        }

        @Override
        public void onStart() {
            Log.d(TAG, "onStart");
            if (!progressIsWork) {
                startProgressDialog();
                progressIsWork = true;
            }
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish");
            if (progressIsWork) {
                stopProgressDialog();
                progressIsWork = false;
            }
        }
    };


    private void getBaseAppTask() {
        String urlString = "";
        String usertype = tv_role.getText().toString().trim();
        String role = "";
        // Matches only the bare labels; a prefixed label such as "我是学生" leaves role empty.
        if (usertype.equals("学生")) {
            role = "XS";
        } else if (usertype.equals("教师")) {
            role = "JS";
        } else if (usertype.equals("管理员")) {
            role = "GLY";
        }
        urlString = UrlBase.CloudUrl + "/findApps.action?schoolCode="
                + schoolCode + "&role=" + role;
        Log.d("urlstring", "===============>" + urlString);
        // The request is handled by baseAppListener, which fills mListBaseAppInfos.
        doGetAppOperation(urlString, "1");
    }

    private void doGetAppOperation(String urlString, String selectedType) {
        mAbHttpUtil.get(urlString, baseAppListener);

    }

    private AbStringHttpResponseListener baseAppListener = new AbStringHttpResponseListener() {

        @Override
        public void onSuccess(int statusCode, String content) {
            Log.d("getAppTask", content);
            if (content != null && !content.trim().equals("")) {
                // Stores the parsed base app list, then continues with the version request. An
                // empty body does nothing.
                mListBaseAppInfos = (ArrayList<AppInfos>) BasicUtil.getAllAppList(content);
                getAppVersionTask();
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {

        }

        @Override
        public void onStart() {
            if (!progressIsWork) {
                startProgressDialog();
                progressIsWork = true;
            }
        }

        @Override
        public void onFinish() {
            if (progressIsWork) {
                stopProgressDialog();
                progressIsWork = false;
            }
        }

    };
    private AbStringHttpResponseListener getMainAppListener = new AbStringHttpResponseListener() {

        @Override
        public void onSuccess(int statusCode, String content) {
            Log.d("getMainAppTask", content);
            // A non-null result from convertString means the reply parsed. The table is then
            // cleared and rebuilt from listApp plus a trailing "更多" entry with the add icon, so a
            // detail entry and three items give five rows.
            if (content != null && convertString(content) != null) {
                deleteAllInfo();
                HomeLastData appInfos = new HomeLastData();
                appInfos.setApkIcon(UrlBase.CloudUrl + "/app_icon_add.png");
                appInfos.setApkName("更多");
                listApp.add(appInfos);
                initIcon(listApp);
            }
            // The HTML check runs even when the body was null or failed to parse, in which case
            // the table keeps its old rows.
            downloadHtml();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            showStaticStatue();
            Log.d(TAG, "onFailure");
        }

        @Override
        public void onStart() {
            Log.d(TAG, "onStart");
            if (!progressIsWork) {
                startProgressDialog();
                progressIsWork = true;
            }
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish");
            if (progressIsWork) {
                stopProgressDialog();
                progressIsWork = false;
            }
        }
    };

    private ArrayList<HomeLastData> convertString(String dataString) {
        // A new list on every call, so entries from an earlier reply never carry over.
        listApp = new ArrayList<HomeLastData>();
        if (dataString != null) {
            if (!dataString.trim().equals("")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(dataString);
                    String status = jsonObject.getString("status");
                    // The reply's status is stored in preferences before the entries are parsed.
                    sp.edit().putString("status", status).commit();
                    String detailStr;
                    // An absent or JSON-null "detail" adds no leading entry; a present one becomes
                    // the first entry of the list.
                    if (!jsonObject.isNull("detail")) {
                        detailStr = jsonObject.getString("detail");
                    } else {
                        detailStr = "";
                    }
                    if (!TextUtils.isEmpty(detailStr)) {
                        JSONObject json = new JSONObject(detailStr);
                        HomeLastData appOne = new HomeLastData();
                        appOne.setApkId(json.getString("id"));
                        appOne.setApkName(json.getString("name"));
                        appOne.setApkIcon(json.getString("applicationIcon"));
                        appOne.setApkUrl(json.getString("applicationUrl"));
                        appOne.setSpecial(json.getString("special"));
                        appOne.setUrlType(json.getString("urlType"));
                        listApp.add(appOne);
                    }
                    // "items" is required: if it is missing, getJSONArray throws and the catch
                    // returns null.
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        HomeLastData app = new HomeLastData();
                        app.setApkId(jsonObject2.getString("appId"));
                        String apkName = jsonObject2.getString("appName");
                        // Keeps the text before the first underscore, so "Library_2" is shown as
                        // "Library".
                        if (apkName.contains("_")) {
                            String[] name = apkName.split("_");
                            apkName = name[0];
                            app.setApkName(apkName);
                        } else {
                            app.setApkName(jsonObject2.getString("appName"));
                        }
                        // 图标路径
                        app.setApkIcon(jsonObject2.getString("appIcon"));
                        app.setCode(jsonObject2.getString("code"));
                        // 访问URL
                        app.setUrlType(jsonObject2.getString("urlType"));
                        app.setApkUrl(jsonObject2.getString("appUrl"));
                        // 如果访问URL是本地应用
                        if (app.getUrlType().equals("1")) {
                            app.setAppFile(jsonObject2.getString("packageName"));
                        }
                        if (app.getUrlType().equals("4") || app.getUrlType().equals("5")) {
                            app.setLink(jsonObject2.getString("link"));
                        }
                        //应用类别
                        app.setType(jsonObject2.getString("type"));
                        app.setSpecial(jsonObject2.getString("special"));
                        app.setIsTel(jsonObject2.getString("isTel"));
                        // With isHidePic "Y", kindName is stored as the entry's login path;
                        // otherwise the path is empty.
                        if (jsonObject2.getString("isHidePic").equals("Y")) {
                            app.setLoginpath(jsonObject2.getString("kindName"));
                        } else {
                            app.setLoginpath("");
                        }
                        //只存前4个应用
                        if ("4".equals(jsonObject2.getString("urlType"))) {
                            if (!jsonObject2.getString("link").equals("")) {
                                if (listApp.size() < 4) {
                                    listApp.add(app);
                                }
                            }
                        } else if ("1".equals(jsonObject2.getString("urlType"))) {
                            if (!jsonObject2.getString("appUrl").equals("")) {
                                if (listApp.size() < 4) {
                                    listApp.add(app);
                                }
                            }
                        } else {
                            if (listApp.size() < 4) {
                                listApp.add(app);
                            }
                        }
                    }
                } catch (JSONException e) {
                    showStaticStatue();
                    e.printStackTrace();
                    // Returning null tells getMainAppListener to leave the stored table as it is.
                    listApp = null;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    e.printStackTrace(new PrintStream(baos));
                    String exception = baos.toString();
                    if (exception.length() > 5000) {
                        exception = exception.substring(0, 5000);
                    }
                    ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
                }
            }
        }
        return listApp;
    }

    private void compareAppVersionJson(String content) {
        // A new Version on every call; every path below sets all eight fields, using empty values
        // when the reply cannot be used.
        version = new Version();
        try {
            JSONObject jo = new JSONObject(content);
            String resultsString = jo.getString("result");
            // Only result "0" carries usable version data.
            if (resultsString.equals("0")) {
                String htmlUrl = jo.getString("htmlUrl");
                // Backslashes become slashes, so "a\b\site.zip" becomes "a/b/site.zip", which
                // downloadHtml then splits on "/".
                htmlUrl = htmlUrl.replaceAll("\\\\", "/");
                Log.d("htmlurl", "=========>" + htmlUrl);
                String htmlVersion = jo.getString("htmlVersion");
                String indexVersion = jo.getString("indexVersion");
                String msg = jo.getString("msg");
                String path = jo.getString("path");
                // The server path is stored in preferences as soon as it is read.
                sp.edit().putString("path", path).commit();
                String htmlPartUrl = jo.getString("partUrl");
                // A blank "i" counts as 0. Otherwise getInt reads it, and org.json also accepts a
                // numeric string such as "4".
                String i = jo.getString("i");
                int j = 0;
                if (i != null && !i.equals("")) {
                    j = jo.getInt("i");
                }
                String status = jo.getString("status");
                version.setHtmlUrl(htmlUrl);
                version.setHtmlVersion(htmlVersion);
                version.setIndexVersion(indexVersion);
                version.setHtmlPartUrl(htmlPartUrl);
                version.setI(j);
                version.setMsg(msg);
                version.setPath(path);
                version.setStatus(status);
            } else {
                // A failed result records the error and blanks the version. An empty htmlUrl then
                // makes isHtmlChange report NOHTML, so MainActivity opens without a download.
                ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("findIndexVersion.action接口信息错误", "utf-8"));
                version.setHtmlUrl("");
                version.setHtmlVersion("");
                version.setIndexVersion("");
                version.setHtmlPartUrl("");
                version.setI(0);
                version.setMsg("");
                version.setPath("");
                version.setStatus("");
            }
        } catch (Exception e1) {
            // Any parse error also blanks the version and records the trace, cut to 5000
            // characters.
            version.setHtmlUrl("");
            version.setHtmlVersion("");
            version.setIndexVersion("");
            version.setHtmlPartUrl("");
            version.setI(0);
            version.setMsg("");
            version.setPath("");
            version.setStatus("");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            e1.printStackTrace(new PrintStream(baos));
            String exception = baos.toString();
            if (exception.length() > 5000) {
                exception = exception.substring(0, 5000);
            }
            ErrorInfoUtil.InsertErrorInfo(e1.getClass().getName(), exception);
        }
    }

    private void compareJson(String content) {
        if (!schoolCode.equalsIgnoreCase("cdhx")) {
            String dataString;
            if (content != null) {
                // The reply is JSONP wrapped in callAct(...). Cutting from index 8 to the last
                // character removes "callAct(" and the closing ")", so callAct({"msg":"success"})
                // becomes {"msg":"success"}. A body without "callAct" leaves listaci as it was.
                if (content.contains("callAct")) {
                    dataString = content.substring("callAct".length() + 1, content.length() - 1);
                    Log.d("dataString ", "============>" + dataString);
                    listaci = new ArrayList<ActionInfo>();
                    try {
                        JSONObject object = new JSONObject(dataString);
                        if ("success".equalsIgnoreCase(object.getString("msg"))) {
                            JSONArray jsarr = object.getJSONArray("items");
                            for (int i = 0; i < jsarr.length(); i++) {
                                JSONObject jo = jsarr.getJSONObject(i);
                                ActionInfo aci = new ActionInfo();
                                aci.setActivityName(jo.getString("actName"));
                                aci.setActivityUrl(jo.getString("actUrl"));
                                // For example, [{"img\a.png"}] becomes img/a.png: backslashes turn
                                // into slashes, doubled slashes collapse, and the brackets and
                                // quotes are removed.
                                String imgUrl = jo.getString("actImg")
                                        .replace("\\", "/").replace("//", "/")
                                        .replace("[{", "").replace("}]", "")
                                        .replace("\"", "");
                                aci.setActionType(jo.getString("actType"));
                                // Activity type "1" also carries a file path, with backslashes
                                // turned into slashes.
                                if (jo.getString("actType").equals("1")) {
                                    String actFile = jo.getString("actFile").replaceAll("\\\\", "/");
                                    aci.setActFile(actFile);
                                }
                                // Image paths are relative and are prefixed with
                                // SchoolChatImageUrl.
                                aci.setImg(UrlBase.SchoolChatImageUrl + "/" + imgUrl);
                                aci.setSchoolId(jo.getString("id"));
                                listaci.add(aci);
                            }
                        } else {
                            showStaticStatue();
                            ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("findActByJsonp.action接口信息错误", "utf-8"));
                        }
                    } catch (Exception e1) {
                        showStaticStatue();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        e1.printStackTrace(new PrintStream(baos));
                        String exception = baos.toString();
                        if (exception.length() > 5000) {
                            exception = exception.substring(0, 5000);
                        }
                        ErrorInfoUtil.InsertErrorInfo(e1.getClass().getName(), exception);
                    }
                }
            } else {
                showStaticStatue();
            }
        } else {
            // The "cdhx" feed is a plain object whose "root" array holds the activities.
            listaci = new ArrayList<ActionInfo>();
            try {
                JSONObject jso = new JSONObject(content);
                JSONArray jsarr = jso.getJSONArray("root");
                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject jo = jsarr.getJSONObject(i);
                    ActionInfo aci = new ActionInfo();
                    aci.setActivityTitle(jo.getString("name"));
                    // When "idzx" is "0", the entry uses "moveid" as its name and has no URL;
                    // otherwise "idzx" is the URL and the name is empty.
                    if (jo.getString("idzx").equals("0")) {
                        aci.setActivityName(jo.getString("moveid"));
                        aci.setActivityUrl("");
                    } else {
                        aci.setActivityName("");
                        aci.setActivityUrl(jo.getString("idzx"));
                    }
                    // Removes the size suffix, so "/p/x-197-80.jpg" becomes "/p/x.jpg", before the
                    // fixed host is prepended.
                    String imgUrl = jo.getString("pic").replaceAll("-197-80", "");
                    aci.setImg("http://campus.example" + imgUrl);
                    aci.setSchoolId("CDHX");
                    listaci.add(aci);
                }
                // Also fetches the cloud activity feed for the same code. That request runs
                // asynchronously, so its entries are appended to listaci after this method has
                // returned.
                String urls = UrlBase.CloudUrl + "/findActByJsonp.action?schoolCode=";
                urls = urls + schoolCode;
                mAbHttpUtil.get(urls, new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.d(TAG, "onSuccess");
                        String dataString;
                        if (content != null) {
                            if (content.contains("callAct")) {
                                // Same JSONP unwrapping as the branch above.
                                dataString = content.substring("callAct".length() + 1, content.length() - 1);
                                Log.d("dataString ", "============>" + dataString);
                                try {
                                    JSONObject object = new JSONObject(dataString);
                                    if ("success".equalsIgnoreCase(object.getString("msg"))) {
                                        JSONArray jsarr = object.getJSONArray("items");
                                        for (int i1 = 0; i1 < jsarr.length(); i1++) {
                                            JSONObject jo = jsarr.getJSONObject(i1);
                                            ActionInfo aci = new ActionInfo();
                                            aci.setActivityName(jo.getString("actName"));
                                            aci.setActivityUrl(jo.getString("actUrl"));
                                            String imgUrl = jo.getString("actImg")
                                                    .replace("\\", "/")
                                                    .replace("//", "/")
                                                    .replace("[{", "")
                                                    .replace("}]", "")
                                                    .replace("\"", "");
                                            aci.setActionType(jo.getString("actType"));
                                            if (jo.getString("actType").equals("1")) {
                                                aci.setActFile(jo.getString("actFile"));
                                            }
                                            aci.setImg(UrlBase.SchoolChatImageUrl + "/" + imgUrl);
                                            aci.setSchoolId(jo.getString("id"));
                                            listaci.add(aci);
                                        }
                                    } else {
                                        showStaticStatue();
                                        ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("findActByJsonp.action接口信息错误", "utf-8"));
                                    }
                                } catch (Exception e1) {
                                    showStaticStatue();
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    e1.printStackTrace(new PrintStream(baos));
                                    String exception = baos.toString();
                                    if (exception.length() > 5000) {
                                        exception = exception.substring(0, 5000);
                                    }
                                    ErrorInfoUtil.InsertErrorInfo(e1.getClass().getName(), exception);
                                }
                            }
                        } else {
                            showStaticStatue();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        showStaticStatue();
                        Log.d(TAG, "onFailure");
                    }

                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart");
                        if (!progressIsWork) {
                            startProgressDialog();
                            progressIsWork = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish");
                        if (progressIsWork) {
                            stopProgressDialog();
                            progressIsWork = false;
                        }
                    }

                });
            } catch (JSONException e) {
                showStaticStatue();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                e.printStackTrace(new PrintStream(baos));
                String exception = baos.toString();
                if (exception.length() > 5000) {
                    exception = exception.substring(0, 5000);
                }
                ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
            }
        }

    }

    private void downloadHtml() {
        Log.d("downhtml", "down.....");
        // The archive name is the last URL segment and the folder name is that name without
        // ".zip": "x/y/site.zip" gives "site.zip" and "site". This needs version to be set, which
        // compareAppVersionJson guarantees on every path that reaches here.
        String[] url = version.getHtmlUrl().split("/");
        String path = url[url.length - 1];
        String[] file = path.split(".zip");
        // Full change: the old archive and extracted folder are deleted, the new bundle number is
        // stored before the download starts, and the full archive is fetched.
        if (isHtmlChange().equals(HTMLCHANGE.ALLCHANGE)) {
            FileAccess.deleteFiles(Constants.DOWNLOAD + "/" + path);
            FileAccess.deleteFiles(Constants.DOWNLOAD + "/" + file[0]);
            sp.edit().putInt(schoolCode + "htmlVersion", version.getI()).commit();
            Log.d(TAG, "dance:  ALLCHANGE");
            doDownLoadWork(version.getHtmlUrl(), path, false);
        } else if (isHtmlChange().equals(HTMLCHANGE.NOCHANGE)) {
            // Up to date and already extracted: MainActivity opens with the collected lists, and
            // finish keeps the back key from returning to this screen.
            if (FileAccess.isExist(Constants.DOWNLOAD + "/" + file[0])) {
                stopProgressDialog();
                sp.getString("SchoolType", "");
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("schoolNews", schoolNews);
                intent.putExtra("actionlist", listaci);
                intent.putExtra("newslist", mTempImageInfos);
                intent.putExtra("baseapplist", mListBaseAppInfos);
                startActivity(intent);
                finish();
                Log.d(TAG, "dance:  NOCHANG:ture");
            } else {
                // Up to date but the folder is missing: the full archive is downloaded again, and
                // the stored bundle number is left unchanged.
                FileAccess.deleteFiles(Constants.DOWNLOAD + "/" + path);
                FileAccess.deleteFiles(Constants.DOWNLOAD + "/" + file[0]);
                doDownLoadWork(version.getHtmlUrl(), path, false);
                Log.d(TAG, "dance:  NOCHANGE:false");
            }
        } else if (isHtmlChange().equals(HTMLCHANGE.PARTCHANGE)) {
            // Partial change: only the old archive is deleted and the extracted folder is kept.
            // The partial archive is downloaded with hide set to true.
            FileAccess.deleteFiles(Constants.DOWNLOAD + "/" + path);
            sp.edit().putInt(schoolCode + "htmlVersion", version.getI())
                    .commit();
            Log.d(TAG, "dance:  3");
            doDownLoadWork(version.getHtmlPartUrl(), path, true);
            Log.d(TAG, "dance:  PARTCHANGE");
        } else if (isHtmlChange().equals(HTMLCHANGE.NOHTML)) {
            // No bundle offered: MainActivity opens directly with the same extras as the
            // up-to-date case.
            sp.getString("SchoolType", "");
            stopProgressDialog();
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra("schoolNews", schoolNews);
            intent.putExtra("actionlist", listaci);
            intent.putExtra("newslist", mTempImageInfos);
            intent.putExtra("baseapplist", mListBaseAppInfos);
            startActivity(intent);
            finish();
        }
    }

    private boolean passContent(String content) {
        // Returns true only when TSR_MSGCODE is "S000"; parse errors leave it false.
        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.getString("TSR_MSGCODE") != null) {
                if (jsonObject.getString("TSR_MSGCODE").equals("S000")) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                ErrorInfoUtil.InsertErrorInfo(URLEncoder.encode("接口请求错误", "utf-8"), URLEncoder.encode("getCode.action接口信息错误", "utf-8"));
                ToastUtil.showToast(getApplicationContext(), "请求失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return flag;
    }


    private HTMLCHANGE isHtmlChange() {
        // The bundle number is stored per school under schoolCode + "htmlVersion" and starts at 0.
        int j = sp.getInt(schoolCode + "htmlVersion", 0);
        // Without a parsed Version, the previous htmlChange value is returned unchanged.
        if (version != null) {
            if (version.getHtmlUrl() == null || version.getHtmlUrl().equals("")) {
                htmlChange = HTMLCHANGE.NOHTML;
            } else {
                int k = version.getI();
                // With stored 3: server 3 gives NOCHANGE, server 4 gives PARTCHANGE, and server 6
                // or server 2 gives ALLCHANGE, because only a difference of exactly one counts as
                // a partial update.
                if (k - j == 0) {
                    htmlChange = HTMLCHANGE.NOCHANGE;
                } else if (k - j == 1) {
                    htmlChange = HTMLCHANGE.PARTCHANGE;
                } else {
                    htmlChange = HTMLCHANGE.ALLCHANGE;
                }
            }
        }
        return htmlChange;
    }

    private List<HomeLastData> getHomeList() {
        // Returns null on a database error, and callers treat that the same as an empty table.
        try {
            hldao = getHelper().getHomeLastDao();
            listhld = hldao.getAllInfo();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return listhld;
    }

    private void initIcon(List<HomeLastData> list) {
        try {
            hldao = getHelper().getHomeLastDao();
            // Inserts the entries one by one, in list order.
            for (int i = 0; i < list.size(); i++) {
                hldao.InsertHomeData(list.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteAllInfo() {
        try {
            hldao = getHelper().getHomeLastDao();
            // Reads every stored row and deletes them all, leaving the table empty for initIcon.
            listhld = hldao.getAllInfo();
            hldao.delete(listhld);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void doDownLoadWork(String url, String path, boolean hide) {
        String sdcardState = Environment
                .getExternalStorageState();
        // Downloads only when external storage is mounted. Otherwise nothing happens and no
        // message is shown.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            if (FileAccess.MakeDir(Constants.DOWNLOAD)) {
                String downloadUrl = url;
                String downloadPath = path;
                Log.d(TAG, "downloadUrl:  " + downloadUrl);
                Log.d(TAG, "downloadPath:  " + downloadPath);
                // The task receives the same lists and school news that the direct MainActivity
                // launch passes as extras.
                DownLoaderTask task = new DownLoaderTask(downloadUrl,
                        Constants.DOWNLOAD, downloadPath, this, hide, "", listaci,
                        mTempImageInfos, mListBaseAppInfos, schoolNews);
                task.execute();
            } else {
                Toast.makeText(LoginActivity.this, "文件夹创建失败", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private void showUserDialog() {
        View view = LoginActivity.this.getLayoutInflater().inflate(
                R.layout.dialog_usertype, null);
        final ListView listView = (ListView) view.findViewById(R.id.mlistView);
        String usertypes = "";
        // The roles of a school picked on this screen take precedence over the ones stored at the
        // last sign-in.
        if (!"".equals(userTypes)) {
            usertypes = userTypes;
        } else {
            usertypes = sp.getString("usertypes", "");
        }
        // "学生,教师" gives two rows. An empty string gives one row with an empty label.
        String[] types = usertypes.split(",");
        // Three icons, one per row index, so at most three roles are expected.
        int[] typesPic = {R.drawable.pic_next, R.drawable.pic_next,
                R.drawable.pic_next};

        final List<Map<String, Object>> dialist = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < types.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String s = types[i];
            map.put("usertypes", types[i]);
            map.put("typesPic", typesPic[i]);
            dialist.add(map);
        }
        RoleAdapter dialogadapter = new RoleAdapter(this.getApplication(),
                dialist, typesPic);
        listView.setAdapter(dialogadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The "我是" prefix gives the labels that LoginTask and the app-list requests map to
                // role codes.
                tv_role.setText("我是" + dialist.get(arg2).get("usertypes"));
                if (mUserTypePop != null && mUserTypePop.isShowing()) {
                    mUserTypePop.dismiss();
                    mUserTypePop = null;
                }
            }

        });
        // The popup is as wide as the role row it drops down from.
        mUserTypePop = new PopupWindow(view, rl_role.getWidth(),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 动画效果
        mUserTypePop.setAnimationStyle(R.style.PopAnimation);
        // A transparent background together with focusable and outside-touchable lets a tap
        // outside the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(
                this.getResources().getColor(R.color.transparent));
        mUserTypePop.setBackgroundDrawable(dw);
        mUserTypePop.setFocusable(true);
        mUserTypePop.setTouchable(true);
        mUserTypePop.setOutsideTouchable(true);
        mUserTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the arrow icon whenever the popup closes.
                mRightIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.pic_next));
            }
        });
        final LinearLayout login_layout = (LinearLayout) view
                .findViewById(R.id.login_layout);
        login_layout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on the popup content dismisses it. The listener returns true for every key,
                // so no key reaches anything else while it is focused.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (mUserTypePop != null && mUserTypePop.isShowing()) {
                            mUserTypePop.dismiss();
                            mUserTypePop = null;
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every activity tracked by BaseApplication instead of only this one, and the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseApplication.getInstance().killactivities();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view handles hides the soft keyboard of the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (LoginActivity.this.getCurrentFocus() != null) {
                if (LoginActivity.this.getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(LoginActivity.this
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showLoginingStatue() {
    }

    private void showStaticStatue() {
        // Re-enables the login button; the failure callbacks call this so the user can try again.
        btn_login.setClickable(true);
    }

    private void onDestory() {
        super.onDestroy();
    }

    public void startProgressDialog() {
        // Creates a new dialog on each call and replaces the reference, so only the latest dialog
        // can be dismissed; callers use progressIsWork to avoid a second one.
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        // Dismisses the most recent dialog. Before the first show the reference is null and
        // nothing happens.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
