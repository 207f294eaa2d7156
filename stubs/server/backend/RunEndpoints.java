/*
 * The run records endpoints of the backend stand-in (see Backend.java): a finished run is stored with its
 * paces and track, then counted, listed, shown, shared and deleted for its runner.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class RunEndpoints {

    /** What a record list shows of a run. */
    private static final String[] SUMMARY = {"id", "startTime", "endTime", "totalKm", "totalDuration", "avgPace"};

    static void register(Backend b) {
        b.route("GET", "/api/run_records/count", req -> {
            double km = 0, duration = 0;
            List<JSONObject> records = b.where("runRecords", "userId", Backend.login(req).optLong("id"));
            for (JSONObject record : records) {
                km += record.optDouble("totalKm");
                duration += record.optDouble("totalDuration");
            }
            return Backend.ok("result", new JSONObject().put("totalKm", km).put("totalDuration", duration)
                    .put("totalCount", records.size()));
        });
        b.route("POST", "/api/run_records", req -> {
            JSONObject user = Backend.login(req);
            JSONObject data;
            try {
                data = new JSONObject(req.p("data", ""));
            } catch (Exception e) {
                return Backend.fail("跑步数据有误");
            }
            if (data.optJSONArray("trajectories") == null || data.optJSONArray("trajectories").length() == 0) {
                return Backend.fail("跑步数据有误");
            }
            JSONObject record = new JSONObject().put("userId", user.optLong("id"));
            for (String key : new String[]{"totalKm", "totalDuration", "fastPace", "slowPace", "avgPace",
                    "startTime", "endTime", "detail", "trajectories"}) {
                record.put(key, data.opt(key));
            }
            record.put("recordPaces", data.optJSONArray("paces") == null ? new JSONArray() : data.optJSONArray("paces"));
            // What the run counts for: a challenge, a plan, a group activity.
            record.put("attendRunTZ", Boolean.parseBoolean(req.p("attendRunTZ", "false")))
                    .put("attendRunPlan", Boolean.parseBoolean(req.p("attendRunPlan", "false")))
                    .put("attendRunGroupActivity", Boolean.parseBoolean(req.p("attendRunGroupActivity", "false")))
                    .put("runGroupId", req.l("runGroupId", 0)).put("activityId", req.l("activityId", 0))
                    .put("activityType", req.p("activityType", ""));
            b.insert("runRecords", record);
            if (record.optJSONObject("detail") != null) {
                record.getJSONObject("detail").put("id", record.getLong("id"));
            }
            return Backend.ok("id", record.getLong("id"), "record", record);
        });
        b.route("GET", "/api/run_records", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject record : b.where("runRecords", "userId", Backend.login(req).optLong("id"))) {
                rows.add(new JSONObject(record, SUMMARY));
            }
            // Newest first.
            rows.sort((x, y) -> y.optString("startTime").compareTo(x.optString("startTime")));
            return Backend.page("records", rows, (int) req.l("page", 1));
        });
        b.route("GET", "/api/run_records/{id}", req -> {
            JSONObject record = own(b, req);
            return record == null ? Backend.fail("记录不存在") : Backend.ok("record", record);
        });
        b.route("DELETE", "/api/run_records/{id}", req -> {
            JSONObject record = own(b, req);
            if (record == null) {
                return Backend.fail("记录不存在");
            }
            b.remove("runRecords", record.getLong("id"));
            return Backend.ok();
        });
        b.route("POST", "/api/run_records/{id}/share", req -> {
            JSONObject record = own(b, req);
            if (record == null) {
                return Backend.fail("记录不存在");
            }
            JSONObject image = b.find("images", req.l("imageId", 0));
            long seconds = record.optLong("totalDuration");
            JSONObject share = new JSONObject()
                    .put("url", "http://127.0.0.1:" + Backend.PORT + "/share/run_records/" + record.getLong("id"))
                    .put("title", String.format("我跑了%.2f公里", record.optDouble("totalKm")))
                    .put("description", String.format("用时%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                    .put("imageUrl", image == null ? "" : GroupEndpoints.imageUrl(image.getLong("id")));
            record.put("share", share);
            return Backend.ok("share", share);
        });
        joined(b);
    }

    /** The group activities and challenges the user is in and that are not over: the start button offers them. */
    static void joined(Backend b) {
        b.route("GET", "/api/user/run_groups/activities", req -> {
            long userId = Backend.login(req).optLong("id");
            JSONArray found = new JSONArray();
            for (JSONObject row : b.where(GroupActivityEndpoints.USERS, "userId", userId)) {
                JSONObject act = b.find(GroupActivityEndpoints.ACTIVITIES, row.optLong("runGroupRunActivityId"));
                if (act != null && "NORMAL".equals(GroupActivityEndpoints.status(act))) {
                    found.put(new JSONObject().put("activityType", GroupActivityEndpoints.RUN)
                            .put("activity", GroupActivityEndpoints.summary(b, act))
                            .put("runGroup", GroupActivityEndpoints.group(b, act.optLong("runGroupId")))
                            .put("activityUser", GroupActivityEndpoints.activityUser(b, act, row)));
                }
            }
            for (JSONObject row : b.where(GroupActivityEndpoints.CHALLENGE_USERS, "userId", userId)) {
                JSONObject ch = b.find(GroupActivityEndpoints.CHALLENGES, row.optLong("runGroupRunChallengeActivityId"));
                if (ch != null && !"WAIT_PAY".equals(row.optString("status"))
                        && GroupActivityEndpoints.millis(ch.optString("endTime")) > System.currentTimeMillis()) {
                    found.put(new JSONObject().put("activityType", GroupActivityEndpoints.CHALLENGE)
                            .put("activity", GroupActivityEndpoints.challengeSummary(b, ch))
                            .put("runGroup", GroupActivityEndpoints.group(b, ch.optLong("runGroupId")))
                            .put("activityUser", GroupActivityEndpoints.challengeUser(b, ch, row)));
                }
            }
            return Backend.ok("activities", found);
        });
    }

    /** The record named in the path, if it is the logged-in user's. */
    private static JSONObject own(Backend b, Backend.Req req) {
        JSONObject record = b.find("runRecords", req.var(0));
        return record != null && record.optLong("userId") == Backend.login(req).optLong("id") ? record : null;
    }
}
