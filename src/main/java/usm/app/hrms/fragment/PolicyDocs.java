/*
 * Shows the company's policy documents as a three-column grid of named cards, reusing the payslip
 * screen's layout with its year bar hidden. onCreateView sends one request keyed by the company
 * id. AsyncTaskService returns the JSON body to getData, which fills PaySlipBean items with each
 * policy's id, name and document URL and sets a new adapter. Tapping a card opens
 * PolicyDocDetailsActivity with that document's URL and name.
 */
package usm.app.hrms.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.PolicyDocDetailsActivity;
import usm.app.hrms.bean.PaySlipBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class PolicyDocs extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    LinearLayout linPrevArrow, linNextArrow, linDayController;
    RecyclerView recyclerView;
    ViewPager viewPagerPayslips;
    MontserratRegularTextView tv_year, tv_no_data;
    /**
     * Built anew on each successful response, and the adapter holds this same list.
     */
    List<PaySlipBean> mList;
    AppSharedPreferences mAppSharedPreferences;
    int joiningYear, thisYear, year;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_payslip, container, false);
        linPrevArrow = (LinearLayout) v.findViewById(R.id.linPrevArrow);
        linNextArrow = (LinearLayout) v.findViewById(R.id.linNextArrow);
        linDayController = (LinearLayout) v.findViewById(R.id.linDayController);
        tv_year = (MontserratRegularTextView) v.findViewById(R.id.tv_year);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        tv_no_data = (MontserratRegularTextView) v.findViewById(R.id.tv_no_data);
        // The stored company id read from these preferences is the only key the request uses.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        linPrevArrow.setOnClickListener(this);
        linNextArrow.setOnClickListener(this);

        // The year bar is hidden, since the policy list doesn't depend on a year.
        linDayController.setVisibility(View.GONE);
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        tv_year.setText(String.valueOf(thisYear));
        joiningYear = Integer.parseInt(CommonUtil.getFormattedDate("2015-05-10", "yyyy-mm-dd", "yyyy"));
        // Starts the single request, and its response arrives later through getData.
        setData();
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linPrevArrow:
                break;

            case R.id.linNextArrow:
                break;
        }
    }

    /**
     * Requests the policy list for the stored company id, with no year in the query. Offline, a
     * toast is shown and the grid is left as it is.
     */
    private void setData() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            String url = Urls.BaseUrl + Urls.policyDocUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
            Log.e("url ", "" + url + builder);
            // The fragment passes itself as the NetworkGetter, so the task can return the response
            // body through getData.
            AsyncTaskService asyncTask = new AsyncTaskService(PolicyDocs.this,
                    getActivity(), url, builder,
                    getResources().getString(R.string.please_wait));
            asyncTask.execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    /**
     * Only a status of exactly "true" counts as success. Any other status shows the server's
     * message as a toast. Any exception, such as a missing key or a body that isn't JSON, is
     * caught and only logged.
     */
    @Override
    public void getData(String data) {
        Log.e("response - ", data);
        try {
            JSONObject jsRoot = new JSONObject(data);
            if (jsRoot.getString("status").equals("true")) {
                mList = new ArrayList<>();
                JSONArray jsonArray = jsRoot.getJSONArray("data");

                // An empty list shows the no-data text in place of the grid.
                if (jsonArray.length() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PaySlipBean paySlipBean = new PaySlipBean();
                        // Each item keeps its id, its name as the card title and its document URL
                        // for the tap.
                        paySlipBean.setId(jsonObject.getString("policy_id"));
                        paySlipBean.setName(jsonObject.getString("policy_name"));
                        paySlipBean.setDocUrl(jsonObject.getString("document"));

                        mList.add(paySlipBean);
                    }
                    // Three columns, so seven policies fill two full rows and one card of a third.
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
                    recyclerView.setLayoutManager(mLayoutManager);

                    // A new adapter per response, so setAdapter replaces any earlier items instead
                    // of merging with them.
                    PaySlipGridAdapter mAdapter = new PaySlipGridAdapter(mList);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    // A HORIZONTAL divider draws the lines between columns, and a VERTICAL one
                    // draws the lines between rows of the grid.
                    DividerItemDecoration dividerItemDecorationVertical = new DividerItemDecoration(recyclerView.getContext(),
                            DividerItemDecoration.HORIZONTAL);
                    dividerItemDecorationVertical.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider));
                    recyclerView.addItemDecoration(dividerItemDecorationVertical);

                    DividerItemDecoration dividerItemDecorationHorizontal = new DividerItemDecoration(recyclerView.getContext(),
                            DividerItemDecoration.VERTICAL);
                    dividerItemDecorationHorizontal.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
                    recyclerView.addItemDecoration(dividerItemDecorationHorizontal);
                    recyclerView.setAdapter(mAdapter);
                }
            } else {
                CommonUtil.toastMethod(getActivity(), jsRoot.getString("message"));
            }
        } catch (Exception ex) {
            Log.e("Exception ", "" + ex.getMessage());
        }
    }

    /**
     * Binds each policy to a card that shows its name. It reuses the payslip card layout, whose
     * title view is tvMonth.
     */
    public class PaySlipGridAdapter extends RecyclerView.Adapter<PaySlipGridAdapter.MyViewHolder> {
        public List<PaySlipBean> settingsList;

        public PaySlipGridAdapter(List<PaySlipBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public PaySlipGridAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.payslip_grid_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PaySlipGridAdapter.MyViewHolder holder, int position) {
            PaySlipBean p = settingsList.get(position);
            holder.title.setText(p.getName());

            // The listener captures p of this bind, and a recycled holder gets a new listener when
            // it is bound again. So a tap opens the policy the card shows.
            holder.cardPayslip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped policy's document URL and name go to the details activity as
                    // pdfUrl and policyName.
                    startActivity(new Intent(getActivity(), PolicyDocDetailsActivity.class)
                            .putExtra("pdfUrl", p.getDocUrl())
                            .putExtra("policyName", p.getName())
                    );
                    Utility.animActivityForward(getActivity());
                }
            });
        }

        @Override
        public int getItemCount() {
            // settingsList isn't null here, since getData always passes a list it has just
            // created.
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public CardView cardPayslip;

            public MyViewHolder(View view) {
                super(view);
                // Both views are looked up once per holder and reused on every bind.
                title = (TextView) view.findViewById(R.id.tvMonth);
                cardPayslip = (CardView) view.findViewById(R.id.cardPayslip);
            }
        }
    }
}
