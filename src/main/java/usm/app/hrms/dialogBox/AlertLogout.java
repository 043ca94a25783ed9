package usm.app.hrms.dialogBox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import usm.app.hrms.activity.Login;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskServiceWithoutPb;
import usm.app.hrms.utils.Utility;

/**
 * Asks the user to confirm the logout. On yes it tells the server, clears the stored login and
 * opens Login; the title is the text passed in.
 */
public class AlertLogout {

    public void alertDialogActivity(final Activity activity, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout(activity);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    private void logout(Activity activity) {
        AppSharedPreferences mAppSharedPreferences = AppSharedPreferences.getInstance(activity);
        Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID());
        // The reply is not waited for: the login is cleared on this device whatever the server says.
        new AsyncTaskServiceWithoutPb(null, activity, Urls.BaseUrl + Urls.logoutAPI, builder).execute();
        mAppSharedPreferences.setmLoggedIn(false);
        mAppSharedPreferences.setVersionCode(false);
        Intent mLogin = new Intent(activity, Login.class);
        mLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mLogin);
        activity.finish();
        Utility.animActivityBack(activity);
    }
}
