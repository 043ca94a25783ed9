// Part of a small working replacement for the HR server, which can't be had here. The attendance
// area: each day's status computed from the user's punch pattern, the exceptions to it, weekends,
// holidays, approved leaves and travels.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

/**
 * punch_patterns: per user the shift (shift_start, shift_end) and the usual in_time, out_time and
 * break_minutes; each working day's punch is that, moved by a few minutes that depend on the day.
 * punch_exceptions: per user a day given as working_days_ago, with its own in_time and out_time
 * or neither (no punch that day).
 */
public class AttendanceArea {

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    public static void register(HrServer s) {
        for (JsonElement e : s.list("punch_exceptions")) {
            JsonObject x = e.getAsJsonObject();
            if (x.has("working_days_ago") && s.user(str(x, "user_id")) != null) {
                x.addProperty("date", HolidayArea.workingDay(s, s.user(str(x, "user_id")), -Integer.parseInt(str(x, "working_days_ago"))).toString());
                x.remove("working_days_ago");
            }
        }

        s.route("/api/get-employee-attendance-by-month", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            LocalDate first;
            try {
                first = LocalDate.of(Integer.parseInt(r.p("year").trim()), Integer.parseInt(r.p("month").trim()), 1);
            } catch (RuntimeException e) {
                return fail("Please select a valid month");
            }
            int present = 0, travel = 0, lop = 0, compoff = 0, holiday = 0, wfh = 0, working = 0;
            double leave = 0;
            JsonArray data = new JsonArray();
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                working += HolidayArea.isWorkingDay(s, u, d) ? 1 : 0;
                JsonObject day = day(s, u, d);
                if (day == null) {
                    continue;
                }
                String c = str(day, "status_class");
                present += c.equals("present") || c.equals("logged") ? 1 : 0;
                travel += c.equals("on-travel") ? 1 : 0;
                lop += c.equals("lop") || c.equals("absent") ? 1 : 0;
                compoff += c.equals("compoff") ? 1 : 0;
                holiday += c.equals("holiday") || c.equals("opt-holiday") ? 1 : 0;
                wfh += c.equals("wfh") ? 1 : 0;
                leave += c.equals("leave") ? 1 : c.equals("hd-leave") ? 0.5 : 0;
                JsonObject o = new JsonObject();
                o.addProperty("date", d.toString());
                o.addProperty("status_class", c);
                data.add(o);
            }
            JsonObject totals = new JsonObject();
            totals.addProperty("present", String.valueOf(present));
            totals.addProperty("on-travel", String.valueOf(travel));
            totals.addProperty("lop", String.valueOf(lop));
            totals.addProperty("compoff", String.valueOf(compoff));
            totals.addProperty("holiday", String.valueOf(holiday));
            totals.addProperty("workfromhome", String.valueOf(wfh));
            totals.addProperty("total_working", String.valueOf(working));
            totals.addProperty("leave", LeaveArea.days(leave));
            JsonObject reply = ok(data.size() == 0 ? "No attendance data found." : "");
            reply.add("totals", totals);
            reply.add("data", data);
            return reply;
        });

        s.route("/api/get-employee-attendance-by-day", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            LocalDate d;
            try {
                // the app may step one past the month's ends (day 0, day 32): count on from day 1
                d = LocalDate.of(Integer.parseInt(r.p("year").trim()), Integer.parseInt(r.p("month").trim()), 1)
                        .plusDays(Integer.parseInt(r.p("day").trim()) - 1);
            } catch (RuntimeException e) {
                return fail("Please select a valid date");
            }
            JsonObject day = day(s, u, d);
            if (day == null) {
                day = blank(d, "", d.isAfter(LocalDate.now()) ? "Upcoming" : "No Record");
            }
            JsonObject reply = ok("");
            reply.add("data", day);
            return reply;
        });
    }

    /**
     * The user's day: date, status_class (as GlobalConstants), status_name and, for a punch,
     * in_time, out_time, time_spent, late_by, early_by, break_time, productive_hours. null before
     * joining and for upcoming working days with nothing planned.
     */
    static JsonObject day(HrServer s, JsonObject u, LocalDate d) {
        LocalDate today = LocalDate.now();
        if (!str(u, "joining_date").isEmpty() && d.isBefore(LocalDate.parse(str(u, "joining_date")))) {
            return null;
        }
        if (HolidayArea.isWeekend(d)) {
            return blank(d, "weekend", "Weekend");
        }
        JsonObject h = HolidayArea.holidayOn(s, u, d, false);
        if (h != null) {
            return blank(d, "holiday", str(h, "holiday_name"));
        }
        JsonObject l = LeaveArea.approvedOn(s, str(u, "id"), d);
        if (l != null) {
            String type = str(l, "type_id");
            if (str(l, "type").equals("wfh")) {
                return blank(d, "wfh", "Work From Home");
            } else if (type.equals("7")) {
                return blank(d, "opt-holiday", "Optional Holiday");
            } else if (type.equals("4")) {
                return blank(d, "compoff", "Comp Off");
            } else if (str(l, "leave_for").equals("2")) {
                return blank(d, "hd-leave", "Half Day " + LeaveArea.typeName(s, l));
            }
            return blank(d, "leave", LeaveArea.typeName(s, l));
        }
        if (onTravel(s, str(u, "id"), d)) {
            return blank(d, "on-travel", "On Travel");
        }
        if (d.isAfter(today)) {
            return null;
        }
        JsonObject p = s.find("punch_patterns", "user_id", str(u, "id"));
        LocalTime in = null;
        LocalTime out = null;
        if (p != null) {
            int uid = Integer.parseInt(str(u, "id"));
            in = LocalTime.parse(str(p, "in_time")).plusMinutes((d.getDayOfYear() * 7 + uid * 5) % 11 - 5);
            out = LocalTime.parse(str(p, "out_time")).plusMinutes((d.getDayOfYear() * 3 + uid * 7) % 13 - 4);
            for (JsonElement e : s.list("punch_exceptions")) {
                JsonObject x = e.getAsJsonObject();
                if (str(x, "user_id").equals(str(u, "id")) && str(x, "date").equals(d.toString())) {
                    in = str(x, "in_time").isEmpty() ? null : LocalTime.parse(str(x, "in_time"));
                    out = str(x, "out_time").isEmpty() ? null : LocalTime.parse(str(x, "out_time"));
                }
            }
        }
        LocalDateTime now = LocalDateTime.now();
        if (in == null || d.atTime(in).isAfter(now)) {
            return d.equals(today) ? blank(d, "absent", "Absent") : blank(d, "lop", "Loss of Pay");
        }
        boolean logged = out == null || d.atTime(out).isAfter(now);
        JsonObject o = blank(d, logged ? "logged" : "present", logged ? "Logged In" : "Present");
        LocalTime shiftStart = LocalTime.parse(str(p, "shift_start"));
        LocalTime shiftEnd = LocalTime.parse(str(p, "shift_end"));
        int spent = (logged ? now.toLocalTime().toSecondOfDay() / 60 : out.toSecondOfDay() / 60) - in.toSecondOfDay() / 60;
        int pause = Integer.parseInt(str(p, "break_minutes"));
        o.addProperty("in_time", in.format(CLOCK));
        o.addProperty("out_time", logged ? "" : out.format(CLOCK));
        o.addProperty("time_spent", hours(spent));
        o.addProperty("late_by", hours((int) Math.max(0, Duration.between(shiftStart, in).toMinutes())));
        o.addProperty("early_by", logged ? "" : hours((int) Math.max(0, Duration.between(out, shiftEnd).toMinutes())));
        o.addProperty("break_time", logged ? "" : hours(pause));
        o.addProperty("productive_hours", logged ? "" : hours(Math.max(0, spent - pause)));
        return o;
    }

    /** A day without punch figures. */
    private static JsonObject blank(LocalDate d, String statusClass, String statusName) {
        JsonObject o = new JsonObject();
        o.addProperty("date", d.toString());
        o.addProperty("status_class", statusClass);
        o.addProperty("status_name", statusName);
        for (String k : new String[]{"in_time", "out_time", "time_spent", "late_by", "early_by", "break_time", "productive_hours"}) {
            o.addProperty(k, "");
        }
        return o;
    }

    /** 525 → "08:45". */
    private static String hours(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** An approved travel (status "1") of the user covers d. */
    private static boolean onTravel(HrServer s, String userId, LocalDate d) {
        for (JsonElement e : s.list("travels")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "user_id").equals(userId) && str(t, "status").equals("1")
                    && !d.isBefore(LocalDate.parse(str(t, "start_date"))) && !d.isAfter(LocalDate.parse(str(t, "end_date")))) {
                return true;
            }
        }
        return false;
    }
}
