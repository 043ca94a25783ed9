/*
 * Robolectric tests that drive the app end to end against a test HR server, using server, type,
 * nextToast, waitFor and nextActivity inherited from AppTest. Each test logs in and follows
 * screens by starting the intent the previous screen started. It then checks toasts, the fragment
 * shown and the user data stored on the server. FixedDay stands in for CommonUtil's date methods
 * so the reminder rules see a chosen day. Setup resets shared static state before each test, and
 * teardown restores the idle logout delay.
 */
package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static usm.app.hrms.server.HrServer.str;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import usm.app.hrms.activity.ApprovalsCountInfo;
import usm.app.hrms.activity.CompanyList;
import usm.app.hrms.activity.ForgotPassword;
import usm.app.hrms.activity.Login;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.ResetPassword;
import usm.app.hrms.activity.Splash;
import usm.app.hrms.services.MyFirebaseMessagingService;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.MenuClass;

/**
 * Start, account and navigation. The calendar ApprovalsCountInfo reads is
 * fixed (FixedDay); FCM's part (a token, a message) is played by handing them to the service.
 */
@Config(shadows = AccountJobsTest.FixedDay.class, instrumentedPackages = "usm.app.hrms.utils.CommonUtil")
public class AccountJobsTest extends AppTest {

    /** Today, as CommonUtil tells it: day of the month, days in the month, weekday. */
    @Implements(CommonUtil.class)
    public static class FixedDay {
        /**
         * Set by today(). These are static so the shadow methods, which Robolectric calls in place
         * of CommonUtil's, return what the running test chose.
         */
        static int day, days;
        static String weekday;

        /**
         * These return strings like the methods they replace. For example, today(10, 30,
         * "Wednesday") makes getCurrentDay give "10", getDaysOfMonth give "30" and getMonday give
         * "Wednesday".
         */
        @Implementation public static String getDaysOfMonth() { return String.valueOf(days); }
        @Implementation public static String getCurrentDay() { return String.valueOf(day); }
        @Implementation public static String getMonday() { return weekday; }
    }

    /**
     * Controller of the most recently started activity. Tests use it to pause or destroy that
     * activity, and drawer() uses it to reach the current MainActivity.
     */
    private ActivityController<? extends Activity> last;

    @Before
    public void automaticTimeOnAnOrdinaryDay() throws Exception {
        // MainActivities left open by earlier tests would receive this test's local broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The singleton field is private and static, so reflection is needed to null it. The next
        // call then builds a fresh manager with no receivers from earlier tests.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Day 10 of 30, a Wednesday, is not a reminder day, so ApprovalsCountInfo goes straight on
        // unless a test sets another day.
        today(10, 30, "Wednesday");
        // Automatic time zone is turned on so Splash does not stop at its prompt to set the time,
        // as it does in splashAsksForAutomaticTime.
        autoTimeZone(1);
        // Reset because a static field would otherwise keep the value an earlier test left.
        ApprovalsCountInfo.titleFlag = 0;
    }

    @After
    public void usualIdleTime() {
        // Five minutes in milliseconds. logOutByTheDrawerAndWhenIdle drops this static to 50, so
        // it must be put back or later tests would log out on pause.
        MainActivity.logoutDelay = 5 * 60 * 1000;
    }

    // One test per job.

    @Test
    public void startResumesAStoredSession() {
        loginAs("EMP003", "member123");
        Splash splash = splashLeadsTo("ApprovalsCountInfo");
        waitFor(() -> true);
        // The stored session goes through Splash exactly once, and no second screen is started
        // afterwards.
        assertNull("one way on", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void employeeAndManagerLogIn() {
        // Which screen follows login depends on the account: EMP003 goes straight to
        // ApprovalsCountInfo, while EMP001 and EMP002 get CompanyList.
        assertEquals("ApprovalsCountInfo", name(loginAs("EMP003", "member123")));
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // A stored login goes straight on from a new Login screen.
        assertEquals("ApprovalsCountInfo", name(shadowOf((Activity) start(Login.class)).getNextStartedActivity()));
        // The stored login is cleared so the next login goes through the form instead of resuming
        // the previous session.
        prefs().setmLoggedIn(false);
        assertEquals("CompanyList", name(loginAs("EMP001", "manager123")));
    }

    @Test
    public void forgotPasswordSendsAnOtpAndResendsIt() {
        ForgotPassword forgot = start(ForgotPassword.class);
        type(forgot, R.id.et_employee_id_mobile, "arjun.das@northwind.example");
        assertEquals("An OTP has been sent to your registered mobile number",
                nextToast(() -> forgot.findViewById(R.id.ll_submit).performClick()));
        // null means any dialog that has an OTP field counts as the first one.
        Dialog first = otpDialog(null);
        first.findViewById(R.id.ll_resend_otp).performClick();
        // Resend must replace the first dialog. otpDialog(first) waits until the latest dialog is
        // a different one, and the first must no longer be showing.
        Dialog second = otpDialog(first);
        assertFalse(first.isShowing());
        // The OTP is read from server user "2", the account the typed email resolves to. A match
        // stores that id in preferences for ResetPassword.
        fill(second.findViewById(R.id.otp_view), str(server.user("2"), "otp"));
        second.findViewById(R.id.ll_submit).performClick();
        assertNext("ResetPassword", forgot);
        assertEquals("2", prefs().getUserID());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        // resetFor runs the forgot-password flow with user 4's own OTP, so the reset applies to
        // that account.
        ResetPassword reset = resetFor("EMP004", "4");
        type(reset, R.id.ed_new_password, "fresh456");
        type(reset, R.id.ed_confirm_password, "fresh456");
        assertEquals("Password updated successfully", nextToast(() -> reset.findViewById(R.id.tv_submit).performClick()));
        assertNext("Login", reset);
        // Three checks on the reset: the server stores the new password, the old one is refused,
        // and the new one logs in.
        assertEquals("fresh456", password("4"));
        assertEquals("Invalid employee ID or password", loginToast("EMP004", "member123"));
        assertEquals("ApprovalsCountInfo", name(loginAs("EMP004", "fresh456")));
    }

    @Test
    public void changePasswordFromTheDrawer() {
        openMain("EMP003", "member123");
        // Fills drawer entry 14's form with the current password and the new one twice. The old
        // password then stops working on the server too.
        View form = changePassword("member123", "newpass9");
        assertEquals("Password changed successfully", nextToast(form.findViewById(R.id.tv_submit)::performClick));
        assertEquals("newpass9", password("3"));
        assertEquals("Invalid employee ID or password", loginToast("EMP003", "member123"));
        assertEquals("ApprovalsCountInfo", name(loginAs("EMP003", "newpass9")));
    }

    @Test
    public void employeePicksThenSwitchesCompany() {
        // EMP002 belongs to two companies, so login leads to CompanyList with both rows.
        CompanyList list = start(loginAs("EMP002", "member123"));
        listed(list);
        assertEquals("Northwind Systems", text(row(list, 0), R.id.tv_name));
        assertEquals("Bluepeak Services", text(row(list, 1), R.id.tv_name));
        row(list, 1).performClick();
        ApprovalsCountInfo gate = start(nextActivity(list));
        // Picking row 1 stores that company's shift id, which is "3" in the server data.
        assertEquals("3", prefs().getCompanyShiftId());
        MainActivity main = start(nextActivity(gate));
        // The home screen shows the current company here. For the single-company user in
        // homeShowsTheProfile it is GONE. Clicking it reopens CompanyList.
        View company = drawer(1).getView().findViewById(R.id.tvChangeCmpy);
        assertEquals("Bluepeak Services", text(company, R.id.tvChangeCmpy));
        company.performClick();
        // Picking row 0 switches back, and the preferences then hold company "1" and its name.
        assertEquals("ApprovalsCountInfo", name(pick(start(nextActivity(main)), 0)));
        assertEquals("1", prefs().getSelectedCompanyID());
        assertEquals("Northwind Systems", prefs().getCompanyName());
        // A company the server lists without shifts is listed, and so are those after it.
        server.company("1").remove("shift_data");
        CompanyList again = start(CompanyList.class);
        listed(again);
        // The server's stored JSON is changed in place, so the new CompanyList reads the company
        // without shift_data.
        assertEquals("Bluepeak Services", text(row(again, 1), R.id.tv_name));
    }

    @Test
    public void managerSeesTheRemindersOnAMonday() {
        // Day 13 of 31 is not in the month's last week, so only the Monday rule makes this a
        // reminder day.
        today(13, 31, "Monday");
        ApprovalsCountInfo gate = start(pick(start(loginAs("EMP001", "manager123")), 0));
        listed(gate);
        // Four approval kinds are listed: row 0 is leave requests and row 3 expenses.
        assertEquals(4, ((RecyclerView) gate.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Leave Requests", text(row(gate, 0), R.id.tv_name));
        // The expected counts come from pending(), which counts the server's own lists, so they
        // follow the test data rather than fixed numbers.
        assertEquals(pending("leaves", "0", false), text(row(gate, 0), R.id.tvCount));
        assertEquals(pending("expenses", "1", false), text(row(gate, 3), R.id.tvCount));
        gate.findViewById(R.id.sendFeedback).performClick();
        // Send feedback swaps the TeamFeedBack fragment into the gate screen itself, without
        // starting a new activity.
        assertEquals("TeamFeedBack", shown(gate));
        gate.findViewById(R.id.skip).performClick();
        assertNext("MainActivity", gate);
        // Skip stores a flag in preferences and moves on to MainActivity.
        assertTrue(prefs().getApprovalsSkip());
    }

    @Test
    public void deviceIsRegisteredAndTheNewsScrolls() {
        // The token is handed over before login. Once the user opens the app, the server holds it
        // for user 3 together with the device type and app version.
        fcm().onNewToken("token-meera");
        MainActivity main = openMain("EMP003", "member123");
        waitFor(() -> main.findViewById(R.id.megLyt).getVisibility() == View.VISIBLE);
        assertEquals("token-meera", str(server.user("3"), "fcm_token"));
        assertEquals("Android", str(server.user("3").getAsJsonObject("device"), "device_type"));
        assertEquals("1.0", str(server.user("3").getAsJsonObject("device"), "app_version"));
        String town = "Town hall: Quarterly town hall on Friday at 4 PM in the main hall.";
        String office = "Office: The cafeteria reopens on Monday after renovation.";
        // The ticker puts " | " after each message, while the dialog opened by a click lists them
        // one per line.
        assertEquals(town + " | " + office + " | ", text(main.findViewById(R.id.newMsg), R.id.newMsg));
        main.findViewById(R.id.megLyt).performClick();
        assertEquals(town + "\n" + office + "\n", text(ShadowDialog.getLatestDialog().findViewById(R.id.message), R.id.message));
    }

    @Test
    public void pushesAreShownAndANewTokenReachesTheServer() throws Exception {
        MyFirebaseMessagingService fcm = fcm();
        fcm.onNewToken("token-1");
        MainActivity main = openMain("EMP003", "member123");
        // This waits until the first token has reached the server, so the change to token-2 can be
        // seen.
        waitFor(() -> str(server.user("3"), "fcm_token").equals("token-1"));
        // A new token while the app is open is sent at once, and the app stays open.
        fcm.onNewToken("token-2");
        waitFor(() -> str(server.user("3"), "fcm_token").equals("token-2"));
        assertFalse(main.isFinishing());
        // MainActivity is destroyed before token-3, so the token arrives with no screen open. It
        // is checked on the server only after the notification has reopened the app.
        last.pause().stop().destroy();
        fcm.onNewToken("token-3");
        // A data message: a notification that opens the app on the Wall.
        fcm.onMessageReceived(dataPush("Leave approved", "3"));
        List<Notification> shown = tray().getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Leave approved", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent is started as the system would start it, and the
        // screen it opens shows the Wall fragment.
        assertEquals("Wall", shown(start(shadowOf(shown.get(0).contentIntent).getSavedIntent())));
        waitFor(() -> str(server.user("3"), "fcm_token").equals("token-3"));
        // A notification message while the app is open: a toast.
        Bundle notification = new Bundle();
        // RemoteMessage reads a notification message's fields from these gcm.n. keys. The app
        // shows the body of such a message as a toast.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "Town hall at 4");
        assertEquals("Notification: Town hall at 4", nextToast(() -> fcm.onMessageReceived(new RemoteMessage(notification))));
    }

    @Test
    public void homeShowsTheProfileAndTwelveTiles() {
        openMain("EMP003", "member123");
        // Drawer entry 1 is the home screen, which shows the profile header and the option tiles.
        View home = drawer(1).getView();
        assertEquals("Meera Iyer", text(home, R.id.tv_name));
        assertEquals("Emp. ID: EMP003", text(home, R.id.tv_employee_id));
        assertEquals(View.GONE, home.findViewById(R.id.tvChangeCmpy).getVisibility());
        RecyclerView tiles = home.findViewById(R.id.rv_options);
        assertEquals(12, tiles.getAdapter().getItemCount());
        assertEquals("My Profile", text(row(tiles, 0), R.id.textName));
        row(tiles, 0).performClick();
        assertEquals("MyProfile", shown(last.get()));
        // The drawer is picked again to get a fresh home view, because tile 0 replaced the
        // fragment in content_frame.
        row(drawer(1).getView().findViewById(R.id.rv_options), 11).performClick();
        assertEquals("Help", shown(last.get()));
    }

    @Test
    public void announcementsAreComingSoon() {
        MainActivity main = openMain("EMP003", "member123");
        // Entry 6 only shows a toast, and the Wall stays shown.
        assertEquals("Coming soon", nextToast(() -> MenuClass.selectItem(6)));
        assertEquals("Wall", shown(main));
    }

    @Test
    public void shareTheAppThroughTheDialog() {
        MainActivity main = openMain("EMP003", "member123");
        // The two arrays are paired by index: the WhatsApp option sends with ACTION_SEND and the
        // messaging option with ACTION_SENDTO.
        int[] options = {R.id.ll_whatsapp, R.id.ll_msg_app};
        String[] actions = {Intent.ACTION_SEND, Intent.ACTION_SENDTO};
        for (int i = 0; i < options.length; i++) {
            // Entry 15 opens the share dialog. It is reopened on each pass because picking an
            // option dismisses it.
            MenuClass.selectItem(15);
            Dialog share = ShadowDialog.getLatestDialog();
            share.findViewById(options[i]).performClick();
            assertFalse(share.isShowing());
            // WhatsApp is not installed here: the chooser offers the apps that can take it.
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(actions[i], sent.getAction());
            // The text is the app name, a space and the store link built from the package id.
            assertEquals("HRMS https://play.google.com/store/apps/details?id=usm.app.hrms", sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void logOutByTheDrawerAndWhenIdle() {
        // Registering a token first lets the test see logout remove it from the server.
        fcm().onNewToken("token-rahul");
        MainActivity main = openMain("EMP004", "member123");
        waitFor(() -> server.user("4").has("fcm_token"));
        MenuClass.selectItem(16);
        // The negative button keeps the session. The positive one on the second try logs out,
        // opens Login and clears the server's token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(prefs().getmLoggedIn());
        MenuClass.selectItem(16);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNext("Login", main);
        assertFalse(prefs().getmLoggedIn());
        waitFor(() -> !server.user("4").has("fcm_token"));
        // Left in the background for the idle time: logged out.
        MainActivity.logoutDelay = 50;
        MainActivity idle = openMain("EMP004", "member123");
        last.pause();
        assertNext("Login", idle);
        assertFalse(prefs().getmLoggedIn());
    }

    // The rules they rest on.

    @Test
    public void loginChecksTheIdThenThePasswordAndDropsSpaces() {
        Login login = start(Login.class);
        View go = login.findViewById(R.id.rl_login);
        type(login, R.id.et_password, "member123");
        // With only the password filled in, the employee id is checked first.
        assertEquals("Please enter your employee ID or mobile number", nextToast(go::performClick));
        type(login, R.id.et_password, "");
        // Typing a space shows a toast and the field drops the space, so "EMP 003" becomes
        // "EMP003".
        assertEquals("No Spaces Allowed", nextToast(() -> type(login, R.id.et_employee_id, "EMP 003")));
        assertEquals("EMP003", text(login.findViewById(R.id.et_employee_id), R.id.et_employee_id));
        assertEquals("Please enter password", nextToast(go::performClick));
        // "member 12" is stored as "member12", so the form is valid but the server refuses the
        // password and nothing is started.
        assertEquals("No Spaces Allowed", nextToast(() -> type(login, R.id.et_password, "member 12")));
        assertEquals("Invalid employee ID or password", nextToast(go::performClick));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getmLoggedIn());
    }

    @Test
    public void splashAsksForAutomaticTimeThenFollowsTheUserStatus() {
        autoTimeZone(0);
        Splash manual = start(Splash.class);
        assertEquals(View.VISIBLE, manual.findViewById(R.id.timeSetLyt).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.content).getVisibility());
        // With manual time set, waiting the three seconds starts nothing; only the setTime button
        // leads anywhere, to the date settings.
        wait3s();
        assertNull(shadowOf(manual).getNextStartedActivity());
        manual.findViewById(R.id.setTime).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(manual).getNextStartedActivity().getAction());

        autoTimeZone(1);
        splashLeadsTo("Login");
        // Left and back within the three seconds: still one way on.
        Splash back = Robolectric.buildActivity(Splash.class).create().start().resume().pause().resume().get();
        wait3s();
        assertNext("Login", back);
        assertNull("one way on", shadowOf(back).getNextStartedActivity());
        // A stored session the server no longer knows: back to Login, the session dropped.
        prefs().setmLoggedIn(true);
        // User id 99 does not exist on the server, so Splash drops the stored session.
        prefs().setUserID("99");
        splashLeadsTo("Login");
        assertFalse(prefs().getmLoggedIn());
    }

    @Test
    public void otpMustHaveFourDigitsAndMatch() {
        ForgotPassword forgot = start(ForgotPassword.class);
        View submit = forgot.findViewById(R.id.ll_submit);
        assertEquals("Please enter your email ID", nextToast(submit::performClick));
        type(forgot, R.id.et_employee_id_mobile, "EMP999");
        assertEquals("No employee found with this ID, email or mobile number", nextToast(submit::performClick));
        type(forgot, R.id.et_employee_id_mobile, "EMP003");
        submit.performClick();
        Dialog dialog = otpDialog(null);
        String otp = str(server.user("3"), "otp");
        View digits = dialog.findViewById(R.id.otp_view);
        View ok = dialog.findViewById(R.id.ll_submit);
        // Both wrong lengths are refused locally, for example "821" and "48211" for OTP "4821".
        for (String typed : new String[]{otp.substring(1), otp + "1"}) {
            fill(digits, typed);
            assertEquals("Please enter the 4-digit OTP", nextToast(ok::performClick));
        }
        // Only the first digit changes, so "4821" becomes "5821" and "9821" wraps to "0821". The
        // length is right but the value is wrong.
        fill(digits, (otp.charAt(0) == '9' ? "0" : "" + (char) (otp.charAt(0) + 1)) + otp.substring(1));
        assertEquals("Wrong OTP, please try again", nextToast(ok::performClick));
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog without starting any screen.
        dialog.findViewById(R.id.ll_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void passwordsNeedBothFieldsAlikeSixCharactersNoSpacesAndTheOldOne() {
        ResetPassword reset = resetFor("EMP003", "3");
        View submit = reset.findViewById(R.id.tv_submit);
        // The checks run in this order: new password empty, confirm empty, the two differ, then
        // length. "abc12" has 5 characters, one short of 6.
        assertEquals("Please enter new password", nextToast(submit::performClick));
        type(reset, R.id.ed_new_password, "abc12");
        assertEquals("Please enter confirm password", nextToast(submit::performClick));
        type(reset, R.id.ed_confirm_password, "abc13");
        assertEquals("New password and confirm password does not match", nextToast(submit::performClick));
        type(reset, R.id.ed_confirm_password, "abc12");
        assertEquals("New password and Confirm password should be minimum 6 characters", nextToast(submit::performClick));
        assertEquals("No Spaces Allowed", nextToast(() -> type(reset, R.id.ed_new_password, "abc 123")));
        // As at login, the typed space is removed, leaving "abc123".
        assertEquals("abc123", text(reset.findViewById(R.id.ed_new_password), R.id.ed_new_password));

        openMain("EMP003", "member123");
        View form = changePassword("wrong123", "newpass9");
        View change = form.findViewById(R.id.tv_submit);
        // A wrong old password is refused first.
        assertEquals("Password not changed. The old password is incorrect.", nextToast(change::performClick));
        fill(form.findViewById(R.id.ed_new_password), "new pass9");
        // A space set directly with fill, without typing, is caught on submit, and the stored
        // password stays "member123".
        assertEquals("No Spaces Allowed", nextToast(change::performClick));
        assertEquals("member123", password("3"));
    }

    @Test
    public void remindersAskOnMondaysAndInAMonthsLastWeek() {
        loginAs("EMP003", "member123");
        // Day 23 of 31, not a Monday: straight on without asking.
        today(23, 31, "Tuesday");
        assertEquals("MainActivity", name(shadowOf((Activity) start(ApprovalsCountInfo.class)).getNextStartedActivity()));
        // A Monday: asks; an employee has nothing pending, so on to the app.
        today(13, 31, "Monday");
        // On a Monday an employee is asked, but has nothing pending, so MainActivity follows.
        assertNext("MainActivity", start(ApprovalsCountInfo.class));

        prefs().setmLoggedIn(false);
        loginAs("EMP001", "manager123");
        // Still the Monday: the manager skips the reminders.
        ApprovalsCountInfo skipped = start(ApprovalsCountInfo.class);
        listed(skipped);
        skipped.findViewById(R.id.skip).performClick();
        assertNext("MainActivity", skipped);
        // The last seven days show the manager's counts even after Skip.
        today(24, 31, "Tuesday");
        ApprovalsCountInfo monthEnd = start(ApprovalsCountInfo.class);
        listed(monthEnd);
        // No next activity means the manager stays on the reminder list.
        assertNull(shadowOf(monthEnd).getNextStartedActivity());
        // On a Monday, Skip pressed within the day lets the manager through.
        today(13, 31, "Monday");
        // The Skip pressed at the first Monday is still within the day, so this Monday visit
        // passes straight through.
        assertNext("MainActivity", start(ApprovalsCountInfo.class));
        // A week on, the app's process long gone, the next Monday asks again.
        app().getSharedPreferences("activity.ApprovalsCountInfo", Context.MODE_PRIVATE).edit()
                .putLong("skipTime", System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L).commit();
        today(20, 31, "Monday");
        ApprovalsCountInfo nextMonday = start(ApprovalsCountInfo.class);
        listed(nextMonday);
        // The next Monday, day 20, shows the list again and starts nothing.
        assertNull(shadowOf(nextMonday).getNextStartedActivity());
    }

    @Test
    public void pushTypesOneAndTwoLogTheUserOut() throws Exception {
        MyFirebaseMessagingService fcm = fcm();
        for (String type : new String[]{"1", "2"}) {
            prefs().setmLoggedIn(false);
            loginAs("EMP003", "member123");
            fcm.onNewToken("token-" + type);
            // Types "1" and "2" in the payload both end the session and empty the stored FCM id.
            fcm.onMessageReceived(dataPush("Signed out", type));
            assertFalse(prefs().getmLoggedIn());
            assertEquals("", prefs().getFcmRegId());
        }
        // Neither push shows a notification, and Splash afterwards leads to Login.
        assertEquals(0, tray().size());
        splashLeadsTo("Login");
    }


    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static AppSharedPreferences prefs() {
        return AppSharedPreferences.getInstance(app());
    }

    private static void today(int day, int days, String weekday) {
        FixedDay.day = day;
        FixedDay.days = days;
        FixedDay.weekday = weekday;
    }

    /**
     * Writes the global setting whose value decides whether Splash shows its time prompt: 0 shows
     * it, 1 lets Splash go on.
     */
    private static void autoTimeZone(int on) {
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, on);
    }

    private static ShadowNotificationManager tray() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Waits for the reply that fills the activity's list. */
    private static void listed(Activity activity) {
        // A list whose adapter is still null has no rows, so row() would fail if called before
        // this.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
    }

    /** Starts the launcher screen, waits its three seconds and checks where it leads. */
    private Splash splashLeadsTo(String screen) {
        Splash splash = start(Splash.class);
        wait3s();
        assertNext(screen, splash);
        return splash;
    }

    private static void wait3s() {
        // Advances the main looper's clock by three seconds, which runs Splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void assertNext(String screen, Activity from) {
        assertEquals(screen, name(nextActivity(from)));
    }

    private static String name(Intent intent) {
        // Strips the package, so ".activity.Login" becomes "Login". The pattern removes everything
        // up to the last dot.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private String password(String id) {
        return str(server.user(id), "password");
    }

    private <T extends Activity> T start(Class<T> type) {
        return start(new Intent(app(), type));
    }

    /** Starts the activity the intent names, as the system would, and keeps its controller. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        try {
            // The class is loaded from the intent's component so intents the app itself started
            // can be launched. setup runs the activity through create, start and resume.
            last = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            return (T) last.get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being declared.
            throw new AssertionError(e);
        }
    }

    /** Logs in and goes on as the app does (first company, ApprovalsCountInfo) to MainActivity. */
    private MainActivity openMain(String employeeId, String password) {
        Intent next = loginAs(employeeId, password);
        // Users with more than one company pick the first one. Then the gate is started and
        // followed to MainActivity, which it reaches on the default Wednesday.
        if (name(next).equals("CompanyList")) {
            next = pick(start(next), 0);
        }
        return start(nextActivity(start(next)));
    }

    private static Intent pick(CompanyList list, int position) {
        listed(list);
        row(list, position).performClick();
        return nextActivity(list);
    }

    private static View row(Activity activity, int position) {
        return row(activity.findViewById(R.id.recyclerView), position);
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 4000 pixels makes the list bind view holders.
        // Without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Callers may pass the field itself, as with et_employee_id, or an ancestor to search.
        return ((TextView) (root.getId() == id ? root : root.findViewById(id))).getText().toString();
    }

    private static void fill(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** The simple name of the screen in content_frame. */
    private static String shown(Activity activity) {
        // Idling runs pending fragment transactions before content_frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
    }

    /** Picks a drawer entry in the current MainActivity; returns the fragment it shows. */
    private Fragment drawer(int position) {
        // After the pick, idling lets the fragment transaction commit so content_frame holds the
        // new fragment.
        MenuClass.selectItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) last.get()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Drawer 14, filled in: the old password and the new one twice. */
    private View changePassword(String old, String fresh) {
        View form = drawer(14).getView();
        fill(form.findViewById(R.id.ed_old_password), old);
        fill(form.findViewById(R.id.ed_new_password), fresh);
        fill(form.findViewById(R.id.ed_confirm_password), fresh);
        return form;
    }

    private String loginToast(String employeeId, String password) {
        // Without clearing the stored login, Login would go straight on instead of showing its
        // form.
        prefs().setmLoggedIn(false);
        Login login = start(Login.class);
        type(login, R.id.et_employee_id, employeeId);
        type(login, R.id.et_password, password);
        return nextToast(login.findViewById(R.id.rl_login)::performClick);
    }

    /** The OTP dialog shown after previous (or the first one). */
    private static Dialog otpDialog(Dialog previous) {
        // The check against previous is needed because the old dialog stays the latest until the
        // new one appears. Requiring otp_view skips any other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(R.id.otp_view) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Forgot password for key, with the OTP the server sent to user id: ResetPassword. */
    private ResetPassword resetFor(String key, String id) {
        ForgotPassword forgot = start(ForgotPassword.class);
        type(forgot, R.id.et_employee_id_mobile, key);
        forgot.findViewById(R.id.ll_submit).performClick();
        Dialog dialog = otpDialog(null);
        fill(dialog.findViewById(R.id.otp_view), str(server.user(id), "otp"));
        dialog.findViewById(R.id.ll_submit).performClick();
        return start(nextActivity(forgot));
    }

    private static MyFirebaseMessagingService fcm() {
        // setupService creates the service and runs onCreate, as the system would before
        // delivering tokens or messages.
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** A data message as the HR server sends it: {"data": "{title, message, …, payload}"}. */
    private static RemoteMessage dataPush(String title, String type) throws Exception {
        // notification_type inside payload carries the type; pushTypesOneAndTwo sends "1" and "2",
        // and the Wall test sends "3".
        JSONObject data = new JSONObject().put("title", title).put("message", title + "!").put("is_background", false)
                .put("timestamp", "2024-03-05 10:00:00").put("payload", new JSONObject().put("notification_type", type));
        return new RemoteMessage.Builder("hrms@fcm").addData("data", data.toString()).build();
    }

    /** How many entries of server list key by the manager's team (users 2–4) are in status. */
    private String pending(String key, String status, boolean wfh) {
        int n = 0;
        for (JsonElement e : server.list(key)) {
            JsonObject o = e.getAsJsonObject();
            // Adds 1 when the entry's user reports to "1", its status matches and its wfh-ness
            // matches. For example, two such leaves give "2".
            n += str(server.user(str(o, "user_id")), "reporting_manager").equals("1") && str(o, "status").equals(status)
                    && str(o, "type").equals("wfh") == wfh ? 1 : 0;
        }
        return String.valueOf(n);
    }
}
