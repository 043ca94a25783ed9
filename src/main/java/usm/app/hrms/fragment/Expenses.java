/*
 * Lets the signed-in user build and submit one day's expense claim. It loads the items already
 * added for the chosen date, adds items with a category, an amount, an optional distance and one
 * image or PDF, deletes items, and submits the claim with a trip purpose. Each server call returns
 * to getData, which reads the flag field set just before the request: 0 for loading, 1 for adding
 * or deleting an item, 3 for submitting. The load response fills categoryArray for the category
 * dialog and fills the currency spinner. onActivityResult leaves an attachment as a Base64 JPEG in
 * imageString or as a file path in pdfPathHolderString for the next add.
 */
package usm.app.hrms.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.ExpenseImagesActivity;
import usm.app.hrms.activity.ExpensesDetailsActivity;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.bean.ExpenseCategoryBean;
import usm.app.hrms.bean.ExpensesBean;
import usm.app.hrms.bean.MemberBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.fragment.teamFeedback.MemberSpinnerAdapter;
import usm.app.hrms.interfaces.RecyclerItemClickListener;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.AsyncTaskServicePdfUpload;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.FilePath;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.PhotoProvider;
import usm.app.hrms.widgets.MontserratRegularEditTextView;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Acts as the callback for both network helpers. Both deliver to the single getData method, so the
 * flag field is the only thing that tells their responses apart.
 */
public class Expenses extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter
        , AsyncTaskServicePdfUpload.NetworkGetter{
    View rootView;
    RelativeLayout rLDate, categoryLyt;
    MontserratRegularTextView tvDate, tvAmount, tvAddExpenses, tvBrowse, tvFileCount, tvSubmit, tvEmail, tvEmployeeId
            , tvCategory;
    MontserratRegularEditTextView etPurpose, etMiles, etAmount;
    RecyclerView rvExpenses;
    LinearLayout lytExpenses;
    AppSharedPreferences mAppSharedPreferences;
    Activity activityRef;
    SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    /**
     * Currencies from the last load, in spinner order, so spinner position i maps straight to
     * result.get(i).
     */
    ArrayList<MemberBean> result;
    MemberSpinnerAdapter memberSpinnerAdapter;
    Spinner spCurrency, spCatType;
    /**
     * Items of the current claim, rebuilt from scratch on every load, add or delete response.
     */
    ArrayList<ExpensesBean> list;
    Bitmap bitmap;
    /**
     * Raw types array from the last load response. It stays null until a load succeeds, and in
     * that case the category dialog shows its empty text.
     */
    JSONArray categoryArray;
    /**
     * Base64 JPEG of the chosen picture, or empty when none is chosen. clearFields empties it
     * after each successful add or delete.
     */
    String imageString = "";
    /**
     * Which request is pending: 0 for load, 1 for adding or deleting an item, 3 for submit.
     * getData reads it when a response arrives, so it must be set before each request starts.
     */
    int flag = 0;
    /**
     * Server id of the claim for the current date. It is taken from each load, add or delete
     * response and sent back with every request, and it is empty before the first response.
     */
    String expenseId = "";
    TextView noData;
    /**
     * Ids picked in the currency spinner and the category dialog; an empty value blocks adding an
     * item. clearFields resets SUB_CATEGORY_ID only, so CURRENCY_ID and CATEGORY_ID keep their
     * last values.
     */
    String SELECT_CURRENCY = "Select Currency", CURRENCY_ID = "", CATEGORY_ID="", SUB_CATEGORY_ID="";
    Uri fileUri;
    /**
     * Labels sent as doc_type. DOC_TYPE is set to imgType once a camera or gallery picture has
     * been encoded.
     */
    String imgType = "img", pdfType = "pdf", DOC_TYPE = "";
    /**
     * Currency code of the last item in the last non-empty load. "1" picks the dollar sign and the
     * first spinner row; "2" picks the second row.
     */
    String currencyType = "";
    /**
     * Image/PDF upload process
     */
    private static final int CAMERA_PERMISSION_CODE = 100;
    /**
     * Shared by the gallery and the PDF permission requests, so this code alone does not say which
     * option asked.
     */
    private static final int READ_STORAGE_PERMISSION_CODE = 200;
    /**
     * The three picker codes below are what onActivityResult switches on to tell which picker
     * returned.
     */
    private static final int CAMERA_PICKUP = 1000;
    private static final int GALLERY_PICKUP = 2000;
    private static final int PDF_REQ_CODE = 3000;
    /** A plain decimal number, as Double.valueOf reads it: "12", "12.", "12.5" or ".5". */
    private static final String NUMBER = "\\d+\\.?\\d*|\\.\\d+";
    /**
     * File location the camera app is asked to write the photo to. onActivityResult reads the
     * photo back from it, so it must hold until the result arrives.
     */
    private Uri mImageUri;
    /**
     * Static, so the chosen PDF path is shared by every instance of this fragment and outlives it
     * until clearFields empties it. A non-empty value makes the next add take the PDF upload
     * branch.
     */
    public static String pdfPathHolderString = "";
    /**
     * mBitmap holds the last gallery picture and is recycled in onDestroy; bitmap1 holds the last
     * rotated camera picture.
     */
    Bitmap mBitmap, bitmap1;

    public Expenses() {
        // Required empty public constructor
    }

    /**
     * Keeps the host activity in activityRef and wires every view through init before returning
     * the inflated layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_expenses, container, false);
        activityRef = getActivity();
        init(rootView);
        return rootView;
    }

    /**
     * Finds every view, then calls setDate, which writes today's date and builds the date dialog,
     * before getAddedExpenses. That order matters because the request sends the date text and
     * onResume dereferences datePickerDialog. init also runs again after a successful submit: it
     * resets the date to today, reloads that day and sets the listeners again.
     */
    public void init(View rootView) {
        rLDate = (RelativeLayout) rootView.findViewById(R.id.rl_date);
        tvDate = (MontserratRegularTextView) rootView.findViewById(R.id.tv_date);
        spCurrency = (Spinner) rootView.findViewById(R.id.sp_type);
        categoryLyt = (RelativeLayout) rootView.findViewById(R.id.categoryLyt);
        tvCategory = (MontserratRegularTextView) rootView.findViewById(R.id.category);
        etPurpose = (MontserratRegularEditTextView) rootView.findViewById(R.id.et_purpose);
        etMiles = (MontserratRegularEditTextView) rootView.findViewById(R.id.et_miles);
        etAmount = (MontserratRegularEditTextView) rootView.findViewById(R.id.et_amount);
        tvBrowse = (MontserratRegularTextView) rootView.findViewById(R.id.tv_browse);
        tvFileCount = (MontserratRegularTextView) rootView.findViewById(R.id.tvFileCount);
        tvAddExpenses = (MontserratRegularTextView) rootView.findViewById(R.id.tv_add_expenses);
        rvExpenses = (RecyclerView) rootView.findViewById(R.id.rv_expenses);
        lytExpenses = (LinearLayout) rootView.findViewById(R.id.lytExpenses);
        tvAmount = (MontserratRegularTextView) rootView.findViewById(R.id.amount);
        tvSubmit = (MontserratRegularTextView) rootView.findViewById(R.id.tv_submit);
        noData = (TextView) rootView.findViewById(R.id.noData);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        // Day, three-letter English month and four-digit year, joined by hyphens. This text is
        // sent as expense_date, so the server receives exactly this shape.
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        setDate();
        getAddedExpenses();
        categoryLyt.setOnClickListener(this);
        tvAddExpenses.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        rLDate.setOnClickListener(this);
        tvBrowse.setOnClickListener(this);

        /*Set click listener on view expense report*/
        MainActivity.expenseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTOExpenseReport();
            }
        });
    }
    /*Move to view expense report*/
    public void moveTOExpenseReport() {
        // Also called from getData after a successful submit, once the form has been reset.
        Intent intentF = new Intent(getActivity(), ExpensesDetailsActivity.class);
        startActivity(intentF);
    }
    /**
     * Dispatches on the view id: date row, add item, attachment browse, submit claim and category
     * picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_date:
                datePickerDialog.show();
                break;

            case R.id.tv_add_expenses:
                // The checks run in a fixed order, and only the first failing one is shown as a
                // toast.
                if (tvDate.getText().toString().trim().equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectDate));
                } else if (CURRENCY_ID.equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectCurrency));

                } else if (SUB_CATEGORY_ID.equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.plsSelectCategory));
                } else if (etAmount.getText().toString().trim().equals("") &&
                        etAmount.getText().toString().trim().length() == 0) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.enterAmount));
                } else if (!etAmount.getText().toString().trim().matches(NUMBER)
                        || Double.valueOf(etAmount.getText().toString().trim()) == 0) {
                    // Reached when the amount does not match NUMBER as a whole string or parses to
                    // zero. So "0", "0.00", "-5" and "1.2.3" are rejected, while "12.5" and ".5"
                    // pass. NUMBER is tested first, so Double.valueOf never sees malformed text.
                    CommonUtil.toastMethod(getActivity(), "Enter Valid Amount");
                } else {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        // A chosen PDF takes priority over a chosen image; if both are set, only
                        // the PDF branch runs. Every branch sets flag to 1, so getData treats the
                        // reply as the refreshed item list.
                        if(!pdfPathHolderString.equals("")){
                            flag = 1;
                            // This branch puts every value in the URL query string and passes a
                            // null builder to AsyncTaskServicePdfUpload.
                            String url = Urls.BaseUrl + Urls.saveExpensesUrl + "?id=" + mAppSharedPreferences.getUserID() + "&expense_date=" + tvDate.getText().toString().trim()
                                    + "&expense_id=" + expenseId + "&currency=" + CURRENCY_ID + "&type_id=" + CATEGORY_ID + "&item_id=" + SUB_CATEGORY_ID
                                    + "&item_amt=" + etAmount.getText().toString().trim() + "&item_dist=" + etMiles.getText().toString().trim() + "&doc_type="+pdfType;

                            Log.e("url ", url);
                            new AsyncTaskServicePdfUpload(Expenses.this, getActivity(), url, null
                                    , getResources().getString(R.string.please_wait)).execute();

                        }else if(!imageString.equals("")){
                            // The picture goes in item_doc as the Base64 text built in
                            // onActivityResult, and DOC_TYPE goes with it.
                            flag = 1;
                            String url = Urls.BaseUrl + Urls.saveExpensesUrl;
                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("expense_date", tvDate.getText().toString().trim())
                                    .appendQueryParameter("expense_id", expenseId)
                                    .appendQueryParameter("currency", CURRENCY_ID)
                                    .appendQueryParameter("type_id", CATEGORY_ID)
                                    .appendQueryParameter("item_id", SUB_CATEGORY_ID)
                                    .appendQueryParameter("item_amt", etAmount.getText().toString().trim())
                                    .appendQueryParameter("item_dist", etMiles.getText().toString().trim())
                                    .appendQueryParameter("doc_type", DOC_TYPE)
                                    .appendQueryParameter("item_doc", imageString);
                            Log.e("url ", url + builder);
                            new AsyncTaskService(Expenses.this, getActivity(), url, builder
                                    , getResources().getString(R.string.please_wait)).execute();
                        }else{
                            // With no attachment, doc_type and item_doc are still sent, but as
                            // empty values.
                            flag = 1;
                            String url = Urls.BaseUrl + Urls.saveExpensesUrl;

                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("expense_date", tvDate.getText().toString().trim())
                                    .appendQueryParameter("expense_id", expenseId)
                                    .appendQueryParameter("currency", CURRENCY_ID)
                                    .appendQueryParameter("type_id", CATEGORY_ID)
                                    .appendQueryParameter("item_id", SUB_CATEGORY_ID)
                                    .appendQueryParameter("item_amt", etAmount.getText().toString().trim())
                                    .appendQueryParameter("item_dist", etMiles.getText().toString().trim())
                                    .appendQueryParameter("doc_type", "")
                                    .appendQueryParameter("item_doc", "");
                            Log.e("url ", url + builder);

                            new AsyncTaskService(Expenses.this, getActivity(), url, builder
                                    , getResources().getString(R.string.please_wait)).execute();
                        }



                    } else {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                    }
                }
                break;
            case R.id.tv_browse:
                showPicSourcePopUp();
                break;

            // Submit needs a date, a currency, at least one added item (shown by the no-data text
            // being hidden) and a purpose. With flag 3, getData then clears the form, re-runs init
            // and opens the report screen.
            case R.id.tv_submit:
                if (tvDate.getText().toString().trim().equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectDate));
                } else if (CURRENCY_ID.equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectCurrency));
                } else if (noData.getVisibility() == View.VISIBLE) {
                    CommonUtil.toastMethod(getActivity(), "Please add expenses first");
                } else if (etPurpose.getText().toString().equals("")) {
                    CommonUtil.toastMethod(getActivity(), "Please enter purpose of trip");
                } else {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        flag = 3;
                        String url = Urls.BaseUrl + Urls.saveAllExpensesUrl;

                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                                .appendQueryParameter("expense_id", expenseId)
                                .appendQueryParameter("expense_date", tvDate.getText().toString().trim())
                                .appendQueryParameter("purpose", etPurpose.getText().toString().trim())
                                .appendQueryParameter("currency", CURRENCY_ID);
                        Log.e("url ", url + builder);

                        new AsyncTaskService(Expenses.this, getActivity(), url, builder
                                , getResources().getString(R.string.please_wait)).execute();

                    } else {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                    }
                }
                break;

            // Opens the category dialog, built from the categoryArray of the last successful load.
            case R.id.categoryLyt:
                addDataToDropDowns();
                break;
        }
    }

    /**
     * Sets the picker's latest date to the start of the current day, with hour, minute, second and
     * millisecond at their minimum of 0, so no later day can be picked. It relies on init having
     * already run setDate, which creates datePickerDialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    /**
     * Shows today in tvDate and builds a new picker that opens at today. Picking a date rewrites
     * tvDate, drops any half-entered item through clearFields and reloads that day's items with
     * getAddedExpenses.
     */
    public void setDate() {
        flag = 0;
        Calendar newCalendar = Calendar.getInstance();
        int pYear = newCalendar.get(Calendar.YEAR);
        int pMonth = newCalendar.get(Calendar.MONTH);
        int pDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        tvDate.setText(dateFormatter.format(newCalendar.getTime()));
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newCalendar.set(year, monthOfYear, dayOfMonth);
                tvDate.setText(dateFormatter.format(newCalendar.getTime()));
                clearFields();
                getAddedExpenses();
            }

        }, pYear, pMonth, pDay);
    }

    /**
     * Requests the items already saved for the user, the claim id and the date shown in tvDate,
     * with flag 0, so getData fills the list, the categories and the currencies. When offline,
     * only a toast is shown and the screen keeps its previous contents.
     */
    public void getAddedExpenses() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 0;
            String url = Urls.BaseUrl + Urls.getAddedExpensesUrl;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("expense_id", expenseId)
                    .appendQueryParameter("expense_date", tvDate.getText().toString().trim())
                    .appendQueryParameter("currency", CURRENCY_ID);
            Log.e("url ", url + builder);

            new AsyncTaskService(Expenses.this, getActivity(), url, builder
                    , getResources().getString(R.string.please_wait)).execute();

        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    /**
     * Entry point for every response from both helpers. The body must be JSON with a status
     * string, and only the exact text "true" counts as success. Any exception while parsing is
     * logged and the response is dropped with nothing shown to the user.
     */
    @Override
    public void getData(String response) {
        Log.e("response - ", response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getString("status").equals("true")) {
                // The load branch stores the category tree, then fills the list, then the
                // currencies. addExpensesToList must run before getCurrency because it sets
                // currencyType, which decides the preselected spinner row.
                if (flag == 0) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    categoryArray = jsonObject1.getJSONArray("types");
                    addExpensesToList(jsonObject1);
                    getCurrency(jsonObject1);

                } else if (flag == 1) {
                    // Add and delete both answer with the claim's updated data, so the entry form
                    // is emptied and the list is rebuilt from that data.
                    clearFields();
                    addExpensesToList(jsonObject.getJSONObject("data"));

                } else if (flag == 3) {
                    // After a submit, init reloads the day from scratch with flag 0 before the
                    // report screen opens.
                    etPurpose.setText("");
                    clearFields();
                    CommonUtil.toastMethod(getActivity(), jsonObject.getString("message"));
                    init(rootView);
                    moveTOExpenseReport();

                } else {
                    CommonUtil.toastMethod(getActivity(), jsonObject.getString("message"));
                }
            } else {
                // Failures are reported only for adding or deleting an item; a failed load or
                // submit shows nothing.
                if (flag == 1) {
                    CommonUtil.toastMethod(getActivity(), jsonObject.getString("message"));
                }
            }
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage() + "");
        }
    }


    /**
     * Empties the per-item inputs and both attachment holders so the next add starts without a
     * file. The currency, CATEGORY_ID and the purpose text stay as they were. Clearing
     * SUB_CATEGORY_ID alone is enough to block the next add until a category is picked again.
     */
    public void clearFields() {
        imageString = "";
        pdfPathHolderString = "";
        tvFileCount.setText("");
        tvCategory.setText("");
        etAmount.setText("");
        etMiles.setText("");
        SUB_CATEGORY_ID = "";
    }

    /**
     * Builds result from currency_list in response order and shows the names in the spinner. A
     * currencyType of "1" preselects row 0 and "2" preselects row 1, copying that row's id into
     * CURRENCY_ID; any other value preselects nothing here. The listener then keeps CURRENCY_ID in
     * step with the row the user picks.
     */
    public void getCurrency(JSONObject json) {
        try {
            result = new ArrayList<MemberBean>();
            JSONArray jr = json.getJSONArray("currency_list");
            for (int i = 0; i < jr.length(); i++) {
                JSONObject jo = jr.getJSONObject(i);
                MemberBean currency = new MemberBean();
                currency.setId(jo.getString("id"));
                currency.setName(jo.getString("name"));
                result.add(currency);
            }

            ArrayList<String> currencyNames = new ArrayList<String>();
            for (int i = 0; i < result.size(); i++) {
                currencyNames.add(result.get(i).getName());
            }
            memberSpinnerAdapter = new MemberSpinnerAdapter(getActivity(),
                    R.layout.spinner_questions, R.id.tv_spinner,
                    result, currencyNames);
            spCurrency.setAdapter(memberSpinnerAdapter);
            spCurrency.setSelected(false);
            if(currencyType.equals("1")){
                spCurrency.setSelection(0,true);
                CURRENCY_ID = result.get(0).getId();
            }else if(currencyType.equals("2")){
                spCurrency.setSelection(1,true);
                CURRENCY_ID = result.get(1).getId();
            }

            spCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    CURRENCY_ID = result.get(i).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        } catch (Exception e) {
            Log.e("Exception ", e.getMessage() + "");
        }
    }

    /**
     * Shows a fresh dialog listing the categories from categoryArray, or the dialog's own no-data
     * text when that array is null or empty. The dialog is shown before the list is filled, and
     * CategoryAdapter dismisses it when an item is tapped.
     */
    public void addDataToDropDowns() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recycler_view, null);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView noData = (TextView) dialogView.findViewById(R.id.noData);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        dialog.setContentView(dialogView);
        dialog.show();
        try {
            if (categoryArray != null && categoryArray.length() != 0) {
                noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ArrayList<ExpenseCategoryBean> list = new ArrayList<>();
                Log.e("category ", categoryArray + "");
                // Flattens the tree into one list. Each type adds a row made from its id and name,
                // followed by one row per entry of type_items with the item id, name, amount and
                // currency. So a type with two items gives three rows, in response order.
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject jsonObject = categoryArray.getJSONObject(i);

                    list.add(new ExpenseCategoryBean(jsonObject.getString("type_id"), jsonObject.getString("type_name")));
                    JSONArray sub = jsonObject.getJSONArray("type_items");
                    for (int j = 0; j < sub.length(); j++) {
                        JSONObject subObj = sub.getJSONObject(j);
                        ExpenseCategoryBean bean = new ExpenseCategoryBean(jsonObject.getString("type_id"), jsonObject.getString("type_name")
                                , subObj.getString("item_id"), subObj.getString("item_name"), subObj.getString("item_amount")
                                , subObj.getString("item_currency"));
                        list.add(bean);
                    }
                }
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                CategoryAdapter categoryAdapter = new CategoryAdapter(list, dialog);
                rvExpenses.setItemAnimator(new DefaultItemAnimator());

                // Decoration
                DividerItemDecoration decoration = new DividerItemDecoration(
                        recyclerView.getContext(),
                        DividerItemDecoration.HORIZONTAL);
                decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider));
                recyclerView.addItemDecoration(decoration);

                DividerItemDecoration horizontalDecoration = new DividerItemDecoration(
                        recyclerView.getContext(),
                        DividerItemDecoration.VERTICAL);
                horizontalDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(horizontalDecoration);

                recyclerView.setAdapter(categoryAdapter);
                categoryAdapter.notifyDataSetChanged();
            } else {
                noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage() + "");
        }
    }

    /**
     * Reads the claim id and the purpose from a load, add or delete response; a JSON null purpose
     * arrives as the text "null" and is shown as empty. With no items, the list and the submit
     * button are hidden and noData is shown, which is also what the submit check looks at.
     */
    public void addExpensesToList(JSONObject jsonObject) {
        try {
            expenseId = jsonObject.optString("expense_id");
            etPurpose.setText(jsonObject.optString("trip_purpose").equals("null") ? ""
            : jsonObject.optString("trip_purpose"));
            if (jsonObject.getJSONArray("added_expense_items").length() == 0) {
                noData.setVisibility(View.VISIBLE);
                lytExpenses.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                lytExpenses.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.VISIBLE);
                // Sums each item's amount with optDouble; an amount that is missing or not numeric
                // reads as NaN and makes the whole total NaN. For items of 12.5 and 7, the total
                // is 19.5. It is shown as "$19.50" when the last item's currency is "1", otherwise
                // as "Rs.19.50".
                double totalAmount = 0;
                list = new ArrayList<ExpensesBean>();
                JSONArray jsonArray = jsonObject.getJSONArray("added_expense_items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ExpensesBean bean = new ExpensesBean();
                    bean.setId(object.optString("expense_item_id"));
                    bean.setCatId(object.optString("type_id"));
                    bean.setCatName(object.optString("type_name"));
                    bean.setSubCatName(object.optString("expense_item_name"));
                    bean.setImagesCount(object.optString("attachment_count"));
                    bean.setTotalAmount(object.optString("amount"));
                    bean.setCurrencyType(object.optString("currency"));
                    totalAmount = totalAmount + object.optDouble("amount");
                    bean.setFileType(object.optString("doc_type"));
                    // Overwritten for each item, so the last item decides both the symbol on the
                    // total and the spinner preselection in getCurrency.
                    currencyType = object.optString("currency");
                    list.add(bean);
                }

                if (currencyType.equals("1")) {
                    tvAmount.setText("$" + String.format("%.2f", totalAmount));
                } else {
                    tvAmount.setText("Rs." + String.format("%.2f", totalAmount));
                }


                rvExpenses.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                ExpensesAdapter adapter = new ExpensesAdapter(list);
                rvExpenses.setItemAnimator(new DefaultItemAnimator());
                rvExpenses.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage() + "");
        }
    }


    /**
     * Shows the added items. Each row has the category, the item name, the attachment count, the
     * formatted amount, a delete action and, when the item has attachments, a link to view them.
     */
    public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.MyViewHolder> {
        private RecyclerItemClickListener itemClickListener;
        public ArrayList<ExpensesBean> list;

        public ExpensesAdapter(ArrayList<ExpensesBean> list) {
            this.list = list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView catName, subCatName, count, amount, status;
            ImageView imgIcon, delete;
            LinearLayout imgLyt,deleteLyt;

            public MyViewHolder(View view) {
                super(view);
                catName = (TextView) view.findViewById(R.id.catName);
                subCatName = (TextView) view.findViewById(R.id.subCatName);
                count = (TextView) view.findViewById(R.id.count);
                amount = (TextView) view.findViewById(R.id.amount);
                status = (TextView) view.findViewById(R.id.status);
                imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
                delete = (ImageView) view.findViewById(R.id.delete);
                imgLyt = (LinearLayout) view.findViewById(R.id.imgLyt);
                deleteLyt = (LinearLayout) view.findViewById(R.id.deleteLyt);

            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expenses_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * amount must be numeric text and attachment_count must be integer text, because
         * Double.valueOf and Integer.valueOf parse them here. Any doc_type other than "pdf",
         * including an empty one, shows the image icon.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final ExpensesBean bean = list.get(position);
            holder.catName.setText(bean.getCatName());
            holder.subCatName.setText(bean.getSubCatName());
            holder.count.setText(bean.getImagesCount());
            holder.amount.setText(bean.getTotalAmount());

            if(bean.getCurrencyType().equals("1")){
                holder.amount.setText("$" + String.format("%.2f", Double.valueOf(bean.getTotalAmount())));
            }else{
                holder.amount.setText("Rs." + String.format("%.2f", Double.valueOf(bean.getTotalAmount())));
            }

            if(bean.getFileType().equals("pdf")){
                holder.imgIcon.setImageResource(R.drawable.pdf);
            }else{
                holder.imgIcon.setImageResource(R.drawable.image);
            }

            holder.status.setVisibility(View.GONE);

            // The click listeners capture position at bind time and read the bean again from list
            // when tapped; a delete only asks for confirmation first.
            holder.deleteLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ExpensesBean bean = list.get(position);
                    deleteExpensePopUp(bean.getId());
                }
            });

            // Items without attachments make the layout INVISIBLE rather than GONE, so the row
            // keeps the space of the link.
            if (Integer.valueOf(bean.getImagesCount()) > 0) {
                holder.imgLyt.setVisibility(View.VISIBLE);
                holder.imgLyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ExpensesBean bean = list.get(position);
                        // Opens the attachment viewer with the claim id, the item id and
                        // expense_frag set to "1".
                        Intent intent = new Intent(getActivity(), ExpenseImagesActivity.class);
                        intent.putExtra("expenseId", expenseId);
                        intent.putExtra("expense_item_id", bean.getId());
                        intent.putExtra("expense_frag", "1");
                        startActivity(intent);
                    }
                });
            }else{
                holder.imgLyt.setVisibility(View.INVISIBLE);
            }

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
     * Lists category headers and selectable items inside the dialog. Tapping an item stores its
     * ids in the fragment, sets up the amount inputs to match the item and closes the dialog.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

        private int ITEM_HEADER = 0;
        private int ITEM_TITLE = 1;
        private RecyclerItemClickListener itemClickListener;
        public ArrayList<ExpenseCategoryBean> list;
        public Dialog dialog;

        public CategoryAdapter(ArrayList<ExpenseCategoryBean> list, Dialog dialog) {
            this.list = list;
            this.dialog = dialog;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView catName, subCatName;

            public MyViewHolder(View view) {
                super(view);
                catName = (TextView) view.findViewById(R.id.title);
                subCatName = (TextView) view.findViewById(R.id.title);
            }
        }


        /**
         * Header rows and item rows use different layouts, chosen by the bean's isGroupHeader.
         */
        @Override
        public int getItemViewType(int position) {
            if (list.get(position).isGroupHeader()) {
                return ITEM_HEADER;
            }
            return ITEM_TITLE;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == ITEM_HEADER) {
                itemView = inflater.inflate(R.layout.adapter_header, parent, false);
                return new CategoryAdapter.MyViewHolder(itemView);
            } else {
                itemView = inflater.inflate(R.layout.adapter_text, parent, false);
                return new CategoryAdapter.MyViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(CategoryAdapter.MyViewHolder holder, final int position) {

            if (list.get(position).isGroupHeader()) {
                holder.catName.setText(list.get(position).getCategory());
                dialog.show();
            } else {
                // Item rows are drawn on white at 13 sp, the default unit of setTextSize.
                holder.subCatName.setBackgroundResource(R.color.white);
                holder.subCatName.setTextSize(13);
                holder.subCatName.setText(list.get(position).getSubCat());
                holder.subCatName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Items with a per-unit amount are priced from the entered distance
                        if (!list.get(position).getItemAmount().equals("null")) {
                            // A JSON null item amount arrives as the text "null". Any other value
                            // is taken as a rate per unit of distance: the distance field appears,
                            // the amount is cleared and locked, and the amount is then derived
                            // from the distance. For example, a rate of "0.5" and a distance of
                            // "120" give "60.00".
                            etMiles.setVisibility(View.VISIBLE);
                            etAmount.setText("");
                            etMiles.setText("");
                            etAmount.setEnabled(false);

                            // The Done action or any key-down fills the amount and hides the
                            // keyboard only when the distance is a valid number. Returning false
                            // otherwise leaves the event to the editor's normal handling.
                            etMiles.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int actionId,
                                                              KeyEvent event) {
                                    if ((actionId == EditorInfo.IME_ACTION_DONE
                                            || (event != null && event.getAction() == KeyEvent.ACTION_DOWN))
                                            && etMiles.getText().toString().trim().matches(NUMBER)) {
                                        // Locale.US keeps the point that the add check parses.
                                        etAmount.setText(String.format(Locale.US, "%.2f", Double.valueOf(etMiles.getText().toString().trim()) *
                                                Double.valueOf(list.get(position).getItemAmount())));
                                        ((InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                                .hideSoftInputFromWindow(textView.getWindowToken(), 0);
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            // Recomputes the amount on every edit of the distance. A distance that
                            // stops matching NUMBER, such as "12.3.4" or empty text, empties the
                            // amount, and the add check then rejects it.
                            etMiles.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (etMiles.getText().toString().trim().matches(NUMBER)) {
                                        etAmount.setText(String.format(Locale.US, "%.2f", Double.valueOf(etMiles.getText().toString().trim()) *
                                                Double.valueOf(list.get(position).getItemAmount())));
                                    } else {
                                        etAmount.setText("");
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        } else {
                            // Items without a rate hide the distance field and unlock the amount
                            // for free entry, clearing both values first.
                            etMiles.setVisibility(View.GONE);
                            etAmount.setText("");
                            etMiles.setText("");
                            etAmount.setEnabled(true);
                        }
                        // CATEGORY_ID and SUB_CATEGORY_ID are what the add request sends as
                        // type_id and item_id. The label shows the category above the item, on two
                        // lines.
                        CATEGORY_ID = list.get(position).getCategoryId();
                        SUB_CATEGORY_ID = list.get(position).getSubCatId();
                        tvCategory.setText(list.get(position).getCategory() + "\n"
                                + list.get(position).getSubCat());
                        Log.e("id ", CATEGORY_ID);
                        dialog.dismiss();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void SetOnItemClickListener(final RecyclerItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }


    /** ################################################
     * Browse Files From Gallery
     * #################################################
     **/
    public void showPicSourcePopUp() {

        // Builds the option list as maps with the key "name", which the SimpleAdapter binds to
        // R.id.meg in each row.
        ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
        String[] options = new String[]{"Camera", "Gallery", "Pdf"};

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);

        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        title.setText("Choose your option");
        ListView lv = (ListView) dialog.findViewById(R.id.list);
        try {
            for (int i = 0; i < options.length; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", options[i]);
                mylist.add(map);
            }
        } catch (Exception ex) {

        }
        SimpleAdapter ad = new SimpleAdapter(getActivity(), mylist, R.layout.adapter_browse, new String[]{"name"}, new int[]{R.id.meg});
        lv.setAdapter(ad);
        dialog.show();
        // The options are told apart by their text. Every choice sets MainActivity.backFlag to 1
        // and closes the dialog, and any text other than the first two starts the PDF flow.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
                TextView selectedObject = (TextView) arg1.findViewById(R.id.meg);
                // Options are told apart by their displayed text, so renaming an entry of options
                // changes which branch runs.
                if (selectedObject.getText().toString().equals("Camera")) {
                    dialog.dismiss();
                    checkCameraPermission();
                    MainActivity.backFlag = 1;
                } else if (selectedObject.getText().toString().equals("Gallery")) {
                    dialog.dismiss();
                    checkStoragePermission();
                    MainActivity.backFlag = 1;
                } else {
                    // Pdf File Choose Code goes here
                    checkPdfPermission();
                    MainActivity.backFlag = 1;
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals PERMISSION_GRANTED
     * only when both storage write and camera are granted. When they are, it creates a file,
     * deletes the empty file so the camera app can write there, and asks the camera to save to
     * mImageUri. Otherwise it requests both permissions together.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat
                .checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File temporaryImageFile = null;
            try {
                temporaryImageFile = createTemporaryFile("picture", ".jpg");
                temporaryImageFile.delete();
            } catch (Exception e) {

            }

            mImageUri = PhotoProvider.getPhotoUri(temporaryImageFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

            startActivityForResult(intent, CAMERA_PICKUP);

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_CODE);
        }

    }

    /**
     * With read access, it opens the system image picker, and the chosen image's Uri comes back
     * under GALLERY_PICKUP. Without it, it requests that permission.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(intent, GALLERY_PICKUP);

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * With read access, it opens a chooser for apps that return content of type application/pdf,
     * and the result comes back under PDF_REQ_CODE.
     */
    private void checkPdfPermission(){
        if(ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            Intent intent_upload = new Intent();
            intent_upload.setType("application/pdf");
            intent_upload.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent_upload,"Select Pdf"),PDF_REQ_CODE);
        }else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * Installs an empty VM policy, which turns off every VM check StrictMode had set for the
     * process. It then makes sure Documents/HRMS/expenses exists in public storage and creates a
     * uniquely named file there from the given prefix and suffix. It throws if the file cannot be
     * created.
     */
    @SuppressLint("NewApi")
    private File createTemporaryFile(String part, String ext) throws Exception {
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);


        File tempDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS) + "/HRMS/expenses");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Turns the picker's result into the attachment for the next add. Camera and gallery pictures
     * replace imageString and set DOC_TYPE; a PDF only stores its path. A cancelled picker leaves
     * the previous attachment as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CAMERA_PICKUP:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("imageString", "imageString" + String.valueOf(mImageUri));
                    getActivity().getContentResolver().notifyChange(mImageUri, null);
                    // Any failure while decoding or encoding the photo is swallowed, so the file
                    // count label simply stays unchanged.
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The photo is read back from the file the camera wrote. If CommonUtil
                        // returns a rotated copy, that copy is kept in bitmap1 and used instead of
                        // the raw decode.
                        Bitmap bitmapa = BitmapFactory.decodeFile(mImageUri.getPath());
                        if (CommonUtil.rotateImageIfRequired(bitmapa, mImageUri) != null) {
                            bitmap1 = CommonUtil.rotateImageIfRequired(bitmapa, mImageUri);
                            Log.e("bitmapsdsad", "asdasd");
                        }
                        // The longer side is first scaled to 800, then the image is forced to
                        // 800x800, so the aspect ratio is not kept. For example, 4000x3000 becomes
                        // 800x600 and then 800x800.
                        Bitmap bitmap = Bitmap.createScaledBitmap(getResizedBitmap((bitmap1 != null) ? bitmap1 :bitmapa, 800), 800, 800, true);

                        // The image is saved as JPEG at quality 100, then as Base64 with the
                        // DEFAULT flag, which puts line breaks into the text sent as item_doc.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                        byte[] byte_arr = stream.toByteArray();

                        imageString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                        DOC_TYPE = imgType;
                        tvFileCount.setText("1 Image selected");

                    } catch (Exception e) {
                    }
                }
                break;

            case GALLERY_PICKUP:
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery picture is loaded in full through the content resolver, then
                    // shrunk the same way as a camera photo.
                    fileUri = data.getData();
                    try {
                        mBitmap = MediaStore.Images.Media
                                .getBitmap(getActivity().getContentResolver(), fileUri);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Same two-step scaling as the camera branch: the longer side goes to 800,
                        // then the image is forced to 800x800.
                        Bitmap bitmap = Bitmap.createScaledBitmap(getResizedBitmap((mBitmap), 800), 800, 800, true);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                        byte[] byte_arr = stream.toByteArray();

                        imageString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                        DOC_TYPE = imgType;
                        tvFileCount.setText("1 Image selected");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PDF_REQ_CODE:
                if(resultCode == Activity.RESULT_OK){
                    // For a PDF, only the path and the size are checked here, and the path is kept
                    // in pdfPathHolderString for the upload.
                    launchPDFUploadActivity(true, data.getData());
                }
                break;
        }
    }

    /**
     * Scales the image so that its longer side equals maxSize, keeping the aspect ratio. A square
     * image takes the else branch and gets maxSize on both sides. With maxSize 800, 3000x4000
     * gives a ratio of 0.75, so the height is 800 and the width 600; 4000x3000 gives a width of
     * 800 and a height of 600.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Resolves the Uri to a file path with FilePath; a null path stops here with a toast. Nothing
     * happens when status is false.
     */
    public void launchPDFUploadActivity(boolean status, Uri fileURI){
        if(status) {
            String filePath = FilePath.getPath(getActivity(), fileURI);
          if (filePath == null) {
              CommonUtil.toastMethod(getActivity(), "Please move your PDF file to internal storage & try again.");
          }else{
              File newFile = new File(filePath);
              // The size is counted in whole kilobytes, rounded down, and must be under 3000.
              // 2,500,000 bytes is 2441 KB and is accepted; 3,200,000 bytes is 3125 KB and is
              // refused with a toast, which leaves any earlier path in place.
              int file_size = Integer.parseInt(String.valueOf(newFile.length()/1024));

              if(file_size < 3000){
                  tvFileCount.setText("1 Pdf selected");
                  Log.e("pdf ",filePath);
                  pdfPathHolderString = filePath;

              }else{
                  CommonUtil.toastMethod(getActivity(), "File allowed only below 3 MB");
              }

          }


        }
    }

    /**
     * Timestamp text for file names: year, month and day, then hours, minutes and seconds
     * separated by underscores, in the default locale.
     */
    private String currentDateFormat() {
        String currentTimeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
        return currentTimeStamp;
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 to photo_ plus the given text plus .jpg, at the
     * root of external storage. Failures are only printed.
     */
    private void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate) {
        File outputFile = new File(Environment.getExternalStorageDirectory(),
                "photo_" + currentDate + ".jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a file from the root of external storage by name. It returns null when the file is
     * missing or cannot be decoded.
     */
    private Bitmap getImageFileFromSDCard(String filename) {
        Bitmap bitmap = null;
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + filename);
        try {
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Inserts the bitmap into the shared MediaStore images under the title "Title" and parses the
     * location string that call returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Frees the pixels of the last gallery picture, so mBitmap must not be drawn after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }


    /**
     * Reads the DATA column of the first row for the picked Uri, which holds the file path the
     * media store records. It expects the query to return a cursor with at least one row.
     */
    public static String getImagePath(Intent data, Context context) {

        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();

        return picturePath;

    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills the size fields and
     * returns no pixels; the second decodes with the sample size derived from those sizes. The
     * result is reduced only by the sample factor, not scaled exactly to dstWidth by dstHeight.
     */
    public Bitmap createScaledBitmap(String pathOfInputImage, int dstWidth, int dstHeight) {

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(pathOfInputImage, bmpFactoryOptions);

        bmpFactoryOptions.inSampleSize = calculateBmpSampleSize(bmpFactoryOptions, dstWidth, dstHeight);
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(pathOfInputImage, bmpFactoryOptions);

        return bmp;

    }

    /**
     * Picks the smaller of the two rounded ratios, so the larger side is reduced the least. A
     * 4000x3000 image asked for 1000x1000 gives ratios of 4 and 3, so the sample size is 3. An
     * image already within both limits keeps 1.
     */
    public int calculateBmpSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requestedHeight || width > requestedWidth) {

            final int heightRatio = Math.round((float) height / (float) requestedHeight);
            final int widthRatio = Math.round((float) width / (float) requestedWidth);

            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }

        return inSampleSize;

    }

    /**
     * Asks for confirmation, and only Yes calls deleteExpense. Both buttons set
     * MainActivity.backFlag to 1 and close the dialog.
     */
    private void deleteExpensePopUp(final String expenseItemID){
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete")
                .setMessage("Are you sure want to delete expense.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        MainActivity.backFlag = 1;
                        deleteExpense(expenseItemID);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        MainActivity.backFlag = 1;
                    }
                }).show();
    }

    /**######################################
     * Delete an Expense from Expense
     * #######################################
     **/
    public void deleteExpense(String expenseItemId) {

        // Uses flag 1 like an add, so a successful reply must carry the claim's updated data.
        // getData then clears the entry form and rebuilds the list from that data.
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 1;
            String url = Urls.BaseUrl + Urls.deleteExpenceUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("expense_id",expenseId)
                    .appendQueryParameter("expense_item_id",expenseItemId);
            Log.e("url ", url + builder);
            new AsyncTaskService(Expenses.this, getActivity(), url, builder
                    , getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }
}
