// Part of a small working replacement for the HR server, which can't be had here. The holiday
// area: get-holidays, and the holiday calendar the attendance and leave areas count days with.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

public class HolidayArea {

    /** The date format holidays are shown and optional holidays sent back in (05-Mar-2024). */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    public static void register(HrServer s) {

        s.route("/api/get-holidays", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            String companyId = r.p("company_id") == null || r.p("company_id").isEmpty() ? str(u, "company_id") : r.p("company_id");
            if (s.company(companyId) == null) {
                return fail("Company not found");
            }
            String shiftId = r.p("shift_type") == null || r.p("shift_type").isEmpty() ? shift(s, u) : r.p("shift_type");
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject h : holidays(s, companyId, shiftId, LocalDate.now().getYear())) {
                LocalDate d = LocalDate.parse(str(h, "date"));
                JsonObject o = new JsonObject();
                o.addProperty("holiday_name", str(h, "holiday_name"));
                o.addProperty("holiday_date", d.format(DATE));
                o.addProperty("day", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
                groups.computeIfAbsent(str(h, "holiday_type"), k -> new JsonArray()).add(o);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("holiday_type", g.getKey());
                o.add("holidays", g.getValue());
                data.add(o);
            }
            JsonObject reply = ok(data.size() == 0 ? "No holidays found" : "");
            reply.add("data", data);
            return reply;
        });
    }

    /** The user's shift: their own shift_id, else their company's company_shift_id. */
    static String shift(HrServer s, JsonObject user) {
        if (!str(user, "shift_id").isEmpty()) {
            return str(user, "shift_id");
        }
        JsonObject c = s.company(str(user, "company_id"));
        return c == null ? "" : str(c, "company_shift_id");
    }

    /**
     * The company's holidays in year for the shift (entries without shift_id are for every shift),
     * by date; each a copy of the seed entry with "date" (yyyy-MM-dd) added.
     */
    static List<JsonObject> holidays(HrServer s, String companyId, String shiftId, int year) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("holidays")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "company_id").equals(companyId) && (str(h, "shift_id").isEmpty() || str(h, "shift_id").equals(shiftId))) {
                JsonObject o = h.deepCopy();
                o.addProperty("date", year + "-" + str(h, "month_day"));
                list.add(o);
            }
        }
        list.sort(Comparator.comparing(o -> str(o, "date")));
        return list;
    }

    /** The user's holiday on date (optional ones only when optional is true), or null. */
    static JsonObject holidayOn(HrServer s, JsonObject user, LocalDate date, boolean optional) {
        for (JsonObject h : holidays(s, str(user, "company_id"), shift(s, user), date.getYear())) {
            if (str(h, "date").equals(date.toString()) && str(h, "optional").equals("1") == optional) {
                return h;
            }
        }
        return null;
    }

    static boolean isWeekend(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /** A weekday that is no public holiday of the user's. */
    static boolean isWorkingDay(HrServer s, JsonObject user, LocalDate date) {
        return !isWeekend(date) && holidayOn(s, user, date, false) == null;
    }

    /** The working day n working days after today (n < 0: before; 0: today or the next one). */
    static LocalDate workingDay(HrServer s, JsonObject user, int n) {
        LocalDate d = LocalDate.now();
        int step = n < 0 ? -1 : 1;
        while (!isWorkingDay(s, user, d)) {
            d = d.plusDays(step);
        }
        for (int i = 0; i < Math.abs(n); i++) {
            d = d.plusDays(step);
            while (!isWorkingDay(s, user, d)) {
                d = d.plusDays(step);
            }
        }
        return d;
    }
}
