/*
 * Shows the items of one expense claim to an approver, lets the approver edit the amount approved
 * for each item, and sends an approve or reject decision to the server. onCreate reads the expense
 * id from the launching intent and requests the item list. The shared flag field records which
 * request is in flight, so the single getData callback knows how to parse the reply: 1 for the
 * item list, 2 for a decision. The parsed item list is the same ArrayList the adapter holds. Row
 * watchers write edited amounts into its beans, and the approve handler later serializes those
 * beans. After a decision reply the screen finishes and opens ApproveExpensesDetails.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Serves as its own click listener and as the AsyncTaskService NetworkGetter, so every server
 * reply for this screen comes back through getData.
 */
public class ApproveExpensesDetailsView extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter{

    RecyclerView rvExpenses;
    ImageView back;
    MontserratRegularTextView title;
    TextView noData, tvTotalAmount, approve, reject;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * Must be set before each AsyncTaskService starts, because getData reads it when the reply
     * arrives to choose how to parse that reply.
     */
    int flag;
    /**
     * Starts as an empty string and is sent as is when the launching intent carries no extras.
     */
    String expenseId = "";
    /**
     * Stays null until a detail reply with at least one item arrives; while it is null or empty,
     * the approve and reject buttons do nothing.
     */
    ArrayList<ExpensesBean> list;

    SimpleDateFormat dateFormatter;
    List<ExperienceBean> mList;
    EditText comment_expenses;
    ExpensesDetailsViewActivity.ExpensesAdapter nAdapter;
    String totalString;
    private DatePickerDialog datePickerDialogFrom, datePickerDialogTo;
    LinearLayout totalLyt;

    /**
     * Rebuilt from list on each approve tap, with one object per item holding item_id and the
     * amount to approve.
     */
    JSONArray amountJsonArray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_expenses);

        rvExpenses = findViewById(R.id.rv_expenses);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        noData = findViewById(R.id.noData);
        tvTotalAmount = findViewById(R.id.amount);
        comment_expenses = findViewById(R.id.comment_expenses);
        approve = findViewById(R.id.approve);
        reject = findViewById(R.id.reject);

        title.setText("Expense Details");

        // The id is read only when an extras bundle exists, so a bare intent keeps the empty
        // default.
        if (getIntent().getExtras() != null) {
            expenseId = getIntent().getStringExtra("expenseId");
        }
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        getExpensesDetails();

        back.setOnClickListener(this);
        approve.setOnClickListener(this);
        reject.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                back();
                break;
            case R.id.approve:
                Log.e("Array","" + amountJsonArray);
                // Each bean's approve amount starts as the server amount and is overwritten by
                // typing in its row. For example, with items of 100 and 50 where the approver
                // types 80 in the first row, the array holds amounts 80 and 50.
                if (list != null && list.size() > 0) {
                    try {
                        amountJsonArray = new JSONArray();
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject arrayObj = new JSONObject();
                            arrayObj.put("item_id", list.get(i).getId());
                            arrayObj.put("amount", list.get(i).getApproveAmount());

                            amountJsonArray.put(arrayObj);
                        }

                    } catch (Exception e) {
                        // If a put fails partway, the partly filled array is still sent, because
                        // approveExpenses runs after this catch.
                        Log.e("Exception", "Amount array exception" + e);
                    }
                    Log.e("Array","" + amountJsonArray);
                    approveExpenses();
                }
                break;

            case R.id.reject:
                // A rejection sends no per-item amounts, only the trimmed comment.
                if (list != null && list.size() > 0) {
                    rejectExpenses();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user id and expense id; when offline it only shows a toast, so list keeps whatever
     * it held before.
     */
    public void getExpensesDetails() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 1;
            String url = Urls.BaseUrl + Urls.getExpensesViewUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("expense_id", expenseId);
            Log.e("url ", url + builder);
            // The activity is passed as the NetworkGetter, so the reply returns through getData
            // with flag still at 1.
            new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait)).execute();
        } else
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
    }

    /**
     * Posts status 2 with the trimmed comment. items carries the JSON text of amountJsonArray, or
     * an empty string when no array has been built.
     */
    public void approveExpenses() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 2;
            String url = Urls.BaseUrl + Urls.approveExpenseUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("expense_id", expenseId)
                    .appendQueryParameter("status", "2")
                    .appendQueryParameter("comment",comment_expenses.getText().toString().trim())
                    .appendQueryParameter("items", (amountJsonArray != null ? amountJsonArray + "" : ""));

            Log.e("url ", url + builder);
            new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait)).execute();
        } else
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
    }

    /**
     * Uses the same endpoint as approval but with status 3 and empty items. flag is also 2, so the
     * reply is handled exactly like an approval reply.
     */
    public void rejectExpenses() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 2;
            String url = Urls.BaseUrl + Urls.approveExpenseUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("expense_id", expenseId)
                    .appendQueryParameter("status", "3")
                    .appendQueryParameter("comment",comment_expenses.getText().toString().trim())
                    .appendQueryParameter("items", "");

            Log.e("url ", url + builder);
            new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait)).execute();
        } else
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
    }


    /**
     * An inner class, so rows can start activities from this screen and read its intent extras and
     * expenseId.
     */
    public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.MyViewHolder> {
        public ArrayList<ExpensesBean> list;
        private RecyclerItemClickListener itemClickListener;

        public ExpensesAdapter(ArrayList<ExpensesBean> espenseslist) {
            list = espenseslist;
        }

        @Override
        public ExpensesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.expenses_new_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView catName, subCatName, count, amount, status,currency;
            ImageView imgIcon, delete;
            LinearLayout imgLyt, deleteLyt;
            EditText amount_change;
            // The watcher this row's amount field carries for the item it was last bound to.
            TextWatcher amountWatcher;

            public MyViewHolder(View view) {
                super(view);
                catName = view.findViewById(R.id.catName);
                subCatName = view.findViewById(R.id.subCatName);
                count = view.findViewById(R.id.count);
                amount = view.findViewById(R.id.amount);
                imgIcon = view.findViewById(R.id.imgIcon);
                delete = view.findViewById(R.id.delete);
                imgLyt = view.findViewById(R.id.imgLyt);
                deleteLyt = view.findViewById(R.id.deleteLyt);
                amount_change = view.findViewById(R.id.amount_change);
                currency = view.findViewById(R.id.currency);
            }
        }

        @Override
        public void onBindViewHolder(final ExpensesAdapter.MyViewHolder holder, final int position) {
            final ExpensesBean expensesBean = list.get(position);
            // A recycled row drops the watcher of its earlier item before its field is refilled.
            holder.amount_change.removeTextChangedListener(holder.amountWatcher);
            holder.catName.setText(expensesBean.getCatName());
            holder.subCatName.setText(expensesBean.getSubCatName());
            holder.count.setText(expensesBean.getImagesCount());


            // Currency "1" gives a dollar prefix and any other value gives Rs. The currency comes
            // from the whole expense, so every row shares it. For example, a total of "12.5" shows
            // as "$12.50".
            if (expensesBean.getCurrencyType().equals("1")){
                // Double.valueOf throws NumberFormatException on a non-numeric amount, including
                // the empty string optString returns for a missing key.
                holder.amount.setText("$" + String.format("%.2f", Double.valueOf(expensesBean.getTotalAmount())));
                holder.currency.setText("$");
                // The watcher is attached only after this prefill, so this text does not reach the
                // bean. A row bound again shows the amount the approver already typed for it.
                holder.amount_change.setText(expensesBean.getApproveAmount().equals(expensesBean.getTotalAmount())
                        ? String.format("%.2f", Double.valueOf(expensesBean.getTotalAmount())) : expensesBean.getApproveAmount());
            }else {
                holder.amount.setText("Rs." + String.format("%.2f", Double.valueOf(expensesBean.getTotalAmount())));
                holder.currency.setText("Rs.");
                // An untouched row whose approve amount equals its total shows the total with two
                // decimals, so "100" becomes "100.00". An edited row shows the typed text
                // unchanged, such as "80".
                holder.amount_change.setText(expensesBean.getApproveAmount().equals(expensesBean.getTotalAmount())
                        ? String.format("%.2f", Double.valueOf(expensesBean.getTotalAmount())) : expensesBean.getApproveAmount());

            }

            // The PDF icon appears only when the type is exactly "pdf"; every other value gets the
            // image icon.
            if (expensesBean.getFileType().equals("pdf")) {

                holder.imgIcon.setImageResource(R.drawable.pdf);
            } else {

                holder.imgIcon.setImageResource(R.drawable.image);
            }

            // The delete control is always hidden here, so an approver cannot remove items.
            holder.deleteLyt.setVisibility(View.GONE);

            // The attachment count is parsed as an integer, so a non-numeric count throws here.
            if (Integer.valueOf(expensesBean.getImagesCount()) > 0) {
                holder.imgLyt.setVisibility(View.VISIBLE);
                holder.imgLyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpensesBean bean = list.get(position);

                        // Opens the item's attachments, passing its item id, a fixed "2", the
                        // expense id, and the from and to dates copied from this screen's own
                        // intent.
                        Intent intent = new Intent(ApproveExpensesDetailsView.this, ExpenseImagesActivity.class);
                        intent.putExtra("expense_item_id", bean.getId());
                        intent.putExtra("expense_frag", "2");
                        intent.putExtra("expenseId",expenseId);
                        intent.putExtra("fromDate", getIntent().getStringExtra("fromDate"));
                        intent.putExtra("toDate", getIntent().getStringExtra("toDate"));
                        startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so rows without attachments
                // stay aligned with the others.
                holder.imgLyt.setVisibility(View.INVISIBLE);
            }

            // The watcher is kept in the holder so the next bind of this row can remove it before
            // refilling the field.
            holder.amount_change.addTextChangedListener(holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keep the edited approve amount in the item's bean
                    ExpensesBean bean = null;
                    // Uses the position captured when the row was bound. Every keystroke replaces
                    // the stored amount with the field's full text, so clearing the field stores
                    // an empty string.
                    bean = list.get(position);

                    bean.setApproveAmount(s.toString());
                    list.set(position, bean);
                }

                @Override
                public void afterTextChanged(Editable s) {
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

    @Override
    public void getData(String result) {
        try {
            // One JSON parse serves both reply kinds; only the flag decides which fields are read.
            JSONObject object = new JSONObject(result);

            if (flag == 1) {
                JSONObject jsonObject = object.getJSONObject("data");

                JSONArray jsonArray = jsonObject.getJSONArray("added_expense_items");
                // An empty item array shows the no-data text and hides the list. list keeps its
                // earlier value, which is null on the first load, so approve and reject stay
                // inert.
                if (jsonArray.length() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    rvExpenses.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.GONE);
                    rvExpenses.setVisibility(View.VISIBLE);
                    list = new ArrayList<>();
                    double total = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject expensesObj = jsonArray.getJSONObject(i);
                        ExpensesBean expensesBean = new ExpensesBean();
                        expensesBean.setId(expensesObj.optString("expense_item_id"));
                        expensesBean.setCatId(expensesObj.optString("type_id"));
                        expensesBean.setCatName(expensesObj.optString("type_name"));
                        expensesBean.setSubCatName(expensesObj.optString("expense_item_name"));
                        expensesBean.setImagesCount(expensesObj.optString("attachment_count"));
                        expensesBean.setTotalAmount(expensesObj.optString("amount"));

                        // The approve amount starts equal to the server amount, so untouched rows
                        // approve the full amount and the prefill shows the formatted total.
                        expensesBean.setApproveAmount(expensesObj.optString("amount"));
                        expensesBean.setFileType(expensesObj.optString("doc_type"));
                        expensesBean.setStatus(expensesObj.optString("status_name"));
                        expensesBean.setStatusId(expensesObj.optString("status_id"));
                        total = total + Double.valueOf(expensesObj.optString("amount"));

                        // The currency is read from the parent data object, not from the item, and
                        // copied into every bean.
                        expensesBean.setCurrencyType(jsonObject.optString("currency"));
                        Log.e("asdsjabdj", "" + jsonObject.optString("currency"));

                        list.add(expensesBean);
                    }
                    // A grid with a span of 1 lays the rows out as a single column.
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
                    rvExpenses.setLayoutManager(mLayoutManager);
                    // Each detail reply builds a new adapter over the freshly built list.
                    ExpensesAdapter mAdapter = new ExpensesAdapter(list);
                    rvExpenses.setItemAnimator(new DefaultItemAnimator());
                    rvExpenses.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (flag == 2) {
                // A reply without a message key throws here. The catch then logs it, and the
                // screen stays open.
                Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                back();
            } else if (flag == 3) {
                Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                back();
            }
        } catch (Exception e) {
            // Any parse failure is only logged, and the screen keeps its current views and list.
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * The system back key takes the same route as the on-screen arrow and opens the approvals
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }


    /**
     * Finishes this screen, starts ApproveExpensesDetails, and plays the back transition from
     * Utility.
     */
    public void back() {
        this.finish();
        Intent intent_profile = new Intent(ApproveExpensesDetailsView.this, ApproveExpensesDetails.class);
        startActivity(intent_profile);
        Utility.animActivityBack(ApproveExpensesDetailsView.this);

    }
}
