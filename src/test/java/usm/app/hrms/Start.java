/*
 * Starts the app under Robolectric from its launcher entry, with the test's HR server running, and
 * prints each screen it reaches along with that screen's visible texts. start turns on automatic
 * time zone and resolves the package's launch intent. It builds that launch activity through show,
 * lets three seconds of main-looper time pass, then shows whichever activity the first one
 * started. show prints the class name and hands the window's decor view to print, which walks the
 * visible views depth first.
 */
package usm.app.hrms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the server from stubs/, then the manifest's launcher activity as the device
 * starts it, on an automatic time zone; prints each screen it reaches with its visible texts.
 * Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The setting is written before any activity is built, so the launcher screen already sees
        // it during setup.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        System.out.println("HR server at " + server.baseUrl());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = show(intent);
        // Advances the paused main looper by three seconds so work the first screen posted with a
        // delay runs before nextActivity looks for the screen it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show(nextActivity(screen));
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView falls back to its hint; concatenation turns a missing hint into
            // the text "null", which the next check drops so such views print nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!shown.equals("null")) {
                System.out.println("   " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
