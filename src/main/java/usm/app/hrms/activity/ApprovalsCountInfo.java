/*
 * Startup gate that either shows the user's pending-approval counts or goes straight on to
 * MainActivity. onCreate checks the calendar through CommonUtil and either leaves at once or calls
 * getList. getList sends the user id through AsyncTaskServiceWithPb, which calls getData back with
 * the reply. getData parses the counts into list, sets the skip button, and then either shows the
 * list through displayPedingCout or leaves through nextAcivity. The skip button stores a flag and
 * a timestamp that getData reads on a later run, and the static titleFlag records whether this
 * screen last left for MainActivity (0) or showed the feedback fragment (1).
 */
package usm.app.hrms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.bean.ApprovalsBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.fragment.teamFeedback.TeamFeedBack;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskServiceWithPb;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Acts as its own NetworkGetter, so the request started in getList reports back to getData on this
 * activity.
 */
public class ApprovalsCountInfo extends AppCompatActivity implements AsyncTaskServiceWithPb.NetworkGetter {
    /**
     * Rebuilt on each successful reply and handed by reference to the adapter in
     * displayPedingCout, so it must be filled before that call.
     */
    ArrayList<ApprovalsBean> list;
    ProgressBar loadingPb;
    RecyclerView recyclerView;
    AppSharedPreferences mAppSharedPreferences;
    ApprovalsAdapter nAdapter;
    TextView skip, sendFeedback;
    MontserratRegularTextView title;

    /**
     * Static, so the value outlives this activity and is shared by every instance; only
     * nextAcivity and feedbackPage write it here.
     */
    public static int titleFlag = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals_count_info);

        initUI();

        // Both CommonUtil values are parsed as integers with no catch in onCreate, so they must be
        // numeric strings. Example: "31" and "20" give 11 days left.
        int daysValue = Integer.valueOf(CommonUtil.getDaysOfMonth()) - Integer.valueOf(CommonUtil.getCurrentDay());
        String mOnDay = CommonUtil.getMonday();

        // The screen only asks the server on a Monday or in the last seven days of the month.
        // Example: 11 days left on a Tuesday leaves at once, while 11 days left on a Monday goes
        // on to getList.
        if (daysValue > 7 && !mOnDay.equals("Monday")) {
            nextAcivity();
        } else {
            getList();
        }
    }

    public void initUI() {
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        skip = findViewById(R.id.skip);
        sendFeedback = findViewById(R.id.sendFeedback);
        loadingPb = findViewById(R.id.loadingPb);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-memory flag alone is not enough: getData also checks the stored skipTime,
                // so a skip counts only within 24 hours of the tap.
                mAppSharedPreferences.setApprovalsSkip(true);
                // The time of the skip ends it after one day even if this process is gone by then.
                getPreferences(MODE_PRIVATE).edit().putLong("skipTime", System.currentTimeMillis()).commit();
                // nextAcivity finishes this activity, but the runnable posted below stays queued
                // on the main looper and still runs if the process lives for the full day.
                nextAcivity();

                // clear the skip flag again after one day
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mAppSharedPreferences.setApprovalsSkip(false);
                        Log.e("approvalSkip", "" + mAppSharedPreferences.getApprovalsSkip());
                    }
                }, 24 * 60 * 60 * 1000);
            }
        });

        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackPage();
            }
        });
    }

    /**
     * When offline the code only shows a toast and does not navigate, so the screen stays on its
     * empty layout.
     */
    public void getList() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String urls = Urls.BaseUrl + Urls.approvalsInfoUrl;
            Uri.Builder mBuilder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID());

            // The progress bar is handed to the task along with the query, and the reply arrives
            // in getData.
            new AsyncTaskServiceWithPb(this, this, urls, mBuilder, loadingPb).execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String response) {
        Log.e("response - ", response);
        // Only a JSON object reply is handled. An array or a bare value falls through without any
        // message or navigation.
        if (response != null) {
            int mCount = 0;

            try {
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject json = new JSONObject(response);
                    // status is compared as the string "true", and is_reporting_manager and the
                    // is_required_* flags are compared below as the strings "1" and "0".
                    if (json.getString("status").equals("true")) {

                        String getCount = "";
                        String reportingManager = "", requisitionEmps = "", requisitionRms = "";
                        try {
                            list = new ArrayList<>();

                            reportingManager = json.getString("is_reporting_manager");
                            requisitionEmps = json.getString("is_required_emps");
                            requisitionRms = json.getString("is_required_rms");

                            JSONArray mArray = json.getJSONArray("data");

                            // With an empty data array, mCount stays 0, so the decision block
                            // below takes its final branch and moves on to MainActivity after the
                            // toast.
                            if (mArray.length() != 0) {

                                Log.e("counttt ", reportingManager);

                                // A reporting manager gets the four labelled counts listed. Anyone
                                // else gets one blank bean with the list and title hidden, and
                                // only the fifth entry's count is used.
                                if (reportingManager.equals("1")) {
                                    Log.e("counttt1 ", reportingManager);

                                    // The skip button is hidden when is_required_rms is anything
                                    // other than "0". The Monday branch below can make it visible
                                    // again.
                                    if (requisitionRms.equals("0")) {
                                        skip.setVisibility(View.VISIBLE);
                                    } else {
                                        skip.setVisibility(View.GONE);
                                    }

                                    recyclerView.setVisibility(View.VISIBLE);
                                    title.setVisibility(View.VISIBLE);

                                    // the first four entries are listed, the fifth entry's count
                                    // decides whether the pending approvals are shown
                                    for (int j = 0; j < 4; j++) {
                                        JSONObject mObject = mArray.getJSONObject(j);
                                        ApprovalsBean bean = new ApprovalsBean();
                                        bean.setId(mObject.optString("company_id"));
                                        bean.setName(mObject.optString("label"));
                                        bean.setCount(mObject.optString("count"));

                                        // A count that is not numeric throws here and ends parsing
                                        // in the same way as a short array.
                                        int c = Integer.valueOf(mObject.optString("count"));

                                        list.add(bean);
                                    }

                                    getCount = mArray.getJSONObject(4).optString("count");


                                } else {
                                    if (requisitionEmps.equals("0")) {
                                        skip.setVisibility(View.VISIBLE);
                                    } else {
                                        skip.setVisibility(View.GONE);
                                    }
                                    // The non-manager's blank bean still reaches the adapter if
                                    // displayPedingCout runs, but the hidden RecyclerView keeps it
                                    // out of view.
                                    recyclerView.setVisibility(View.GONE);
                                    title.setVisibility(View.GONE);

                                    JSONObject mObject = mArray.getJSONObject(4);
                                    ApprovalsBean bean = new ApprovalsBean();
                                    bean.setId("");
                                    bean.setName("");
                                    bean.setCount("");
                                    getCount = mObject.optString("count");

                                    list.add(bean);
                                }

                                // An empty or non-numeric fifth count throws here, so mCount stays
                                // 0 and the screen moves on.
                                mCount = Integer.valueOf(getCount);

                            } else {
                                CommonUtil.toastMethod(ApprovalsCountInfo.this, "No data found");
                            }

                        } catch (Exception e) {
                            Log.e("Exception ", e.getMessage());
                        }

                        try {

                            Log.e("Current day", "" + CommonUtil.getCurrentDay());
                            Log.e("days", "" + CommonUtil.getDaysOfMonth());
                            Log.e("Monday", "" + CommonUtil.getMonday());

                            // Example: a count of 3 on a Monday with a skip tapped 2 hours ago
                            // leaves the screen. If the skip is older than 24 hours, or no
                            // skipTime is stored (the default 0 makes the gap huge), the counts
                            // are shown. On other days a count of 3 with 5 days left shows them,
                            // and a count of 0 always leaves.
                            if (mCount > 0 && CommonUtil.getMonday().equals("Monday")) {
                                skip.setVisibility(View.VISIBLE);
                                // getPreferences is private to this activity class, so skipTime is
                                // only visible to the code in this file.
                                if (mAppSharedPreferences.getApprovalsSkip() && System.currentTimeMillis() - getPreferences(MODE_PRIVATE).getLong("skipTime", 0) < 24 * 60 * 60 * 1000) {
                                    nextAcivity();
                                } else {
                                    displayPedingCout();
                                }
                            } else if (mCount > 0 && (Integer.valueOf(CommonUtil.getDaysOfMonth()) - Integer.valueOf(CommonUtil.getCurrentDay()) <= 7)) {
                                displayPedingCout();
                            } else {
                                nextAcivity();
                            }

                        } catch (Exception e) {
                            Log.e("exception ", "" + e);
                        }
                    } else {
                        // A user_status reply is only logged, with no message to the user and no
                        // navigation.
                        if (json.has("user_status")) {
                            Log.e("user status", "" + json.getString("user_status"));
                        } else if (json.has("errors")) {
                            String err = "";
                            JSONArray errArray = json.getJSONArray("errors");
                            // Every error is logged, but only the last one reaches the toast. A
                            // non-string entry makes the cast throw, which the outer catch
                            // swallows.
                            for (int i = 0; i < errArray.length(); i++) {
                                err = (String) errArray.get(i);
                                Log.e("errors", err);
                            }
                            CommonUtil.toastMethod(ApprovalsCountInfo.this, err + "\n");
                        } else {
                            // getString throws when message is absent, and the outer catch then
                            // swallows it without a toast.
                            CommonUtil.toastMethod(ApprovalsCountInfo.this, json.getString("message"));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    /**
     * Builds a new single-column adapter over the current list each time. The activity stays open,
     * so the user leaves through skip or send feedback.
     */
    public void displayPedingCout() {
        GridLayoutManager gridlayout = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridlayout);
        nAdapter = new ApprovalsAdapter(list);
        recyclerView.setAdapter(nAdapter);
        nAdapter.notifyDataSetChanged();
    }

    /**
     * Resets titleFlag before starting MainActivity. Calling finish() keeps this screen out of the
     * back stack.
     */
    public void nextAcivity() {
        titleFlag = 0;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The fragment replaces content_frame in place without adding to the back stack, so this
     * activity stays open underneath, and titleFlag becomes 1.
     */
    public void feedbackPage() {
        Fragment fragment = new TeamFeedBack();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        titleFlag = 1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super finishes the activity, the home intent sends the user to the launcher
        // instead of to any earlier screen.
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(a);
        finish();
    }

    /**
     * Binds only the label and count of each bean. Rows have no click handling.
     */
    public class ApprovalsAdapter extends RecyclerView.Adapter<ApprovalsAdapter.MyViewHolder> {

        public List<ApprovalsBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tvCount;
            CircleImageView pic;
            LinearLayout lyt;

            public MyViewHolder(View view) {
                super(view);

                tv_name = view.findViewById(R.id.tv_name);
                tvCount = view.findViewById(R.id.tvCount);

            }
        }

        public ApprovalsAdapter(List<ApprovalsBean> settingsList) {
            // Keeps the caller's list reference rather than a copy.
            this.settingsList = settingsList;
        }

        @Override
        public ApprovalsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.approvals_adapter, parent, false);

            return new ApprovalsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ApprovalsAdapter.MyViewHolder holder, int position) {

            final ApprovalsBean bean = settingsList.get(position);

            holder.tv_name.setText(bean.getName());

            holder.tvCount.setText(bean.getCount());
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }
}
