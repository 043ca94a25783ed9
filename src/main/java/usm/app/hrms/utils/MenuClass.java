/*
 * Builds the navigation drawer's menu and turns each drawer selection into a screen change. The
 * constructor stores the host activity and drawer views in static fields. getMenu fills parallel
 * icon and label lists, pairs them into Model rows for DrawerItemCustomAdapter, and attaches a
 * click listener that forwards the row position to selectItem. selectItem is static and reads
 * those static fields, so a MenuClass must be constructed before any selection. For each position
 * it adjusts MainActivity's filter icon, expense-report view and flags, then swaps a fragment into
 * content_frame. Positions 6, 15 and 16 create no fragment: they show a toast, open the share
 * dialog, or log out.
 */
package usm.app.hrms.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import usm.app.hrms.R;
import usm.app.hrms.activity.Login;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.dialogBox.AlertLogout;
import usm.app.hrms.fragment.ChangePassword;
import usm.app.hrms.fragment.Contacts;
import usm.app.hrms.fragment.Expenses;
import usm.app.hrms.fragment.Help;
import usm.app.hrms.fragment.Holiday;
import usm.app.hrms.fragment.Home;
import usm.app.hrms.fragment.LeavesWfh;
import usm.app.hrms.fragment.MyProfile;
import usm.app.hrms.fragment.PaySlip;
import usm.app.hrms.fragment.PolicyDocs;
import usm.app.hrms.fragment.TravelRequest;
import usm.app.hrms.fragment.Wall;
import usm.app.hrms.fragment.attendance.Attendance;
import usm.app.hrms.fragment.dashboard.DashBoard;
import usm.app.hrms.fragment.teamFeedback.TeamFeedBack;

public class MenuClass {

    /**
     * Static so that the static selectItem and showShareDialog can reach the host activity; each
     * new MenuClass overwrites it for every caller.
     */
    public static Activity activity;
    public static ListView mDrawerList;
    /**
     * Indexed by the selected position when the title is set, so it needs an entry for every
     * position that yields a fragment (0 to 14).
     */
    public static String[] mNavigationDrawerItemTitles;
    public static DrawerLayout mDrawerLayout;
    public static LinearLayout linearLayout;
    /**
     * Registered on the drawer in getMenu so the toggle tracks the drawer opening and closing.
     */
    ActionBarDrawerToggle mDrawerToggle;
    public static AppSharedPreferences mAppSharedPreferences;
    public static DrawerItemCustomAdapter adapter;
    ArrayList<Model> mResults;
    /**
     * Both icon lists use the same order as arrayString; homeArrayIcons swaps in the "_home"
     * drawable variants for most entries.
     */
    public static ArrayList<Integer> arrayInteger, homeArrayIcons;
    public static ArrayList<String> arrayString;

    /**
     * Assigns into static fields rather than per-instance ones, so the most recently constructed
     * MenuClass decides which activity and views selectItem works on.
     */
    public MenuClass(Activity mactivity, ListView mDrawList, String[] mNavigationDrawTitles,
                     DrawerLayout mDrawLayout, LinearLayout linear, ActionBarDrawerToggle mDrawToggle) {
        activity = mactivity;
        mDrawerList = mDrawList;
        mNavigationDrawerItemTitles = mNavigationDrawTitles;
        mDrawerLayout = mDrawLayout;
        linearLayout = linear;
        mDrawerToggle = mDrawToggle;
        mAppSharedPreferences = AppSharedPreferences.getInstance(activity);
    }

    // To get list of menu items and set it to drawer
    public void getMenu() {
        // The order of this list defines the drawer positions, and that order must match the case
        // numbers in selectItem: index 0 is the wall, index 16 is logout, 17 entries in all.
        arrayInteger = new ArrayList<>();
        arrayInteger.add(R.drawable.wall);
        arrayInteger.add(R.drawable.home);
        arrayInteger.add(R.drawable.my_profile);
        arrayInteger.add(R.drawable.my_attendance);
        arrayInteger.add(R.drawable.leave_wfh);
        arrayInteger.add(R.drawable.holidays);
        arrayInteger.add(R.drawable.announcements);
        arrayInteger.add(R.drawable.payslips);
        arrayInteger.add(R.drawable.contacts);
        arrayInteger.add(R.drawable.expenses);
        arrayInteger.add(R.drawable.policy_docs);
        arrayInteger.add(R.drawable.travel_request);
        arrayInteger.add(R.drawable.team_feedback);
        arrayInteger.add(R.drawable.help);
        arrayInteger.add(R.drawable.change_pwd);
        arrayInteger.add(R.drawable.share);
        arrayInteger.add(R.drawable.logout);

        // Built in the same order as arrayInteger, so the same index refers to the same menu entry
        // in both lists.
        homeArrayIcons = new ArrayList<>();
        homeArrayIcons.add(R.drawable.wall);
        homeArrayIcons.add(R.drawable.home);
        homeArrayIcons.add(R.drawable.my_profile_home);
        homeArrayIcons.add(R.drawable.my_attendance_home);
        homeArrayIcons.add(R.drawable.leave_wfh_home);
        homeArrayIcons.add(R.drawable.holidays_home);
        homeArrayIcons.add(R.drawable.announcements_home);
        homeArrayIcons.add(R.drawable.payslips_home);
        homeArrayIcons.add(R.drawable.contacts_home);
        homeArrayIcons.add(R.drawable.expenses_home);
        homeArrayIcons.add(R.drawable.policy_docs_home);
        homeArrayIcons.add(R.drawable.travel_request_home);
        homeArrayIcons.add(R.drawable.team_feedback_home);
        homeArrayIcons.add(R.drawable.help);
        homeArrayIcons.add(R.drawable.change_pwd_home);
        homeArrayIcons.add(R.drawable.share_home);
        homeArrayIcons.add(R.drawable.logout_home);


        // Row labels come from string resources in the same order as the icons; the activity title
        // set in selectItem comes from mNavigationDrawerItemTitles, not from this list.
        arrayString = new ArrayList<>();
        arrayString.add(activity.getResources().getString(R.string.wallMenu));
        arrayString.add(activity.getResources().getString(R.string.homeMenu));
        arrayString.add(activity.getResources().getString(R.string.myProfileMenu));
        arrayString.add(activity.getResources().getString(R.string.attendanceMenu));
        arrayString.add(activity.getResources().getString(R.string.leaveMenu));
        arrayString.add(activity.getResources().getString(R.string.holidaysMenu));
        arrayString.add(activity.getResources().getString(R.string.announcementsMenu));
        arrayString.add(activity.getResources().getString(R.string.payslipsMenu));
        arrayString.add(activity.getResources().getString(R.string.contactsMenu));
        arrayString.add(activity.getResources().getString(R.string.expensesMenu));
        arrayString.add(activity.getResources().getString(R.string.policyDocsMenu));
        arrayString.add(activity.getResources().getString(R.string.travelRequest));
        arrayString.add(activity.getResources().getString(R.string.teamFeedbackMenu));
        arrayString.add(activity.getResources().getString(R.string.help));
        arrayString.add(activity.getResources().getString(R.string.changePasswordMenu));
        arrayString.add(activity.getResources().getString(R.string.shareMenu));
        arrayString.add(activity.getResources().getString(R.string.logoutMenu));


        mResults = new ArrayList<>();


        // Stops at the shorter of the two lists, so a length mismatch drops trailing rows instead
        // of throwing; with 17 icons and 17 labels this yields 17 rows.
        for (int i = 0; i < arrayInteger.size() && i < arrayString.size(); i++) {
            Model m = new Model();
            m.setTitle(arrayString.get(i));
            m.setImage(arrayInteger.get(i));
            mResults.add(m);
        }


        // Kept in a static field so other code can reach the adapter that the drawer list is
        // showing.
        adapter = new DrawerItemCustomAdapter(activity, R.layout.list_view_item_row, mResults);
        mDrawerList.setAdapter(adapter);

        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());


        // Looks up drawer_layout again from the activity, replacing the layout passed to the
        // constructor, before attaching the toggle as a listener.
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /* The click listener for ListView in the navigation drawer */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is passed straight through, so it must line up with the list order
            // built in getMenu.
            selectItem(position);
        }
    }


    // Select the first menu item
    public void getDefaultMenu() {
        // Position 0 opens the Wall screen, which is the screen shown by default.
        selectItem(0);
    }

    // select menu item to set the fragment
    public static void selectItem(int position) {
        // Stays null for positions 6, 15, 16 and any unknown position, which skips the fragment
        // transaction and the drawer update at the end.
        Fragment fragment = null;

        switch (position) {
            case 0:
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new Wall();
                break;
            case 1:
                MainActivity.expenseReport.setVisibility(View.GONE);
                // Acts as a toggle between the two screens. If the user holds either dashboard
                // permission and the filter currently shows the chart drawable (compared by
                // ConstantState), the icon becomes self and DashBoard is shown. Otherwise the icon
                // becomes chart and Home is shown. For a permitted user, tapping position 1 twice
                // goes chart to DashBoard, then self to Home. Permissions are re-parsed from
                // preferences on each check.
                if((Permissions.getPermissions(activity).contains(activity.getResources().getString(R.string.dashboardApprovals)) ||
                        Permissions.getPermissions(activity).contains(activity.getResources().getString(R.string.dashboardReports)))  && MainActivity.filter.getDrawable().getConstantState() == activity.getResources().getDrawable(R.drawable.chart).getConstantState()){
                    MainActivity.filter.setImageResource(R.drawable.self);
                    fragment = new DashBoard();
                }else{
                    MainActivity.filter.setImageResource(R.drawable.chart);
                    fragment = new Home();
                }

                break;
            case 2:
                // Only this position sets MainActivity.backFlag, and it leaves MainActivity.flag
                // untouched, unlike positions 3 to 14.
                MainActivity.backFlag = 2;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new MyProfile();
                break;
            case 3:
                // Positions 3 to 14 each clear MainActivity.flag before switching screens.
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new Attendance();
                break;
            case 4:
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new LeavesWfh();
                break;
            case 5: // holidays
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new Holiday();
                break;
            case 6:
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                // Only shows a toast; with no fragment created, the method ends in the else branch
                // and the screen and drawer stay as they were.
                CommonUtil.toastMethod(activity, activity.getResources().getString(R.string.comingSoon));
                break;
            case 7:
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new PaySlip();
                break;
            case 8:
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new Contacts();
                break;
            case 9:
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                // The only position that makes the expense-report control visible; every other
                // fragment-producing case hides it.
                MainActivity.expenseReport.setVisibility(View.VISIBLE);
                fragment = new Expenses();
                break;
            case 10:
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new PolicyDocs();
                break;
            case 11:
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new TravelRequest();
                break;
            case 12:
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new TeamFeedBack();
                break;
            case 13: // help
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new Help();
                break;
            case 14: // change password
                MainActivity.flag = false;
                MainActivity.filter.setImageResource(R.drawable.chart);
                MainActivity.expenseReport.setVisibility(View.GONE);
                fragment = new ChangePassword();
                break;
            case 15: // share
                // Opens the share dialog without changing the fragment, title or checked row.
                showShareDialog();
                break;
            case 16: // logout
                // When the user is logged in, a confirmation dialog from AlertLogout handles
                // logout. Otherwise the app goes straight to Login with NO_HISTORY, finishes this
                // activity, clears the logged-in and version-code preferences, and plays the back
                // animation.
                mAppSharedPreferences = AppSharedPreferences.getInstance(activity);
                if (mAppSharedPreferences.getmLoggedIn()) {
                    AlertLogout alertLogout = new AlertLogout();
                    alertLogout.alertDialogActivity(activity, "");
                } else {
                    Intent mLogin = new Intent(activity, Login.class);
                    mLogin.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(mLogin);
                    activity.finish();
                    mAppSharedPreferences.setmLoggedIn(false);
                    mAppSharedPreferences.setVersionCode(false);
                    Utility.animActivityBack(activity);
                }
                break;
            default:
                break;
        }

        // Only a newly created fragment triggers the screen swap, the row highlight, the title
        // change and closing the drawer.
        if (fragment != null) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // Uses replace without a back stack entry, so pressing back does not return to the
            // previous drawer screen.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            // The title is the uppercase form of the title entry at the same position, for example
            // position 7 uses the eighth entry.
            activity.setTitle(mNavigationDrawerItemTitles[position].toUpperCase());
            Log.e("pos-- ", position + "-" + mNavigationDrawerItemTitles[position].toUpperCase());
            // Closes the drawer pane that contains linearLayout, the drawer content view passed to
            // the constructor.
            mDrawerLayout.closeDrawer(linearLayout);

        } else {
            // Also reached by positions 6, 15 and 16, which do not create a fragment.
            Log.e("MainActivity", "Error in creating fragment");
        }
    }


    /**
     * Builds a dialog from dialog_share in which each option passes the stored activity to
     * ShareApp and then dismisses the dialog. The cancel option only dismisses it. The dialog is
     * created anew each time share is chosen.
     */
    private static void showShareDialog() {

        final Dialog shareDialog = new Dialog(activity);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //Must be called before set content view
        shareDialog.setContentView(R.layout.dialog_share);

        // Click Cancel to dismiss the dialog
        shareDialog.findViewById(R.id.ll_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        // Share App by FaceBook
        shareDialog.findViewById(R.id.ll_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp.shareViaFacebook(activity);
                shareDialog.dismiss();
            }
        });
        // Share App by twitter
        shareDialog.findViewById(R.id.ll_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp.shareViaTwitter(activity);
                shareDialog.dismiss();
            }
        });
        // Share App by Gmail
        shareDialog.findViewById(R.id.ll_google_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id mentions another service, but this handler sends a Gmail invite.
                ShareApp.inviteViaGmail(activity);
                shareDialog.dismiss();
            }
        });
        // Share App by Skype
        shareDialog.findViewById(R.id.ll_skype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp.inviteViaSkype(activity);
                shareDialog.dismiss();
            }
        });

        // Share App by Whatsapp
        shareDialog.findViewById(R.id.ll_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp.inviteViaWhatsApp(activity);
                shareDialog.dismiss();
            }
        });
        // Share App by Message
        shareDialog.findViewById(R.id.ll_msg_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp.inviteViaSMS(activity);
                shareDialog.dismiss();
            }
        });

        // Shown last, after every option's handler has been wired.
        shareDialog.show();

    }
}
