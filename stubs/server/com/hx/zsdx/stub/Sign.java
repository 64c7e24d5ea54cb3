// Stand-in for the campus cloud's class sign-in interfaces (/zsdxpt/client/signIn/...): the day's courses of a student or a teacher,
// the course QR code (a sign-in link) and the sign-in that scanning it requests. Courses come from seed/sign.json; every student of
// the course's school takes it; sign-ins are kept per course and day.
package com.hx.zsdx.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sign {

    private static final String SIGN = "/zsdxpt/client/signIn/";
    private static final String WEEKDAYS = "一二三四五六日";
    private final JSONArray courses;
    private final Map<String, Map<String, String>> signIns = new ConcurrentHashMap<>();   // "ROW_ID|date" -> studentNo -> time

    Sign(CampusServer s) throws Exception {
        courses = new JSONObject(new String(Files.readAllBytes(CampusServer.SEED.resolve("sign.json")), StandardCharsets.UTF_8))
                .getJSONArray("courses");
        s.route(SIGN + "getCourseByStudentNo.action", this::studentCourses);
        s.route(SIGN + "getClassByTeaName.action", this::teacherCourses);
        s.route(SIGN + "createQRcode.action", this::qrCode);
        s.route(SIGN + "signIn.action", this::signIn);
    }

    /** Today's courses of the student's school, ISSIGNIN = the sign-in time or null. */
    private String studentCourses(CampusServer.Request r) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject c : select(r.get("schoolCode"), null, weekday(null))) {
            String time = signed(c).get(r.get("studentNo"));
            items.put(new JSONObject().put("COURSENAME", c.getString("COURSENAME")).put("ISSIGNIN", time == null ? JSONObject.NULL : time)
                    .put("CLASSROOM", c.getString("CLASSROOM")).put("CLASSNAME", c.getString("CLASSNAME"))
                    .put("TEACHER", c.getString("TEACHER")).put("SECTION", c.getString("SECTION")));
        }
        return tsr("S000").put("TSR_ITEMS", items).toString();
    }

    /** The teacher's courses of the given weekday (today without one), SIGNINNUM = today's sign-ins. */
    private String teacherCourses(CampusServer.Request r) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject c : select(r.get("schoolCode"), r.get("teaName"), weekday(r.get("week")))) {
            items.put(new JSONObject().put("COURSENAME", c.getString("COURSENAME")).put("STUDENTNUM", c.getString("STUDENTNUM"))
                    .put("SIGNINNUM", String.valueOf(signed(c).size())).put("CLASSROOM", c.getString("CLASSROOM"))
                    .put("CLASSNAME", c.getString("CLASSNAME")).put("SECTION", c.getString("SECTION"))
                    .put("ROW_ID", c.getString("ROW_ID")).put("WEEKS", c.getString("WEEKS")));
        }
        return tsr("S000").put("TSR_ITEMS", items).toString();
    }

    /** TSR_DETAIL = {"qRCode": sign-in link of the course}; the scanner adds studentNo and schoolCode to it. */
    private String qrCode(CampusServer.Request r) throws Exception {
        JSONObject c = course(r.get("courseID"), r.get("schoolCode"));
        if (c == null) {
            return tsr("E001").put("TSR_MSG", "课程不存在").toString();
        }
        String link = r.base() + SIGN + "signIn.action?courseID=" + c.getString("ROW_ID");
        return tsr("S000").put("TSR_DETAIL", new JSONObject().put("qRCode", link).toString()).toString();
    }

    private String signIn(CampusServer.Request r) throws Exception {
        JSONObject c = course(r.get("courseID"), r.get("schoolCode"));
        if (c == null) {
            return tsr("E001").put("TSR_MSG", "课程不存在").toString();
        }
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        if (signed(c).putIfAbsent(r.get("studentNo"), time) != null) {
            return tsr("E002").put("TSR_MSG", "今天已签到").toString();
        }
        return tsr("S000").toString();
    }

    private Map<String, String> signed(JSONObject c) throws Exception {
        return signIns.computeIfAbsent(c.getString("ROW_ID") + "|" + LocalDate.now(), k -> new ConcurrentHashMap<>());
    }

    /** Chinese weekday (一..日) given, or today's. */
    private static String weekday(String week) {
        return week == null || week.isEmpty() ? String.valueOf(WEEKDAYS.charAt(LocalDate.now().getDayOfWeek().getValue() - 1)) : week;
    }

    /** Courses of a school on a weekday (SECTION starts with it, e.g. "三[3-4节]"), of one teacher when teaName is not null. */
    private List<JSONObject> select(String schoolCode, String teaName, String week) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < courses.length(); i++) {
            JSONObject c = courses.getJSONObject(i);
            if (c.getString("schoolCode").equals(schoolCode) && c.getString("SECTION").startsWith(week)
                    && (teaName == null || c.getString("teaName").equals(teaName))) {
                out.add(c);
            }
        }
        return out;
    }

    private JSONObject course(String id, String schoolCode) throws Exception {
        for (int i = 0; i < courses.length(); i++) {
            JSONObject c = courses.getJSONObject(i);
            if (c.getString("ROW_ID").equals(id) && c.getString("schoolCode").equals(schoolCode)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject tsr(String code) throws Exception {
        return new JSONObject().put("TSR_MSGCODE", code);
    }
}
