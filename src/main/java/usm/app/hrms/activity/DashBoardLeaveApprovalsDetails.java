/*
 * Shows the current user's pending requests of one kind, lets them pick one with a radio button,
 * and approves or rejects it. onCreate wires the views and calls getList, which sends the user id
 * and a type through AsyncTaskService. Every reply, whether to the list fetch or to an approve or
 * reject call, comes back through getData. The int flag tells getData which request it is
 * answering: 0 for the list, 1 for an action. The adapter writes the chosen row's position and
 * leave id into the activity's fields, which the approve and reject handlers read; after a
 * successful action the selection is cleared and the list is fetched again.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.bean.ApprovalsBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Acts both as the click listener for the approve and reject buttons and as the NetworkGetter
 * whose getData receives every server reply this screen triggers.
 */
public class DashBoardLeaveApprovalsDetails extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    RecyclerView recyclerView;
    ApprovalsBaseAdapter nAdapter;
    ImageView back;
    MontserratRegularTextView title,approve,reject,noData;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * Rebuilt from scratch on each successful list fetch; the adapter is given this same list
     * instance.
     */
    ArrayList<ApprovalsBean> bookingList;
    /**
     * Adapter position of the checked row, or -1 when nothing is chosen; approve and reject do
     * nothing while it is negative.
     */
    private int lastSelectedPosition = -1;
    LinearLayout bottomLyt;
    /**
     * leave_id of the chosen row, copied from its bean on click; an empty string means nothing is
     * chosen, which also blocks approve and reject.
     */
    String leaveId="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_approvals_details);
        // initUI must run first because getList reads mAppSharedPreferences, which initUI assigns.
        initUI();
        getList();
    }

    public void initUI() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.back= (ImageView) findViewById(R.id.back);
        this.title= (MontserratRegularTextView) findViewById(R.id.title);
        this.approve= (MontserratRegularTextView) findViewById(R.id.approve);
        this.reject= (MontserratRegularTextView) findViewById(R.id.reject);
        this.noData= (MontserratRegularTextView) findViewById(R.id.noData);
        this.bottomLyt= (LinearLayout) findViewById(R.id.lyt);
        // The screen title comes from the "name" extra of the launching intent.
        title.setText(getIntent().getStringExtra("name"));
        approve.setOnClickListener(this);
        reject.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approve:
                 // Both a selected position and a non-empty leave id are needed; after a
                 // successful action both are reset, so a second tap does nothing until a new row
                 // is picked.
                 if (lastSelectedPosition >= 0 && !leaveId.equals("")) {
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                        // Marks the pending request as an action so getData takes the
                        // toast-and-reload path instead of rebuilding the list.
                        flag=1;
                        String baseUrl = Urls.BaseUrl + Urls.approveLeaveUrl;
                        // Sends the current user's id, the chosen leave id and an empty comment;
                        // the approve and reject requests differ only in the URL.
                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("leave_id", leaveId)
                                .appendQueryParameter("comment", "");
                        AsyncTaskService networkTask = new AsyncTaskService(this, this, baseUrl, builder, getResources().getString(R.string.please_wait));
                        networkTask.execute();
                    } else {
                        CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
                    }

                }
                break;
            case R.id.reject:
                if (lastSelectedPosition >= 0 && !leaveId.equals("")) {
                    flag=1;
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Same query as approve, sent to the reject URL.
                    String baseUrl = Urls.BaseUrl + Urls.rejectLeaveUrl;
                    Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("leave_id", leaveId)
                            .appendQueryParameter("comment", "");
                    AsyncTaskService networkTask = new AsyncTaskService(this, this, baseUrl, builder, getResources().getString(R.string.please_wait));
                    networkTask.execute();
                } else {
                    CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
                }
                }
                break;
        }

    }

    /**
     * Tells getData which request it is answering: 0 after getList, 1 after approve or reject.
     * Only one value is kept, so the last request started decides how the next reply is read.
     */
    int flag=0;
    /**
     * Fetches the pending list for the current user; the intent's "type" extra picks the query
     * value, with "0" sending "leave" and any other value sending "wfh".
     */
    public void getList() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Reset so that the reply is parsed as a list.
            flag=0;
            String types = getIntent().getStringExtra("type");
            String baseUrl = Urls.BaseUrl + Urls.dashboardApprovalDetailsUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("type", types.equals("0") ? "leave" : "wfh");
            AsyncTaskService networkTask = new AsyncTaskService(this, this, baseUrl, builder, getResources().getString(R.string.please_wait));
            networkTask.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String result) {
        Log.e("response - ", result);
        if (result != null) {
            Object json = null;
            try {
                json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject responseObject = new JSONObject(result);
                    if (responseObject.getString("status").equals("true")) {
                        if (flag==0) {
                            JSONArray ja;
                            try {
                                JSONObject jo;
                                bookingList = new ArrayList<>();
                                ja = responseObject.getJSONArray("data");
                                // An empty data array shows the noData text and hides both the
                                // list and the bottom bar that holds approve and reject.
                                if (ja.length() == 0) {
                                    noData.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    bottomLyt.setVisibility(View.GONE);
                                } else {
                                    noData.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    bottomLyt.setVisibility(View.VISIBLE);
                                    // Each array element becomes one ApprovalsBean; optString
                                    // gives an empty string for a missing key, so rows with absent
                                    // fields still appear.
                                    for (int i = 0; i < ja.length(); i++) {
                                        jo = ja.getJSONObject(i);
                                        ApprovalsBean bean = new ApprovalsBean();
                                        // The bean's id is the leave_id, which a row click later
                                        // copies into leaveId.
                                        bean.setId(jo.optString("leave_id"));
                                        bean.setName(jo.optString("employee_name"));
                                        bean.setEmpID(jo.optString("employee_id"));
                                        bean.setDesignation(jo.optString("designation"));
                                        bean.setStartDate(jo.optString("from_date"));
                                        bean.setEndDate(jo.optString("to_date"));
                                        bean.setNoOfDays(jo.optString("leave_days"));
                                        bean.setLeaveType(jo.optString("leave_type"));
                                        bean.setReason(jo.optString("reason") );
                                        bookingList.add(bean);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure midway is only logged; beans added before it
                                // stay in bookingList and are still shown by the adapter built
                                // below.
                                Log.e("Exception ", e.getMessage());
                            }

                            // A one-column grid stacks the rows as a vertical list; a new adapter
                            // replaces the previous one on every list fetch.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            nAdapter = new ApprovalsBaseAdapter(bookingList);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(nAdapter);
                            nAdapter.notifyDataSetChanged();
                        }
                        else {
                            // Action reply: the selection is cleared before reloading, so approve
                            // and reject stay blocked until the user picks from the fresh list;
                            // getList then sets flag back to 0.
                            lastSelectedPosition=-1;leaveId="";
                            CommonUtil.toastMethod(this, responseObject.getString("message"));
                            getList();
                        }
                    } else {
                        // A reply carrying user_status is only logged, and no message is shown.
                        if (responseObject.has("user_status")) {
                            Log.e("user status", "" + responseObject.getString("user_status"));
                        } else if (responseObject.has("errors")) {
                            JSONArray errorArray = responseObject.getJSONArray("errors");
                            String errorString = "";
                            // Each error is logged, but the variable keeps only the last one.
                            for (int i = 0; i < errorArray.length(); i++) {
                                errorString = (String) errorArray.get(i);
                                Log.e("errors", "" + errorString);
                            }

                            // The toast joins the message and the last error, and trim drops the
                            // added newline; e.g. message "Failed" with errors ["a","b"] gives
                            // "Failedb".
                            CommonUtil.toastMethod(this, responseObject.getString("message") + (errorString + "\n").trim());
                        } else {
                            CommonUtil.toastMethod(this, responseObject.getString("message"));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Closes this screen, opens MainActivity and applies the back animation from Utility.
     */
    public void back() {
        finish();
        startActivity(new Intent(DashBoardLeaveApprovalsDetails.this, MainActivity.class));
        Utility.animActivityBack(DashBoardLeaveApprovalsDetails.this);
    }

    /**
     * A non-static inner adapter, so its rows can write the activity's lastSelectedPosition and
     * leaveId directly.
     */
    public class ApprovalsBaseAdapter extends RecyclerView.Adapter<ApprovalsBaseAdapter.MyViewHolder> {
        /**
         * The same list object that getData passes in; the constructor only stores the reference.
         */
        public List<ApprovalsBean> settingsList;

        public ApprovalsBaseAdapter(List<ApprovalsBean> appList) {
            this.settingsList = appList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_approvals_detail_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final ApprovalsBean bean = settingsList.get(position);
            holder.empName.setText(bean.getName());
            holder.empID.setText(bean.getEmpID());
            holder.designation.setText(bean.getDesignation());
            holder.startDate.setText(bean.getStartDate());
            holder.endDate.setText(bean.getEndDate());
            holder.noOfDays.setText(bean.getNoOfDays());
            holder.leaveType.setText(bean.getLeaveType());
            // The literal text "null", which optString returns for a JSON null, is shown as blank.
            holder.reason.setText(bean.getReason().equals("null")?"":bean.getReason());

            // Only the row whose position equals lastSelectedPosition is checked, which keeps one
            // choice across recycled views.
            holder.radio.setChecked(lastSelectedPosition == position);

            // Tapping anywhere on the row selects it, and notifyDataSetChanged rebinds every row
            // so the old radio clears; e.g. tapping row 2 while row 0 is checked sets
            // lastSelectedPosition to 2, and the rebind checks row 2 and unchecks row 0.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApprovalsBean bean = settingsList.get(position);
                    lastSelectedPosition = position;
                    notifyDataSetChanged();
                    Log.e("position", "" + bean.getId());
                    // leaveId is set after the rebind is requested; binding reads only
                    // lastSelectedPosition, so this order does not change what is drawn.
                    leaveId = bean.getId();
                }
            });

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        /**
         * Holds the row's views, looked up once per inflated row so that binding avoids repeated
         * findViewById calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView empName, empID, startDate, endDate,noOfDays,leaveType,reason,designation;
            public RadioButton radio;
            public RelativeLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                empName = (TextView) view.findViewById(R.id.empName);
                empID = (TextView) view.findViewById(R.id.empID);
                designation = (TextView) view.findViewById(R.id.designation);
                startDate = (TextView) view.findViewById(R.id.startDate);
                endDate = (TextView) view.findViewById(R.id.endDate);
                noOfDays = (TextView) view.findViewById(R.id.noOfDays);
                leaveType = (TextView) view.findViewById(R.id.leaveType);
                reason = (TextView) view.findViewById(R.id.reason);
                radio = (RadioButton) view.findViewById(R.id.radio);
                lyt = (RelativeLayout) view.findViewById(R.id.lyt);
            }
        }
    }
}
