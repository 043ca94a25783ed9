/*
 * Decides where the app goes at start-up. If the device does not take its time zone from the
 * network, a panel with a button to the date settings is shown and the app waits. Otherwise a
 * ripple animation runs, and after three seconds the app either opens Login or, for a stored
 * session, asks the server for the user's status. A status of "1" in the reply leads to the
 * approvals screen; any other status clears the session and opens Login. onResume runs setLayout
 * and onPause removes all posted callbacks, so the check and the delayed step repeat whenever the
 * screen returns.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.skyfishjy.library.RippleBackground;

import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskServiceWithoutPb;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;

public class Splash extends AppCompatActivity implements View.OnClickListener , AsyncTaskServiceWithoutPb.NetworkGetter{


    Activity activityRef;
    AppSharedPreferences mAppSharedPreferences;
    Button setTime;
    LinearLayout timeSetLyt;
    RippleBackground rippleBackground;
    /**
     * The handler is created with the activity on the main thread, so the delayed step runs there.
     * It is a single field so that onPause can clear everything posted to it.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        timeSetLyt = findViewById(R.id.timeSetLyt);
        setTime = findViewById(R.id.setTime);
        rippleBackground = findViewById(R.id.content);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

    }

    public void setLayout(){
        // With a manual time zone the ripple is hidden and nothing is scheduled, so the app waits
        // until onResume runs this again.
        if (!isTimeAutomatic(getApplicationContext())) {

            timeSetLyt.setVisibility(View.VISIBLE);
            rippleBackground.setVisibility(View.GONE);

            setTime.setOnClickListener(this);
        }
        else{
            timeSetLyt.setVisibility(View.GONE);
            rippleBackground.setVisibility(View.VISIBLE);
            rippleBackground.startRippleAnimation();

            // The 3000 ms delay keeps the animation on screen. If the activity pauses first, the
            // runnable is removed and never runs.
            handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Only a stored session costs a network call; without one the app goes straight to
                // Login.
                if (mAppSharedPreferences.getmLoggedIn()) {
                    getUserStatus();
                }
                else {
                    Intent intent = new Intent(Splash.this, Login.class);
                    startActivity(intent);
                    finish();
                    Utility.animActivityForward(Splash.this);
                }

            }
        }, 3000);
        }
    }

    public void getUserStatus() {
        // When offline, a toast is shown and the splash stays with nothing scheduled; leaving and
        // returning runs the check again.
        if(NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String url = Urls.BaseUrl+ Urls.getUserStatusUrl;
            Uri.Builder parameters = new Uri.Builder()
                    .appendQueryParameter("id",mAppSharedPreferences.getUserID());
            // The builder's string form is its query, for example "?id=...", and it is appended to
            // the URL, unlike in ResetPassword. The last argument is null.
            new AsyncTaskServiceWithoutPb(this, this, url +parameters, null).execute();
        }else
            CommonUtil.toastMethod(this,getResources().getString(R.string.internetError));

    }

    @Override
    public void getData(String response) {
        Log.e("response - ", String.valueOf(response));
        // A null reply does nothing, so the user stays on the splash with the animation running.
        if (response!=null){
            try {
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject){
                    JSONObject jsonObject = new JSONObject(response);
                    // A top-level "true" only means the lookup succeeded. The account's own state
                    // is user_info.status, and only "1" keeps the session; a top-level failure
                    // logs the user out just like an inactive account.
                    if (jsonObject.getString("status").equals("true")){
                        JSONObject user_info = jsonObject.getJSONObject("user_info");
                        if (user_info.getString("status").equals("1")){
                            startActivity(new Intent(Splash.this, ApprovalsCountInfo.class));
                            finish();
                            Utility.animActivityForward(Splash.this);}
                        else {
                            // Clearing the flag means the next start goes to Login without sending
                            // a status request.
                            mAppSharedPreferences.setmLoggedIn(false);
                            startActivity(new Intent(Splash.this, Login.class));
                            finish();
                            Utility.animActivityForward(Splash.this);
                        }
                    }
                    else {
                        mAppSharedPreferences.setmLoggedIn(false);
                        startActivity(new Intent(Splash.this, Login.class));
                        finish();
                        Utility.animActivityForward(Splash.this);
                    }
                }
            }catch (Exception e){
                Log.e("exception ",""+e);
                // An unreadable status is shown, as an offline start is; the session stays.
                CommonUtil.toastMethod(this, "Something went wrong. Please try again");
            }
        }

    }

    /**
     * Sets the layout on the first start (onCreate leaves it to this, so the navigation is
     * scheduled once) and again when the user returns from the date settings screen, so the time
     * zone is re-checked and the layout updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLayout();

    }

    // The navigation posted by setLayout is dropped here; onResume posts it again.
    @Override
    protected void onPause() {
        // Passing null removes every pending callback and message on this handler, not only the
        // navigation runnable.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    // True when the device takes its time zone from the network
    public static boolean isTimeAutomatic(Context c) {
        // Settings.Global is available from API 17; older releases read the same key from
        // Settings.System. A missing setting reads as 0 and so counts as manual.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        } else {
            return android.provider.Settings.System.getInt(c.getContentResolver(), android.provider.Settings.System.AUTO_TIME_ZONE, 0) == 1;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.setTime:
                // Opens the system date and time settings. Request code 0 is not checked anywhere
                // in this class.
                startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);


                break;
        }
    }
}
