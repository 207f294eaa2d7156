/*
 * Endpoints of the events area (see Backend.java): an event's detail, following events, comments
 * with likes and answers, the user's comment messages, and the H5 pages the app shows.
 * Tables: follows {userId, eventId}, comments {eventId, userId, content}, comment_likes {commentId,
 * userId}, comment_answers {commentId, userId, toUserId, content}, comment_messages {userId, answerId, replyTo}.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EventEndpoints {

    static void register(Backend b) {
        // Registered after Endpoints.home, so /api/events/list, search and calendar match first.
        b.route("GET", "/api/events/{id}", req -> {
            JSONObject event = b.find("events", req.var(0));
            if (event == null) {
                return Backend.fail("赛事不存在");
            }
            JSONObject reply = Backend.ok("event", event(b, event, req.user));
            if (req.user != null) {
                JSONObject application = null;
                for (JSONObject row : b.where("applications", "userId", req.userId())) {
                    if (row.optLong("eventId", row.has("event") ? row.optJSONObject("event").optLong("id") : 0) == req.var(0)) {
                        application = row;
                    }
                }
                reply.putOpt("application", application);
            }
            return reply;
        });
        follows(b);
        comments(b);
        pages(b);
    }

    /** An event as the user sees it: followed or not, its newest comments. */
    static JSONObject event(Backend b, JSONObject event, JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(event.toString());
        copy.put("follow", user != null && follow(b, user.optLong("id"), event.optLong("id")) != null);
        copy.put("comments", Backend.array(older(comments(b, event.optLong("id"), user), "")));
        return copy;
    }

    static JSONObject follow(Backend b, long userId, long eventId) {
        for (JSONObject row : b.where("follows", "userId", userId)) {
            if (row.optLong("eventId") == eventId) {
                return row;
            }
        }
        return null;
    }

    static void follows(Backend b) {
        b.route("POST", "/api/events/{id}/follow", req -> {
            JSONObject user = Backend.login(req);
            JSONObject event = b.find("events", req.var(0));
            if (event == null) {
                return Backend.fail("赛事不存在");
            }
            if (follow(b, user.optLong("id"), req.var(0)) == null) {
                b.insert("follows", new JSONObject().put("userId", user.optLong("id")).put("eventId", req.var(0)));
                event.put("followCount", event.optInt("followCount") + 1);
            }
            return Backend.ok();
        });
        b.route("DELETE", "/api/events/{id}/follow", req -> {
            JSONObject user = Backend.login(req);
            JSONObject row = follow(b, user.optLong("id"), req.var(0));
            if (row == null) {
                return Backend.fail("没有关注该赛事");
            }
            b.remove("follows", row.optLong("id"));
            JSONObject event = b.find("events", req.var(0));
            event.put("followCount", Math.max(0, event.optInt("followCount") - 1));
            return Backend.ok();
        });
        b.route("GET", "/api/user/follows", req -> {
            JSONObject user = Backend.login(req);
            List<JSONObject> events = new ArrayList<JSONObject>();
            for (JSONObject row : b.where("follows", "userId", user.optLong("id"))) {
                JSONObject event = b.find("events", row.optLong("eventId"));
                if (event != null) {
                    events.add(0, event(b, event, user));
                }
            }
            return Backend.page("events", events, (int) req.l("page", 1));
        });
    }

    /** An event's comments, newest first. */
    static List<JSONObject> comments(Backend b, long eventId, JSONObject user) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : b.where("comments", "eventId", eventId)) {
            rows.add(0, comment(b, row, user, false));
        }
        return rows;
    }

    /** The first page of rows (newest first) created before lastDate; all when lastDate is empty. */
    static List<JSONObject> older(List<JSONObject> rows, String lastDate) {
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if ((lastDate.isEmpty() || row.optString("createdAt").compareTo(lastDate) < 0) && page.size() < Backend.PAGE_SIZE) {
                page.add(row);
            }
        }
        return page;
    }

    static JSONObject comment(Backend b, JSONObject row, JSONObject user, boolean withAnswers) throws Exception {
        long id = row.optLong("id");
        boolean like = false;
        List<JSONObject> likes = b.where("comment_likes", "commentId", id);
        for (JSONObject likeRow : likes) {
            like |= user != null && likeRow.optLong("userId") == user.optLong("id");
        }
        List<JSONObject> answers = b.where("comment_answers", "commentId", id);
        JSONObject comment = new JSONObject().put("id", id).put("content", row.optString("content"))
                .put("createdAt", row.optString("createdAt")).put("likeCount", likes.size())
                .put("answerCount", answers.size()).put("like", like).put("user", user(b, row.optLong("userId")));
        if (withAnswers) {
            JSONArray list = new JSONArray();
            for (JSONObject answer : answers) {
                list.put(answer(b, answer));
            }
            comment.put("answers", new JSONObject().put("success", true).put("answers", list));
        }
        return comment;
    }

    static JSONObject answer(Backend b, JSONObject row) throws Exception {
        return new JSONObject().put("id", row.optLong("id")).put("content", row.optString("content"))
                .put("createdAt", row.optString("createdAt")).put("user", user(b, row.optLong("userId")))
                .putOpt("toUser", user(b, row.optLong("toUserId")));
    }

    static JSONObject user(Backend b, long id) throws Exception {
        JSONObject user = b.find("users", id);
        return user == null ? null : Endpoints.publicUser(user, false);
    }

    /** The comment of the path's event, or null. */
    static JSONObject findComment(Backend b, Backend.Req req) {
        JSONObject row = b.find("comments", req.var(1));
        return row != null && row.optLong("eventId") == req.var(0) ? row : null;
    }

    static void comments(Backend b) {
        b.route("GET", "/api/events/{id}/comments", req -> Backend.ok("comments",
                Backend.array(older(comments(b, req.var(0), req.user), req.p("lastDate", "")))));
        b.route("POST", "/api/events/{id}/comments", req -> {
            JSONObject user = Backend.login(req);
            JSONObject event = b.find("events", req.var(0));
            String content = req.p("content", "").trim();
            if (event == null) {
                return Backend.fail("赛事不存在");
            }
            if (content.isEmpty()) {
                return Backend.fail("评论内容不能为空");
            }
            JSONObject row = b.insert("comments", new JSONObject().put("eventId", req.var(0))
                    .put("userId", user.optLong("id")).put("content", content));
            event.put("commentCount", event.optInt("commentCount") + 1);
            return Backend.ok("comment", comment(b, row, user, false));
        });
        b.route("GET", "/api/events/{id}/comments/{cid}", req -> {
            JSONObject row = findComment(b, req);
            return row == null ? Backend.fail("评论不存在") : Backend.ok("comment", comment(b, row, req.user, true));
        });
        b.route("DELETE", "/api/events/{id}/comments/{cid}", req -> {
            JSONObject user = Backend.login(req);
            JSONObject row = findComment(b, req);
            if (row == null || row.optLong("userId") != user.optLong("id")) {
                return Backend.fail("只能删除自己的评论");
            }
            for (JSONObject answer : b.where("comment_answers", "commentId", row.optLong("id"))) {
                removeAnswer(b, answer);
            }
            for (JSONObject like : b.where("comment_likes", "commentId", row.optLong("id"))) {
                b.remove("comment_likes", like.optLong("id"));
            }
            b.remove("comments", row.optLong("id"));
            JSONObject event = b.find("events", req.var(0));
            event.put("commentCount", Math.max(0, event.optInt("commentCount") - 1));
            return Backend.ok();
        });
        b.route("POST", "/api/events/{id}/comments/{cid}/like", req -> like(b, req, true));
        b.route("DELETE", "/api/events/{id}/comments/{cid}/like", req -> like(b, req, false));
        b.route("GET", "/api/events/{id}/comments/{cid}/answers", req -> {
            JSONObject row = findComment(b, req);
            if (row == null) {
                return Backend.fail("评论不存在");
            }
            return Backend.ok("answers", comment(b, row, req.user, true).getJSONObject("answers").get("answers"));
        });
        b.route("POST", "/api/events/{id}/comments/{cid}/answers", req -> {
            JSONObject user = Backend.login(req);
            JSONObject row = findComment(b, req);
            String content = req.p("content", "").trim();
            long toUserId = req.l("toUserId", 0);
            if (row == null) {
                return Backend.fail("评论不存在");
            }
            if (content.isEmpty()) {
                return Backend.fail("回复内容不能为空");
            }
            if (toUserId == user.optLong("id")) {
                return Backend.fail("不能回复自己");
            }
            // What the reply answers: the comment, or the last answer of its addressee under it.
            String replyTo = row.optString("content");
            for (JSONObject earlier : b.where("comment_answers", "commentId", row.optLong("id"))) {
                replyTo = earlier.optLong("userId") == toUserId ? earlier.optString("content") : replyTo;
            }
            JSONObject answer = b.insert("comment_answers", new JSONObject().put("commentId", row.optLong("id"))
                    .put("userId", user.optLong("id")).put("toUserId", toUserId).put("content", content));
            if (b.find("users", toUserId) != null) {
                b.insert("comment_messages", new JSONObject().put("userId", toUserId).put("answerId", answer.optLong("id"))
                        .put("replyTo", replyTo).put("read", false));
            }
            return Backend.ok("answer", answer(b, answer));
        });
        b.route("DELETE", "/api/events/{id}/comments/{cid}/answers/{aid}", req -> {
            JSONObject user = Backend.login(req);
            JSONObject answer = b.find("comment_answers", req.var(2));
            if (answer == null || answer.optLong("commentId") != req.var(1) || answer.optLong("userId") != user.optLong("id")) {
                return Backend.fail("只能删除自己的回复");
            }
            removeAnswer(b, answer);
            return Backend.ok();
        });
        b.route("GET", "/api/user/comment_messages", req -> {
            JSONObject user = Backend.login(req);
            List<JSONObject> messages = new ArrayList<JSONObject>();
            for (JSONObject row : b.where("comment_messages", "userId", user.optLong("id"))) {
                JSONObject answer = b.find("comment_answers", row.optLong("answerId"));
                JSONObject comment = answer == null ? null : b.find("comments", answer.optLong("commentId"));
                if (comment != null) {
                    messages.add(new JSONObject().put("id", row.optLong("id")).put("content", row.optString("replyTo", comment.optString("content")))
                            .put("createdAt", answer.optString("createdAt")).put("commentAnswer", answer(b, answer)));
                }
            }
            Collections.reverse(messages);
            return Backend.ok("messages", Backend.array(older(messages, req.p("lastDate", ""))));
        });
        b.route("DELETE", "/api/user/comment_messages/{id}", req -> {
            JSONObject user = Backend.login(req);
            JSONObject row = b.find("comment_messages", req.var(0));
            if (row == null || row.optLong("userId") != user.optLong("id")) {
                return Backend.fail("消息不存在");
            }
            b.remove("comment_messages", row.optLong("id"));
            return Backend.ok();
        });
    }

    static JSONObject like(Backend b, Backend.Req req, boolean like) throws Exception {
        JSONObject user = Backend.login(req);
        JSONObject row = findComment(b, req);
        if (row == null) {
            return Backend.fail("评论不存在");
        }
        JSONObject mine = null;
        for (JSONObject likeRow : b.where("comment_likes", "commentId", row.optLong("id"))) {
            if (likeRow.optLong("userId") == user.optLong("id")) {
                mine = likeRow;
            }
        }
        if (like && mine == null) {
            b.insert("comment_likes", new JSONObject().put("commentId", row.optLong("id")).put("userId", user.optLong("id")));
        } else if (!like && mine != null) {
            b.remove("comment_likes", mine.optLong("id"));
        }
        return Backend.ok("comment", comment(b, row, user, false));
    }

    static void removeAnswer(Backend b, JSONObject answer) {
        for (JSONObject message : b.where("comment_messages", "answerId", answer.optLong("id"))) {
            b.remove("comment_messages", message.optLong("id"));
        }
        b.remove("comment_answers", answer.optLong("id"));
    }

    /** The H5 pages: an event's notice and statement, the events calendar; scripts call window.android. */
    static void pages(Backend b) {
        b.route("GET", "/events/{id}/notice", req -> {
            JSONObject event = b.find("events", req.var(0));
            if (event == null) {
                return Backend.fail("赛事不存在");
            }
            String id = event.optString("id");
            return page(event.optString("name"), "<p>" + event.optString("detail") + "</p><p>比赛时间："
                    + event.optString("playTime") + "</p><p>比赛地点：" + event.optString("location") + "</p>"
                    + button("赛事详情", "eventDetail('" + id + "')")
                    + button("马上报名", "signUp('" + event.optString("type") + "','" + id + "')")
                    + button("更多赛事", "search('马拉松')")
                    + "<script>if(window.android)android.setEvent(JSON.stringify(" + event + "));</script>");
        });
        b.route("GET", "/events/{id}/statement", req -> {
            JSONObject event = b.find("events", req.var(0));
            return event == null ? Backend.fail("赛事不存在") : page("参赛声明", "<h3>" + event.optString("name")
                    + "</h3><p>本人自愿报名参加本次赛事，已了解赛事规程，身体健康，适合参加该项目，并对自己的安全负责。</p>");
        });
        b.route("GET", "/page/calendar", req -> {
            StringBuilder body = new StringBuilder(button("按日历查看", "calendar()"));
            String month = "";
            List<JSONObject> events = Backend.list(b.table("events"));
            events.sort((x, y) -> x.optString("playTime").compareTo(y.optString("playTime")));
            for (JSONObject event : events) {
                if (!event.optString("playTime").startsWith(month) || month.isEmpty()) {
                    month = event.optString("playTime").substring(0, 7);
                    body.append("<h4>").append(month).append("</h4>");
                }
                body.append("<p><a href=\"javascript:android.eventDetail('").append(event.optLong("id")).append("')\">")
                        .append(event.optString("name")).append("</a> ").append(event.optString("playTime"), 0, 10).append("</p>");
            }
            return page("赛事日历", body.toString());
        });
    }

    static String button(String text, String call) {
        return "<p><button onclick=\"android." + call.replace("\"", "&quot;") + "\">" + text + "</button></p>";
    }

    /** An HTML page; Backend answers a reply that starts with "<" as text/html. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>";
    }
}
