package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import usm.app.hrms.activity.MainActivity;

public class DrawerTest extends AppTest {

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        loginAs("EMP001", "manager123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        String[] screens = {"Wall", "DashBoard", "MyProfile", "Attendance", "LeavesWfh", "Holiday", null, "PaySlip",
                "Contacts", "Expenses", "PolicyDocs", "TravelRequest", "TeamFeedBack", "Help", "ChangePassword"};
        for (int position = 0; position < screens.length; position++) {
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            shadowOf(Looper.getMainLooper()).idle();
            if (screens[position] != null) {
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                assertEquals(screens[position], shown.getClass().getSimpleName());
            }
            waitFor(() -> true);
        }
    }
}
