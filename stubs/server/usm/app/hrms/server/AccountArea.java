// Part of a small working replacement for the HR server, which can't be had here. The account
// area: user status, login, passwords, logout, companies, approval counts and device details.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

public class AccountArea {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The login reply's data keys, copied from the user. */
    private static final String[] LOGIN_KEYS = {"id", "name", "company_id", "employee_id", "email",
            "mobile", "designation", "profile_pic", "joining_date"};

    /** The device fields device-details stores on the user. */
    private static final String[] DEVICE_KEYS = {"device_type", "device_id", "device_model",
            "device_software", "device_manufacturer", "brand", "app_version", "status"};

    public static void register(HrServer s) {

        s.route("/api/get-user-status", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonObject reply = ok("");
            JsonObject info = new JsonObject();
            info.addProperty("status", str(u, "status"));
            reply.add("user_info", info);
            return reply;
        });

        s.route("/api/profile/login", r -> {
            JsonObject u = s.userByLogin(r.p("employee_id"));
            if (u == null || !str(u, "password").equals(r.p("password"))) {
                return fail("Invalid employee ID or password", "Invalid employee ID or password");
            }
            JsonObject reply = ok("Login successful");
            JsonObject data = new JsonObject();
            for (String k : LOGIN_KEYS) {
                data.addProperty(k, str(u, k));
            }
            reply.add("data", data);
            reply.add("permissions", u.has("permissions") ? u.getAsJsonArray("permissions").deepCopy() : new JsonArray());
            return reply;
        });

        s.route("/api/profile/forgot-password", r -> {
            JsonObject u = s.userByLogin(r.p("key"));
            if (u == null) {
                return fail("No employee found with this ID, email or mobile number");
            }
            JsonObject reply = ok("An OTP has been sent to your registered mobile number");
            reply.addProperty("id", str(u, "id"));
            // The OTP sent to the user's phone is kept on the user (the last one counts).
            u.addProperty("otp", String.format("%04d", RANDOM.nextInt(10000)));
            reply.addProperty("otp", str(u, "otp"));
            return reply;
        });

        s.route("/api/profile/update-password", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("Password not updated. ", "User not found");
            }
            JsonObject bad = checkNewPassword(r);
            if (bad != null) {
                return bad;
            }
            u.addProperty("password", r.p("new_password"));
            return ok("Password updated successfully");
        });

        s.route("/api/profile/change-password", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("Password not changed. ", "User not found");
            }
            if (!str(u, "password").equals(r.p("old_password"))) {
                return fail("Password not changed. ", "The old password is incorrect.");
            }
            JsonObject bad = checkNewPassword(r);
            if (bad != null) {
                return bad;
            }
            u.addProperty("password", r.p("new_password"));
            return ok("Password changed successfully");
        });

        s.route("/api/emp-logout", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            u.remove("fcm_token");
            return ok("Logged out successfully");
        });

        s.route("/api/get-companies", r -> {
            if (s.user(r.p("id")) == null) {
                return fail("User not found", "User not found");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("companies")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("company_id", str(c, "company_id"));
                o.addProperty("company_name", str(c, "company_name"));
                o.addProperty("company_logo", str(c, "company_logo"));
                o.addProperty("company_shift_id", str(c, "company_shift_id"));
                if (c.has("shift_data")) {
                    o.add("shift_data", c.getAsJsonArray("shift_data").deepCopy());
                }
                list.add(o);
            }
            JsonObject reply = ok("");
            reply.add("data", list);
            return reply;
        });

        s.route("/api/get-approvals-count", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found", "User not found");
            }
            String id = str(u, "id");
            String companyId = str(u, "company_id");
            JsonObject company = s.company(companyId);
            JsonArray team = s.team(id);
            JsonObject reply = ok("");
            reply.addProperty("is_reporting_manager", team.size() > 0 ? "1" : "0");
            reply.addProperty("is_required_emps", company == null ? "0" : str(company, "is_required_emps"));
            reply.addProperty("is_required_rms", company == null ? "0" : str(company, "is_required_rms"));
            JsonArray data = new JsonArray();
            data.add(count(companyId, "Leave Requests", pending(s, team, "leaves", "0", "leave")));
            data.add(count(companyId, "Work From Home Requests", pending(s, team, "leaves", "0", "wfh")));
            data.add(count(companyId, "Travel Requests", pending(s, team, "travels", "0", null)));
            data.add(count(companyId, "Expense Claims", pending(s, team, "expenses", "1", null)));
            data.add(count(companyId, "Team Feedback", unrated(s, id, team)));
            reply.add("data", data);
            return reply;
        });

        s.route("/api/device-details", r -> {
            JsonObject u = s.user(r.p("emp_id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonObject device = new JsonObject();
            for (String k : DEVICE_KEYS) {
                device.addProperty(k, r.p(k) == null ? "" : r.p(k));
            }
            u.add("device", device);
            u.addProperty("fcm_token", r.p("fcm_token") == null ? "" : r.p("fcm_token"));
            JsonArray news = new JsonArray();
            for (JsonElement e : s.list("news")) {
                JsonObject n = e.getAsJsonObject();
                if (!n.has("company_id") || str(n, "company_id").equals(str(u, "company_id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", str(n, "title"));
                    o.addProperty("description", str(n, "description"));
                    news.add(o);
                }
            }
            JsonObject reply = ok("Device details saved");
            reply.add("company_news", news);
            return reply;
        });
    }

    /** null when new_password is usable, else the failure reply. */
    private static JsonObject checkNewPassword(Request r) {
        String pass = r.p("new_password");
        if (pass == null || pass.isEmpty()) {
            return fail("Password not updated. ", "The new password is required.");
        }
        if (!pass.equals(r.p("new_password_confirmation"))) {
            return fail("Password not updated. ", "The new password confirmation does not match.");
        }
        return null;
    }

    private static JsonObject count(String companyId, String label, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("company_id", companyId);
        o.addProperty("label", label);
        o.addProperty("count", String.valueOf(count));
        return o;
    }

    /**
     * Entries of list(key) by a team member (user_id) in status; for "leaves", kind "wfh" counts
     * entries whose type is "wfh" and kind "leave" the others.
     */
    private static int pending(HrServer s, JsonArray team, String key, String status, String kind) {
        int n = 0;
        for (JsonElement e : s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            boolean wfh = str(o, "type").equals("wfh");
            if (inTeam(team, str(o, "user_id")) && str(o, "status").equals(status)
                    && (kind == null || wfh == kind.equals("wfh"))) {
                n++;
            }
        }
        return n;
    }

    /** Team members not yet rated by the manager for HrServer.feedbackPeriod(). */
    private static int unrated(HrServer s, String managerId, JsonArray team) {
        int n = 0;
        for (JsonElement m : team) {
            boolean rated = false;
            for (JsonElement e : s.list("feedback")) {
                JsonObject f = e.getAsJsonObject();
                rated |= str(f, "by").equals(managerId)
                        && str(f, "team_member_id").equals(str(m.getAsJsonObject(), "id"))
                        && str(f, "period").equals(HrServer.feedbackPeriod());
            }
            if (!rated) {
                n++;
            }
        }
        return n;
    }

    private static boolean inTeam(JsonArray team, String userId) {
        for (JsonElement m : team) {
            if (str(m.getAsJsonObject(), "id").equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
