/*
 * Exercises the travel request form, its place search and the travel history screen under
 * Robolectric against the test server, reaching every screen through the app's own taps. The
 * private steps chain as a user would: openForm logs in and opens the form from the drawer, search
 * and place go out to GooglePlaceSearch and rebuild MainActivity from the intent it starts, and
 * apply fills and submits a whole form. form and settle drain the main looper until no progress
 * dialog is showing, so each assertion reads the state after the server's replies. Results are
 * checked both on screen and in the server's stored travels, read through travelsOf and describe.
 */
package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import usm.app.hrms.activity.GooglePlaceSearch;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.TravelHistory;
import usm.app.hrms.common.Urls;

public class TravelJobsTest extends AppTest {

    @Before
    public void freshForm() {
        // 0 is what a closed MainActivity leaves: the form starts empty
        GooglePlaceSearch.value = 0;
    }

    /**
     * Submits one request whose end is two days after today, then checks that the form is emptied
     * and what the server stored.
     */
    @Test
    public void applyForTravel() {
        MainActivity main = openForm("EMP002", "member123");
        assertEquals("Priya Menon", text(form(main), R.id.tv_reporting_manager));
        View form = form(apply(main, "Mu", "Hy", "Client workshop", 2));
        // After a successful submit the place, date and reason fields are all emptied, ready for
        // another request.
        assertEquals(Arrays.asList("", "", "", "", ""), Arrays.asList(text(form, R.id.travelFrom), text(form, R.id.travelTo),
                text(form, R.id.tv_start_date), text(form, R.id.tv_end_date), text(form, R.id.etReason)));
        JsonObject travel = travelsOf("2").get(0);
        // describe joins from, to, purpose_id, type_id, mode_id, reason and status. "Mu" and "Hy"
        // pick their first match, positions 2, 1, 2 give ids 2, 1, 2 with the server's unchanged
        // lists, and a new request is stored with status 0.
        assertEquals("Mumbai Hyderabad 2 1 2 Client workshop 0", describe(travel));
        Calendar day = Calendar.getInstance();
        // %tF formats a Calendar as yyyy-MM-dd, the form the server stores; the end is the start
        // plus the two extra days apply added.
        String start = String.format("%tF", day);
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(start + " " + String.format("%tF", day), travel.get("start_date").getAsString() + " " + travel.get("end_date").getAsString());
    }

    // Cancel shows for a pending or approved request starting this month
    @Test
    public void travelHistoryAndCancel() throws Exception {
        // Two requests by the same user: the first spans two days and the second only today, so
        // both start this month.
        MainActivity main = apply(openForm("EMP002", "member123"), "Mu", "Hy", "Client workshop", 1);
        main = apply(main, "Pu", "Lo", "Conference talk", 0);
        List<JsonObject> mine = travelsOf("2");
        // Approves the first request (status 1) by calling the server directly, as the manager's
        // side would.
        managerSets(mine.get(0), "1");
        TravelHistory history = openHistory(main);
        // The history opens on the current year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(history, R.id.tv_year));
        assertEquals(Arrays.asList("Approved Mumbai-Hyderabad [Cancel]", "Pending Pune-London [Cancel]"), rows(history));
        // Row 0 is the approved request; its Cancel opens a confirm dialog whose OK sends the
        // cancel, and the toast is read from that tap.
        rowsView(history).get(0).findViewById(R.id.cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Travel request cancelled", nextToast(() -> confirm.findViewById(R.id.linOk).performClick()));
        settle();
        // travelsOf returned the server's own objects, so this read sees the status the cancel
        // stored, 3, which the history shows as Cancelled.
        assertEquals("3", mine.get(0).get("status").getAsString());
        // A cancelled request loses its Cancel, while the pending one keeps it.
        assertEquals(Arrays.asList("Cancelled Mumbai-Hyderabad", "Pending Pune-London [Cancel]"), rows(history));
        // Rejects the second request (status 2); the Rejected filter then shows it with its new
        // status and without Cancel.
        managerSets(mine.get(1), "2");
        filter(history, "Rejected");
        assertEquals(Arrays.asList("Rejected Pune-London"), rows(history));
    }

    /**
     * Submits after each field is filled in turn: every submit with something still missing
     * returns the toast for the first missing field in form order, and nothing reaches the server
     * until the form is complete.
     */
    @Test
    public void eachMissingFieldIsNamedInFormOrder() {
        MainActivity main = openForm("EMP002", "member123");
        View form = form(main);
        assertEquals("Please select travel purpose", submit(form));
        choose(form, R.id.sp_travel_purpose, 1);
        assertEquals("Please select travel type", submit(form));
        choose(form, R.id.sp_travel_type, 2);
        assertEquals("Please select mode of transport", submit(form));
        choose(form, R.id.sp_mode_transport, 3);
        assertEquals("Please enter travel from location", submit(form));
        // Place search needs the spinners filled first only for the later checks; each place step
        // returns a new MainActivity, so form is read again afterwards.
        main = place(main, R.id.travelFrom, "Ch", 0);
        assertEquals("Please enter travel to location", submit(form(main)));
        main = place(main, R.id.travelTo, "Sin", 0);
        form = form(main);
        assertEquals("Please select start date", submit(form));
        Calendar day = Calendar.getInstance();
        pick(form, R.id.rl_start_date, day);
        assertEquals("Please select end date", submit(form));
        pick(form, R.id.rl_end_date, day);
        ((EditText) form.findViewById(R.id.noOfDays)).setText("");
        // Picking the end date fills the day count, so it is cleared here to reach the check that
        // refuses an empty count.
        assertEquals("No of day's should not empty", submit(form));
        ((EditText) form.findViewById(R.id.noOfDays)).setText("1");
        assertEquals("Please enter reason", submit(form));
        // None of the refused submits created a travel for user 2.
        assertEquals(0, travelsOf("2").size());
        ((EditText) form.findViewById(R.id.etReason)).setText("Site visit");
        assertEquals("Travel request submitted successfully", submit(form));
        // Positions 1, 2 and 3 map to ids 1, 2 and 3, and "Ch" and "Sin" pick Chennai and
        // Singapore as the first matches.
        assertEquals("Chennai Singapore 1 2 3 Site visit 0", describe(travelsOf("2").get(0)));
    }

    @Test
    public void endDateNeedsAStartAndIsNotBeforeIt() {
        View form = form(openForm("EMP002", "member123"));
        Calendar day = Calendar.getInstance();
        // An end date picked before any start date is refused with a toast.
        assertEquals("Please select Start Date First", nextToast(() -> pick(form, R.id.rl_end_date, day)));
        day.add(Calendar.DAY_OF_MONTH, 1);
        // The start is tomorrow, so an end of today comes before it and is refused, and the end
        // stays blank.
        pick(form, R.id.rl_start_date, day);
        Calendar before = Calendar.getInstance();
        assertEquals("Please select higher Date", nextToast(() -> pick(form, R.id.rl_end_date, before)));
        assertEquals("", text(form, R.id.tv_end_date));
        pick(form, R.id.rl_end_date, day);
        // Start and end on the same day count as one day: the count includes both ends.
        assertEquals("1 Day(s)", text(form, R.id.noOfDays));
        // Moving the start earlier clears both the end date and the day count, even though the new
        // start is before the end.
        pick(form, R.id.rl_start_date, before);
        assertEquals(Arrays.asList("", ""), Arrays.asList(text(form, R.id.tv_end_date), text(form, R.id.noOfDays)));
    }

    @Test
    public void noManagerAssigned() {
        // EMP001 has no reporting manager on the server. The form toasts that while it loads,
        // leaves the purpose spinner with no adapter, and refuses a submit with the manager
        // message before naming any missing field.
        MainActivity main = openForm("EMP001", "manager123");
        View form = form(main);
        assertEquals(main.getString(R.string.reportingManagerAssign), ShadowToast.getTextOfLatestToast());
        assertNull(((Spinner) form.findViewById(R.id.sp_travel_purpose)).getAdapter());
        assertEquals("Manager is not assigned to you", submit(form));
    }

    @Test
    public void historyByYearAndStatusFilter() {
        // EMP001 has no travels this year, so the no-data view shows.
        TravelHistory history = openHistory(openForm("EMP001", "manager123"));
        String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_no_data).getVisibility());
        // The next arrow does not go past the current year.
        history.findViewById(R.id.iv_next).performClick();
        assertEquals(thisYear, text(history, R.id.tv_year));
        // Steps back one year at a time, settling after each reload, until it reaches the year
        // whose seeded travels the following asserts read.
        while (!text(history, R.id.tv_year).equals("2025")) {
            history.findViewById(R.id.iv_prev).performClick();
            settle();
        }
        // none starts this month: no Cancel, whatever the status
        assertEquals(Arrays.asList("Cancelled Mumbai-London", "Rejected Chennai-Hyderabad", "Approved Bengaluru-Singapore",
                "Pending Mumbai-Pune"), rows(history));
        // The status filter narrows the rows of the year on screen without changing the year.
        filter(history, "Approved");
        assertEquals(Arrays.asList("Approved Bengaluru-Singapore"), rows(history));
        // Dates show as dd MMM yyyy, start then end.
        assertEquals("05 May 2025 - 06 May 2025", text(rowsView(history).get(0), R.id.tv_date));
        filter(history, "All");
        assertEquals(4, rows(history).size());
        // Three presses are more than enough to reach the lower bound, so the year staying put
        // shows the arrow stops there.
        for (int i = 0; i < 3; i++) {
            history.findViewById(R.id.iv_prev).performClick();
            settle();
        }
        // not before the joining year (2023)
        assertEquals("2023", text(history, R.id.tv_year));
    }

    @Test
    public void placeSearchSkipsTheFirstKeyAndSearchesBeforeTheComma() {
        MainActivity main = openForm("EMP002", "member123");
        GooglePlaceSearch search = search(main, R.id.travelFrom);
        EditText box = search.findViewById(R.id.search);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // The first key sends no search; "Sq" matches nothing, so the list hides without ever
        // getting an adapter.
        box.append("S");
        box.append("q");
        waitFor(() -> list.getVisibility() == View.GONE);
        // "S" matches places; had it been sent, its reply would have filled the list before "Sq"'s
        assertNull(list.getAdapter());
        // With no match, Done shows so the typed text can be used as it stands.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvDone).getVisibility());
        // Only the part before the comma is searched, so this finds exactly one place.
        box.setText("Pune, India");
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("Pune, Maharashtra, India", text(list.getChildAt(0), R.id.name));
        // Tapping a match starts MainActivity again, and its from-box keeps only the part of the
        // name before the first comma.
        list.getChildAt(0).findViewById(R.id.name).performClick();
        main = Robolectric.buildActivity(MainActivity.class, nextActivity(search)).setup().get();
        assertEquals("Pune", text(form(main), R.id.travelFrom));
        search = search(main, R.id.travelTo);
        ((EditText) search.findViewById(R.id.search)).setText("Goa, India");
        // Done passes the typed text back whole, comma included, as the to-box value.
        search.findViewById(R.id.tvDone).performClick();
        main = Robolectric.buildActivity(MainActivity.class, nextActivity(search)).setup().get();
        assertEquals(Arrays.asList("Pune", "Goa, India"), Arrays.asList(text(form(main), R.id.travelFrom), text(form(main), R.id.travelTo)));
    }

    // the choices come back by their ids, whatever their order in the lists
    @Test
    public void choicesComeBackFromThePlaceSearchByTheirIds() {
        server.list("travel_purposes").remove(0);                                 // Training 2, Conference 3
        server.list("travel_types").add(server.list("travel_types").remove(0));   // International 2, Domestic 1
        server.list("transport_modes").remove(0);                                 // Train 2, Bus 3, Car 4
        MainActivity main = openForm("EMP002", "member123");
        View form = form(main);
        // Position 1 in each reordered list is Training, International and Train.
        choose(form, R.id.sp_travel_purpose, 1);
        choose(form, R.id.sp_travel_type, 1);
        choose(form, R.id.sp_mode_transport, 1);
        main = place(main, R.id.travelFrom, "Ch", 0);
        main = place(main, R.id.travelTo, "Sin", 0);
        form = form(main);
        // After two round trips through the place search, each spinner still shows the item chosen
        // before, so the choice is restored by id and not by position.
        List<Object> shown = new ArrayList<>();
        for (int spinner : new int[]{R.id.sp_travel_purpose, R.id.sp_travel_type, R.id.sp_mode_transport}) {
            shown.add(((Spinner) form.findViewById(spinner)).getSelectedItem());
        }
        assertEquals(Arrays.asList("Training", "International", "Train"), shown);
        Calendar day = Calendar.getInstance();
        pick(form, R.id.rl_start_date, day);
        pick(form, R.id.rl_end_date, day);
        ((EditText) form.findViewById(R.id.etReason)).setText("Site visit");
        assertEquals("Travel request submitted successfully", submit(form));
        // The stored ids are 2, 2 and 2, the ids of the chosen items in the reordered lists.
        assertEquals("Chennai Singapore 2 2 2 Site visit 0", describe(travelsOf("2").get(0)));
    }

    // keys typed quickly: each reply fills the list with its own places, even when the next
    // search has already been answered
    @Test
    public void eachPlaceSearchReplyShowsItsOwnPlaces() {
        MainActivity main = openForm("EMP002", "member123");
        GooglePlaceSearch search = search(main, R.id.travelFrom);
        EditText box = search.findViewById(R.id.search);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        List<Runnable> searches = new ArrayList<>();
        // Searches are queued in the list instead of running, so the test runs each one at a
        // moment it chooses.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        try {
            // Drains main-thread work left from opening the screen before any key is typed.
            shadowOf(Looper.getMainLooper()).idle();
            box.append("I");
            box.append("n");     // "In": the Indian places and Singapore
            // The first search queued is for "In", since the first key sent none; its reply is
            // posted to the main looper but not yet delivered.
            searches.get(0).run();
            box.append("d");     // "Ind": the Indian places
            // The "Ind" search now runs too, so both replies wait on the main looper in the order
            // they were answered.
            searches.get(1).run();   // answered before the first reply is shown
            // Delivers only the first reply: its seven places fill the list.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(7, list.getAdapter().getItemCount());
            // Delivers the second reply, whose six places replace the first list.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(6, list.getAdapter().getItemCount());
        } finally {
            // Restores the normal executor so later tests run their tasks again.
            ShadowPausedAsyncTask.reset();
        }
    }

    // ------------------------------------------------------------------ steps

    private static MainActivity openForm(String employeeId, String password) {
        // Logs in through AppTest first, so MainActivity builds with that user's session.
        loginAs(employeeId, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Taps the drawer item at position 11, whose fragment form then reads from the content
        // frame.
        drawer.performItemClick(drawer.getChildAt(11), 11, 11);
        return main;
    }

    /** Fills the form (purpose 2, type 1, mode 2; places found by typing from and to, the first match; today + extra days) and submits it. */
    private static MainActivity apply(MainActivity main, String from, String to, String reason, int extraDays) {
        // Fixed positions 2, 1 and 2; with the server's unchanged lists these give ids 2, 1 and 2.
        View form = form(main);
        choose(form, R.id.sp_travel_purpose, 2);
        choose(form, R.id.sp_travel_type, 1);
        choose(form, R.id.sp_mode_transport, 2);
        main = place(main, R.id.travelFrom, from, 0);
        main = place(main, R.id.travelTo, to, 0);
        form = form(main);
        // The start is today and the end is today plus extraDays.
        Calendar day = Calendar.getInstance();
        pick(form, R.id.rl_start_date, day);
        day.add(Calendar.DAY_OF_MONTH, extraDays);
        pick(form, R.id.rl_end_date, day);
        // The count includes both ends: an extraDays of 2 shows "3 Day(s)".
        assertEquals((extraDays + 1) + " Day(s)", text(form, R.id.noOfDays));
        ((EditText) form.findViewById(R.id.etReason)).setText(reason);
        assertEquals("Travel request submitted successfully", submit(form));
        return main;
    }

    /** The travel form main shows, once the replies to its requests have been handled. */
    private static View form(MainActivity main) {
        // Settles first so spinners and other fields filled from replies are in place before the
        // fragment's view is returned.
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Waits until no request's progress dialog is showing. */
    private static void settle() {
        // A reply can start a further request with its own progress dialog, so the loop repeats
        // until a pass leaves the latest dialog unchanged and no longer showing.
        Dialog last;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            last = ShadowDialog.getLatestDialog();
            Dialog shown = last;
            // Copied into an effectively final local because the lambda cannot capture the
            // reassigned last.
            waitFor(() -> shown == null || !shown.isShowing());
        } while (ShadowDialog.getLatestDialog() != last);
    }

    private static String submit(View form) {
        // The toast is read from the click itself, before settle lets later replies show other
        // toasts.
        String toast = nextToast(() -> form.findViewById(R.id.submit_button).performClick());
        settle();
        return toast;
    }

    private static void choose(View form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // Settles so any request a selection starts is answered before the next step.
        settle();
    }

    /** Sets the day in the date picker the row opens, as its OK does. */
    private static void pick(View form, int row, Calendar day) {
        form.findViewById(row).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the dialog's date-set listener directly with the Calendar fields; Calendar months
        // start at 0, as DatePicker's do. It then closes the dialog as OK would.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
    }

    /** Taps the form's place box and opens the place search that it starts. */
    private static GooglePlaceSearch search(MainActivity main, int box) {
        form(main).findViewById(box).performClick();
        // The tap started GooglePlaceSearch; it is built from the intent MainActivity recorded.
        return Robolectric.buildActivity(GooglePlaceSearch.class, nextActivity(main)).setup().get();
    }

    /** Taps the place box, types key by key in the place search and taps a row; returns the screen it goes back to. */
    private static MainActivity place(MainActivity main, int box, String typed, int row) {
        GooglePlaceSearch search = search(main, box);
        EditText text = search.findViewById(R.id.search);
        // Appends one key at a time so the text listener fires as it does for typing; as the place
        // search test shows, the first key sends no search.
        for (char c : typed.toCharArray()) {
            text.append(String.valueOf(c));
        }
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Waits until an answered search has set the adapter.
        waitFor(() -> list.getAdapter() != null);
        // Gives the list a size so its rows exist as children that can be tapped.
        layout(list);
        list.getChildAt(row).findViewById(R.id.name).performClick();
        // The tapped row starts MainActivity again; the new instance is returned and must replace
        // the old one in later steps.
        return Robolectric.buildActivity(MainActivity.class, nextActivity(search)).setup().get();
    }

    private static TravelHistory openHistory(MainActivity main) {
        form(main).findViewById(R.id.tv_leave_history).performClick();
        TravelHistory history = Robolectric.buildActivity(TravelHistory.class, nextActivity(main)).setup().get();
        // Settles so the history's first load has replied before rows are read.
        settle();
        return history;
    }

    private static void filter(TravelHistory history, String name) {
        Spinner filters = history.findViewById(R.id.spFilters);
        // Selects the item whose text equals name; when nothing matches, the selection stays as it
        // was.
        for (int i = 0; i < filters.getCount(); i++) {
            if (filters.getItemAtPosition(i).equals(name)) {
                filters.setSelection(i);
            }
        }
        settle();
    }

    /** History rows as "status from-to", with " [Cancel]" where Cancel shows. */
    private static List<String> rows(TravelHistory history) {
        List<String> rows = new ArrayList<>();
        // A hidden list counts as no rows, so stale children of an earlier load are not read.
        if (history.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE) {
            for (View row : rowsView(history)) {
                rows.add(text(row, R.id.tv_travel_status) + " " + text(row, R.id.tv_location)
                        + (row.findViewById(R.id.cancel).getVisibility() == View.VISIBLE ? " [Cancel]" : ""));
            }
        }
        return rows;
    }

    private static List<View> rowsView(TravelHistory history) {
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Lays the list out first so its children match the current adapter.
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static void layout(RecyclerView list) {
        // Measured at 480 by 4000 px so that every row these tests use is laid out as a child at
        // once; RecyclerView creates children only for rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** The manager's approval (1) or rejection (2), as the manager's app sends it. */
    private void managerSets(JsonObject travel, String status) throws Exception {
        // Calls the approve endpoint on the test server directly with the travel's id and the
        // given status.
        URL url = new URL(server.baseUrl() + Urls.approveTravelRequestUrl + "?id=1&comment=&travel_status=" + status
                + "&travel_id=" + travel.get("travel_id").getAsString());
        // Reads the whole reply so the request has finished before the test goes on.
        try (InputStream in = url.openStream()) {
            in.readAllBytes();
        }
    }

    /** The server's travels of the user, in the order they were made. */
    private List<JsonObject> travelsOf(String userId) {
        List<JsonObject> travels = new ArrayList<>();
        // Keeps the server's own JsonObjects, so later reads see the status changes the server
        // makes.
        for (JsonElement e : server.list("travels")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                travels.add(e.getAsJsonObject());
            }
        }
        return travels;
    }

    private static String describe(JsonObject t) {
        StringBuilder s = new StringBuilder();
        for (String key : new String[]{"from", "to", "purpose_id", "type_id", "mode_id", "reason", "status"}) {
            // Separates the values by single spaces, none before the first; a missing key makes
            // getAsString fail on null.
            s.append(s.length() == 0 ? "" : " ").append(t.get(key).getAsString());
        }
        return s.toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * TravelHistory is an Activity, not a View, so it needs its own overload of text.
     */
    private static String text(TravelHistory history, int id) {
        return ((TextView) history.findViewById(id)).getText().toString();
    }
}
