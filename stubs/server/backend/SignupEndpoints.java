/*
 * Endpoints of the backend stand-in (see Backend.java) for event sign-up and payment, the user's
 * players, "my events" and messages. Tables: events (their "projects" and "insure"), players,
 * applications {userId, eventId, status, event, project, players, insureCombo, paymentOrder},
 * provinces, cities, counties, messages {userId, type EVENT|SYSTEM, title, description, target,
 * targetType, readFlag}; images, group_messages and comment_messages belong to the other areas.
 * Pay orders of other areas (SelectPayActivity) are rows, or objects in rows, holding "orderId"
 * and "amount" (or "deposit"); paying one sets its "status" to PAID.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class SignupEndpoints {
    static final String HOST = "http://127.0.0.1:" + Backend.PORT;
    static final String[] TEXT = {"name", "type", "certificateType", "certificateNumber", "birthday", "sex", "phone",
            "email", "bloodType", "clothingSize", "emergencyContact", "emergencyContactPhone", "address"};
    static final String[] IDS = {"luProvinceId", "luCityId", "luCountyId", "certificateImageId", "physicalImageId"};

    static void register(Backend b) {
        signUp(b);
        players(b);
        applications(b);
        pay(b);
        messages(b);
    }

    /** The sign-up form of an event, a race's sign-up with players and insurance, an activity's by name. */
    static void signUp(Backend b) {
        b.route("GET", "/api/events/{id}/sign", req -> {
            JSONObject event = b.find("events", req.var(0));
            if (event == null) {
                return Backend.fail("赛事不存在");
            }
            return Backend.ok("event", event(event), "projects", event.optJSONArray("projects") == null
                    ? new JSONArray() : event.getJSONArray("projects")).putOpt("insure", event.optJSONObject("insure"));
        });
        b.route("POST", "/api/events/{id}/sign", req -> {
            JSONObject user = Backend.login(req);
            JSONObject event = b.find("events", req.var(0));
            JSONObject project = project(event, req.l("projectId", 0));
            if (project == null) {
                return Backend.fail("请选择参赛项目");
            }
            List<JSONObject> players = new ArrayList<JSONObject>();
            int adults = 0;
            for (String id : req.p("playerIds", "").split(",")) {
                JSONObject player = id.trim().isEmpty() ? null : own(b, "players", Long.parseLong(id.trim()), user);
                if (player != null) {
                    players.add(player);
                    adults += "ADULT".equals(player.optString("type")) ? 1 : 0;
                }
            }
            if (players.isEmpty()) {
                return Backend.fail("请选择参赛选手");
            }
            if (adults != project.optInt("adultNum") || players.size() - adults != project.optInt("childNum")) {
                return Backend.fail("参赛人数不符合项目要求");
            }
            for (JSONObject player : players) {
                int age = age(player);
                if (project.optBoolean("requireAgeLimit") && (age < project.optInt("minAge") || age > project.optInt("maxAge"))) {
                    return Backend.fail(player.optString("name") + "不符合项目年龄要求");
                }
            }
            JSONObject combo = null;
            double amount = project.optDouble("registryFee");
            if (!req.p("insureComboId", "").isEmpty() && event.optJSONObject("insure") != null) {
                for (JSONObject c : Backend.list(event.getJSONObject("insure").getJSONArray("combos"))) {
                    combo = c.optLong("id") == req.l("insureComboId", 0) ? c : combo;
                }
                if (combo == null) {
                    return Backend.fail("保险套餐不存在");
                }
                // each player within the combo's ages is insured, as the sign-up form prices it
                for (JSONObject player : players) {
                    int age = age(player);
                    amount += age < combo.optInt("minAge") || age > combo.optInt("maxAge") ? 0 : combo.optDouble("fee");
                }
            }
            return order(b, user, event, project, players, combo, amount);
        });
        b.route("POST", "/api/events/{id}/sign/activity", req -> {
            JSONObject user = Backend.login(req);
            JSONObject event = b.find("events", req.var(0));
            JSONObject project = project(event, req.l("projectId", 0));
            if (project == null) {
                return Backend.fail("请选择报名项目");
            }
            if (req.p("name", "").trim().isEmpty() || !req.p("phone", "").matches("1\\d{10}")) {
                return Backend.fail("请填写姓名和正确的手机号");
            }
            JSONObject player = new JSONObject().put("name", req.p("name").trim()).put("phone", req.p("phone"))
                    .put("type", "ADULT");
            return order(b, user, event, project, Collections.singletonList(player), null, project.optDouble("registryFee"));
        });
    }

    /** Creates the application and its order: unpaid, or confirmed at once when there is nothing to pay. */
    static Object order(Backend b, JSONObject user, JSONObject event, JSONObject project, List<JSONObject> players,
            JSONObject combo, double amount) throws Exception {
        for (JSONObject row : b.where("applications", "userId", user.optLong("id"))) {
            if (row.optLong("eventId") == event.optLong("id")
                    && !Arrays.asList("CANCELED", "REFUNDED").contains(row.optString("status"))) {
                return Backend.fail("您已报名该赛事");
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject player : players) {
            list.put(new JSONObject(player.toString()));
        }
        JSONObject row = b.insert("applications", new JSONObject().put("userId", user.optLong("id"))
                .put("eventId", event.optLong("id")).put("status", amount > 0 ? "WAITING_PAID" : "CONFIRMED")
                .put("statusReason", "").put("event", event(event)).put("project", project).put("players", list)
                .putOpt("insureCombo", combo));
        String tradeNo = row.getString("createdAt").replaceAll("\\D", "") + String.format("%04d", row.getLong("id"));
        JSONObject order = new JSONObject().put("orderId", "A" + tradeNo).put("inTradeNo", tradeNo)
                .put("amount", Math.round(amount * 100) / 100.0).put("paySystem", "");
        row.put("paymentOrder", order);
        return Backend.ok("order", new JSONObject(order.toString()).put("application", new JSONObject()
                .put("id", row.getLong("id")).put("status", row.getString("status")).put("createdAt", row.get("createdAt"))));
    }

    /** The user's players, added, read, edited and deleted one by one; images uploaded to /api/upload. */
    static void players(Backend b) {
        b.route("GET", "/api/user/players", req -> {
            List<JSONObject> rows = b.where("players", "userId", Backend.login(req).optLong("id"));
            return req.l("all", 0) == 1 ? Backend.ok("players", Backend.array(rows), "hasNext", false)
                    : Backend.page("players", rows, (int) req.l("page", 1));
        });
        b.route("POST", "/api/players", req -> {
            JSONObject user = Backend.login(req);
            String error = check(req);
            return error != null ? Backend.fail(error)
                    : Backend.ok("player", fill(b, b.insert("players", new JSONObject().put("userId", user.optLong("id"))), req));
        });
        b.route("GET", "/api/players/{id}", req -> {
            JSONObject player = own(b, "players", req.var(0), Backend.login(req));
            return player == null ? Backend.fail("参赛人不存在") : Backend.ok("player", player);
        });
        b.route("PUT", "/api/players/{id}", req -> {
            JSONObject player = own(b, "players", req.var(0), Backend.login(req));
            String error = player == null ? "参赛人不存在" : check(req);
            return error != null ? Backend.fail(error) : Backend.ok("player", fill(b, player, req));
        });
        b.route("DELETE", "/api/players/{id}", req -> {
            JSONObject player = own(b, "players", req.var(0), Backend.login(req));
            return player != null && b.remove("players", player.optLong("id")) ? Backend.ok() : Backend.fail("参赛人不存在");
        });
        b.route("GET", "/api/provinces", req -> Backend.ok("provinces", b.table("provinces")));
        b.route("GET", "/api/cities", req -> Backend.ok("cities", b.table("cities")));
        b.route("GET", "/api/counties", req -> Backend.ok("counties", b.table("counties")));
    }

    /** What the server refuses in a player: no name, no type, an ID card number that is not valid. */
    static String check(Backend.Req req) {
        if (req.p("name", "").trim().isEmpty()) {
            return "参赛人姓名不能为空";
        }
        if (!Arrays.asList("ADULT", "CHILD").contains(req.p("type", ""))) {
            return "请选择参赛人类型";
        }
        String number = req.p("certificateNumber", "").trim();
        if (number.isEmpty()) {
            return "证件号不能为空";
        }
        return "身份证".equals(req.p("certificateType", "身份证")) && !idCard(number) ? "身份证号码无效" : null;
    }

    /** An 18-digit ID card number with its check character (GB 11643). */
    static boolean idCard(String number) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        if (!number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    static JSONObject fill(Backend b, JSONObject player, Backend.Req req) throws Exception {
        for (String key : TEXT) {
            player.put(key, req.p(key, ""));
        }
        for (String key : IDS) {
            player.put(key, req.l(key, 0));
        }
        String number = player.getString("certificateNumber");
        if (!player.getString("birthday").matches("\\d{4}-\\d{2}-\\d{2}") && number.length() == 18) {
            player.put("birthday", number.substring(6, 10) + "-" + number.substring(10, 12) + "-" + number.substring(12, 14));
        }
        player.remove("certificateImage");
        player.remove("physicalImage");
        for (String image : new String[] {"certificate", "physical"}) {
            long id = player.getLong(image + "ImageId");
            if (id > 0 && b.find("images", id) != null) {
                player.put(image + "Image", new JSONObject().put("imageUrl", GroupEndpoints.imageUrl(id)));
            }
        }
        return player;
    }

    /** My events: the lists by kind, an application's detail, cancelling an unpaid one. */
    static void applications(Backend b) {
        b.route("GET", "/api/user/applications", req -> {
            // the app's list kinds and the statuses each one holds
            String kind = req.p("status", "");
            List<String> statuses = Arrays.asList("UNPAID".equals(kind) ? new String[] {"WAITING_PAID"}
                    : "PAID".equals(kind) ? new String[] {"WAITING_CONFIRM", "CONFIRMED"}
                    : "REFUNDED".equals(kind) ? new String[] {"WAITING_REFUND", "REFUNDED", "CANCELED"} : new String[] {kind});
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject row : b.where("applications", "userId", Backend.login(req).optLong("id"))) {
                if (statuses.contains(row.optString("status"))) {
                    rows.add(0, row);
                }
            }
            return Backend.page("applications", rows, (int) req.l("page", 1));
        });
        b.route("GET", "/api/user/applications/{id}", req -> {
            JSONObject row = own(b, "applications", req.var(0), Backend.login(req));
            return row == null ? Backend.fail("订单不存在") : Backend.ok("application", row);
        });
        b.route("DELETE", "/api/user/applications/{id}", req -> {
            JSONObject row = own(b, "applications", req.var(0), Backend.login(req));
            if (row == null || !"WAITING_PAID".equals(row.optString("status"))) {
                return Backend.fail("该订单不能取消");
            }
            row.put("status", "CANCELED");
            return Backend.ok();
        });
    }

    /** Pay an application's order or another area's order; the pay provider's notice that it is paid. */
    static void pay(Backend b) {
        b.route("POST", "/api/pay/applications/{id}", req -> {
            JSONObject row = own(b, "applications", req.var(0), Backend.login(req));
            if (row == null || !"WAITING_PAID".equals(row.optString("status"))) {
                return Backend.fail("订单无需支付");
            }
            JSONObject order = row.getJSONObject("paymentOrder");
            return payInfo(req.p("type", ""), order.getString("orderId"), order.optDouble("amount"), "application");
        });
        b.route("POST", "/api/pay/notify/application", req -> {
            for (JSONObject row : Backend.list(b.table("applications"))) {
                JSONObject order = row.optJSONObject("paymentOrder");
                if (order != null && paid(req, order) && "WAITING_PAID".equals(row.optString("status"))) {
                    row.put("status", "WAITING_CONFIRM");
                    order.put("paySystem", "支付宝");
                    return "success";
                }
            }
            return "fail";
        });
        b.route("POST", "/api/pay/orders/{id}", req -> {
            JSONObject user = Backend.login(req);
            JSONObject order = findOrder(b, req.s(0));
            if (order == null || "PAID".equals(order.optString("status"))) {
                return Backend.fail(order == null ? "订单不存在" : "订单已支付");
            }
            double amount = amount(order);
            if (!"account_balance".equals(req.p("type"))) {
                return payInfo(req.p("type", ""), req.s(0), amount, "order");
            }
            if (user.optDouble("accountBalance") < amount) {
                return Backend.fail("余额不足");
            }
            user.put("accountBalance", Math.round((user.optDouble("accountBalance") - amount) * 100) / 100.0);
            order.put("status", "PAID").put("paySystem", "account_balance");
            return Backend.ok("orderInfo", "ok");
        });
        b.route("POST", "/api/pay/notify/order", req -> {
            JSONObject order = findOrder(b, req.p("out_trade_no", ""));
            if (order != null && paid(req, order) && !"PAID".equals(order.optString("status"))) {
                order.put("status", "PAID").put("paySystem", "alipay");
                return "success";
            }
            return "fail";
        });
    }

    /** The signed order the pay SDK takes: Alipay's order string (with notify_url), or WeChat's pay parameters. */
    static JSONObject payInfo(String type, String orderId, double amount, String notify) throws Exception {
        // The sign here is only the hex hash code of the order id and amount, so neither the
        // Alipay nor the WeChat Pay SDK could verify it, unlike a real order, which the merchant
        // signs with its key (RSA2 for Alipay, MD5 or HMAC-SHA256 with the API key for WeChat).
        String sign = Integer.toHexString((orderId + amount).hashCode());
        if ("wx".equals(type)) {
            return Backend.ok("orderInfo", new JSONObject().put("appid", "wx-stand-in").put("partnerid", "stand-in")
                    .put("prepayid", orderId).put("noncestr", sign).put("timestamp", "" + System.currentTimeMillis() / 1000)
                    .put("package", "Sign=WXPay").put("sign", sign).toString());
        }
        if (!"alipay".equals(type)) {
            return Backend.fail("请选择支付方式");
        }
        return Backend.ok("orderInfo", "notify_url=" + URLEncoder.encode(HOST + "/api/pay/notify/" + notify, "UTF-8")
                + "&out_trade_no=" + orderId + "&total_amount=" + amount + "&sign=" + sign);
    }

    /**
     * Alipay's asynchronous notice carries a sign that a real server verifies; this stub does not
     * check it and matches only out_trade_no, trade_status and total_amount.
     */
    static boolean paid(Backend.Req req, JSONObject order) {
        return order.optString("orderId").equals(req.p("out_trade_no")) && "TRADE_SUCCESS".equals(req.p("trade_status"))
                && amount(order) == req.d("total_amount", -1);
    }

    /** An order's amount; the group challenges' orders name it deposit. */
    static double amount(JSONObject order) {
        return order.has("amount") ? order.optDouble("amount") : order.optDouble("deposit");
    }

    /** A row, or an object in a row, of any table with this orderId. */
    static JSONObject findOrder(Backend b, String orderId) {
        for (Iterator<String> tables = b.db.keys(); tables.hasNext(); ) {
            JSONArray rows = b.db.optJSONArray(tables.next());
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                for (Iterator<String> keys = row == null ? null : row.keys(); keys != null && keys.hasNext(); ) {
                    Object value = row.opt(keys.next());
                    if (value instanceof JSONObject && orderId.equals(((JSONObject) value).optString("orderId"))) {
                        return (JSONObject) value;
                    }
                }
                if (row != null && orderId.equals(row.optString("orderId"))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Event and system messages by category with unread counts, the comment and run-group rows; read, delete, clear. */
    static void messages(Backend b) {
        b.route("GET", "/api/user/messages/category", req -> {
            JSONObject user = Backend.login(req);
            JSONArray category = new JSONArray();
            for (String type : new String[] {"EVENT", "SYSTEM"}) {
                List<JSONObject> rows = messages(b, user, type);
                int unread = 0;
                for (JSONObject row : rows) {
                    unread += row.optBoolean("readFlag") ? 0 : 1;
                }
                if (!rows.isEmpty()) {
                    category.put(new JSONObject().put("type", type).put("title", rows.get(0).optString("title"))
                            .put("subtitle", rows.get(0).optString("description"))
                            .put("createdAt", rows.get(0).optString("createdAt")).put("notReadCount", unread));
                }
            }
            JSONObject reply = Backend.ok("category", category);
            List<JSONObject> groups = b.where("group_messages", "userId", user.optLong("id"));
            if (!groups.isEmpty()) {
                int unread = 0;
                for (JSONObject row : groups) {
                    unread += row.optBoolean("readFlag") ? 0 : 1;
                }
                JSONObject last = groups.get(groups.size() - 1);
                reply.put("groupMessage", new JSONObject().put("count", unread).put("groupMessage", new JSONObject()
                        .put("description", last.optString("description")).put("createdAt", last.optString("createdAt"))));
            }
            List<JSONObject> comments = b.where("comment_messages", "userId", user.optLong("id"));
            JSONObject answer = comments.isEmpty() ? null
                    : b.find("comment_answers", comments.get(comments.size() - 1).optLong("answerId"));
            if (answer != null) {
                int unread = 0;
                for (JSONObject row : comments) {
                    unread += row.optBoolean("read") ? 0 : 1;
                }
                reply.put("comment", new JSONObject().put("count", unread)
                        .put("commentAnswer", EventEndpoints.answer(b, answer)));
            }
            return reply;
        });
        b.route("GET", "/api/user/messages", req ->
                Backend.page("messages", messages(b, Backend.login(req), req.p("type", "")), (int) req.l("page", 1)));
        b.route("POST", "/api/user/messages/{id}/read", req -> {
            JSONObject row = own(b, "messages", req.var(0), Backend.login(req));
            return row == null ? Backend.fail("消息不存在") : Backend.ok("message", row.put("readFlag", true));
        });
        b.route("DELETE", "/api/user/messages/{id}", req -> {
            JSONObject row = own(b, "messages", req.var(0), Backend.login(req));
            return row != null && b.remove("messages", row.optLong("id")) ? Backend.ok() : Backend.fail("消息不存在");
        });
        b.route("POST", "/api/user/messages/clear", req -> {
            for (JSONObject row : messages(b, Backend.login(req), req.p("type", ""))) {
                b.remove("messages", row.optLong("id"));
            }
            return Backend.ok();
        });
    }

    /** The user's messages of one type, newest first. */
    static List<JSONObject> messages(Backend b, JSONObject user, String type) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : b.where("messages", "userId", user.optLong("id"))) {
            if (type.equals(row.optString("type"))) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    static JSONObject own(Backend b, String table, long id, JSONObject user) {
        JSONObject row = b.find(table, id);
        return row != null && row.optLong("userId") == user.optLong("id") ? row : null;
    }

    /** The event as the sign-up screens read it, without its sign-up data. */
    static JSONObject event(JSONObject event) throws Exception {
        JSONObject copy = new JSONObject(event.toString());
        copy.remove("projects");
        copy.remove("insure");
        return copy;
    }

    static JSONObject project(JSONObject event, long id) {
        JSONArray projects = event == null ? null : event.optJSONArray("projects");
        for (int i = 0; projects != null && i < projects.length(); i++) {
            if (projects.optJSONObject(i).optLong("id") == id) {
                return projects.optJSONObject(i);
            }
        }
        return null;
    }

    /** Whole years from the birthday (or the ID card's birth date), 0 when there is none. */
    static int age(JSONObject player) {
        String birthday = player.optString("birthday");
        String number = player.optString("certificateNumber");
        if (birthday.length() < 10 && number.length() >= 14) {
            birthday = number.substring(6, 10) + "-" + number.substring(10, 12) + "-" + number.substring(12, 14);
        }
        try {
            return Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
