/*
 * Endpoints of the backend stand-in for run-group activities and run-group challenges (see
 * Backend.java): created by a group's leader or deputy, listed, signed up for, signed in, rated,
 * followed, reported; results and challenge progress come from the runs stored in runRecords.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class GroupActivityEndpoints {
    static final String ACTIVITIES = "run_activities";
    static final String KM_GROUPS = "run_group_activity_groups";
    static final String USERS = "run_group_activity_users";
    static final String CHALLENGES = "run_challenge_activities";
    static final String CHALLENGE_USERS = "run_group_challenge_users";
    static final String COMMENTS = "run_group_comments";
    static final String FOLLOWS = "run_group_follows";
    static final String RUN = "RUN_ACTIVITY";
    static final String CHALLENGE = "RUN_CHALLENGE_ACTIVITY";
    static final long HOUR = 3600 * 1000L;

    static void register(Backend b) {
        activities(b);
        ratings(b);
        challenges(b);
    }

    // ---- run activities ----

    static void activities(Backend b) {
        b.route("GET", "/api/run_groups/run_activities", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject act : Backend.list(b.table(ACTIVITIES))) {
                if (!"CANCELED".equals(status(act))) {
                    rows.add(summary(b, act));
                }
            }
            near(rows, req.d("lat", 0), req.d("lon", 0));
            return Backend.page("activities", rows, (int) req.l("page", 1));
        });
        b.route("GET", "/api/run_groups/activities", req -> {
            if (CHALLENGE.equals(req.p("type"))) {
                JSONObject ch = b.find(CHALLENGES, req.l("activityId", 0));
                return ch == null ? Backend.fail("活动不存在") : Backend.ok("activity", challenge(b, ch, req.user));
            }
            JSONObject act = b.find(ACTIVITIES, req.l("activityId", 0));
            return act == null ? Backend.fail("活动不存在") : Backend.ok("activity", detail(b, act, req.user));
        });
        b.route("GET", "/api/run_groups/{gid}/run_activities", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject act : b.where(ACTIVITIES, "runGroupId", req.var(0))) {
                rows.add(0, summary(b, act));
            }
            return Backend.page("activities", rows, (int) req.l("page", 1));
        });
        b.route("POST", "/api/run_groups/{gid}/run_activities", req -> {
            JSONObject user = Backend.login(req);
            JSONObject error = canManage(b, req.var(0), user);
            if (error == null) {
                error = checkActivity(req);
            }
            JSONArray groups = new JSONArray(req.p("group", "[]"));
            if (error == null && groups.length() == 0) {
                error = Backend.fail("请选择活动组别");
            }
            if (error != null) {
                return error;
            }
            JSONObject act = b.insert(ACTIVITIES, new JSONObject().put("runGroupId", req.var(0))
                    .put("userId", user.optLong("id")).put("status", "NORMAL"));
            fill(b, act, req);
            JSONArray kms = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                kms.put(b.insert(KM_GROUPS, new JSONObject().put("runGroupRunActivityId", act.getLong("id"))
                        .put("name", g.optString("name")).put("km", g.optDouble("km"))));
            }
            act.put("groups", kms);
            return Backend.ok("activity", summary(b, act));
        });
        b.route("GET", "/api/run_groups/{gid}/run_activities/{aid}", req -> {
            JSONObject act = activity(b, req);
            return act == null ? Backend.fail("活动不存在") : Backend.ok("activity", detail(b, act, req.user));
        });
        b.route("PUT", "/api/run_groups/{gid}/run_activities/{aid}", req -> {
            JSONObject act = activity(b, req);
            JSONObject error = act == null ? Backend.fail("活动不存在") : canManage(b, req.var(0), Backend.login(req));
            if (error == null) {
                error = checkActivity(req);
            }
            if (error != null) {
                return error;
            }
            fill(b, act, req);
            return Backend.ok("activity", summary(b, act));
        });
        // Cancelling (POST with _method=DELETE).
        b.route("DELETE", "/api/run_groups/{gid}/run_activities/{aid}", req -> {
            JSONObject act = activity(b, req);
            JSONObject error = act == null ? Backend.fail("活动不存在") : canManage(b, req.var(0), Backend.login(req));
            if (error != null) {
                return error;
            }
            act.put("status", "CANCELED");
            return Backend.ok();
        });
        b.route("POST", "/api/run_groups/{gid}/run_activities/{aid}/attend", req -> attend(b, req));
        b.route("DELETE", "/api/run_groups/{gid}/run_activities/{aid}/attend", req -> {
            JSONObject act = activity(b, req);
            JSONObject mine = mine(b, act, Backend.login(req));
            if (mine == null) {
                return Backend.fail("您未报名该活动");
            }
            b.remove(USERS, mine.getLong("id"));
            act.put("signNumber", signed(b, act));
            return Backend.ok();
        });
        b.route("POST", "/api/run_groups/{gid}/run_activities/{aid}/sign", req -> {
            JSONObject act = activity(b, req);
            JSONObject mine = mine(b, act, Backend.login(req));
            if (mine == null) {
                return Backend.fail("您未报名该活动");
            }
            long now = System.currentTimeMillis();
            if (now < millis(act.optString("startTime")) - HOUR || now > millis(act.optString("endTime"))) {
                return Backend.fail("活动开始前一个小时才可以签到");
            }
            mine.put("signIn", true);
            return Backend.ok();
        });
        b.route("GET", "/api/run_groups/{gid}/run_activities/{aid}/user", req -> {
            JSONObject act = activity(b, req);
            if (act == null) {
                return Backend.fail("活动不存在");
            }
            long kmGroup = req.l("activityGroupId", 0);
            JSONArray users = new JSONArray();
            for (JSONObject row : b.where(USERS, "runGroupRunActivityId", act.getLong("id"))) {
                if (kmGroup == 0 || row.optLong("runGroupRunActivityGroupId") == kmGroup) {
                    users.put(activityUser(b, act, row));
                }
            }
            return Backend.ok("activityUsers", users);
        });
        b.route("GET", "/api/run_groups/{gid}/run_activities/{aid}/result", req -> {
            JSONObject act = activity(b, req);
            if (act == null) {
                return Backend.fail("活动不存在");
            }
            List<JSONObject> done = new ArrayList<JSONObject>();
            for (JSONObject row : b.where(USERS, "runGroupRunActivityId", act.getLong("id"))) {
                JSONObject user = activityUser(b, act, row);
                if (user.has("record")) {
                    done.add(user);
                }
            }
            // Fastest first.
            done.sort((x, y) -> Double.compare(x.optJSONObject("record").optDouble("avgPace"),
                    y.optJSONObject("record").optDouble("avgPace")));
            return Backend.page("activityUsers", done, (int) req.l("page", 1));
        });
    }

    /** The activity named in the path, if it belongs to the group named there. */
    static JSONObject activity(Backend b, Backend.Req req) {
        JSONObject act = b.find(ACTIVITIES, req.var(1));
        return act != null && act.optLong("runGroupId") == req.var(0) ? act : null;
    }

    static JSONObject checkActivity(Backend.Req req) {
        String name = req.p("name", "").trim();
        if (name.length() < 4 || name.length() > 25) {
            return Backend.fail("活动名称为4—25个字符");
        }
        long start = millis(req.p("startTime", ""));
        long end = millis(req.p("endTime", ""));
        if (start == 0 || end == 0) {
            return Backend.fail("请选择活动时间");
        }
        if (end < start) {
            return Backend.fail("结束时间选择有误，请重新选择");
        }
        return null;
    }

    /** Writes the form's fields into the activity. */
    static void fill(Backend b, JSONObject act, Backend.Req req) throws Exception {
        JSONObject poster = b.find("images", req.l("imageId", 0));
        JSONArray images = new JSONArray();
        for (String id : req.p("imageIds", "").split(",")) {
            JSONObject image = id.trim().isEmpty() ? null : b.find("images", Long.parseLong(id.trim()));
            if (image != null) {
                images.put(new JSONObject().put("id", image.getLong("id")));
            }
        }
        act.put("name", req.p("name").trim()).put("type", req.p("type", "OFFLINE")).put("imageId", req.l("imageId", 0))
                .put("imageUrl", poster == null ? "" : GroupEndpoints.imageUrl(poster.getLong("id")))
                .put("startTime", req.p("startTime")).put("endTime", req.p("endTime"))
                .put("skipPhone", Boolean.parseBoolean(req.p("skipPhone", "true")))
                .put("openStatus", req.l("openStatus", 0)).put("maxSignNumber", req.l("maxSignNumber", 0))
                .put("content", req.p("description", "")).put("contentImages", images)
                .put("location", req.p("location", "")).put("lat", req.d("lat", 0)).put("lon", req.d("lon", 0))
                .put("shareTitle", req.p("name").trim()).put("shareDescription", req.p("description", ""));
    }

    /** A user signs up for one distance group of an activity. */
    static Object attend(Backend b, Backend.Req req) throws Exception {
        JSONObject user = Backend.login(req);
        JSONObject act = activity(b, req);
        if (act == null || !"NORMAL".equals(status(act))) {
            return Backend.fail("活动已结束或已取消");
        }
        if (act.optInt("openStatus") != 0 && member(b, act.optLong("runGroupId"), user) == null) {
            return Backend.fail("该活动只对跑团成员开放");
        }
        if (mine(b, act, user) != null) {
            return Backend.fail("您已报名该活动");
        }
        if (act.optInt("maxSignNumber") > 0 && signed(b, act) >= act.optInt("maxSignNumber")) {
            return Backend.fail("报名人数已满");
        }
        JSONObject km = b.find(KM_GROUPS, req.l("groupId", 0));
        if (km == null || km.optLong("runGroupRunActivityId") != act.getLong("id")) {
            return Backend.fail("请选择活动组别");
        }
        String phone = req.p("mobileNumber", "");
        if (phone.isEmpty() && !act.optBoolean("skipPhone", true)) {
            return Backend.fail("请输入手机号码");
        }
        b.insert(USERS, new JSONObject().put("runGroupId", act.optLong("runGroupId"))
                .put("runGroupRunActivityId", act.getLong("id")).put("runGroupRunActivityGroupId", km.getLong("id"))
                .put("userId", user.optLong("id")).put("type", req.p("type", act.optString("type")))
                .put("mobileNumber", phone).put("signIn", false).put("status", "ATTEND"));
        act.put("signNumber", signed(b, act));
        return Backend.ok();
    }

    /** The sign-ups, also kept on the row for the run-group screens that read it. */
    static int signed(Backend b, JSONObject act) throws Exception {
        return b.where(USERS, "runGroupRunActivityId", act.getLong("id")).size();
    }

    static JSONObject mine(Backend b, JSONObject act, JSONObject user) throws Exception {
        if (act == null || user == null) {
            return null;
        }
        for (JSONObject row : b.where(USERS, "runGroupRunActivityId", act.getLong("id"))) {
            if (row.optLong("userId") == user.optLong("id")) {
                return row;
            }
        }
        return null;
    }

    /** CANCELED as stored, COMPLETE once the end has passed, else NORMAL. */
    static String status(JSONObject act) {
        if ("CANCELED".equals(act.optString("status"))) {
            return "CANCELED";
        }
        long end = millis(act.optString("endTime"));
        return end != 0 && end < System.currentTimeMillis() ? "COMPLETE" : "NORMAL";
    }

    /** An activity as lists show it. */
    static JSONObject summary(Backend b, JSONObject act) throws Exception {
        JSONObject copy = new JSONObject(act.toString());
        JSONArray images = copy.optJSONArray("contentImages") == null ? new JSONArray() : copy.getJSONArray("contentImages");
        for (int i = 0; i < images.length(); i++) {
            images.getJSONObject(i).put("imageUrl", GroupEndpoints.imageUrl(images.getJSONObject(i).optLong("id")));
        }
        String poster = GroupEndpoints.imageUrl(act.optLong("imageId"));
        copy.put("status", status(act)).put("signNumber", signed(b, act)).put("imageUrl", poster)
                .put("shareImageUrl", poster).put("contentImages", images)
                .put("shareUrl", GroupEndpoints.HOST + "/share/run_activities/" + act.getLong("id"));
        return copy;
    }

    /** An activity as its detail screen shows it, with the asking user's part in it. */
    static JSONObject detail(Backend b, JSONObject act, JSONObject user) throws Exception {
        JSONObject copy = summary(b, act);
        JSONArray users = new JSONArray();
        for (JSONObject row : b.where(USERS, "runGroupRunActivityId", act.getLong("id"))) {
            users.put(activityUser(b, act, row));
            if (user != null && row.optLong("userId") == user.optLong("id")) {
                copy.put("currentRunActivityUser", activityUser(b, act, row));
            }
        }
        JSONObject member = member(b, act.optLong("runGroupId"), user);
        copy.put("activityUsers", users).put("attend", copy.has("currentRunActivityUser"))
                .put("runGroup", group(b, act.optLong("runGroupId")))
                .put("runGroupUser", member == null ? null : groupUser(member))
                .put("follow", user != null && followed(b, RUN, act.getLong("id"), user) != null)
                .put("commented", user != null && comment(b, RUN, act.getLong("id"), user) != null)
                .put("score", score(b, RUN, act.getLong("id")));
        return copy;
    }

    /** One sign-up with its user, distance group and the user's best run for the activity. */
    static JSONObject activityUser(Backend b, JSONObject act, JSONObject row) throws Exception {
        JSONObject copy = new JSONObject(row.toString());
        JSONObject user = b.find("users", row.optLong("userId"));
        copy.put("user", user == null ? null : Endpoints.publicUser(user, false))
                .put("runGroupRunActivityGroup", b.find(KM_GROUPS, row.optLong("runGroupRunActivityGroupId")));
        JSONObject best = null;
        for (JSONObject run : runs(b, RUN, act.getLong("id"), row.optLong("userId"))) {
            if (best == null || run.optDouble("totalKm") > best.optDouble("totalKm")) {
                best = run;
            }
        }
        if (best != null) {
            copy.put("record", best);
        }
        return copy;
    }

    /** The user's runs recorded for an activity or challenge, as record lists show them. */
    static List<JSONObject> runs(Backend b, String type, long activityId, long userId) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject run : b.where("runRecords", "userId", userId)) {
            if (type.equals(run.optString("activityType")) && run.optLong("activityId") == activityId) {
                found.add(new JSONObject(run, new String[]{"id", "startTime", "endTime", "totalKm", "totalDuration",
                        "avgPace", "fastPace", "slowPace"}));
            }
        }
        return found;
    }

    // ---- follows, reports, ratings ----

    static void ratings(Backend b) {
        b.route("POST", "/api/run_groups/activities/follows", req -> {
            JSONObject user = Backend.login(req);
            String type = req.p("type", RUN);
            JSONObject row = followed(b, type, req.l("activityId", 0), user);
            if (row == null) {
                b.insert(FOLLOWS, new JSONObject().put("type", type).put("activityId", req.l("activityId", 0))
                        .put("runGroupId", req.l("runGroupId", 0)).put("userId", user.optLong("id")));
            }
            return Backend.ok();
        });
        b.route("DELETE", "/api/run_groups/activities/follows", req -> {
            JSONObject row = followed(b, req.p("type", RUN), req.l("activityId", 0), Backend.login(req));
            if (row == null) {
                return Backend.fail("未收藏该活动");
            }
            b.remove(FOLLOWS, row.getLong("id"));
            return Backend.ok();
        });
        b.route("POST", "/api/run_groups/activities/reports", req -> {
            JSONObject user = Backend.login(req);
            if (req.p("reason", "").trim().isEmpty()) {
                return Backend.fail("请输入举报内容");
            }
            b.insert("run_group_reports", new JSONObject().put("type", req.p("type")).put("userId", user.optLong("id"))
                    .put("runGroupId", req.l("runGroupId", 0)).put("activityId", req.l("activityId", 0))
                    .put("reason", req.p("reason").trim()));
            return Backend.ok();
        });
        b.route("GET", "/api/run_groups/activities/tags", req -> Backend.ok("tags", b.table("run_group_evaluate_tags")));
        b.route("POST", "/api/run_groups/activities/comments", req -> {
            JSONObject user = Backend.login(req);
            String type = req.p("type", RUN);
            long activityId = req.l("activityId", 0);
            int score = (int) req.l("score", 0);
            if (score < 1 || score > 5) {
                return Backend.fail("请选择满意度");
            }
            if (RUN.equals(type) && mine(b, b.find(ACTIVITIES, activityId), user) == null) {
                return Backend.fail("只有参加活动的人才能评价");
            }
            if (comment(b, type, activityId, user) != null) {
                return Backend.fail("您已经评价过了");
            }
            // The app sends the chosen tags as a list text, each quoted or not: ["A", B].
            JSONArray tags = new JSONArray();
            for (String tag : req.p("tag", "").replaceAll("^\\[|\\]$", "").split(",")) {
                String name = tag.trim().replaceAll("^\"|\"$", "");
                if (!name.isEmpty()) {
                    tags.put(name);
                }
            }
            if (tags.length() == 0) {
                return Backend.fail("请选择评价标签");
            }
            b.insert(COMMENTS, new JSONObject().put("type", type).put("activityId", activityId)
                    .put("runGroupId", req.l("runGroupId", 0)).put("userId", user.optLong("id"))
                    .put("score", score).put("tags", tags));
            return Backend.ok();
        });
        b.route("GET", "/api/run_groups/activities/score", req -> {
            String type = req.p("type", RUN);
            long activityId = req.l("activityId", 0);
            int[] counts = new int[6];
            JSONObject tagCounts = new JSONObject();
            JSONArray tags = new JSONArray();
            for (JSONObject c : comments(b, type, activityId)) {
                counts[c.optInt("score")]++;
                for (int i = 0; i < c.getJSONArray("tags").length(); i++) {
                    String name = c.getJSONArray("tags").getString(i);
                    if (!tagCounts.has(name)) {
                        tags.put(new JSONObject().put("name", name));
                    }
                    tagCounts.put(name, tagCounts.optInt(name) + 1);
                }
            }
            for (int i = 0; i < tags.length(); i++) {
                tags.getJSONObject(i).put("count", tagCounts.getInt(tags.getJSONObject(i).getString("name")));
            }
            JSONArray statistic = new JSONArray();
            for (int s = 1; s <= 5; s++) {
                statistic.put(new JSONObject().put("score", s).put("count", counts[s]));
            }
            double score = score(b, type, activityId);
            return Backend.ok("result", new JSONObject().put("score", score == 0 ? "" : String.valueOf(score))
                    .put("statistic", statistic).put("tags", tags));
        });
    }

    static List<JSONObject> comments(Backend b, String type, long activityId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : b.where(COMMENTS, "activityId", activityId)) {
            if (type.equals(c.optString("type"))) {
                found.add(c);
            }
        }
        return found;
    }

    static JSONObject comment(Backend b, String type, long activityId, JSONObject user) {
        for (JSONObject c : comments(b, type, activityId)) {
            if (c.optLong("userId") == user.optLong("id")) {
                return c;
            }
        }
        return null;
    }

    /** The average score, to one decimal; 0 without ratings. */
    static double score(Backend b, String type, long activityId) {
        List<JSONObject> all = comments(b, type, activityId);
        double sum = 0;
        for (JSONObject c : all) {
            sum += c.optInt("score");
        }
        return all.isEmpty() ? 0 : Math.round(sum * 10 / all.size()) / 10.0;
    }

    static JSONObject followed(Backend b, String type, long activityId, JSONObject user) {
        for (JSONObject row : b.where(FOLLOWS, "activityId", activityId)) {
            if (type.equals(row.optString("type")) && row.optLong("userId") == user.optLong("id")) {
                return row;
            }
        }
        return null;
    }

    // ---- challenges ----

    static void challenges(Backend b) {
        b.route("GET", "/api/run_groups/run_challenge_activities", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject ch : Backend.list(b.table(CHALLENGES))) {
                if (!"CANCELED".equals(status(ch))) {
                    rows.add(challengeSummary(b, ch));
                }
            }
            near(rows, req.d("lat", 0), req.d("lon", 0));
            return Backend.page("activities", rows, (int) req.l("page", 1));
        });
        b.route("GET", "/api/run_groups/{gid}/run_challenge_activities", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject ch : b.where(CHALLENGES, "runGroupId", req.var(0))) {
                rows.add(0, challengeSummary(b, ch));
            }
            return Backend.page("activities", rows, (int) req.l("page", 1));
        });
        b.route("POST", "/api/run_groups/{gid}/run_challenge_activities", req -> {
            JSONObject user = Backend.login(req);
            JSONObject error = canManage(b, req.var(0), user);
            if (error == null) {
                error = checkChallenge(req);
            }
            if (error != null) {
                return error;
            }
            JSONObject ch = b.insert(CHALLENGES, new JSONObject().put("runGroupId", req.var(0))
                    .put("userId", user.optLong("id")).put("status", "NORMAL"));
            fillChallenge(ch, req);
            return Backend.ok("activity", challenge(b, ch, user));
        });
        b.route("GET", "/api/run_groups/{gid}/run_challenge_activities/{cid}", req -> {
            JSONObject ch = challenge(b, req);
            return ch == null ? Backend.fail("活动不存在") : Backend.ok("activity", challenge(b, ch, req.user));
        });
        b.route("PUT", "/api/run_groups/{gid}/run_challenge_activities/{cid}", req -> {
            JSONObject ch = challenge(b, req);
            JSONObject error = ch == null ? Backend.fail("活动不存在") : canManage(b, req.var(0), Backend.login(req));
            if (error == null && !paid(b, ch).isEmpty()) {
                error = Backend.fail("已有人报名，不能修改");
            }
            if (error == null) {
                error = checkChallenge(req);
            }
            if (error != null) {
                return error;
            }
            fillChallenge(ch, req);
            return Backend.ok("activity", challenge(b, ch, req.user));
        });
        b.route("DELETE", "/api/run_groups/{gid}/run_challenge_activities/{cid}", req -> {
            JSONObject ch = challenge(b, req);
            JSONObject error = ch == null ? Backend.fail("活动不存在") : canManage(b, req.var(0), Backend.login(req));
            if (error == null && !paid(b, ch).isEmpty()) {
                error = Backend.fail("已有人报名，不能取消");
            }
            if (error != null) {
                return error;
            }
            ch.put("status", "CANCELED");
            return Backend.ok();
        });
        b.route("POST", "/api/run_groups/{gid}/run_challenge_activities/{cid}/attend", req -> {
            JSONObject user = Backend.login(req);
            JSONObject ch = challenge(b, req);
            if (ch == null || !"NORMAL".equals(status(ch))) {
                return Backend.fail("挑战已结束或已取消");
            }
            if (millis(ch.optString("startTime")) <= System.currentTimeMillis()) {
                return Backend.fail("挑战已开始，不能报名");
            }
            for (JSONObject row : b.where(CHALLENGE_USERS, "runGroupRunChallengeActivityId", ch.getLong("id"))) {
                if (row.optLong("userId") == user.optLong("id")) {
                    if (!"WAIT_PAY".equals(row.optString("status"))) {
                        return Backend.fail("您已报名该挑战");
                    }
                    b.remove(CHALLENGE_USERS, row.getLong("id"));
                }
            }
            double amount = ch.optDouble("dailyDeposit") * ch.optInt("frequency");
            JSONObject row = b.insert(CHALLENGE_USERS, new JSONObject().put("runGroupId", ch.optLong("runGroupId"))
                    .put("runGroupRunChallengeActivityId", ch.getLong("id")).put("userId", user.optLong("id"))
                    .put("declaration", req.p("declaration", "")).put("status", "WAIT_PAY").put("deposit", amount));
            row.put("orderId", "G" + System.currentTimeMillis() + row.getLong("id"));
            return Backend.ok("payOrder", new JSONObject().put("orderId", row.getString("orderId")).put("amount", amount)
                    .put("paySystem", "RUN_GROUP_CHALLENGE"));
        });
        b.route("GET", "/api/run_groups/{gid}/run_challenge_activities/{cid}/user", req -> {
            JSONObject ch = challenge(b, req);
            if (ch == null) {
                return Backend.fail("活动不存在");
            }
            JSONArray users = new JSONArray();
            for (JSONObject row : paid(b, ch)) {
                users.put(challengeUser(b, ch, row));
            }
            return Backend.ok("activityUsers", users);
        });
        b.route("GET", "/api/run_groups/{gid}/run_challenge_activities/{cid}/user/{uid}", req -> {
            JSONObject ch = challenge(b, req);
            JSONObject row = b.find(CHALLENGE_USERS, req.var(2));
            if (ch == null || row == null || row.optLong("runGroupRunChallengeActivityId") != ch.getLong("id")) {
                return Backend.fail("记录不存在");
            }
            return Backend.ok("runRecords", Backend.array(counted(b, ch, row.optLong("userId"))));
        });
    }

    static JSONObject challenge(Backend b, Backend.Req req) {
        JSONObject ch = b.find(CHALLENGES, req.var(1));
        return ch != null && ch.optLong("runGroupId") == req.var(0) ? ch : null;
    }

    static JSONObject checkChallenge(Backend.Req req) {
        String name = req.p("name", "").trim();
        if (name.length() < 4 || name.length() > 25) {
            return Backend.fail("挑战活动名称为4-25个字符");
        }
        long start = millis(req.p("startTime", ""));
        if (start == 0) {
            return Backend.fail("请选择开始时间");
        }
        if (!day(start).equals(day(System.currentTimeMillis())) && start < System.currentTimeMillis()) {
            return Backend.fail("日期选择有误，请重新选择");
        }
        long km = req.l("dailyKm", 0), frequency = req.l("frequency", 0);
        double deposit = req.d("dailyDeposit", 0);
        if (km < 1 || km > 42 || frequency < 2 || frequency > 7 || deposit < 1 || deposit > 200) {
            return Backend.fail("挑战设置不在可选范围内");
        }
        return null;
    }

    /** A challenge lasts the week from its start day. */
    static void fillChallenge(JSONObject ch, Backend.Req req) throws Exception {
        long start = millis(req.p("startTime"));
        ch.put("name", req.p("name").trim()).put("dailyKm", req.l("dailyKm", 0)).put("frequency", req.l("frequency", 0))
                .put("dailyDeposit", req.d("dailyDeposit", 0)).put("startTime", req.p("startTime"))
                .put("endTime", time(start + 7 * 24 * HOUR - 1000)).put("location", req.p("location", ""))
                .put("lat", req.d("lat", 0)).put("lon", req.d("lon", 0)).put("shareTitle", req.p("name").trim()).put("shareDescription", "每天" + req.l("dailyKm", 0) + "公里，一周"
                        + req.l("frequency", 0) + "次");
    }

    /** The sign-ups whose deposit is paid. */
    static List<JSONObject> paid(Backend b, JSONObject ch) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : b.where(CHALLENGE_USERS, "runGroupRunChallengeActivityId", ch.getLong("id"))) {
            if (!"WAIT_PAY".equals(row.optString("status"))) {
                found.add(row);
            }
        }
        return found;
    }

    static JSONObject challengeSummary(Backend b, JSONObject ch) throws Exception {
        JSONObject copy = new JSONObject(ch.toString());
        int signed = paid(b, ch).size();
        copy.put("status", status(ch)).put("signNumber", signed)
                .put("shareUrl", GroupEndpoints.HOST + "/share/run_challenge_activities/" + ch.getLong("id"))
                .put("distance", ch.optDouble("dailyKm") * ch.optInt("frequency"))
                .put("totalDeposit", ch.optDouble("dailyDeposit") * ch.optInt("frequency") * signed)
                .put("runGroup", group(b, ch.optLong("runGroupId")));
        return copy;
    }

    static JSONObject challenge(Backend b, JSONObject ch, JSONObject user) throws Exception {
        JSONObject copy = challengeSummary(b, ch);
        JSONArray users = new JSONArray();
        for (JSONObject row : paid(b, ch)) {
            users.put(challengeUser(b, ch, row));
            if (user != null && row.optLong("userId") == user.optLong("id")) {
                copy.put("activityUser", challengeUser(b, ch, row));
            }
        }
        JSONObject member = member(b, ch.optLong("runGroupId"), user);
        copy.put("activityUsers", users).put("attend", copy.has("activityUser"))
                .put("currentUser", member == null ? null : groupUser(member))
                .put("follow", user != null && followed(b, CHALLENGE, ch.getLong("id"), user) != null);
        return copy;
    }

    static JSONObject challengeUser(Backend b, JSONObject ch, JSONObject row) throws Exception {
        JSONObject copy = new JSONObject(row.toString());
        JSONObject user = b.find("users", row.optLong("userId"));
        List<JSONObject> counted = counted(b, ch, row.optLong("userId"));
        String today = day(System.currentTimeMillis());
        int todayDone = 0;
        for (JSONObject run : counted) {
            todayDone += run.optString("endTime").startsWith(today) ? 1 : 0;
        }
        return copy.put("user", user == null ? null : Endpoints.publicUser(user, false))
                .put("completedCount", counted.size()).put("todayDoneCount", todayDone);
    }

    /** The runs that count for a challenge: inside its week, at least its daily distance, one a day. */
    static List<JSONObject> counted(Backend b, JSONObject ch, long userId) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        List<String> days = new ArrayList<String>();
        for (JSONObject run : runs(b, CHALLENGE, ch.getLong("id"), userId)) {
            long end = millis(run.optString("endTime"));
            String day = run.optString("endTime").length() >= 10 ? run.optString("endTime").substring(0, 10) : "";
            if (end >= millis(ch.optString("startTime")) && end <= millis(ch.optString("endTime"))
                    && run.optDouble("totalKm") >= ch.optDouble("dailyKm") && !days.contains(day)) {
                days.add(day);
                found.add(run);
            }
        }
        return found;
    }

    // ---- groups (run_groups and run_group_members, see GroupEndpoints) ----

    static JSONObject group(Backend b, long id) throws Exception {
        JSONObject group = b.find("run_groups", id);
        return group == null ? null : GroupEndpoints.group(b, group, null, 0, 0, false);
    }

    static JSONObject member(Backend b, long groupId, JSONObject user) {
        return user == null ? null : GroupEndpoints.member(b, groupId, user.optLong("id"));
    }

    static JSONObject groupUser(JSONObject member) throws Exception {
        return new JSONObject(member, new String[]{"id", "role", "joinDate", "totalRunKm", "attendActivityNumber",
                "rewardMoney"});
    }

    /** Only the owner or a deputy (role other than 0) of an active group creates and manages. */
    static JSONObject canManage(Backend b, long groupId, JSONObject user) {
        JSONObject group = b.find("run_groups", groupId);
        if (group == null) {
            return Backend.fail("跑团不存在");
        }
        if ("FREEZE".equals(group.optString("status"))) {
            return Backend.fail("跑团已被冻结，请联系客服");
        }
        JSONObject member = member(b, groupId, user);
        return member != null && member.optInt("role") != 0 ? null : Backend.fail("只有团长和副团长可以管理活动");
    }

    // ---- helpers ----

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** Nearest to (lat, lon) first when a position is given. */
    static void near(List<JSONObject> rows, double lat, double lon) {
        if (lat != 0 || lon != 0) {
            rows.sort((x, y) -> Double.compare(Math.hypot(x.optDouble("lat") - lat, x.optDouble("lon") - lon),
                    Math.hypot(y.optDouble("lat") - lat, y.optDouble("lon") - lon)));
        }
    }
}
