/*
 * Tests the expense claim flow against the test server's expenses and expense_types lists. A
 * member (user_id "2") opens drawer entry 9, picks a date and currency, adds items from the
 * category dialog with an optional photo or PDF attachment, and submits. claimOn then reads the
 * stored JSON back. Other tests cover the report screens and their back chain, items charged per
 * distance, rejected input, scrolled report rows, and a manager approving edited amounts. The
 * helpers act as a user would: each click is followed by idle() to run main-looper work, and
 * start() checks each launched intent before building the activity from it.
 */
package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import usm.app.hrms.activity.ApproveExpensesDetails;
import usm.app.hrms.activity.ApproveExpensesDetailsView;
import usm.app.hrms.activity.ExpenseImagesActivity;
import usm.app.hrms.activity.ExpensesDetailsActivity;
import usm.app.hrms.activity.ExpensesDetailsViewActivity;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.PolicyDocDetailsActivity;

/** An expense claim built, submitted and read back in the reports. */
public class ExpenseJobsTest extends AppTest {
    /**
     * Locale.US keeps the month abbreviation in English, even while a test has switched the
     * default locale to German.
     */
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    /**
     * Each value is both the attach choice and the row position in the browse dialog's list; NONE
     * skips attaching, and position 1 is never picked.
     */
    private static final int NONE = -1, PHOTO = 0, PDF = 2;

    @Test
    public void buildAndSubmitAClaim() throws Exception {
        MainActivity main = openExpenses();
        LocalDate day = LocalDate.now().minusDays(2);
        pickDate(main, R.id.rl_date, day);
        currency(main, 1);   // INR
        addItem(main, "Taxi", "120.50", PHOTO);
        addItem(main, "Own car (per km)", "10", PDF);
        addItem(main, "Meals", "30", NONE);
        // 120.50 + 30 = 150.50, leaving 120.00 for 10 km of the per-km item, a rate of 12.00 per
        // km that the fixed-rate test relies on.
        assertEquals("Rs.270.50", text(main, R.id.amount));
        assertEquals("Rs.120.00", text(row(main, 1), R.id.amount));

        // Deleting the 120.00 row and confirming leaves 270.50 − 120.00 = 150.50.
        row(main, 1).findViewById(R.id.deleteLyt).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(main) == 2);
        assertEquals("Rs.150.50", text(main, R.id.amount));

        String toast = submit(main, "Client visit");
        assertEquals("Expense claim submitted for approval", toast);
        assertEquals(ExpensesDetailsActivity.class.getName(), nextActivity(main).getComponent().getClassName());
        waitFor(() -> rows(main) == 0);
        assertEquals(LocalDate.now().format(APP_DATE), text(main, R.id.tv_date));

        // Submitted claims have status "1", and currency spinner position 1 is stored as currency
        // "2".
        JsonObject claim = claimOn(day);
        assertEquals("1", claim.get("status").getAsString());
        assertEquals("Client visit", claim.get("purpose").getAsString());
        assertEquals("2", claim.get("currency").getAsString());
        List<String> items = new ArrayList<>();
        for (JsonElement e : claim.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            items.add(i.get("item_id").getAsString() + " " + i.get("amount").getAsString() + " " + i.get("doc_type").getAsString());
        }
        // The deleted per-km item is gone; Meals was added without a file, so its doc_type is
        // empty and its entry ends in a space.
        assertEquals(List.of("1 120.50 img", "3 30.00 "), items);
    }

    @Test
    public void reportsItemsAndAttachments() throws Exception {
        MainActivity main = openExpenses();
        LocalDate today = LocalDate.now(), earlier = today.minusDays(40);
        // Moves one day further back when a claim already exists on that date, so the report
        // filtered to that date shows only this test's claim.
        if (claimOn(earlier) != null) {   // a seeded claim that day
            earlier = earlier.minusDays(1);
        }
        pickDate(main, R.id.rl_date, earlier);
        currency(main, 1);
        addItem(main, "Hotel", "80", NONE);
        submit(main, "Conference");
        nextActivity(main);
        waitFor(() -> rows(main) == 0);
        addItem(main, "Taxi", "40", PHOTO);
        addItem(main, "Own car (per km)", "5", PDF);
        submit(main, "Site visit");

        ExpensesDetailsActivity report = start(ExpensesDetailsActivity.class, nextActivity(main));
        waitFor(() -> rows(report) > 0);
        // From and to both set to the earlier date, so only the Conference claim falls in the
        // range.
        pickDate(report, R.id.rl_from_date, earlier);
        pickDate(report, R.id.rl_to_date, earlier);
        waitFor(() -> rows(report) == 1 && text(row(report, 0), R.id.reason).equals("Purpose: Conference"));
        assertEquals(earlier.format(APP_DATE), text(row(report, 0), R.id.date));
        // With from at today, a to date before it is refused: exactly one toast is added, and the
        // list is not reloaded for the bad range.
        pickDate(report, R.id.rl_from_date, today);
        int toasts = ShadowToast.shownToastCount();
        pickDate(report, R.id.rl_to_date, earlier);
        assertEquals("Please select higher date", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        pickDate(report, R.id.rl_to_date, today);
        waitFor(() -> rows(report) == 1 && text(row(report, 0), R.id.reason).equals("Purpose: Site visit"));
        assertEquals("Submitted", text(row(report, 0), R.id.status));

        row(report, 0).findViewById(R.id.lyt).performClick();
        final ExpensesDetailsViewActivity items = start(ExpensesDetailsViewActivity.class, nextActivity(report));
        waitFor(() -> rows(items) == 2);
        // 40 for the taxi plus 5 km × 12.00 = 60.00, for 100.00 in total.
        assertEquals("Rs.100.00", text(items.findViewById(R.id.totalLyt), R.id.amount));
        assertEquals("Rs.60.00", text(row(items, 1), R.id.amount));

        // Row 1 is the per-km item with the PDF, so its single file opens the PDF viewer with the
        // server's file_path as pdfUrl.
        row(items, 1).findViewById(R.id.imgLyt).performClick();
        final ExpenseImagesActivity files = start(ExpenseImagesActivity.class, nextActivity(items));
        RecyclerView grid = files.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        Intent pdf = nextActivity(files);
        assertEquals(PolicyDocDetailsActivity.class.getName(), pdf.getComponent().getClassName());
        String url = claimOn(today).getAsJsonArray("items").get(1).getAsJsonObject()
                .getAsJsonArray("files").get(0).getAsJsonObject().get("file_path").getAsString();
        assertEquals(url, pdf.getStringExtra("pdfUrl"));
        // Reading the stored URL gives back the exact bytes attach wrote, showing that the upload
        // kept the file content.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals("%PDF-1.4 receipt", new String(in.readAllBytes()));
        }

        // Back the way the user came: each screen hands the next what it needs to reload.
        PolicyDocDetailsActivity doc = start(PolicyDocDetailsActivity.class, pdf);
        // Back is handled by starting the previous screen with a fresh intent, so each one is read
        // with nextActivity and checked by start.
        doc.onBackPressed();
        ExpenseImagesActivity files2 = start(ExpenseImagesActivity.class, nextActivity(doc));
        RecyclerView grid2 = files2.findViewById(R.id.recyclerView);
        waitFor(() -> grid2.getChildCount() == 1);
        files2.onBackPressed();
        ExpensesDetailsViewActivity items2 = start(ExpensesDetailsViewActivity.class, nextActivity(files2));
        waitFor(() -> rows(items2) == 2);
        items2.onBackPressed();
        ExpensesDetailsActivity report2 = start(ExpensesDetailsActivity.class, nextActivity(items2));
        waitFor(() -> rows(report2) == 1);
        // The report reopens with its from date still at today, which is the last from date chosen
        // before drilling down.
        assertEquals(today.format(APP_DATE), text(report2, R.id.tv_from_date));
    }

    @Test
    public void aFixedRateItemTakesADistance() throws Exception {
        MainActivity main = openExpenses();
        currency(main, 1);
        pick(main, "Own car (per km)");
        EditText amount = main.findViewById(R.id.et_amount);
        assertEquals(View.VISIBLE, main.findViewById(R.id.et_miles).getVisibility());
        assertFalse(amount.isEnabled());
        EditText miles = main.findViewById(R.id.et_miles);
        // A lone "." is not a number, so no amount is computed.
        miles.setText(".");
        assertEquals("", amount.getText().toString());
        miles.setText("2.5");
        // 2.5 km × 12.00 per km = 30.00, shown with two decimals in the disabled amount field.
        assertEquals("30.00", amount.getText().toString());
        miles.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        miles.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("30.00", amount.getText().toString());
        // Switching to an item without a fixed rate hides the distance field, re-enables the
        // amount field and clears the computed amount.
        pick(main, "Taxi");
        assertEquals(View.GONE, main.findViewById(R.id.et_miles).getVisibility());
        assertTrue(amount.isEnabled());
        assertEquals("", amount.getText().toString());
        addItem(main, "Own car (per km)", "2.5", NONE);
        JsonObject item = claimOn(LocalDate.now()).getAsJsonArray("items").get(0).getAsJsonObject();
        // The server keeps the distance as typed next to the computed amount.
        assertEquals("2.5 30.00", item.get("distance").getAsString() + " " + item.get("amount").getAsString());
        assertEquals("Rs.30.00", text(main, R.id.amount));

        // on a device that writes a decimal comma
        Locale locale = Locale.getDefault();
        // Under a German default locale, "1.5" must still be read as 1.5 km: 1.5 × 12.00 = 18.00,
        // stored with a decimal point.
        Locale.setDefault(Locale.GERMANY);
        try {
            addItem(main, "Own car (per km)", "1.5", NONE);
        } finally {
            Locale.setDefault(locale);
        }
        item = claimOn(LocalDate.now()).getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("1.5 18.00", item.get("distance").getAsString() + " " + item.get("amount").getAsString());
    }

    @Test
    public void theCurrencySymbolFollowsTheClaimAndIsPickedAgainOnReload() throws Exception {
        MainActivity main = openExpenses();
        currency(main, 0);
        addItem(main, "Meals", "12.5", NONE);
        // Spinner position 0 shows "$", and the row amount and the claim total both use it.
        assertEquals("$12.50", text(row(main, 0), R.id.amount));
        assertEquals("$12.50", text(main, R.id.amount));

        // Reopening the screen reloads the draft with its one row and sets the spinner back from
        // the claim's currency.
        MainActivity again = showExpenses(main);
        waitFor(() -> rows(again) == 1);
        assertEquals(0, ((Spinner) again.findViewById(R.id.sp_type)).getSelectedItemPosition());
        addItem(again, "Taxi", "5", NONE);
        assertEquals("$17.50", text(again, R.id.amount));
        JsonObject claim = claimOn(LocalDate.now());
        // Position 0 is stored as currency "1" and position 1 as "2", so a stored id is the
        // position plus one.
        assertEquals("1", claim.getAsJsonArray("items").get(1).getAsJsonObject().get("currency").getAsString());
    }

    @Test
    public void aSubmitLeavesAFreshDraft() throws Exception {
        // The claims seeded before this test are counted so that only the ones it creates are
        // compared at the end.
        int seeded = server.list("expenses").size();
        MainActivity main = openExpenses();
        currency(main, 1);
        addItem(main, "Meals", "20", NONE);
        submit(main, "Team lunch");
        waitFor(() -> rows(main) == 0);
        addItem(main, "Hotel", "90", NONE);
        // After a submit, the purpose field is empty and the total counts only the new item.
        assertEquals("", text(main, R.id.et_purpose));
        assertEquals("Rs.90.00", text(main, R.id.amount));
        List<String> claims = new ArrayList<>();
        for (int i = seeded; i < server.list("expenses").size(); i++) {
            JsonObject c = server.list("expenses").get(i).getAsJsonObject();
            claims.add(c.get("status").getAsString() + " " + c.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsString());
        }
        // The submitted claim is followed by a second claim with status "0", a draft, so the next
        // item did not go onto the submitted claim.
        assertEquals(List.of("1 20.00", "0 90.00"), claims);
    }

    @Test
    public void anAttachmentsTypeChoosesImageOrPdfView() throws Exception {
        MainActivity main = openExpenses();
        currency(main, 1);
        addItem(main, "Taxi", "15", PHOTO);
        addItem(main, "Own car (per km)", "3", PDF);
        // The row icon comes from the attachment type: the image drawable for a photo, the pdf
        // drawable for a PDF.
        assertEquals(R.drawable.image, icon(row(main, 0)));
        assertEquals(R.drawable.pdf, icon(row(main, 1)));

        row(main, 0).findViewById(R.id.imgLyt).performClick();
        ExpenseImagesActivity files = start(ExpenseImagesActivity.class, nextActivity(main));
        RecyclerView grid = files.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 1);
        // Tapping a photo opens an alert dialog on the same screen and starts no activity, unlike
        // the PDF case.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(files).getNextStartedActivity());
        files.onBackPressed();
        Intent back = nextActivity(files);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back from the images screen returns to MainActivity with position "9", the drawer entry
        // for the expenses screen that showExpenses also clicks.
        assertEquals("9", back.getStringExtra("position"));
    }

    @Test
    public void harmlessMistakesAreToldAndNothingIsSent() throws Exception {
        int seeded = server.list("expenses").size();
        // Each added type gets an id built from its name, for example "Office" gives type_id "16O"
        // and item_id "9O"; item_amount is null, so these items take a typed amount.
        for (String type : new String[]{"Office", "Phone", "Training", "Visa"}) {   // a list longer than its dialog
            server.list("expense_types").add(JsonParser.parseString("{\"type_id\": \"1" + type.length() + type.charAt(0)
                    + "\", \"type_name\": \"" + type + "\", \"type_items\": [{\"item_id\": \"9" + type.charAt(0)
                    + "\", \"item_name\": \"" + type + " costs\", \"item_amount\": null, \"item_currency\": \"2\"}]}"));
        }
        MainActivity main = openExpenses();
        // Submitting with no items is refused before anything reaches the server.
        assertEquals("Please add expenses first", submit(main, "Client visit"));
        currency(main, 1);

        // a heading picks nothing, also once the list was scrolled and its rows reused
        main.findViewById(R.id.categoryLyt).performClick();
        idle();
        Dialog categories = ShadowDialog.getLatestDialog();
        RecyclerView rv = categories.findViewById(R.id.recyclerView);
        // Scrolling to the end and back makes the RecyclerView rebind recycled rows, so headings
        // are tested on reused views as well as fresh ones.
        rv.scrollBy(0, 5000);
        idle();
        rv.scrollBy(0, -5000);
        idle();
        for (String heading : new String[]{"Travel", "Food", "Lodging"}) {
            assertTrue(clickText(rv, heading));
            assertTrue(categories.isShowing());
        }
        // Tapping headings filled in no category, and the dialog stayed open after each one.
        assertEquals("", text(main, R.id.category));
        categories.dismiss();

        pick(main, "Taxi");
        assertEquals(main.getString(R.string.enterAmount), clickAdd(main));
        ((EditText) main.findViewById(R.id.et_amount)).setText("0");
        assertEquals("Enter Valid Amount", clickAdd(main));
        ((EditText) main.findViewById(R.id.et_amount)).setText(".");
        assertEquals("Enter Valid Amount", clickAdd(main));
        assertEquals(seeded, server.list("expenses").size());
        addItem(main, "Taxi", "5", NONE);
        // An empty purpose is refused; the claim stays a draft (status "0") and keeps its one row.
        assertEquals("Please enter purpose of trip", submit(main, ""));
        idle();
        assertEquals("0", claimOn(LocalDate.now()).get("status").getAsString());
        assertEquals(1, rows(main));
    }

    @Test
    public void aLongReportShowsEachClaimsOwnLines() {
        // this month's claims: drafts without a purpose among submitted and approved ones
        for (int i = 0; i < 12; i++) {
            // Status cycles 0, 1, 2 over i, dates run from day 2 to day 13 of the month, and ids
            // run from 100 to 111.
            String status = String.valueOf(i % 3);
            JsonObject claim = claim(100 + i, LocalDate.now().withDayOfMonth(2 + i), status, "10.00");
            if (!status.equals("0")) {
                claim.addProperty("purpose", "Trip " + i);
            }
            if (status.equals("2")) {
                claim.addProperty("comments", "Fine");
                claim.addProperty("approved_by", "Priya Menon");
                claim.addProperty("settle_status_id", "0");
                claim.addProperty("settle_status_name", "Pending");
                claim.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("approved_amount", "10.00");
            }
            server.list("expenses").add(claim);
        }
        loginAs("EMP002", "member123");
        ExpensesDetailsActivity report = Robolectric.buildActivity(ExpensesDetailsActivity.class).setup().get();
        RecyclerView rv = report.findViewById(R.id.rv_expenses);
        waitFor(() -> rows(report) > 0);
        List<String> seen = new ArrayList<>();
        // Scrolls 40 px per step, at most 100 steps, until 13 distinct dates have been seen: the
        // twelve added here and one more row.
        for (int step = 0; step < 100 && seen.size() < 13; step++) {   // scrolled down as the user reads
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                JsonObject claim = null;
                // Finds the server claim for a row by its formatted date; when several claims
                // share a date, the last one in the list wins.
                for (JsonElement e : server.list("expenses")) {
                    if (LocalDate.parse(e.getAsJsonObject().get("expense_date").getAsString()).format(APP_DATE).equals(text(row, R.id.date))) {
                        claim = e.getAsJsonObject();
                    }
                }
                String shown = "", expected = "";
                for (int id : new int[]{R.id.reason, R.id.accStatus, R.id.comment}) {
                    // Each of the three fields adds "|text" when visible or "|-" when hidden. For
                    // i = 0 the expected value is "|-||-" (no purpose, blank status, no comment);
                    // for i = 2 it is the purpose followed by Pending and the approver's name and
                    // comment.
                    shown += row.findViewById(id).getVisibility() == View.VISIBLE ? "|" + text(row, id) : "|-";
                }
                expected += claim.get("purpose").isJsonNull() ? "|-" : "|Purpose: " + claim.get("purpose").getAsString();
                expected += claim.get("status").getAsString().equals("2") ? "|Pending|Priya Menon: Fine" : "||-";
                // The row's date is the failure message, so a mismatch names the row that went
                // wrong.
                assertEquals(text(row, R.id.date), expected, shown);
                if (!seen.contains(text(row, R.id.date))) {
                    seen.add(text(row, R.id.date));
                }
            }
            rv.scrollBy(0, 40);
            idle();
        }
        assertEquals(13, seen.size());
    }

    @Test
    public void theManagerApprovesEditedAmountsOfALongClaim() {
        // Ten items from 11.00 to 20.00 under status "1" make a claim long enough that its item
        // list scrolls.
        JsonObject claim = claim(120, LocalDate.now().minusDays(3), "1", "11.00", "12.00", "13.00", "14.00", "15.00",
                "16.00", "17.00", "18.00", "19.00", "20.00");
        claim.addProperty("purpose", "Site survey");
        server.list("expenses").add(claim);
        loginAs("EMP001", "manager123");
        Activity claims = Robolectric.buildActivity(ApproveExpensesDetails.class).setup().get();
        RecyclerView list = claims.findViewById(R.id.rv_expenses);
        // Two claims await approval; the one with this purpose is opened.
        waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.reason).equals("Purpose: Site survey")) {
                list.getChildAt(i).findViewById(R.id.lyt).performClick();
            }
        }
        Activity view = start(ApproveExpensesDetailsView.class, nextActivity(claims));
        RecyclerView items = view.findViewById(R.id.rv_expenses);
        waitFor(() -> items.getChildCount() > 0);
        // Rows are recycled on the way down and back, so the first row's amount field is edited
        // after it has been rebound.
        items.scrollBy(0, 5000);   // down to the last item and back, as the approver reads
        idle();
        items.scrollBy(0, -5000);
        idle();
        ((EditText) items.getChildAt(0).findViewById(R.id.amount_change)).setText("5");
        assertEquals("Expense claim approved", nextToast(() -> view.findViewById(R.id.approve).performClick()));
        List<String> approved = new ArrayList<>();
        for (JsonElement e : claim.getAsJsonArray("items")) {
            approved.add(e.getAsJsonObject().get("approved_amount").getAsString());
        }
        // Only the edited first item changes, to 5.00; every other item is approved at its claimed
        // amount.
        assertEquals(List.of("5.00", "12.00", "13.00", "14.00", "15.00", "16.00", "17.00", "18.00", "19.00", "20.00"), approved);
    }

    /** A claim of EMP002 on that day, one Taxi item per amount, as the server keeps it. */
    private static JsonObject claim(int id, LocalDate day, String status, String... amounts) {
        // user_id "2" is the member whose claims claimOn looks up; purpose starts as null, so
        // callers set it when needed.
        JsonObject claim = JsonParser.parseString("{\"expense_id\": \"" + id + "\", \"user_id\": \"2\", \"expense_date\": \""
                + day + "\", \"currency\": \"2\", \"status\": \"" + status + "\", \"purpose\": null, \"items\": []}").getAsJsonObject();
        for (int i = 0; i < amounts.length; i++) {
            // Item ids are id × 100 + i, for example claim 120 gets 12000 to 12009, and each item
            // has an empty doc_type and no files.
            claim.getAsJsonArray("items").add(JsonParser.parseString("{\"expense_item_id\": \"" + (id * 100 + i)
                    + "\", \"type_id\": \"1\", \"item_id\": \"1\", \"amount\": \"" + amounts[i]
                    + "\", \"distance\": \"\", \"currency\": \"2\", \"doc_type\": \"\", \"approved_amount\": null, \"files\": []}"));
        }
        return claim;
    }

    private static String clickAdd(MainActivity main) {
        // Returns the toast text that nextToast reports for the Add click, which is how a refused
        // item is detected.
        return nextToast(() -> main.findViewById(R.id.tv_add_expenses).performClick());
    }

    private static int icon(View row) {
        // Gives the resource id the icon drawable was created from, so the test can compare it
        // with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId();
    }

    private static void currency(MainActivity main, int position) {
        ((Spinner) main.findViewById(R.id.sp_type)).setSelection(position);
        idle();
    }

    private static void pick(MainActivity main, String item) {
        main.findViewById(R.id.categoryLyt).performClick();
        idle();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // clickText searches only the rows currently laid out, so an item further down the list is
        // reached by scrolling to the last position first.
        if (!clickText(rv, item)) {   // below the fold: the user scrolls down to it
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            idle();
            assertTrue(clickText(rv, item));
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails if the intent targets another screen, then builds the activity from that same
        // intent with its extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private MainActivity openExpenses() {
        loginAs("EMP002", "member123");
        // Camera and storage permissions are granted before the screen is built, so the attach
        // flow can use the camera and file choices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return showExpenses(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Drawer entry 9, as the user opens the screen. */
    private static MainActivity showExpenses(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(9), 9, 9);
        idle();
        // The currency spinner's adapter is set only once the screen has loaded, so waiting for it
        // avoids acting on a half-built form.
        waitFor(() -> ((Spinner) main.findViewById(R.id.sp_type)).getAdapter() != null);
        return main;
    }

    /** Picks a category item, fills its amount (or distance), attaches a file, adds it. */
    private static void addItem(MainActivity main, String item, String value, int attach) throws Exception {
        int before = rows(main);
        pick(main, item);
        View miles = main.findViewById(R.id.et_miles);
        ((EditText) main.findViewById(miles.getVisibility() == View.VISIBLE ? R.id.et_miles : R.id.et_amount)).setText(value);
        if (attach != NONE) {
            attach(main, attach);
        }
        main.findViewById(R.id.tv_add_expenses).performClick();
        // before is counted first, so the wait ends only once one new row has appeared.
        waitFor(() -> rows(main) == before + 1);
    }

    /** Chooses Camera or Pdf in the browse dialog and hands back a file the test made. */
    private static void attach(Activity a, int option) throws Exception {
        a.findViewById(R.id.tv_browse).performClick();
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getChildAt(option), option, option);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        Intent data = null;
        // For a photo, the app names an output file in EXTRA_OUTPUT; a 40×30 JPEG is written there
        // and the result carries no data.
        if (option == PHOTO) {
            Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream o = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        } else {
            File pdf = new File(a.getFilesDir(), "receipt.pdf");
            try (FileOutputStream o = new FileOutputStream(pdf)) {
                o.write("%PDF-1.4 receipt".getBytes());
            }
            // For a PDF, the chosen file comes back as the result's data Uri.
            data = new Intent().setData(Uri.fromFile(pdf));
        }
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    private static String submit(MainActivity main, String purpose) {
        ((EditText) main.findViewById(R.id.et_purpose)).setText(purpose);
        return nextToast(() -> main.findViewById(R.id.tv_submit).performClick());
    }

    private static void pickDate(Activity a, int id, LocalDate day) {
        a.findViewById(id).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 3 of LocalDate is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the user waits while the date's claim loads, as its progress dialog holds the screen
        Dialog load = ShadowDialog.getLatestDialog();
        waitFor(() -> !(load instanceof ProgressDialog) || !load.isShowing());
    }

    /** The newest claim of EMP002 on that day, or null. */
    private JsonObject claimOn(LocalDate day) {
        // Keeps overwriting found, so it ends with the last matching claim in the list, the one
        // added most recently.
        JsonObject found = null;
        for (JsonElement e : server.list("expenses")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals("2")
                    && e.getAsJsonObject().get("expense_date").getAsString().equals(day.toString())) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    private static int rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_expenses);
        // Shows 0 while the adapter is unset or the no-data view is showing; otherwise counts the
        // laid-out child views, not the adapter's items.
        return rv.getAdapter() == null || a.findViewById(R.id.noData).getVisibility() == View.VISIBLE ? 0 : rv.getChildCount();
    }

    private static View row(Activity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.rv_expenses)).getChildAt(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean clickText(View v, String text) {
        // Depth-first search that clicks the first view whose text equals the given text exactly,
        // then idles so the click's work has run.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            v.performClick();
            idle();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
