/*
 * Lists the travel requests waiting for the current user's approval, lets the user tick one row
 * and sends an approve or reject for it. getList and the two buttons each start an
 * AsyncTaskService request, and every reply comes back through getData. The shared flag field
 * tells getData how to read a reply: 0 means it carries the request list, 1 means it is the result
 * of an action. The adapter and the activity share lastSelectedPosition and travelId. A successful
 * action clears both fields and reloads the list.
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

import androidx.annotation.NonNull;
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
 * Serves as its own click listener for the approve and reject buttons. It is also the
 * NetworkGetter that receives every server reply through getData.
 */
public class DashBoardTravelRequestApprovals extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    RecyclerView recyclerView;
    ImageView back;
    /**
     * Rebuilt from scratch on each list reply. The adapter built in the same pass holds this same
     * list object.
     */
    ArrayList<ApprovalsBean> bookingList;
    MontserratRegularTextView title;
    AppSharedPreferences mAppSharedPreferences;
    MontserratRegularTextView approve, reject;
    MontserratRegularTextView noData;
    ApprovalsBaseAdapter nAdapter;
    LinearLayout bottomLyt;
    /**
     * Index of the ticked row in the adapter, or -1 when no row is ticked. Row taps set it, and a
     * successful approve or reject resets it to -1.
     */
    private int lastSelectedPosition = -1;
    /**
     * travel_id of the ticked row. It is sent as the travel_id parameter and is cleared together
     * with lastSelectedPosition.
     */
    String travelId = "";

    // 0 = loading the request list, 1 = approve/reject request
    int flag=0;
    /**
     * initUI must run before getList. getList reads the user ID through mAppSharedPreferences, and
     * getData writes to the views, and initUI sets up both.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_approvals_details);
        initUI();
        getList();
    }

    public void initUI() {
        recyclerView=findViewById(R.id.recyclerView);
        back=findViewById(R.id.back);
        title=findViewById(R.id.title);
        approve=findViewById(R.id.approve);
        reject=findViewById(R.id.reject);
        noData=findViewById(R.id.noData);
        bottomLyt=findViewById(R.id.lyt);
        title.setText(getIntent().getStringExtra("name"));
        approve.setOnClickListener(this);
        reject.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // Must be assigned before getList or onClick run, since both read the user ID from it for
        // the "id" parameter.
        mAppSharedPreferences= AppSharedPreferences.getInstance(getApplicationContext());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reject and approve call the same endpoint with an empty comment and differ only in
            // travel_status: "2" for reject, "1" for approve. flag=1 makes getData treat the reply
            // as an action result.
            case R.id.reject:
                // A row counts as picked only when both are set. lastSelectedPosition alone is not
                // enough, because travelId is reset to "" after every successful action.
                if(lastSelectedPosition >=0 && !travelId.equals("")) {
                    flag=1;
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                        String url = Urls.BaseUrl + Urls.approveTravelRequestUrl;
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                                .appendQueryParameter("travel_id", travelId)
                                .appendQueryParameter("comment", "")
                                .appendQueryParameter("travel_status", "2");
                        // The activity is passed both as the context and as the callback, so the
                        // reply arrives in getData.
                        new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait)).execute();
                    } else
                        CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
                }
                break;
            case R.id.approve:
                if(lastSelectedPosition >=0 && !travelId.equals("")) {
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                        flag=1;
                        String url = Urls.BaseUrl + Urls.approveTravelRequestUrl;
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                                .appendQueryParameter("travel_id", travelId)
                                .appendQueryParameter("comment", "")
                                .appendQueryParameter("travel_status", "1");
                        new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait)).execute();

                    } else
                        CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets flag=0 before the request so the reply is parsed as the "data" array of pending
     * requests. Only the user ID is sent.
     */
    public void getList() {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag=0;
            getIntent().getStringExtra("type");
            String url = Urls.BaseUrl + Urls.approveTravelRequestDetailsUrl;
            Uri.Builder builder=new Uri.Builder()
                    .appendQueryParameter("id",mAppSharedPreferences.getUserID());
            new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait)).execute();
        }
        else
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
    }

    /**
     * Parses only a reply whose top-level JSON value is an object; any other value is ignored.
     * Example: with flag 0, {"status":"true","data":[]} shows noData and hides both the list and
     * the button bar.
     */
    @Override
    public void getData(String jsonString) {
        Log.e("response - ", jsonString);
        if (jsonString != null) {
            try {
                Object json = new JSONTokener(jsonString).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject object = new JSONObject(jsonString);
                    // getString turns a JSON boolean true into "true" as well, so both a string
                    // and a boolean pass this check.
                    boolean status = object.getString("status").equals("true");
                    if (status) {
                        if(flag==0) {
                            try {
                                // A new list on every load, so rows from the previous load never
                                // carry over.
                                bookingList    =new ArrayList<>();
                                JSONArray array=object.getJSONArray("data");

                                if(array.length()==0){
                                    noData.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    bottomLyt.setVisibility(View.GONE);

                                }else {
                                    if (array.length() == 0) {
                                        noData.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        noData.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        bottomLyt.setVisibility(View.VISIBLE);
                                        for(int i=0;i<array.length();i++) {
                                            JSONObject jsonObj  =array.getJSONObject(i);
                                            ApprovalsBean bean  =new ApprovalsBean();
                                            // optString returns "" for a missing key. A JSON null
                                            // comes back as the text "null", which
                                            // onBindViewHolder blanks out for the reason field.
                                            bean.setId(jsonObj.optString("travel_id"));
                                            bean.setName(jsonObj.optString("employee_name"));
                                            bean.setEmpID(jsonObj.optString("employee_id"));
                                            bean.setDesignation(jsonObj.optString("designation"));
                                            bean.setStartDate(jsonObj.optString("from_date"));
                                            bean.setEndDate(jsonObj.optString("to_date"));
                                            bean.setNoOfDays(jsonObj.optString("days"));
                                            bean.setTravelType(jsonObj.optString("travel_type"));
                                            bean.setTravelFrom(jsonObj.optString("travel_from"));
                                            bean.setTravelTo(jsonObj.optString("travel_to"));
                                            bean.setReason(jsonObj.optString("reason"));
                                            bookingList.add(bean);
                                        }

                                    }

                                }
                            }catch (Exception e){
                                // If one entry fails to parse, the loop stops there. The adapter
                                // below is still built with the rows added before the failure.
                                Log.e("Exception ",e.getMessage());
                            }
                            // A one-column grid, so the rows stack vertically. A fresh adapter is
                            // made on each load.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            nAdapter = new ApprovalsBaseAdapter(bookingList);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(nAdapter);
                            nAdapter.notifyDataSetChanged();
                        }else{
                            // Both selection fields are cleared before reloading. The buttons then
                            // do nothing until the user ticks a row in the new list.
                            lastSelectedPosition=-1;
                            travelId="";
                            CommonUtil.toastMethod(this, object.getString("message"));
                            // getList sets flag back to 0, so this reload's reply is read as the
                            // list.
                            getList();

                        }


                    } else if (object.has("user_status")) {
                        // When status is not "true", a user_status value is only logged and no
                        // toast is shown.
                        Log.e("user status", "" + object.getString("user_status"));
                    } else if (object.has("errors")) {
                        // Each entry is cast to String. A non-string entry throws, and the outer
                        // catch only logs it.
                        JSONArray jsonArray = object.getJSONArray("errors");
                        String errorMessage = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            errorMessage = (String) jsonArray.get(i);
                            Log.e("errors", errorMessage);
                        }
                        // errorMessage holds only the last entry of "errors". It goes on its own
                        // line below the message.
                        CommonUtil.toastMethod(this, (object.getString("message") + "\n" + errorMessage).trim());
                    } else
                        CommonUtil.toastMethod(this, object.getString("message"));
                }
            } catch (Exception e) {
                // A missing "status" or "message" key, or malformed JSON, ends up here. The screen
                // is left as it was.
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
     * Closes this screen and opens MainActivity, then plays the backward transition animation.
     */
    public void back(){
        finish();
        startActivity(new Intent(DashBoardTravelRequestApprovals.this, MainActivity.class));
        Utility.animActivityBack(this);
    }
    /**
     * Binds one ApprovalsBean per row. Tapping a row writes the selection straight into the outer
     * activity's lastSelectedPosition and travelId.
     */
    public class ApprovalsBaseAdapter extends RecyclerView.Adapter<ApprovalsBaseAdapter.MyViewHolder> {

        public List<ApprovalsBean> settingsList;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView empName,empID,designation,startDate,endDate,noOfDays,reason,travelFrom,travelTo;
            RadioButton radio;
            RelativeLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                empName=view.findViewById(R.id.empName);
                empID=view.findViewById(R.id.empID);
                designation=view.findViewById(R.id.designation);
                startDate=view.findViewById(R.id.startDate);
                endDate=view.findViewById(R.id.endDate);
                noOfDays=view.findViewById(R.id.noOfDays);
                reason=view.findViewById(R.id.reason);
                radio=view.findViewById(R.id.radio);
                lyt=view.findViewById(R.id.lyt);
                travelFrom=view.findViewById(R.id.travelFrom);
                travelTo=view.findViewById(R.id.travelTo);
            }
        }


        public ApprovalsBaseAdapter(List<ApprovalsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View vw = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_approvals_travel_request_adapter, viewGroup, false);
            return new MyViewHolder(vw);

        }

        @Override
        public void onBindViewHolder(@NonNull final DashBoardTravelRequestApprovals.ApprovalsBaseAdapter.MyViewHolder holder, final int position) {
            ApprovalsBean data = settingsList.get(position);
            holder.empName.setText(data.getName());
            holder.empID.setText(data.getEmpID());
            holder.designation.setText(data.getDesignation());
            holder.startDate.setText(data.getStartDate());
            holder.endDate.setText(data.getEndDate());
            holder.noOfDays.setText(data.getNoOfDays());
            holder.travelFrom.setText(data.getTravelFrom());
            holder.travelTo.setText(data.getTravelTo());
            // A reason that arrived as JSON null, which is now the text "null", is shown as blank.
            holder.reason.setText((data.getReason().equals("null"))?"":data.getReason());
            // Only the row at lastSelectedPosition is checked, so the rows act as one radio group.
            holder.radio.setChecked(lastSelectedPosition == position);
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time. notifyDataSetChanged rebinds every
                    // row, which unticks the old one. For example, tapping row 2 after row 0 sets
                    // lastSelectedPosition to 2, and the rebind clears row 0's radio.
                    ApprovalsBean data1 = settingsList.get(position);
                    lastSelectedPosition = position;
                    notifyDataSetChanged();
                    Log.e("position", "" + data1.getId());
                    travelId=data1.getId();
                }
            });

        }


        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }
}
