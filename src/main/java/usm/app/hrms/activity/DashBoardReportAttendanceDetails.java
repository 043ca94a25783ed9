/*
 * Lists the employees for one dashboard attendance or leave report in a one-column RecyclerView.
 * initUI reads the label, type and report_type extras. getList sends the user id, company id,
 * report_type and label through AsyncTaskService, and the reply arrives in getData. getData fills
 * eList with EmployeeBean objects, titles the screen with the label and the row count, and
 * installs a fresh adapter. On every bind the adapter reads the activity's type field to choose
 * the row layout: type 6 shows a leave-balance card with initials, other types show name, id and
 * designation, and type 1 also shows the in-time.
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
import usm.app.hrms.bean.EmployeeBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Acts as the back button's listener and as the NetworkGetter that receives the list reply.
 */
public class DashBoardReportAttendanceDetails extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

        RecyclerView recyclerView;
        EmployeesBaseAdapter nAdapter;
        ImageView back;
        MontserratRegularTextView title,noData;
        AppSharedPreferences mAppSharedPreferences;
        ArrayList<EmployeeBean> eList;
        private int lastSelectedPosition = -1;
    /**
     * label and report_type are sent with the request, and label also forms the title; type is
     * read only by the adapter, to pick the row layout.
     */
    String leaveId="",label,type,report_type;
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dashboard_report_attendance_details);
                initUI();
                // initUI must run first, because getList reads mAppSharedPreferences and the
                // extras that initUI assigns.
                getList();
        }

    public void initUI() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.back= (ImageView) findViewById(R.id.back);
        this.title= (MontserratRegularTextView) findViewById(R.id.title);
        this.noData= (MontserratRegularTextView) findViewById(R.id.noData);
        // The back image is routed through onClick, whose only case is R.id.back.
        back.setOnClickListener(this);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        // With no extras, label, type and report_type stay null.
        if(getIntent().getExtras()!=null) {
            this.label = getIntent().getStringExtra("label");
            this.type = getIntent().getStringExtra("type");
            this.report_type = getIntent().getStringExtra("report_type");
        }
    }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                        back();
                        break;
                }

        }

    public void getList() {
            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                // flag 0 tells getData to treat the reply as the employee list.
                flag=0;
                String baseUrl = Urls.BaseUrl + Urls.dashboardAttendanceDetailsUrl;
                // The query carries the user id, the company id, and the report_type and label
                // taken from the launching intent.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID())
                        .appendQueryParameter("report_type", report_type).appendQueryParameter("label", label);
                AsyncTaskService networkTask = new AsyncTaskService(this, this, baseUrl, builder, getResources().getString(R.string.please_wait));
                networkTask.execute();
            } else {
                CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
            }
    }
/**
 * Set to 0 by getList; any other value makes a successful reply toast its message and call getList
 * again.
 */
int flag=0;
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
                                eList = new ArrayList<>();
                                ja = responseObject.getJSONArray("data");
                                Log.e("ja","ja in emp"+ja);
                                // Empty data shows the noData text and hides the list; the title
                                // stays as it was, because it is set only inside the loop.
                                if (ja.length() == 0) {
                                    noData.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    noData.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < ja.length(); i++) {
                                        jo = ja.getJSONObject(i);
                                        // The size is the full row count, not the loop index, so
                                        // each pass writes the same title; e.g. 12 rows give the
                                        // camel-cased label followed by "( 12 )".
                                        String size =String.valueOf( ja.length());
                                        Log.e("length","length"+label);
                                        title.setText(CommonUtil.toCamelCase(label)+"( "+size+" )");
                                        EmployeeBean bean = new EmployeeBean();
                                        // optString yields empty text for a missing key and "null"
                                        // for a JSON null; the adapter blanks the "null" values
                                        // when it shows them.
                                        bean.setEmpId(jo.optString("employee_id"));
                                        bean.setEmpName(jo.optString("name"));
                                        bean.setDesignation(jo.optString("designation"));
                                        bean.setInTime(jo.optString("in_time"));
                                        bean.setPersonalLeaves(jo.optString("pl_bal"));
                                        bean.setSickLeaves(jo.optString("sl_bal"));
                                        bean.setTotalLeaves(jo.optString("total_bal"));
                                        bean.setAppliedLeaves(jo.optString("applied_leaves"));

                                        eList.add(bean);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure midway is only logged, and the rows parsed so far are
                                // still displayed.
                                Log.e("Exception ", e.getMessage());
                            }

                            // A new one-column adapter replaces the previous one on every
                            // successful fetch.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            nAdapter = new EmployeesBaseAdapter(eList);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(nAdapter);
                            nAdapter.notifyDataSetChanged();
                        }
                        else {
                            // Toasts the server message, then reloads, which resets flag to 0.
                            CommonUtil.toastMethod(this, responseObject.getString("message"));
                            getList();
                        }
                    } else {
                        if (responseObject.has("user_status")) {
                            // Replies carrying user_status are only logged.
                            Log.e("user status", "" + responseObject.getString("user_status"));
                        } else if (responseObject.has("errors")) {
                            JSONArray errorArray = responseObject.getJSONArray("errors");
                            String errorString = "";
                            // Each error is logged, but only the last one survives the loop.
                            for (int i = 0; i < errorArray.length(); i++) {
                                errorString = (String) errorArray.get(i);
                                Log.e("errors", "" + errorString);
                            }

                            // "\n".trim() is an empty string, so the toast is just the last error;
                            // e.g. errors ["a","b"] toast "b", and an empty array toasts empty
                            // text.
                            CommonUtil.toastMethod(this, errorString + "\n".trim());
                        } else {
                            CommonUtil.toastMethod(this, responseObject.getString("message"));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
                // Covers parse failures and anything thrown in the branches above.
                CommonUtil.toastMethod(this, "Something went wrong. Please try again");
            }
        }
    }

        @Override
        public void onBackPressed() {
                // super.onBackPressed finishes the activity; back() then opens MainActivity and
                // plays the back animation.
                super.onBackPressed();
                back();
        }

        public void back() {
                finish();
        // MainActivity receives "position" set to the string "1".
        Intent in = new Intent(this, MainActivity.class);
        in.putExtra("position", "1");
        startActivity(in);
        Utility.animActivityBack(this);
        }

        /**
         * A non-static inner adapter, so onBindViewHolder can read the activity's type field.
         */
        public class EmployeesBaseAdapter extends RecyclerView.Adapter<EmployeesBaseAdapter.MyViewHolder> {
                public List<EmployeeBean> settingsList;

                public EmployeesBaseAdapter(List<EmployeeBean> appList) {
                        this.settingsList = appList;
                }

                @Override
                public EmployeesBaseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View itemView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.dashboard_report_emp_adapter, parent, false);

                        return new EmployeesBaseAdapter.MyViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(MyViewHolder holder, final int position) {
                        final EmployeeBean bean = settingsList.get(position);

                        // type is parsed from its string on every bind; 6 picks the leave-balance
                        // card and hides the plain layout Lyt1 and the divider view1.
                        if(Integer.valueOf(type)==6){
                            holder.empLYt.setVisibility(View.VISIBLE);
                            holder.Lyt1.setVisibility(View.GONE);
                            holder.view1.setVisibility(View.GONE);
                            String empName="",empId="";
                            // A name or id that is empty or the text "null" becomes blank.
                            if(!bean.getEmpName().equals("null")&& !bean.getEmpName().equals("")){
                                empName=bean.getEmpName();
                                Log.e("bean.getEmpName()","bean.getEmpName()"+bean.getEmpName());
                            }
                            if(!bean.getEmpId().equals("null")&& !bean.getEmpId().equals("")){
                                empId=bean.getEmpId();
                                Log.e("bean.getEmpName()","bean.getEmpId()"+bean.getEmpId());
                            }
                            holder.empNames.setText(empName);
                            holder.leaveEmp.setText(empId);

                            // The applied, personal, sick and total counts each show blank when
                            // the value is the text "null".
                            holder.totalLeaveAppTxt.setText(bean.getAppliedLeaves().equals("null")?"":bean.getAppliedLeaves());

                            holder.txtPersonalLeave.setText(bean.getPersonalLeaves().equals("null")?"":bean.getPersonalLeaves());
                            holder.txtsickLeave.setText(bean.getSickLeaves().equals("null")?"":bean.getSickLeaves());
                            holder.Txttotal.setText(bean.getTotalLeaves().equals("null")?"":bean.getTotalLeaves());

                            // initials from the name's words
                            String profile_name="";
                            // Takes the first character of each non-empty word and skips the empty
                            // parts that runs of spaces produce; e.g. "ab  cd" splits into "ab",
                            // "", "cd" and yields "AC".
                            String[] nameParts = empName.split(" ");
                            for( int i = 0; i < nameParts.length; i++){
                                if (!nameParts[i].isEmpty()) {
                                    profile_name += nameParts[i].charAt(0);
                                }
                            }
                            holder.profile_name.setText(profile_name.toUpperCase());
                        }else {
                            holder.empLYt.setVisibility(View.GONE);
                            holder.Lyt1.setVisibility(View.VISIBLE);
                            // Other types show the camel-cased name, id and designation in Lyt1.
                            holder.empName.setText(CommonUtil.toCamelCase(bean.getEmpName()));
                            holder.empID.setText(CommonUtil.toCamelCase(bean.getEmpId()));
                            holder.designation.setText(CommonUtil.toCamelCase(bean.getDesignation()));
                        }

                        // Separate from the check above: only type 1 shows the in-time row, so a
                        // type 6 card never shows it.
                        if(Integer.valueOf(type)==1){
                            holder.inTimeLyt.setVisibility(View.VISIBLE);
                        holder.inTime.setText(bean.getInTime());}else{
                            holder.inTimeLyt.setVisibility(View.GONE);

                        }

                }

                @Override
                public int getItemCount() {
                        return settingsList.size();
                }

                /**
                 * Holds the views of both layouts; each bind hides whichever layout it does not
                 * use.
                 */
                public class MyViewHolder extends RecyclerView.ViewHolder {
                        public TextView empName, empID, designation;
                        public RadioButton radio;
                        public RelativeLayout Lyt,empLYt,Lyt1;
                        public TextView profile_name,empNames;
                        public TextView txtPersonalLeave,txtsickLeave,Txttotal,totalLeaveAppTxt,inTime,leaveEmp;
                        public View view1;
                        public LinearLayout inTimeLyt;
                        public MyViewHolder(View view) {
                                super(view);
                                empName = (TextView) view.findViewById(R.id.empName);
                                empNames = (TextView) view.findViewById(R.id.empNames);
                                empID = (TextView) view.findViewById(R.id.empID);
                                designation = (TextView) view.findViewById(R.id.designation);

                                txtPersonalLeave = (TextView) view.findViewById(R.id.personLeaveTxt);
                                txtsickLeave = (TextView) view.findViewById(R.id.sickLeaveTxt);
                                Txttotal = (TextView) view.findViewById(R.id.totalLeaveTxt);
                                totalLeaveAppTxt = (TextView) view.findViewById(R.id.totalLeaveAppTxt);
                                inTime = (TextView) view.findViewById(R.id.inTime);

                                profile_name = (TextView) view.findViewById(R.id.profile_name);
                                leaveEmp = (TextView) view.findViewById(R.id.empIds);
                                inTimeLyt= (LinearLayout) view.findViewById(R.id.inTimeLyt);
                                empLYt= (RelativeLayout) view.findViewById(R.id.empLYt);
                                Lyt = (RelativeLayout) view.findViewById(R.id.lyt);
                                Lyt1 = (RelativeLayout) view.findViewById(R.id.Lyt1);
                                view1= view.findViewById(R.id.view1);
                        }
                }
        }
        }
