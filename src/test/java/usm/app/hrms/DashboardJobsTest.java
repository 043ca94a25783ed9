/*
 * Drives the manager's approval jobs end to end against the per-test server that AppTest starts. A
 * team member's request is filed straight through the app's POST transport, the manager logs in,
 * opens the dashboard fragment in MainActivity and taps a tile, then picks a list row and approves
 * or rejects it. Each outcome is checked both on screen and in the server's own lists, read
 * through server.list, find and user, and several flows finish by logging the member in to see the
 * decision in their history. List rows are read as their visible texts joined by "|", and row,
 * pick and the assertions all match against that form.
 */
package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import usm.app.hrms.activity.ApproveExpensesDetails;
import usm.app.hrms.activity.ApproveExpensesDetailsView;
import usm.app.hrms.activity.DashBoardLeaveApprovalsDetails;
import usm.app.hrms.activity.DashBoardReportAttendanceDetails;
import usm.app.hrms.activity.DashBoardTravelRequestApprovals;
import usm.app.hrms.activity.ExpenseImagesActivity;
import usm.app.hrms.activity.ExpensesDetailsActivity;
import usm.app.hrms.activity.LeaveHistory;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.PolicyDocDetailsActivity;
import usm.app.hrms.activity.TravelHistory;
import usm.app.hrms.common.UrlPostConnect;
import usm.app.hrms.common.UrlPostMultiformData;
import usm.app.hrms.common.Urls;
import usm.app.hrms.server.HrServer;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.MenuClass;

/** The manager dashboard and its approvals. A tall screen lays out every list row. */
@Config(qualifiers = "h2000dp")
public class DashboardJobsTest extends AppTest {

    /**
     * Two-digit day, three-letter month name and four-digit year, joined by hyphens; Locale.US
     * keeps the month names English whatever the default locale is.
     */
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    /**
     * Set by dashboard() or directly by a test; tap() and shown() read it, so one of those must
     * run first or they fail on null.
     */
    private MainActivity main;

    @Test
    public void managerOpensTheDashboardAndItsTiles() {
        // Counts for the first four tiles come from the server at the moment of asserting, so the
        // expectation follows whatever the stubs hold.
        ListView list = dashboard();
        // Leaves and WFH are counted in status "0" by server type "leave" or "wfh", travels in
        // "0", and expense claims in "1". The two "Today" rows are compared without their counts
        // because labels() strips them, and Leave Balances is fixed at 3.
        assertEquals(Arrays.asList("Leave Requests (" + pending("leaves", "0", "leave") + ")",
                "Work From Home Requests (" + pending("leaves", "0", "wfh") + ")",
                "Travel Requests (" + pending("travels", "0", null) + ")", "Expense Claims (" + pending("expenses", "1", null) + ")",
                "Present Today", "Leave Balances (3)", "On Leave Today"), labels(list));
        Intent leave = tap(list, "Leave Requests", DashBoardLeaveApprovalsDetails.class);
        assertEquals("0", leave.getStringExtra("type"));
        assertEquals("Leave Requests", leave.getStringExtra("name"));
        // The WFH tile opens the same activity as Leave Requests, and only its type extra differs:
        // "1" against "0".
        assertEquals("1", tap(list, "Work From Home", DashBoardLeaveApprovalsDetails.class).getStringExtra("type"));
        tap(list, "Travel Requests", DashBoardTravelRequestApprovals.class);
        tap(list, "Expense Claims", ApproveExpensesDetails.class);
        // These extras are the ones reportType6ShowsBalancesWithInitialsAndType1NamesWithInTime
        // builds by hand.
        Intent report = tap(list, "Leave Balances", DashBoardReportAttendanceDetails.class);
        assertEquals("6", report.getStringExtra("type"));
        assertEquals("balances", report.getStringExtra("report_type"));
        // The chart icon toggles back to Home; drawer entry 1 opens the dashboard again.
        main.findViewById(R.id.filter).performClick();
        // idle runs the fragment transaction the click posted, so shown() sees the new fragment
        // and not the old one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", shown().getClass().getSimpleName());
        // Drawer position 1 is chosen through the static MenuClass rather than by a view click.
        MenuClass.selectItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DashBoard", shown().getClass().getSimpleName());
    }

    @Test
    public void managerApprovesAMembersLeaveAndTheMemberSeesIt() throws Exception {
        String[] d = days();
        // User "3" files a five-day leave. params alternate key and value, so every key needs a
        // value, even an empty one.
        member("3", Urls.leaveApplyUrl, "leave_type", "1", "leave_for", "1", "oh_date", "", "comp_off", "", "worked_on", "",
                "start_date", d[0], "end_date", d[1], "leave_date", "", "reason", "Wedding in the family");
        // Counted after filing, so it includes the new request. Requiring more than one shows that
        // the approval removes only the chosen row, not the whole list.
        int before = pending("leaves", "0", "leave");
        assertTrue(before > 1);
        // tap() matches by prefix, so including "(before)" also asserts that the tile shows the
        // updated count.
        DashBoardLeaveApprovalsDetails screen =
                build(tap(dashboard(), "Leave Requests (" + before + ")", DashBoardLeaveApprovalsDetails.class));
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        // The list loads asynchronously; reaching exactly before rows means the screen lists the
        // same pending requests the server counts.
        waitFor(() -> rows(rv).size() == before);
        pick(rv, "Wedding in the family");
        // nextToast notes the toast count before the click, so only a toast raised by this approve
        // can satisfy it.
        assertEquals("Request approved successfully", nextToast(() -> screen.findViewById(R.id.approve).performClick()));
        // Both conditions are needed: the count alone could drop while the wrong row went away.
        waitFor(() -> rows(rv).size() == before - 1 && !rows(rv).toString().contains("Wedding"));
        // On the server, an approved leave has status "1".
        assertEquals("1", entry("leaves", "reason", "Wedding in the family").get("status").getAsString());
        assertEquals(before - 1, pending("leaves", "0", "leave"));

        // User id "3" from the filing above is the member who logs in as EMP003.
        memberLogsIn("EMP003");
        RecyclerView history = Robolectric.buildActivity(LeaveHistory.class).setup().get().findViewById(R.id.recyclerView);
        // The reason and "Approved" must appear in the same row, not merely somewhere in the
        // history.
        waitFor(() -> rows(history).stream().anyMatch(r -> r.contains("Wedding in the family") && r.contains("Approved")));
    }

    @Test
    public void managerRejectsAMembersTravelAndTheMemberSeesIt() throws Exception {
        String[] d = days();
        // Same pattern as the leave flow, this time for a travel request filed by user "3".
        member("3", Urls.submitTravelUrl, "start_date", d[0], "end_date", d[1], "reporting_manager", "Priya Menon",
                "travel_purpose", "1", "travel_type", "1", "transport_mode", "1", "travel_from", "Bengaluru",
                "travel_to", "Mumbai", "ldays", "5", "reason", "Customer kickoff");
        int before = pending("travels", "0", null);
        assertTrue(before > 1);
        DashBoardTravelRequestApprovals screen =
                build(tap(dashboard(), "Travel Requests (" + before + ")", DashBoardTravelRequestApprovals.class));
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows(rv).size() == before);
        pick(rv, "Customer kickoff");
        assertEquals("Travel request rejected", nextToast(() -> screen.findViewById(R.id.reject).performClick()));
        waitFor(() -> rows(rv).size() == before - 1 && !rows(rv).toString().contains("Customer kickoff"));
        // A rejected travel has status "2" on the server.
        assertEquals("2", entry("travels", "reason", "Customer kickoff").get("status").getAsString());
        assertEquals(before - 1, pending("travels", "0", null));

        memberLogsIn("EMP003");
        RecyclerView history = Robolectric.buildActivity(TravelHistory.class).setup().get().findViewById(R.id.recyclerView);
        waitFor(() -> rows(history).stream().anyMatch(r -> r.contains("Customer kickoff") && r.contains("Rejected")));
    }

    @Test
    public void managerApprovesAnExpenseClaimWithItsAttachmentAndTheMemberSeesIt() throws Exception {
        // The claim is dated today, in the form the app's expense form sends.
        String today = LocalDate.now().format(APP_DATE);
        // A small file with a .pdf name in the app cache, written before it is uploaded as an
        // attachment.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hotel-bill.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 hotel bill".getBytes());
        }
        // Creates the claim: an empty expense_id asks for a new one, and this first item is a 200
        // amount of type 1.
        member("4", Urls.saveExpensesUrl, "expense_date", today, "expense_id", "", "currency", "2", "type_id", "1",
                "item_id", "1", "item_amt", "200", "item_dist", "", "doc_type", "", "item_doc", "");
        // entry returns the first expense of user "4", so this relies on that being the claim just
        // created.
        String claimId = entry("expenses", "user_id", "4").get("expense_id").getAsString();
        // The second item's fields travel in the URL query, built with Uri.Builder so the values
        // are encoded. The file goes as the item_doc part of the multipart post.
        String pdfUrl = Uri.parse(Urls.BaseUrl + Urls.saveExpensesUrl).buildUpon().appendQueryParameter("id", "4")
                .appendQueryParameter("expense_date", today).appendQueryParameter("expense_id", claimId)
                .appendQueryParameter("currency", "2").appendQueryParameter("type_id", "3").appendQueryParameter("item_id", "4")
                .appendQueryParameter("item_amt", "1500").appendQueryParameter("item_dist", "")
                .appendQueryParameter("doc_type", "pdf").build().toString();
        UrlPostMultiformData.sendPost(RuntimeEnvironment.getApplication(), pdfUrl, pdf, pdf.getPath(), "item_doc");
        // Submits the whole claim with its purpose, which is the text the claims list shows and
        // pick() looks for.
        member("4", Urls.saveAllExpensesUrl, "expense_id", claimId, "expense_date", today, "purpose", "Conference in Delhi",
                "currency", "2");

        // Submitted expense claims wait in status "1", not "0" as leaves and travels do.
        int before = pending("expenses", "1", null);
        assertTrue(before > 1);
        ApproveExpensesDetails claims = build(tap(dashboard(), "Expense Claims (" + before + ")", ApproveExpensesDetails.class));
        RecyclerView rv = claims.findViewById(R.id.rv_expenses);
        waitFor(() -> rows(rv).size() == before);
        pick(rv, "Conference in Delhi");
        // Tapping a claim starts its details screen at once, and the expenseId extra carries the
        // server's claim id.
        Intent details = nextActivity(claims);
        assertEquals(claimId, details.getStringExtra("expenseId"));

        // Its attachment: the PDF opens in the viewer, and back leads to the same claim again.
        ApproveExpensesDetailsView view = build(details);
        RecyclerView items = view.findViewById(R.id.rv_expenses);
        // Two items: the 200 one, shown as Travel, and the 1500 one, shown as Lodging, which
        // carries the attachment.
        waitFor(() -> rows(items).size() == 2);
        row(items, "Lodging").findViewById(R.id.imgLyt).performClick();
        ExpenseImagesActivity images = build(nextActivity(view));
        RecyclerView files = images.findViewById(R.id.recyclerView);
        // Counted by children rather than rows(), since an image cell may show no text.
        waitFor(() -> files.getChildCount() == 1);
        files.getChildAt(0).findViewById(R.id.image).performClick();
        PolicyDocDetailsActivity doc = build(nextActivity(images));
        assertTrue(doc.getIntent().getStringExtra("pdfUrl").endsWith(".pdf"));
        // Each back starts a new activity instead of finishing, which is why nextActivity sees it
        // and build() creates a fresh screen.
        doc.findViewById(R.id.back).performClick();
        ExpenseImagesActivity imagesAgain = build(nextActivity(doc));
        imagesAgain.findViewById(R.id.back).performClick();
        Intent again = nextActivity(imagesAgain);
        assertEquals(ApproveExpensesDetailsView.class.getName(), again.getComponent().getClassName());
        assertEquals(claimId, again.getStringExtra("expenseId"));

        ApproveExpensesDetailsView decide = build(again);
        RecyclerView rows = decide.findViewById(R.id.rv_expenses);
        waitFor(() -> rows(rows).size() == 2);
        ((EditText) row(rows, "Travel").findViewById(R.id.amount_change)).setText("150");
        type(decide, R.id.comment_expenses, "Taxi capped at 150");
        assertEquals("Expense claim approved", nextToast(() -> decide.findViewById(R.id.approve).performClick()));
        // After approving, the screen returns to the claims list.
        assertEquals(ApproveExpensesDetails.class.getName(), nextActivity(decide).getComponent().getClassName());
        JsonObject claim = server.find("expenses", "expense_id", claimId);
        // An approved expense claim has status "2", unlike a leave, where approval gives "1".
        assertEquals("2", claim.get("status").getAsString());
        assertEquals("Taxi capped at 150", claim.get("comments").getAsString());
        // Approved amounts are stored as text with two decimals; items keep the order in which
        // they were added.
        assertEquals("150.00", claim.getAsJsonArray("items").get(0).getAsJsonObject().get("approved_amount").getAsString());
        assertEquals("1500.00", claim.getAsJsonArray("items").get(1).getAsJsonObject().get("approved_amount").getAsString());

        memberLogsIn("EMP004");
        RecyclerView history =
                Robolectric.buildActivity(ExpensesDetailsActivity.class).setup().get().findViewById(R.id.rv_expenses);
        // The purpose, the status and the manager's comment must all appear in one row.
        waitFor(() -> rows(history).stream().anyMatch(r -> r.contains("Conference in Delhi") && r.contains("Approved")
                && r.contains("Taxi capped at 150")));
    }

    @Test
    public void managerDrillsIntoTheTeamsLeaveBalances() {
        DashBoardReportAttendanceDetails screen = build(tap(dashboard(), "Leave Balances", DashBoardReportAttendanceDetails.class));
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        // Three rows, one per team member, matching the tile's count of 3.
        waitFor(() -> rows(rv).size() == 3);
        assertEquals("Leave Balances( 3 )", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // initials, name, id, then personal and sick leave balance, their total and leaves applied
        String[] rahul = rows(rv).get(2).split("\\|");
        assertEquals(Arrays.asList("RV", "Rahul Verma", "EMP004"), Arrays.asList(rahul).subList(0, 3));
        // The total column must equal the sum of the two balance columns, within 0.001 for
        // rounding.
        assertEquals(Double.parseDouble(rahul[3]) + Double.parseDouble(rahul[4]), Double.parseDouble(rahul[5]), 0.001);
    }

    // ---- rules these jobs rest on ----

    @Test
    public void approveOrRejectWithNoRowChosenSendsNothing() {
        // Counted before, so the asserts at the end show that neither click changed the server.
        int leaves = pending("leaves", "0", "leave");
        int travels = pending("travels", "0", null);
        ListView list = dashboard();
        tapNothingChosen(build(tap(list, "Leave Requests", DashBoardLeaveApprovalsDetails.class)));
        tapNothingChosen(build(tap(list, "Travel Requests", DashBoardTravelRequestApprovals.class)));
        assertEquals(leaves, pending("leaves", "0", "leave"));
        assertEquals(travels, pending("travels", "0", null));
    }

    /** Approve and reject before any row is picked: no request starts (its progress dialog) and no toast. */
    private static void tapNothingChosen(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        // Waiting for rows makes sure the list has loaded, so an ignored click is not just an
        // empty screen.
        waitFor(() -> rows(rv).size() > 0);
        // Any request would show a new progress dialog; assertSame below proves none was shown.
        Dialog lastProgress = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.approve).performClick();
        screen.findViewById(R.id.reject).performClick();
        // idle lets any work posted by the clicks run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(lastProgress, ShadowDialog.getLatestDialog());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void wfhTypeListsOnlyWorkFromHomeAndAnEmptyListHidesTheDecisionBar() {
        DashBoardLeaveApprovalsDetails screen = build(tap(dashboard(), "Work From Home", DashBoardLeaveApprovalsDetails.class));
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        int leaves = pending("leaves", "0", "leave");
        // Each pass approves one WFH row and then waits for the list to shrink by one.
        for (int left = pending("leaves", "0", "wfh"); left > 0; left--) {
            // A copy of left, because the lambda needs an effectively final value.
            int rowsLeft = left;
            waitFor(() -> rows(rv).size() == rowsLeft);
            // The "|" on both sides makes the type column equal Work From Home exactly, not merely
            // contain it.
            assertTrue(rows(rv).toString(), rows(rv).stream().allMatch(r -> r.contains("|Work From Home|")));
            // Looked up from the activity, this lyt is the decision bar, not a row's lyt.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lyt).getVisibility());
            pick(rv, "|Work From Home|");
            // Waiting for the toast keeps each approval finished before the next pass starts.
            nextToast(() -> screen.findViewById(R.id.approve).performClick());
        }
        waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.lyt).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(0, pending("leaves", "0", "wfh"));
        // The leave count stays the same: approving WFH rows touched only WFH entries.
        assertEquals(leaves, pending("leaves", "0", "leave"));
    }

    @Test
    public void anExpenseApprovedWithOneAmountChangedAndOneLeftEmptyIsRefused() {
        ApproveExpensesDetails claims = build(tap(dashboard(), "Expense Claims", ApproveExpensesDetails.class));
        RecyclerView rv = claims.findViewById(R.id.rv_expenses);
        waitFor(() -> rows(rv).size() > 0);
        // This claim is found without being created here, so it must already be on the server at
        // the start.
        pick(rv, "Client visit to Pune");
        ApproveExpensesDetailsView view = build(nextActivity(claims));
        RecyclerView items = view.findViewById(R.id.rv_expenses);
        waitFor(() -> rows(items).size() == 2);
        ((EditText) row(items, "Travel").findViewById(R.id.amount_change)).setText("400");
        ((EditText) row(items, "Food").findViewById(R.id.amount_change)).setText("");
        // One edited and one emptied amount are enough for the screen to refuse the approval.
        assertEquals("Enter a valid approved amount for every item",
                nextToast(() -> view.findViewById(R.id.approve).performClick()));
        JsonObject claim = entry("expenses", "purpose", "Client visit to Pune");
        // The claim stays in status "1", and its first item still has a JSON null approved_amount.
        assertEquals("1", claim.get("status").getAsString());
        assertTrue(claim.getAsJsonArray("items").get(0).getAsJsonObject().get("approved_amount").isJsonNull());
        // The screen goes back to the claims, where this one still waits.
        RecyclerView back = build(nextActivity(view)).findViewById(R.id.rv_expenses);
        waitFor(() -> rows(back).stream().anyMatch(r -> r.contains("Client visit to Pune") && r.contains("Submitted")));
    }

    @Test
    public void reportType6ShowsBalancesWithInitialsAndType1NamesWithInTime() {
        String[] shown = new String[2];
        // One login serves both screens, which are built straight from intents without the
        // dashboard.
        loginAs("EMP001", "manager123");
        for (String type : new String[] {"6", "1"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardReportAttendanceDetails.class)
                    .putExtra("label", "team").putExtra("report_type", "balances").putExtra("type", type);
            DashBoardReportAttendanceDetails screen = build(intent);
            RecyclerView rv = screen.findViewById(R.id.recyclerView);
            waitFor(() -> rows(rv).size() == 3);
            // A type "6" row shows the id in capitals, and a type "1" row shows it in mixed case;
            // contains() is case-sensitive.
            View row = row(rv, type.equals("6") ? "EMP003" : "Emp003");
            boolean six = type.equals("6");
            assertEquals(six ? View.VISIBLE : View.GONE, row.findViewById(R.id.empLYt).getVisibility());
            assertEquals(six ? View.GONE : View.VISIBLE, row.findViewById(R.id.Lyt1).getVisibility());
            assertEquals(six ? View.GONE : View.VISIBLE, row.findViewById(R.id.inTimeLyt).getVisibility());
            // For the same member, a type "6" row shows initials in profile_name and a type "1"
            // row shows the full name in empName.
            shown[six ? 0 : 1] = ((TextView) row.findViewById(six ? R.id.profile_name : R.id.empName)).getText().toString();
        }
        assertEquals("MI", shown[0]);
        assertEquals("Meera Iyer", shown[1]);
    }

    @Test
    public void aMemberWithoutDashboardPermissionsGetsHomeNotTheDashboard() {
        loginAs("EMP002", "member123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For this member the chart icon is hidden, so the dashboard cannot be opened from the
        // toolbar.
        assertEquals(View.GONE, main.findViewById(R.id.filter).getVisibility());
        // Even drawer entry 1, which opens the dashboard for the manager, leaves this member on
        // Home.
        MenuClass.selectItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", shown().getClass().getSimpleName());
    }

    // ---- helpers ----

    /** A team member's request as their form sends it, through the app's own transport. */
    private static void member(String userId, String path, String... params) throws Exception {
        // Used only to hold the query parameters that UrlPostConnect.sendPost posts. The user id
        // always goes first, under "id".
        Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", userId);
        for (int i = 0; i < params.length; i += 2) {
            // An odd-length params array fails here on params[i + 1].
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        JSONObject reply = new JSONObject(UrlPostConnect.sendPost(RuntimeEnvironment.getApplication(), Urls.BaseUrl + path, builder));
        // The whole reply is the failure message, so a refusal shows the server's text.
        assertTrue(reply.toString(), reply.getBoolean("status"));
    }

    /** The manager logs out (as the logout clears the stored login) and the member logs in. */
    private static void memberLogsIn(String employeeId) {
        // Without clearing the stored login, loginAs would start from the manager's session.
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setmLoggedIn(false);
        loginAs(employeeId, "member123");
    }

    /** A few days ahead within this year, as the forms send dates. */
    private static String[] days() {
        // Starts tomorrow and ends four days later, five days in all.
        LocalDate from = LocalDate.now().plusDays(1);
        if (from.plusDays(4).getYear() != from.getYear()) {
            // When the end would fall in next year, the range moves back 20 days: starting on the
            // 29th of December gives the 9th to the 13th instead.
            from = from.minusDays(20);
        }
        return new String[] {from.format(APP_DATE), from.plusDays(4).format(APP_DATE)};
    }

    /** The first entry of the server's list whose key holds value. */
    private JsonObject entry(String list, String key, String value) {
        for (JsonElement e : server.list(list)) {
            // Compared with equals on HrServer.str's text, so the value must match exactly.
            if (HrServer.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(value + " not in " + list);
    }

    /** How many of the list's entries by the manager's team are in status (of the type, if given). */
    private int pending(String list, String status, String type) {
        int n = 0;
        for (JsonElement e : server.list(list)) {
            JsonObject o = e.getAsJsonObject();
            // Adds one for each entry in status whose owner's reporting_manager is "1". A null
            // type skips the type check, as travels and expenses have none.
            n += HrServer.str(o, "status").equals(status)
                    && HrServer.str(server.user(HrServer.str(o, "user_id")), "reporting_manager").equals("1")
                    && (type == null || HrServer.str(o, "type").equals(type)) ? 1 : 0;
        }
        return n;
    }

    /** The seeded manager logs in, opens Main and taps the toolbar's chart icon. */
    private ListView dashboard() {
        // Each call logs in again and builds a new MainActivity, so tests can call it more than
        // once.
        loginAs("EMP001", "manager123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DashBoard", shown().getClass().getSimpleName());
        ListView list = main.findViewById(R.id.lv_dashboard);
        // Waits until the asynchronously loaded list holds all seven tiles.
        waitFor(() -> list.getCount() == 7);
        return list;
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The dashboard's rows; the counts of reports that follow today's attendance are left out. */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            String label = list.getItemAtPosition(i).toString();
            // Cuts a "Today" label at " (", so each of them is expected to carry a count in
            // parentheses.
            labels.add(label.contains("Today") ? label.substring(0, label.indexOf(" (")) : label);
        }
        return labels;
    }

    /** Taps the dashboard row whose label starts with label; the screen it starts. */
    private Intent tap(ListView list, String label, Class<? extends Activity> screen) {
        int position = 0;
        // Linear search from the top, by prefix; the first match wins.
        while (!list.getItemAtPosition(position).toString().startsWith(label)) {
            position++;
        }
        // The child index is the adapter position minus the first visible one; the tall screen
        // keeps every row laid out as a child.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Intent intent = nextActivity(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T build(Intent intent) {
        try {
            // The class comes from the intent's component, and the intent itself is passed on so
            // its extras reach the screen.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row that shows text (the row's lyt, as the user picks it). */
    private static void pick(RecyclerView rv, String text) {
        // The click goes to the row's lyt view, which is the part a user taps to choose it.
        row(rv, text).findViewById(R.id.lyt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView rv, String text) {
        List<String> rows = rows(rv);
        // Index i in rows() is child i, because rows() walks the children in order.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        // Also thrown when the list is hidden, since rows() then returns nothing.
        throw new AssertionError(text + " not in " + rows);
    }

    /** The visible texts of each list row, joined with "|". */
    private static List<String> rows(RecyclerView rv) {
        // Idling first lets pending results and layout land before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        // A hidden list reads as empty, which is how a list emptied to noData counts as zero rows.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(rv.getChildAt(i), b);
            rows.add(b.toString());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder b) {
        // Hidden views and everything under them are skipped, so only what the user sees is
        // matched.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text, including an EditText's, is followed by "|": a row showing a name and a
            // status reads "name|status|".
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
