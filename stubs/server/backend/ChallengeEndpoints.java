/*
 * Endpoints of the backend stand-in for personal challenges (see Backend.java): custom plans
 * (run_custom_plans) and project challenges (run_activity_users), joined by paying a deposit, and
 * settled from the runs recorded against them (runRecords, see RunEndpoints).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChallengeEndpoints {
    /** A challenge lasts a week from its payment. */
    static final long WEEK = 7L * 24 * 3600 * 1000;
    static final String PLANS = "run_custom_plans";
    static final String ACTIVITIES = "run_activity_users";

    static void register(Backend b) {
        b.route("GET", "/api/run_custom_plans", req -> {
            Backend.login(req);
            JSONObject config = b.table("run_custom_plan_config").getJSONObject(0);
            JSONObject plans = new JSONObject();
            for (String key : new String[] {"kmConfig", "frequencyConfig", "depositConfig"}) {
                plans.put(key, config.getJSONObject(key).toString());
            }
            return Backend.ok("plans", plans, "showBonus", config.optBoolean("showBonus"));
        });
        b.route("POST", "/api/run_custom_plans", req -> joinPlan(b, req));
        b.route("GET", "/api/user/run_custom_plans/current", req -> {
            JSONObject plan = current(b, PLANS, Backend.login(req));
            return Backend.ok("nowTime", Backend.now(), "plan", plan == null ? null : plan(b, plan, false));
        });
        b.route("GET", "/api/user/run_custom_plans/reset", req -> reset(b, PLANS, Backend.login(req)));
        b.route("GET", "/api/user/run_custom_plans", req -> {
            JSONObject user = Backend.login(req);
            List<JSONObject> plans = new ArrayList<JSONObject>();
            double totalBonus = 0;
            for (JSONObject row : b.where(PLANS, "userId", user.optLong("id"))) {
                if (!"WAIT_PAY".equals(row.optString("status"))) {
                    JSONObject plan = plan(b, row, false);
                    plans.add(0, plan);
                    totalBonus += "SUCCESS".equals(plan.optString("status")) ? plan.optDouble("bonus") : 0;
                }
            }
            return Backend.page("plans", plans, (int) req.l("page", 1)).put("totalBonus", totalBonus);
        });
        b.route("GET", "/api/run_custom_plans/onlookers/{token}", req -> {
            JSONObject row = byToken(b, PLANS, req.s(0));
            return row == null ? Backend.fail("挑战不存在") : Backend.ok("plan", plan(b, row, false));
        });
        b.route("POST", "/api/run_custom_plans/onlookers/{token}", req -> onlook(b, PLANS, req));
        b.route("GET", "/api/run_custom_plans/{token}", req -> {
            JSONObject row = byToken(b, PLANS, req.s(0));
            return row == null ? Backend.fail("挑战不存在")
                    : Backend.ok("nowTime", Backend.now(), "plan", plan(b, row, true));
        });

        b.route("GET", "/api/run_activity/projects", req -> Backend.ok("activities", b.table("run_activity_projects")));
        b.route("POST", "/api/run_activity/projects", req -> joinActivity(b, req));
        b.route("GET", "/api/user/run_activity", req -> {
            JSONObject row = current(b, ACTIVITIES, Backend.login(req));
            return Backend.ok("nowTime", Backend.now(), "activity", row == null ? null : activity(b, row));
        });
        b.route("GET", "/api/user/run_activity/reset", req -> reset(b, ACTIVITIES, Backend.login(req)));
        b.route("GET", "/api/run_activity/onlookers/{token}", req -> {
            JSONObject row = byToken(b, ACTIVITIES, req.s(0));
            return row == null ? Backend.fail("挑战不存在")
                    : Backend.ok("activity", new JSONObject().put("onlookerUsers", onlookers(b, row)));
        });
        b.route("POST", "/api/run_activity/onlookers/{token}", req -> onlook(b, ACTIVITIES, req));

        // The rules pages (ActiveRuleActivity), as these endpoints keep them.
        String rule = "<p>支付契约金后挑战开始，为期七天。</p><p>每天从挑战开始的一次跑步，距离达到每日公里数即完成一次；"
                + "七天内完成目标次数为挑战成功，奖金将在三个工作日内发放；未完成为挑战失败。</p><p>挑战结束后可重新挑战。</p>";
        b.route("GET", "/page/run_activity_rule", req -> EventEndpoints.page("挑战规则",
                "<p>选择挑战项目（每次公里数、每周次数）和初始金额，奖金随所选金额而定。</p>" + rule));
        b.route("GET", "/page/run_custom_plan_rule", req -> EventEndpoints.page("挑战规则",
                "<p>自选每日公里数、每周天数和契约金，奖金 = 天数比例 × 公里系数 × 契约金。</p>" + rule));
        b.route("GET", "/page/run_challenge_rule", req -> EventEndpoints.page("挑战规则", rule));

        // The pay provider's notice (to the notify_url of the order) that an order is paid.
        b.route("POST", "/api/pay/notify/challenge", req -> {
            // Alipay signs its payment notices and expects the receiver to verify that signature
            // before acting on them. This route checks only the trade status, the order id and the
            // amount. It answers with the plain "success" or "fail" text that Alipay reads.
            String orderId = req.p("out_trade_no", "");
            for (String table : new String[] {PLANS, ACTIVITIES}) {
                for (JSONObject row : b.where(table, "orderId", orderId)) {
                    if ("WAIT_PAY".equals(row.optString("status")) && "TRADE_SUCCESS".equals(req.p("trade_status"))
                            && row.optDouble("deposit") == req.d("total_amount", -1)) {
                        long now = System.currentTimeMillis();
                        row.put("status", "IN_PROGRESS").put("startTime", time(now)).put("endTime", time(now + WEEK));
                        return "success";
                    }
                }
            }
            return "fail";
        });
    }

    /** Creates an unpaid custom plan within the configured bounds; its deposit is paid through orderInfo. */
    static Object joinPlan(Backend b, Backend.Req req) throws Exception {
        JSONObject user = Backend.login(req);
        JSONObject config = b.table("run_custom_plan_config").getJSONObject(0);
        int km = (int) req.l("dailyKm", 0);
        int frequency = (int) req.l("frequency", 0);
        int deposit = (int) req.l("deposit", 0);
        if (!within(config.getJSONObject("kmConfig"), km) || !within(config.getJSONObject("frequencyConfig"), frequency)
                || !within(config.getJSONObject("depositConfig"), deposit)) {
            return Backend.fail("挑战设置不在可选范围内");
        }
        JSONObject error = canJoin(b, user, req.p("paymentType", ""));
        if (error != null) {
            return error;
        }
        double bonus = rate(config.getJSONObject("kmConfig"), km) * rate(config.getJSONObject("frequencyConfig"), frequency)
                / 100 * deposit;
        JSONObject row = b.insert(PLANS, new JSONObject().put("userId", user.optLong("id")).put("dailyKm", km)
                .put("frequency", frequency).put("deposit", deposit).put("bonus", Math.round(bonus * 100) / 100.0)
                .put("status", "WAIT_PAY").put("token", token(b)).put("onlookerIds", new JSONArray()));
        return order(row, "P", req.p("paymentType"));
    }

    /** Creates an unpaid project challenge with one of the project's deposits. */
    static Object joinActivity(Backend b, Backend.Req req) throws Exception {
        JSONObject user = Backend.login(req);
        JSONObject project = b.find("run_activity_projects", req.l("projectId", 0));
        JSONObject deposit = null;
        for (int i = 0; project != null && i < project.getJSONArray("deposits").length(); i++) {
            if (project.getJSONArray("deposits").getJSONObject(i).optLong("id") == req.l("depositId", 0)) {
                deposit = project.getJSONArray("deposits").getJSONObject(i);
            }
        }
        if (deposit == null) {
            return Backend.fail("请选择挑战项目和初始金额");
        }
        JSONObject error = canJoin(b, user, req.p("paymentType", ""));
        if (error != null) {
            return error;
        }
        JSONObject row = b.insert(ACTIVITIES, new JSONObject().put("userId", user.optLong("id"))
                .put("projectId", project.optLong("id")).put("depositId", deposit.optLong("id"))
                .put("deposit", deposit.optDouble("depositFee")).put("status", "WAIT_PAY").put("token", token(b))
                .put("onlookerIds", new JSONArray()));
        return order(row, "A", req.p("paymentType"));
    }

    /** A user joins one challenge at a time; an older unpaid one is dropped for the new order. */
    static JSONObject canJoin(Backend b, JSONObject user, String paymentType) throws Exception {
        if (!"alipay".equals(paymentType) && !"wx".equals(paymentType)) {
            return Backend.fail("请选择支付方式");
        }
        for (String table : new String[] {PLANS, ACTIVITIES}) {
            for (JSONObject row : b.where(table, "userId", user.optLong("id"))) {
                if ("WAIT_PAY".equals(row.optString("status"))) {
                    b.remove(table, row.optLong("id"));
                } else if ("IN_PROGRESS".equals(settle(b, row).optString("status"))) {
                    return Backend.fail("您有正在进行的挑战");
                }
            }
        }
        return null;
    }

    /** The order of a challenge's deposit, with the signed order the pay SDK of paymentType takes. */
    static JSONObject order(JSONObject row, String prefix, String paymentType) throws Exception {
        String orderId = prefix + System.currentTimeMillis() + row.optLong("id");
        row.put("orderId", orderId).put("paymentType", paymentType);
        String amount = String.valueOf(row.optDouble("deposit"));
        String orderInfo;
        if ("wx".equals(paymentType)) {
            // WeChat Pay issues prepayid from its own order API and checks sign as its signature
            // over these fields, made with the merchant key. Here prepayid is the local order id
            // and sign is only a hex hash of that id, so the real WeChat SDK would not accept this
            // order.
            orderInfo = new JSONObject().put("appid", "wx-stand-in").put("partnerid", "stand-in").put("prepayid", orderId)
                    .put("noncestr", row.optString("token")).put("timestamp", "" + System.currentTimeMillis() / 1000)
                    .put("package", "Sign=WXPay").put("sign", Integer.toHexString(orderId.hashCode())).toString();
        } else {
            // Alipay's app payment takes a string with app_id, method, charset, timestamp,
            // biz_content and a signature made with the merchant's private key. This string
            // carries only the notify address, order id, amount and a hex hash of the order id, so
            // the real Alipay SDK would not accept it.
            orderInfo = "notify_url=" + URLEncoder.encode("http://127.0.0.1:" + Backend.PORT + "/api/pay/notify/challenge", "UTF-8")
                    + "&out_trade_no=" + orderId + "&total_amount=" + amount + "&sign=" + Integer.toHexString(orderId.hashCode());
        }
        return Backend.ok("orderInfo", orderInfo, "order", new JSONObject().put("id", row.optLong("id"))
                .put("orderId", orderId).put("amount", row.optDouble("deposit")).put("status", "WAIT_PAY"));
    }

    /** The user's paid challenge that was not put aside by a reset, or null. */
    static JSONObject current(Backend b, String table, JSONObject user) throws Exception {
        JSONObject found = null;
        for (JSONObject row : b.where(table, "userId", user.optLong("id"))) {
            if (!"WAIT_PAY".equals(row.optString("status")) && !row.optBoolean("reset")) {
                found = row;
            }
        }
        return found == null ? null : settle(b, found);
    }

    /** Puts a finished challenge aside so that a new one can be joined. */
    static JSONObject reset(Backend b, String table, JSONObject user) throws Exception {
        JSONObject row = current(b, table, user);
        if (row == null) {
            return Backend.fail("没有挑战");
        }
        if ("IN_PROGRESS".equals(row.optString("status"))) {
            return Backend.fail("挑战进行中");
        }
        row.put("reset", true);
        return Backend.ok("nowTime", Backend.now());
    }

    /** The logged-in user watches another user's challenge (the shared page's button). */
    static JSONObject onlook(Backend b, String table, Backend.Req req) throws Exception {
        JSONObject user = Backend.login(req);
        JSONObject row = byToken(b, table, req.s(0));
        if (row == null || "WAIT_PAY".equals(row.optString("status"))) {
            return Backend.fail("挑战不存在");
        }
        if (row.optLong("userId") == user.optLong("id")) {
            return Backend.fail("不能围观自己的挑战");
        }
        JSONArray ids = row.getJSONArray("onlookerIds");
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optLong(i) == user.optLong("id")) {
                return Backend.fail("已围观");
            }
        }
        ids.put(user.optLong("id"));
        return Backend.ok("onlookers", ids.length());
    }

    /**
     * Settles a paid challenge from its runs: runs recorded against it (the flag the app sends) in its
     * week that reach its daily distance, one a day. Enough of them is SUCCESS; a week without is FAIL.
     */
    static JSONObject settle(Backend b, JSONObject row) throws Exception {
        String status = row.optString("status");
        if (!"IN_PROGRESS".equals(status)) {
            return row;
        }
        List<JSONObject> runs = counted(b, row);
        if (runs.size() >= times(b, row)) {
            row.put("status", "SUCCESS").put("rewardStatus", "NO_REWARDED");
        } else if (Backend.now().compareTo(row.optString("endTime")) > 0) {
            row.put("status", "FAIL");
        }
        return row;
    }

    static List<JSONObject> counted(Backend b, JSONObject row) throws Exception {
        boolean plan = row.has("dailyKm");
        Map<String, JSONObject> byDay = new LinkedHashMap<String, JSONObject>();
        for (JSONObject run : b.where("runRecords", "userId", row.optLong("userId"))) {
            String start = run.optString("startTime");
            if (run.optBoolean(plan ? "attendRunPlan" : "attendRunTZ") && start.compareTo(row.optString("startTime")) >= 0
                    && start.compareTo(row.optString("endTime")) <= 0 && run.optDouble("totalKm") >= km(b, row)
                    && !byDay.containsKey(start.substring(0, 10))) {
                byDay.put(start.substring(0, 10), run);
            }
        }
        return new ArrayList<JSONObject>(byDay.values());
    }

    /** A custom plan in the shape of PlanModel; with its counted runs when records is set. */
    static JSONObject plan(Backend b, JSONObject row, boolean records) throws Exception {
        settle(b, row);
        List<JSONObject> runs = counted(b, row);
        JSONObject plan = new JSONObject();
        for (String key : new String[] {"id", "deposit", "status", "rewardStatus", "startTime", "endTime", "token",
                "frequency", "bonus", "dailyKm"}) {
            plan.put(key, row.opt(key));
        }
        plan.put("completedCount", runs.size()).put("todayDoneCount", doneToday(runs))
                .put("onlookers", row.getJSONArray("onlookerIds").length()).put("onlookerUsers", onlookers(b, row))
                .put("user", Endpoints.publicUser(b.find("users", row.optLong("userId")), false));
        share(plan, row, "run_custom_plans");
        if (records) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject run : runs) {
                JSONObject record = new JSONObject();
                for (String key : new String[] {"id", "startTime", "endTime", "totalKm", "totalDuration", "avgPace"}) {
                    record.put(key, run.opt(key));
                }
                list.add(record);
            }
            Collections.reverse(list);
            plan.put("records", Backend.array(list));
        }
        return plan;
    }

    /** A project challenge in the shape of ActivityUserModel. */
    static JSONObject activity(Backend b, JSONObject row) throws Exception {
        JSONObject project = new JSONObject(b.find("run_activity_projects", row.optLong("projectId")).toString());
        JSONObject deposit = null;
        for (int i = 0; i < project.getJSONArray("deposits").length(); i++) {
            if (project.getJSONArray("deposits").getJSONObject(i).optLong("id") == row.optLong("depositId")) {
                deposit = project.getJSONArray("deposits").getJSONObject(i);
            }
        }
        project.remove("deposits");
        List<JSONObject> runs = counted(b, row);
        JSONObject activity = new JSONObject().put("status", row.optString("status")).put("token", row.optString("token"))
                .put("endTime", row.optString("endTime")).put("completedCount", runs.size())
                .put("todayDoneCount", doneToday(runs)).put("project", project).put("deposit", deposit);
        return share(activity, row, "run_activity");
    }

    static JSONObject share(JSONObject json, JSONObject row, String path) throws Exception {
        return json.put("shareUrl", "http://127.0.0.1:" + Backend.PORT + "/" + path + "/onlookers/" + row.optString("token"))
                .put("shareTitle", "快来围观我的跑步挑战").put("shareDescription", "一周跑步挑战，押金已交，围观为我加油")
                .put("shareImageUrl", "");
    }

    static JSONArray onlookers(Backend b, JSONObject row) throws Exception {
        JSONArray users = new JSONArray();
        JSONArray ids = row.getJSONArray("onlookerIds");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject user = b.find("users", ids.optLong(i));
            users.put(new JSONObject().put("nickname", user.optString("nickname")).put("imageUrl", user.optString("imageUrl")));
        }
        return users;
    }

    static int doneToday(List<JSONObject> runs) {
        String today = Backend.now().substring(0, 10);
        int done = 0;
        for (JSONObject run : runs) {
            done += run.optString("startTime").startsWith(today) ? 1 : 0;
        }
        return done;
    }

    static double km(Backend b, JSONObject row) {
        return row.has("dailyKm") ? row.optInt("dailyKm") : b.find("run_activity_projects", row.optLong("projectId")).optInt("km");
    }

    static int times(Backend b, JSONObject row) {
        return row.has("frequency") ? row.optInt("frequency")
                : b.find("run_activity_projects", row.optLong("projectId")).optInt("number");
    }

    static boolean within(JSONObject config, int value) {
        return value >= config.optInt("min") && value <= config.optInt("max");
    }

    /** The value of the range (as the app's bonus sum reads it) that holds the value. */
    static double rate(JSONObject config, int value) throws Exception {
        double rate = 0;
        JSONArray ranges = config.getJSONArray("range");
        for (int i = 0; i < ranges.length(); i++) {
            if (within(ranges.getJSONObject(i), value)) {
                rate = ranges.getJSONObject(i).getDouble("value");
            }
        }
        return rate;
    }

    static JSONObject byToken(Backend b, String table, String token) {
        List<JSONObject> rows = b.where(table, "token", token);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static String token(Backend b) {
        return Long.toHexString(b.random.nextLong() & Long.MAX_VALUE);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
