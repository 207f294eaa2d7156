/*
 * Endpoints of the backend stand-in (see Backend.java) for rewards to a run group and its purse,
 * the user's wallet (balance bills, withdrawals by SMS code), and the user's followed and attended
 * run-group activities and challenges. Tables: rewards {runGroupId, userId, orderId, amount,
 * remarks, status WAIT_PAY|PAID, paySystem}, withdraw_deposits {userId, runGroupId (0 for the
 * user's own), money, type ALIPAY|WX, account, nickname, name, status WAITING|SUCCESS|FAIL},
 * account_bills {userId, reason, money, type INCOME|EXPENSE}; run_groups, run_group_members
 * (GroupEndpoints) and the activity tables of GroupActivityEndpoints are read.
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class WalletEndpoints {
    static final String G = GroupEndpoints.G;

    static void register(Backend b) {
        rewards(b);
        wallet(b);
        activities(b);
    }

    /** A reward creates an unpaid order; paying it (balance or pay provider) fills the group's purse. */
    static void rewards(Backend b) {
        b.route("POST", G + "/rewards", req -> {
            JSONObject user = Backend.login(req);
            JSONObject group = b.find("run_groups", req.var(0));
            double money = round(req.d("money", 0));
            if (group == null) {
                return Backend.fail("跑团不存在");
            }
            if (money <= 0) {
                return Backend.fail("请选择打赏金额");
            }
            JSONObject row = b.insert("rewards", new JSONObject().put("runGroupId", group.getLong("id"))
                    .put("userId", user.getLong("id")).put("amount", money).put("remarks", req.p("remarks", ""))
                    .put("status", "WAIT_PAY").put("paySystem", ""));
            String tradeNo = row.getString("createdAt").replaceAll("\\D", "") + String.format("%04d", row.getLong("id"));
            row.put("orderId", "R" + tradeNo).put("inTradeNo", tradeNo);
            return Backend.ok("payOrder", new JSONObject().put("orderId", "R" + tradeNo).put("inTradeNo", tradeNo)
                    .put("amount", money).put("paySystem", ""));
        });
        b.route("GET", G + "/rewards", req -> Backend.page("rewards",
                rewards(b, "runGroupId", req.var(0)), (int) req.l("page", 1)));
        b.route("GET", "/api/user/rewards", req -> Backend.page("rewards",
                rewards(b, "userId", Backend.login(req).getLong("id")), (int) req.l("page", 1)));
        // Registered before SignupEndpoints' /api/pay/orders/{id}, so reward orders (R...) are paid here.
        b.route("POST", "/api/pay/orders/(R\\d+)", req -> {
            JSONObject user = Backend.login(req);
            JSONObject reward = reward(b, req.s(0));
            if (reward == null || "PAID".equals(reward.optString("status"))) {
                return Backend.fail(reward == null ? "订单不存在" : "订单已支付");
            }
            double amount = reward.optDouble("amount");
            if (!"account_balance".equals(req.p("type"))) {
                return SignupEndpoints.payInfo(req.p("type", ""), req.s(0), amount, "reward");
            }
            if (user.optDouble("accountBalance") < amount) {
                return Backend.fail("余额不足");
            }
            user.put("accountBalance", round(user.optDouble("accountBalance") - amount));
            JSONObject group = b.find("run_groups", reward.optLong("runGroupId"));
            bill(b, user.getLong("id"), "打赏" + (group == null ? "" : group.optString("name")), amount, "EXPENSE");
            paid(b, reward, "account_balance");
            return Backend.ok("orderInfo", "ok");
        });
        b.route("POST", "/api/pay/notify/reward", req -> {
            JSONObject reward = reward(b, req.p("out_trade_no", ""));
            if (reward != null && SignupEndpoints.paid(req, reward) && !"PAID".equals(reward.optString("status"))) {
                paid(b, reward, "alipay");
                return "success";
            }
            return "fail";
        });
        b.route("GET", "/page/run_group_purse_doc", req -> EventEndpoints.page("跑团钱包说明",
                "<p>跑团钱包收取成员和跑友的打赏。</p><p>团长和副团长可申请提现，单次不少于50元，1-3个工作日到账。</p>"));
    }

    static JSONObject reward(Backend b, String orderId) {
        List<JSONObject> found = b.where("rewards", "orderId", orderId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Marks a reward paid and credits its group (and the giver's reward total as a member). */
    static void paid(Backend b, JSONObject reward, String paySystem) throws Exception {
        reward.put("status", "PAID").put("paySystem", paySystem);
        JSONObject group = b.find("run_groups", reward.optLong("runGroupId"));
        if (group != null) {
            group.put("accountBalance", round(group.optDouble("accountBalance") + reward.optDouble("amount")))
                    .put("rewardCount", group.optInt("rewardCount") + 1);
            JSONObject member = GroupEndpoints.member(b, group.getLong("id"), reward.optLong("userId"));
            if (member != null) {
                member.put("rewardMoney", round(member.optDouble("rewardMoney", 0) + reward.optDouble("amount")));
            }
        }
    }

    /** Paid rewards, newest first, as UserRewardModel reads them. */
    static List<JSONObject> rewards(Backend b, String key, long id) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : b.where("rewards", key, id)) {
            if ("PAID".equals(row.optString("status"))) {
                found.add(0, new JSONObject().put("money", row.optDouble("amount")).put("remarks", row.optString("remarks"))
                        .put("createdAt", row.optString("createdAt")).put("user", EventEndpoints.user(b, row.optLong("userId"))));
            }
        }
        return found;
    }

    /** The user's bills and withdrawals; a group's withdrawals by its owner or deputies. */
    static void wallet(Backend b) {
        b.route("GET", "/api/user/account_bills", req -> {
            List<JSONObject> found = b.where("account_bills", "userId", Backend.login(req).getLong("id"));
            java.util.Collections.reverse(found);
            return Backend.page("accountBills", found, (int) req.l("page", 1));
        });
        b.route("POST", "/api/user/withdraw_deposits/send_captcha", req -> {
            b.newCaptcha(Backend.login(req).optString("mobileNumber"));
            return Backend.ok();
        });
        b.route("POST", "/api/user/withdraw_deposits", req -> {
            JSONObject user = Backend.login(req);
            return withdraw(b, req, user, user, 0);
        });
        b.route("GET", "/api/user/withdraw_deposits", req -> withdrawals(b, Backend.login(req).getLong("id"), 0, req));
        b.route("POST", G + "/withdraw_deposits/send_captcha", req -> {
            JSONObject user = Backend.login(req);
            if (GroupEndpoints.role(b, req.var(0), user) < 1) {
                return Backend.fail("只有团长和副团长可以提现");
            }
            b.newCaptcha(user.optString("mobileNumber"));
            return Backend.ok();
        });
        b.route("POST", G + "/withdraw_deposits", req -> {
            JSONObject user = Backend.login(req);
            JSONObject group = b.find("run_groups", req.var(0));
            if (group == null || GroupEndpoints.role(b, req.var(0), user) < 1) {
                return Backend.fail("只有团长和副团长可以提现");
            }
            return withdraw(b, req, user, group, group.getLong("id"));
        });
        b.route("GET", G + "/withdraw_deposits", req -> {
            if (GroupEndpoints.role(b, req.var(0), Backend.login(req)) < 0) {
                return Backend.fail("您不是该跑团成员");
            }
            return withdrawals(b, 0, req.var(0), req);
        });
        b.route("GET", "/page/user_purse_doc", req -> EventEndpoints.page("钱包说明",
                "<p>钱包余额来自挑战奖励等收入，可用于支付，也可提现到支付宝或微信。</p><p>单次提现不少于50元，1-3个工作日到账。</p>"));
    }

    /** Takes money from the purse (the user's or a group's) once the SMS code and the form check out. */
    static Object withdraw(Backend b, Backend.Req req, JSONObject user, JSONObject purse, long groupId) throws Exception {
        String phone = user.optString("mobileNumber");
        double money = round(req.d("money", 0));
        String type = req.p("type", "");
        if (!b.checkCaptcha(phone, req.p("code"))) {
            return Backend.fail("验证码错误");
        }
        if (!"ALIPAY".equals(type) && !"WX".equals(type)) {
            return Backend.fail("请选择提现方式");
        }
        if (req.p("account", "").trim().isEmpty()) {
            return Backend.fail("收款账户不能为空");
        }
        if (req.p("name", "").trim().isEmpty()) {
            return Backend.fail("真实姓名不能为空");
        }
        if (money < 50) {
            return Backend.fail("最低提现金额不小于50元");
        }
        if (money > purse.optDouble("accountBalance")) {
            return Backend.fail("账户余额不足");
        }
        b.captchas.remove(phone);
        purse.put("accountBalance", round(purse.optDouble("accountBalance") - money));
        JSONObject row = b.insert("withdraw_deposits", new JSONObject().put("userId", user.getLong("id"))
                .put("runGroupId", groupId).put("money", money).put("type", type).put("account", req.p("account").trim())
                .put("nickname", req.p("nickname", "")).put("name", req.p("name").trim())
                .put("remarks", req.p("remarks", "")).put("status", "WAITING").put("statusReason", ""));
        if (groupId == 0) {
            bill(b, user.getLong("id"), "提现到" + ("WX".equals(type) ? "微信" : "支付宝"), money, "EXPENSE");
        }
        return Backend.ok("withdrawDeposit", row);
    }

    /** The withdrawals of a user's own purse (groupId 0) or of a group, newest first, and their total. */
    static JSONObject withdrawals(Backend b, long userId, long groupId, Backend.Req req) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        double total = 0;
        for (JSONObject row : b.where("withdraw_deposits", "runGroupId", groupId)) {
            if (groupId != 0 || row.optLong("userId") == userId) {
                found.add(0, row);
                total += "FAIL".equals(row.optString("status")) ? 0 : row.optDouble("money");
            }
        }
        return Backend.page("withdrawDeposits", found, (int) req.l("page", 1)).put("totalMoney", round(total));
    }

    static void bill(Backend b, long userId, String reason, double money, String type) throws Exception {
        b.insert("account_bills", new JSONObject().put("userId", userId).put("reason", reason).put("money", money)
                .put("type", type));
    }

    /** The run-group activities and challenges the user follows or has joined. */
    static void activities(Backend b) {
        b.route("GET", "/api/user/run_groups/run_activities/followed", req -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject row : follows(b, GroupActivityEndpoints.RUN, Backend.login(req))) {
                JSONObject act = b.find(GroupActivityEndpoints.ACTIVITIES, row.optLong("activityId"));
                if (act != null) {
                    found.add(0, GroupActivityEndpoints.summary(b, act));
                }
            }
            return Backend.page("activities", found, (int) req.l("page", 1));
        });
        b.route("GET", "/api/user/run_groups/run_challenge_activities/followed", req -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject row : follows(b, GroupActivityEndpoints.CHALLENGE, Backend.login(req))) {
                JSONObject ch = b.find(GroupActivityEndpoints.CHALLENGES, row.optLong("activityId"));
                if (ch != null) {
                    found.add(0, GroupActivityEndpoints.challengeSummary(b, ch));
                }
            }
            return Backend.page("activities", found, (int) req.l("page", 1));
        });
        b.route("GET", "/api/user/run_groups/run_activities", req -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject row : b.where(GroupActivityEndpoints.USERS, "userId", Backend.login(req).getLong("id"))) {
                JSONObject act = b.find(GroupActivityEndpoints.ACTIVITIES, row.optLong("runGroupRunActivityId"));
                if (act != null) {
                    found.add(0, new JSONObject(row.toString()).put("runGroupRunActivity", GroupActivityEndpoints.summary(b, act)));
                }
            }
            return Backend.page("activities", found, (int) req.l("page", 1));
        });
        b.route("GET", "/api/user/run_groups/run_challenge_activities", req -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject row : b.where(GroupActivityEndpoints.CHALLENGE_USERS, "userId", Backend.login(req).getLong("id"))) {
                JSONObject ch = b.find(GroupActivityEndpoints.CHALLENGES, row.optLong("runGroupRunChallengeActivityId"));
                if (ch != null && !"WAIT_PAY".equals(row.optString("status"))) {
                    found.add(0, new JSONObject().put("id", row.getLong("id")).put("status", row.optString("status"))
                            .put("runGroupRunChallengeActivity", GroupActivityEndpoints.challengeSummary(b, ch)));
                }
            }
            return Backend.page("activities", found, (int) req.l("page", 1));
        });
    }

    static List<JSONObject> follows(Backend b, String type, JSONObject user) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : b.where(GroupActivityEndpoints.FOLLOWS, "userId", user.optLong("id"))) {
            if (type.equals(row.optString("type"))) {
                found.add(row);
            }
        }
        return found;
    }

    static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }
}
