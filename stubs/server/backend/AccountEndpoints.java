/*
 * Account endpoints of the backend stand-in (see Backend.java): SMS codes, register, logins (phone or
 * third-party), passwords, phone binding, third-party binding, profile fields, avatar, feedback, common
 * problems, the statement page.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.List;

class AccountEndpoints {

    static void register(Backend b) {
        b.route("POST", "/api/user/send_captcha", req -> {
            String phone = req.p("phone", "");
            String type = req.p("type", "");
            JSONObject owner = byPhone(b, phone);
            if (!phone.matches("1[3-9]\\d{9}")) {
                return fail("请输入正确的手机号", 10001);
            } else if ("REGISTER".equals(type) && owner != null) {
                return fail("该手机号已注册", 10010);
            } else if ("FORGET_PASSWORD".equals(type) && owner == null) {
                return fail("该手机号尚未注册", 10012);
            }
            b.newCaptcha(phone);
            return Backend.ok();
        });
        b.route("POST", "/api/user/check_captcha", req -> b.checkCaptcha(req.p("phone"), req.p("code"))
                ? Backend.ok() : fail("验证码错误", 10006));
        b.route("POST", "/api/user/register", req -> {
            String phone = req.p("phone", "");
            if (!b.checkCaptcha(phone, req.p("code"))) {
                return fail("验证码错误", 10006);
            } else if (byPhone(b, phone) != null) {
                return fail("该手机号已注册", 10010);
            } else if (!validPassword(req.p("password"))) {
                return fail("密码长度为6~20位", 10008);
            }
            b.captchas.remove(phone);
            return userReply(signIn(b, newUser(b, phone).put("password", req.p("password"))));
        });
        b.route("POST", "/api/user/login", req -> {
            JSONObject user = byPhone(b, req.p("phone", ""));
            if (user == null) {
                return fail("该手机号尚未注册", 10012);
            } else if (!user.has("password") || !user.getString("password").equals(req.p("password"))) {
                return fail("密码错误", 10007);
            }
            return userReply(signIn(b, user));
        });
        // A phone never seen before is registered on its first SMS login, without a password.
        b.route("POST", "/api/user/captcha/login", req -> {
            String phone = req.p("phone", "");
            if (!b.checkCaptcha(phone, req.p("code"))) {
                return fail("验证码错误", 10006);
            }
            b.captchas.remove(phone);
            JSONObject user = byPhone(b, phone);
            if (user == null) {
                user = newUser(b, phone).put("notPassword", true);
            }
            return userReply(signIn(b, user));
        });
        // Third-party login: a platform account bound before logs its user in; an unknown one gets a
        // user of its own, with no phone and no password, and the app asks for a phone next.
        b.route("POST", "/api/user/bind/platform", req -> {
            JSONObject user = byBinding(b, req.p("platform", ""), req.p("uid", ""));
            return userReply(signIn(b, user != null ? user : platformUser(b, req)));
        });
        // A phone checked by its SMS code, for a platform account, then a login: the phone's user takes
        // the platform account over (the account's own phoneless user goes); with no such user, the
        // platform account's user (or a new one) gets the phone.
        b.route("POST", "/api/user/bind/phone", req -> {
            String phone = req.p("phone", "");
            JSONObject owner = byPhone(b, phone);
            JSONObject account = byBinding(b, req.p("platform", ""), req.p("uid", ""));
            if (!b.checkCaptcha(phone, req.p("code"))) {
                return fail("验证码错误", 10006);
            } else if (owner != null && account != null && account != owner
                    && !account.optString("mobileNumber").isEmpty()) {
                return fail("该第三方账号已绑定其他手机号", 10019);
            }
            b.captchas.remove(phone);
            if (owner == null) {
                owner = account != null ? account : platformUser(b, req);
                owner.put("mobileNumber", phone).put("notPhone", false);
            } else if (account != owner) {
                if (account != null) {
                    b.remove("users", account.getLong("id"));
                }
                bind(b, owner, req);
            }
            return userReply(signIn(b, owner));
        });
        b.route("POST", "/api/user/logout", req -> {
            Backend.login(req).put("apiToken", "");
            return Backend.ok();
        });
        b.route("PUT", "/api/user/reset_password", req -> {
            String phone = req.p("phone", "");
            JSONObject user = byPhone(b, phone);
            if (!b.checkCaptcha(phone, req.p("code"))) {
                return fail("验证码错误", 10006);
            } else if (user == null) {
                return fail("该手机号尚未注册", 10012);
            } else if (!validPassword(req.p("password"))) {
                return fail("密码长度为6~20位", 10008);
            }
            b.captchas.remove(phone);
            user.put("password", req.p("password")).put("notPassword", false);
            return Backend.ok();
        });
        b.route("PUT", "/api/user/change_password", req -> {
            JSONObject user = Backend.login(req);
            if (!user.optString("password").equals(req.p("oldPassword"))) {
                return fail("原密码错误", 10007);
            } else if (!validPassword(req.p("password"))) {
                return fail("密码长度为6~20位", 10008);
            }
            user.put("password", req.p("password"));
            return Backend.ok();
        });
        b.route("PUT", "/api/user/setup_password", req -> {
            JSONObject user = Backend.login(req);
            if (!validPassword(req.p("password"))) {
                return fail("密码长度为6~20位", 10008);
            }
            user.put("password", req.p("password")).put("notPassword", false);
            return Backend.ok();
        });
        // Step one of changing the phone: the number typed must be the one bound now.
        b.route("POST", "/api/user/bind/phone/validate", req ->
                Backend.login(req).optString("mobileNumber").equals(req.p("phone", ""))
                        ? Backend.ok() : fail("手机号码与当前绑定的不一致", 10015));
        b.route("POST", "/api/user/bind/phone/change", req -> {
            JSONObject user = Backend.login(req);
            String phone = req.p("newPhone", "");
            JSONObject owner = byPhone(b, phone);
            if (!user.optString("mobileNumber").equals(req.p("oldPhone", ""))) {
                return fail("手机号码与当前绑定的不一致", 10015);
            } else if (!b.checkCaptcha(phone, req.p("newCode"))) {
                return fail("验证码错误", 10006);
            } else if (owner != null && owner != user) {
                return fail(user.getJSONArray("userBindings").length() > 0 && user.optString("mobileNumber").isEmpty()
                        ? "该手机号已注册,确定将第三方账号绑定到该手机号吗?" : "该手机号已被其他账号绑定", 10013);
            }
            b.captchas.remove(phone);
            user.put("mobileNumber", phone).put("notPhone", false);
            return userReply(user);
        });
        // 绑定 in account management: the platform account joins the logged-in user, unless another user has it.
        b.route("POST", "/api/user/platform/bind", req -> {
            JSONObject user = Backend.login(req);
            JSONObject account = byBinding(b, req.p("platform", ""), req.p("uid", ""));
            if (account != null && account != user) {
                return fail("该账号已被其他账号绑定", 10020);
            } else if (account == null) {
                bind(b, user, req);
            }
            return userReply(user);
        });
        b.route("POST", "/api/user/platform/unbind", req -> {
            JSONArray bindings = Backend.login(req).getJSONArray("userBindings");
            for (int i = 0; i < bindings.length(); i++) {
                JSONObject binding = bindings.getJSONObject(i);
                if (binding.optString("platform").equals(req.p("platform"))
                        && binding.optString("uid").equals(req.p("uid"))) {
                    bindings.remove(i);
                    return Backend.ok();
                }
            }
            return fail("该账号未绑定", 10016);
        });
        // Profile fields, one or more a request (the app sends one).
        b.route("PUT", "/api/user", req -> {
            JSONObject user = Backend.login(req);
            for (String key : new String[]{"nickname", "sex", "height", "bodyWeight", "birthday", "pushClientId"}) {
                if (req.params.containsKey(key)) {
                    user.put(key, req.p(key));
                }
            }
            return userReply(user);
        });
        b.route("POST", "/api/user/set_avatar", req -> {
            JSONObject user = Backend.login(req);
            if (req.file == null || req.file.length == 0) {
                return fail("请选择图片", 10017);
            }
            JSONObject upload = b.insert("uploads", new JSONObject().put("userId", user.optLong("id"))
                    .put("data", Base64.getEncoder().encodeToString(req.file)));
            user.put("imageUrl", "http://127.0.0.1:" + Backend.PORT + "/uploads/" + upload.getLong("id"));
            return userReply(user);
        });
        b.route("GET", "/uploads/{id}", req -> {
            JSONObject upload = b.find("uploads", req.var(0));
            return upload == null ? Backend.fail("not found") : Base64.getDecoder().decode(upload.getString("data"));
        });
        b.route("POST", "/api/user/feedback", req -> {
            if (req.p("content", "").trim().isEmpty()) {
                return fail("内容不能为空", 10018);
            }
            b.insert("feedbacks", new JSONObject().put("userId", req.user == null ? 0 : req.user.optLong("id"))
                    .put("content", req.p("content")).put("phone", req.p("phone", "")));
            return Backend.ok();
        });
        b.route("GET", "/page/statement", req -> EventEndpoints.page("免责声明",
                "<p>跑步有风险，请量力而行。参赛者应确认身体状况适合运动，赛事与活动中的人身及财物安全由参与者自行负责。</p>"
                        + "<p>本应用记录的距离、配速等数据仅供参考。</p>"));
        b.route("GET", "/api/common_problems/list", req -> Backend.ok("commonProblems", b.table("problems")));
    }

    static JSONObject fail(String message, int code) throws Exception {
        return Backend.fail(message).put("code", code);
    }

    static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    static JSONObject byPhone(Backend b, String phone) {
        List<JSONObject> users = b.where("users", "mobileNumber", phone);
        return phone.isEmpty() || users.isEmpty() ? null : users.get(0);
    }

    /** The user who has this platform account (platform and uid as its sign-in service gave them), if any. */
    static JSONObject byBinding(Backend b, String platform, String uid) {
        for (int i = 0; i < b.table("users").length(); i++) {
            JSONArray bindings = b.table("users").optJSONObject(i).optJSONArray("userBindings");
            for (int j = 0; bindings != null && j < bindings.length(); j++) {
                JSONObject binding = bindings.optJSONObject(j);
                if (binding.optString("platform").equals(platform) && binding.optString("uid").equals(uid)) {
                    return b.table("users").optJSONObject(i);
                }
            }
        }
        return null;
    }

    /** A user of the request's platform account alone: its nickname, no phone, no password. */
    static JSONObject platformUser(Backend b, Backend.Req req) throws Exception {
        JSONObject user = newUser(b, "").put("nickname", req.p("name", "")).put("notPhone", true).put("notPassword", true);
        bind(b, user, req);
        return user;
    }

    /** Adds the request's platform account (platform, uid, name) to the user's bindings. */
    static void bind(Backend b, JSONObject user, Backend.Req req) throws Exception {
        long id = 0;
        for (int i = 0; i < b.table("users").length(); i++) {
            JSONArray bindings = b.table("users").optJSONObject(i).optJSONArray("userBindings");
            for (int j = 0; bindings != null && j < bindings.length(); j++) {
                id = Math.max(id, bindings.optJSONObject(j).optLong("id"));
            }
        }
        user.getJSONArray("userBindings").put(new JSONObject().put("id", id + 1).put("platform", req.p("platform"))
                .put("uid", req.p("uid")).put("name", req.p("name", "")));
    }

    /** A new user has no profile yet: weight and height 0, no photo, so the profile steps follow. */
    static JSONObject newUser(Backend b, String phone) throws Exception {
        return b.insert("users", new JSONObject().put("nickname", "").put("mobileNumber", phone)
                .put("rongCloudToken", "").put("birthday", "").put("sex", "").put("bodyWeight", "0")
                .put("height", "0").put("notPassword", false).put("notPhone", false).put("accountBalance", 0)
                .put("userBindings", new JSONArray()).put("apiToken", ""));
    }

    /** Hands out a token unless the user holds one already. */
    static JSONObject signIn(Backend b, JSONObject user) throws Exception {
        if (user.optString("apiToken").isEmpty()) {
            user.put("apiToken", "token-" + Long.toHexString(b.random.nextLong()));
        }
        return user;
    }

    static JSONObject userReply(JSONObject user) throws Exception {
        return Backend.ok("user", Endpoints.publicUser(user, true));
    }
}
