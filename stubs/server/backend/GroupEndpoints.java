/*
 * The run-group endpoints of the backend stand-in (see Backend.java): the run-group tab, lists and
 * search, create/edit, the group home, joining and its review, members, transfer, QR code, photos,
 * banners, bulletins, shrines, group messages and image upload. Tables: run_groups,
 * run_group_members, run_group_applications, run_group_photos, run_group_announcements,
 * group_messages, shrines, images; activities and challenges are read from run_activities and
 * run_challenge_activities (runGroupId).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class GroupEndpoints {
    /** A group's path with its numeric id (numeric, so fixed paths beside it never match). */
    static final String G = "/api/run_groups/(\\d+)";
    static final String HOST = "http://127.0.0.1:" + Backend.PORT;

    static void register(Backend b) {
        lists(b);
        groups(b);
        members(b);
        photos(b);
        bulletins(b);
        messages(b);
        b.route("POST", "/api/upload", req -> {
            if (req.file == null || req.file.length == 0) {
                return Backend.fail("请选择图片");
            }
            JSONObject image = b.insert("images", new JSONObject().put("type", req.p("type", ""))
                    .put("userId", req.user == null ? 0 : req.userId())
                    .put("data", Base64.getEncoder().encodeToString(req.file)));
            return Backend.ok("imageId", image.getLong("id"), "imageUri", imageUrl(image.getLong("id")));
        });
        b.route("GET", "/api/images/(\\d+)", req -> {
            JSONObject image = b.find("images", req.var(0));
            return image == null ? Backend.fail("图片不存在") : Base64.getDecoder().decode(image.getString("data"));
        });
    }

    /** The tab's lists, city groups, search, shrines. */
    static void lists(Backend b) {
        b.route("GET", "/api/run_groups/recommend", req -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject row : Backend.list(b.table("run_groups"))) {
                if (req.user == null || member(b, row.getLong("id"), req.userId()) == null) {
                    found.add(group(b, row, req.user, 0, 0, false));
                }
            }
            found.sort(Comparator.comparingDouble((JSONObject g) -> -g.optDouble("score"))
                    .thenComparingInt(g -> -g.optInt("memberNumber")));
            return Backend.ok("groups", Backend.array(found.subList(0, Math.min(5, found.size()))));
        });
        b.route("GET", "/api/run_groups/run_activities/recommend", req -> {
            List<JSONObject> found = Backend.list(b.table("run_activities"));
            found.sort(Comparator.comparingInt(a -> -a.optInt("signNumber")));
            return Backend.ok("activities", Backend.array(found.subList(0, Math.min(5, found.size()))));
        });
        b.route("GET", "/api/user/run_groups", req -> {
            JSONObject user = Backend.login(req);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject m : b.where("run_group_members", "userId", user.getLong("id"))) {
                JSONObject row = b.find("run_groups", m.getLong("runGroupId"));
                if (row != null) {
                    found.add(group(b, row, user, 0, 0, false));
                }
            }
            return Backend.ok("groups", Backend.array(found), "hasNext", false);
        });
        b.route("GET", "/api/run_groups/city_wide", req -> {
            double lat = req.d("lat", 0), lon = req.d("lon", 0);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject row : Backend.list(b.table("run_groups"))) {
                JSONObject g = group(b, row, req.user, lat, lon, false);
                // Without a position every group is listed; with one, those within 50 km.
                if (lat == 0 && lon == 0 || g.getDouble("distance") <= 50000) {
                    found.add(g);
                }
            }
            found.sort(Comparator.comparingDouble(g -> g.optDouble("distance")));
            return Backend.page("groups", found, (int) req.l("page", 1));
        });
        b.route("GET", "/api/run_groups/search", req -> {
            String key = req.p("key", "").trim();
            if (key.isEmpty()) {
                return Backend.fail("请输入关键字");
            }
            double lat = req.d("lat", 0), lon = req.d("lon", 0);
            List<JSONObject> groups = new ArrayList<JSONObject>();
            for (JSONObject row : Backend.list(b.table("run_groups"))) {
                if (has(row, key, "name", "summary", "location")) {
                    groups.add(group(b, row, req.user, lat, lon, false));
                }
            }
            List<JSONObject> activities = new ArrayList<JSONObject>();
            for (JSONObject row : Backend.list(b.table("run_activities"))) {
                if (has(row, key, "name", "location")) {
                    activities.add(row);
                }
            }
            List<JSONObject> challenges = new ArrayList<JSONObject>();
            for (JSONObject row : Backend.list(b.table("run_challenge_activities"))) {
                if (has(row, key, "name", "location")) {
                    JSONObject c = new JSONObject(row.toString());
                    JSONObject g = b.find("run_groups", c.optLong("runGroupId"));
                    if (!c.has("runGroup") && g != null) {
                        c.put("runGroup", new JSONObject().put("id", g.getLong("id")).put("name", g.getString("name")));
                    }
                    challenges.add(c);
                }
            }
            return Backend.ok("groups", Backend.array(groups), "runActivity", Backend.array(activities),
                    "challengeActivity", Backend.array(challenges));
        });
        b.route("GET", "/api/run/shrines", req -> {
            JSONArray shrines = new JSONArray();
            for (JSONObject s : Backend.list(b.table("shrines"))) {
                shrines.put(new JSONObject(s.toString()).put("imageUrl", imageUrl(s.optLong("imageId"))));
            }
            return Backend.ok("shrines", shrines);
        });
        // The groups and activities near a shrine (within 5 km).
        b.route("GET", "/api/run/shrines/(\\d+)/run_groups", req -> {
            JSONObject s = b.find("shrines", req.var(0));
            if (s == null) {
                return Backend.fail("圣地不存在");
            }
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject row : Backend.list(b.table("run_groups"))) {
                JSONObject g = group(b, row, req.user, s.getDouble("lat"), s.getDouble("lon"), false);
                if (g.getDouble("distance") <= 5000) {
                    found.add(g);
                }
            }
            return Backend.ok("groups", Backend.array(found));
        });
        b.route("GET", "/api/run/shrines/(\\d+)/run_activities", req -> {
            JSONObject s = b.find("shrines", req.var(0));
            if (s == null) {
                return Backend.fail("圣地不存在");
            }
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject a : Backend.list(b.table("run_activities"))) {
                if (a.has("lat") && distance(s.getDouble("lat"), s.getDouble("lon"), a.optDouble("lat"), a.optDouble("lon")) <= 5000) {
                    found.add(a);
                }
            }
            return Backend.ok("activities", Backend.array(found));
        });
    }

    /** Create, edit, detail (by id or QR code), achievement, join, exit, transfer, disband, banner. */
    static void groups(Backend b) {
        b.route("POST", "/api/run_groups", req -> {
            JSONObject user = Backend.login(req);
            String name = req.p("name", "").trim();
            if (name.isEmpty()) {
                return Backend.fail("跑团名称不能为空");
            }
            if (!b.where("run_groups", "name", name).isEmpty()) {
                return Backend.fail("跑团名称已存在");
            }
            JSONObject row = fill(new JSONObject(), req).put("name", name).put("status", "NORMAL")
                    .put("score", 0).put("reputationNumber", 0).put("accountBalance", 0).put("rewardCount", 0)
                    .put("qrCode", "RG" + Long.toHexString(b.random.nextLong() & Long.MAX_VALUE));
            b.insert("run_groups", row);
            b.insert("run_group_members", new JSONObject().put("runGroupId", row.getLong("id"))
                    .put("userId", user.getLong("id")).put("role", 2).put("joinDate", Backend.now())
                    .put("totalRunKm", 0).put("attendActivityNumber", 0).put("rewardMoney", 0));
            return Backend.ok("group", group(b, row, user, 0, 0, true));
        });
        b.route("PUT", G, req -> {
            JSONObject user = Backend.login(req);
            JSONObject row = b.find("run_groups", req.var(0));
            if (row == null || role(b, row.getLong("id"), user) < 1) {
                return Backend.fail("没有修改权限");
            }
            String name = req.p("name", "").trim();
            if (name.isEmpty()) {
                return Backend.fail("跑团名称不能为空");
            }
            fill(row, req).put("name", name);
            return Backend.ok("group", group(b, row, user, 0, 0, true));
        });
        b.route("GET", "/api/run_groups/find", req -> {
            List<JSONObject> found = b.where("run_groups", "qrCode", req.p("qrCode", "-"));
            return found.isEmpty() ? Backend.fail("无效的跑团二维码")
                    : Backend.ok("group", group(b, found.get(0), req.user, 0, 0, true));
        });
        b.route("GET", G, req -> {
            JSONObject row = b.find("run_groups", req.var(0));
            return row == null ? Backend.fail("跑团不存在") : Backend.ok("group", group(b, row, req.user, 0, 0, true));
        });
        b.route("GET", G + "/achievement", req -> {
            JSONObject row = b.find("run_groups", req.var(0));
            return row == null ? Backend.fail("跑团不存在") : Backend.ok("achievement", achievement(b, row));
        });
        b.route("POST", G + "/join", req -> {
            JSONObject user = Backend.login(req);
            long gid = req.var(0);
            if (b.find("run_groups", gid) == null) {
                return Backend.fail("跑团不存在");
            }
            if (member(b, gid, user.getLong("id")) != null) {
                return Backend.fail("您已是该跑团成员");
            }
            for (JSONObject a : b.where("run_group_applications", "runGroupId", gid)) {
                if (a.getLong("userId") == user.getLong("id") && "WAITING".equals(a.optString("status"))) {
                    return Backend.fail("已申请，请等待审核");
                }
            }
            b.insert("run_group_applications", new JSONObject().put("runGroupId", gid).put("userId", user.getLong("id"))
                    .put("remarks", req.p("remarks", "")).put("status", "WAITING"));
            for (JSONObject m : b.where("run_group_members", "runGroupId", gid)) {
                if (m.getInt("role") > 0) {
                    message(b, m.getLong("userId"), "1001", "入团申请", user.optString("nickname") + "申请加入跑团", gid);
                }
            }
            return Backend.ok("message", "申请成功");
        });
        b.route("POST", G + "/exit", req -> {
            JSONObject user = Backend.login(req);
            JSONObject m = member(b, req.var(0), user.getLong("id"));
            if (m == null) {
                return Backend.fail("您不是该跑团成员");
            }
            if (m.getInt("role") == 2) {
                return Backend.fail("团长不能退出跑团，请先转让跑团");
            }
            b.remove("run_group_members", m.getLong("id"));
            return Backend.ok("message", "已退出跑团");
        });
        b.route("POST", G + "/transfer", req -> {
            JSONObject user = Backend.login(req);
            long gid = req.var(0);
            JSONObject owner = member(b, gid, user.getLong("id"));
            if (owner == null || owner.getInt("role") != 2) {
                return Backend.fail("只有团长可以转让跑团");
            }
            JSONObject target = member(b, gid, req.l("userId", 0));
            if (target == null || target == owner) {
                return Backend.fail("请选择要转让的成员");
            }
            target.put("role", 2);
            owner.put("role", 1);
            message(b, target.getLong("userId"), "1003", "跑团转让", "您已成为跑团团长", gid);
            return Backend.ok("message", "转让成功");
        });
        b.route("POST", G + "/disband", req -> {
            JSONObject user = Backend.login(req);
            long gid = req.var(0);
            if (role(b, gid, user) != 2) {
                return Backend.fail("只有团长可以解散跑团");
            }
            for (JSONObject m : b.where("run_group_members", "runGroupId", gid)) {
                b.remove("run_group_members", m.getLong("id"));
            }
            b.remove("run_groups", gid);
            return Backend.ok("message", "跑团已解散");
        });
        b.route("POST", G + "/setup_banner", req -> {
            JSONObject user = Backend.login(req);
            JSONObject row = b.find("run_groups", req.var(0));
            if (row == null || role(b, row.getLong("id"), user) < 1) {
                return Backend.fail("没有设置封面的权限");
            }
            long imageId = req.l("imageId", 0);
            if (req.p("pId") != null) {
                JSONObject photo = b.find("run_group_photos", req.l("pId", 0));
                imageId = photo == null || photo.getLong("runGroupId") != row.getLong("id") ? 0 : photo.getLong("imageId");
            }
            if (b.find("images", imageId) == null) {
                return Backend.fail("图片不存在");
            }
            row.put("bannerImageId", imageId);
            return Backend.ok("message", "设置成功");
        });
    }

    /** Applications and their review, the members list, remarks, deputies, removal. */
    static void members(Backend b) {
        b.route("GET", G + "/wait_accept_members", req -> {
            JSONObject user = Backend.login(req);
            long gid = req.var(0);
            if (role(b, gid, user) < 1) {
                return Backend.fail("没有审核权限");
            }
            JSONArray list = new JSONArray();
            for (JSONObject a : b.where("run_group_applications", "runGroupId", gid)) {
                list.put(new JSONObject(a.toString()).put("user",
                        Endpoints.publicUser(b.find("users", a.getLong("userId")), false)));
            }
            return Backend.ok("applicationUsers", list);
        });
        b.route("POST", "/api/run_groups/applications/accept", req -> {
            JSONObject user = Backend.login(req);
            JSONObject a = b.find("run_group_applications", req.l("applicationId", 0));
            if (a == null || role(b, a.getLong("runGroupId"), user) < 1) {
                return Backend.fail("没有审核权限");
            }
            if (!"WAITING".equals(a.optString("status"))) {
                return Backend.fail("该申请已处理");
            }
            a.put("status", "ACCEPTED");
            long gid = a.getLong("runGroupId");
            if (member(b, gid, a.getLong("userId")) == null) {
                b.insert("run_group_members", new JSONObject().put("runGroupId", gid).put("userId", a.getLong("userId"))
                        .put("role", 0).put("joinDate", Backend.now()).put("totalRunKm", 0)
                        .put("attendActivityNumber", 0).put("rewardMoney", 0));
            }
            message(b, a.getLong("userId"), "1002", "入团申请已通过", "欢迎加入" + b.find("run_groups", gid).getString("name"), gid);
            return Backend.ok("message", "已通过");
        });
        b.route("GET", G + "/members", req -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject m : b.where("run_group_members", "runGroupId", req.var(0))) {
                found.add(memberJson(b, m));
            }
            found.sort(Comparator.comparingInt(m -> -m.optInt("role")));
            return Backend.ok("members", Backend.array(found));
        });
        b.route("PUT", G + "/members/(\\d+)/change_nickname", req -> {
            JSONObject user = Backend.login(req);
            JSONObject m = b.find("run_group_members", req.var(1));
            if (m == null || m.getLong("runGroupId") != req.var(0)) {
                return Backend.fail("成员不存在");
            }
            if (m.getLong("userId") != user.getLong("id") && role(b, req.var(0), user) < 1) {
                return Backend.fail("没有修改权限");
            }
            String nickname = req.p("nickname", "").trim();
            if (nickname.isEmpty()) {
                return Backend.fail("昵称不能为空");
            }
            m.put("nickname", nickname);
            return Backend.ok("message", "修改成功");
        });
        b.route("DELETE", G + "/members/(\\d+)", req -> {
            JSONObject user = Backend.login(req);
            JSONObject m = b.find("run_group_members", req.var(1));
            if (m == null || m.getLong("runGroupId") != req.var(0)) {
                return Backend.fail("成员不存在");
            }
            // The owner removes deputies and members, a deputy only members.
            if (role(b, req.var(0), user) <= m.getInt("role")) {
                return Backend.fail("没有删除该成员的权限");
            }
            b.remove("run_group_members", m.getLong("id"));
            return Backend.ok("message", "删除成功");
        });
        b.route("POST", G + "/deputy/grant", req -> deputy(b, req, 0, 1));
        b.route("DELETE", G + "/deputy/cancel", req -> deputy(b, req, 1, 0));
    }

    static JSONObject deputy(Backend b, Backend.Req req, int from, int to) throws Exception {
        JSONObject user = Backend.login(req);
        if (role(b, req.var(0), user) != 2) {
            return Backend.fail("只有团长可以任命副团长");
        }
        JSONObject m = member(b, req.var(0), req.l("userId", 0));
        if (m == null || m.getInt("role") != from) {
            return Backend.fail(m == null ? "成员不存在" : from == 0 ? "该成员已是副团长" : "该成员不是副团长");
        }
        m.put("role", to);
        return Backend.ok("message", "设置成功");
    }

    /** The album: list, upload (image ids from /api/upload), delete. */
    static void photos(Backend b) {
        b.route("GET", G + "/photos", req -> {
            return Backend.page("photos", photos(b, req.var(0)), (int) req.l("page", 1));
        });
        b.route("POST", G + "/photos", req -> {
            JSONObject user = Backend.login(req);
            long gid = req.var(0);
            if (member(b, gid, user.getLong("id")) == null) {
                return Backend.fail("只允许跑团成员才能上传");
            }
            int added = 0;
            for (String id : req.p("ids", "").split(",")) {
                if (!id.trim().isEmpty() && b.find("images", Long.parseLong(id.trim())) != null) {
                    b.insert("run_group_photos", new JSONObject().put("runGroupId", gid).put("userId", user.getLong("id"))
                            .put("imageId", Long.parseLong(id.trim())).put("compressImageType", req.p("imageType", "ORIGIN")));
                    added++;
                }
            }
            return added == 0 ? Backend.fail("请选择图片") : Backend.ok("message", "上传成功");
        });
        b.route("DELETE", G + "/photos", req -> {
            JSONObject user = Backend.login(req);
            JSONObject photo = b.find("run_group_photos", req.l("ids", 0));
            if (photo == null || photo.getLong("runGroupId") != req.var(0)) {
                return Backend.fail("图片不存在");
            }
            if (photo.getLong("userId") != user.getLong("id") && role(b, req.var(0), user) < 1) {
                return Backend.fail("没有删除权限");
            }
            b.remove("run_group_photos", photo.getLong("id"));
            return Backend.ok("message", "删除成功");
        });
    }

    /** Bulletins (announcements): list, create, edit, delete; writing needs a deputy or the owner. */
    static void bulletins(Backend b) {
        b.route("GET", G + "/announcements", req -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject a : b.where("run_group_announcements", "runGroupId", req.var(0))) {
                found.add(0, bulletin(b, a));
            }
            return Backend.page("announcements", found, (int) req.l("page", 1));
        });
        b.route("POST", G + "/announcements", req -> {
            JSONObject user = Backend.login(req);
            if (role(b, req.var(0), user) < 1) {
                return Backend.fail("没有发布公告的权限");
            }
            if (req.p("title", "").trim().isEmpty() || req.p("content", "").trim().isEmpty()) {
                return Backend.fail("公告标题和内容不能为空");
            }
            JSONObject a = b.insert("run_group_announcements", new JSONObject().put("runGroupId", req.var(0))
                    .put("userId", user.getLong("id")).put("title", req.p("title").trim())
                    .put("content", req.p("content").trim()).put("imageId", req.l("imageId", 0)));
            return Backend.ok("announcement", bulletin(b, a));
        });
        b.route("PUT", G + "/announcements/(\\d+)", req -> {
            JSONObject user = Backend.login(req);
            JSONObject a = b.find("run_group_announcements", req.var(1));
            if (a == null || a.getLong("runGroupId") != req.var(0) || role(b, req.var(0), user) < 1) {
                return Backend.fail("没有修改公告的权限");
            }
            if (req.p("title", "").trim().isEmpty() || req.p("content", "").trim().isEmpty()) {
                return Backend.fail("公告标题和内容不能为空");
            }
            a.put("title", req.p("title").trim()).put("content", req.p("content").trim());
            if (req.p("imageId") != null) {
                a.put("imageId", req.l("imageId", 0));
            }
            return Backend.ok("announcement", bulletin(b, a));
        });
        b.route("DELETE", G + "/announcements/(\\d+)", req -> {
            JSONObject user = Backend.login(req);
            JSONObject a = b.find("run_group_announcements", req.var(1));
            if (a == null || a.getLong("runGroupId") != req.var(0) || role(b, req.var(0), user) < 1) {
                return Backend.fail("没有删除公告的权限");
            }
            b.remove("run_group_announcements", a.getLong("id"));
            return Backend.ok("message", "删除成功");
        });
    }

    /** The user's run-group messages (join requests, acceptances ...): count, list, read, delete, clear. */
    static void messages(Backend b) {
        b.route("GET", "/api/user/messages/group", req -> {
            int count = 0;
            for (JSONObject m : b.where("group_messages", "userId", Backend.login(req).getLong("id"))) {
                count += m.optBoolean("readFlag") ? 0 : 1;
            }
            return Backend.ok("count", count);
        });
        b.route("GET", "/api/run_groups/messages", req -> {
            List<JSONObject> found = b.where("group_messages", "userId", Backend.login(req).getLong("id"));
            java.util.Collections.reverse(found);
            return Backend.page("messages", found, (int) req.l("page", 1));
        });
        b.route("POST", "/api/run_groups/messages/clear", req -> {
            for (JSONObject m : b.where("group_messages", "userId", Backend.login(req).getLong("id"))) {
                b.remove("group_messages", m.getLong("id"));
            }
            return Backend.ok();
        });
        b.route("POST", "/api/run_groups/messages/(\\d+)/read", req -> {
            JSONObject m = own(b, req);
            return m == null ? Backend.fail("消息不存在") : Backend.ok("message", m.put("readFlag", true).optString("title"));
        });
        b.route("DELETE", "/api/run_groups/messages/(\\d+)", req -> {
            JSONObject m = own(b, req);
            return m != null && b.remove("group_messages", m.getLong("id")) ? Backend.ok() : Backend.fail("消息不存在");
        });
    }

    static JSONObject own(Backend b, Backend.Req req) {
        JSONObject m = b.find("group_messages", req.var(0));
        return m != null && m.optLong("userId") == Backend.login(req).optLong("id") ? m : null;
    }

    static void message(Backend b, long userId, String type, String title, String text, long gid) throws Exception {
        b.insert("group_messages", new JSONObject().put("userId", userId).put("type", type).put("title", title)
                .put("description", text).put("target", String.valueOf(gid)).put("targetType", "RUN_GROUP")
                .put("readFlag", false));
    }

    // ---- the JSON shapes the models read ----

    /** A group as GroupModel reads it; the detail adds achievement, photos, activities, challenges. */
    static JSONObject group(Backend b, JSONObject row, JSONObject user, double lat, double lon, boolean detail)
            throws Exception {
        long gid = row.getLong("id");
        JSONObject g = new JSONObject(row.toString());
        g.put("memberNumber", b.where("run_group_members", "runGroupId", gid).size());
        g.put("imageUrl", imageUrl(row.optLong("headImageId")));
        if (row.optLong("bannerImageId") != 0) {
            g.put("bannerImageUrl", imageUrl(row.optLong("bannerImageId")));
        }
        g.put("distance", lat == 0 && lon == 0 ? 0 : Math.round(distance(lat, lon, row.optDouble("lat"), row.optDouble("lon"))));
        JSONObject m = user == null ? null : member(b, gid, user.getLong("id"));
        g.put("join", m != null);
        if (m != null) {
            g.put("currentUser", new JSONObject().put("id", m.getLong("id")).put("role", m.getInt("role"))
                    .put("joinDate", m.getString("joinDate")).put("totalRunKm", m.optDouble("totalRunKm"))
                    .put("attendActivityNumber", m.optInt("attendActivityNumber"))
                    .put("rewardMoney", m.optDouble("rewardMoney")));
        }
        g.put("shareUrl", HOST + "/run_groups/" + gid).put("shareTitle", row.getString("name"))
                .put("shareDescription", row.optString("summary")).put("shareImageUrl", g.getString("imageUrl"));
        if (detail) {
            g.put("achievement", achievement(b, row));
            List<JSONObject> photos = photos(b, gid);
            g.put("photoUrls", Backend.array(photos.subList(0, Math.min(8, photos.size()))));
            g.put("runActivities", Backend.array(b.where("run_activities", "runGroupId", gid)));
            g.put("challengeActivities", Backend.array(b.where("run_challenge_activities", "runGroupId", gid)));
        }
        return g;
    }

    static JSONObject achievement(Backend b, JSONObject row) throws Exception {
        long gid = row.getLong("id");
        double km = 0;
        for (JSONObject m : b.where("run_group_members", "runGroupId", gid)) {
            km += m.optDouble("totalRunKm", 0);
        }
        int attend = 0;
        List<JSONObject> activities = b.where("run_activities", "runGroupId", gid);
        for (JSONObject a : activities) {
            attend += a.optInt("signNumber");
        }
        return new JSONObject().put("id", gid).put("totalRunKm", Math.round(km * 100) / 100.0)
                .put("activityNumber", activities.size()).put("attendActivityNumber", attend)
                .put("reputationNumber", row.optInt("reputationNumber"));
    }

    /** A member as MemberModel reads it: id is the member record, userId the user. */
    static JSONObject memberJson(Backend b, JSONObject m) throws Exception {
        JSONObject user = b.find("users", m.getLong("userId"));
        JSONObject json = new JSONObject(m.toString());
        json.put("nickname", m.optString("nickname", user == null ? "" : user.optString("nickname")));
        json.put("imageUrl", user == null ? "" : user.optString("imageUrl"));
        return json;
    }

    static List<JSONObject> photos(Backend b, long gid) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : b.where("run_group_photos", "runGroupId", gid)) {
            String url = imageUrl(p.getLong("imageId"));
            found.add(0, new JSONObject(p.toString()).put("imageUrl", url).put("originImageUrl", url)
                    .put("compressImageUrl", url));
        }
        return found;
    }

    static JSONObject bulletin(Backend b, JSONObject a) throws Exception {
        JSONObject json = new JSONObject(a.toString());
        json.put("imageUrl", a.optLong("imageId") == 0 ? "" : imageUrl(a.optLong("imageId")));
        json.put("user", Endpoints.publicUser(b.find("users", a.getLong("userId")), false));
        return json;
    }

    /** A row of fields from the create and edit forms; a missing picture or position keeps the old one. */
    static JSONObject fill(JSONObject row, Backend.Req req) throws Exception {
        row.put("summary", req.p("summary", "")).put("provinceId", req.l("provinceId", 0))
                .put("cityId", req.l("cityId", 0)).put("countyId", req.l("countyId", 0))
                .put("location", req.p("location", ""));
        if (req.l("headImageId", 0) != 0 || !row.has("headImageId")) {
            row.put("headImageId", req.l("headImageId", 0));
        }
        if (req.d("lat", 0) != 0 || req.d("lon", 0) != 0 || !row.has("lat")) {
            row.put("lat", req.d("lat", 0)).put("lon", req.d("lon", 0));
        }
        return row;
    }

    static JSONObject member(Backend b, long gid, long userId) {
        for (JSONObject m : b.where("run_group_members", "runGroupId", gid)) {
            if (m.optLong("userId") == userId) {
                return m;
            }
        }
        return null;
    }

    /** The user's role in the group: 2 owner, 1 deputy, 0 member, -1 none. */
    static int role(Backend b, long gid, JSONObject user) {
        JSONObject m = member(b, gid, user.optLong("id"));
        return m == null ? -1 : m.optInt("role");
    }

    static boolean has(JSONObject row, String key, String... fields) {
        for (String field : fields) {
            if (row.optString(field).contains(key)) {
                return true;
            }
        }
        return false;
    }

    static String imageUrl(long imageId) {
        return imageId == 0 ? "" : HOST + "/api/images/" + imageId;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
