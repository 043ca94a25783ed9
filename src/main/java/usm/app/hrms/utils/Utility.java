package usm.app.hrms.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import usm.app.hrms.R;

/**
 * Activity transition animations and keyboard hiding shared by the screens.
 */
public class Utility {

    // The new screen slides in from the right.
    public static void animActivityForward(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in1, 0);
    }

    // The screen returned to fades in.
    public static void animActivityBack(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Hides the soft keyboard of the focused view. With no focused view yet (as in onCreate), a
     * new view stands in for it, so the keyboard stays closed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
