/*
 * Lists expense claims waiting for the user's approval and opens one in detail when tapped.
 * onCreate sends the user id, company id and type "expense" through AsyncTaskService, which calls
 * getData with the reply. getData turns the "data" array into ExpensesDetailsBean rows, or shows
 * noData when the array is empty. ExpensesAdapter binds each row, colours its status, and starts
 * ApproveExpensesDetailsView with that row's expense id. Both back paths start MainActivity
 * through back().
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.ExpensesDetailsBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.interfaces.RecyclerItemClickListener;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Handles its own back-icon clicks and network replies, so one instance serves as the listener for
 * both.
 */
public class ApproveExpensesDetails extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    ArrayList<ExpensesDetailsBean> list;
    RecyclerView rvExpenses;
    ImageView back;
    MontserratRegularTextView title;
    AppSharedPreferences mAppSharedPreferences;
    TextView noData;
    ExpensesAdapter nAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses_apporve_details);
        rvExpenses = (RecyclerView) findViewById(R.id.rv_expenses);
        back = (ImageView) findViewById(R.id.back);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        noData = (TextView) findViewById(R.id.noData);

        title.setText("Expenses Approve");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        getExpensesRequest();
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;

        }
    }


    /**
     * When offline only a toast is shown, and neither the list nor noData is changed.
     */
    public void getExpensesRequest() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String urls = Urls.BaseUrl + Urls.approveExpenseDetailsUrl;
            Uri.Builder mBuilder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID())
                    .appendQueryParameter("type", "expense");
            Log.e("url ", urls + mBuilder);
            // The please_wait text goes to the task along with the query, and the reply is
            // delivered to getData.
            new AsyncTaskService(this, this, urls, mBuilder, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    /**
     * No status field is checked. A reply without a "data" array throws, and the catch only logs
     * it, leaving the screen as it was.
     */
    @Override
    public void getData(String response) {
        try {

            JSONObject obj = new JSONObject(response);
            JSONArray dataArray = obj.getJSONArray("data");

            if (dataArray.length() == 0) {
                noData.setVisibility(View.VISIBLE);
                rvExpenses.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                rvExpenses.setVisibility(View.VISIBLE);


                list = new ArrayList<ExpensesDetailsBean>();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject expJson = dataArray.getJSONObject(i);
                    ExpensesDetailsBean expenseBean = new ExpensesDetailsBean();

                    expenseBean.setExpenseId(expJson.optString("expense_id"));
                    expenseBean.setExpenseDate(expJson.optString("expense_date"));
                    String cur = "";

                    // Currency "1" is shown with a dollar sign and any other value with "Rs.".
                    // Example: applied_amt "250" gives "$250" for "1" and "Rs.250" for "2".
                    if (expJson.optString("currency").equals("1")) {
                        cur = "$" + expJson.optString("applied_amt");
                    } else {
                        cur = "Rs." + expJson.optString("applied_amt");
                    }
                    expenseBean.setCurrency(cur);

                    expenseBean.setPurpose(expJson.optString("purpose"));
                    expenseBean.setStatusId(expJson.optString("status_id"));
                    expenseBean.setStatus(expJson.optString("status_name"));

                    // The comment field is filled from "purpose", the same key as the purpose
                    // field, and the adapter reads it as the purpose line.
                    expenseBean.setComment(expJson.optString("purpose"));
                    expenseBean.setEmpName(expJson.optString("employee_name"));
                    expenseBean.setEmpID(expJson.optString("employee_id"));
                    expenseBean.setEmpDesignation(expJson.optString("designation"));


                    list.add(expenseBean);
                }

                // Each reply builds a fresh single-column adapter over the new list.
                GridLayoutManager gridlayout = new GridLayoutManager(ApproveExpensesDetails.this, 1);
                rvExpenses.setLayoutManager(gridlayout);
                ExpensesAdapter adapter = new ExpensesAdapter(list);
                rvExpenses.setItemAnimator(new DefaultItemAnimator());
                rvExpenses.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity before back() starts MainActivity. The back
        // icon calls back() directly, which does not finish the activity.
        super.onBackPressed();
        back();
    }


    public void back() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Utility.animActivityBack is called on this activity after MainActivity is started.
        Utility.animActivityBack(this);
    }

    public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.MyViewHolder> {
        public ArrayList<ExpensesDetailsBean> list;
        private RecyclerItemClickListener itemClickListener;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name, empID, designation, date, currency, status, reason;
            RelativeLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.empName);
                empID = view.findViewById(R.id.empID);
                designation = view.findViewById(R.id.designation);
                date = view.findViewById(R.id.date);
                currency = view.findViewById(R.id.currency);
                status = view.findViewById(R.id.status);
                reason = view.findViewById(R.id.reason);
                lyt = view.findViewById(R.id.lyt);
            }
        }

        public ExpensesAdapter(ArrayList<ExpensesDetailsBean> list) {
            this.list = list;
        }

        @Override
        public ExpensesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expenses_approve_adapter, parent, false);

            return new ExpensesAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ExpensesAdapter.MyViewHolder holder, final int position) {

            final ExpensesDetailsBean bean = list.get(position);


            holder.name.setText(bean.getEmpName());
            holder.empID.setText(bean.getEmpID());
            holder.designation.setText(bean.getEmpDesignation());
            holder.date.setText(bean.getExpenseDate());
            holder.currency.setText(bean.getCurrency());
            holder.status.setText(bean.getStatus());

            // Android's optString returns the text "null" for a JSON null, which hides the purpose
            // line. A missing key gives "" and still shows "Purpose: ".
            if (bean.getComment().equals("null")) {
                holder.reason.setVisibility(View.GONE);
            } else {
                holder.reason.setVisibility(View.VISIBLE);
                holder.reason.setText((bean.getComment().equals("null") ? "" : "Purpose: " + bean.getComment()));
            }

            // Each status is matched by id or by name, and Rejected and Cancelled share one
            // background. Any other status leaves whatever background the view already had, which
            // for a reused holder is the one set for its previous row.
            if (bean.getStatusId().equals("1") || bean.getStatus().equals("Submitted")) {
                holder.status.setBackgroundResource(R.drawable.pending_bg);
            } else if (bean.getStatusId().equals("2") || bean.getStatus().equals("Settled")) {
                holder.status.setBackgroundResource(R.drawable.approved);
            } else if (bean.getStatusId().equals("3") || bean.getStatus().equals("Rejected")) {
                holder.status.setBackgroundResource(R.drawable.rejected_bg);
            } else if (bean.getStatusId().equals("4") || bean.getStatus().equals("Cancelled")) {
                holder.status.setBackgroundResource(R.drawable.rejected_bg);
            }

            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent a = new Intent(ApproveExpensesDetails.this, ApproveExpensesDetailsView.class);
                    // The click uses the position captured at bind time to fetch the expense id
                    // passed as "expenseId".
                    a.putExtra("expenseId", list.get(position).getExpenseId());
                    startActivity(a);
                }
            });
        }

        public void SetOnItemClickListener(final RecyclerItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
