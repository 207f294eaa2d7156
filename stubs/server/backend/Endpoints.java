/*
 * The endpoints of the backend stand-in (see Backend.java), grouped by the app's screens.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Endpoints {

    static void register(Backend b) {
        home(b);
        me(b);
        GroupActivityEndpoints.register(b);
        EventEndpoints.register(b);
        AccountEndpoints.register(b);
        ChallengeEndpoints.register(b);
        RunEndpoints.register(b);
        GroupEndpoints.register(b);
        WalletEndpoints.register(b);
        SignupEndpoints.register(b);
    }

    /** Home tab and calendar: banners, tags, event pages, keyword and date searches, month counts. */
    static void home(Backend b) {
        b.route("GET", "/api/banners", req -> Backend.ok("banners", b.table("banners")));
        b.route("GET", "/api/tags", req -> Backend.ok("tags", b.table("tags")));
        b.route("GET", "/api/events/list", req -> Backend.page("events",
                Backend.list(b.table("events")), (int) req.l("page", 1)));
        b.route("GET", "/api/events/search", req -> {
            String key = req.p("key", "");
            String start = req.p("start", "");
            String end = req.p("end", "");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject event : Backend.list(b.table("events"))) {
                String play = event.optString("playTime");
                boolean inRange = (start.isEmpty() || play.compareTo(start) >= 0)
                        && (end.isEmpty() || play.compareTo(end) <= 0);
                boolean matches = key.isEmpty() || event.optString("name").contains(key)
                        || event.optString("location").contains(key)
                        || event.optString("includeProject").contains(key);
                if (inRange && matches) {
                    found.add(event);
                }
            }
            return Backend.page("events", found, (int) req.l("page", 1));
        });
        b.route("GET", "/api/events/calendar", req -> {
            String month = String.format("%04d-%02d", req.l("year", 0), req.l("month", 0));
            JSONObject counts = new JSONObject();
            for (JSONObject event : Backend.list(b.table("events"))) {
                String day = event.optString("playTime").substring(0, 10);
                if (day.startsWith(month)) {
                    counts.put(day, counts.optInt(day) + 1);
                }
            }
            JSONArray calendar = new JSONArray();
            for (java.util.Iterator<String> days = counts.keys(); days.hasNext(); ) {
                String day = days.next();
                calendar.put(new JSONObject().put("date", day).put("count", counts.getInt(day)));
            }
            return Backend.ok("calendar", calendar);
        });
    }

    /** The "me" tab: the user, counts of the user's sign-ups by status, unread messages. */
    static void me(Backend b) {
        b.route("GET", "/api/user", req -> Backend.ok("user", publicUser(Backend.login(req), true)));
        b.route("GET", "/api/user/applications/count", req -> {
            JSONObject user = Backend.login(req);
            JSONObject counts = new JSONObject();
            for (JSONObject application : b.where("applications", "userId", user.optLong("id"))) {
                String status = application.optString("status");
                counts.put(status, counts.optInt(status) + 1);
            }
            JSONArray count = new JSONArray();
            for (java.util.Iterator<String> statuses = counts.keys(); statuses.hasNext(); ) {
                String status = statuses.next();
                count.put(new JSONObject().put("status", status).put("count", counts.getInt(status)));
            }
            return Backend.ok("count", count, "messageCount", unread(b, user));
        });
        b.route("GET", "/api/user/messages/unread_count", req -> Backend.ok("count", unread(b, Backend.login(req))));
    }

    static int unread(Backend b, JSONObject user) {
        int count = 0;
        for (JSONObject message : b.where("messages", "userId", user.optLong("id"))) {
            if (!message.optBoolean("readFlag")) {
                count++;
            }
        }
        return count;
    }

    /** A user as others see it; the owner also sees the token and balance. */
    static JSONObject publicUser(JSONObject user, boolean own) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        if (!own) {
            copy.remove("apiToken");
            copy.remove("accountBalance");
            copy.remove("mobileNumber");
        }
        return copy;
    }
}
