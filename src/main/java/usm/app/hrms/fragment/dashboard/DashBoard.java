/*
 * Requests three lists one after another with the same user and company id, using step as the
 * index into urls. Each reply's rows go both into rows and, as "label (count)" text, into the
 * adapter, so list position i matches rows.get(i). The next request is sent only from getData,
 * after the previous reply arrives, and only while the fragment is still added. A tap picks the
 * details screen from the row's type and passes the row's label along.
 */
package usm.app.hrms.fragment.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import usm.app.hrms.R;
import usm.app.hrms.activity.ApproveExpensesDetails;
import usm.app.hrms.activity.DashBoardLeaveApprovalsDetails;
import usm.app.hrms.activity.DashBoardReportAttendanceDetails;
import usm.app.hrms.activity.DashBoardTravelRequestApprovals;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;

/**
 * The manager dashboard: the pending approvals, the attendance reports and who is on leave, one
 * row each with its count. Each list is asked for in turn; a tap opens the row's details.
 */
public class DashBoard extends Fragment implements AsyncTaskService.NetworkGetter, AdapterView.OnItemClickListener {

    /**
     * Order matters: step walks these from 0 to 2, and their rows appear on screen in this order.
     */
    static final String[] urls = {Urls.dashboardApprovalUrl, Urls.dashboardReportsUrl, Urls.onLeaveUrl};
    /**
     * Advanced in getData; once it reaches urls.length no further request is sent.
     */
    int step = 0;
    ArrayList<JSONObject> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;
    AppSharedPreferences mAppSharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ListView listView = v.findViewById(R.id.lv_dashboard);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        getList();
        return v;
    }

    void getList() {
        // When offline no request is sent, so the chain stops here and the remaining lists are not
        // loaded.
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
            new AsyncTaskService(this, getActivity(), Urls.BaseUrl + urls[step], builder, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String result) {
        try {
            JSONObject responseObject = new JSONObject(result);
            // A reply whose status is not "true", or that fails to parse, adds no rows, but the
            // chain still moves on to the next URL.
            if (responseObject.getString("status").equals("true")) {
                JSONArray ja = responseObject.getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject row = ja.getJSONObject(i);
                    rows.add(row);
                    // Example: a row with label "Leave" and count 3 shows as "Leave (3)".
                    adapter.add(row.getString("label") + " (" + row.getString("count") + ")");
                }
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
        // isAdded stops the chain once the fragment has left its activity, before getActivity and
        // getResources are called again.
        if (++step < urls.length && isAdded()) {
            getList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject row = rows.get(position);
        String type = row.optString("type");
        Intent intent;
        // Leave and wfh share one screen; its type extra is "0" for leave and "1" for wfh.
        if (type.equals("leave") || type.equals("wfh")) {
            intent = new Intent(getActivity(), DashBoardLeaveApprovalsDetails.class);
            intent.putExtra("type", type.equals("leave") ? "0" : "1");
        } else if (type.equals("travel")) {
            intent = new Intent(getActivity(), DashBoardTravelRequestApprovals.class);
        } else if (type.equals("expense")) {
            intent = new Intent(getActivity(), ApproveExpensesDetails.class);
        } else {
            // Reports and the on-leave list: type is the row layout's number (1 in-time, 6 balances).
            intent = new Intent(getActivity(), DashBoardReportAttendanceDetails.class);
            intent.putExtra("label", row.optString("label"));
            intent.putExtra("report_type", row.optString("report_type"));
            intent.putExtra("type", type);
        }
        // Every target screen gets the label as name; the reports screen also gets it as label.
        intent.putExtra("name", row.optString("label"));
        startActivity(intent);
    }
}
