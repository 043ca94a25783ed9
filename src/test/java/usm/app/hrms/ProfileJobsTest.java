/*
 * Drives the HR app's profile, payslip, contact, policy, feedback and help screens end to end
 * under Robolectric, against the test server inherited from AppTest. Each test logs in and opens
 * one drawer entry through open, which stores the started MainActivity in main. The helpers that
 * follow read or tap that screen through it. settle, row and rate then wait out the request
 * dialog, force list layout and flush posted callbacks before any assertion reads the views.
 * Results are checked both on screen and in the server's stored records or the files written under
 * the public Documents folder.
 */
package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import usm.app.hrms.activity.CompanyDetailsActivity;
import usm.app.hrms.activity.ContactDetailsActivity;
import usm.app.hrms.activity.ExperienceActivity;
import usm.app.hrms.activity.FamilyDetailsActivity;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.PaySlipDetailsActivity;
import usm.app.hrms.activity.PersonalDetailsActivity;
import usm.app.hrms.activity.PolicyDocDetailsActivity;
import usm.app.hrms.activity.QualificationActivity;
import usm.app.hrms.activity.ViewTickets;
import usm.app.hrms.server.HrServer;
import usm.app.hrms.utils.AppSharedPreferences;

public class ProfileJobsTest extends AppTest {

    /**
     * Set by open and read by select, pick, mediaStore and the tests, so open must run first in
     * every test.
     */
    private MainActivity main;

    /** Logs in, starts MainActivity and opens the drawer entry at position; returns its view. */
    private View open(String employeeId, String password, int position) {
        loginAs(employeeId, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return select(position);
    }

    /**
     * Clicks the drawer row with position also passed as its id, then idles the main looper so the
     * fragment switch is applied before content_frame is read.
     */
    private View select(int position) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Passes the laid-out child view, which getChildAt returns only for rows the drawer has
        // actually drawn.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // A new fragment is returned on each call, so views taken from an earlier call may no
        // longer be the ones on screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Waits until the request's progress dialog is gone. */
    private static void settle() {
        // Reads whichever dialog Robolectric saw last, so it only waits on a request whose
        // progress dialog has already been shown; if an older, closed dialog is still the latest,
        // it returns at once.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row at position of a list, laid out tall enough to hold every row. */
    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Without an exact, very tall size the RecyclerView only binds the rows that fit, and
        // findViewHolderForAdapterPosition returns null for the rest.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Callers pass a position below the adapter's item count; any other position yields no
        // holder and fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps trigger, then the option dialog's button (camera: positive, gallery: negative); returns the app started. */
    private Intent pick(View trigger, int button) {
        // The tap shows the option dialog, which must be an AppCompat AlertDialog for the cast and
        // getButton to work.
        trigger.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return nextActivity(main);
    }

    private static void tap(View root, int listId, int position, int viewId) {
        row(root, listId, position).findViewById(viewId).performClick();
    }

    private static int rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // An adapter the screen has not set yet counts as zero rows rather than failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that the captured intent targets the expected screen before building it, so a
        // wrong navigation fails here with both class names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static AppSharedPreferences prefs() {
        return AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A small JPEG of one colour, as a camera or gallery would leave it. */
    private static void picture(File file, int colour) throws IOException {
        // 40 wide by 30 high, so the image is in landscape; the camera test relies on this shape
        // to tell whether a rotation was applied.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 JPEG, written over any earlier file at the same path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Plays the device's media store for Help: a picture stored there goes to file and reads back as its path. */
    private void mediaStore(File file) {
        // Stubs a single item Uri, the images collection Uri with the id 1 appended; a request for
        // any other Uri falls through to Robolectric's default.
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // Registered on both the activity's and the application's resolver, so the stub answers
        // whichever one the screen uses.
        for (ContentResolver resolver : new ContentResolver[]{main.getContentResolver(), main.getApplicationContext().getContentResolver()}) {
            // Anything written to the stored Uri lands in file; the supplier runs once for each
            // stream opened, and a failure to open is rethrown as unchecked because the supplier
            // cannot throw IOException.
            shadowOf(resolver).registerOutputStreamSupplier(stored, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            // A query on the stored Uri returns this cursor: it always has a first row, every
            // column name maps to index 0, and every string read returns file's path.
            shadowOf(resolver).setCursor(stored, new BaseCursor() {
                @Override
                public boolean moveToFirst() {
                    return true;
                }

                @Override
                public int getColumnIndex(String column) {
                    return 0;
                }

                @Override
                public String getString(int column) {
                    return file.getPath();
                }

                // Left empty so the screen can close the cursor without disturbing a stub shared
                // by both resolvers.
                @Override
                public void close() {
                }
            });
        }
    }

    private static File documents(String name) {
        // Resolves to Documents/HRMS/name under the public external storage, the folder named in
        // the download toasts.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "HRMS/" + name);
    }

    private static String pdf(File file) throws IOException {
        // ISO-8859-1 maps every byte to exactly one char, so binary PDF bytes decode without loss
        // and plain ASCII text inside the file stays searchable with contains.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void myProfileOpensItsSixSections() {
        // Drawer position 2 is the profile page; every test asserts the screen that its position
        // opens.
        View root = open("EMP001", "manager123", 2);
        settle();
        assertEquals("Priya Menon", text(root, R.id.tv_name));
        assertEquals("Emp. ID: EMP001", text(root, R.id.tv_employee_id));
        assertEquals(6, rows(root, R.id.rv_my_profile));

        // Listed in the same order as the six profile rows, so row i must start screens[i], and
        // start fails on any mismatch.
        Class<?>[] screens = {PersonalDetailsActivity.class, ContactDetailsActivity.class, FamilyDetailsActivity.class,
                QualificationActivity.class, ExperienceActivity.class, CompanyDetailsActivity.class};
        Activity[] sections = new Activity[6];
        for (int i = 0; i < 6; i++) {
            tap(root, R.id.rv_my_profile, i, R.id.rl_my_profile_item);
            // The unchecked cast is safe only because every entry in screens is an Activity
            // subclass.
            sections[i] = start((Class<? extends Activity>) screens[i], nextActivity(main));
        }
        assertEquals("K. Menon", text(sections[0], R.id.tv_employee_father_name));
        // The mobile and land numbers are shown together, separated by a slash.
        assertEquals("9100000001/080-41230001", text(sections[0], R.id.tv_employee_company_land));
        assertEquals("Kochi", text(sections[1], R.id.tv_city_town_village));
        assertEquals("Vikram Menon", text(sections[1], R.id.tv_contact_person));
        View family = sections[2].getWindow().getDecorView(), studies = sections[3].getWindow().getDecorView();
        View jobs = sections[4].getWindow().getDecorView();
        assertEquals(2, rows(family, R.id.rv_family_details));
        assertEquals("Anika Menon", text(row(family, R.id.rv_family_details, 1), R.id.relationName));
        assertEquals("IIM Kozhikode", text(row(studies, R.id.rv_qualification_details, 1), R.id.tv_college));
        assertEquals(2, rows(jobs, R.id.rv_experience_details));
        assertEquals("02 Jul 2007", text(row(jobs, R.id.rv_experience_details, 0), R.id.tv_join_date));
        // Account number, bank, IFSC code and branch are joined with newlines in one text view.
        assertEquals("30012345001\nState Bank of India\nSBIN0001234\nMG Road", text(sections[5], R.id.tv_bank_acc_details));

        sections[5].findViewById(R.id.back).performClick();
        // The back button starts MainActivity afresh instead of finishing, passing the drawer
        // position back as the string "2" and not as an int.
        Intent back = nextActivity(sections[5]);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("2", back.getStringExtra("position"));
    }

    @Test
    public void profilePictureFromCameraAndGallery() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        View root = open("EMP002", "member123", 2);
        settle();
        // The stored URL before any upload, used to show that a cancelled pick changes nothing.
        String before = HrServer.str(server.user("2"), "profile_pic");

        // the camera closed without a photo: nothing is sent
        Intent cancelled = pick(root.findViewById(R.id.rl_profile_parent), AlertDialog.BUTTON_POSITIVE);
        // A cancelled result carries no data intent, which mirrors the camera closing without a
        // photo.
        shadowOf(main).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, HrServer.str(server.user("2"), "profile_pic"));

        // a portrait photo: the camera stores it sideways and marks it to be turned a quarter
        Intent camera = pick(root.findViewById(R.id.rl_profile_parent), AlertDialog.BUTTON_POSITIVE);
        // The camera intent names its output file through EXTRA_OUTPUT; the test writes the photo
        // there itself before reporting RESULT_OK.
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        picture(new File(photo), Color.RED);
        ExifInterface exif = new ExifInterface(photo);
        // ROTATE_90 on a 40x30 landscape photo means the upright picture is 30x40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals("Profile picture updated successfully",
                nextToast(() -> shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null)));
        String fromCamera = HrServer.str(server.user("2"), "profile_pic");
        // The server names the upload after the user's id, here profile_2.jpg, and the URL must
        // differ from the one held before.
        assertTrue(fromCamera.endsWith("/profile_2.jpg") && !fromCamera.equals(before));
        assertEquals(fromCamera, prefs().getImage());
        byte[] uploaded;
        // Fetches the uploaded bytes back from the server's URL to check the image itself and not
        // just its name.
        try (InputStream in = new URL(fromCamera).openStream()) {
            uploaded = in.readAllBytes();
        }
        Bitmap upright = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // 30x40 proves the app turned the 40x30 photo by a quarter turn before sending it; an
        // unrotated upload would decode as 40x30.
        assertEquals("30x40", upright.getWidth() + "x" + upright.getHeight());

        Intent gallery = pick(root.findViewById(R.id.rl_profile_parent), AlertDialog.BUTTON_NEGATIVE);
        File chosen = new File(main.getCacheDir(), "chosen.jpg");
        picture(chosen, Color.GREEN);
        assertEquals("Profile picture updated successfully", nextToast(() ->
                shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)))));
        String fromGallery = HrServer.str(server.user("2"), "profile_pic");
        assertFalse(fromGallery.equals(fromCamera));

        // the next profile carries the new picture
        select(2);
        settle();
        assertEquals(fromGallery, new JSONObject(prefs().getProfileInfo()).getJSONObject("personal").getString("profile_pic"));
        assertEquals(fromGallery, prefs().getImage());
    }

    @Test
    public void payslipOfAMonthViewedAndDownloaded() throws Exception {
        // Drawer position 7 is the payslip page, which opens on the current year.
        View root = open("EMP002", "member123", 7);
        settle();
        int year = YearMonth.now().getYear();
        assertEquals(String.valueOf(year), text(root, R.id.tv_year));
        // This year only lists months already finished: in May, for example, the screen shows 4
        // rows, January to April.
        assertEquals(YearMonth.now().getMonthValue() - 1, rows(root, R.id.recyclerView));
        root.findViewById(R.id.linPrevArrow).performClick();
        settle();
        // A past year lists all 12 months, in calendar order as the following loop checks.
        assertEquals(12, rows(root, R.id.recyclerView));
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December"};
        for (int m = 0; m < 12; m++) {
            assertEquals(months[m], text(row(root, R.id.recyclerView, m), R.id.tvMonth));
        }

        // Row index 2 is March, so the opened payslip is March of last year.
        tap(root, R.id.recyclerView, 2, R.id.cardPayslip);
        PaySlipDetailsActivity details = start(PaySlipDetailsActivity.class, nextActivity(main));
        assertEquals("March Payslip", text(details, R.id.title));
        WebView pdf = details.findViewById(R.id.webViewPdf);
        waitFor(() -> shadowOf(pdf).getLastLoadedUrl() != null);
        // The PDF is shown through the Google Docs viewer, with the server's file URL
        // percent-encoded into the url parameter.
        assertTrue(shadowOf(pdf).getLastLoadedUrl().startsWith("https://docs.google.com/viewer?url=" + Uri.encode(server.baseUrl() + "/files/")));
        // an empty render is reloaded a few times, not for ever behind the loading dialog
        Dialog loading = ShadowDialog.getLatestDialog();
        // The shadow WebView renders nothing, so each onPageFinished counts as an empty page; the
        // loop calls it up to 10 times, and the dialog must close within those calls instead of
        // reloading forever.
        for (int load = 0; load < 10 && loading.isShowing(); load++) {
            shadowOf(pdf).getWebViewClient().onPageFinished(pdf, shadowOf(pdf).getLastLoadedUrl());
        }
        assertFalse(loading.isShowing());

        // without storage permission the download only asks for it
        File saved = documents("Payslips/3_" + (year - 1) + ".pdf");
        details.findViewById(R.id.linDownload).performClick();
        // With the permission not yet granted, the click only requests WRITE_EXTERNAL_STORAGE, and
        // the assertion on saved shows nothing is written.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(saved.exists());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("Payslip is downloaded by internal storage - Documents/HRMS/Payslips",
                nextToast(() -> details.findViewById(R.id.linDownload).performClick()));
        // The file content comes from the test server, so the month, year and employee name inside
        // prove that the right payslip was saved.
        assertTrue(pdf(saved).contains("Payslip for March " + (year - 1)));
        assertTrue(pdf(saved).contains("Employee: Arjun Das"));
    }

    @Test
    public void contactsSearchedCalledAndOnSkype() {
        // Drawer position 8 is the contact list, with 7 rows when no filter is applied.
        View root = open("EMP001", "manager123", 8);
        settle();
        assertEquals(7, rows(root, R.id.recyclerView));

        // The filter is applied as text is typed, so the list can be read straight after typing.
        type(main, R.id.etSearch, "me");
        View meera = row(root, R.id.recyclerView, 0);
        assertEquals("Meera Iyer", text(meera, R.id.tvName));

        // the dialer needs no call permission: a tap opens it with the number, asking for nothing
        meera.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The comma keeps the extension in the dial string, so the dialer pauses before sending
        // it.
        assertEquals("tel:080-41230003,215", dial.getData().toString());
        // ACTION_DIAL needs no CALL_PHONE permission, and null here means no permission request
        // was made at all.
        assertNull(shadowOf(main).getLastRequestedPermission());

        type(main, R.id.etSearch, "Pri");
        tap(root, R.id.recyclerView, 0, R.id.btnSkype);
        Intent skype = shadowOf(main).getNextStartedActivity();
        // The chat intent targets the chat app's package and opens a chat with the contact's
        // handle through a skype: Uri.
        assertEquals("com.skype.raider", skype.getComponent().getPackageName());
        assertEquals("skype:priya.menon.nw?chat", skype.getData().toString());
    }

    @Test
    public void policyDocumentViewedAndDownloaded() throws Exception {
        // a document the server no longer serves
        server.find("policies", "policy_id", "3").addProperty("document", server.baseUrl() + "/files/withdrawn.pdf");
        View root = open("EMP001", "manager123", 10);
        settle();
        // Drawer position 10 lists the 3 policies; the test opens the second and keeps the third
        // for the failure case.
        assertEquals(3, rows(root, R.id.recyclerView));
        assertEquals("Code of Conduct", text(row(root, R.id.recyclerView, 2), R.id.tvMonth));
        tap(root, R.id.recyclerView, 1, R.id.cardPayslip);
        PolicyDocDetailsActivity details = start(PolicyDocDetailsActivity.class, nextActivity(main));
        assertEquals("Travel and Expense Policy", text(details, R.id.title));
        String document = HrServer.str(server.find("policies", "policy_id", "2"), "document");
        WebView viewer = details.findViewById(R.id.webViewPdf);
        // Unlike the payslip case, the whole viewer URL is known, so it is compared exactly.
        assertEquals("https://docs.google.com/viewer?url=" + Uri.encode(document), shadowOf(viewer).getLastLoadedUrl());
        // the viewer renders each load as an empty page: the screen is not held behind its dialog for ever
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int load = 0; load < 10 && loading.isShowing(); load++) {
            shadowOf(viewer).getWebViewClient().onPageFinished(viewer, shadowOf(viewer).getLastLoadedUrl());
        }
        assertFalse(loading.isShowing());

        // storage permission refused: a toast, no file
        File saved = documents("PolicyDocs/Travel and Expense Policy.pdf");
        details.findViewById(R.id.linDownload).performClick();
        // Calls the permission callback directly with DENIED, standing in for the user refusing
        // the system prompt.
        assertEquals("Storage permission required.", nextToast(() -> details.onRequestPermissionsResult(details.WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED})));
        assertFalse(saved.exists());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("PolicyDoc is downloaded by internal storage - Documents/HRMS/PolicyDocs",
                nextToast(() -> details.findViewById(R.id.linDownload).performClick()));
        // A phrase from the policy text proves the downloaded file holds the right document.
        assertTrue(pdf(saved).contains("Claims are submitted within 30 days with receipts attached."));

        tap(root, R.id.recyclerView, 2, R.id.cardPayslip);
        PolicyDocDetailsActivity withdrawn = start(PolicyDocDetailsActivity.class, nextActivity(main));
        // A download the server answers with an error gives the retry toast.
        assertEquals("PolicyDoc could not be downloaded. Please try again",
                nextToast(() -> withdrawn.findViewById(R.id.linDownload).performClick()));
        // File.length is 0 for a file that does not exist, so this passes whether the file is
        // missing or was left empty.
        assertFalse(documents("PolicyDocs/Code of Conduct.pdf").length() > 0);
    }

    /** Chooses each point's rating (spinner position: 1 excellent … 6 not applicable; 0 leaves "Select"). */
    private static void rate(View root, int... positions) {
        // Spinner position p is sent as rating 6 minus p: positions 1, 2, 3, 5 and 6 become
        // ratings 5, 4, 3, 1 and 0, as the first feedback test asserts.
        for (int i = 0; i < positions.length; i++) {
            ((Spinner) row(root, R.id.rv_questions, i).findViewById(R.id.spinner_member)).setSelection(positions[i]);
        }
        // Lays the list out again so each spinner handles its new selection, and the idle then
        // delivers any selection callbacks posted during that layout.
        row(root, R.id.rv_questions, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void teamMemberRatedAndFeedbackSubmitted() {
        // Drawer position 12 is the feedback page; for a manager it lists the team in a spinner.
        View root = open("EMP001", "manager123", 12);
        settle();
        Spinner members = root.findViewById(R.id.spinner_member);
        // Three entries: a prompt at index 0 and two team members.
        assertEquals(3, members.getAdapter().getCount());
        assertEquals("Meera Iyer, QA Engineer, EMP003", members.getAdapter().getItem(1));
        members.setSelection(1);
        // Choosing a member loads that member's 5 rating points.
        assertEquals(5, rows(root, R.id.rv_questions));
        assertEquals("Timeliness", text(row(root, R.id.rv_questions, 1), R.id.tv_questions));
        rate(root, 1, 2, 3, 5, 6);
        type(main, R.id.edt_any_other_comment, "Steady month");

        root.findViewById(R.id.bottom_parent).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Submit Review", ((TextView) confirm.findViewById(R.id.tvDialogTitle)).getText().toString());
        // The bottom button only opens a confirmation dialog, and its OK button sends the
        // feedback.
        assertEquals("Feedback submitted successfully", nextToast(() -> confirm.findViewById(R.id.linOk).performClick()));
        JsonObject saved = server.list("feedback").get(0).getAsJsonObject();
        // Index 1 in the spinner is the employee with id 3, the id sent to the server.
        assertEquals("3", HrServer.str(saved, "team_member_id"));
        assertEquals("Steady month", HrServer.str(saved, "comment"));
        assertEquals("[{\"point_id\":\"1\",\"rating\":\"5\"},{\"point_id\":\"2\",\"rating\":\"4\"},{\"point_id\":\"3\",\"rating\":\"3\"},"
                + "{\"point_id\":\"4\",\"rating\":\"1\"},{\"point_id\":\"5\",\"rating\":\"0\"}]", saved.get("ratings").toString());
        // The next member's form comes back empty, and no comment is carried over to them.
        settle();
        members.setSelection(2);
        rate(root, 1, 1, 1, 1, 1);
        root.findViewById(R.id.bottom_parent).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("Feedback submitted successfully", nextToast(() -> next.findViewById(R.id.linOk).performClick()));
        // No comment is typed for the second member, and an empty comment is sent instead of the
        // first member's.
        assertEquals("", HrServer.str(server.list("feedback").get(1).getAsJsonObject(), "comment"));
    }

    @Test
    public void helpTicketRaisedWithAnImageAndListed() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Drawer position 13 is the help desk form.
        View root = open("EMP002", "member123", 13);
        settle();
        ((Spinner) root.findViewById(R.id.spinner_module)).setSelection(2);
        ((Spinner) root.findViewById(R.id.spinner_device)).setSelection(1);
        // Idles so the spinners' posted selection callbacks run before the form is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The spaces around the subject are kept here; the server record shows them trimmed.
        type(main, R.id.et_subject, " Leave balance ");
        type(main, R.id.et_description, "My sick leave balance looks wrong.");

        Intent gallery = pick(root.findViewById(R.id.tv_browse), AlertDialog.BUTTON_NEGATIVE);
        File chosen = new File(main.getCacheDir(), "screen.jpg");
        picture(chosen, Color.BLUE);
        // The gallery result is copied through the stubbed media store into stored.jpg, and its
        // path is read back through the cursor.
        mediaStore(new File(main.getCacheDir(), "stored.jpg"));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        shadowOf(Looper.getMainLooper()).idle();
        // The attachment is shown as image.jpg, not under the chosen file's own name.
        assertEquals("image.jpg", text(root, R.id.et_fileName));

        assertEquals("Ticket submitted successfully", nextToast(() -> root.findViewById(R.id.tv_submit).performClick()));
        // The server already holds two tickets, so the new one is ticket 3.
        JsonObject ticket = server.find("tickets", "ticket_id", "3");
        // The module spinner position, 2, is sent as the module value.
        assertEquals("2", HrServer.str(ticket, "module"));
        assertEquals("Leave balance", HrServer.str(ticket, "subject"));
        assertTrue(HrServer.str(ticket, "attachment").endsWith("/ticket_3.jpg"));
        // A successful submit clears the subject field.
        assertEquals("", text(root, R.id.et_subject));

        root.findViewById(R.id.tv_view_tickets).performClick();
        ViewTickets tickets = start(ViewTickets.class, nextActivity(main));
        View list = tickets.getWindow().getDecorView();
        settle();
        // The two existing tickets plus the new one.
        assertEquals(3, rows(list, R.id.recyclerView));
        // The new ticket is listed first.
        View raised = row(list, R.id.recyclerView, 0);
        assertEquals("Leave balance", text(raised, R.id.tvName));
        assertEquals("Pending", text(raised, R.id.tvStatus));
        // A ticket with an attachment shows a Document link.
        assertEquals("Document", text(raised, R.id.document));
        View resolved = row(list, R.id.recyclerView, 2);
        assertEquals("Resolved", text(resolved, R.id.tvStatus));
        // A resolved ticket's comment opens in a dialog with the resolution text.
        resolved.findViewById(R.id.comment).performClick();
        assertEquals("Corrected from the access card log.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void sectionsReadTheCachedProfileOffline() {
        View root = open("EMP003", "member123", 2);
        settle();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection.
        shadowOf(network).setActiveNetworkInfo(null);

        // Reopening the profile offline shows the connection toast but still builds the page from
        // the cached profile.
        assertEquals("Please check your internet connection", nextToast(() -> select(2)));
        // select replaced the fragment, so root must be fetched again before it is read.
        root = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals("Meera Iyer", text(root, R.id.tv_name));

        tap(root, R.id.rv_my_profile, 0, R.id.rl_my_profile_item);
        PersonalDetailsActivity personal = start(PersonalDetailsActivity.class, nextActivity(main));
        assertEquals("R. Iyer", text(personal, R.id.tv_employee_father_name));
        // A missing mobile number is shown as NA in front of the land number.
        assertEquals("NA/080-41230003", text(personal, R.id.tv_employee_company_land));
        tap(root, R.id.rv_my_profile, 2, R.id.rl_my_profile_item);
        View family = start(FamilyDetailsActivity.class, nextActivity(main)).getWindow().getDecorView();
        assertEquals(1, rows(family, R.id.rv_family_details));
        assertEquals("No", text(row(family, R.id.rv_family_details, 0), R.id.tv_insurence));
        // This employee has no experience records, so the screen shows its empty message and hides
        // the list.
        tap(root, R.id.rv_my_profile, 4, R.id.rl_my_profile_item);
        ExperienceActivity experience = start(ExperienceActivity.class, nextActivity(main));
        assertEquals(View.VISIBLE, experience.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, experience.findViewById(R.id.rv_experience_details).getVisibility());
    }

    @Test
    public void payslipYearsRunFromTheJoiningYearToThisYear() {
        // EMP004's payslips begin in September of the joining year, which is the lower bound of
        // the loop below.
        View root = open("EMP004", "member123", 7);
        settle();
        int year = YearMonth.now().getYear();
        View previous = root.findViewById(R.id.linPrevArrow);
        View next = root.findViewById(R.id.linNextArrow);
        // The next arrow at the current year does nothing; the year stays the same.
        next.performClick();
        assertEquals(String.valueOf(year), text(root, R.id.tv_year));
        for (int shown = year - 1; shown >= 2024; shown--) {
            previous.performClick();
            settle();
            assertEquals(String.valueOf(shown), text(root, R.id.tv_year));
        }
        // joined in September 2024
        assertEquals(4, rows(root, R.id.recyclerView));
        // one year's grid after another keeps its two dividers, no more
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recyclerView)).getItemDecorationCount());
        assertEquals("September", text(row(root, R.id.recyclerView, 0), R.id.tvMonth));
        previous.performClick();
        // Going back past the joining year sends no request, so no loading dialog appears and the
        // year does not change.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2024", text(root, R.id.tv_year));
        // Steps forward one year at a time back up to the current year, waiting for each load.
        for (int shown = 2025; shown <= year; shown++) {
            next.performClick();
            settle();
        }
        // At the current year the next arrow is again a no-op.
        next.performClick();
        assertEquals(String.valueOf(year), text(root, R.id.tv_year));
    }

    @Test
    public void contactsSearchMatchesTheStartOfNamesInAnyCase() {
        View root = open("EMP001", "manager123", 8);
        settle();
        // Matching is by the start of the name, in any case: ME finds Meera and a finds Arjun,
        // while Das, a surname, and x find nothing; null means no rows expected.
        String[][] searches = {{"ME", "Meera Iyer"}, {"a", "Arjun Das"}, {"Das", null}, {"x", null}};
        for (String[] search : searches) {
            type(main, R.id.etSearch, search[0]);
            // The search term is used as the assertion message, so a failure names the search that
            // broke.
            assertEquals(search[0], search[1] == null ? 0 : 1, rows(root, R.id.recyclerView));
            if (search[1] != null) {
                assertEquals(search[1], text(row(root, R.id.recyclerView, 0), R.id.tvName));
            }
        }
        type(main, R.id.etSearch, "");
        assertEquals(7, rows(root, R.id.recyclerView));
        // With no filter, row 2 is a department header: its name shows "--", the department is
        // filled in and the call button is hidden.
        View header = row(root, R.id.recyclerView, 2);
        assertEquals("--", text(header, R.id.tvName));
        assertEquals("Engineering", text(header, R.id.tvDept));
        assertEquals(View.GONE, header.findViewById(R.id.btnCall).getVisibility());
    }

    @Test
    public void aRatingLeftAtSelectIsNotSubmitted() {
        // EMP002 has no team, so the feedback page shows the no-team notice by default.
        View root = open("EMP002", "member123", 12);
        settle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.noTeamInfo).getVisibility());

        // Switching to the employee option loads the people this user can rate, headed by the
        // manager.
        root.findViewById(R.id.employeeRadio).performClick();
        settle();
        assertEquals("Select Employee", text(root, R.id.tvSelectHint));
        assertEquals(View.VISIBLE, root.findViewById(R.id.memberLyt).getVisibility());
        assertEquals("Priya Menon, Engineering Manager, EMP001",
                ((Spinner) root.findViewById(R.id.spinner_member)).getAdapter().getItem(0));
        // Position 0 on the third point leaves it at Select, which blocks the submit.
        rate(root, 1, 1, 0, 2, 2);
        assertEquals("Please rate all the points", nextToast(() -> root.findViewById(R.id.bottom_parent).performClick()));
        // The toast comes before any request, so the server holds no feedback.
        assertEquals(0, server.list("feedback").size());
    }

    @Test
    public void aTicketWithoutModuleOrSubjectIsNotSent() {
        View root = open("EMP002", "member123", 13);
        settle();
        // With a description but no module chosen, the module check fails first.
        type(main, R.id.et_description, "The wall does not load.");
        assertEquals("Please select a module", nextToast(() -> root.findViewById(R.id.tv_submit).performClick()));
        ((Spinner) root.findViewById(R.id.spinner_module)).setSelection(5);
        ((Spinner) root.findViewById(R.id.spinner_device)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // A subject of spaces alone counts as empty.
        type(main, R.id.et_subject, "   ");
        assertEquals("Please enter a subject", nextToast(() -> root.findViewById(R.id.tv_submit).performClick()));
        // Both refusals leave the server with only its two existing tickets.
        assertEquals(2, server.list("tickets").size());
    }
}
