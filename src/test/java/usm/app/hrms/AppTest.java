package usm.app.hrms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.provider.FirebaseInitProvider;

import usm.app.hrms.activity.GooglePlaceSearch;
import usm.app.hrms.activity.Login;
import usm.app.hrms.common.Urls;
import usm.app.hrms.server.HrServer;
import usm.app.hrms.utils.AppSharedPreferences;

/**
 * Base of the tests: a fresh server from stubs/ for each test, the app pointed at it, and a
 * way to wait for replies, which AsyncTask hands back on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HrServer server;

    @Before
    public void startServer() throws Exception {
        server = HrServer.start(0);
        Urls.BaseUrl = server.baseUrl();
        GooglePlaceSearch.PLACES_API_BASE = server.baseUrl() + "/maps/api/place";
        // The app keeps its preferences in a singleton: a new test has a new application.
        Field instance = AppSharedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The host starts the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "usm.app.hrms.firebaseinitprovider");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Moves the tests' clock (src/test/fixed-date/bin/java) to 10:00 of the given day. */
    protected static void today(LocalDate day) throws Exception {
        Files.writeString(Path.of(System.getenv("FAKETIME_TIMESTAMP_FILE")), "@" + day + " 10:00:00\n");
        // libfaketime reads the file again only after a second or two
        waitFor(() -> LocalDate.now().equals(day));
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next activity the given one starts, waiting for it. */
    protected static Intent nextActivity(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the next toast shown from now on, waiting for it. */
    protected static String nextToast(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the Login screen, as a user does; returns the screen it leads to. */
    protected static Intent loginAs(String employeeId, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_employee_id, employeeId);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.rl_login).performClick();
        return nextActivity(login);
    }
}
