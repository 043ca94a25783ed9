/*
 * Logs in as a manager and walks the main screen's navigation drawer entry by entry, checking
 * after each click that the content frame shows the fragment whose class name sits at that drawer
 * position in screens. It then checks the back key: the first back returns to Home, a second back
 * on Home only shows the "Press again to Exit" toast, and a back with the drawer open leaves the
 * activity running. back sends a full key press and lets queued main-thread work run.
 */
package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import usm.app.hrms.activity.MainActivity;

public class DrawerTest extends AppTest {

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        loginAs("EMP001", "manager123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Index equals drawer position, so all 15 entries (0 to 14) are clicked; a null at
        // position 6 means that entry is clicked but its fragment is not checked.
        String[] screens = {"Wall", "DashBoard", "MyProfile", "Attendance", "LeavesWfh", "Holiday", null, "PaySlip",
                "Contacts", "Expenses", "PolicyDocs", "TravelRequest", "TeamFeedBack", "Help", "ChangePassword"};
        for (int position = 0; position < screens.length; position++) {
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            // Fragment transactions are posted to the main looper, so without idling
            // findFragmentById would still return the previous screen.
            shadowOf(Looper.getMainLooper()).idle();
            if (screens[position] != null) {
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                assertEquals(screens[position], shown.getClass().getSimpleName());
            }
            waitFor(() -> true);
        }
        // Back to Home, back once there, then open the drawer: the next back is the drawer's, and
        // the app stays.
        back(main);
        assertEquals("Home", main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        back(main);
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        // Opened through the static layout with animation off, so the drawer is open at once and
        // the next back goes to it.
        MainActivity.mDrawerLayout.openDrawer(Gravity.LEFT, false);
        back(main);
        assertFalse(main.isFinishing());
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A down and up pair make one complete press; idleFor also moves the looper clock ahead a
        // second so delayed posts from the back handling have run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
