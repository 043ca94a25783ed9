/*
 * Fetches one expense claim from the server and shows its items in a list with a total at the
 * bottom. onCreate reads the claim id from the intent and calls getExpensesDetails, which starts
 * an AsyncTaskService request with the user id and claim id. getData, the NetworkGetter method,
 * parses the reply into one ExpensesBean per item, copying claim-level status, currency and
 * settlement fields into each bean. It also sums the amounts and gives the list to
 * ExpensesAdapter. The adapter colours each row's approval status and calls showAccountStatus for
 * approved rows. back returns to ExpensesDetailsActivity with the date range this screen was
 * given.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.ExpensesBean;
import usm.app.hrms.bean.ExperienceBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.interfaces.RecyclerItemClickListener;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class ExpensesDetailsViewActivity extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    RecyclerView rvExpenses;
    ImageView back;
    AppSharedPreferences mAppSharedPreferences;
    MontserratRegularTextView title;
    SimpleDateFormat dateFormatter;
    ExpensesAdapter nAdapter;
    ArrayList<ExpensesBean> list;
    List<ExperienceBean> mList;
    TextView noData, tvTotalAmount, accountsComment, rmComment;
    LinearLayout totalLyt;
    /**
     * expenseId starts empty and is replaced only when the launching intent has extras; it is sent
     * to the server and passed on to ExpenseImagesActivity.
     */
    String expenseId = "", totalString;

    private DatePickerDialog datePickerDialogFrom, datePickerDialogTo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses_detail_view);

        rvExpenses = findViewById(R.id.rv_expenses);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        noData = findViewById(R.id.noData);
        tvTotalAmount = findViewById(R.id.amount);
        totalLyt = findViewById(R.id.totalLyt);
        title.setText("Expense Details");

        // getStringExtra returns null when extras exist but lack the key, so expenseId can become
        // null here.
        if (getIntent().getExtras() != null) {
            expenseId = getIntent().getStringExtra("expenseId");
        }
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        // The request starts before the back listener is set; the list, total and no-data views
        // are only filled later, in getData.
        getExpensesDetails();
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so the switch has a single case.
        switch (v.getId()) {

            case R.id.back:
                back();
                break;
        }
    }

    /**
     * Sends the logged-in user's id and expenseId as query parameters; when offline it only shows
     * a toast, so no request is made and the views keep their layout defaults.
     */
    public void getExpensesDetails() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String url = Urls.BaseUrl + Urls.getExpensesViewUrl;
            final Uri.Builder builderData = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("expense_id", expenseId);
            Log.e("url ", url + builderData);
            // This activity is passed twice, as the context and as the NetworkGetter; the last
            // argument is the waiting text.
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, ExpensesDetailsViewActivity.this, url, builderData, getResources().getString(R.string.please_wait));
            mAsyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String data) {
        try {
            JSONObject jsonObject1 = new JSONObject(data);
            JSONObject jsonObject = jsonObject1.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("added_expense_items");
            // An empty item array hides the list and the total row and shows the no-data view
            // instead.
            if (jsonArray.length() == 0) {
                noData.setVisibility(View.VISIBLE);
                rvExpenses.setVisibility(View.GONE);
                totalLyt.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                rvExpenses.setVisibility(View.VISIBLE);
                totalLyt.setVisibility(View.VISIBLE);
                list = new ArrayList<>();
                // total sums every item's amount, while approved and settled add only the items
                // that carry those amounts.
                double total = 0,approved = 0,settled = 0;
                String currencyType = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mJsonObject = jsonArray.getJSONObject(i);
                    ExpensesBean bean = new ExpensesBean();
                    bean.setId(mJsonObject.optString("expense_item_id"));
                    bean.setCatId(mJsonObject.optString("type_id"));
                    bean.setCatName(mJsonObject.optString("type_name"));
                    bean.setSubCatName(mJsonObject.optString("expense_item_name"));
                    bean.setImagesCount(mJsonObject.optString("attachment_count"));
                    bean.setTotalAmount(mJsonObject.optString("amount"));
                    bean.setFileType(mJsonObject.optString("doc_type"));
                    // Status, currency and settlement details come from the outer data object, so
                    // every bean gets the same claim-level values; ids, names, counts and amounts
                    // come from the item itself.
                    bean.setStatus(jsonObject.optString("status_name"));
                    bean.setStatusId(jsonObject.optString("status_id"));
                    bean.setCurrencyType(jsonObject.optString("currency"));
                    currencyType = jsonObject.optString("currency");
                    // A missing amount gives an empty string from optString, and Double.valueOf
                    // rejects it, which ends the whole parse in the catch.
                    total = total +  Double.valueOf(mJsonObject.optString("amount"));


                    // optString returns the text null for a JSON null, so that text marks an item
                    // with no settled or approved amount and is skipped in the sum.
                    if (!mJsonObject.optString("settled_amount").equals("null"))
                    settled = settled + Double.valueOf(mJsonObject.optString("settled_amount"));

                    if (!mJsonObject.optString("approved_amount").equals("null"))
                    approved = approved + Double.valueOf(mJsonObject.optString("approved_amount"));

                    bean.setSettleStatusID(jsonObject.optString("settle_status_id"));
                    bean.setSettleStatusName(jsonObject.optString("settle_status_name"));
                    bean.setSettledBy(jsonObject.optString("settled_by"));
                    bean.setSettledAt(jsonObject.optString("settled_at"));
                    bean.setSettledComment(jsonObject.optString("settled_comments"));
                    bean.setApprovedComment(jsonObject.optString("comments"));
                    bean.setApprovedBy(jsonObject.optString("approved_by"));
                    bean.setSettledAmount(mJsonObject.optString("settled_amount"));
                    bean.setAppliedAmount(mJsonObject.optString("applied_amt"));
                    bean.setApprovedAmount(mJsonObject.optString("approved_amount"));
                    list.add(bean);
                }



                // The shown total prefers the settled sum, then the approved sum, then the raw
                // total. For example, items of 100 and 50 with approved 80 and null and no
                // settlements give settled 0 and approved 80, so 80.00 is shown. A sum of exactly
                // 0 falls through to the next choice.
                double showTotal = 0;

                if (settled != 0)
                showTotal = settled;
                else if (approved != 0)
                showTotal = approved;
                else
                showTotal = total;

                // Currency 1 is shown with a dollar sign and any other value with Rs.; %.2f rounds
                // to two decimals using the default locale.
                if (currencyType.equals("1"))
                    tvTotalAmount.setText("$" + String.format("%.2f", showTotal));
                else
                    tvTotalAmount.setText("Rs." + String.format("%.2f", showTotal));

                // A one-column grid acts as a vertical list; the layout manager and adapter are
                // created anew on each successful response.
                rvExpenses.setLayoutManager(new GridLayoutManager(this, 1));
                nAdapter = new ExpensesAdapter(list);
                rvExpenses.setItemAnimator(new DefaultItemAnimator());
                rvExpenses.setAdapter(nAdapter);
                nAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("Exception ","" + e.getMessage());
        }
    }

    /**
     * Inner class because binding reads the activity's resources and expenseId and starts
     * activities from it.
     */
    public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.MyViewHolder> {
        public ArrayList<ExpensesBean> list;
        private RecyclerItemClickListener itemClickListener;
        /**
         * Set on each bind and used only by that same bind for the hint text.
         */
        String currencySymbol;

        public ExpensesAdapter(ArrayList<ExpensesBean> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.expenses_detail_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ExpensesBean bean = list.get(position);
            holder.catName.setText(bean.getCatName());
            holder.subCatName.setText(bean.getSubCatName());
            holder.count.setText(bean.getImagesCount());

            // The currency is the claim-level value copied by getData, and the amount string
            // already passed Double.valueOf there, so parsing it again succeeds.
            if (bean.getCurrencyType().equals("1")){
                currencySymbol = "$";
                holder.amount.setText("$" + String.format("%.2f", Double.valueOf(bean.getTotalAmount())));
            }
            else{
                currencySymbol = "Rs.";
                holder.amount.setText("Rs." + String.format("%.2f", Double.valueOf(bean.getTotalAmount())));
            }

            // The text null that optString gives for a JSON null is blanked for display.
            holder.status.setText(bean.getStatus().equals("null") ? "" : bean.getStatus());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // s puts the approver name in parentheses on a new line; a null approver leaves empty
            // parentheses. Only the approved, rejected and cancelled branches append it, in gray,
            // after the coloured status word.
            String s = "\n(" + (bean.getApprovedBy().equals("null") ? "" : bean.getApprovedBy()) + ")";
            String first = (bean.getStatus().equals("null") ? "" : bean.getStatus());
            // Each status test accepts either the id or the name. Draft only gets the pending
            // colour over the plain text set above; it is a separate if, and the chain below has
            // no branch for it.
            if (bean.getStatusId().equals("0") || bean.getStatus().equals("Draft")) {
                holder.status.setTextColor(getResources().getColor(R.color.pending));
            }
            // Submitted keeps the plain status text in the pending colour, while the later
            // branches replace the text with a spannable of the status and the approver.
            if (bean.getStatusId().equals("1") || bean.getStatus().equals("Submitted")) {
                holder.status.setTextColor(getResources().getColor(R.color.pending));
            } else if (bean.getStatusId().equals("2") || bean.getStatus().equals("Approved")) {
                SpannableString ss2 = new SpannableString(first);
                ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.approved)), 0, first.length(), 0);
                ssb.append(ss2);

                SpannableString ss3 = new SpannableString(s);
                ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, s.length(), 0);
                ssb.append(ss3);
                holder.status.setText(ssb, TextView.BufferType.SPANNABLE);

                // Only approved rows get an accounts settlement status, written into accStatus by
                // showAccountStatus.
                showAccountStatus(bean,holder.accStatus);
            } else if (bean.getStatusId().equals("3") || bean.getStatus().equals("Rejected")) {
                SpannableString ss2 = new SpannableString(first);
                ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rejected)), 0, first.length(), 0);
                ssb.append(ss2);

                SpannableString ss3 = new SpannableString(s);
                ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, s.length(), 0);
                ssb.append(ss3);
                holder.status.setText(ssb, TextView.BufferType.SPANNABLE);
            } else if (bean.getStatusId().equals("4") || bean.getStatus().equals("Cancelled")) {
                SpannableString ss2 = new SpannableString(first);
                ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rejected)), 0, first.length(), 0);
                ssb.append(ss2);

                SpannableString ss3 = new SpannableString(s);
                ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, s.length(), 0);
                ssb.append(ss3);
                holder.status.setText(ssb, TextView.BufferType.SPANNABLE);
            }

            // The hint uses the symbol chosen above, for example Approved | Settled (Rs.).
            holder.approvedHint.setText("Approved | Settled" + " "+"(" + currencySymbol + ")");
            // Shows the approved and settled amounts separated by a bar, with -- for a null value:
            // approved 80 and settled null give 80.00|--.
            holder.approvedAmount.setText((bean.getApprovedAmount().equals("null") ? "--":String.format("%.2f", Double.valueOf(bean.getApprovedAmount()))) + "|"
                    + (bean.getSettledAmount().equals("null") ? "--":String.format("%.2f", Double.valueOf(bean.getSettledAmount()))));

            // Only a doc_type of exactly pdf gets the PDF icon; any other value, including empty,
            // gets the image icon.
            if(bean.getFileType().equals("pdf")){
                holder.imgIcon.setImageResource(R.drawable.pdf);
            }
            else{
                holder.imgIcon.setImageResource(R.drawable.image);
            }
            holder.status.setVisibility(View.VISIBLE);

            // Integer.valueOf throws on an empty or non-numeric attachment_count. Rows with one or
            // more attachments get a tappable image area, and rows without attachments hide it as
            // INVISIBLE, which still takes up layout space.
            if (Integer.valueOf(bean.getImagesCount()) > 0) {
                holder.imgLyt.setVisibility(View.VISIBLE);
                holder.imgLyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpensesBean bean = list.get(position);
                        // Passes the item id, the claim id and the fromDate and toDate extras this
                        // activity received; expense_frag is sent as 0.
                        Intent intent = new Intent(ExpensesDetailsViewActivity.this, ExpenseImagesActivity.class);
                        intent.putExtra("expense_item_id", bean.getId());
                        intent.putExtra("expense_frag","0");
                        intent.putExtra("expenseId",expenseId);
                        intent.putExtra("fromDate",getIntent().getStringExtra("fromDate"));
                        intent.putExtra("toDate",getIntent().getStringExtra("toDate"));
                        startActivity(intent);
                    }
                });
            } else {
              holder.imgLyt.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Holds the row's views, looked up once for each inflated row layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView catName, subCatName, count, amount, status,accStatus,approvedAmount,approvedHint;
            ImageView delete,imgIcon;
            LinearLayout imgLyt;

            public MyViewHolder(View view) {
                super(view);
                catName = view.findViewById(R.id.catName);
                subCatName = view.findViewById(R.id.subCatName);
                count = view.findViewById(R.id.count);
                amount = view.findViewById(R.id.amount);
                status = view.findViewById(R.id.status);
                imgIcon = view.findViewById(R.id.imgIcon);
                delete = view.findViewById(R.id.delete);
                imgLyt = view.findViewById(R.id.imgLyt);
                approvedAmount = view.findViewById(R.id.approvedAmount);
                status = view.findViewById(R.id.status);
                accStatus= view.findViewById(R.id.accStatus);
                approvedHint= view.findViewById(R.id.approvedHint);
            }
        }

        public void SetOnItemClickListener(final RecyclerItemClickListener
                                                   itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Writes a settlement status into the given TextView. Id 0 only recolours the plain name. Ids
     * 1, 2 and 3 replace it with the name in the approved, rejected or waiting colour, followed by
     * the settler's name in gray on a new line. Any other id leaves the plain name in the view's
     * current colour.
     */
    public void showAccountStatus(ExpensesBean pendingBean, TextView firstLevelStatus) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String first0 = (pendingBean.getSettleStatusName());
        String r0 = "\n(" + (pendingBean.getSettledBy()) + ")";
        firstLevelStatus.setText(first0);

        if (pendingBean.getSettleStatusID().equals("0")) {
            firstLevelStatus.setTextColor(getResources().getColor(R.color.pending));

        } else if (pendingBean.getSettleStatusID().equals("1")) {
            SpannableString ss2 = new SpannableString(first0);
            ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.approved)), 0, first0.length(), 0);
            ssb.append(ss2);

            SpannableString ss3 = new SpannableString(r0);
            ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, r0.length(), 0);
            ssb.append(ss3);
            firstLevelStatus.setText(ssb, TextView.BufferType.SPANNABLE);
        } else if (pendingBean.getSettleStatusID().equals("2")) {
            SpannableString ss2 = new SpannableString(first0);
            ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rejected)), 0, first0.length(), 0);
            ssb.append(ss2);

            SpannableString ss3 = new SpannableString(r0);
            ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, r0.length(), 0);
            ssb.append(ss3);
            firstLevelStatus.setText(ssb, TextView.BufferType.SPANNABLE);
        } else if (pendingBean.getSettleStatusID().equals("3")) {
            SpannableString ss2 = new SpannableString(first0);
            ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.waiting)), 0, first0.length(), 0);
            ssb.append(ss2);

            SpannableString ss3 = new SpannableString(r0);
            ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_light)), 0, r0.length(), 0);
            ssb.append(ss3);
            firstLevelStatus.setText(ssb, TextView.BufferType.SPANNABLE);
        }
    }


    /**
     * super.onBackPressed finishes the activity, and back then starts ExpensesDetailsActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Finishes this screen and opens ExpensesDetailsActivity with the same fromDate and toDate
     * extras this activity was launched with, so the list screen gets its range back;
     * animActivityBack runs after startActivity.
     */
    public void back(){
        finish();
        Intent intent = new Intent(this, ExpensesDetailsActivity.class);
        intent.putExtra("fromDate",getIntent().getStringExtra("fromDate"));
        intent.putExtra("toDate",getIntent().getStringExtra("toDate"));
        startActivity(intent);
        Utility.animActivityBack(this);
    }
}
