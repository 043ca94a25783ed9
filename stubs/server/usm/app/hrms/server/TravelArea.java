// Part of a small working replacement for the HR server, which can't be had here. The travel
// area: the request form's choices, requests, their history by year, cancelling, and the
// manager's approval.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

public class TravelArea {

    /** The app sends dates as 05-Mar-2024; travels keep them as yyyy-MM-dd. */
    private static final DateTimeFormatter APP_DATE = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("dd-MMM-yyyy").toFormatter(Locale.US);
    /** TravelHistory parses start_date with this pattern. */
    private static final DateTimeFormatter HISTORY_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);

    /** Travel status names by status id "0".."3"; also the history's filters. */
    private static final String[] STATUS_NAMES = {"Pending", "Approved", "Rejected", "Cancelled"};

    public static void register(HrServer s) {

        s.route("/api/transport-types", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            JsonObject manager = s.user(str(u, "reporting_manager"));
            JsonObject reply = ok("");
            if (manager == null) {
                reply.add("reporting_manager", JsonNull.INSTANCE);
            } else {
                JsonObject m = new JsonObject();
                m.addProperty("id", str(manager, "id"));
                m.addProperty("name", str(manager, "name"));
                reply.add("reporting_manager", m);
            }
            reply.add("purpose", s.list("travel_purposes").deepCopy());
            reply.add("types", s.list("travel_types").deepCopy());
            reply.add("trans_modes", s.list("transport_modes").deepCopy());
            return reply;
        });

        s.route("/api/apply-travel-request", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            LocalDate start = date(r.p("start_date"));
            LocalDate end = date(r.p("end_date"));
            List<String> errors = new ArrayList<>();
            if (s.user(str(u, "reporting_manager")) == null) {
                errors.add("Manager is not assigned to you");
            }
            if (s.find("travel_purposes", "id", r.p("travel_purpose")) == null) {
                errors.add("Please select travel purpose");
            }
            if (s.find("travel_types", "id", r.p("travel_type")) == null) {
                errors.add("Please select travel type");
            }
            if (s.find("transport_modes", "id", r.p("transport_mode")) == null) {
                errors.add("Please select mode of transport");
            }
            if (text(r, "travel_from").isEmpty() || text(r, "travel_to").isEmpty()) {
                errors.add("Please enter the travel locations");
            }
            if (start == null || end == null || end.isBefore(start)) {
                errors.add("Please select valid start and end dates");
            }
            if (text(r, "reason").isEmpty()) {
                errors.add("Please enter reason");
            }
            if (!errors.isEmpty()) {
                return fail("Travel request not submitted.", errors.toArray(new String[0]));
            }
            JsonObject t = new JsonObject();
            t.addProperty("travel_id", s.newId("travels", "travel_id"));
            t.addProperty("user_id", str(u, "id"));
            t.addProperty("start_date", start.toString());
            t.addProperty("end_date", end.toString());
            t.addProperty("purpose_id", r.p("travel_purpose"));
            t.addProperty("type_id", r.p("travel_type"));
            t.addProperty("mode_id", r.p("transport_mode"));
            t.addProperty("from", text(r, "travel_from"));
            t.addProperty("to", text(r, "travel_to"));
            t.addProperty("reason", text(r, "reason"));
            t.addProperty("status", "0");
            s.list("travels").add(t);
            return ok("Travel request submitted successfully");
        });

        s.route("/api/get-travel-reports-by-year", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            String year = text(r, "year");
            String status = text(r, "status");
            List<JsonObject> travels = new ArrayList<>();
            for (JsonElement e : s.list("travels")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "user_id").equals(str(u, "id")) && str(t, "start_date").startsWith(year + "-")
                        && (status.isEmpty() || str(t, "status").equals(status))) {
                    travels.add(t);
                }
            }
            // latest start first
            travels.sort((a, b) -> str(b, "start_date").compareTo(str(a, "start_date")));
            JsonArray data = new JsonArray();
            for (JsonObject t : travels) {
                JsonObject o = new JsonObject();
                o.addProperty("travel_id", str(t, "travel_id"));
                o.addProperty("travel_status_id", str(t, "status"));
                o.addProperty("travel_status", STATUS_NAMES[Integer.parseInt(str(t, "status"))]);
                o.addProperty("travel_days", days(t));
                o.addProperty("travel_purpose", name(s, "travel_purposes", str(t, "purpose_id")));
                o.addProperty("travel_type", name(s, "travel_types", str(t, "type_id")));
                o.addProperty("from", str(t, "from"));
                o.addProperty("to", str(t, "to"));
                o.addProperty("start_date", LocalDate.parse(str(t, "start_date")).format(HISTORY_DATE));
                o.addProperty("end_date", LocalDate.parse(str(t, "end_date")).format(HISTORY_DATE));
                o.addProperty("reason", str(t, "reason"));
                data.add(o);
            }
            JsonArray filters = new JsonArray();
            for (int i = 0; i < STATUS_NAMES.length; i++) {
                JsonObject f = new JsonObject();
                f.addProperty("id", String.valueOf(i));
                f.addProperty("name", STATUS_NAMES[i]);
                filters.add(f);
            }
            JsonObject reply = ok("");
            reply.add("filters", filters);
            reply.add("data", data);
            return reply;
        });

        s.route("/api/cancel-travel", r -> {
            JsonObject t = s.find("travels", "travel_id", r.p("travel_id"));
            if (t == null || !str(t, "user_id").equals(r.p("id"))) {
                return fail("Travel request not found");
            }
            if (!str(t, "status").equals("0") && !str(t, "status").equals("1")) {
                return fail("This travel request can't be cancelled");
            }
            t.addProperty("status", "3");
            t.addProperty("comment", text(r, "comment"));
            return ok("Travel request cancelled");
        });

        s.route("/api/travel-approval-details", r -> {
            JsonObject manager = s.user(r.p("id"));
            if (manager == null) {
                return fail("User not found");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.list("travels")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "status").equals("0") && inTeam(s, str(manager, "id"), str(t, "user_id"))) {
                    JsonObject owner = s.user(str(t, "user_id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("travel_id", str(t, "travel_id"));
                    o.addProperty("employee_name", str(owner, "name"));
                    o.addProperty("employee_id", str(owner, "employee_id"));
                    o.addProperty("designation", str(owner, "designation"));
                    o.addProperty("from_date", LocalDate.parse(str(t, "start_date")).format(APP_DATE));
                    o.addProperty("to_date", LocalDate.parse(str(t, "end_date")).format(APP_DATE));
                    o.addProperty("days", days(t));
                    o.addProperty("travel_type", name(s, "travel_types", str(t, "type_id")));
                    o.addProperty("travel_from", str(t, "from"));
                    o.addProperty("travel_to", str(t, "to"));
                    o.addProperty("reason", str(t, "reason"));
                    data.add(o);
                }
            }
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/change-travel-status", r -> {
            JsonObject manager = s.user(r.p("id"));
            JsonObject t = s.find("travels", "travel_id", r.p("travel_id"));
            if (manager == null || t == null || !inTeam(s, str(manager, "id"), str(t, "user_id"))) {
                return fail("Travel request not found");
            }
            if (!str(t, "status").equals("0")) {
                return fail("Travel request not updated. ", "This travel request is no longer pending");
            }
            String status = text(r, "travel_status");
            if (!status.equals("1") && !status.equals("2")) {
                return fail("Travel request not updated. ", "Unknown status");
            }
            t.addProperty("status", status);
            t.addProperty("comment", text(r, "comment"));
            t.addProperty("approved_by", str(manager, "id"));
            return ok(status.equals("1") ? "Travel request approved" : "Travel request rejected");
        });
    }

    /** Days travelled, both ends counted. */
    private static String days(JsonObject t) {
        long n = ChronoUnit.DAYS.between(LocalDate.parse(str(t, "start_date")), LocalDate.parse(str(t, "end_date"))) + 1;
        return String.valueOf(n);
    }

    /** The name of the {id, name} entry of list(key), "" when missing. */
    private static String name(HrServer s, String key, String id) {
        JsonObject o = s.find(key, "id", id);
        return o == null ? "" : str(o, "name");
    }

    private static boolean inTeam(HrServer s, String managerId, String userId) {
        JsonObject u = s.user(userId);
        return u != null && !managerId.isEmpty() && str(u, "reporting_manager").equals(managerId);
    }

    /** The parameter trimmed, "" when absent. */
    private static String text(Request r, String name) {
        return r.p(name) == null ? "" : r.p(name).trim();
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), APP_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
