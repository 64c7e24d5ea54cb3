// Stand-in for the campus cloud's class sign-in interfaces (/zsdxpt/client/signIn/...): the day's courses of a student or a teacher,
// the course QR code (a sign-in link), the sign-in that scanning it requests, a student's sign-in history of the last seven days and
// the teacher's course editing. Courses start from seed/sign.json; every student of the course's school takes it; sign-ins are kept
// per course and day.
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
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final JSONArray courses;
    private final Map<String, Map<String, String>> signIns = new ConcurrentHashMap<>();   // "ROW_ID|date" -> studentNo -> time

    Sign(CampusServer s) throws Exception {
        courses = new JSONObject(new String(Files.readAllBytes(CampusServer.SEED.resolve("sign.json")), StandardCharsets.UTF_8))
                .getJSONArray("courses");
        s.route(SIGN + "getCourseByStudentNo.action", this::studentCourses);
        s.route(SIGN + "getClassByTeaName.action", this::teacherCourses);
        s.route(SIGN + "createQRcode.action", this::qrCode);
        s.route(SIGN + "signIn.action", this::signIn);
        s.route(SIGN + "getSignInHistory.action", this::history);
        s.route(SIGN + "subCourseByTea.action", this::subCourse);
    }

    /** Today's courses of the student's school, ISSIGNIN = the sign-in time or null. */
    private synchronized String studentCourses(CampusServer.Request r) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject c : select(r.get("schoolCode"), null, weekday((String) null))) {
            String time = signed(c).get(r.get("studentNo"));
            items.put(new JSONObject().put("COURSENAME", c.getString("COURSENAME")).put("ISSIGNIN", time == null ? JSONObject.NULL : time)
                    .put("CLASSROOM", c.getString("CLASSROOM")).put("CLASSNAME", c.getString("CLASSNAME"))
                    .put("TEACHER", c.getString("TEACHER")).put("SECTION", c.getString("SECTION")));
        }
        return items.length() == 0 ? tsr("E004").put("TSR_MSG", "没有找到信息").toString() : tsr("S000").put("TSR_ITEMS", items).toString();
    }

    /** The teacher's courses of the given weekday (today without one), SIGNINNUM = today's sign-ins. */
    private synchronized String teacherCourses(CampusServer.Request r) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject c : select(r.get("schoolCode"), r.get("teaName"), weekday(r.get("week")))) {
            items.put(new JSONObject().put("COURSENAME", c.getString("COURSENAME")).put("STUDENTNUM", c.getString("STUDENTNUM"))
                    .put("SIGNINNUM", String.valueOf(signed(c).size())).put("CLASSROOM", c.getString("CLASSROOM"))
                    .put("CLASSNAME", c.getString("CLASSNAME")).put("SECTION", c.getString("SECTION"))
                    .put("ROW_ID", c.getString("ROW_ID")).put("WEEKS", c.getString("WEEKS")));
        }
        return items.length() == 0 ? tsr("E004").put("TSR_MSG", "没有找到信息").toString() : tsr("S000").put("TSR_ITEMS", items).toString();
    }

    /** TSR_DETAIL = {"qRCode": sign-in link of the course}; the scanner adds studentNo and schoolCode to it. */
    private synchronized String qrCode(CampusServer.Request r) throws Exception {
        JSONObject c = course(r.get("courseID"), r.get("schoolCode"));
        if (c == null) {
            return tsr("E001").put("TSR_MSG", "课程不存在").toString();
        }
        String link = r.base() + SIGN + "signIn.action?courseID=" + c.getString("ROW_ID");
        return tsr("S000").put("TSR_DETAIL", new JSONObject().put("qRCode", link).toString()).toString();
    }

    /** The scanner sends the name of the course the student tapped: a code of another course signs nothing. */
    private synchronized String signIn(CampusServer.Request r) throws Exception {
        JSONObject c = course(r.get("courseID"), r.get("schoolCode"));
        if (c == null) {
            return tsr("E001").put("TSR_MSG", "课程不存在").toString();
        } else if (!c.getString("COURSENAME").equals(r.get("courseName"))) {
            return tsr("E003").put("TSR_MSG", "该二维码不是本课程的").toString();
        }
        String time = LocalDateTime.now().format(TIME);
        if (signed(c).putIfAbsent(r.get("studentNo"), time) != null) {
            return tsr("E002").put("TSR_MSG", "今天已签到").toString();
        }
        return tsr("S000").toString();
    }

    /** Every course of the student's school held in the last seven days (today included), signed ("Y", at the sign-in time) or not ("N"). */
    private synchronized String history(CampusServer.Request r) throws Exception {
        JSONArray records = new JSONArray();
        for (LocalDate day = LocalDate.now().minusDays(6); !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            for (JSONObject c : select(r.get("schoolCode"), null, weekday(day))) {
                String time = signed(c, day).get(r.get("studentNo"));
                LocalDateTime at = time == null ? day.atStartOfDay() : LocalDateTime.parse(time, TIME);
                // signInedDate as java.util.Date serialises: year since 1900, month from 0, day = weekday from Sunday = 0
                JSONObject date = new JSONObject().put("year", at.getYear() - 1900).put("month", at.getMonthValue() - 1)
                        .put("date", at.getDayOfMonth()).put("day", at.getDayOfWeek().getValue() % 7)
                        .put("hours", at.getHour()).put("minutes", at.getMinute());
                records.put(new JSONObject().put("courseName", c.getString("COURSENAME")).put("isSignIned", time == null ? "N" : "Y")
                        .put("signInedDate", date));
            }
        }
        return tsr("S000").put("TSR_DETAIL", records).toString();
    }

    /** A teacher's course: type=del deletes courseID, a courseID edits it, none adds one. A class has one student or more. */
    private synchronized String subCourse(CampusServer.Request r) throws Exception {
        JSONObject c = course(r.get("courseID"), r.get("schoolCode"));
        if (!r.get("courseID").isEmpty() && (c == null || !c.getString("teaName").equals(r.get("teaName")))) {
            return tsr("E001").put("TSR_MSG", "课程不存在").toString();
        } else if ("del".equals(r.get("type"))) {
            for (int i = 0; i < courses.length(); i++) {
                if (courses.getJSONObject(i) == c) {
                    courses.remove(i);
                }
            }
            return tsr("S000").toString();
        } else if (!r.get("studentNum").matches("[1-9]\\d*") || r.get("section").isEmpty()) {
            return tsr("E005").put("TSR_MSG", "课程信息不正确").toString();
        }
        if (c == null) {
            int id = 0;
            for (int i = 0; i < courses.length(); i++) {
                id = Math.max(id, Integer.parseInt(courses.getJSONObject(i).getString("ROW_ID")));
            }
            c = new JSONObject().put("ROW_ID", String.valueOf(id + 1)).put("schoolCode", r.get("schoolCode"))
                    .put("teaName", r.get("teaName")).put("TEACHER", r.get("teaName")).put("WEEKS", "");
            courses.put(c);
        }
        c.put("COURSENAME", r.get("courseName")).put("CLASSNAME", r.get("className")).put("CLASSROOM", r.get("classRoom"))
                .put("STUDENTNUM", r.get("studentNum")).put("SECTION", r.get("section"));
        return tsr("S000").toString();
    }

    private Map<String, String> signed(JSONObject c) throws Exception {
        return signed(c, LocalDate.now());
    }

    private Map<String, String> signed(JSONObject c, LocalDate day) throws Exception {
        return signIns.computeIfAbsent(c.getString("ROW_ID") + "|" + day, k -> new ConcurrentHashMap<>());
    }

    /** Chinese weekday (一..日) given, or today's. */
    private static String weekday(String week) {
        return week == null || week.isEmpty() ? weekday(LocalDate.now()) : week;
    }

    private static String weekday(LocalDate day) {
        return String.valueOf(WEEKDAYS.charAt(day.getDayOfWeek().getValue() - 1));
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
