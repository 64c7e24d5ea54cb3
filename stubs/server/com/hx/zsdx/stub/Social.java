// Stand-in for the campus cloud's social interfaces (/zsdxpt/inter/chat/..., /app/care/..., /app/inter/topic/..., /app/collection/...,
// /inter/mine/subPersonInfo and getPersonalDetail): school chats with their pictures, replies and praises, follows, circle posts
// and their likes, favourites, points for shared posts and profiles, all kept in memory and computed from the requests.
// seed/social.json holds what no request creates: three other students with their chats (twelve older ones for the home
// feed's paging) and follows, the circles and their posts (six for the home screen's hot topics), and the reading articles.
package com.hx.zsdx.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Social {

    private static final String CU = "/zsdxpt/", CHAT = CU + "inter/chat/", CARE = CU + "app/care/", TOPIC = CU + "app/inter/topic/";
    private final CampusServer s;
    private final JSONObject campus;
    private final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();     // by userId
    private final List<JSONObject> chats = new CopyOnWriteArrayList<>();             // newest first
    private final List<JSONObject> replies = new CopyOnWriteArrayList<>();           // chatId, parent ("" for a comment), user, object
    private final List<JSONObject> praises = new CopyOnWriteArrayList<>();           // id, chatId, userId
    private final Set<String> cares = ConcurrentHashMap.newKeySet();                 // "fan>followed"
    private final List<JSONObject> circles = new CopyOnWriteArrayList<>(), topics = new CopyOnWriteArrayList<>(), reads = new CopyOnWriteArrayList<>();
    private final Set<String> marks = ConcurrentHashMap.newKeySet();                 // "user|like|topicId", "user|collect|readId", ...
    private final Map<String, Integer> points = new ConcurrentHashMap<>();         // by userId: 2 for each shared post
    private final AtomicInteger ids = new AtomicInteger(1);
    private int hotOffset;

    private interface Which {
        boolean test(JSONObject o) throws Exception;
    }

    Social(CampusServer s) throws Exception {
        this.s = s;
        campus = new JSONObject(new String(Files.readAllBytes(CampusServer.SEED.resolve("campus.json")), StandardCharsets.UTF_8));
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(CampusServer.SEED.resolve("social.json")), StandardCharsets.UTF_8));
        for (JSONObject u : objects(seed.getJSONArray("users"))) {
            profiles.put(u.getString("userId"), u);
        }
        JSONArray pairs = seed.getJSONArray("cares");
        for (int i = 0; i < pairs.length(); i++) {
            cares.add(pairs.getJSONArray(i).getString(0) + ">" + pairs.getJSONArray(i).getString(1));
        }
        List<JSONObject> seedChats = objects(seed.getJSONArray("chats"));
        for (JSONObject c : seedChats) {
            chats.add(0, c.put("id", next()).put("readTimes", 0).put("shareTimes", 0));
        }
        for (JSONObject x : objects(seed.getJSONArray("replies"))) {
            replies.add(new JSONObject().put("id", next()).put("chatId", seedChats.get(x.getInt("chat")).getString("id")).put("parent", "")
                    .put("user", x.getString("user")).put("object", "").put("content", x.getString("content")).put("time", "12-01 09:00"));
        }
        circles.addAll(objects(seed.getJSONArray("circles")));
        for (JSONObject t : objects(seed.getJSONArray("topics"))) {
            addTopic(t.getString("topicAuthorId"), t.getString("topicCircleId"), t.getString("topicTitle"), t.getString("topicContent"),
                    t.getString("topicImgUrl"));
        }
        for (JSONObject t : objects(seed.getJSONArray("reads"))) {
            reads.add(t.put("id", next()));
        }
        s.route(CHAT + "getAllSchoolChat.action", r -> chatPage(r, c -> true));
        s.route(CHAT + "getMySchoolChatList.action", r -> chatPage(r, c -> mine(r, c)));
        s.route(CHAT + "getCareUserSchoolChatList.action", r -> chatPage(r, c -> c.getString("studentId").equals(r.get("careUserId"))));
        s.route(CHAT + "getFriendSchoolChatList.action", r -> chatPage(r, c -> cares.contains(me(r) + ">" + c.getString("studentId"))));
        s.route(CHAT + "getSchoolChatById.action", this::chatById);
        s.route(CHAT + "subSchoolChat.action", this::publish);
        s.route(CHAT + "delSchoolChat.action", r -> {
            String me = me(r);
            return done(chats.removeIf(c -> c.optString("id").equals(r.get("id")) && c.optString("studentId").equals(me)), "删除");
        });
        s.route(CHAT + "doReply.action", this::reply);
        s.route(CHAT + "delReply.action", r -> {
            String me = me(r);
            return done(replies.removeIf(x -> x.optString("id").equals(r.get("id")) && x.optString("user").equals(me)), "删除");
        });
        s.route(CHAT + "doPraise.action", this::praise);
        s.route(CHAT + "cancelPraise.action", r -> {
            String me = me(r);
            return done(praises.removeIf(p -> p.optString("id").equals(r.get("id")) && p.optString("userId").equals(me)), "取消");
        });
        s.route(CARE + "doCare.action", this::care);
        s.route(CARE + "findCarePage.action", this::carePage);
        s.route(CARE + "findUserDetail.action", this::userDetail);
        s.route(CARE + "findAllAttentionPage.action", this::commonFollows);
        s.route(TOPIC + "commonCircle.action", this::commonCircles);
        s.route(TOPIC + "paste/myTopicList.action", r -> topicPage(r, "topicList", t -> t.getString("topicAuthorId")
                .equals(r.get("otherUserId").isEmpty() ? user(r, "userId") : r.get("otherUserId"))));
        s.route(TOPIC + "paste/topicFieryForDP.action", this::hotTopics);
        s.route(TOPIC + "paste/topicOpearting.action", this::topicOperation);
        s.route(TOPIC + "paste/topicDeleteMine.action", r -> {
            String me = user(r, "userId");
            return done(topics.removeIf(t -> t.optString("topicId").equals(r.get("pasteId")) && t.optString("topicAuthorId").equals(me)), "删除");
        });
        // type 2 like, 6 collect (deleteFlag=delete undoes them), 5 share
        s.route(CU + "app/inter/appRead/operatingReadPosts.action", r -> "5".equals(r.get("type")) ? tsr("S000", "成功").toString()
                : mark(user(r, "userid"), "2".equals(r.get("type")) ? "like" : "collect", r.get("readId"), !"delete".equals(r.get("deleteFlag"))));
        s.route(CU + "app/collection/findCollectionPage.action", this::collections);
        s.route(CU + "app/collection/doCollection.action", r -> "02".equals(r.get("collectionOpType"))
                ? mark(user(r, "userId"), "collect", r.get("collectionObjId"), false)
                : mark(user(r, "userId"), "collect", r.get("collectionObjId"), true).replace("成功", "收藏成功"));
        s.route(CU + "inter/mine/subPersonInfo.action", this::saveProfile);
        s.route(CU + "inter/mine/getPersonalDetail.action", r -> {
            JSONObject p = profiles.get(r.get("userId"));
            return p == null ? tsr("E002", "用户不存在").toString() : tsr("S000", "成功").put("TSR_DETAIL", person(p).toString()).toString();
        });
    }

    /** A circle post as the circle pages would create it; returns its id. */
    public String addTopic(String authorId, String circleId, String title, String content, String img) throws Exception {
        String id = next();
        topics.add(0, new JSONObject().put("topicId", id).put("topicAuthorId", authorId).put("topicCircleId", circleId)
                .put("topicTitle", title).put("topicContent", content).put("topicImgUrl", img).put("readCount", 0).put("shareCount", 0));
        return id;
    }

    /** The token user's profile with the fields getPersonInfo's parser reads (for the account's getPersonInfo), or null. */
    public JSONObject personInfo(CampusServer.Request r) throws Exception {
        String me = me(r);
        return me.isEmpty() ? null : person(profiles.get(me));
    }

    /** A follow made from another user's app (fan follows followed). */
    public void care(String fan, String followed) {
        cares.add(fan + ">" + followed);
    }

    /** The points a user got for sharing posts. */
    public int points(String userId) {
        return points.getOrDefault(userId, 0);
    }

    /** The profile of a user (a registered account gets one at its first request), or null. */
    public JSONObject profile(String userId) {
        return profiles.get(userId);
    }

    private String next() {
        return String.valueOf(ids.getAndIncrement());
    }

    /** The user of the token (creating the profile of an account), or "" when the token is unknown. */
    private String me(CampusServer.Request r) throws Exception {
        JSONObject u = s.account.user(r.get("token"));
        if (u == null) {
            return "";
        }
        return known(u.getString("userId")) ? u.getString("userId") : "";
    }

    /** Whether the user has a profile; a registered account gets one here. */
    private boolean known(String id) throws Exception {
        JSONObject u = s.account.userById(id);
        if (!profiles.containsKey(id) && u != null) {
            profiles.put(id, new JSONObject().put("userId", id).put("nickName", u.getString("userName")).put("sex", "").put("mood", "")
                    .put("homeTown", "").put("faculty", "").put("className", "").put("pic", "").put("schoolId", u.getString("schoolCode"))
                    .put("scoreLevel", "1"));
        }
        return profiles.containsKey(id);
    }

    /** The user a request names in key, else the token's user. */
    private String user(CampusServer.Request r, String key) throws Exception {
        return r.get(key).isEmpty() ? me(r) : r.get(key);
    }

    private boolean mine(CampusServer.Request r, JSONObject c) throws Exception {
        return c.getString("studentId").equals(me(r));
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    private static JSONObject tsr(String code, String msg) throws Exception {
        return new JSONObject().put("TSR_MSGCODE", code).put("TSR_MSG", msg);
    }

    private static String done(boolean ok, String what) throws Exception {
        return (ok ? tsr("S000", "成功") : tsr("E002", what + "失败")).toString();
    }

    private JSONObject profileOf(String userId) throws Exception {
        JSONObject p = known(userId) ? profiles.get(userId) : null;
        return p != null ? p : new JSONObject().put("userId", userId).put("nickName", "").put("pic", "").put("mood", "");
    }

    private String schoolName(String code) throws Exception {
        for (JSONObject o : objects(campus.getJSONArray("schools"))) {
            if (o.getString("schoolCode").equals(code)) {
                return o.getString("deptName");
            }
        }
        return "";
    }

    private int count(String prefix, String suffix) {
        return (int) cares.stream().filter(c -> c.startsWith(prefix) && c.endsWith(suffix)).count();
    }

    /** The fields getPersonInfo's parser reads. */
    private JSONObject person(JSONObject p) throws Exception {
        String id = p.getString("userId");
        return new JSONObject().put("userId", id).put("nickName", p.getString("nickName")).put("pic", p.getString("pic"))
                .put("sex", p.getString("sex")).put("mood", p.getString("mood")).put("homeTown", p.getString("homeTown"))
                .put("faculty", p.getString("faculty")).put("className", p.getString("className")).put("schoolId", p.getString("schoolId"))
                .put("schoolName", schoolName(p.getString("schoolId"))).put("scoreLevel", p.getString("scoreLevel")).put("score", String.valueOf(points(id)))
                .put("qrCodeUrl", "").put("hasNewFriend", "0").put("hasNewMessage", "0").put("hasNewTrends", "0")
                .put("attentionNum", String.valueOf(count(id + ">", ""))).put("fanNum", String.valueOf(count("", ">" + id)));
    }

    // ---- school chats ----

    /** A page of chats; a visitor without a token (a school without accounts) reads them too, an unknown token is expired. */
    private String chatPage(CampusServer.Request r, Which which) throws Exception {
        String me = me(r);
        if (me.isEmpty() && !r.get("token").isEmpty()) {
            return tsr("E001", "用户未登陆").toString();
        }
        int size = Math.max(1, parse(r.get("pageSize"), 10)), from = (Math.max(1, parse(r.get("pageIndex"), 1)) - 1) * size;
        JSONArray items = new JSONArray();
        int n = 0;
        for (JSONObject c : chats) {
            if (which.test(c) && n++ >= from && items.length() < size) {
                items.put(chat(c, me));
            }
        }
        return tsr("S000", items.length() == 0 ? "无数据" : "成功").put("TSR_ITEMS", items).toString();
    }

    /** A chat as the viewer sees it: praises and comments (with their replies) included. */
    private JSONObject chat(JSONObject c, String viewer) throws Exception {
        String id = c.getString("id"), author = c.getString("studentId");
        JSONObject p = profileOf(author);
        JSONArray pics = new JSONArray(), praiseList = new JSONArray(), replyList = new JSONArray();
        for (int i = 0; i < c.getJSONArray("pics").length(); i++) {
            pics.put(new JSONObject().put("url", c.getJSONArray("pics").getString(i)).put("sUrl", c.getJSONArray("pics").getString(i)));
        }
        for (JSONObject pr : praises) {
            if (pr.getString("chatId").equals(id)) {
                JSONObject u = profileOf(pr.getString("userId"));
                praiseList.put(new JSONObject().put("id", pr.getString("id")).put("isMine", yn(pr.getString("userId").equals(viewer)))
                        .put("nickName", u.getString("nickName")).put("studentId", u.getString("userId")).put("pic", u.getString("pic")));
            }
        }
        int comments = 0;
        for (JSONObject x : replies) {
            if (x.getString("chatId").equals(id) && x.getString("parent").isEmpty()) {
                JSONArray sons = new JSONArray();
                for (JSONObject y : replies) {
                    if (y.getString("parent").equals(x.getString("id"))) {
                        sons.put(reply(y, viewer));
                        comments++;
                    }
                }
                JSONObject u = profileOf(x.getString("user"));
                replyList.put(reply(x, viewer).put("timeInfo", x.getString("time")).put("userHeadPath", u.getString("pic")).put("sonList", sons));
                comments++;
            }
        }
        return new JSONObject().put("id", id).put("isMine", yn(author.equals(viewer))).put("studentId", author).put("nickName", p.getString("nickName"))
                .put("sPic", p.getString("pic")).put("content", c.getString("content")).put("createTime", c.getString("createTime"))
                .put("commentTimes", String.valueOf(comments)).put("shareTimes", String.valueOf(c.getInt("shareTimes")))
                .put("readTimes", String.valueOf(c.getInt("readTimes"))).put("careStatus", cares.contains(viewer + ">" + author) ? "1" : "0")
                .put("picList", pics).put("praiseList", praiseList).put("replyList", replyList);
    }

    private JSONObject reply(JSONObject x, String viewer) throws Exception {
        String object = x.getString("object");
        return new JSONObject().put("id", x.getString("id")).put("content", x.getString("content")).put("isMine", yn(x.getString("user").equals(viewer)))
                .put("reId", x.getString("parent")).put("replyObject", object).put("replyObjectName", object.isEmpty() ? "" : profileOf(object).getString("nickName"))
                .put("replyUser", x.getString("user")).put("replyUserName", profileOf(x.getString("user")).getString("nickName"));
    }

    private JSONObject findChat(String id) throws Exception {
        for (JSONObject c : chats) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String chatById(CampusServer.Request r) throws Exception {
        String me = me(r);
        JSONObject c = findChat(r.get("id"));
        if (me.isEmpty()) {
            return tsr("E001", "用户未登陆").toString();
        } else if (c == null) {
            return tsr("E002", "新鲜事不存在").toString();
        }
        c.put("readTimes", c.getInt("readTimes") + 1);
        return tsr("S000", "成功").put("TSR_DETAIL", chat(c, me)).toString();
    }

    /** content and picString (URL-encoded Base64 JPEGs, each followed by a comma); the pictures are served under /zsdxptf/upload/. */
    private String publish(CampusServer.Request r) throws Exception {
        String me = me(r);
        if (me.isEmpty()) {
            return tsr("E001", "未登陆").toString();
        }
        String id = next();
        JSONArray pics = new JSONArray();
        for (String b64 : r.get("picString").split(",")) {
            if (!b64.trim().isEmpty()) {
                String name = "chat" + id + "_" + pics.length() + ".jpg";
                s.uploads.put(name, Base64.getMimeDecoder().decode(b64));
                pics.put("upload/" + name);
            }
        }
        if (r.get("content").trim().isEmpty() && pics.length() == 0) {
            return tsr("E003", "内容为空").toString();
        }
        chats.add(0, new JSONObject().put("id", id).put("studentId", me).put("content", r.get("content")).put("pics", pics)
                .put("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))).put("readTimes", 0).put("shareTimes", 0));
        return tsr("S000", "成功").toString();
    }

    /** A comment on chat id, or with reId a reply to that comment (or to a reply of it) addressed to userId. */
    private String reply(CampusServer.Request r) throws Exception {
        String me = me(r);
        JSONObject c = findChat(r.get("id"));
        if (me.isEmpty() || c == null || r.get("content").trim().isEmpty()) {
            return tsr("E002", "评论失败").toString();
        }
        String parent = "";
        for (JSONObject x : replies) {
            if (x.getString("id").equals(r.get("reId"))) {
                parent = x.getString("parent").isEmpty() ? x.getString("id") : x.getString("parent");
            }
        }
        replies.add(new JSONObject().put("id", next()).put("chatId", c.getString("id")).put("parent", parent).put("user", me)
                .put("object", parent.isEmpty() ? "" : r.get("userId")).put("content", r.get("content"))
                .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM-dd HH:mm"))));
        return tsr("S000", "成功").toString();
    }

    private String praise(CampusServer.Request r) throws Exception {
        String me = me(r);
        JSONObject c = findChat(r.get("id"));
        if (me.isEmpty() || c == null) {
            return tsr("E002", "点赞失败").toString();
        }
        for (JSONObject p : praises) {
            if (p.getString("chatId").equals(c.getString("id")) && p.getString("userId").equals(me)) {
                return tsr("S000", "成功").put("TSR_DETAIL", p.getString("id")).toString();
            }
        }
        String id = next();
        praises.add(new JSONObject().put("id", id).put("chatId", c.getString("id")).put("userId", me));
        return tsr("S000", "成功").put("TSR_DETAIL", id).toString();
    }

    // ---- follows and profiles ----

    private String care(CampusServer.Request r) throws Exception {
        String me = user(r, "userId"), other = r.get("careId");
        if (me.isEmpty() || !known(other) || me.equals(other)) {
            return tsr("E002", "操作失败").toString();
        }
        boolean changed = "02".equals(r.get("careType")) ? cares.remove(me + ">" + other) : cares.add(me + ">" + other);
        return done(changed, "操作");
    }

    /** careObjType 01: the user's fans, 02: the users the user follows; IcareYou says whether the user follows each back. */
    private String carePage(CampusServer.Request r) throws Exception {
        String me = user(r, "userId");
        boolean fans = !"02".equals(r.get("careObjType"));
        List<String> found = new ArrayList<>();
        for (String c : cares) {
            String[] pair = c.split(">");
            if (pair[fans ? 1 : 0].equals(me)) {
                found.add(pair[fans ? 0 : 1]);
            }
        }
        JSONArray list = new JSONArray();
        for (String id : page(found, r.get("page"), r.get("pageSize"))) {
            list.put(brief(id).put("IcareYou", cares.contains(me + ">" + id) ? "yes" : "no"));
        }
        return tsr("S000", "成功").put("TSR_DATA", new JSONObject().put("careTotal", found.size()).put("careList", list)).toString();
    }

    private JSONObject brief(String id) throws Exception {
        JSONObject p = profileOf(id);
        return new JSONObject().put("userId", id).put("nickName", p.getString("nickName")).put("displayName", p.getString("nickName"))
                .put("headPath", p.getString("pic")).put("signature", p.getString("mood"));
    }

    private static <T> List<T> page(List<T> all, String page, String rows) {
        int size = Math.max(1, parse(rows, 10)), from = Math.min(all.size(), (Math.max(1, parse(page, 1)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private List<String> follows(String id) {
        List<String> out = new ArrayList<>();
        for (String c : cares) {
            if (c.startsWith(id + ">")) {
                out.add(c.substring(id.length() + 1));
            }
        }
        return out;
    }

    private List<JSONObject> circlesOf(String id) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : circles) {
            for (int i = 0; i < c.getJSONArray("members").length(); i++) {
                if (c.getJSONArray("members").getString(i).equals(id)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    private List<String> commonFollowIds(String me, String other) {
        List<String> both = follows(me);
        both.retainAll(follows(other));
        return both;
    }

    private List<JSONObject> commonCircleList(String me, String other) throws Exception {
        List<JSONObject> both = circlesOf(me);
        both.retainAll(circlesOf(other));
        return both;
    }

    private String userDetail(CampusServer.Request r) throws Exception {
        String me = user(r, "userId"), other = r.get("detailUserId");
        JSONObject p = known(other) ? profiles.get(other) : null;
        if (p == null) {
            return tsr("E002", "用户不存在").toString();
        }
        JSONObject d = new JSONObject().put("topicNum", String.valueOf(circlesOf(other).size())).put("fansNum", String.valueOf(count("", ">" + other)))
                .put("attentionNum", String.valueOf(count(other + ">", ""))).put("IDoCare", cares.contains(me + ">" + other) ? "yes" : "no")
                .put("allAttentionNum", String.valueOf(commonFollowIds(me, other).size()))
                .put("allTopicNum", String.valueOf(commonCircleList(me, other).size())).put("personInfo", person(p));
        return tsr("S000", "成功").put("TSR_DATA", d).toString();
    }

    private String commonFollows(CampusServer.Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : page(commonFollowIds(user(r, "userId"), r.get("detailUserId")), r.get("page"), r.get("pageSize"))) {
            list.put(brief(id));
        }
        return tsr("S000", "成功").put("TSR_DATA", list).toString();
    }

    private String commonCircles(CampusServer.Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : page(commonCircleList(me(r), r.get("careId")), r.get("page"), r.get("rows"))) {
            list.put(new JSONObject().put("topicCircleId", c.getString("topicCircleId")).put("topicCircleName", c.getString("topicCircleName"))
                    .put("imgUrl", r.base() + "/zsdxptf/" + c.getString("imgUrl")));
        }
        return tsr("S000", "成功").put("TSR_DATA", new JSONObject().put("list", list)).toString();
    }

    /** POST token and any of nickName, mood, homeTown, faculty, className (URL-encoded by the app before the form encoding), sex,
     *  schoolId, pic (a Base64 JPEG). */
    private String saveProfile(CampusServer.Request r) throws Exception {
        String me = me(r);
        if (me.isEmpty()) {
            return tsr("E001", "用户未登陆").toString();
        }
        JSONObject p = profiles.get(me);
        for (String key : new String[] {"nickName", "mood", "homeTown", "faculty", "className", "sex", "schoolId"}) {
            if (r.params.containsKey(key) && !r.get(key).isEmpty()) {
                p.put(key, java.net.URLDecoder.decode(r.get(key), "UTF-8"));
            }
        }
        if (!r.get("pic").isEmpty()) {
            String name = "head" + me + "_" + next() + ".jpg";
            s.uploads.put(name, Base64.getMimeDecoder().decode(r.get("pic")));
            p.put("pic", "upload/" + name);
        }
        return tsr("S000", "成功").toString();
    }

    // ---- circle posts, reading articles and favourites ----

    private String topicPage(CampusServer.Request r, String listName, Which which) throws Exception {
        String me = user(r, "userId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : topics) {
            if (which.test(t)) {
                found.add(t);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject t : page(found, r.get("page"), r.get("rows"))) {
            list.put(topic(t, me, r.base()));
        }
        return tsr("S000", "成功").put("TSR_DATA", new JSONObject().put(listName, list).put("total", found.size())).toString();
    }

    private int marked(String what, String id) {
        return (int) marks.stream().filter(m -> m.endsWith("|" + what + "|" + id)).count();
    }

    private JSONObject topic(JSONObject t, String viewer, String base) throws Exception {
        String id = t.getString("topicId");
        String circle = "";
        for (JSONObject c : circles) {
            if (c.getString("topicCircleId").equals(t.getString("topicCircleId"))) {
                circle = c.getString("topicCircleName");
            }
        }
        String img = t.getString("topicImgUrl");
        return new JSONObject().put("topicId", id).put("topicTitle", t.getString("topicTitle")).put("topicContent", t.getString("topicContent"))
                .put("topicAuthor", profileOf(t.getString("topicAuthorId")).getString("nickName")).put("topicAuthorId", t.getString("topicAuthorId"))
                .put("topicImgUrl", img.isEmpty() ? "" : base + "/zsdxptf/" + img)
                .put("smallUrl", img.isEmpty() ? "" : base + "/zsdxptf/" + img)
                .put("readCount", String.valueOf(t.getInt("readCount"))).put("shareCount", String.valueOf(t.getInt("shareCount")))
                .put("commentCount", "0").put("likeCount", String.valueOf(marked("like", id))).put("collectCount", String.valueOf(marked("collect", id)))
                .put("likeStatus", marks.contains(viewer + "|like|" + id) ? "1" : "2")
                .put("topicCircleId", t.getString("topicCircleId")).put("topicCircleTitle", circle);
    }

    /** The most liked posts, three at a time; refresh=1 moves on to the next three. */
    private String hotTopics(CampusServer.Request r) throws Exception {
        List<JSONObject> all = new ArrayList<>(topics);
        all.sort((a, b) -> {
            try {
                return marked("like", b.getString("topicId")) - marked("like", a.getString("topicId"));
            } catch (Exception e) {
                return 0;
            }
        });
        if ("1".equals(r.get("refresh")) && !all.isEmpty()) {
            hotOffset = (hotOffset + 3) % all.size();
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(3, all.size()); i++) {
            list.put(topic(all.get((hotOffset + i) % all.size()), user(r, "userId"), r.base()));
        }
        return tsr("S000", "成功").put("TSR_DATA", new JSONObject().put("hotPasteList", list)).toString();
    }

    /** type 1 like, 2 share, 3 collect, 4 report; deleteFlag=delete undoes a like or a collect. */
    private String topicOperation(CampusServer.Request r) throws Exception {
        String me = user(r, "userId"), type = r.get("type");
        JSONObject t = null;
        for (JSONObject x : topics) {
            if (x.getString("topicId").equals(r.get("pasteId"))) {
                t = x;
            }
        }
        if (t == null || me.isEmpty()) {
            return tsr("E002", "帖子不存在").toString();
        } else if ("2".equals(type)) {
            t.put("shareCount", t.getInt("shareCount") + 1);
            points.merge(me, 2, Integer::sum);
            return tsr("S000", "成功").toString();
        } else if ("4".equals(type)) {
            return r.get("reportType").isEmpty() ? tsr("E003", "请选择举报类型").toString() : tsr("S000", "成功").toString();
        }
        return mark(me, "1".equals(type) ? "like" : "collect", t.getString("topicId"), !"delete".equals(r.get("deleteFlag")));
    }

    private String mark(String user, String what, String id, boolean on) throws Exception {
        if (user.isEmpty() || id.isEmpty()) {
            return tsr("E002", "操作失败").toString();
        }
        String key = user + "|" + what + "|" + id;
        if (on ? marks.add(key) : marks.remove(key)) {
            return tsr("S000", "成功").toString();
        }
        return tsr("E004", on ? "已经操作过了" : "还没有操作过").toString();
    }

    /** collectionType 01: collected circle posts, 02: collected reading articles. */
    private String collections(CampusServer.Request r) throws Exception {
        String me = user(r, "userId");
        boolean posts = !"02".equals(r.get("collectionType"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject x : posts ? topics : reads) {
            if (marks.contains(me + "|collect|" + x.getString(posts ? "topicId" : "id"))) {
                found.add(x);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject x : page(found, r.get("page"), r.get("pageSize"))) {
            if (posts) {
                JSONObject t = topic(x, me, r.base());
                list.put(new JSONObject().put("collectionId", t.getString("topicId")).put("title", t.getString("topicTitle"))
                        .put("content", t.getString("topicContent")).put("imgUrls", t.getString("topicImgUrl")).put("smallUrl", t.getString("smallUrl"))
                        .put("topicCircleName", t.getString("topicCircleTitle")).put("createUserid", t.getString("topicAuthorId"))
                        .put("likeCount", t.getString("likeCount")).put("likeStatus", t.getString("likeStatus"))
                        .put("commentCount", "0").put("collectCount", t.getString("collectCount")));
            } else {
                String id = x.getString("id");
                String base = r.base();
                list.put(new JSONObject().put("collectionId", id).put("title", x.getString("title")).put("content", x.getString("content"))
                        .put("coverPic", base + "/zsdxptf/" + x.getString("coverPic"))
                        .put("createUserid", x.getString("createUserid")).put("likeCount", String.valueOf(marked("like", id)))
                        .put("likeStatus", marks.contains(me + "|like|" + id) ? "1" : "2").put("commentCount", "0")
                        .put("collectCount", String.valueOf(marked("collect", id))));
            }
        }
        return tsr("S000", "成功").put("TSR_DATA", new JSONObject().put("collectionTotalCount", found.size()).put("collectionList", list)).toString();
    }

    private static List<JSONObject> objects(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static int parse(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
