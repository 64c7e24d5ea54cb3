// Stand-in for the campus cloud's home interfaces (/zsdxpt/...): school news with paging, a news article and its read
// counter, all applications of the "更多" screen in their three groups and the user's own choice of them. News and
// applications come from seed/home.json; read counts and choices are kept in memory. The school chats and hot topics of
// the home screen are Social's.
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

    Home(CampusServer s) throws Exception {
        server = s;
        seed = new JSONObject(new String(Files.readAllBytes(CampusServer.SEED.resolve("home.json")), StandardCharsets.UTF_8));
        s.route(CU + "findNewsByParam.action", this::news);
        s.route(CU + "findNewsDetail.action", this::newsDetail);
        s.route(CU + "operaNewsDetail.action", this::readNews);
        s.route(CU + "getAllApplication.action", this::allApps);
        s.route(CU + "editMyApps.action", this::editMyApps);
    }

    /** An application of a group ("base", "esurfing", "school") as the next reply lists it, e.g. one the app cannot read. */
    public void addApp(String group, JSONObject app) throws Exception {
        seed.getJSONObject("applications").getJSONArray(group).put(app);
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

    /** All applications in three groups (All*) and the user's saved choice (My*, from editMyApps). A school app's name
     * carries its group ("教务|成绩查询_1") only in AllSchoolAPPInfo; the My* lists give the name without it. */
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
                        my.put(new JSONObject(a.toString()).put("name", a.getString("name").replaceFirst("^[^|]*\\|", "")));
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
}
