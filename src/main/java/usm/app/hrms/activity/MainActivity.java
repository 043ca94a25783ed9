/*
 * Hosts the main screen: a navigation drawer plus a content frame that swaps between the Home and
 * DashBoard fragments. Users holding a dashboard permission get a filter icon that toggles between
 * the two. onCreate sends the device's FCM token to the server, and a successful reply can carry
 * company news. That news scrolls in a banner, and tapping the banner opens it in full in a
 * dialog. onResume and onPause share mRegistrationBroadcastReceiver and logoutTimer: resuming
 * cancels any pending logout and listens for local push broadcasts, while pausing stops listening
 * and schedules a logout after logoutDelay. The static flag, backFlag and filter are shared with
 * other code.
 */
package usm.app.hrms.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.common.DeviceDetails;
import usm.app.hrms.common.UrlPostConnect;
import usm.app.hrms.common.Urls;
import usm.app.hrms.fcm.NotificationUtils;
import usm.app.hrms.fragment.Home;
import usm.app.hrms.fragment.dashboard.DashBoard;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.MenuClass;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Permissions;
import usm.app.hrms.utils.Utility;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mTitle holds the title last given to the action bar through setTitle; mDrawerTitle only
     * receives the starting title.
     */
    private CharSequence mTitle, mDrawerTitle;
    private String[] mNavigationDrawerItemTitles;
    private static final String TAG = MainActivity.class.getSimpleName();
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Public and static, so it holds the drawer layout of the most recently created MainActivity
     * and can be reached without an instance.
     */
    public static DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    Toolbar toolbar;
    ActionBarDrawerToggle mDrawerToggle;
    public static String versionName = "Version not found";
    /**
     * Both stay 0 unless other code assigns them; nothing in this class changes them.
     */
    public static int appUpdateFlag, appPlayStoreVersionCodeFlag;
    AppSharedPreferences mAppSharedPreferences;
    public static ImageView filter,expenseReport;
    /**
     * flag is true while the dashboard is the active content and false for Home. It is also set
     * true in onCreate when the filter icon is enabled. backFlag is set to 1 by a filter click,
     * then reset to 0 by homePage or dashBoardPage, which that click calls.
     */
    public static boolean flag;
    public static int backFlag=0;
    /**
     * message holds the HTML text for the scrolling banner and message1 the plain text for the
     * dialog. Both are rebuilt from scratch on each reply that carries company news.
     */
    String message="",message1;
    /** Time the app may stay in the background before LogOutTimerTask logs the user out. */
    public static long logoutDelay = 5 * 60 * 1000;
    /**
     * Null while the activity is in the foreground; onPause creates it and onResume cancels it and
     * clears it again.
     */
    Timer logoutTimer;
    TextView tvNewsMessage;
    LinearLayout megLyt,linearLyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTitle = mDrawerTitle = getTitle();
        mNavigationDrawerItemTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView)findViewById( R.id.left_drawer);
        linearLyt = (LinearLayout)findViewById( R.id.lyt );
        tvNewsMessage = (TextView)findViewById( R.id.newMsg );
        megLyt = (LinearLayout)findViewById( R.id.megLyt );

        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        setupToolbar();

        filter = (ImageView)findViewById(R.id.filter);
        expenseReport = (ImageView)findViewById(R.id.expenseReport);
        // The filter icon is shown, and takes clicks, only when the user's permission list
        // contains the dashboard approvals or dashboard reports entry; otherwise it is hidden and
        // flag keeps its previous static value.
        if(Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.dashboardApprovals))  || Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.dashboardReports))){
            filter.setVisibility(View.VISIBLE);
            filter.setOnClickListener(this);
            flag = true;
        }
        else {
            filter.setVisibility(View.GONE);
        }

       // This only works after setupToolbar, because getSupportActionBar returns the toolbar
       // installed there by setSupportActionBar.
       getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

        Utility.hideKeyboard(this);

        // setupDrawerToggle has not run yet at this point, so the mDrawerToggle passed here is
        // still null.
        MenuClass mc = new MenuClass(MainActivity.this, mDrawerList, mNavigationDrawerItemTitles, mDrawerLayout, linearLyt, mDrawerToggle);
        mc.getMenu();

        // Any caller that sends extras must include "position" as a decimal string, because
        // Integer.valueOf parses it. For example, PaySlipDetailsActivity sends "7". Without
        // extras, the default menu entry is opened.
        if(getIntent().getExtras() != null){
            MenuClass.selectItem(Integer.valueOf(getIntent().getStringExtra("position")));
        }
        else{
            mc.getDefaultMenu();
        }

        setupDrawerToggle();

        // Closing the drawer scrolls its list back to the top, and any drag or settle of the
        // drawer hides the soft keyboard.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerList.smoothScrollToPosition(0);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Utility.hideKeyboard(MainActivity.this);
            }
        });

        // A stored FCM id is sent to the server again on every create. Without one, the id FCM left
        // in "ah_firebase" is sent, or the receiver waits for "registrationComplete".
        pushNotifications();
        // When the device is offline, neither path runs, so the token is not sent until a later
        // onCreate or a "registrationComplete" broadcast arrives.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            if (!mAppSharedPreferences.getFcmRegId().equals("")) {
                String fcmRegId =mAppSharedPreferences.getFcmRegId();

                new RegisterFCMIDInServer(fcmRegId).execute();
            }
            else {
                displayFirebaseRegId();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the toolbar's home icon to open or close the drawer; other
        // items go to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so every title update lands on the toolbar's action bar and is remembered in
        // mTitle.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    //setup drawer toggle
    void setupDrawerToggle() {
        // Passing the toolbar makes the toggle draw its drawer icon there. Both description
        // strings are app_name, so opening and closing are announced the same way.
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,R.string.app_name,R.string.app_name);

        mDrawerToggle.syncState();
    }

    /*Logout Implementation*/
    private class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            Intent i = new Intent(MainActivity.this, Login.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mAppSharedPreferences.setmLoggedIn(false);
            startActivity(i);
            MainActivity.this.finish();

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            case R.id.filter:

                Log.e("filter ","clicked");
                expenseReport.setVisibility(View.GONE);
                // The two icons are told apart by their drawable constant state. If the chart icon
                // is showing, Home is the current content, so the click opens the dashboard and
                // switches to the self icon. Any other icon leads back to Home and the chart icon.
                if (filter.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.chart).getConstantState()) {
                    flag = true;
                    backFlag = 1;
                    filter.setImageResource(R.drawable.self);
                    dashBoardPage();
                }
                else {
                    flag = false;
                    backFlag = 1;
                    filter.setImageResource(R.drawable.chart);
                    homePage();

                }
                break;

        }
    }


    /***************************************** RegisterFCMIDInServer ************************************/
    public class RegisterFCMIDInServer extends AsyncTask<String, String, String> {
        String fcmID;

        public RegisterFCMIDInServer(String fcmToken) {
            this.fcmID = fcmToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String url = Urls.BaseUrl + Urls.Register_FCM_ID_URL;
            // getDeviceDetails fills the static DeviceDetails fields read just below, so it must
            // run before the builder is made.
            new DeviceDetails().getDeviceDetails(getApplicationContext());
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("emp_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("device_type", "Android")
                    .appendQueryParameter("device_id", DeviceDetails.AndroidUniqueID)
                    .appendQueryParameter("device_model", DeviceDetails.deviceModel)
                    .appendQueryParameter("device_software", DeviceDetails.softwareVersion)
                    .appendQueryParameter("device_manufacturer", DeviceDetails.deviceManufacturer)
                    .appendQueryParameter("brand", DeviceDetails.deviceBrand)
                    .appendQueryParameter("fcm_token", fcmID)
                    .appendQueryParameter("app_version",DeviceDetails.appVersion)
                    .appendQueryParameter("status","");

            // The reply's text becomes the result handed to onPostExecute.
            return UrlPostConnect.sendPost(getApplicationContext(), url, builder).toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result from parseResponse leaves the screen unchanged; otherwise the first
            // JSON value decides whether the reply is handled as an object.
            String parsedResponse = UrlPostConnect.parseResponse(MainActivity.this, result);
            if (parsedResponse != null) {
                try {
                    Object json = new JSONTokener(parsedResponse).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("true")) {
                            Log.e("FCM ID ", "Inserted success");
                            // Each news item must have "title" and "description". A missing key
                            // throws a JSONException, which the catch below logs, so the banner is
                            // not updated.
                            JSONArray companyNews = jsonObject.optJSONArray("company_news");
                             if (companyNews.length() > 0) {
                                 message = "";
                                 message1 = "";
                             for (int i = 0; i < companyNews.length(); i++) {
                                 JSONObject jsonObject1= companyNews.getJSONObject(i);
                                 // For two items, titled A with text x and B with text y, message
                                 // becomes "A: <font color='#ffff00'>x</font>  |  B: <font
                                 // color='#ffff00'>y</font>  |  " and message1 becomes "A: x\nB:
                                 // y\n".
                                 message = message+jsonObject1.getString("title")+": "+"<font color='#ffff00'>"+jsonObject1.getString("description")+"</font>"+"  |  ";
                                 message1 = message1+jsonObject1.getString("title")+": "+jsonObject1.getString("description")+"\n";
                             }

                             if(companyNews.length()==0){
                                 megLyt.setVisibility(View.GONE);
                             }
                             else {
                                 megLyt.setVisibility(View.VISIBLE);
                                 tvNewsMessage.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
                                 // The width of the rendered plain text, in pixels, becomes the
                                 // view's width. This keeps the whole message on one line so the
                                 // translation can carry all of it across the screen.
                                 int textWidthInPx = Math.round(tvNewsMessage.getPaint().measureText(tvNewsMessage.getText().toString()));
                                 ViewGroup.LayoutParams params = tvNewsMessage.getLayoutParams();
                                 params.width = textWidthInPx;
                                 tvNewsMessage.setLayoutParams(params);
                                 // Moves the text from 1500 px right of its position to 1500 px
                                 // left of it, with no vertical movement.
                                 TranslateAnimation animation = new TranslateAnimation(1500.0f, -1500.0f, 0.0f, 0.0f);
                                 Log.e("lenthhh-",""+textWidthInPx);
                                 // Wider text gets a longer pass so the scroll speed stays roughly
                                 // even. For example, a width of 800 px gives 20000 ms and a width
                                 // of 2500 px gives 50000 ms.
                                 if(textWidthInPx<1000) {
                                     animation.setDuration(20000);  // animation duration
                                 }
                                 else if(textWidthInPx>1001 && textWidthInPx<2000) {
                                     animation.setDuration(35000);  // animation duration
                                 }
                                 else if(textWidthInPx>2001 && textWidthInPx<3000) {
                                     animation.setDuration(50000);  // animation duration
                                 }
                                 else if(textWidthInPx>3001 && textWidthInPx<4000) {
                                     animation.setDuration(60000);  // animation duration
                                 }
                                 else if(textWidthInPx>4001 && textWidthInPx<5000) {
                                     animation.setDuration(70000);  // animation duration
                                 }
                                 else if(textWidthInPx>5001 && textWidthInPx<10000) {
                                     animation.setDuration(100000);  // animation duration
                                 }
                                 else {
                                     animation.setDuration(150000);  // animation duration
                                 }
                                 animation.setRepeatCount(Animation.INFINITE);  // animation repeat count
                                 animation.setRepeatMode(-1);
                                 animation.setInterpolator(new LinearInterpolator());
                                 tvNewsMessage.startAnimation(animation);
                                 // Tapping the banner shows message1, one news item per line, in a
                                 // dialog that the OK text closes.
                                 megLyt.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         final Dialog dialog = new Dialog(MainActivity.this);
                                         // The window background is made transparent so only the
                                         // dialog_message layout's own background is drawn.
                                         dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                         LayoutInflater factory = LayoutInflater.from(MainActivity.this);
                                         final View messageDialogView = factory.inflate(R.layout.dialog_message, null);


                                         TextView tvOk =  messageDialogView.findViewById(R.id.ok);
                                         TextView tvMessage =  messageDialogView.findViewById(R.id.message);

                                         tvMessage.setText(message1);


                                         tvOk.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 switch (view.getId()) {
                                                     case R.id.ok:
                                                         dialog.dismiss();
                                                         break;
                                                 }
                                             }
                                         });
                                         dialog.setContentView(messageDialogView);
                                         dialog.show();

                                     }
                                 });
                             }
                            }
                            else {
                                 megLyt.setVisibility(View.GONE);
                             }
                        } else if (jsonObject.has("user_status")) {
                            Log.e("user status", "" + jsonObject.getString("user_status"));
                        }
                        else if (jsonObject.has("errors")) {


                            JSONArray jsonArrayErrorMsg = jsonObject.getJSONArray("errors");
                            String strMsg = "";
                            // strMsg is overwritten on each pass, so only the last error is
                            // toasted. For example, errors ["a","b"] toast "b\n".
                            for (int i = 0; i < jsonArrayErrorMsg.length(); i++) {
                                strMsg = (String) jsonArrayErrorMsg.get(i);

                                Log.e("errors", "" + strMsg);
                            }
                            Toast.makeText(getApplicationContext(), strMsg + "\n", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("FCM ID ", "Not Inserted success");
                        }
                    }

                } catch (Exception e) {
                    Log.e("exception ", "" + e);
                }
            }
        }
    }

    /**
     * Builds the receiver for the two local broadcasts registered in onResume. onCreate calls this
     * before onResume, so the receiver exists by the time it is registered.
     */
    public void pushNotifications() {
        /************************************** PushNotifications *********************************************/
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration done, now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    // The local variable shadows the message field, so the banner text is not
                    // touched.
                    Toast.makeText(getApplicationContext(), "Notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Fetches reg id from shared preferences
     * and registers it with the server
     */
    private void displayFirebaseRegId() {
        // Reads the token stored under "regId" in the "ah_firebase" preferences. A null or empty
        // value is only logged.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        if (!TextUtils.isEmpty(regId)) {
            Log.e("Firebase Reg Id: ", "" + regId);
            if(NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                // The token is saved to the app's preferences only when the device is online. An
                // offline attempt therefore leaves the stored id empty, and the next onCreate
                // tries this path again.
                mAppSharedPreferences.setFcmRegId(regId);
                new RegisterFCMIDInServer(regId).execute();
            }
        } else
            Log.e("Fire base", "Firebase Reg Id is not received yet!");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back before logoutDelay elapses cancels the pending logout, so the session
        // continues.
        if (logoutTimer != null) {
            logoutTimer.cancel();
            logoutTimer = null;
        }

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // A new Timer is made on every pause, and logoutTimer holds the newest one for onResume or
        // onDestroy to cancel.
        logoutTimer = new Timer();
        logoutTimer.schedule(new LogOutTimerTask(), logoutDelay);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a logout still pending when the activity is destroyed.
        if (logoutTimer != null) {
            logoutTimer.cancel();
        }

        GooglePlaceSearch.value = 0;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer; otherwise it opens Home. super is never called, so back
        // never finishes this activity.
        if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        }
        else {
            homePage();
        }
    }

    /**
     * Replaces the content frame with a new Home fragment on the back stack and clears
     * AttendanceDetailsActivity.selectedDate. It also resets the filter icon to chart, with flag
     * false and backFlag 0, so the next filter click opens the dashboard.
     */
    public void homePage(){
        MenuClass.activity.setTitle(getResources().getString(R.string.homeMenu));

        Fragment fragment = new Home();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        AttendanceDetailsActivity.selectedDate = "";
        filter.setImageResource(R.drawable.chart);
        flag = false;
        backFlag = 0;
    }

    /**
     * Mirror of homePage for the dashboard: the self icon and flag true mean the next filter click
     * returns to Home.
     */
    public void dashBoardPage() {
        MenuClass.activity.setTitle(getResources().getString(R.string.dashBoardMenu));
        Fragment fragment = new DashBoard();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        filter.setImageResource(R.drawable.self);
        flag = true;
        backFlag = 0;
    }
}
