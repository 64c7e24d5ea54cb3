// Stand-in for the campus forum's account interfaces (getDataForAndroid.action, interCode XY001xx and XY007xx): forum
// registration (also of a campus account entering a board), login, SMS code, nickname, head picture, daily sign-in and score.
package com.hx.zsdx.stub;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Forum {

    /** Score a forum user earns for the first sign-in of a day. */
    public static final int SIGN_SCORE = 2;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();   // by userName
    private final Map<String, JSONObject> byId = new ConcurrentHashMap<>();
    /** The SMS code last sent to a telephone number by the forum's registration screen. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(50001);
    private final Random random = new Random();

    Forum(CampusServer s) {
        s.interCode("XY00101", this::login);
        s.interCode("XY00102", this::register);
        s.interCode("XY00103", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(r.param("phone"), code);
            return new JSONObject().put("result", "SUCCESS").put("valiCode", code).toString();
        });
        s.interCode("XY00104", r -> {
            JSONObject u = byId.get(r.param("userId"));
            if (u == null || r.param("nickname").isEmpty()) {
                return new JSONObject().put("msg", "E001").put("errorMsg", "昵称设置失败").toString();
            }
            u.put("displayName", r.param("nickname"));
            return new JSONObject().put("msg", "S000").toString();
        });
        s.interCode("XY00105", r -> {
            JSONObject u = byId.get(r.param("userId"));
            if (u == null) {
                return new JSONObject().put("msg", "E001").put("headPath", "").toString();
            }
            u.put("headPath", r.param("headPath"));
            return new JSONObject().put("msg", "S000").put("headPath", r.param("headPath")).toString();
        });
        s.interCode("XY00701", this::sign);
    }

    /** A forum user by id (userId, displayName, headPath, score), or null. */
    public JSONObject user(String userId) {
        return byId.get(userId);
    }

    /** A forum user's score (sign-ins), or -1 for an unknown user id. */
    public int score(String userId) {
        JSONObject u = byId.get(userId);
        return u == null ? -1 : u.optInt("score");
    }

    private String login(CampusServer.Request r) throws Exception {
        JSONObject u = users.get(r.param("userName"));
        if (u == null || !u.getString("pwd").equals(r.param("pwd"))) {
            return new JSONObject().put("result", "FAIL").put("errorMsg", "用户名或密码错误").toString();
        }
        return new JSONObject().put("result", "SUCCESS").put("userId", u.getString("userId")).toString();
    }

    /** Registers a forum user; a user already registered with the same password gets its account back. */
    private String register(CampusServer.Request r) throws Exception {
        String name = r.param("userName"), pwd = r.param("pwd");
        JSONObject u = users.get(name);
        if (name.isEmpty() || pwd.isEmpty() || !pwd.equals(r.param("ackpwd"))) {
            return new JSONObject().put("result", "1").put("msg", "注册信息不完整").toString();
        } else if (u != null && !u.getString("pwd").equals(pwd)) {
            return new JSONObject().put("result", "1").put("msg", "用户名已存在").toString();
        } else if (u == null) {
            String id = String.valueOf(nextId.getAndIncrement());
            u = new JSONObject().put("userId", id).put("userName", name).put("pwd", pwd).put("score", 0)
                    .put("displayName", r.param("displayName")).put("schoolId", r.param("schoolId")).put("phone", r.param("phone"));
            users.put(name, u);
            byId.put(id, u);
        }
        return new JSONObject().put("result", "0").put("userId", u.getString("userId")).put("loginId", u.getString("userId"))
                .put("disPlayName", u.getString("displayName")).put("isTel", name.matches("1\\d{10}") ? "y" : "n").toString();
    }

    /** The first sign-in of a day earns SIGN_SCORE; later ones that day earn nothing. */
    private String sign(CampusServer.Request r) throws Exception {
        JSONObject u = byId.get(r.param("userId"));
        if (u == null) {
            return new JSONObject().put("result", "FAIL").put("errorMsg", "用户不存在").toString();
        }
        String today = LocalDate.now().toString();
        int earned = today.equals(u.optString("signedOn")) ? 0 : SIGN_SCORE;
        u.put("signedOn", today).put("score", u.getInt("score") + earned);
        return new JSONObject().put("result", "SUCCESS").put("integralScore", earned).toString();
    }
}
