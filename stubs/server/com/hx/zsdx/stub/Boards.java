// Stand-in for the board backend of the cloud platform (getDataForAndroid.action): the study board (ZL002xx), the market
// and the 拼吧 board (XY002xx), the computer-import codes (XY005xx) and their page /zsdxpt/pc.html. Posts, requests, pings,
// comments, ratings, collections, participants, integral ("米") and attachments live in memory; every answer is computed from
// the requests.
package com.hx.zsdx.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class Boards {

    /** A market ("T"), ping ("P") or study ("S", productType "2" material, "1" request) post. */
    static class Post {
        String id, kind, school, name, desc, user, time, infoType = "", newlevel = "", phone = "", category = "",
                deadline = "", status = "V", productType = "";
        String price = "0";
        int limit, mi, clicks, shares, downloads, reports;
        final List<String[]> comments = new CopyOnWriteArrayList<>(); // user, content, time
        final List<String[]> people = new CopyOnWriteArrayList<>(); // user, note, phone, time
        final Set<String> collectors = ConcurrentHashMap.newKeySet();
        final Map<String, Float> ratings = new ConcurrentHashMap<>();
    }

    private static final int START_MI = 10, POST_MI = 5, MARKET_MI = 2, COMMENT_MI = 1;

    private final CampusServer s;
    private final List<Post> posts = new CopyOnWriteArrayList<>();
    /** Nicknames of board users that the forum does not know, by user id (uReturnId). */
    public final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, Integer> mi = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    Boards(CampusServer s) {
        this.s = s;
        s.interCode("XY00201", this::post);
        s.interCode("XY00202", this::list);
        s.interCode("XY00203", this::detail);
        s.interCode("XY00204", r -> comments(find(r.param("productId")), r));
        s.interCode("XY00205", this::comment);
        s.interCode("XY00206", this::editPing);
        s.interCode("XY00207", this::setSold);
        s.interCode("XY00208", this::people);
        s.interCode("XY00209", this::join);
        s.interCode("XY00210", this::pingStatus);
        s.interCode("XY00502", r -> randomCode(find(r.param("postId")) != null, r));
        s.interCode("XY00503", r -> randomCode(attachment(r.param("attchId")) != null, r));
        s.route("/zsdxpt/pc.html", this::pcImport);
        s.interCode("ZL00201", this::studyPost);
        s.interCode("ZL00202", this::studyUpdate);
        s.interCode("ZL00203", this::studyList);
        s.interCode("ZL00204", this::studyMine);
        s.interCode("ZL00205", this::studyOperate);
        s.interCode("ZL00208", this::download);
        s.interCode("XY00702", this::integral);
    }

    /** A user's nickname: the forum's display name, else the one set here, else the id. */
    private String name(String user) {
        JSONObject f = s.account.forum.user(user);
        return f != null ? f.optString("displayName") : names.getOrDefault(user, user);
    }

    /** A user's integral ("米"); a new forum user starts with START_MI. */
    public int mi(String user) {
        return mi.computeIfAbsent(user, k -> START_MI);
    }

    private void addMi(String user, int n) {
        mi.put(user, mi(user) + n);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Post find(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject result(String result) throws Exception {
        return new JSONObject().put("result", result);
    }

    private static JSONObject msg(String msg) throws Exception {
        return new JSONObject().put("msg", msg);
    }

    private Post newPost(String kind, CampusServer.Request r) {
        Post p = new Post();
        p.id = String.valueOf(posts.size() + 1);
        p.kind = kind;
        p.school = r.param("schoolCode");
        p.name = r.param("productName");
        p.desc = r.param("productDesc");
        p.user = r.param("publishUserId");
        p.time = now();
        return p;
    }

    private String pingFields(Post p, CampusServer.Request r) {
        p.name = r.param("productName");
        p.desc = r.param("productDesc");
        p.phone = r.param("phone");
        p.category = r.param("categoryId");
        p.deadline = r.param("deadline");
        try {
            p.limit = r.param("limitPeople").isEmpty() ? 0 : Integer.parseInt(r.param("limitPeople"));
        } catch (NumberFormatException e) {
            return "人数上限不是数字";
        }
        return p.name.isEmpty() || p.phone.isEmpty() || p.deadline.isEmpty() ? "信息不完整" : null;
    }

    /** XY00201: a market (reqtype T) or ping (reqtype P) post. */
    private String post(CampusServer.Request r) throws Exception {
        Post p = newPost(r.param("reqtype"), r);
        String error;
        if ("T".equals(p.kind)) {
            p.newlevel = r.param("newlevel");
            p.category = r.param("categoryId");
            p.price = r.param("price");
            p.phone = r.param("phone");
            p.infoType = r.param("infoType");
            error = p.name.isEmpty() || p.phone.isEmpty() ? "信息不完整" : null;
            try {
                Float.parseFloat(p.price);
            } catch (NumberFormatException e) {
                error = "价格不是数字";
            }
        } else if ("P".equals(p.kind)) {
            error = pingFields(p, r);
        } else {
            error = "reqtype";
        }
        if (error != null || p.user.isEmpty()) {
            return result("FAIL").put("msg", error == null ? "未登录" : error).toString();
        }
        posts.add(p);
        addMi(p.user, MARKET_MI);
        return result("SUCCESS").put("integralScore", MARKET_MI).put("productId", p.id).toString();
    }

    private boolean expired(Post p) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(p.deadline).before(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    /** The page (from 1) of rows picked by the filter, in the given order. */
    private static List<Post> page(List<Post> all, CampusServer.Request r) {
        int page = parse(r.param("page"), 1), row = parse(r.param("row"), 10);
        if (page < 1) {
            return Collections.emptyList(); // pages count from 1
        }
        int from = Math.min(all.size(), (page - 1) * row);
        return all.subList(from, Math.min(all.size(), from + row));
    }

    private static int parse(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private List<Post> select(Predicate<Post> filter, Comparator<Post> order) {
        List<Post> all = new ArrayList<>();
        for (Post p : posts) {
            if (filter.test(p)) {
                all.add(p);
            }
        }
        Collections.reverse(all); // newest first
        if (order != null) {
            all.sort(order);
        }
        return all;
    }

    /** XY00202: the market (reqtype T: queryType NEW/HOT or myUserId) or ping list (reqtype P: status V/I or myUserId). */
    private String list(CampusServer.Request r) throws Exception {
        String kind = r.param("reqtype"), school = r.get("schoolCode"), name = r.param("productName");
        String status = r.param("status"), mine = r.param("myUserId");
        List<Post> all = select(p -> p.kind.equals(kind) && (school.isEmpty() || school.equals(p.school))
                && p.name.contains(name) && (mine.isEmpty() || mine.equals(p.user))
                && (status.isEmpty() || status.equals(pingStatus(p))),
                "HOT".equals(r.param("queryType")) ? Comparator.comparingInt((Post p) -> -p.clicks) : null);
        JSONArray results = new JSONArray();
        for (Post p : page(all, r)) {
            results.put(row(p));
        }
        return new JSONObject().put("msg", "S000").put("results", results).toString();
    }

    private String pingStatus(Post p) {
        return "I".equals(p.status) || expired(p) ? "I" : "V";
    }

    private JSONObject row(Post p) throws Exception {
        JSONObject o = new JSONObject().put("Id", p.id).put("productName", p.name).put("productDescRemark", p.desc)
                .put("publishTime", p.time).put("publishUserId", p.user).put("publishUserName", name(p.user))
                .put("publishUserImg", "images/head_" + p.user + ".png").put("phone", p.phone).put("categoryId", p.category)
                .put("clickTimes", p.clicks).put("praiseNum", 0).put("treadNum", 0).put("commentNum", p.comments.size())
                .put("shareNum", p.shares).put("productImgs", images(p));
        if ("T".equals(p.kind)) {
            o.put("price", p.price).put("infoType", p.infoType).put("newlevel", p.newlevel);
        } else {
            o.put("status", pingStatus(p)).put("deadline", p.deadline).put("limitPeople", String.valueOf(p.limit))
                    .put("peopleNumber", p.people.size());
        }
        return o;
    }

    /** The post's uploaded files (study files are fetched under the platform's own prefix, /zsdxpt/upload/). */
    private JSONArray images(Post p) throws Exception {
        JSONArray imgs = new JSONArray();
        for (String file : s.attachments.getOrDefault(p.id, Collections.emptyList())) {
            byte[] data = s.uploads.get(file);
            imgs.put(new JSONObject().put("ImgUrl", "upload/" + file).put("Id", file).put("Name", s.names.get(file))
                    .put("Size", String.valueOf(data.length)).put("downNumber", p.downloads));
        }
        return imgs;
    }

    /** XY00203: a post's detail; each view counts a click. */
    private String detail(CampusServer.Request r) throws Exception {
        Post p = find(r.param("id"));
        if (p == null) {
            return msg("E001").put("results", new JSONArray()).toString();
        }
        p.clicks++;
        JSONObject o = row(p).put("contents", comments(p, 1, Integer.MAX_VALUE));
        o.put("status", "T".equals(p.kind) ? "V" : pingStatus(p));
        return new JSONObject().put("msg", "S000").put("isPraise", "N").put("isTread", "N").put("results", new JSONArray().put(o)).toString();
    }

    private JSONArray comments(Post p, int page, int row) throws Exception {
        JSONArray out = new JSONArray();
        List<String[]> all = new ArrayList<>(p.comments);
        Collections.reverse(all);
        for (int i = (page - 1) * row; i >= 0 && i < all.size() && i < (long) page * row; i++) {
            String[] c = all.get(i);
            out.put(new JSONObject().put("displayName", name(c[0])).put("content", c[1]).put("getReplayDate", c[2])
                    .put("headPath", "images/head_" + c[0] + ".png"));
        }
        return out;
    }

    /** XY00204: a post's comments, newest first, by page. */
    private String comments(Post p, CampusServer.Request r) throws Exception {
        if (p == null) {
            return msg("E001").put("results", new JSONArray()).toString();
        }
        return msg("S000").put("results", comments(p, Math.max(1, parse(r.param("page"), 1)), parse(r.param("row"), 10))).toString();
    }

    /** XY00205: a comment; it earns COMMENT_MI. */
    private String comment(CampusServer.Request r) throws Exception {
        Post p = find(r.param("productId"));
        String user = r.param("userId"), content = r.param("content");
        if (p == null || user.isEmpty() || content.trim().isEmpty()) {
            return result("FAIL").put("msg", "评论失败").toString();
        }
        p.comments.add(new String[] {user, content, now()});
        addMi(user, COMMENT_MI);
        return result("SUCCESS").put("integralScore", COMMENT_MI).toString();
    }

    /** XY00206: the publisher edits a ping. */
    private String editPing(CampusServer.Request r) throws Exception {
        Post p = find(r.param("objectId"));
        if (p == null || !"P".equals(p.kind) || !p.user.equals(r.param("publishUserId"))) {
            return msg("E001").put("productId", "").toString();
        }
        Post edited = new Post();
        if (pingFields(edited, r) != null) {
            return msg("E002").put("productId", "").toString();
        }
        pingFields(p, r);
        return msg("S000").put("productId", p.id).toString();
    }

    /** XY00207: the publisher marks a sale ("Z") sold ("H"). */
    private String setSold(CampusServer.Request r) throws Exception {
        Post p = find(r.param("id"));
        if (p == null || !"Z".equals(p.infoType) || !p.user.equals(r.param("userId"))) {
            return result("FAIL").put("msg", "操作失败").toString();
        }
        p.infoType = "H";
        return result("SUCCESS").toString();
    }

    /** XY00208: a ping's participants by page. */
    private String people(CampusServer.Request r) throws Exception {
        Post p = find(r.param("productId"));
        JSONArray out = new JSONArray();
        if (p != null) {
            int page = Math.max(1, parse(r.param("page"), 1)), row = parse(r.param("row"), 10);
            for (int i = (page - 1) * row; i < p.people.size() && i < page * row; i++) {
                String[] j = p.people.get(i);
                out.put(new JSONObject().put("pingUserName", name(j[0])).put("noteDesc", j[1]).put("phone", j[2])
                        .put("requestDate", j[3]));
            }
        }
        return msg("S000").put("results", out).toString();
    }

    /** XY00209: joining a ping while it is valid, before its deadline, below its limit, once per user. */
    private String join(CampusServer.Request r) throws Exception {
        Post p = find(r.param("productId"));
        String user = r.param("userId");
        String error = null;
        if (p == null || !"P".equals(p.kind)) {
            error = "该拼吧不存在";
        } else if ("I".equals(pingStatus(p))) {
            error = "该拼吧已失效";
        } else if (p.limit > 0 && p.people.size() >= p.limit) {
            error = "人数已满";
        } else {
            for (String[] j : p.people) {
                if (j[0].equals(user)) {
                    error = "您已经拼过了";
                }
            }
        }
        if (error != null) {
            return msg(error).put("result", "FAIL").toString();
        }
        p.people.add(new String[] {user, r.param("noteDesc"), r.param("phone"), now()});
        return msg("S000").put("result", "SUCCESS").toString();
    }

    /** XY00210: a ping set valid (V) or invalid (I). */
    private String pingStatus(CampusServer.Request r) throws Exception {
        Post p = find(r.param("productId"));
        String status = r.param("status");
        if (p == null || !("V".equals(status) || "I".equals(status))) {
            return msg("状态改变失败").toString();
        }
        p.status = status;
        return msg("S000").toString();
    }

    /** XY00502/XY00503: a random code that lets a computer upload to (or download from) a post at the given address. */
    private String randomCode(boolean known, CampusServer.Request r) throws Exception {
        if (!known) {
            return msg("E001").put("ramdoncode", "").put("url", "").toString();
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(code, r.param("postId") + r.param("attchId"));
        return msg("S000").put("ramdoncode", code).put("url", r.base() + "/zsdxpt/pc.html").toString();
    }

    /** /zsdxpt/pc.html: the page where a computer sends an XY00502 random code and a file, which becomes the code's post's attachment. */
    private String pcImport(CampusServer.Request r) throws Exception {
        String done = "";
        if (r.file != null && !r.get("filename").isEmpty()) {
            Post p = find(codes.getOrDefault(r.get("code"), ""));
            if (p == null) {
                done = "随机码无效";
            } else {
                r.params.put("productId", p.id);
                s.upload(r);
                done = "上传成功";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>电脑导入</title></head><body><form method=\"post\" "
                + "enctype=\"multipart/form-data\">随机码 <input name=\"code\"> <input type=\"file\" name=\"file\"> <input type=\"submit\" "
                + "value=\"上传\"></form><p>" + done + "</p></body></html>";
    }

    private Post attachment(String name) {
        for (Map.Entry<String, List<String>> e : s.attachments.entrySet()) {
            if (e.getValue().contains(name)) {
                return find(e.getKey());
            }
        }
        return null;
    }

    /** ZL00201: study material (productType 2, priced MIValue) or a request for it (productType 1); it earns POST_MI. */
    private String studyPost(CampusServer.Request r) throws Exception {
        Post p = newPost("S", r);
        p.productType = r.param("productType");
        p.category = r.param("labelId");
        p.mi = parse(r.param("MIValue"), -1);
        if (p.name.isEmpty() || p.desc.isEmpty() || p.user.isEmpty() || p.mi < 0) {
            return result("E001").put("msg", "信息不完整").toString();
        }
        posts.add(p);
        addMi(p.user, POST_MI);
        return result("S000").put("msg", "S000").put("integralScore", POST_MI).put("productId", p.id).toString();
    }

    /** ZL00202: the publisher edits a study post. */
    private String studyUpdate(CampusServer.Request r) throws Exception {
        Post p = find(r.param("objectId"));
        if (p == null || !p.user.equals(r.param("publishUserId")) || r.param("productName").isEmpty()) {
            return result("FAIL").toString();
        }
        p.name = r.param("productName");
        p.desc = r.param("productDesc");
        return result("SUCCESS").toString();
    }

    private JSONObject studyRow(Post p) throws Exception {
        float star = 0;
        for (float f : p.ratings.values()) {
            star += f / p.ratings.size();
        }
        return new JSONObject().put("id", p.id).put("nickName", name(p.user)).put("publishTime", p.time)
                .put("star", String.valueOf(star)).put("headPath", "images/head_" + p.user + ".png").put("title", p.name)
                .put("content", p.desc).put("integral", p.mi).put("commentNum", p.comments.size()).put("clickTimes", p.clicks)
                .put("reWardIntegral", mi(p.user)).put("label", new JSONObject().put("labelName", p.category))
                .put("productImgs", images(p));
    }

    private String studyRows(List<Post> rows) throws Exception {
        JSONArray results = new JSONArray();
        for (Post p : rows) {
            results.put(studyRow(p));
        }
        return msg("S000").put("results", results).toString();
    }

    /** ZL00203: type 1 the most downloaded material, 2 the newest material (title filters), 3 the newest requests. */
    private String studyList(CampusServer.Request r) throws Exception {
        String type = r.param("type"), school = r.param("schoolCode"), title = r.param("title");
        String productType = "3".equals(type) ? "1" : "2";
        return studyRows(page(select(p -> "S".equals(p.kind) && school.equals(p.school) && productType.equals(p.productType)
                && p.name.contains(title), "1".equals(type) ? Comparator.comparingInt((Post p) -> -p.downloads) : null), r));
    }

    /** ZL00204: the user's material (type 1), collected material (2) and requests (3). */
    private String studyMine(CampusServer.Request r) throws Exception {
        String type = r.param("type"), user = r.param("userId"), school = r.param("schoolCode");
        return studyRows(select(p -> "S".equals(p.kind) && school.equals(p.school) && ("2".equals(type) ? p.collectors.contains(user)
                : user.equals(p.user) && p.productType.equals("1".equals(type) ? "2" : "1")), null));
    }

    /** ZL00205: 2 collect (Y) / uncollect (N), 3 rate (the new average back in score), 4 report, 5 share. */
    private String studyOperate(CampusServer.Request r) throws Exception {
        Post p = find(r.param("productId"));
        String user = r.param("userId"), desc = r.param("operateDesc");
        if (p == null || user.isEmpty()) {
            return msg("操作失败，帖子不存在").toString();
        }
        switch (r.param("operateType")) {
            case "2":
                if ("N".equals(desc)) {
                    p.collectors.remove(user);
                } else {
                    p.collectors.add(user);
                }
                return msg("S000").put("result", "Y".equals(desc) ? "收藏成功" : "取消收藏成功").toString();
            case "3":
                try {
                    p.ratings.put(user, Float.parseFloat(desc));
                } catch (NumberFormatException e) {
                    return msg("评分无效").toString();
                }
                return msg("S000").put("score", new JSONObject(studyRow(p).toString()).getString("star")).toString();
            case "4":
                p.reports++;
                return msg("S000").put("result", "举报成功").toString();
            case "5":
                p.shares++;
                return msg("S000").put("result", "分享成功").toString();
            default:
                return msg("未知操作").toString();
        }
    }

    /** ZL00208: a download costs the post's MIValue (paid to its publisher); without enough 米 it is refused. */
    private String download(CampusServer.Request r) throws Exception {
        Post p = find(r.param("objectId"));
        String user = r.param("userId");
        if (p == null || user.isEmpty()) {
            return msg("该资料不存在").toString();
        }
        if (!user.equals(p.user)) {
            if (mi(user) < p.mi) {
                return msg("财富值不足，无法下载").toString();
            }
            addMi(user, -p.mi);
            addMi(p.user, p.mi);
        }
        p.downloads++;
        return msg("S000").put("MIValue", mi(user)).toString();
    }

    /** A forum user's integral: sign-in score and 米, with the name and head picture the forum login gave. */
    private String integral(CampusServer.Request r) throws Exception {
        String user = r.param("userId");
        JSONObject f = s.account.forum.user(user);
        return msg(user.isEmpty() ? "E001" : "S000").put("integralScore", f == null ? 0 : f.optInt("score")).put("MIValue", mi(user))
                .put("webUser", name(user))
                .put("webUserHead", f == null ? "images/head_" + user + ".png" : f.optString("headPath", "")).toString();
    }
}
