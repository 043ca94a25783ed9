// Part of a small working replacement for the HR server, which can't be had here. The manager
// dashboard: pending approvals of the manager's team, today's attendance reports, who is on leave,
// and the lists behind them.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

/**
 * Rows are {label, count, type, report_type}: type "leave", "wfh", "travel" or "expense" for an
 * approval; for a report the detail screen's row layout ("1" with in-time, "6" leave balances,
 * "2" plain) and report_type what emp-details lists ("present", "balances", "onleave").
 */
public class DashboardArea {

    public static void register(HrServer s) {

        s.route("/api/dashboard/approvals", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonArray data = new JsonArray();
            if (allowed(u, "dashboardApprovals")) {
                JsonArray team = s.team(str(u, "id"));
                data.add(row("Leave Requests", pending(s, team, "leaves", "0", "leave").size(), "leave", ""));
                data.add(row("Work From Home Requests", pending(s, team, "leaves", "0", "wfh").size(), "wfh", ""));
                data.add(row("Travel Requests", pending(s, team, "travels", "0", null).size(), "travel", ""));
                data.add(row("Expense Claims", pending(s, team, "expenses", "1", null).size(), "expense", ""));
            }
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/dashboard/reports", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonArray data = new JsonArray();
            if (allowed(u, "dashboardReports")) {
                JsonArray team = s.team(str(u, "id"));
                data.add(row("Present Today", employees(s, team, "present").size(), "1", "present"));
                data.add(row("Leave Balances", team.size(), "6", "balances"));
            }
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/dashboard/onleave-data", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonArray data = new JsonArray();
            if (allowed(u, "dashboardReports")) {
                data.add(row("On Leave Today", employees(s, s.team(str(u, "id")), "onleave").size(), "2", "onleave"));
            }
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/dashboard/approval-details", r -> {
            String type = r.p("type") == null ? "" : r.p("type");
            if (type.equals("expense")) {
                return ExpenseArea.approvalDetails(s, r);
            }
            if (!type.equals("leave") && !type.equals("wfh")) {
                return fail("unknown type");
            }
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonArray data = new JsonArray();
            for (JsonObject l : pending(s, s.team(str(u, "id")), "leaves", "0", type)) {
                JsonObject m = s.user(str(l, "user_id"));
                JsonObject o = new JsonObject();
                o.addProperty("leave_id", str(l, "leave_id"));
                o.addProperty("employee_name", str(m, "name"));
                o.addProperty("employee_id", str(m, "employee_id"));
                o.addProperty("designation", str(m, "designation"));
                o.addProperty("from_date", LocalDate.parse(str(l, "from_date")).format(HolidayArea.DATE));
                o.addProperty("to_date", LocalDate.parse(str(l, "to_date")).format(HolidayArea.DATE));
                o.addProperty("leave_days", str(l, "days"));
                o.addProperty("leave_type", LeaveArea.typeName(s, l));
                o.addProperty("reason", str(l, "reason"));
                data.add(o);
            }
            JsonObject reply = ok(data.size() == 0 ? "No pending requests" : "");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/dashboard/emp-details", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            String report = r.p("report_type") == null ? "" : r.p("report_type");
            JsonArray team = s.team(str(u, "id"));
            JsonArray data = new JsonArray();
            if (report.equals("balances")) {
                for (JsonElement e : team) {
                    data.add(balances(s, e.getAsJsonObject()));
                }
            } else if (report.equals("present") || report.equals("onleave")) {
                data = employees(s, team, report);
            } else {
                return fail("Unknown report");
            }
            JsonObject reply = ok(data.size() == 0 ? "No employees found" : "");
            reply.add("data", data);
            return reply;
        });
    }

    private static boolean allowed(JsonObject u, String permission) {
        if (!u.has("permissions")) {
            return false;
        }
        for (JsonElement p : u.getAsJsonArray("permissions")) {
            if (p.getAsString().equals(permission)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject row(String label, int count, String type, String reportType) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("count", String.valueOf(count));
        o.addProperty("type", type);
        o.addProperty("report_type", reportType);
        return o;
    }

    /**
     * Entries of list(key) by a team member in status; for "leaves", kind "wfh" keeps type "wfh"
     * and kind "leave" the others.
     */
    private static List<JsonObject> pending(HrServer s, JsonArray team, String key, String status, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            boolean wfh = str(o, "type").equals("wfh");
            if (inTeam(team, str(o, "user_id")) && str(o, "status").equals(status)
                    && (kind == null || wfh == kind.equals("wfh"))) {
                list.add(o);
            }
        }
        return list;
    }

    private static boolean inTeam(JsonArray team, String userId) {
        for (JsonElement m : team) {
            if (str(m.getAsJsonObject(), "id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Team members present (or logged in) today, with in_time, or on leave today. */
    private static JsonArray employees(HrServer s, JsonArray team, String report) {
        JsonArray list = new JsonArray();
        for (JsonElement e : team) {
            JsonObject m = e.getAsJsonObject();
            JsonObject day = AttendanceArea.day(s, m, LocalDate.now());
            String c = day == null ? "" : str(day, "status_class");
            boolean in = report.equals("present") ? c.equals("present") || c.equals("logged")
                    : c.equals("leave") || c.equals("hd-leave") || c.equals("compoff") || c.equals("opt-holiday");
            if (in) {
                JsonObject o = employee(m);
                o.addProperty("in_time", str(day, "in_time"));
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject balances(HrServer s, JsonObject m) {
        JsonObject o = employee(m);
        String pl = LeaveArea.balance(s, str(m, "id"), "1");
        String sl = LeaveArea.balance(s, str(m, "id"), "2");
        double applied = 0;
        String year = LocalDate.now().getYear() + "-";
        for (JsonElement e : s.list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "user_id").equals(str(m, "id")) && !str(l, "type").equals("wfh") && str(l, "from_date").startsWith(year)
                    && (str(l, "status").equals("0") || str(l, "status").equals("1"))) {
                applied += Double.parseDouble(str(l, "days"));
            }
        }
        o.addProperty("pl_bal", pl);
        o.addProperty("sl_bal", sl);
        o.addProperty("total_bal", LeaveArea.days(Double.parseDouble(pl) + Double.parseDouble(sl)));
        o.addProperty("applied_leaves", LeaveArea.days(applied));
        return o;
    }

    private static JsonObject employee(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("employee_id", str(m, "employee_id"));
        o.addProperty("name", str(m, "name"));
        o.addProperty("designation", str(m, "designation"));
        return o;
    }
}
