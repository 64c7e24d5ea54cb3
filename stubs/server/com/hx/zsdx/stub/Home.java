// Stand-in for the campus cloud's home interfaces (/zsdxpt/...): school news with paging, a news article and its read
// counter, all applications of the "更多" screen in their three groups and the user's own choice of them. News and
// applications come from seed/home.json; read counts and choices are kept in memory. Until issue 10's Social registers
// them, borrowed() also answers the school-chat and hot-topic paths the home screen calls (school chats and topics in the seed).
package com.hx.zsdx.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Home {

    private static final String CU = "/zsdxpt/";
    private final CampusServer server;
    private final JSONObject seed;
    private final Map<String, JSONArray> myApps = new ConcurrentHashMap<>();        // by user id: [{appId, type}]
    private final Map<String, Integer> topicBatch = new ConcurrentHashMap<>();      // by user id
    private final Map<String, Integer> points = new ConcurrentHashMap<>();          // by user id

    Home(CampusServer s) throws Exception {
        server = s;
        seed = new JSONObject(new String(Files.readAllBytes(CampusServer.SEED.resolve("home.json")), StandardCharsets.UTF_8));
        s.route(CU + "findNewsByParam.action", this::news);
        s.route(CU + "findNewsDetail.action", this::newsDetail);
        s.route(CU + "operaNewsDetail.action", this::readNews);
        s.route(CU + "getAllApplication.action", this::allApps);
        s.route(CU + "editMyApps.action", this::editMyApps);
        borrowed(s);
    }

    /** An application of a group ("base", "esurfing", "school") as the next reply lists it, e.g. one the app cannot read. */
    public void addApp(String group, JSONObject app) throws Exception {
        seed.getJSONObject("applications").getJSONArray(group).put(app);
    }

    /** Points the user got for sharing topics. */
    public int points(String userId) {
        return points.getOrDefault(userId, 0);
    }

    /** A page of the school's news in seed order; image paths become URLs. */
    private String news(CampusServer.Request r) throws Exception {
        JSONArray all = select(seed.getJSONArray("news"), "schoolCode", r.get("schoolCode"));
        int page = Math.max(1, parse(r.get("page"), 1)), rows = Math.max(1, parse(r.get("rows"), 10));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(all.length(), page * rows); i++) {
            JSONObject n = new JSONObject(all.getJSONObject(i).toString());
            JSONArray images = new JSONArray();
            for (int j = 0; j < n.getJSONArray("images").length(); j++) {
                images.put(new JSONObject().put("url", r.base() + "/zsdxptf/" + n.getJSONArray("images").getJSONObject(j).getString("url")));
            }
            items.put(n.put("images", images));
        }
        return new JSONObject().put("total", all.length()).put("items", items).toString();
    }

    private String newsDetail(CampusServer.Request r) throws Exception {
        JSONObject n = find(seed.getJSONArray("news"), "id", r.get("newsId"));
        if (n == null) {
            return new JSONObject().put("msg", "error").toString();
        }
        return new JSONObject().put("msg", "success").put("title", n.getString("title")).put("content", n.getString("context"))
                .put("publishUser", n.getString("publishUser")).put("publishDate", n.getString("publishDate"))
                .put("readCount", n.getString("readCount")).toString();
    }

    /** Counts a read of the article and answers the new count. */
    private String readNews(CampusServer.Request r) throws Exception {
        JSONObject n = find(seed.getJSONArray("news"), "id", r.get("newsId"));
        if (n == null) {
            return new JSONObject().put("msg", "error").toString();
        }
        synchronized (n) {
            n.put("readCount", String.valueOf(parse(n.getString("readCount"), 0) + 1));
        }
        return new JSONObject().put("msg", "success").put("readCount", n.getString("readCount")).toString();
    }

    /** All applications in three groups (All*) and the user's saved choice (My*, from editMyApps). */
    private String allApps(CampusServer.Request r) throws Exception {
        JSONObject user = server.account.user(r.get("token"));
        if (user == null) {
            return new JSONObject().put("TSR_MSGCODE", "E001").toString();
        }
        JSONObject groups = seed.getJSONObject("applications");
        JSONArray mine = myApps.getOrDefault(user.getString("userId"), new JSONArray());
        JSONObject out = new JSONObject().put("TSR_MSGCODE", "S000");
        String[][] names = {{"base", "AllBaseInfo", "MyBaseInfo", "1"}, {"esurfing", "AllEsurfingInfo", "MyEsurfingInfo", "2"},
                {"school", "AllSchoolAPPInfo", "MySchoolAPPInfo", "3"}};
        for (String[] g : names) {
            JSONArray all = new JSONArray(), my = new JSONArray();
            JSONArray apps = groups.getJSONArray(g[0]);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject a = new JSONObject(apps.getJSONObject(i).toString());
                for (String key : new String[] {"applicationUrl", "downAndUrl", "linkUrl"}) {
                    if (a.optString(key).startsWith("/")) {
                        a.put(key, r.base() + a.getString(key));
                    }
                }
                if (a.has("applicationIcon")) {
                    a.put("applicationIcon", r.base() + "/zsdxptf/" + a.getString("applicationIcon"));
                }
                all.put(a);
                for (int j = 0; j < mine.length(); j++) {
                    if (mine.getJSONObject(j).getString("appId").equals(a.getString("id"))
                            && mine.getJSONObject(j).getString("type").equals(g[3])) {
                        my.put(a);
                    }
                }
            }
            out.put(g[1], all).put(g[2], my);
        }
        return out.toString();
    }

    /** Saves the user's apps: jsonStr=[{appId, type}] (type 1 base, 2 天翼, 3 school). */
    private String editMyApps(CampusServer.Request r) throws Exception {
        JSONObject user = server.account.user(r.get("token"));
        if (user == null) {
            return new JSONObject().put("TSR_MSGCODE", "E001").toString();
        }
        myApps.put(user.getString("userId"), new JSONArray(r.get("jsonStr")));
        return new JSONObject().put("TSR_MSGCODE", "S000").toString();
    }

    private static JSONObject find(JSONArray all, String key, String value) throws Exception {
        JSONArray found = select(all, key, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private static JSONArray select(JSONArray all, String key, String value) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value)) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A school chat with the fields parseSci and singleParse read (no pictures, praises or replies yet). */
    private static JSONObject chat(JSONObject c, JSONObject user) throws Exception {
        return new JSONObject().put("id", c.getString("id")).put("studentId", c.getString("studentId"))
                .put("isMine", c.getString("studentId").equals(user.getString("userId")) ? "1" : "0")
                .put("nickName", c.getString("nickName")).put("sPic", "head/" + c.getString("studentId") + ".png")
                .put("content", c.getString("content")).put("createTime", c.getString("createTime"))
                .put("readTimes", String.valueOf(c.getInt("readTimes"))).put("commentTimes", "0").put("shareTimes", "0")
                .put("careStatus", "0").put("picList", new JSONArray()).put("praiseList", new JSONArray()).put("replyList", new JSONArray());
    }

    /**
     * Minimal copies of issue 10's school-chat and topic paths (class Social), served only until it registers them:
     * the school-chat feed with paging, one school chat (viewing it counts a read), the hot topics in batches of three
     * (refresh=1 moves to the next batch) and the share of a topic (type 2), which gives the user points.
     */
    private void borrowed(CampusServer s) {
        s.borrow(CU + "inter/chat/getAllSchoolChat.action", r -> {
            JSONObject user = server.account.user(r.get("token"));
            if (user == null) {
                return new JSONObject().put("TSR_MSGCODE", "E001").toString();
            }
            JSONArray all = seed.getJSONArray("chats"), items = new JSONArray();
            int page = Math.max(1, parse(r.get("pageIndex"), 1)), size = Math.max(1, parse(r.get("pageSize"), 10));
            for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
                items.put(chat(all.getJSONObject(i), user));
            }
            return new JSONObject().put("TSR_MSGCODE", "S000").put("TSR_ITEMS", items).toString();
        });
        s.borrow(CU + "inter/chat/getSchoolChatById.action", r -> {
            JSONObject user = server.account.user(r.get("token"));
            JSONObject c = find(seed.getJSONArray("chats"), "id", r.get("id"));
            if (user == null || c == null) {
                return new JSONObject().put("TSR_MSGCODE", user == null ? "E001" : "E002").toString();
            }
            synchronized (c) {
                c.put("readTimes", c.getInt("readTimes") + 1);
            }
            return new JSONObject().put("TSR_MSGCODE", "S000").put("TSR_DETAIL", chat(c, user)).toString();
        });
        s.borrow(CU + "app/inter/topic/paste/topicFieryForDP.action", r -> {
            JSONArray all = seed.getJSONArray("topics"), list = new JSONArray();
            int batch = topicBatch.merge(r.get("userId"), "1".equals(r.get("refresh")) ? 1 : 0, Integer::sum) % (all.length() / 3);
            for (int i = batch * 3; i < batch * 3 + 3; i++) {
                JSONObject t = new JSONObject(all.getJSONObject(i).toString());
                t.put("topicImgUrl", r.base() + "/zsdxptf/" + t.getString("topicImgUrl"))
                        .put("smallUrl", r.base() + "/zsdxptf/" + t.getString("smallUrl")).put("likeStatus", "2");
                for (String key : new String[] {"readCount", "commentCount", "likeCount", "shareCount", "collectCount"}) {
                    t.put(key, String.valueOf(t.getInt(key)));
                }
                list.put(t);
            }
            return new JSONObject().put("TSR_MSGCODE", "S000").put("TSR_DATA", new JSONObject().put("hotPasteList", list)).toString();
        });
        s.borrow(CU + "app/inter/topic/paste/topicOpearting.action", r -> {
            JSONObject user = server.account.user(r.get("token"));
            JSONObject t = find(seed.getJSONArray("topics"), "topicId", r.get("pasteId"));
            if (user == null || t == null || !"2".equals(r.get("type"))) {
                return new JSONObject().put("TSR_MSGCODE", user == null ? "E001" : "E002").toString();
            }
            synchronized (t) {
                t.put("shareCount", t.getInt("shareCount") + 1);
            }
            int score = points.merge(user.getString("userId"), 2, Integer::sum);
            return new JSONObject().put("TSR_MSGCODE", "S000").put("TSR_DATA", new JSONObject().put("score", String.valueOf(score))).toString();
        });
    }
}
