/*
 * Shows the signed-in user's payslips for one calendar year as a three-column grid of month cards.
 * Arrows step the year between the joining year and the current year. The text of tv_year is the
 * only record of the year in use: onClick changes it, setData reads it to build the request, and a
 * tapped card reads it again. AsyncTaskService runs the request and hands the JSON body back to
 * getData, which rebuilds the list, adapter and dividers on each response. Tapping a card opens
 * PaySlipDetailsActivity with that payslip's id, month and year.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.PaySlipDetailsActivity;
import usm.app.hrms.bean.PaySlipBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class PaySlip extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    LinearLayout linPrevArrow, linNextArrow, linDayController;
    RecyclerView recyclerView;
    ViewPager viewPagerPayslips;
    MontserratRegularTextView tv_year, tv_no_data;
    /**
     * Built anew on each successful response, and the adapter holds this same list.
     */
    List<PaySlipBean> mList;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * joiningYear and thisYear bound the years the arrows can reach, and year only holds the
     * arrow's step.
     */
    int joiningYear, thisYear, year;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_payslip, container, false);
        linPrevArrow = (LinearLayout) v.findViewById(R.id.linPrevArrow);
        linNextArrow = (LinearLayout) v.findViewById(R.id.linNextArrow);
        linDayController = (LinearLayout) v.findViewById(R.id.linDayController);
        tv_year = (MontserratRegularTextView) v.findViewById(R.id.tv_year);
        tv_no_data = (MontserratRegularTextView) v.findViewById(R.id.tv_no_data);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        linPrevArrow.setOnClickListener(this);
        linNextArrow.setOnClickListener(this);

        // The grid opens on the current year, and thisYear stays fixed for the fragment's life, so
        // Next can't go past it.
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        tv_year.setText(String.valueOf(thisYear));
        Log.e("join date", mAppSharedPreferences.getJoinDate());
        // Only the year part of the stored join date is kept, and it is the lowest year Prev can
        // reach.
        joiningYear = Integer.parseInt(CommonUtil.getFormattedDate(mAppSharedPreferences.getJoinDate(), "yyyy-mm-dd", "yyyy"));
        // Loads the current year at once, and its response arrives later through getData.
        setData();
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linPrevArrow:
                // Prev steps back only while the shown year is after the joining year. For
                // example, joining year 2019 with 2021 shown allows two steps, to 2020 and then
                // 2019, after which the arrow does nothing.
                if (joiningYear < Integer.valueOf(tv_year.getText().toString().trim())) {
                    year = Integer.valueOf(tv_year.getText().toString().trim());
                    year = year - 1;
                    // tv_year must change before setData, because setData reads the year from it.
                    tv_year.setText(String.valueOf(year));
                    setData();
                }
                break;

            case R.id.linNextArrow:
                // Next steps forward only while the shown year is before thisYear, so the year
                // never passes the current one.
                if (thisYear > Integer.valueOf(tv_year.getText().toString().trim())) {
                    year = Integer.valueOf(tv_year.getText().toString().trim());
                    year = year + 1;
                    tv_year.setText(String.valueOf(year));
                    setData();
                }
                break;
        }
    }

    /**
     * Requests payslips for the user id and the year in tv_year, so callers must update tv_year
     * first. The result comes back through getData. When offline, a toast is shown and the list
     * of the previous year is hidden.
     */
    private void setData() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            String url = Urls.BaseUrl + Urls.payslipDocUrl;
            // The builder holds only the query, with id and year, so the log of url plus builder
            // shows the full request.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("year", tv_year.getText().toString().trim());
            Log.e("url ", "" + url + builder);
            // The fragment passes itself as the NetworkGetter, so the task can return the response
            // body through getData.
            AsyncTaskService asyncTask = new AsyncTaskService(PaySlip.this,
                    getActivity(), url, builder,
                    getResources().getString(R.string.please_wait));
            asyncTask.execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
            // The list on screen belongs to the year before tv_year changed.
            tv_no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a status of exactly "true" counts as success. Any other status shows the server's
     * message as a toast and leaves the grid untouched. Any exception, such as a missing key or a
     * body that isn't JSON, is caught and only logged.
     */
    @Override
    public void getData(String data) {
        Log.e("response - ", data);
        try {
            JSONObject jsRoot = new JSONObject(data);
            if (jsRoot.getString("status").equals("true")) {
                mList = new ArrayList<>();
                JSONArray jsonArray = jsRoot.getJSONArray("data");

                // A year with no payslips shows the no-data text in place of the grid.
                if (jsonArray.length() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PaySlipBean paySlipBean = new PaySlipBean();
                        paySlipBean.setId(jsonObject.getString("payslip_id"));
                        // Name and month both take payslip_month, and the card shows only the
                        // month, turned into a name in onBindViewHolder.
                        paySlipBean.setName(jsonObject.getString("payslip_month"));
                        paySlipBean.setMonth(jsonObject.getString("payslip_month"));

                        mList.add(paySlipBean);
                    }
                    // Three columns, so twelve payslips make four rows.
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
                    recyclerView.setLayoutManager(mLayoutManager);

                    // A new adapter per response, so setAdapter replaces the old year's items
                    // instead of merging with them.
                    PaySlipGridAdapter mAdapter = new PaySlipGridAdapter(mList);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    // A HORIZONTAL decoration draws the lines between columns, and a VERTICAL one
                    // draws the lines between rows. The previous year's two go first, so they
                    // don't stack year after year.
                    while (recyclerView.getItemDecorationCount() > 0) {
                        recyclerView.removeItemDecorationAt(0);
                    }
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
     * Binds each PaySlipBean to a month card. It keeps the list it is given, and getData doesn't
     * change that list after handing it over.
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

            // Month numbers from the server are 1-based, Calendar months are 0-based
            Calendar c = Calendar.getInstance();
            // A new Calendar and formatter for each bind. The calendar keeps today's year, which
            // has no effect on the month name.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
            // Integer.valueOf throws on a non-numeric month. For example, "3" becomes index 2,
            // which the default locale formats as that month's full name. Day 1 first, so that
            // today's day of the month can't roll a shorter month over into the next.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, Integer.valueOf(p.getMonth()) - 1);
            final String month_name = sdf.format(c.getTime());
            holder.title.setText(month_name);

            // The listener captures p and month_name of this bind, and a recycled holder gets a
            // new listener when it is bound again. So a tap opens the item the card shows.
            holder.cardPayslip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // year is read from tv_year at tap time and matches the grid, since each year
                    // change reloads it. month is the server's number, such as "3", and month_name
                    // is the label, the month name plus " Payslip".
                    startActivity(new Intent(getActivity(), PaySlipDetailsActivity.class)
                            .putExtra("year", tv_year.getText().toString())
                            .putExtra("month_name", month_name + " Payslip")
                            .putExtra("month", p.getMonth())
                            .putExtra("id", p.getId())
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
