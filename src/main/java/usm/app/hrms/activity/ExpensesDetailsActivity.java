/*
 * Lists the signed-in user's expense entries between a from-date and a to-date, fetched from the
 * server and shown in a RecyclerView. onCreate reads optional date extras, then setDate fills both
 * date labels (defaulting to the first of the current month and today), sends the first request
 * and builds the two date pickers. AsyncTaskService hands the response text back to getData, which
 * parses the "data" array into beans and installs a fresh ExpensesAdapter. The label texts serve
 * both as request parameters and as extras for the detail screen, while date1 and date2 hold the
 * parsed dates for the range check. onResume touches both pickers, so setDate must have run in
 * onCreate first.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.ExpensesDetailsBean;
import usm.app.hrms.bean.ExperienceBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.interfaces.RecyclerItemClickListener;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Implements NetworkGetter so that the request started in getExpensesDetails can deliver its
 * response body to getData on this screen.
 */
public class ExpensesDetailsActivity extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    ImageView back;
    AppSharedPreferences mAppSharedPreferences;
    RelativeLayout fromDate, toDate;
    /**
     * dateFormatter ("dd-MMM-yyyy", US month names) formats the labels and the request parameters;
     * simpleDateFormat ("yyyy-MM-dd", default locale) parses the numeric strings built from picker
     * callbacks into date1 and date2.
     */
    SimpleDateFormat dateFormatter, simpleDateFormat;
    private DatePickerDialog datePickerDialogFrom, datePickerDialogTo;
    TextView tvFromDate, tvToDate;
    ArrayList<ExpensesDetailsBean> list;
    RecyclerView rvExpenses;
    /**
     * date1 is the chosen from-date and date2 the chosen to-date, both at midnight; the to-date
     * listener compares them before it accepts a selection.
     */
    Date date1, date2;
    ExpensesAdapter nAdapter;
    TextView noData;
    /**
     * An empty string means no date was passed in, which makes setDate fall back to its defaults.
     */
    String intentFromDate = "", intentToDate = "";

    MontserratRegularTextView title;
    List<ExperienceBean> mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses_details);

        // Kept apart from dateFormatter because picker callbacks produce numeric year-month-day
        // text, not month names.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        rvExpenses = findViewById(R.id.rv_expenses);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        fromDate = findViewById(R.id.rl_from_date);
        toDate = findViewById(R.id.rl_to_date);
        tvFromDate = findViewById(R.id.tv_from_date);
        tvToDate = findViewById(R.id.tv_to_date);
        noData = findViewById(R.id.noData);

        title.setText("Expense Report");

        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        // When the screen is opened with extras, the range comes from the caller, for example when
        // returning from the detail screen.
        if (getIntent().getExtras() != null) {
            intentFromDate = getIntent().getStringExtra("fromDate");
            intentToDate = getIntent().getStringExtra("toDate");
            try {
                // extracting the date portion
                Date date = dateFormatter.parse(intentFromDate);
                // Formatting to yyyy-MM-dd and parsing it back leaves date1 at midnight of the
                // from-date, the same form the picker listeners produce.
                String formattedDob = simpleDateFormat.format(date);
                date1 = simpleDateFormat.parse(formattedDob);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must follow the extras block, because setDate only applies its defaults when
        // intentFromDate and intentToDate are still empty.
        setDate();

        back.setOnClickListener(this);
        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The two date rows only open the dialogs built in setDate; the range is applied later by
        // the listeners.
        switch (v.getId()) {
            case R.id.back:
                back();
                break;

            case R.id.rl_from_date:
                datePickerDialogFrom.show();
                break;

            case R.id.rl_to_date:
                datePickerDialogTo.show();
                break;

        }
    }

    /**
     * Sends the user id plus the current label texts (dd-MMM-yyyy) as from_date and to_date; the
     * result arrives asynchronously in getData. When offline it only shows a toast and leaves the
     * current list on screen.
     */
    public void getExpensesDetails() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String url = Urls.BaseUrl + Urls.getExpensesUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("from_date", tvFromDate.getText().toString().trim())
                    .appendQueryParameter("to_date", tvToDate.getText().toString().trim());
            Log.e("url ", "" + url + builder);
            new AsyncTaskService(this, ExpensesDetailsActivity.this, url, builder, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    public void setDate() {
        // Today's year, month and day become the initial selection of both pickers.
        final Calendar newCalendar = Calendar.getInstance();
        final int year1 = newCalendar.get(Calendar.YEAR);
        final int month1 = newCalendar.get(Calendar.MONTH);
        final int day1 = newCalendar.get(Calendar.DAY_OF_MONTH);

        // Held as finals so that the anonymous listeners can reuse the same Calendar objects
        // across selections.
        final Calendar fromDateCal = Calendar.getInstance();
        final Calendar toDateCal = Calendar.getInstance();

        // With no from-date extra, the range starts on the first day of the current month, and
        // date1 is derived from that same string so the later range check has a value.
        if (intentFromDate.equals("")) {
            try {
                tvFromDate.setText(getFirstDay(new Date()));

                try {
                    // extracting the date portion
                    Date date = dateFormatter.parse(getFirstDay(new Date()));
                    String formattedDob = simpleDateFormat.format(date);
                    date1 = simpleDateFormat.parse(formattedDob);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvFromDate.setText(intentFromDate);
        }

        // With no to-date extra, the range ends today.
        if (intentToDate.equals("")) {
            tvToDate.setText(dateFormatter.format(newCalendar.getTime()));
        } else {
            tvToDate.setText(intentToDate);
        }

        // The first request goes out before the pickers exist, using only the label texts set
        // above.
        getExpensesDetails();

        // Choosing a from-date sends no request: it sets the label and clears the to-date label,
        // so the user has to pick a to-date, and that selection triggers the fetch.
        datePickerDialogFrom = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dpicker, int mYear, int mMonth, int mDay) {
                fromDateCal.set(mYear, mMonth, mDay);
                tvFromDate.setText(dateFormatter.format(fromDateCal.getTime()));
                tvToDate.setText("");

                // DatePicker months are zero-based, hence the +1; mMonth 2 and mDay 5 give
                // "...-3-5", which the yyyy-MM-dd parser reads as the fifth of March, because
                // parsing accepts single-digit fields.
                String full = mYear + "-" + (mMonth + 1) + "-" + mDay;
                try {
                    // extracting the date portion
                    date1 = simpleDateFormat.parse(full);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, year1, month1, day1);

        // Parses the picked to-date into date2 first, then checks it against the from-date before
        // changing the label or sending a request.
        datePickerDialogTo = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dpicker, int mYear, int mMonth, int mDay) {
                toDateCal.set(mYear, mMonth, mDay);

                String full = mYear + "-" + (mMonth + 1) + "-" + mDay;
                try {
                    // extracting the date portion
                    date2 = simpleDateFormat.parse(full);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Catches the case where the from label is blank; otherwise both labels hold
                // dates.
                if (tvFromDate.getText().toString() != null && tvFromDate.getText().toString().trim().equals("")) {
                    CommonUtil.toastMethod(ExpensesDetailsActivity.this, "Please select from date first");
                } else if (date1.after(date2)) {
                    CommonUtil.toastMethod(ExpensesDetailsActivity.this, "Please select higher date");
                } else {
                    // The label is only updated after validation, so the request sent next always
                    // carries the accepted range.
                    tvToDate.setText(dateFormatter.format(toDateCal.getTime()));
                    getExpensesDetails();
                }
            }
        }, year1, month1, day1);
    }

    /**
     * Builds the result from the current time with the day of month set to 1; the time of day is
     * kept in the Calendar but dropped by the dd-MMM-yyyy output.
     */
    public String getFirstDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        Date firstdateofMonth = c.getTime();

        SimpleDateFormat out = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        return out.format(firstdateofMonth);
    }

    /**
     * Expects a JSON object with a "data" array. Bad JSON or a missing key throws, and the
     * exception is only logged, so the previous list and visibility stay as they were.
     */
    @Override
    public void getData(String s) {
        try {
            JSONObject jRootObject = new JSONObject(s);
            JSONArray jArray = jRootObject.getJSONArray("data");
            // An empty array swaps the list for the no-data message instead of showing an empty
            // RecyclerView.
            if (jArray.length() == 0) {
                noData.setVisibility(View.VISIBLE);
                rvExpenses.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                rvExpenses.setVisibility(View.VISIBLE);
                // Each response builds a new list and a new adapter, replacing whatever the
                // RecyclerView showed before.
                list = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    ExpensesDetailsBean nBean = new ExpensesDetailsBean();
                    // optString returns "" for a missing key, and the text "null" for a JSON null,
                    // which is why the adapter compares fields with "null".
                    nBean.setExpenseId(jObject.optString("expense_id"));
                    nBean.setExpenseDate(jObject.optString("expense_date"));
                    nBean.setCurrency(jObject.optString("currency"));
                    nBean.setPurpose(jObject.optString("purpose"));
                    nBean.setStatusId(jObject.optString("status_id"));
                    nBean.setStatus(jObject.optString("status_name"));
                    nBean.setComment(jObject.optString("comments"));
                    nBean.setSettleStatusID(jObject.optString("settle_status_id"));
                    nBean.setSettleStatusName(jObject.optString("settle_status_name"));
                    nBean.setSettledBy(jObject.optString("settled_by"));
                    nBean.setSettledAt(jObject.optString("settled_at"));
                    nBean.setSettledComment(jObject.optString("settled_comments"));
                    nBean.setAppliedAmount(jObject.optString("applied_amt"));
                    nBean.setApprovedAmount(jObject.optString("approved_amt"));
                    nBean.setApprovedBy(jObject.optString("approved_by"));
                    list.add(nBean);
                }

                // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
                rvExpenses.setLayoutManager(new GridLayoutManager(this, 1));
                ExpensesAdapter adapter = new ExpensesAdapter(list);
                rvExpenses.setItemAnimator(new DefaultItemAnimator());
                rvExpenses.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * Binds each ExpensesDetailsBean to an expenses_adapter_2 row showing date, approval status,
     * purpose and comments. Approved rows also show the settlement status, and tapping a row opens
     * ExpensesDetailsViewActivity for that expense.
     */
    public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.MyViewHolder> {
        public ArrayList<ExpensesDetailsBean> list;
        private RecyclerItemClickListener itemClickListener;

        public ExpensesAdapter(ArrayList<ExpensesDetailsBean> list) {
            this.list = list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView date, status, reason, rmComment, accStatus, accountsComment;
            RelativeLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.date);
                status = view.findViewById(R.id.status);
                accStatus = view.findViewById(R.id.accStatus);
                reason = view.findViewById(R.id.reason);
                lyt = view.findViewById(R.id.lyt);
                rmComment = view.findViewById(R.id.comment);
                accountsComment = view.findViewById(R.id.accountsComment);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expenses_adapter_2, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final ExpensesDetailsBean nBean = list.get(position);

            holder.date.setText(nBean.getExpenseDate());
            // Plain status text first; the approved, rejected and cancelled branches below
            // overwrite it with coloured spans.
            holder.status.setText(nBean.getStatus().equals("null") ? "" : nBean.getStatus());
            // A purpose of "null" hides the line, so recycled rows also have to set VISIBLE again
            // in the other branch.
            if (nBean.getPurpose().equals("null")) {
                holder.reason.setVisibility(View.GONE);
            } else {
                holder.reason.setVisibility(View.VISIBLE);
                holder.reason.setText(nBean.getPurpose().equals("null") ? "" : "Purpose: " + nBean.getPurpose());
            }

            if (nBean.getComment().equals("null")) {
                holder.rmComment.setVisibility(View.GONE);
            } else {
                holder.rmComment.setVisibility(View.VISIBLE);
                // The manager comment is prefixed with the approver name, the settlement comment
                // below with the settler name.
                holder.rmComment.setText(nBean.getComment().equals("null") ? "" : (nBean.getApprovedBy() + ": " + nBean.getComment()));
            }

            if (nBean.getSettledComment().equals("null")) {
                holder.accountsComment.setVisibility(View.GONE);
            } else {
                holder.accountsComment.setVisibility(View.VISIBLE);
                holder.accountsComment.setText(nBean.getSettledComment().equals("null") ? "" : (nBean.getSettledBy() + ": " + nBean.getSettledComment()));
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();

            String black = (nBean.getApprovedBy().equals("null") ? "" : nBean.getApprovedBy());
            // The approver goes on a second line in parentheses; an approver of "null" leaves
            // "\n()".
            String grey = "\n(" + black + ")";

            String red = nBean.getStatus().equals("null") ? "" : nBean.getStatus();
            // Cleared for every row: only the approved branch below fills it again.
            holder.accStatus.setText("");

            // Each case matches on either the numeric status id or the status name, so either
            // field alone is enough to pick the colour.
            if (nBean.getStatusId().equals("0") || nBean.getStatus().equals("Draft")) {
                holder.status.setTextColor(getResources().getColor(R.color.pending));
            }
            // Draft and Submitted only change the text colour, while the branches that follow
            // build two-tone text: the status in its own colour, then the approver in light grey.
            if (nBean.getStatusId().equals("1") || nBean.getStatus().equals("Submitted")) {
                holder.status.setTextColor(getResources().getColor(R.color.pending));
            } else if (nBean.getStatusId().equals("2") || nBean.getStatus().equals("Approved")) {
                SpannableString redSpannable = new SpannableString(red);
                redSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.approved)), 0, red.length(), 0);
                builder.append(redSpannable);

                SpannableString whiteSpannable = new SpannableString(grey);
                whiteSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, grey.length(), 0);
                builder.append(whiteSpannable);
                holder.status.setText(builder, TextView.BufferType.SPANNABLE);
                // Only approved entries fill the account status line; every other row keeps the
                // empty text set just above.
                showAccountStatus(nBean, holder.accStatus);
            } else if (nBean.getStatusId().equals("3") || nBean.getStatus().equals("Rejected")) {
                SpannableString redSpannable = new SpannableString(red);
                redSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rejected)), 0, red.length(), 0);
                builder.append(redSpannable);

                SpannableString whiteSpannable = new SpannableString(grey);
                whiteSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, grey.length(), 0);
                builder.append(whiteSpannable);
                holder.status.setText(builder, TextView.BufferType.SPANNABLE);

            } else if (nBean.getStatusId().equals("4") || nBean.getStatus().equals("Cancelled")) {
                SpannableString redSpannable = new SpannableString(red);
                redSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rejected)), 0, red.length(), 0);
                builder.append(redSpannable);

                SpannableString whiteSpannable = new SpannableString(grey);
                whiteSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, grey.length(), 0);
                builder.append(whiteSpannable);
                holder.status.setText(builder, TextView.BufferType.SPANNABLE);
            }

            // The listener captures the bind-time position and reads the expense id from this
            // adapter's list.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExpensesDetailsActivity.this, ExpensesDetailsViewActivity.class);
                    intent.putExtra("expenseId", list.get(position).getExpenseId());
                    // The current range travels with the intent as fromDate and toDate, the same
                    // extra keys onCreate reads.
                    intent.putExtra("fromDate", tvFromDate.getText().toString().trim());
                    intent.putExtra("toDate", tvToDate.getText().toString().trim());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void SetOnItemClickListener(final RecyclerItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Caps both pickers at the current time so future dates cannot be chosen; it relies on setDate
     * having created the dialogs in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Calendar c2 = Calendar.getInstance();
        datePickerDialogFrom.getDatePicker().setMaxDate(c2.getTimeInMillis());
        datePickerDialogTo.getDatePicker().setMaxDate(c2.getTimeInMillis());
    }

    /**
     * Colours the settlement status by settle_status_id: 0 uses the pending colour on plain text,
     * while 1, 2 and 3 use the approved, rejected and waiting colours followed by the settler's
     * name in grey on a second line.
     */
    public void showAccountStatus(ExpensesDetailsBean nBean, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String red = nBean.getSettleStatusName();
        String grey = "\n(" + nBean.getSettledBy() + ")";
        // Setting the plain name first means ids outside 0 to 3 still show the status text,
        // without colour.
        textView.setText(red);
        if (nBean.getSettleStatusID().equals("0")) {
            textView.setTextColor(getResources().getColor(R.color.pending));
        } else if (nBean.getSettleStatusID().equals("1")) {
            SpannableString redSpannable = new SpannableString(red);
            redSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.approved)), 0, red.length(), 0);
            builder.append(redSpannable);

            SpannableString whiteSpannable = new SpannableString(grey);
            whiteSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, grey.length(), 0);
            builder.append(whiteSpannable);
            textView.setText(builder, TextView.BufferType.SPANNABLE);
        } else if (nBean.getSettleStatusID().equals("2")) {
            SpannableString redSpannable = new SpannableString(red);
            redSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rejected)), 0, red.length(), 0);
            builder.append(redSpannable);

            SpannableString whiteSpannable = new SpannableString(grey);
            whiteSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, grey.length(), 0);
            builder.append(whiteSpannable);

            textView.setText(builder, TextView.BufferType.SPANNABLE);
        } else if (nBean.getSettleStatusID().equals("3")) {
            SpannableString redSpannable = new SpannableString(red);
            redSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.waiting)), 0, red.length(), 0);
            builder.append(redSpannable);

            SpannableString whiteSpannable = new SpannableString(grey);
            whiteSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, grey.length(), 0);
            builder.append(whiteSpannable);
            textView.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, then back() opens MainActivity with the same
        // position extra the back arrow uses.
        super.onBackPressed();
        back();
    }

    /**
     * Shared by the back arrow and the system back key: starts MainActivity with the "position"
     * extra and plays Utility's back transition.
     */
    public void back() {
        Intent intent = new Intent(ExpensesDetailsActivity.this, MainActivity.class);
        intent.putExtra("position", "9");
        startActivity(intent);
        Utility.animActivityBack(ExpensesDetailsActivity.this);
    }

}
