/*
 * Shows the signed-in user's travel requests for one calendar year and lets them cancel eligible
 * requests. onCreate fixes the year bounds and calls getList, which sends the user id, the year
 * shown in tv_year and the status filter to the travel-history endpoint. Every response, for both
 * list loads and cancellations, comes back through getData, and the shared flag field tells it
 * which request produced the reply. The first successful load also fills the status spinner
 * through addFilters. HistoryAdapter binds each row, and its cancel button opens
 * showConfirmDialog, whose cancel request ends in a fresh getList once it succeeds.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.MemberBean;
import usm.app.hrms.bean.TravelHistoryBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.fragment.teamFeedback.MemberSpinnerAdapter;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * This class lists out the history of request raised
 */

public class TravelHistory extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    RecyclerView recyclerView;
    HistoryAdapter nAdapter;
    ImageView back, iv_next, iv_prev;
    MontserratRegularTextView title;
    TextView tv_year;
    TextView tv_no_data;
    /**
     * Rows from the most recent successful load; getData replaces it with a new list on each load,
     * and the adapter reads from it.
     */
    List<TravelHistoryBean> mList;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * thisYear and joiningYear bound the year arrows, cYear and cMonth (month numbered 1 to 12)
     * decide which rows may be cancelled, and year only holds the value just written to tv_year.
     */
    int thisYear, year, joiningYear, cYear, cMonth;
    RelativeLayout filterLyt;
    Spinner spFilters;
    MemberSpinnerAdapter memberSpinnerAdapter;
    /**
     * Filters from the first successful response; while it is non-null, addFilters does not
     * rebuild it or the spinner adapter.
     */
    ArrayList<MemberBean> filtersList;
    /**
     * Set to 0 by getList and to 1 by the cancel request so that getData knows whether the
     * response holds a list or a cancel result.
     */
    int flag = 0;
    /**
     * Label placed at spinner position 0, ahead of the server filters; choosing it clears
     * filterID.
     */
    String SELECT_FILTER = "All";
    /**
     * Sent as the status parameter; it is empty until a spinner entry other than position 0 is
     * chosen.
     */
    String filterID = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_history);
        recyclerView = findViewById(R.id.recyclerView);
        spFilters = findViewById(R.id.spFilters);
        filterLyt = findViewById(R.id.filterLyt);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        tv_year = findViewById(R.id.tv_year);
        tv_no_data = findViewById(R.id.tv_no_data);
        iv_prev = findViewById(R.id.iv_prev);
        iv_next = findViewById(R.id.iv_next);

        title.setText("Travel History");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        back.setOnClickListener(this);
        iv_prev.setOnClickListener(this);
        iv_next.setOnClickListener(this);

        // set current year and month
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to match the month read from a row's start
        // date in onBindViewHolder.
        cMonth = calendar.get(Calendar.MONTH) + 1;
        cYear = calendar.get(Calendar.YEAR);
        Log.e("current date", cMonth + "-" + cYear);

        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        tv_year.setText(String.valueOf(thisYear));
        String joinDate = mAppSharedPreferences.getJoinDate();
        // Only the year part of the stored join date is kept; it is the lowest year that the
        // previous arrow can reach.
        joiningYear = Integer.parseInt(CommonUtil.getFormattedDate(joinDate, "yyyy-mm-dd", "yyyy"));
        getList();
    }

    @Override
    public void onClick(View view) {
        // The year text view is the only record of the shown year, so both arrows read it back,
        // change it by one and reload.
        switch (view.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.iv_next:
                // Next moves forward only while the shown year is below the current year; when the
                // current year is already shown, the tap does nothing.
                if (thisYear > Integer.valueOf(tv_year.getText().toString().trim())) {
                    year = Integer.valueOf(tv_year.getText().toString().trim()) + 1;
                    tv_year.setText(String.valueOf(year));
                    getList();
                }
                break;
            case R.id.iv_prev:
                // Previous moves back only while the shown year is above the joining year, so a
                // user can never page to a year before they joined.
                if (joiningYear < Integer.valueOf(tv_year.getText().toString().trim())) {
                    year = Integer.valueOf(tv_year.getText().toString().trim()) - 1;
                    tv_year.setText(String.valueOf(year));
                    getList();
                }
                break;
        }
    }

    /**
     * this method is used to get the travel history
     * year wise
     */
    public void getList() {
        // When offline, only a toast is shown and no request is sent, so the list stays as it was.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Resetting flag here marks the next response as a list load, including the reload
            // that follows a successful cancellation.
            flag = 0;
            String url = Urls.BaseUrl + Urls.travelHistoryUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("year", tv_year.getText().toString().trim())
                    .appendQueryParameter("status", filterID);

            Log.e("url ", url + builder);

            String loadingText = getResources().getString(R.string.please_wait);
            AsyncTaskService networkTask = new AsyncTaskService(TravelHistory.this, TravelHistory.this, url, builder, loadingText);
            networkTask.execute();
        } else {
            CommonUtil.toastMethod(TravelHistory.this, getResources().getString(R.string.internetError));
        }

    }

    @Override
    public void getData(String response) {
        Log.e("response - ", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("true")) {
                // With flag 0 the response is a year's list. With flag 1 it is a cancel result,
                // whose message is toasted before the list reloads.
                if(flag == 0) {
                    // Filters are read from every list response, but addFilters builds the spinner
                    // only on the first one.
                    addFilters(jsonObject);
                    mList = new ArrayList<>();
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // An empty data array hides the list and shows the no-data text. In that case
                    // mList stays empty and the adapter is not replaced.
                    if (dataArray.length() == 0) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject1 = dataArray.getJSONObject(i);
                            TravelHistoryBean travelBean = new TravelHistoryBean();
                            travelBean.setTravelId(jsonObject1.getString("travel_id"));
                            travelBean.setStatusId(jsonObject1.getString("travel_status_id"));
                            travelBean.setDays(jsonObject1.getString("travel_days"));
                            travelBean.setTravelPurpose(jsonObject1.getString("travel_purpose"));
                            travelBean.setTravelType(jsonObject1.getString("travel_type"));
                            travelBean.setTravelFrom(jsonObject1.getString("from"));
                            travelBean.setTravelTo(jsonObject1.getString("to"));
                            travelBean.setStartDate(jsonObject1.getString("start_date"));
                            travelBean.setEndDate(jsonObject1.getString("end_date"));
                            travelBean.setTravelType(jsonObject1.getString("travel_type"));
                            travelBean.setReason(jsonObject1.getString("reason"));
                            travelBean.setStatus(jsonObject1.getString("travel_status"));
                            mList.add(travelBean);
                        }
                        // A grid with a span count of 1 lays the rows out as a single column. The
                        // layout manager and the adapter are created again on every load.
                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        recyclerView.setLayoutManager(mLayoutManager);
                        nAdapter = new HistoryAdapter(mList);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(nAdapter);
                    }
                }else if(flag == 1){
                    CommonUtil.toastMethod(TravelHistory.this, jsonObject.getString("message"));
                    // Reloading after a cancel calls getList, which sets flag back to 0, so the
                    // following response is treated as a list.
                    getList();
                }
            } else {
                // A status other than "true" only shows the server message, for either kind of
                // request. Any parse or missing-key exception is only logged.
                CommonUtil.toastMethod(TravelHistory.this, jsonObject.getString("message"));
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }


    /**
     * method is used to add all filter in spinner
     * @param jsonObject
     */
    public void addFilters(JSONObject jsonObject) {
        try {
            if (filtersList == null) {
                filtersList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("filters");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    MemberBean item = new MemberBean();
                    item.setId(jsonObject1.getString("id"));
                    item.setName(jsonObject1.getString("name"));
                    filtersList.add(item);
                }

                ArrayList<String> nameList = new ArrayList<>();
                for (int i = 0; i < filtersList.size(); i++) {
                    // Inserting the "All" label before the first server filter shifts every
                    // spinner position up by one, so position i refers to filtersList entry i - 1.
                    // For example, with two filters the spinner holds three names, and position 2
                    // means the second filter.
                    if (i == 0)
                        nameList.add(SELECT_FILTER);
                    nameList.add(filtersList.get(i).getName());
                }
                memberSpinnerAdapter = new MemberSpinnerAdapter(TravelHistory.this, R.layout.spinner_questions, R.id.tv_spinner, filtersList, nameList);
                spFilters.setAdapter(memberSpinnerAdapter);
                // Position 0 is selected explicitly, with animation, so the spinner starts on
                // "All".
                spFilters.setSelected(false);
                spFilters.setSelection(0, true);
            }

            if (filtersList != null && filtersList.size() > 0) {
                // The listener is attached again on each list response. Each selection, including
                // one the spinner reports on its own, calls getList with the chosen status.
                spFilters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                        Log.e("pos ", "" + i);
                        if (i > 0) {
                            // If the chosen filter's id is empty, filterID keeps its previous
                            // value rather than being set to empty.
                            if (!filtersList.get(i - 1).getId().equalsIgnoreCase("")) {
                                filterID = filtersList.get(i - 1).getId();
                            }
                        } else {
                            filterID = "";
                        }
                        getList();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

        } catch (Exception e) {
            Log.e("Exception ", "in Travel purpose" + e.getMessage());
        }
    }

    /**
     * This class is used to bind the data with adapter
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

        /**
         * Holds the list passed in by getData, the same object as mList at the time the adapter
         * was created.
         */
        public List<TravelHistoryBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            MontserratRegularTextView tvDays, tvTravelType, tvTravelStatus, tvLocation, tvDate, tvReason, cancel;

            public MyViewHolder(View view) {
                super(view);
                tvDays = view.findViewById(R.id.tv_days);
                tvTravelType = view.findViewById(R.id.tv_travel_type);
                tvTravelStatus = view.findViewById(R.id.tv_travel_status);
                tvLocation = view.findViewById(R.id.tv_location);
                tvDate = view.findViewById(R.id.tv_date);
                tvReason = view.findViewById(R.id.tv_reason);
                cancel = view.findViewById(R.id.cancel);

            }
        }

        public HistoryAdapter(List<TravelHistoryBean> list) {
            this.settingsList = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_history, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final TravelHistoryBean con = settingsList.get(position);
            // JSONObject.getString turns a JSON null into the text "null", so each field shown
            // here compares with that text and shows an empty string instead.
            String days = con.getDays().equals("null") ? "" : con.getDays();
            holder.tvDays.setText(days);
            holder.tvTravelType.setText("TRAVEL: " + (con.getTravelPurpose().equals("null") ? "" : con.getTravelPurpose()));
            String startDate = CommonUtil.changeDateFormate(con.getStartDate());
            String endDate = CommonUtil.changeDateFormate(con.getEndDate());
            holder.tvDate.setText(startDate + " - " + endDate);
            String reason = con.getReason().equals("null") ? "" : con.getReason().trim();
            holder.tvReason.setText(reason);
            String status = con.getStatus().equals("null") ? "" : con.getStatus();
            holder.tvTravelStatus.setText(status);
            String source = con.getTravelFrom().equals("null") ? "" : con.getTravelFrom();
            String destination = con.getTravelTo().equals("null") ? "" : con.getTravelTo();
            holder.tvLocation.setText(source + "-" + destination);

            // The calendar starts at the current time. If the start date does not parse as
            // dd-MM-yyyy, it keeps that time, and the month and year below then equal the current
            // ones.
            Calendar calendar = Calendar.getInstance();
            try {
                SimpleDateFormat dFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = dFormat.parse(con.getStartDate());
                calendar.setTime(date);
            } catch (Exception e) {
                Log.e("date format wrong", "" + e.getMessage());
            }
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);

            // Pending (0) and approved (1) rows show the cancel button only when the trip starts
            // in the current month of the current year. Rows with ids 2 or 3 never show it. For
            // any other id, neither the background nor the button visibility is set in this
            // method.
            if (con.getStatusId().equals("0")) {
                holder.tvTravelStatus.setBackgroundResource(R.drawable.pending_bg);
                if (cMonth == month && cYear == year)
                    holder.cancel.setVisibility(View.VISIBLE);
                else
                    holder.cancel.setVisibility(View.GONE);
            } else if (con.getStatusId().equals("1")) {
                holder.tvTravelStatus.setBackgroundResource(R.drawable.approved);
                if (cMonth == month && cYear == year)
                    holder.cancel.setVisibility(View.VISIBLE);
                else
                    holder.cancel.setVisibility(View.GONE);
            } else if (con.getStatusId().equals("2")) {
                holder.tvTravelStatus.setBackgroundResource(R.drawable.rejected_bg);
                holder.cancel.setVisibility(View.GONE);
            }else if (con.getStatusId().equals("3")) {
                holder.tvTravelStatus.setBackgroundResource(R.drawable.rejected_bg);
                holder.cancel.setVisibility(View.GONE);
            }

            // The click handler uses the position captured at bind time to choose the row that
            // goes to the confirmation dialog.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TravelHistoryBean data = settingsList.get(position);
                    showConfirmDialog(data);
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * This dialog is used to confirm cancel request
     * in tour/travel
     *
     * @param data
     */
    private void showConfirmDialog(TravelHistoryBean data) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by back or an outside touch, so only its two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.review_alert_dialog);
        TextView alertTitile = dialog.findViewById(R.id.tvDialogTitle);
        alertTitile.setText("Cancel Travel");
        TextView alertMsg = dialog.findViewById(R.id.tvContent);
        alertMsg.setText("Are you sure want to cancel travel request.");
        LinearLayout submit_action = dialog.findViewById(R.id.linOk);
        LinearLayout cancel_action = dialog.findViewById(R.id.linCancle);

        submit_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Setting flag to 1 before the request runs makes getData treat the reply as a
                    // cancel result and then reload the list.
                    flag = 1;
                    String url = Urls.BaseUrl + Urls.travelCancelUrl;
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                            .appendQueryParameter("travel_id", data.getTravelId())
                            .appendQueryParameter("comment", "");

                    Log.e("url ", url + builder);

                    String loadingText = getResources().getString(R.string.please_wait);
                    AsyncTaskService networkTask = new AsyncTaskService(TravelHistory.this, TravelHistory.this, url, builder, loadingText);
                    networkTask.execute();
                    // The dialog is dismissed only after the request starts. When offline it stays
                    // open under the toast, so the user can try again.
                    dialog.dismiss();
                } else {
                    CommonUtil.toastMethod(TravelHistory.this, getResources().getString(R.string.internetError));
                }
            }
        });
        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This method is used to handle back press
     * on activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * This method is used to close activity
     */
    public void back() {
        // The activity finishes and then opens MainActivity with position "11" in the extras,
        // before the back transition animation runs.
        finish();
        Intent intent = new Intent(TravelHistory.this, MainActivity.class);
        intent.putExtra("position", "11");
        startActivity(intent);
        Utility.animActivityBack(TravelHistory.this);
    }
}
