// Stand-in for the IP-location lookup the analytics agent calls (/iplookup/iplookup.php?format=json, reached through the proxy settings):
// the city, province and country of the caller's address (the "ip" parameter, else loopback, where every caller here comes from).
// Borrowed until the home area's route class registers them: getAllApplication and editMyApps, keeping each user's apps.
package com.hx.zsdx.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Ubap {

    /** Address prefix -> country, province, city. */
    private static final String[][] PLACES = {
            {"127.", "中国", "北京", "北京"}, {"10.", "中国", "重庆", "重庆"}, {"192.168.", "中国", "四川", "成都"}};

    Ubap(CampusServer s) throws Exception {
        s.route("/iplookup/iplookup.php", this::ipLookup);
        borrowed(s);
    }

    private String ipLookup(CampusServer.Request r) throws Exception {
        String ip = r.get("ip").isEmpty() ? "127.0.0.1" : r.get("ip");
        for (String[] place : PLACES) {
            if (ip.startsWith(place[0])) {
                return new JSONObject().put("ret", 1).put("start", -1).put("end", -1).put("country", place[1]).put("province", place[2])
                        .put("city", place[3]).put("district", "").put("isp", "").put("type", "").put("desc", "").toString();
            }
        }
        return new JSONObject().put("ret", -1).put("ip", ip).toString();
    }

    /** Minimal copies of the home area's paths (issue 9): all apps of the seed as base apps, and each user's own apps (by the login token's user). */
    private void borrowed(CampusServer s) throws Exception {
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(CampusServer.SEED.resolve("campus.json")), StandardCharsets.UTF_8))
                .getJSONArray("apps");
        Map<String, JSONArray> myApps = new ConcurrentHashMap<>();   // userId -> [{appId, type}]
        s.borrow("/zsdxpt/getAllApplication.action", r -> {
            JSONArray all = new JSONArray();
            JSONArray[] mine = {new JSONArray(), new JSONArray(), new JSONArray()};   // types 1, 2, 3
            JSONObject user = s.account.user(r.get("token"));
            JSONArray kept = user == null ? new JSONArray() : myApps.getOrDefault(user.getString("userId"), new JSONArray());
            for (int i = 0; i < apps.length(); i++) {
                JSONObject a = apps.getJSONObject(i);
                JSONObject app = new JSONObject().put("id", a.getString("appId")).put("name", a.getString("appName"))
                        .put("applicationIcon", r.base() + "/zsdxptf/" + a.getString("appIcon")).put("code", a.getString("code"))
                        .put("urlType", a.getString("urlType")).put("applicationUrl", a.getString("appUrl")).put("appType", a.getString("type"))
                        .put("special", a.getString("special")).put("isTel", a.getString("isTel")).put("isHidePic", a.getString("isHidePic"))
                        .put("kindName", a.getString("kindName")).put("groupCode", "").put("groupName", "").put("packageName", "").put("linkUrl", "");
                all.put(app);
                for (int k = 0; k < kept.length(); k++) {
                    JSONObject m = kept.getJSONObject(k);
                    if (m.getString("appId").equals(a.getString("appId")) && m.getString("type").matches("[123]")) {
                        mine[Integer.parseInt(m.getString("type")) - 1].put(app);
                    }
                }
            }
            return new JSONObject().put("TSR_MSGCODE", "S000").put("AllBaseInfo", all).put("AllEsurfingInfo", new JSONArray())
                    .put("AllSchoolAPPInfo", new JSONArray()).put("MyBaseInfo", mine[0]).put("MyEsurfingInfo", mine[1])
                    .put("MySchoolAPPInfo", mine[2]).toString();
        });
        s.borrow("/zsdxpt/editMyApps.action", r -> {
            JSONObject user = s.account.user(r.get("token"));
            if (user == null) {
                return new JSONObject().put("TSR_MSGCODE", "E001").put("TSR_MSG", "请先登录").toString();
            }
            myApps.put(user.getString("userId"), new JSONArray(r.get("jsonStr")));
            return new JSONObject().put("TSR_MSGCODE", "S000").toString();
        });
    }
}
