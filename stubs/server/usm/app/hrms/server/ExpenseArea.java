// Part of a small working replacement for the HR server, which can't be had here. The expense
// area: a draft claim per user and date built item by item (with an image or PDF attachment),
// its submission, the claims and items reports, and the manager's approval.
package usm.app.hrms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static usm.app.hrms.server.HrServer.fail;
import static usm.app.hrms.server.HrServer.ok;
import static usm.app.hrms.server.HrServer.str;

public class ExpenseArea {

    /** The app's date text, e.g. 05-Mar-2024; claims keep their date as yyyy-MM-dd. */
    private static final DateTimeFormatter APP_DATE = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("dd-MMM-yyyy").toFormatter(Locale.US);

    /** Claim status names by status id "0".."4". */
    private static final String[] STATUS_NAMES = {"Draft", "Submitted", "Approved", "Rejected", "Cancelled"};

    /** The claim keys get-expenses and get-expense-items copy as they are (null when unset). */
    private static final String[] CLAIM_KEYS = {"comments", "approved_by", "settle_status_id",
            "settle_status_name", "settled_by", "settled_at", "settled_comments"};

    public static void register(HrServer s) {

        s.route("/api/add-expenses", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            LocalDate date = date(r.p("expense_date"));
            if (date == null) {
                return fail("Select a valid expense date");
            }
            JsonObject reply = ok("");
            reply.add("data", claimData(s, draft(s, str(u, "id"), date)));
            return reply;
        });

        s.route("/api/save-expense-item", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            LocalDate date = date(r.p("expense_date"));
            if (date == null) {
                return fail("Select a valid expense date");
            }
            if (s.find("currency_list", "id", r.p("currency")) == null) {
                return fail("Select a currency");
            }
            JsonObject typeItem = typeItem(s, r.p("type_id"), r.p("item_id"));
            if (typeItem == null) {
                return fail("Select an expense category");
            }
            // A rated item is paid per unit of distance; any other takes the typed amount.
            boolean rated = !typeItem.get("item_amount").isJsonNull();
            double amount = rated ? number(r.p("item_dist")) * number(str(typeItem, "item_amount")) : number(r.p("item_amt"));
            if (!(amount > 0)) {
                return fail(rated ? "Enter a valid distance" : "Enter a valid amount");
            }
            String docType = r.p("doc_type") == null ? "" : r.p("doc_type");
            byte[] doc = null;
            String docName = "";
            if (docType.equals("pdf")) {
                for (Request.FilePart f : r.files()) {
                    if (f.name.equals("item_doc")) {
                        doc = f.bytes;
                        docName = f.filename;
                    }
                }
            } else if (docType.equals("img")) {
                doc = r.base64("item_doc");
            }
            if (!docType.isEmpty() && (doc == null || doc.length == 0)) {
                return fail("The attachment is missing");
            }

            String userId = str(u, "id");
            JsonObject claim = draft(s, userId, date);
            if (claim == null) {
                claim = new JsonObject();
                claim.addProperty("expense_id", s.newId("expenses", "expense_id"));
                claim.addProperty("user_id", userId);
                claim.addProperty("expense_date", date.toString());
                claim.addProperty("status", "0");
                claim.add("purpose", JsonNull.INSTANCE);
                claim.add("items", new JsonArray());
                s.list("expenses").add(claim);
            }
            claim.addProperty("currency", r.p("currency"));
            JsonObject item = new JsonObject();
            String itemId = nextItemId(s);
            item.addProperty("expense_item_id", itemId);
            item.addProperty("type_id", r.p("type_id"));
            item.addProperty("item_id", r.p("item_id"));
            item.addProperty("amount", money(amount));
            item.addProperty("distance", rated ? r.p("item_dist") : "");
            item.addProperty("currency", r.p("currency"));
            item.addProperty("doc_type", doc == null ? "" : docType);
            item.add("approved_amount", JsonNull.INSTANCE);
            JsonArray files = new JsonArray();
            if (doc != null) {
                String name = docType.equals("img") ? "expense_" + itemId + ".jpg"
                        : docName.isEmpty() ? "expense_" + itemId + ".pdf" : docName;
                JsonObject file = new JsonObject();
                file.addProperty("file_id", nextFileId(s));
                file.addProperty("file_path", s.storeFile(name, doc));
                file.addProperty("doc_type", docType);
                files.add(file);
            }
            item.add("files", files);
            claim.getAsJsonArray("items").add(item);
            JsonObject reply = ok("Expense item added");
            reply.add("data", claimData(s, claim));
            return reply;
        });

        s.route("/api/delete-expense-item", r -> {
            JsonObject claim = s.find("expenses", "expense_id", r.p("expense_id"));
            if (claim == null || !str(claim, "user_id").equals(r.p("id")) || !str(claim, "status").equals("0")) {
                return fail("Only items of your draft claim can be deleted");
            }
            JsonArray items = claim.getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                if (str(items.get(i).getAsJsonObject(), "expense_item_id").equals(r.p("expense_item_id"))) {
                    items.remove(i);
                    JsonObject reply = ok("Expense item deleted");
                    reply.add("data", claimData(s, claim));
                    return reply;
                }
            }
            return fail("Expense item not found");
        });

        s.route("/api/submit-expense", r -> {
            JsonObject claim = s.find("expenses", "expense_id", r.p("expense_id"));
            if (claim == null || !str(claim, "user_id").equals(r.p("id")) || !str(claim, "status").equals("0")) {
                return fail("Only your draft claim can be submitted");
            }
            if (claim.getAsJsonArray("items").size() == 0) {
                return fail("Please add expenses first");
            }
            String purpose = r.p("purpose") == null ? "" : r.p("purpose").trim();
            if (purpose.isEmpty()) {
                return fail("Please enter purpose of trip");
            }
            if (s.find("currency_list", "id", r.p("currency")) != null) {
                claim.addProperty("currency", r.p("currency"));
            }
            claim.addProperty("purpose", purpose);
            claim.addProperty("status", "1");
            return ok("Expense claim submitted for approval");
        });

        s.route("/api/get-expenses", r -> {
            JsonObject u = s.user(r.p("id"));
            if (u == null) {
                return fail("User not found");
            }
            LocalDate from = date(r.p("from_date"));
            LocalDate to = date(r.p("to_date"));
            List<JsonObject> claims = new ArrayList<>();
            for (JsonElement e : s.list("expenses")) {
                JsonObject c = e.getAsJsonObject();
                LocalDate d = LocalDate.parse(str(c, "expense_date"));
                if (str(c, "user_id").equals(str(u, "id")) && (from == null || !d.isBefore(from))
                        && (to == null || !d.isAfter(to))) {
                    claims.add(c);
                }
            }
            // newest first
            claims.sort((a, b) -> str(b, "expense_date").equals(str(a, "expense_date"))
                    ? Integer.parseInt(str(b, "expense_id")) - Integer.parseInt(str(a, "expense_id"))
                    : str(b, "expense_date").compareTo(str(a, "expense_date")));
            JsonArray data = new JsonArray();
            for (JsonObject c : claims) {
                JsonObject o = new JsonObject();
                o.addProperty("expense_id", str(c, "expense_id"));
                o.addProperty("expense_date", appDate(c));
                o.addProperty("currency", str(c, "currency"));
                o.add("purpose", orNull(c, "purpose"));
                o.addProperty("status_id", str(c, "status"));
                o.addProperty("status_name", statusName(c));
                o.addProperty("applied_amt", money(total(c, "amount")));
                if (str(c, "status").equals("2")) {
                    o.addProperty("approved_amt", money(total(c, "approved_amount")));
                } else {
                    o.add("approved_amt", JsonNull.INSTANCE);
                }
                for (String k : CLAIM_KEYS) {
                    o.add(k, orNull(c, k));
                }
                data.add(o);
            }
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/get-expense-items", r -> {
            JsonObject claim = s.find("expenses", "expense_id", r.p("expense_id"));
            if (claim == null || !mayView(s, r.p("id"), claim)) {
                return fail("Expense claim not found");
            }
            JsonObject data = new JsonObject();
            data.addProperty("currency", str(claim, "currency"));
            data.addProperty("status_id", str(claim, "status"));
            data.addProperty("status_name", statusName(claim));
            for (String k : CLAIM_KEYS) {
                data.add(k, orNull(claim, k));
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : claim.getAsJsonArray("items")) {
                JsonObject i = e.getAsJsonObject();
                JsonObject o = item(s, i);
                o.addProperty("applied_amt", str(i, "amount"));
                o.add("approved_amount", orNull(i, "approved_amount"));
                o.add("settled_amount", orNull(i, "settled_amount"));
                o.addProperty("status_id", str(claim, "status"));
                o.addProperty("status_name", statusName(claim));
                items.add(o);
            }
            data.add("added_expense_items", items);
            JsonObject reply = ok("");
            reply.add("data", data);
            return reply;
        });

        s.route("/api/get-expense-item-files", r -> {
            for (JsonElement c : s.list("expenses")) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject i = e.getAsJsonObject();
                    if (str(i, "expense_item_id").equals(r.p("expense_item_id")) && mayView(s, r.p("id"), c.getAsJsonObject())) {
                        JsonObject data = new JsonObject();
                        data.add("files", i.getAsJsonArray("files").deepCopy());
                        JsonObject reply = ok("");
                        reply.add("data", data);
                        return reply;
                    }
                }
            }
            return fail("Expense item not found");
        });

        s.route("/api/expense-approve", r -> {
            JsonObject manager = s.user(r.p("id"));
            JsonObject claim = s.find("expenses", "expense_id", r.p("expense_id"));
            if (manager == null || claim == null || !inTeam(s, str(manager, "id"), str(claim, "user_id"))) {
                return fail("Expense claim not found");
            }
            if (!str(claim, "status").equals("1")) {
                return fail("This expense claim is no longer awaiting approval");
            }
            String status = r.p("status") == null ? "" : r.p("status");
            if (status.equals("2")) {
                JsonArray amounts;
                try {
                    amounts = JsonParser.parseString(r.p("items")).getAsJsonArray();
                } catch (RuntimeException e) {
                    return fail("The approved amounts are missing");
                }
                for (JsonElement e : amounts) {
                    JsonObject a = e.getAsJsonObject();
                    if (claimItem(claim, str(a, "item_id")) == null || !(number(str(a, "amount")) >= 0)) {
                        return fail("Enter a valid approved amount for every item");
                    }
                }
                for (JsonElement e : amounts) {
                    JsonObject a = e.getAsJsonObject();
                    claimItem(claim, str(a, "item_id")).addProperty("approved_amount", money(number(str(a, "amount"))));
                }
                claim.addProperty("settle_status_id", "0");
                claim.addProperty("settle_status_name", "Pending");
            } else if (!status.equals("3")) {
                return fail("Unknown status");
            }
            String comment = r.p("comment") == null ? "" : r.p("comment").trim();
            claim.addProperty("status", status);
            if (comment.isEmpty()) {
                claim.add("comments", JsonNull.INSTANCE);
            } else {
                claim.addProperty("comments", comment);
            }
            claim.addProperty("approved_by", str(manager, "name"));
            return ok(status.equals("2") ? "Expense claim approved" : "Expense claim rejected");
        });
    }

    /**
     * dashboard/approval-details for type "expense": the submitted claims of the manager's team
     * (the dashboard area routes the path and calls this).
     */
    public static JsonObject approvalDetails(HrServer s, Request r) {
        JsonObject manager = s.user(r.p("id"));
        if (manager == null) {
            return fail("User not found");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : s.list("expenses")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "status").equals("1") && inTeam(s, str(manager, "id"), str(c, "user_id"))) {
                JsonObject owner = s.user(str(c, "user_id"));
                JsonObject o = new JsonObject();
                o.addProperty("expense_id", str(c, "expense_id"));
                o.addProperty("expense_date", appDate(c));
                o.addProperty("currency", str(c, "currency"));
                o.addProperty("applied_amt", money(total(c, "amount")));
                o.add("purpose", orNull(c, "purpose"));
                o.addProperty("status_id", str(c, "status"));
                o.addProperty("status_name", statusName(c));
                o.addProperty("employee_name", str(owner, "name"));
                o.addProperty("employee_id", str(owner, "employee_id"));
                o.addProperty("designation", str(owner, "designation"));
                data.add(o);
            }
        }
        JsonObject reply = ok("");
        reply.add("data", data);
        return reply;
    }

    /** The user's draft claim for date, or null. */
    private static JsonObject draft(HrServer s, String userId, LocalDate date) {
        for (JsonElement e : s.list("expenses")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "user_id").equals(userId) && str(c, "status").equals("0")
                    && str(c, "expense_date").equals(date.toString())) {
                return c;
            }
        }
        return null;
    }

    /** The add-expenses "data": the claim (a fresh one when null), its items and the choices. */
    private static JsonObject claimData(HrServer s, JsonObject claim) {
        JsonObject data = new JsonObject();
        data.addProperty("expense_id", claim == null ? "" : str(claim, "expense_id"));
        data.add("trip_purpose", claim == null ? JsonNull.INSTANCE : orNull(claim, "purpose"));
        JsonArray items = new JsonArray();
        if (claim != null) {
            for (JsonElement e : claim.getAsJsonArray("items")) {
                items.add(item(s, e.getAsJsonObject()));
            }
        }
        data.add("added_expense_items", items);
        data.add("types", s.list("expense_types").deepCopy());
        data.add("currency_list", s.list("currency_list").deepCopy());
        return data;
    }

    private static JsonObject item(HrServer s, JsonObject i) {
        JsonObject type = s.find("expense_types", "type_id", str(i, "type_id"));
        JsonObject typeItem = typeItem(s, str(i, "type_id"), str(i, "item_id"));
        JsonObject o = new JsonObject();
        o.addProperty("expense_item_id", str(i, "expense_item_id"));
        o.addProperty("type_id", str(i, "type_id"));
        o.addProperty("type_name", type == null ? "" : str(type, "type_name"));
        o.addProperty("expense_item_name", typeItem == null ? "" : str(typeItem, "item_name"));
        o.addProperty("attachment_count", String.valueOf(i.getAsJsonArray("files").size()));
        o.addProperty("amount", str(i, "amount"));
        o.addProperty("currency", str(i, "currency"));
        o.addProperty("doc_type", str(i, "doc_type"));
        return o;
    }

    /** The entry itemId of expense type typeId, or null. */
    private static JsonObject typeItem(HrServer s, String typeId, String itemId) {
        JsonObject type = s.find("expense_types", "type_id", typeId);
        if (type == null || itemId == null) {
            return null;
        }
        for (JsonElement e : type.getAsJsonArray("type_items")) {
            if (str(e.getAsJsonObject(), "item_id").equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject claimItem(JsonObject claim, String itemId) {
        for (JsonElement e : claim.getAsJsonArray("items")) {
            if (str(e.getAsJsonObject(), "expense_item_id").equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String nextItemId(HrServer s) {
        int max = 0;
        for (JsonElement c : s.list("expenses")) {
            for (JsonElement i : c.getAsJsonObject().getAsJsonArray("items")) {
                max = Math.max(max, Integer.parseInt(str(i.getAsJsonObject(), "expense_item_id")));
            }
        }
        return String.valueOf(max + 1);
    }

    private static String nextFileId(HrServer s) {
        int max = 0;
        for (JsonElement c : s.list("expenses")) {
            for (JsonElement i : c.getAsJsonObject().getAsJsonArray("items")) {
                for (JsonElement f : i.getAsJsonObject().getAsJsonArray("files")) {
                    max = Math.max(max, Integer.parseInt(str(f.getAsJsonObject(), "file_id")));
                }
            }
        }
        return String.valueOf(max + 1);
    }

    /** The owner of the claim or the owner's reporting manager. */
    private static boolean mayView(HrServer s, String userId, JsonObject claim) {
        return str(claim, "user_id").equals(userId) || inTeam(s, userId, str(claim, "user_id"));
    }

    private static boolean inTeam(HrServer s, String managerId, String userId) {
        JsonObject u = s.user(userId);
        return u != null && !managerId.isEmpty() && str(u, "reporting_manager").equals(managerId);
    }

    /** Sum of the items' numeric field key (missing or null counts 0). */
    private static double total(JsonObject claim, String key) {
        double sum = 0;
        for (JsonElement e : claim.getAsJsonArray("items")) {
            String v = str(e.getAsJsonObject(), key);
            sum += v.isEmpty() ? 0 : Double.parseDouble(v);
        }
        return sum;
    }

    private static String statusName(JsonObject claim) {
        return STATUS_NAMES[Integer.parseInt(str(claim, "status"))];
    }

    private static String appDate(JsonObject claim) {
        return LocalDate.parse(str(claim, "expense_date")).format(APP_DATE);
    }

    /** The field, or JSON null when missing (the app reads null as the text "null"). */
    private static JsonElement orNull(JsonObject o, String key) {
        return o.has(key) ? o.get(key).deepCopy() : JsonNull.INSTANCE;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), APP_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The text as a number, NaN when it is none. */
    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
