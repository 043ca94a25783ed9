// Part of a small working replacement for the HR server, which can't be had here. The help and
// feedback area: support tickets and the monthly feedback on team members or colleagues.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

/**
 * "ticket_modules" and "ticket_devices" [{id, val}]; "tickets" [{ticket_id, user_id, module,
 * device, subject, description, attachment (URL or ""), status ("0" pending, "1" resolved,
 * "2" closed), comment, created_at}]; "feedback_points" [{point_id, name}]; "feedback" [{by,
 * team_member_id, type, period, comment, ratings}].
 */
public class HelpArea {

    private static final String[] TICKET_STATUS = {"Pending", "Resolved", "Closed"};

    public static void register(HrServer s) {

        s.route("/api/get-tickets", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.list("tickets")) {
                if (str(e.getAsJsonObject(), "user_id").equals(str(u, "id"))) {
                    mine.add(0, e.getAsJsonObject());
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject t : mine) {
                JsonObject module = s.find("ticket_modules", "id", str(t, "module"));
                JsonObject device = s.find("ticket_devices", "id", str(t, "device"));
                JsonObject o = new JsonObject();
                o.addProperty("subject", str(t, "subject"));
                o.addProperty("issue_status", TICKET_STATUS[Integer.parseInt(str(t, "status"))]);
                o.addProperty("status_id", str(t, "status"));
                o.addProperty("module", module == null ? "" : str(module, "val"));
                o.addProperty("device", device == null ? "" : str(device, "val"));
                o.addProperty("attachment", str(t, "attachment"));
                o.addProperty("description", str(t, "description"));
                o.addProperty("comment", str(t, "comment"));
                data.add(o);
            }
            JsonObject reply = ok(data.size() == 0 ? "No tickets found" : "");
            reply.add("module_list", s.list("ticket_modules").deepCopy());
            reply.add("device_list", s.list("ticket_devices").deepCopy());
            reply.add("data", data);
            return reply;
        });

        s.route("/api/save-ticket", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            if (s.find("ticket_modules", "id", r.p("module")) == null || s.find("ticket_devices", "id", r.p("device")) == null) {
                return fail("Please select the module and the device");
            }
            if (blank(r.p("subject")) || blank(r.p("description"))) {
                return fail("Please enter the subject and the description");
            }
            String id = s.newId("tickets", "ticket_id");
            byte[] attachment;
            try {
                attachment = r.base64("attachment");
            } catch (IllegalArgumentException e) {
                return fail("The attachment could not be read");
            }
            JsonObject t = new JsonObject();
            t.addProperty("ticket_id", id);
            t.addProperty("user_id", str(u, "id"));
            t.addProperty("module", r.p("module"));
            t.addProperty("device", r.p("device"));
            t.addProperty("subject", r.p("subject"));
            t.addProperty("description", r.p("description"));
            t.addProperty("attachment", attachment == null ? "" : s.storeFile("ticket_" + id + ".jpg", attachment));
            t.addProperty("status", "0");
            t.addProperty("comment", "");
            t.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            s.list("tickets").add(t);
            return ok("Ticket submitted successfully");
        });

        s.route("/api/feedback-inputs", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonArray members = new JsonArray();
            for (JsonObject m : people(s, u, r.p("type"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(m, "id"));
                o.addProperty("name", str(m, "name"));
                o.addProperty("employee_id", str(m, "employee_id"));
                o.addProperty("des_name", str(m, "designation"));
                members.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("team_members", members);
            data.add("points", s.list("feedback_points").deepCopy());
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/save-feedback", r -> {
            JsonObject body = r.json();
            JsonObject u = s.user(r.p("id"));
            if (u == null || body == null) {
                return fail("Feedback not saved. ", "User not found");
            }
            String memberId = str(body, "team_member_id");
            boolean known = false;
            for (JsonObject m : people(s, u, str(body, "type"))) {
                known |= str(m, "id").equals(memberId);
            }
            if (!known) {
                return fail("Feedback not saved. ", "Please choose a member from the list.");
            }
            JsonArray ratings = body.has("ratings") && body.get("ratings").isJsonArray() ? body.getAsJsonArray("ratings") : new JsonArray();
            if (ratings.size() != s.list("feedback_points").size()) {
                return fail("Feedback not saved. ", "Please rate every point.");
            }
            for (JsonElement e : ratings) {
                JsonObject rating = e.getAsJsonObject();
                if (s.find("feedback_points", "point_id", str(rating, "point_id")) == null
                        || !str(rating, "rating").matches("[0-5]")) {
                    return fail("Feedback not saved. ", "Please rate every point.");
                }
            }
            String period = HrServer.feedbackPeriod();
            JsonArray all = s.list("feedback");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject f = all.get(i).getAsJsonObject();
                if (str(f, "by").equals(str(u, "id")) && str(f, "team_member_id").equals(memberId) && str(f, "period").equals(period)) {
                    all.remove(i);
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("by", str(u, "id"));
            f.addProperty("team_member_id", memberId);
            f.addProperty("type", str(body, "type"));
            f.addProperty("period", period);
            f.addProperty("comment", str(body, "comment"));
            f.add("ratings", ratings.deepCopy());
            all.add(f);
            return ok("Feedback submitted successfully");
        });
    }

    /** Type "1": the user's team; type "2": the other employees of the user's company. */
    private static List<JsonObject> people(HrServer s, JsonObject u, String type) {
        List<JsonObject> list = new ArrayList<>();
        if ("1".equals(type)) {
            for (JsonElement e : s.team(str(u, "id"))) {
                list.add(e.getAsJsonObject());
            }
        } else if ("2".equals(type)) {
            for (JsonElement e : s.list("users")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "company_id").equals(str(u, "company_id")) && !str(o, "id").equals(str(u, "id"))) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }
}
