// Part of a small working replacement for the HR server, which can't be had here. The leave
// area: balances, applying (with or without the manager's approval copy), history, cancelling,
// documents, and the manager's approve / reject.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

/**
 * A leave in list("leaves"): leave_id, user_id, type ("wfh" or "leave"), type_id, leave_for ("1"
 * full day, "2" half day), from_date and to_date (yyyy-MM-dd), days, reason, status ("0" pending,
 * "1" approved, "2" rejected, "3" cancelled), docs (file URLs), worked_on, comment. Seeded leaves
 * give from_offset / to_offset in working days from today instead of dates.
 */
public class LeaveArea {

    /** The app sends dd-MMM-yyyy (US English). */
    static final DateTimeFormatter IN = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dd-MMM-yyyy").toFormatter(Locale.US);
    /** The app parses the history's from_date as dd-MM-yyyy. */
    static final DateTimeFormatter HISTORY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static final String[] STATUS = {"Pending", "Approved", "Rejected", "Cancelled"};

    public static void register(HrServer s) {
        for (JsonElement e : s.list("leaves")) {
            resolveSeed(s, e.getAsJsonObject());
        }

        s.route("/api/get-leave-balance", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonObject reply = ok("");
            reply.addProperty("company_id", str(u, "company_id"));
            JsonObject manager = s.user(str(u, "reporting_manager"));
            if (manager == null) {
                reply.add("reporting_manager", JsonNull.INSTANCE);
            } else {
                JsonObject m = new JsonObject();
                m.addProperty("id", str(manager, "id"));
                m.addProperty("name", str(manager, "name"));
                reply.add("reporting_manager", m);
            }
            JsonArray data = new JsonArray();
            JsonArray types = new JsonArray();
            for (JsonElement e : s.list("leave_types")) {
                JsonObject t = e.getAsJsonObject();
                if (!str(t, "allowance").isEmpty()) {
                    double left = balance(s, str(u, "id"), t);
                    JsonObject o = new JsonObject();
                    o.addProperty("count", days(left));
                    o.addProperty("label", str(t, "leave_type"));
                    o.addProperty("short_msg", "Available");
                    o.addProperty("hours", days(left * 8));
                    data.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("type_id", str(t, "type_id"));
                o.addProperty("leave_type", str(t, "leave_type"));
                types.add(o);
            }
            reply.add("data", data);
            reply.add("leave_types", types);
            JsonArray optional = new JsonArray();
            for (JsonObject h : HolidayArea.holidays(s, str(u, "company_id"), HolidayArea.shift(s, u), LocalDate.now().getYear())) {
                if (str(h, "optional").equals("1") && !LocalDate.parse(str(h, "date")).isBefore(LocalDate.now())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("holiday_date", LocalDate.parse(str(h, "date")).format(HolidayArea.DATE));
                    o.addProperty("holiday_name", str(h, "holiday_name"));
                    optional.add(o);
                }
            }
            reply.add("optional_holidays", optional);
            return reply;
        });

        s.route("/api/apply-leave", r -> apply(s, r));

        s.route("/api/get-leaves-by-year", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            String year = r.p("year") == null || r.p("year").isEmpty() ? String.valueOf(LocalDate.now().getYear()) : r.p("year").trim();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.list("leaves")) {
                JsonObject l = e.getAsJsonObject();
                if (str(l, "user_id").equals(str(u, "id")) && str(l, "from_date").startsWith(year + "-")) {
                    mine.add(l);
                }
            }
            mine.sort(Comparator.comparing((JsonObject l) -> str(l, "from_date")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject l : mine) {
                JsonObject o = new JsonObject();
                o.addProperty("leave_id", str(l, "leave_id"));
                o.addProperty("leave_type", typeName(s, l));
                o.addProperty("leave_days", str(l, "days"));
                o.addProperty("from_date", LocalDate.parse(str(l, "from_date")).format(HISTORY));
                o.addProperty("to_date", LocalDate.parse(str(l, "to_date")).format(HISTORY));
                o.addProperty("reason", str(l, "reason"));
                o.addProperty("leave_status", STATUS[Integer.parseInt(str(l, "status"))]);
                o.addProperty("leave_status_id", str(l, "status"));
                boolean open = str(l, "status").equals("0") || str(l, "status").equals("1");
                o.addProperty("show_upload", open && typeName(s, l).equals("Sick Leave") ? "1" : "0");
                JsonArray docs = new JsonArray();
                for (JsonElement d : docs(l)) {
                    JsonObject f = new JsonObject();
                    f.addProperty("file_path", d.getAsString());
                    docs.add(f);
                }
                o.add("leave_docs", docs);
                data.add(o);
            }
            JsonObject reply = ok(data.size() == 0 ? "No leaves found for " + year : "");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/cancel-leave", r -> {
            JsonObject l = s.find("leaves", "leave_id", r.p("leave_id"));
            if (l == null || !str(l, "user_id").equals(r.p("id"))) {
                return fail("Leave not found");
            }
            if (!str(l, "status").equals("0") && !str(l, "status").equals("1")) {
                return fail("This leave is already " + STATUS[Integer.parseInt(str(l, "status"))].toLowerCase());
            }
            l.addProperty("status", "3");
            l.addProperty("comment", r.p("comment") == null ? "" : r.p("comment"));
            return ok("Leave cancelled successfully");
        });

        s.route("/api/submit-leave-docs", r -> {
            JsonObject l = s.find("leaves", "leave_id", r.p("leave_id"));
            if (l == null || !str(l, "user_id").equals(r.p("id"))) {
                return fail("Leave not found");
            }
            Request.FilePart f = file(r, "upload_file");
            if (f == null) {
                return fail("Please choose a document");
            }
            docs(l).add(s.storeFile(f.filename, f.bytes));
            return ok("Document submitted successfully");
        });

        s.route("/api/approve-leave", r -> decide(s, r, "1"));
        s.route("/api/reject-leave", r -> decide(s, r, "2"));
    }

    private static JsonObject apply(HrServer s, Request r) throws Exception {
        JsonObject u = s.user(r.p("id"));
        if (u == null) {
            return fail("Leave not applied. ", "User not found");
        }
        if (s.user(str(u, "reporting_manager")) == null) {
            return fail("Leave not applied. ", "No reporting manager is assigned to you.");
        }
        JsonObject type = s.find("leave_types", "type_id", r.p("leave_type"));
        if (type == null) {
            return fail("Leave not applied. ", "Please select a leave type.");
        }
        String typeId = str(type, "type_id");
        String leaveFor = "1";
        LocalDate from;
        LocalDate to;
        LocalDate workedOn = null;
        double days;
        try {
            if (typeId.equals("4")) {
                workedOn = date(r, "worked_on", "worked on date");
                from = date(r, "comp_off", "comp off date");
                to = from;
                if (!from.isAfter(workedOn)) {
                    return fail("Leave not applied. ", "The comp off date must be after the worked on date.");
                }
                days = 1;
            } else if (typeId.equals("7")) {
                from = date(r, "oh_date", "optional holiday");
                to = from;
                if (HolidayArea.holidayOn(s, u, from, true) == null) {
                    return fail("Leave not applied. ", "The selected date is not an optional holiday.");
                }
                days = 1;
            } else if (isHalfDayType(typeId) && "2".equals(r.p("leave_for"))) {
                leaveFor = "2";
                from = date(r, "leave_date", "date");
                to = from;
                days = HolidayArea.isWorkingDay(s, u, from) ? 0.5 : 0;
            } else {
                from = date(r, "start_date", "from date");
                to = date(r, "end_date", "to date");
                if (to.isBefore(from)) {
                    return fail("Leave not applied. ", "The to date must not be before the from date.");
                }
                days = 0;
                for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                    days += HolidayArea.isWorkingDay(s, u, d) ? 1 : 0;
                }
            }
        } catch (IllegalArgumentException e) {
            return fail("Leave not applied. ", e.getMessage());
        }
        if (days == 0) {
            return fail("Leave not applied. ", "The selected dates are weekends or holidays.");
        }
        for (JsonElement e : s.list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "user_id").equals(str(u, "id")) && (str(l, "status").equals("0") || str(l, "status").equals("1"))
                    && !LocalDate.parse(str(l, "from_date")).isAfter(to) && !LocalDate.parse(str(l, "to_date")).isBefore(from)) {
                return fail("Leave not applied. ", "You already have a request for these dates.");
            }
        }
        if (!str(type, "allowance").isEmpty() && days > balance(s, str(u, "id"), type)) {
            return fail("Leave not applied. ", "Not enough " + str(type, "leave_type") + " balance: "
                    + days(balance(s, str(u, "id"), type)) + " day(s) left.");
        }
        JsonObject l = new JsonObject();
        l.addProperty("leave_id", s.newId("leaves", "leave_id"));
        l.addProperty("user_id", str(u, "id"));
        l.addProperty("type", str(type, "kind").equals("wfh") ? "wfh" : "leave");
        l.addProperty("type_id", typeId);
        l.addProperty("leave_for", leaveFor);
        l.addProperty("from_date", from.toString());
        l.addProperty("to_date", to.toString());
        l.addProperty("worked_on", workedOn == null ? "" : workedOn.toString());
        l.addProperty("days", days(days));
        l.addProperty("reason", r.p("reason") == null ? "" : r.p("reason"));
        l.addProperty("status", "0");
        l.add("docs", new JsonArray());
        Request.FilePart f = file(r, "upload_mgr_file");
        if (f != null) {
            docs(l).add(s.storeFile(f.filename, f.bytes));
        }
        s.list("leaves").add(l);
        return ok(l.get("type").getAsString().equals("wfh") ? "Work from home request submitted successfully"
                : "Leave applied successfully");
    }

    private static JsonObject decide(HrServer s, Request r, String status) {
        JsonObject l = s.find("leaves", "leave_id", r.p("leave_id"));
        if (l == null) {
            return fail("Leave not updated. ", "Leave not found");
        }
        JsonObject owner = s.user(str(l, "user_id"));
        if (owner == null || r.p("id") == null || !str(owner, "reporting_manager").equals(r.p("id"))) {
            return fail("Leave not updated. ", "This request is not from your team.");
        }
        if (!str(l, "status").equals("0")) {
            return fail("Leave not updated. ", "This request is already " + STATUS[Integer.parseInt(str(l, "status"))].toLowerCase() + ".");
        }
        l.addProperty("status", status);
        l.addProperty("comment", r.p("comment") == null ? "" : r.p("comment"));
        return ok(status.equals("1") ? "Request approved successfully" : "Request rejected successfully");
    }

    /** The parameter as a dd-MMM-yyyy date; IllegalArgumentException naming it when empty or bad. */
    private static LocalDate date(Request r, String name, String label) {
        String v = r.p(name);
        if (v == null || v.trim().isEmpty()) {
            throw new IllegalArgumentException("Please select the " + label + ".");
        }
        try {
            return LocalDate.parse(v.trim(), IN);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("The " + label + " is not a valid date.");
        }
    }

    /** The types the app offers full day or half day for. */
    private static boolean isHalfDayType(String typeId) {
        return typeId.equals("1") || typeId.equals("2") || typeId.equals("3") || typeId.equals("5");
    }

    /** The file part called name, else the only file part, else null. */
    private static Request.FilePart file(Request r, String name) {
        for (Request.FilePart f : r.files()) {
            if (f.name.equals(name)) {
                return f;
            }
        }
        return r.files().size() == 1 ? r.files().get(0) : null;
    }

    static JsonArray docs(JsonObject leave) {
        if (!leave.has("docs")) {
            leave.add("docs", new JsonArray());
        }
        return leave.getAsJsonArray("docs");
    }

    static String typeName(HrServer s, JsonObject leave) {
        JsonObject t = s.find("leave_types", "type_id", str(leave, "type_id"));
        return t == null ? "" : str(t, "leave_type");
    }

    /** The type's allowance less the user's pending and approved days of it this year. */
    static double balance(HrServer s, String userId, JsonObject type) {
        double left = Double.parseDouble(str(type, "allowance"));
        String year = LocalDate.now().getYear() + "-";
        for (JsonElement e : s.list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "user_id").equals(userId) && str(l, "type_id").equals(str(type, "type_id"))
                    && str(l, "from_date").startsWith(year) && (str(l, "status").equals("0") || str(l, "status").equals("1"))) {
                left -= Double.parseDouble(str(l, "days"));
            }
        }
        return left;
    }

    /** The balance of the type as text, "" when the type is unknown. */
    static String balance(HrServer s, String userId, String typeId) {
        JsonObject t = s.find("leave_types", "type_id", typeId);
        return t == null || str(t, "allowance").isEmpty() ? "" : days(balance(s, userId, t));
    }

    /** The user's approved leave covering date, or null. */
    static JsonObject approvedOn(HrServer s, String userId, LocalDate date) {
        for (JsonElement e : s.list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "user_id").equals(userId) && str(l, "status").equals("1")
                    && !LocalDate.parse(str(l, "from_date")).isAfter(date) && !LocalDate.parse(str(l, "to_date")).isBefore(date)) {
                return l;
            }
        }
        return null;
    }

    /** 2 → "2", 0.5 → "0.5". */
    static String days(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** Seeded leaves carry working-day offsets from today: turn them into dates and days. */
    private static void resolveSeed(HrServer s, JsonObject l) {
        if (!l.has("from_offset")) {
            return;
        }
        JsonObject u = s.user(str(l, "user_id"));
        LocalDate from = HolidayArea.workingDay(s, u, Integer.parseInt(str(l, "from_offset")));
        LocalDate to = HolidayArea.workingDay(s, u, Integer.parseInt(str(l, "to_offset")));
        double days = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            days += HolidayArea.isWorkingDay(s, u, d) ? 1 : 0;
        }
        l.remove("from_offset");
        l.remove("to_offset");
        l.addProperty("from_date", from.toString());
        l.addProperty("to_date", to.toString());
        l.addProperty("days", days(str(l, "leave_for").equals("2") ? days / 2 : days));
        l.addProperty("worked_on", "");
        l.add("docs", new JsonArray());
    }
}
