// Part of a small working replacement for the HR server, which can't be had here. The documents
// area: payslips (one for each month since joining, from the user's salary), company policy PDFs
// and the company's contact list by department.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

/**
 * "salaries": [{user_id, basic, hra, allowances, deductions}] (monthly); a payslip exists for each
 * month from the joining month to the last month, its id being the user id followed by yyyyMM.
 * "policies": [{policy_id, company_id, policy_name, text[]}], served as PDFs.
 */
public class DocumentsArea {

    public static void register(HrServer s) throws IOException {
        for (JsonElement e : s.list("policies")) {
            JsonObject p = e.getAsJsonObject();
            List<String> lines = new ArrayList<>();
            lines.add(str(p, "policy_name"));
            lines.add("");
            for (JsonElement t : p.getAsJsonArray("text")) {
                lines.add(t.getAsString());
            }
            p.addProperty("document", s.storeFile("policy_" + str(p, "policy_id") + ".pdf", pdf(lines)));
        }
        Map<String, String> payslipUrls = new HashMap<>();

        s.route("/api/get-pay-slips-list", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            int year;
            try {
                year = Integer.parseInt(r.p("year"));
            } catch (NumberFormatException e) {
                return fail("Please choose a year");
            }
            JsonArray list = new JsonArray();
            for (int m = 1; m <= 12; m++) {
                if (payslipExists(s, u, YearMonth.of(year, m))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("payslip_id", str(u, "id") + String.format("%04d%02d", year, m));
                    o.addProperty("payslip_month", String.valueOf(m));
                    list.add(o);
                }
            }
            JsonObject reply = ok(list.size() == 0 ? "No payslips found for " + year : "");
            reply.add("data", list);
            return reply;
        });

        s.route("/api/get-pay-slip-details", r -> {
            String id = r.p("pay_slip_id") == null ? "" : r.p("pay_slip_id");
            JsonObject u = id.length() > 6 ? s.user(id.substring(0, id.length() - 6)) : null;
            YearMonth month = null;
            try {
                month = YearMonth.of(Integer.parseInt(id.substring(id.length() - 6, id.length() - 2)),
                        Integer.parseInt(id.substring(id.length() - 2)));
            } catch (RuntimeException ignored) {
            }
            if (u == null || month == null || !payslipExists(s, u, month)) {
                return fail("Payslip not found");
            }
            if (!payslipUrls.containsKey(id)) {
                payslipUrls.put(id, s.storeFile("payslip_" + str(u, "employee_id") + "_" + month + ".pdf", pdf(payslip(s, u, month))));
            }
            JsonObject reply = ok("");
            reply.addProperty("data", payslipUrls.get(id));
            return reply;
        });

        s.route("/api/get-company-policy-docs", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("policies")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "company_id").equals(r.p("company_id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("policy_id", str(p, "policy_id"));
                    o.addProperty("policy_name", str(p, "policy_name"));
                    o.addProperty("document", str(p, "document"));
                    list.add(o);
                }
            }
            JsonObject reply = ok(list.size() == 0 ? "No policy documents found" : "");
            reply.add("data", list);
            return reply;
        });

        s.route("/api/get-contacts", r -> {
            JsonObject me = s.user(r.p("id"));
            if (me == null) {
                return fail("User not found");
            }
            List<JsonObject> people = new ArrayList<>();
            for (JsonElement e : s.list("users")) {
                if (str(e.getAsJsonObject(), "company_id").equals(str(me, "company_id"))) {
                    people.add(e.getAsJsonObject());
                }
            }
            people.sort(Comparator.comparing((JsonObject u) -> department(s, u)).thenComparing(u -> str(u, "name")));
            JsonArray list = new JsonArray();
            String last = null;
            for (JsonObject u : people) {
                JsonObject profile = s.find("profiles", "user_id", str(u, "id"));
                JsonObject personal = profile != null && profile.has("personal") ? profile.getAsJsonObject("personal") : new JsonObject();
                String department = department(s, u);
                if (!department.equals(last)) {
                    list.add(contact("", "", department, "", "", "", "", "", ""));
                    last = department;
                }
                list.add(contact(str(u, "id"), str(u, "name"), department, str(u, "designation"), str(u, "profile_pic"),
                        profile == null ? "" : str(profile, "skype_id"), str(personal, "office_phone"),
                        str(personal, "office_landline"), profile == null ? "" : str(profile, "office_phone_ext")));
            }
            JsonObject reply = ok(list.size() == 0 ? "No contacts found" : "");
            reply.add("data", list);
            return reply;
        });
    }

    /** A month has a payslip when the user has a salary, had joined by then and the month is over. */
    private static boolean payslipExists(HrServer s, JsonObject u, YearMonth month) {
        return s.find("salaries", "user_id", str(u, "id")) != null
                && !month.isBefore(YearMonth.from(LocalDate.parse(str(u, "joining_date"))))
                && month.isBefore(YearMonth.now());
    }

    /** The payslip's text lines. */
    private static List<String> payslip(HrServer s, JsonObject u, YearMonth month) {
        JsonObject pay = s.find("salaries", "user_id", str(u, "id"));
        JsonObject company = s.company(str(u, "company_id"));
        double basic = Double.parseDouble(str(pay, "basic"));
        double hra = Double.parseDouble(str(pay, "hra"));
        double allowances = Double.parseDouble(str(pay, "allowances"));
        double deductions = Double.parseDouble(str(pay, "deductions"));
        double gross = basic + hra + allowances;
        List<String> lines = new ArrayList<>();
        lines.add(company == null ? "" : str(company, "company_name"));
        lines.add("Payslip for " + month.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + month.getYear());
        lines.add("");
        lines.add("Employee: " + str(u, "name") + " (" + str(u, "employee_id") + ")");
        lines.add("Designation: " + str(u, "designation"));
        lines.add("");
        lines.add(String.format(Locale.US, "Basic: %.2f", basic));
        lines.add(String.format(Locale.US, "House rent allowance: %.2f", hra));
        lines.add(String.format(Locale.US, "Other allowances: %.2f", allowances));
        lines.add(String.format(Locale.US, "Gross earnings: %.2f", gross));
        lines.add(String.format(Locale.US, "Deductions: %.2f", deductions));
        lines.add(String.format(Locale.US, "Net pay: %.2f", gross - deductions));
        return lines;
    }

    private static String department(HrServer s, JsonObject u) {
        JsonObject profile = s.find("profiles", "user_id", str(u, "id"));
        return profile != null && profile.has("joining") ? str(profile.getAsJsonObject("joining"), "department") : "";
    }

    /** A contact row; contact_id "" makes a department header. Empty optional fields go out as null. */
    private static JsonObject contact(String id, String name, String department, String designation, String pic,
                                      String skype, String mobile, String phone, String ext) {
        JsonObject o = new JsonObject();
        o.addProperty("contact_id", id);
        o.addProperty("name", name);
        o.addProperty("department", department);
        o.addProperty("designation", designation);
        o.addProperty("profile_pic", pic);
        o.add("skype_id", skype.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(skype));
        o.add("office_mobile", mobile.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(mobile));
        o.add("office_phone", phone.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(phone));
        o.add("office_phone_ext", ext.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(ext));
        return o;
    }

    /** A one-page A4 PDF showing lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 56 780 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
