// Stand-in for the push-account platform (sms/inter/android and sms_mosquitto/inter/android: login, password change, replies to
// pushed messages), the message platform (mmplat, PushUrl: message lists and replies) and the cloud's notice list (friend requests).
// Push accounts, messages and notices live in memory; each answer is computed from them and the campus users' tokens.
package com.hx.zsdx.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Push {

    private static final String CU = "/zsdxpt/";
    private final CampusServer s;
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();          // push accounts by user name
    /** Replies to pushed messages: {loginId, newsId, recevieId, context}. */
    public final List<JSONObject> replies = new CopyOnWriteArrayList<>();
    private final List<JSONObject> messages = new CopyOnWriteArrayList<>();              // mmplat messages {msgType, ...}
    /** Users of the message platform (their telephone, the "identity" the app sends); only they may reply. */
    public final java.util.Set<String> identities = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> notices = new ConcurrentHashMap<>();     // campus userId -> notices
    private final AtomicInteger nextId = new AtomicInteger(1);

    Push(CampusServer s) {
        this.s = s;
        for (String base : new String[] {"/sms/inter/android/", "/sms_mosquitto/inter/android/"}) {
            s.route(base + "redLogin.action", this::redLogin);
            s.route(base + "updatePassword.action", this::updatePassword);
            s.route(base + "replyMessage.action", this::reply);
        }
        s.route("/mmplat/app/interface/findMsgList.action", this::msgList);
        s.route("/cpsSCxxts/app/interface/replyMessage.action", this::msgReply);
        s.route(CU + "inter/mine/getNoticeList.action", this::noticeList);
        s.route(CU + "inter/mine/agreeFriend.action", r -> handle(r, "Y"));
        s.route(CU + "inter/mine/ingoreNotice.action", r -> handle(r, null));
        s.route(CU + "inter/mine/delAllNotice.action", this::delAll);
    }

    /** Registers a push account (the platform's own users). */
    public void addAccount(String userName, String password, String mobile, String age, String stuNum) throws Exception {
        accounts.put(userName, new JSONObject().put("id", String.valueOf(nextId.getAndIncrement())).put("userName", userName)
                .put("password", password).put("mobile", mobile).put("age", age).put("sex", "男").put("stuNum", stuNum));
    }

    private String redLogin(CampusServer.Request r) throws Exception {
        JSONObject a = accounts.get(r.get("userName"));
        if (a == null || !a.getString("password").equals(r.get("password"))) {
            return new JSONObject().put("result", "false").toString();
        }
        JSONObject out = new JSONObject(a.toString()).put("result", "true");
        out.remove("password");
        return out.toString();
    }

    private String updatePassword(CampusServer.Request r) throws Exception {
        for (JSONObject a : accounts.values()) {
            if (a.getString("mobile").equals(r.get("userName")) && !r.get("newPassword").isEmpty()) {
                a.put("password", r.get("newPassword"));
                return new JSONObject().put("result", "true").toString();
            }
        }
        return new JSONObject().put("result", "false").toString();
    }

    private String reply(CampusServer.Request r) throws Exception {
        boolean ok = accounts.containsKey(r.get("loginId")) && !r.get("context").isEmpty() && !r.get("newsId").isEmpty();
        if (ok) {
            replies.add(new JSONObject().put("loginId", r.get("loginId")).put("newsId", r.get("newsId"))
                    .put("recevieId", r.get("recevieId")).put("context", r.get("context")));
        }
        return new JSONObject().put("result", String.valueOf(ok)).toString();
    }

    /** A message of the message platform: msgType "1" notice, "2" message; returns its msgId. */
    public String addMessage(String msgType, String message, String msgContent) throws Exception {
        String id = String.valueOf(nextId.getAndIncrement());
        messages.add(new JSONObject().put("msgId", id).put("msgType", msgType).put("message", message).put("msgContent", msgContent)
                .put("appKey", "").put("clientId", "").put("platForm", "android").put("tag", ""));
        return id;
    }

    private String msgList(CampusServer.Request r) throws Exception {
        String type = new JSONObject(r.get("jsonStr")).optString("msgType");
        JSONArray list = new JSONArray();
        for (JSONObject m : messages) {
            if (m.getString("msgType").equals(type)) {
                list.put(m);
            }
        }
        return new JSONObject().put("MSGLIST", list).toString();
    }

    /** A reply to a message: the sender must be a platform user (identity = telephone) and the message must exist. */
    private String msgReply(CampusServer.Request r) throws Exception {
        JSONObject q = new JSONObject(r.get("jsonStr"));
        if (!identities.contains(q.optString("identity"))) {
            return new JSONObject().put("TSR_MSGCODE", "E001").put("TSR_MSG", "未登陆").toString();
        }
        for (JSONObject m : messages) {
            if (m.getString("msgId").equals(q.optString("msgId")) && !q.optString("content").isEmpty()) {
                replies.add(new JSONObject().put("msgId", m.getString("msgId")).put("context", q.getString("content")));
                return new JSONObject().put("TSR_MSGCODE", "0000").put("TSR_MSG", "成功").toString();
            }
        }
        return new JSONObject().put("TSR_MSGCODE", "E002").put("TSR_MSG", "回复失败").toString();
    }

    /** A notice for the campus user (processType "3" = friend request, isProcess "N" until handled). */
    public void addNotice(String userId, String processType, String title, String message) throws Exception {
        notices.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                .put("id", String.valueOf(nextId.getAndIncrement())).put("processType", processType).put("isProcess", "N")
                .put("title", title).put("message", message).put("pic", "").put("date", "2026-12-16 10:00"));
    }

    private static String tsr(String code, String msg) throws Exception {
        return new JSONObject().put("TSR_MSGCODE", code).put("TSR_MSG", msg).toString();
    }

    private String noticeList(CampusServer.Request r) throws Exception {
        JSONObject u = s.account.user(r.get("token"));
        if (u == null) {
            return tsr("E001", "未登录");
        }
        List<JSONObject> mine = notices.getOrDefault(u.getString("userId"), List.of());
        if (mine.isEmpty()) {
            return tsr("E002", "无数据");
        }
        return new JSONObject(tsr("S000", "成功")).put("ITEMS", new JSONArray(mine)).toString();
    }

    /** Agree (isProcess "Y") or ignore (removed) one notice of the token's user. */
    private String handle(CampusServer.Request r, String processed) throws Exception {
        JSONObject u = s.account.user(r.get("token"));
        if (u == null) {
            return tsr("E001", "未登陆");
        }
        for (JSONObject n : notices.getOrDefault(u.getString("userId"), List.of())) {
            if (n.getString("id").equals(r.get("id"))) {
                if (processed == null) {
                    notices.get(u.getString("userId")).remove(n);
                } else {
                    n.put("isProcess", processed);
                }
                return tsr("S000", "成功");
            }
        }
        return tsr("E002", "操作失败");
    }

    private String delAll(CampusServer.Request r) throws Exception {
        JSONObject u = s.account.user(r.get("token"));
        if (u == null) {
            return tsr("E001", "未登陆");
        }
        notices.remove(u.getString("userId"));
        return tsr("S000", "成功");
    }
}
