// Stand-in for the campus cloud's start and account interfaces (/zsdxpt/...): advert, app and H5 package versions,
// city/school lists, SMS codes, registration, login and the data the login screen fetches before the main screen.
package com.hx.zsdx.stub;

import com.hx.zsdx.BaseActivity;
import com.hx.zsdx.utils.Des;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Account {

    private static final String CU = "/zsdxpt/";
    private final CampusServer s;
    private final JSONObject seed;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();   // by telephone
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();       // SMS code by telephone
    /** Feedback (subFeedBack) and reports (doReport) as received, and shareApp calls by user id. */
    public final java.util.List<JSONObject> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final java.util.List<JSONObject> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final Map<String, Integer> shares = new ConcurrentHashMap<>();
    /** The forum's accounts (interCode XY001xx, XY007xx), which campus users enter from the board tiles. */
    public final Forum forum;
    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final Random random = new Random();
    private volatile String advertName, advertPage;
    private volatile int advertSeconds;
    private volatile String clientVersion = "1.0", updateInfo = "", forceUpdate = "0";
    private static final String APPS_VERSION = "1";   // version of the home app list (findApps), compared by the app with SP "appVersion"
    private volatile int h5Version = 1;

    Account(CampusServer s) throws Exception {
        this.s = s;
        seed = new JSONObject(new String(Files.readAllBytes(CampusServer.SEED.resolve("campus.json")), StandardCharsets.UTF_8));
        s.route(CU + "inter/advertise/getNowAdvertise.action", this::advert);
        s.route(CU + "inter/clientVerion/findClientVersion.action", this::clientVersion);
        s.route(CU + "newFindIndexVersion.action", r -> new JSONObject().put("msg", "success")
                .put("htmlVersion", String.valueOf(h5Version)).put("i", h5Version).put("path", "baseres/newZSDX/")
                .put("htmlUrl", r.base() + "/zsdxptf/h5/baseres.zip").put("partUrl", r.base() + "/zsdxptf/h5/part/baseres.zip").toString());
        s.route(CU + "mobile/commonAction/findCitys.action", r -> tsr("S000").put("TSR_ITEMS", seed.getJSONArray("citys")).toString());
        s.route(CU + "mobile/commonAction/findSchools.action", r -> tsr("S000").put("TSR_ITEMS", select("schools", "cityCode", r.get("deptCode"))).toString());
        s.route(CU + "client/reglogister/getCode.action", this::getCode);
        s.route(CU + "client/reglogister/saveRegLogisterInfo.action", this::register);
        s.route(CU + "loginOrRegist.action", this::login);
        s.route(CU + "inter/mine/getPersonInfo.action", this::personInfo);
        s.route(CU + "findActByJsonp.action", r -> "callAct(" + new JSONObject().put("msg", "success")
                .put("items", select("acts", "schoolCode", r.get("schoolCode"))) + ")");
        s.route(CU + "findIndexVersion.action", this::indexVersion);
        s.route(CU + "findApps.action", this::apps);
        s.route(CU + "client/reglogister/getPassCode.action", this::passCode);
        s.route(CU + "client/reglogister/reSetPassWord.action", this::resetPassword);
        s.route(CU + "client/reglogister/updatePassWord.action", this::updatePassword);
        s.route(CU + "client/reglogister/changeTel.action", this::changeTel);
        s.route(CU + "client/feedback/subFeedBack.action", this::feedback);
        s.route(CU + "inter/setting/doReport.action", this::report);
        s.route(CU + "app/webuserimprove/shareApp.action", r -> {
            shares.merge(r.get("userId"), 1, Integer::sum);
            return new JSONObject().put("message", "success").put("context", "").toString();
        });
        s.route("/nlgsvn/android/schoolUser/findUserInfo.action", this::userInfo);
        forum = new Forum(s);
        // the installer package of the current version (its content is only handed to Android's installer)
        s.route("/zsdxptf/apk/zsdx.apk", r -> "zsdx " + clientVersion);
    }

    /** The advert the start screen shows for seconds; name null removes it (the default: no advert). */
    public void setAdvert(String name, String pageUrl, int seconds) {
        advertName = name;
        advertPage = pageUrl;
        advertSeconds = seconds;
    }

    /** The current app version; the default equals the manifest's versionName "1.0", so no update is offered. */
    public void setClientVersion(String version, boolean force, String... infoLines) {
        clientVersion = version;
        forceUpdate = force ? "1" : "0";
        updateInfo = String.join("&&", infoLines);
    }

    /** Version of the H5 packages (start package and school package), 1 by default. */
    public void setH5Version(int version) {
        h5Version = version;
    }

    /** The registered user with this user id, or null. */
    JSONObject userById(String userId) throws Exception {
        for (JSONObject u : users.values()) {
            if (u.getString("userId").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** A user registered as the registration screen would (role "1" student, else teacher); returns the user id. */
    public String addUser(String telephone, String password, String schoolCode, String role, String userName) throws Exception {
        String id = String.valueOf(nextUserId.getAndIncrement());
        users.put(telephone, new JSONObject().put("userId", id).put("telephone", telephone).put("schoolCode", schoolCode)
                .put("role", "1".equals(role) ? "XS" : "JS").put("userName", userName).put("passWord", encrypted(password)));
        return id;
    }

    /** The SMS code last sent to a telephone number (what the user would read on the phone), or null. */
    public String lastCode(String telephone) {
        return codes.get(telephone);
    }

    /** The user's sessions time out: requests with their tokens get E001 (not logged in). */
    public void expire(String telephone) {
        tokens.values().removeIf(u -> u.optString("telephone").equals(telephone));
    }

    /** The user a login token belongs to, or null. */
    public JSONObject user(String token) {
        return token == null ? null : tokens.get(token);
    }

    private String advert(CampusServer.Request r) throws Exception {
        String name = advertName;
        JSONObject d = name == null
                ? new JSONObject().put("url", "").put("advertiseUrl", "").put("online", "0").put("timeLength", 0).put("advertiseName", "")
                : new JSONObject().put("url", r.base() + "/zsdxptf/advert/" + Math.abs(name.hashCode()) + ".png").put("advertiseUrl", advertPage)
                        .put("online", "1").put("timeLength", advertSeconds).put("advertiseName", name);
        return tsr("S000").put("TSR_DETAIL", d.toString()).toString();
    }

    private String clientVersion(CampusServer.Request r) throws Exception {
        if (!"0".equals(r.get("systemType"))) {
            return new JSONObject().put("msg", "error").toString();
        }
        JSONObject item = new JSONObject().put("versionID", clientVersion).put("isForceUpdate", forceUpdate)
                .put("downloadURL", r.base() + "/zsdxptf/apk/zsdx.apk").put("updateInfo", URLEncoder.encode(updateInfo, "utf-8"));
        return new JSONObject().put("msg", "success").put("items", new JSONArray().put(item)).toString();
    }

    private String getCode(CampusServer.Request r) throws Exception {
        String tel = r.get("telephone");
        if (users.containsKey(tel)) {
            return tsr("E006").toString();
        }
        codes.put(tel, String.format("%06d", random.nextInt(1000000)));
        return tsr("S000").toString();
    }

    private String register(CampusServer.Request r) throws Exception {
        String tel = r.get("telephone");
        String code = codes.get(tel);
        if (users.containsKey(tel)) {
            return tsr("E006").toString();
        } else if (code == null) {
            return tsr("E002").toString();
        } else if (!code.equals(r.get("captcha"))) {
            return tsr("E001").toString();
        } else if (school(r.get("schoolCode")) == null || r.get("passWord").isEmpty()) {
            return tsr("E003").toString();
        }
        codes.remove(tel);
        users.put(tel, new JSONObject().put("userId", String.valueOf(nextUserId.getAndIncrement())).put("telephone", tel)
                .put("schoolCode", r.get("schoolCode")).put("role", "1".equals(r.get("role")) ? "XS" : "JS")
                .put("userName", r.get("userName")).put("passWord", encrypted(r.get("passWord"))));
        return tsr("S000").toString();
    }

    /** The DES key the app's screens hold (read once, on the thread that starts the server). */
    private final String key = new BaseActivity().EncKey;

    /** Registration sends the password plain, login and the password screens DES-encrypted with the key the server shares with the app. */
    private String encrypted(String password) {
        return Des.strEnc(password, key.substring(0, 20), key.substring(20, 40), key.substring(40, 70));
    }

    private String login(CampusServer.Request r) throws Exception {
        JSONObject u = users.get(r.get("loginName"));
        JSONObject school = school(r.get("schoolCode"));
        if (school == null) {
            return new JSONObject().put("msg", "error").put("result", "学校不存在").toString();
        } else if (u == null || !u.getString("schoolCode").equals(r.get("schoolCode"))
                || !u.getString("passWord").equals(r.get("loginPwd"))) {
            return new JSONObject().put("msg", "error").put("result", "用户名或密码错误").toString();
        } else if (!u.getString("role").equals(r.get("role"))) {
            return new JSONObject().put("msg", "error").put("result", "角色不正确").toString();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JSONObject city = find("citys", "deptCode", school.getString("cityCode"));
        return new JSONObject().put("msg", "success").put("loginNo", u.getString("userId")).put("token", token)
                .put("schoolNews", school.getString("schoolNews")).put("isTel", "y").put("AREA", school.getString("cityCode"))
                .put("schoolSap", school.getString("schoolCode")).put("citydeptName", city == null ? "" : city.getString("deptName")).toString();
    }

    /** The code of the forgotten-password screen: only for a registered number, which it names the school of. */
    private String passCode(CampusServer.Request r) throws Exception {
        JSONObject u = users.get(r.get("telephone"));
        if (u == null) {
            return tsr("E009").toString();
        }
        codes.put(r.get("telephone"), String.format("%06d", random.nextInt(1000000)));
        return tsr("S000").put("SCHOOLNAME", school(u.getString("schoolCode")).getString("deptName")).toString();
    }

    private String resetPassword(CampusServer.Request r) throws Exception {
        String tel = r.get("telephone");
        JSONObject u = users.get(tel);
        if (u == null) {
            return tsr("E009").toString();
        } else if (!r.get("captcha").equals(codes.get(tel))) {
            return tsr("E007").toString();
        }
        codes.remove(tel);
        u.put("passWord", r.get("newPassWord"));
        return tsr("S000").toString();
    }

    private String updatePassword(CampusServer.Request r) throws Exception {
        JSONObject u = users.get(r.get("telephone"));
        if (u == null || !u.getString("passWord").equals(r.get("passWord"))) {
            return tsr("E008").toString();
        }
        u.put("passWord", r.get("newPassWord"));
        return tsr("S000").toString();
    }

    /** The logged-in user (token) takes the new number, checked with the code sent to it. */
    private String changeTel(CampusServer.Request r) throws Exception {
        JSONObject u = user(r.get("token"));
        String tel = r.get("newTelephone");
        if (u == null) {
            return tsr("E001").toString();
        } else if (users.containsKey(tel)) {
            return tsr("E010").toString();
        } else if (!r.get("captcha").equals(codes.get(tel))) {
            return tsr("E007").toString();
        }
        codes.remove(tel);
        users.remove(u.getString("telephone"));
        users.put(tel, u.put("telephone", tel));
        return tsr("S000").toString();
    }

    private String feedback(CampusServer.Request r) throws Exception {
        if (r.get("content").trim().isEmpty() || r.get("phoneNum").isEmpty()) {
            return tsr("E003").put("TSR_MSG", "提交失败").toString();
        }
        feedbacks.add(new JSONObject(r.params));
        return tsr("S000").put("TSR_MSG", "提交成功").toString();
    }

    private String report(CampusServer.Request r) throws Exception {
        if (user(r.get("token")) == null) {
            return tsr("E001").put("TSR_MSG", "未登陆").toString();
        } else if (r.get("reason").isEmpty() || r.get("objectId").isEmpty()) {
            return tsr("E003").put("TSR_MSG", "举报失败").toString();
        }
        reports.add(new JSONObject(r.params));
        return tsr("S000").put("TSR_MSG", "成功").toString();
    }

    /** The school's record of a user (by telephone or user id) for the profile page: each field "label@value". */
    private String userInfo(CampusServer.Request r) throws Exception {
        JSONObject u = users.get(r.get("userId"));
        for (JSONObject each : users.values()) {
            u = u == null && each.getString("userId").equals(r.get("userId")) ? each : u;
        }
        if (u == null) {
            return new JSONObject().put("RESULT", "1").toString();
        }
        String school = school(u.getString("schoolCode")).getString("deptName");
        String[] fields = "T".equals(r.get("userType"))
                ? new String[] {"teaInfoName", "姓名@" + u.getString("userName"), "fiveUid", "工号@" + u.getString("userId"),
                        "eightUid", "", "teaInfoSex", "", "teaInfoBirthStr", "", "teaInfoNation", "", "teaInfoCid", "",
                        "teaInfoJg", "", "teaInfoInsch", "学校@" + school, "teaInfoPicPath", "", "teaInfoAddr", "", "teaInfoEmail", "",
                        "teaInfoQQ", "", "teaInfoMobile", "手机@" + u.getString("telephone"), "teaInfoZip", "", "teaInfoDep", "",
                        "teaInfoLevel", "", "teaInfoFaddr", "", "teaInfoFtel", ""}
                : new String[] {"stuInfoName", "姓名@" + u.getString("userName"), "stuInfoUid", "学号@" + u.getString("userId"),
                        "stuInfoBirthStr", "", "stuInfoNation", "", "stuInfoSex", "", "stuInfoCid", "", "stuInfoJg", "",
                        "stuInfoInsch", "学校@" + school, "stuInfoPicPath", "", "stuClassId", "", "stuInfoAddr", "", "stuInfoEmail", "",
                        "stuInfoQQ", "", "stuInfoMobile", "手机@" + u.getString("telephone"), "stuInfoYx", "", "stuInfoPro", "",
                        "stuInfoClass", "", "stuInfoXz", "", "stuInfoSs", "", "stuInfoSsTel", "", "stuInfoZip", ""};
        JSONObject detail = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            detail.put(fields[i], fields[i + 1]);
        }
        return new JSONObject().put("RESULT", "0").put("detail", detail).toString();
    }

    /** The token user's saved profile and follow counts, as Social keeps them. */
    private String personInfo(CampusServer.Request r) throws Exception {
        JSONObject d = s.social.personInfo(r);
        if (d == null) {
            return tsr("E001").toString();
        }
        return tsr("S000").put("TSR_DETAIL", d.toString()).toString();
    }

    private String indexVersion(CampusServer.Request r) throws Exception {
        if (school(r.get("schoolCode")) == null) {
            return new JSONObject().put("result", "1").put("msg", "error").toString();
        }
        return new JSONObject().put("result", "0").put("msg", "success").put("status", "0").put("indexVersion", APPS_VERSION)
                .put("htmlVersion", String.valueOf(h5Version)).put("i", String.valueOf(h5Version)).put("path", "school/index.html")
                .put("htmlUrl", r.base() + "/zsdxptf/h5/school.zip").put("partUrl", r.base() + "/zsdxptf/h5/part/school.zip").toString();
    }

    private String apps(CampusServer.Request r) throws Exception {
        JSONArray items = new JSONArray();
        if (school(r.get("schoolCode")) != null) {
            JSONArray apps = seed.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject a = new JSONObject(apps.getJSONObject(i).toString());
                items.put(a.put("appIcon", r.base() + "/zsdxptf/" + a.getString("appIcon")));
            }
        }
        return new JSONObject().put("status", "0").put("detail", JSONObject.NULL).put("items", items).toString();
    }

    private JSONObject school(String code) throws Exception {
        return find("schools", "schoolCode", code);
    }

    private JSONObject find(String list, String key, String value) throws Exception {
        JSONArray found = select(list, key, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private JSONArray select(String list, String key, String value) throws Exception {
        JSONArray all = seed.getJSONArray(list), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value)) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject tsr(String code) throws Exception {
        return new JSONObject().put("TSR_MSGCODE", code);
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
