/*
 * Drives the app's attendance, leave, leave-history and holiday screens under Robolectric and
 * checks both the UI and the records held by the test `server`. Each test signs in as a seeded
 * employee through `open` or `loginAs`, then picks a menu position through `menu`. After that it
 * acts either on the fragment view that `screen` returns or on activities built from the intent a
 * screen starts (`nextActivity`). Requests finish asynchronously, so nearly every action is
 * followed by `settle`, which waits until no progress dialog shows. Helpers such as `leave`,
 * `leavesOf`, `shown` and `newest` read the server's "leaves" list to work out what each screen
 * should display.
 */
package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static usm.app.hrms.server.HrServer.str;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import usm.app.hrms.activity.AttendanceDetailsActivity;
import usm.app.hrms.activity.CompanyList;
import usm.app.hrms.activity.LeaveHistory;
import usm.app.hrms.activity.LeaveHistoryDetails;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.fragment.LeavesWfh;
import usm.app.hrms.server.HrServer;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.MenuClass;

/** Attendance by month and by day, leave / WFH, leave history, cancel, documents, holidays. */
public class LeaveJobsTest extends AppTest {

    /**
     * Form dates use a two-digit day, an English three-letter month and a four-digit year, joined
     * by hyphens. Pinning `Locale.US` keeps the month names English even when a test changes the
     * default locale.
     */
    private static final DateTimeFormatter APP = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    /**
     * Leave history rows show "from - to" in this space-separated form, as `assertRowsMatch`
     * rebuilds it.
     */
    private static final DateTimeFormatter LIST = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    /**
     * Captured once, so every month- and year-dependent branch compares against the same day. The
     * clock-moving test also restores the app's today to this value.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Runs both before and after each test, clearing statics that screens keep across activities
     * (the selected day, picked PDF paths, a back flag). Without this, one test's leftovers could
     * change the next test's screens.
     */
    @Before
    @After
    public void resetStatics() {
        AttendanceDetailsActivity.selectedDate = "";
        LeavesWfh.pdfPathHolderString = "";
        LeaveHistory.pdfPathHolderString = "";
        LeaveHistory.backFlag = 0;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void attendanceByMonthShowsTotalsAndColouredDays() {
        // Position 3 of the menu opens the attendance calendar.
        View v = screen(open("EMP002", 3));
        MaterialCalendarView cal = v.findViewById(R.id.calendarView);
        // The month of leave 4's start is shown; the assertions expect exactly one work-from-home
        // day there, dotted in the wfh colour.
        LocalDate wfh = date(leave("4"), "from_date");
        cal.setCurrentDate(day(wfh), false);
        settle();
        assertEquals(View.VISIBLE, vis(v, R.id.statusDetailsLyt));
        assertEquals("1", text(v, R.id.tvWorkFromHome));
        assertTrue(Integer.parseInt(text(v, R.id.tvPresent)) > 0);
        assertEquals(List.of(colour(R.color.wfh)), dots(dayView(cal, wfh)));
        // Finds the month's first Saturday. ISO day values run from Monday 1 to Sunday 7, so (13 -
        // v) % 7 is the number of days from the 1st to Saturday (value 6). If the 1st is a
        // Wednesday (3), that gives 10 % 7 = 3, so the 4th. If the 1st is a Saturday it gives 0,
        // and if a Sunday it gives 6, so the 7th.
        LocalDate saturday = wfh.withDayOfMonth(1).plusDays((13 - wfh.withDayOfMonth(1).getDayOfWeek().getValue()) % 7);
        assertEquals(List.of(colour(R.color.white)), dots(dayView(cal, saturday)));

        // The month before has no work-from-home day but still counts present days.
        cal.goToPrevious();
        settle();
        assertEquals("0", text(v, R.id.tvWorkFromHome));
        assertTrue(Integer.parseInt(text(v, R.id.tvPresent)) > 0);

        // The 1st of next month lies in the future, so no totals panel shows and tapping a day
        // only raises a toast.
        LocalDate future = TODAY.plusMonths(1).withDayOfMonth(1);
        cal.setCurrentDate(day(future), false);
        settle();
        assertEquals(View.GONE, vis(v, R.id.statusDetailsLyt));
        assertEquals("This date is greater than current date", nextToast(() -> dayView(cal, future).performClick()));
    }

    @Test
    public void attendanceByDayWithWeekStripAndRequestFillsLeaveForm() throws Exception {
        // The first punch exception of user 3 supplies the loss-of-pay day used throughout this
        // test.
        LocalDate lop = date(server.find("punch_exceptions", "user_id", "3"), "date");
        AttendanceDetailsActivity det = details(open("EMP003", 3), lop);
        assertEquals("Loss of Pay", text(det, R.id.tvBlankStatus));
        assertEquals(View.GONE, vis(det, R.id.dataContainer));
        assertEquals(lop.format(DateTimeFormatter.ofPattern("EEEE,dd MMM yyyy", Locale.US)), text(det, R.id.tvDate));
        // The week strip's seven cells run Monday first. Each cell's first child holds the day of
        // the month, read with id 0 so `text` uses the child itself.
        int[] cells = {R.id.relDayOne, R.id.relDayTwo, R.id.relDayThree, R.id.relDayFour, R.id.relDayFive, R.id.relDaySix, R.id.relDaySeven};
        for (int i = 0; i < 7; i++) {
            assertEquals("" + lop.with(DayOfWeek.MONDAY).plusDays(i).getDayOfMonth(), text(((ViewGroup) det.findViewById(cells[i])).getChildAt(0), 0));
        }
        // Index 5 of a Monday-first strip is the Saturday of the same week.
        click(det, cells[5]);
        assertStatus(det, "Weekend", R.color.wfh, View.GONE);
        assertTrue(text(det, R.id.tvDate).startsWith("Saturday,"));
        // Day value minus one maps the loss-of-pay day back to its cell; for example, a Wednesday
        // (3) is `cells[2]`.
        det.findViewById(cells[lop.getDayOfWeek().getValue() - 1]).performClick();
        settle();
        assertEquals("Loss of Pay", text(det, R.id.tvStatus));

        // Robolectric only records the started intent, so the test builds the leave form's
        // MainActivity from it. The form arrives prefilled with the chosen day as a one-day range.
        det.findViewById(R.id.tvRequest).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextActivity(det)).setup().get();
        settle();
        View v = screen(main);
        assertEquals(lop.format(APP), text(v, R.id.tv_from_date));
        assertEquals(lop.format(APP), text(v, R.id.tv_to_date));
        assertEquals("1 Day(s)", text(v, R.id.tv_total_day));
        // Without the approval copy the form would stop at the attachment dialog instead of
        // submitting.
        attach(main, v);
        type(main, R.id.tv_reason, "Forgot to punch");
        assertEquals("Leave applied successfully", submit(v));
        assertEquals(lop.toString(), str(newest(), "from_date"));
        // Status "0" is Pending, the first entry of the status list in `assertRowsMatch`.
        assertEquals("0", str(newest(), "status"));
    }

    @Test
    public void applyWorkFromHomeRangeWithManagerApproval() throws Exception {
        // Position 4 of the menu opens the leave form.
        MainActivity main = open("EMP003", 4);
        View v = screen(main);
        assertEquals("Priya Menon", text(v, R.id.tv_reporting_manager));
        // The balance card reads 24 before submitting and 23 after a one-day request, so the
        // balance is read back from the refreshed form.
        assertEquals("24", balance(v, "Work From Home"));
        // The type spinner offers five leave types for this employee.
        assertEquals(5, ((Spinner) v.findViewById(R.id.sp_type)).getAdapter().getCount());
        choose(v, "Work From Home");
        assertEquals(View.GONE, vis(v, R.id.halfDayLyt));
        LocalDate d = workday();
        pick(v, R.id.rl_from_date, d);
        pick(v, R.id.rl_to_date, d);
        attach(main, v);
        // The hint counts the attached pictures; a successful submit empties it again.
        assertEquals("1 Image Selected", text(v, R.id.tvManagerDocHint));
        type(main, R.id.tv_reason, "Plumber visit");
        assertEquals("Work from home request submitted successfully", submit(v));
        assertEquals("wfh", str(newest(), "type"));
        assertEquals(d.toString(), str(newest(), "to_date"));
        // The one gallery picture attached above is stored as a single entry in the leave's docs.
        assertEquals(1, newest().getAsJsonArray("docs").size());
        assertEquals("23", balance(v, "Work From Home"));
        assertEquals("", text(v, R.id.tvManagerDocHint));
    }

    @Test
    public void leaveHistoryByYear() {
        // History opens on the current year for user 2, the id `assertRowsMatch` filters on.
        LeaveHistory h = history(open("EMP002", 4));
        int year = TODAY.getYear();
        assertRowsMatch(h, year);
        // Going back one year and then forward twice checks that the year label moves both ways
        // and that each year's rows are reloaded.
        click(h, R.id.iv_prev);
        assertEquals(String.valueOf(year - 1), text(h, R.id.tv_year));
        assertRowsMatch(h, year - 1);
        click(h, R.id.iv_next);
        click(h, R.id.iv_next);
        assertEquals(String.valueOf(year), text(h, R.id.tv_year));
        assertRowsMatch(h, year);
    }

    @Test
    public void cancelLeaveShownOnlyForOpenLeaveStartingThisMonth() throws Exception {
        MainActivity main = open("EMP003", 4);
        // In December, a comp-off dated the 1st of next month would fall into next year and drop
        // out of this year's history. December therefore uses a day two months back plus one, and
        // the day after it, both still in this year. In every other month the first comp-off
        // starts next month. Either way that leave must show no cancel button.
        boolean december = TODAY.getMonthValue() == 12;
        LocalDate worked = december ? TODAY.minusMonths(2).plusDays(1) : TODAY;
        applyCompOff(main, screen(main), worked, december ? worked.plusDays(1) : TODAY.withDayOfMonth(1).plusMonths(1));
        // This comp-off is taken today, so it is open and starts this month; its id is kept as
        // `id`.
        applyCompOff(main, screen(main), TODAY.minusDays(1), TODAY);
        String id = str(newest(), "leave_id");
        LeaveHistory h = history(main);
        for (JsonObject l : leavesOf("3")) {
            LocalDate from = date(l, "from_date");
            if (from.getYear() == TODAY.getYear()) {
                // Only pending ("0") or approved ("1") leaves that start in the current month
                // should offer cancel. Only this year's leaves are checked because the history
                // shows only this year.
                boolean shown = "01".contains(str(l, "status")) && from.getMonth() == TODAY.getMonth();
                assertEquals(str(l, "leave_id"), shown ? View.VISIBLE : View.GONE, vis(row(h, str(l, "leave_id")), R.id.cancel));
            }
        }
        row(h, id).findViewById(R.id.cancel).performClick();
        // Choosing the dialog's cancel option only closes it, so the leave stays pending.
        ShadowDialog.getLatestDialog().findViewById(R.id.linCancle).performClick();
        assertEquals("0", str(leave(id), "status"));
        row(h, id).findViewById(R.id.cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Cancel Leave", text(confirm.findViewById(R.id.tvDialogTitle), 0));
        // Confirming moves the leave to status "3", which the row then shows as Cancelled with its
        // cancel button hidden.
        assertEquals("Leave cancelled successfully", nextToast(() -> confirm.findViewById(R.id.linOk).performClick()));
        settle();
        assertEquals("3", str(leave(id), "status"));
        assertEquals("Cancelled", text(row(h, id), R.id.tv_leave_status));
        assertEquals(View.GONE, vis(row(h, id), R.id.cancel));

        // scrolling a list one row high: the cancelled row's view comes back for the open leave
        List<JsonObject> mine = shown(h, "3");
        // Leave 1 must sit strictly inside the list, so scrolling to the top, then the bottom,
        // then back to it forces its row to be bound onto a recycled view.
        int open = mine.indexOf(leave("1"));
        assertTrue(open > 0 && open < mine.size() - 1);
        // Passing positions 0, the last row, then `open` means the view shown for leave 1 was last
        // used for another row. The checks prove the dates and the cancel button were rebound
        // rather than left from that row.
        View again = scrolled(h.findViewById(R.id.recyclerView), 0, mine.size() - 1, open);
        assertEquals(date(leave("1"), "from_date").format(LIST) + " - " + date(leave("1"), "to_date").format(LIST), text(again, R.id.tv_to_from_date));
        assertTrue(again.findViewById(R.id.cancel).isShown());
    }

    @Test
    public void uploadSickLeaveDocumentAndViewIt() throws Exception {
        MainActivity main = open("EMP003", 4);
        View v = screen(main);
        // A half-day sick leave uses the single-date picker and is stored as 0.5 days.
        choose(v, "Sick Leave");
        v.findViewById(R.id.halfDayRadio).performClick();
        pick(v, R.id.rl_date, workday());
        attach(main, v);
        assertEquals("Leave applied successfully", submit(v));
        assertEquals("0.5", str(newest(), "days"));
        String id = str(newest(), "leave_id");
        LeaveHistory h = history(main);
        assertEquals("1 Files Submitted", text(row(h, id), R.id.documnet_name));

        // Camera and storage permissions are granted ahead of the upload tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(h, id).findViewById(R.id.upload).performClick();
        // The first chooser entry starts a camera intent that carries the output Uri in
        // `EXTRA_OUTPUT`.
        option(0);
        Intent camera = shadowOf(h).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A picture is written at that output path before the result is delivered, so the app
        // finds a file where it asked the camera to write.
        Files.write(new File(photo.getPath()).toPath(), HrServer.png(40, 0x43A047));
        shadowOf(h).receiveResult(camera, Activity.RESULT_OK, null);
        // The submit dialog's button uploads the picture; the leave's docs grow from one entry to
        // two.
        assertEquals("Document submitted successfully", nextToast(() -> ShadowDialog.getLatestDialog().findViewById(R.id.submit_image).performClick()));
        settle();
        assertEquals(2, leave(id).getAsJsonArray("docs").size());
        assertEquals("2 Files Submitted", text(row(h, id), R.id.documnet_name));

        // Tapping the attachment area starts LeaveHistoryDetails, which lists one cell per stored
        // document.
        row(h, id).findViewById(R.id.attachmentLayout).performClick();
        LeaveHistoryDetails docs = Robolectric.buildActivity(LeaveHistoryDetails.class, nextActivity(h)).setup().get();
        List<View> cells = rows(docs.findViewById(R.id.leave_history_view));
        assertEquals(2, cells.size());
        cells.get(1).findViewById(R.id.img_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The second document's stored URL must serve a non-empty body.
        assertTrue(new URL(leave(id).getAsJsonArray("docs").get(1).getAsString()).openStream().readAllBytes().length > 0);

        // a PDF from a drive, which has no path: refused, and no submit dialog offers an old file
        row(h, id).findViewById(R.id.upload).performClick();
        // The third chooser entry starts the PDF picker.
        option(2);
        Intent pdf = shadowOf(h).getNextStartedActivityForResult().intent;
        // The returned content Uri has no file path, so the app refuses it with this toast.
        assertEquals("Please move your PDF file to internal storage & try again.", nextToast(() -> shadowOf(h).receiveResult(pdf, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.google.android.apps.docs.storage/document/acc%3D1%3Bdoc%3D42")))));
        // The latest dialog is no longer showing, so no submit dialog was opened for the refused
        // PDF or an earlier file.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a camera photo whose name has an upper-case extension opens as a picture
        leave(id).getAsJsonArray("docs").add(server.storeFile("IMG_0001.JPG", HrServer.png(40, 0xFB8C00)));
        // A fresh history screen is opened so the leave is reloaded with three documents.
        LeaveHistory again = history(main);
        row(again, id).findViewById(R.id.attachmentLayout).performClick();
        LeaveHistoryDetails photos = Robolectric.buildActivity(LeaveHistoryDetails.class, nextActivity(again)).setup().get();
        // Drains the intents started earlier, so the later peek sees only what the icon tap
        // starts.
        while (shadowOf(photos).getNextStartedActivity() != null) {
            // the PDF chooser above, started before
        }
        rows(photos.findViewById(R.id.leave_history_view)).get(2).findViewById(R.id.img_icon).performClick();
        // No activity was started for the third cell; the picture opens in a dialog instead.
        assertNull(shadowOf(photos).peekNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void holidaysWithShiftChoiceForViewCompaniesUsers() {
        // This sign-in goes through CompanyList, and the first company row is picked before
        // opening the menu.
        CompanyList companies = Robolectric.buildActivity(CompanyList.class, loginAs("EMP002", "member123")).setup().get();
        settle();
        rows(companies.findViewById(R.id.recyclerView)).get(0).findViewById(R.id.lyt).performClick();
        // Position 5 of the menu opens the holidays screen.
        View v = screen(menu(5));
        Spinner shifts = v.findViewById(R.id.spinnerShiftType);
        assertEquals(View.VISIBLE, vis(v, R.id.spinnerLyt));
        // Two shift types are offered. Only the second lists the night-shift rest day, so
        // selecting index 1 must reload the list.
        assertEquals(2, shifts.getAdapter().getCount());
        List<String> general = holidayTexts(v);
        assertTrue(general.containsAll(List.of("Public Holidays", "Optional Holidays", "Christmas")));
        assertFalse(general.contains("Night Shift Rest Day"));
        shifts.setSelection(1);
        settle();
        assertTrue(holidayTexts(v).contains("Night Shift Rest Day"));

        // EMP003 gets no shift spinner and sees exactly the list that EMP002 saw for the first
        // shift.
        v = screen(open("EMP003", 5));
        assertEquals(View.GONE, vis(v, R.id.spinnerLyt));
        assertEquals(general, holidayTexts(v));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void eachLeaveTypeAsksForItsOwnDates() {
        View v = screen(open("EMP003", 4));
        // The count taken here is compared at the end, proving that none of the refused submits
        // stored a leave.
        int before = server.list("leaves").size();
        assertEquals(string(R.string.selectFromDate), submit(v));
        LocalDate d = workday();
        // A to-date picked before any from-date is ignored, and so is a to-date earlier than the
        // from-date, so the field stays empty.
        pick(v, R.id.rl_to_date, d);
        assertEquals("", text(v, R.id.tv_to_date));
        pick(v, R.id.rl_from_date, d);
        pick(v, R.id.rl_to_date, d.minusDays(1));
        assertEquals("", text(v, R.id.tv_to_date));
        assertEquals(string(R.string.selectToDate), submit(v));
        // The half-day option switches to a single date, which brings its own missing-date
        // message.
        v.findViewById(R.id.halfDayRadio).performClick();
        assertEquals(string(R.string.selectDate), submit(v));

        choose(v, "Comp Off");
        assertEquals(View.VISIBLE, vis(v, R.id.comp_off_date_range));
        // A comp-off date picked before the worked-on date is ignored.
        pick(v, R.id.rl_comp_off_to_date, TODAY);
        assertEquals("", text(v, R.id.tv_comp_off_to_date));
        assertEquals(string(R.string.selectWorkedOnDate), submit(v));
        pick(v, R.id.rl_comp_off_from_date, TODAY);
        assertEquals(string(R.string.selectCompOffDate), submit(v));

        choose(v, "Work From Home");
        // Switching to work from home falls back to the from-date check.
        assertEquals(string(R.string.selectFromDate), submit(v));
        assertEquals(before, server.list("leaves").size());
    }

    @Test
    public void managerApprovalCopyIsNeededExceptForCompanyFourOrAnOptionalHoliday() {
        MainActivity main = open("EMP003", 4);
        View v = screen(main);
        LocalDate d = workday();
        pick(v, R.id.rl_from_date, d);
        pick(v, R.id.rl_to_date, d);
        // Without an approval copy the submit opens a dialog. Its OK button only closes it, so
        // user 3 keeps the single leave it already had.
        click(v, R.id.submit_button);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.ok_button).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1, leavesOf("3").size());

        choose(v, "Optional Holiday");
        Spinner optional = v.findViewById(R.id.sp_optionalDay_type);
        // Picks the last optional holiday in the spinner.
        optional.setSelection(optional.getAdapter().getCount() - 1);
        settle();
        // read before the submit, which sets the form back to its first holiday
        LocalDate holiday = LocalDate.parse(optional.getSelectedItem().toString().substring(0, 11), APP);
        assertEquals("Leave applied successfully", submit(v));
        // Optional-holiday leaves are stored with type id "7" and start on the holiday chosen.
        assertEquals("7", str(newest(), "type_id"));
        assertEquals(holiday.toString(), str(newest(), "from_date"));

        // With company "4" set in preferences and the form rebuilt, the same one-day leave submits
        // with no attachment and stores an empty docs array.
        AppSharedPreferences.getInstance(main).setCompanyID("4");
        v = screen(menu(4));
        pick(v, R.id.rl_from_date, d);
        pick(v, R.id.rl_to_date, d);
        assertEquals("Leave applied successfully", submit(v));
        assertEquals(d.toString(), str(newest(), "from_date"));
        assertEquals(0, newest().getAsJsonArray("docs").size());
    }

    @Test
    public void monthsBeforeJoiningAreNotAskedFor() {
        // EMP004 joined during the year 2024 that these months fall in.
        View v = screen(open("EMP004", 3));
        MaterialCalendarView cal = v.findViewById(R.id.calendarView);
        // Each month whose attendance is requested shows one more dialog, so the shown-dialog
        // count measures requests.
        int asked = ShadowDialog.getShownDialogs().size();
        // These month numbers are zero-based, as `day` shows by subtracting one, so 7, 8 and 9 are
        // the eighth, ninth and tenth months.
        cal.setCurrentDate(CalendarDay.from(2024, 7, 1), false);
        settle();
        assertEquals(View.GONE, vis(v, R.id.statusDetailsLyt));
        // A month before joining shows no totals and sends no request.
        assertEquals(asked, ShadowDialog.getShownDialogs().size());
        // the joining month (joined on the 23rd), though today's day of the month is earlier
        cal.setCurrentDate(CalendarDay.from(2024, 8, 1), false);
        settle();
        assertEquals(View.VISIBLE, vis(v, R.id.statusDetailsLyt));
        assertEquals(asked + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(Integer.parseInt(text(v, R.id.tvPresent)) > 0);
        cal.setCurrentDate(CalendarDay.from(2024, 9, 1), false);
        settle();
        assertEquals(View.VISIBLE, vis(v, R.id.statusDetailsLyt));
        assertEquals(asked + 2, ShadowDialog.getShownDialogs().size());
        assertTrue(Integer.parseInt(text(v, R.id.tvPresent)) > 0);

        LeaveHistory h = history(menu(4));
        asked = ShadowDialog.getShownDialogs().size();
        // Five steps back from the current year Y end at 2024 and do not pass it. The expected
        // count is Y - 2024, one request for each year from Y - 1 down to 2024. If Y were 2026,
        // two steps would reach 2024 with two requests, and the last three steps would add none.
        for (int i = 0; i < 5; i++) {
            click(h, R.id.iv_prev);
        }
        assertEquals("2024", text(h, R.id.tv_year));
        assertEquals(asked + TODAY.getYear() - 2024, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void statusClassGivesTheDayItsColour() throws Exception {
        // Leave 1's first day is expected to show as Personal Leave.
        LocalDate leave = date(leave("1"), "from_date");
        LocalDate lop = date(server.find("punch_exceptions", "user_id", "3"), "date");
        LocalDate plain = lop.minusWeeks(1);
        // Walks back from a week before the loss-of-pay day to a weekday that is neither leave 1's
        // day nor a public holiday, so it should read as Present.
        while (plain.getDayOfWeek().getValue() > 5 || plain.equals(leave) || holiday(plain)) {
            plain = plain.minusDays(1);
        }
        MainActivity main = open("EMP003", 3);
        assertStatus(details(main, leave), "Personal Leave", R.color.leave, View.GONE);
        assertStatus(details(main, lop), "Loss of Pay", R.color.lop, View.GONE);
        AttendanceDetailsActivity det = details(main, plain);
        assertStatus(det, "Present", R.color.present, View.VISIBLE);
        assertFalse(text(det, R.id.tvIntime).isEmpty());
        // a week that spans two months (this one starts on a Tuesday): the Monday shows its own day
        AttendanceDetailsActivity week = details(main, TODAY.withDayOfMonth(1));
        // The strip's first cell is the Monday before the 1st, which belongs to last month. It
        // must show its own date and status, not the 1st's.
        click(week, R.id.relDayOne);
        assertEquals(TODAY.withDayOfMonth(1).minusDays(1).format(DateTimeFormatter.ofPattern("EEEE,dd MMM yyyy", Locale.US)), text(week, R.id.tvDate));
        assertStatus(week, "Present", R.color.present, View.VISIBLE);
        // a Sunday where weeks start on Sunday: the strip is the week that ends with it
        Locale locale = Locale.getDefault();
        // The US default locale makes weeks start on Sunday. The previous default is restored in
        // `finally` so later tests keep their locale.
        Locale.setDefault(Locale.US);
        try {
            // ISO weeks start on Monday, so this is the Sunday after `plain`. The strip's first
            // cell should then be that Sunday minus six days.
            LocalDate sunday = plain.with(DayOfWeek.SUNDAY);
            AttendanceDetailsActivity sun = details(main, sunday);
            assertEquals(sunday.format(DateTimeFormatter.ofPattern("EEEE,dd MMM yyyy", Locale.US)), text(sun, R.id.tvDate));
            assertEquals("" + sunday.minusDays(6).getDayOfMonth(), text(sun, R.id.tvDayOne));
            assertStatus(sun, "Weekend", R.color.wfh, View.GONE);
        } finally {
            Locale.setDefault(locale);
        }
        // a past month marks its loss-of-pay days on any day of this month, the 1st too
        today(lop.plusMonths(1).withDayOfMonth(1));
        try {
            MaterialCalendarView cal = screen(open("EMP003", 3)).findViewById(R.id.calendarView);
            cal.setCurrentDate(day(lop), false);
            settle();
            assertEquals(List.of(colour(R.color.lop)), dots(dayView(cal, lop)));
        } finally {
            today(TODAY);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the looper until no progress dialog shows, i.e. every request has had its answer. */
    private static void settle() {
        // The first idle runs work already posted. The wait holds while any progress dialog still
        // shows, and the last idle runs what the answers posted.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Position selects the screen: 3 for attendance, 4 for the leave form and 5 for holidays.
     */
    private static MainActivity open(String employee, int position) {
        // signed out first: Login skips its form for a user still signed in
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setmLoggedIn(false);
        loginAs(employee, "member123");
        return menu(position);
    }

    /**
     * Builds a fresh MainActivity and settles its startup requests before selecting.
     * `MenuClass.selectItem` is static and takes no activity, so it is only called after the new
     * activity is set up.
     */
    private static MainActivity menu(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        MenuClass.selectItem(position);
        settle();
        return main;
    }

    private static View screen(MainActivity main) {
        // The current screen is the fragment placed in `content_frame`.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static String text(Object root, int id) {
        // Id 0 means the root itself is the TextView. Otherwise the root may be an Activity or a
        // View, and the lookup goes through whichever it is.
        Object v = id == 0 ? root : root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int vis(Object root, int id) {
        return (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).getVisibility();
    }

    /**
     * Unlike a bare `performClick`, this waits for any request the click starts.
     */
    private static void click(Object root, int id) {
        (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
        settle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int colour(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static LocalDate date(JsonObject o, String key) {
        // Server dates are ISO strings, which `LocalDate.parse` reads directly.
        return LocalDate.parse(str(o, key));
    }

    private static CalendarDay day(LocalDate d) {
        // Calendar months are zero-based here, so a March date becomes month 2.
        return CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /**
     * Finds the calendar cell for d by walking the whole view tree and matching the cell class by
     * simple name, reading its date through reflection. Only shown cells count, so pages of other
     * months do not match. A missing cell or failed reflection becomes an AssertionError.
     */
    private static View dayView(View root, LocalDate d) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            try {
                if (v.getClass().getSimpleName().equals("DayView") && v.isShown()) {
                    Method getDate = v.getClass().getMethod("getDate");
                    getDate.setAccessible(true);
                    if (day(d).equals(getDate.invoke(v))) {
                        return v;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no cell for " + d);
    }

    /**
     * Adds v before its children, depth first, over the whole subtree.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The colours the cell's dots are drawn in. */
    private static List<Integer> dots(View cell) {
        List<Integer> colours = new ArrayList<>();
        CharSequence label = ((TextView) cell).getText();
        // The canvas records the colour of every circle drawn on it and draws nothing.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float x, float y, float r, Paint paint) {
                colours.add(paint.getColor());
            }
        };
        for (DotSpan s : ((Spanned) label).getSpans(0, label.length(), DotSpan.class)) {
            // Each DotSpan draws its dot on the recording canvas. Only colours are kept, so the
            // position numbers passed here just need to be valid.
            s.drawBackground(canvas, new Paint(), 0, 10, 0, 5, 10, label, 0, label.length(), 0);
        }
        return colours;
    }

    /** Shows d's month in the attendance calendar, taps d and opens the details screen it starts. */
    private static AttendanceDetailsActivity details(MainActivity main, LocalDate d) {
        MaterialCalendarView cal = screen(main).findViewById(R.id.calendarView);
        cal.setCurrentDate(day(d), false);
        settle();
        dayView(cal, d).performClick();
        AttendanceDetailsActivity det = Robolectric.buildActivity(AttendanceDetailsActivity.class, nextActivity(main)).setup().get();
        settle();
        return det;
    }

    /**
     * `figures` is the expected visibility of the container with the day's in and out times.
     */
    private static void assertStatus(Activity det, String name, int colour, int figures) {
        assertEquals(name, text(det, R.id.tvStatus));
        assertEquals(colour(colour), ((TextView) det.findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertEquals(figures, vis(det, R.id.dataContainer));
    }

    private static void choose(View form, String type) {
        Spinner s = form.findViewById(R.id.sp_type);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            // Items are matched by `equals` against the label; if none matches, the selection is
            // left as it was.
            if (s.getAdapter().getItem(i).equals(type)) {
                s.setSelection(i);
            }
        }
        settle();
    }

    private static void pick(View root, int id, LocalDate d) {
        root.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence the minus one.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only idles the looper; it does not wait on progress dialogs as `settle` does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void option(int index) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The chooser list has no size until it is measured and laid out, and without that
        // `getChildAt` finds no rows. 500 by 500 fits the three options used.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        list.performItemClick(list.getChildAt(index), index, index);
    }

    /** Attaches the manager's approval copy from the gallery: a picture the test made. */
    private static void attach(MainActivity main, View form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.managerApproveDocLyt).performClick();
        // The second chooser entry is the gallery.
        option(1);
        // Peeks rather than polls, so this intent stays queued; the photo check later drains the
        // queue before looking.
        Intent gallery = shadowOf(main).peekNextStartedActivityForResult().intent;
        File picture = new File(main.getCacheDir(), "approval.png");
        Files.write(picture.toPath(), HrServer.png(40, 0x1E88E5));
        // The picture is written to the app's cache directory and returned as a file Uri, the
        // gallery's answer.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Applies a comp-off and checks the stored leave: it starts on the comp-off day and records
     * the worked day in `worked_on`.
     */
    private void applyCompOff(MainActivity main, View form, LocalDate worked, LocalDate compOff) throws Exception {
        choose(form, "Comp Off");
        pick(form, R.id.rl_comp_off_from_date, worked);
        pick(form, R.id.rl_comp_off_to_date, compOff);
        attach(main, form);
        assertEquals("Leave applied successfully", submit(form));
        assertEquals(compOff.toString(), str(newest(), "from_date"));
        assertEquals(worked.toString(), str(newest(), "worked_on"));
    }

    private static String submit(View form) {
        // Returns the toast text the submit raises, then settles so any refresh has finished.
        String toast = nextToast(() -> form.findViewById(R.id.submit_button).performClick());
        settle();
        return toast;
    }

    private static String balance(View form, String label) {
        // Finds the balance card by its type label; fails if no card carries it.
        for (View card : rows(form.findViewById(R.id.rv_leave_details))) {
            if (text(card, R.id.tv_leave_type).equals(label)) {
                return text(card, R.id.tv_count);
            }
        }
        throw new AssertionError("no balance " + label);
    }

    private static LeaveHistory history(MainActivity main) {
        screen(main).findViewById(R.id.tv_leave_history).performClick();
        // The history screen is started by the form's link and built from that intent.
        LeaveHistory h = Robolectric.buildActivity(LeaveHistory.class, nextActivity(main)).setup().get();
        settle();
        return h;
    }

    private static List<View> rows(RecyclerView list) {
        list.measure(0, 0);
        // A 20000-pixel-tall layout attaches every row, so child i is the row at adapter position
        // i, as `row` relies on.
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Lays the list out one row high and scrolls it to each position in turn; the row last shown. */
    private static View scrolled(RecyclerView list, int... positions) {
        list.setItemViewCacheSize(0); // as on a list longer than the view cache: views come back through the pool
        for (int p : positions) {
            list.scrollToPosition(p);
            // A height of exactly one pixel leaves room for a single row.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1);
        }
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    /** The user's leaves of the year on show, in the server's order. */
    private List<JsonObject> shown(LeaveHistory h, String userId) {
        List<JsonObject> mine = leavesOf(userId);
        // Keeps leaves whose from_date starts with the year on show followed by a hyphen, then
        // sorts them latest first. ISO date strings compare in date order.
        mine.removeIf(l -> !str(l, "from_date").startsWith(text(h, R.id.tv_year) + "-"));
        mine.sort((a, b) -> str(b, "from_date").compareTo(str(a, "from_date")));
        return mine;
    }

    private View row(LeaveHistory h, String leaveId) {
        // The leave's position in `shown` is used as its index among the laid-out rows.
        List<JsonObject> mine = shown(h, str(leave(leaveId), "user_id"));
        for (int i = 0; i < mine.size(); i++) {
            if (str(mine.get(i), "leave_id").equals(leaveId)) {
                return rows(h.findViewById(R.id.recyclerView)).get(i);
            }
        }
        throw new AssertionError("no row for leave " + leaveId);
    }

    private void assertRowsMatch(LeaveHistory h, int year) {
        List<JsonObject> mine = shown(h, "2");
        assertEquals(mine.isEmpty() ? View.VISIBLE : View.GONE, vis(h, R.id.tv_no_data));
        for (JsonObject l : mine) {
            View r = row(h, str(l, "leave_id"));
            assertEquals(date(l, "from_date").format(LIST) + " - " + date(l, "to_date").format(LIST), text(r, R.id.tv_to_from_date));
            // The status number indexes this list: "0" Pending, "1" Approved, "2" Rejected, "3"
            // Cancelled.
            assertEquals(List.of("Pending", "Approved", "Rejected", "Cancelled").get(Integer.parseInt(str(l, "status"))), text(r, R.id.tv_leave_status));
            assertEquals(str(l, "days"), text(r, R.id.tv_days));
            assertEquals(str(l, "reason"), text(r, R.id.tv_reason));
        }
    }

    private static List<String> holidayTexts(View v) {
        List<View> all = new ArrayList<>();
        for (View group : rows(v.findViewById(R.id.recyclerView))) {
            // Each group row holds its own list of holidays. It is laid out here only so its rows
            // exist before the group's views are collected.
            rows(group.findViewById(R.id.recyclerView));
            collect(group, all);
        }
        List<String> texts = new ArrayList<>();
        for (View t : all) {
            if (t instanceof TextView) {
                texts.add(((TextView) t).getText().toString());
            }
        }
        return texts;
    }

    /** The first weekday from today in this month that is no public holiday of company 1. */
    private LocalDate workday() {
        // Walks from today to the month's end and fails when only weekends or holidays remain, for
        // example on a month's last day when it is a Saturday.
        for (LocalDate d = TODAY; d.getMonth() == TODAY.getMonth(); d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() <= 5 && !holiday(d)) {
                return d;
            }
        }
        throw new AssertionError("no working day left this month");
    }

    private boolean holiday(LocalDate d) {
        for (JsonElement e : server.list("holidays")) {
            JsonObject h = e.getAsJsonObject();
            // Only company 1's non-optional holidays off shift 2 count. `month_day` is matched as
            // the tail of the ISO date after a hyphen.
            if (str(h, "company_id").equals("1") && !str(h, "optional").equals("1") && !str(h, "shift_id").equals("2")
                    && d.toString().endsWith("-" + str(h, "month_day"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject leave(String id) {
        return server.find("leaves", "leave_id", id);
    }

    private List<JsonObject> leavesOf(String userId) {
        // Keeps the server's order.
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.list("leaves")) {
            if (str(e.getAsJsonObject(), "user_id").equals(userId)) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    /** EMP003's latest leave. */
    private JsonObject newest() {
        List<JsonObject> mine = leavesOf("3");
        // The last of user 3's leaves in the server's list; the tests read it as the leave just
        // submitted.
        return mine.get(mine.size() - 1);
    }
}
