// Stand-in for the IP-location lookup the analytics agent calls (/iplookup/iplookup.php?format=json, reached through the proxy settings):
// the city, province and country of the caller's address (the "ip" parameter, else loopback, where every caller here comes from).
package com.hx.zsdx.stub;

import org.json.JSONObject;

public class Ubap {

    /** Address prefix -> country, province, city. */
    private static final String[][] PLACES = {
            {"127.", "中国", "北京", "北京"}, {"10.", "中国", "重庆", "重庆"}, {"192.168.", "中国", "四川", "成都"}};

    Ubap(CampusServer s) throws Exception {
        s.route("/iplookup/iplookup.php", this::ipLookup);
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
}
