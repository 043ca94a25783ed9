/*
 * Builds a travel-request form. On creation it fetches the user's reporting manager and the
 * purpose, type and transport-mode options from the server, fills three spinners that each start
 * with a hint entry, and on submit checks every field in turn before posting the request. Both
 * network calls answer through the one getData callback, and the flag field tells it which reply
 * it is reading. Locations are picked in GooglePlaceSearch and read back from its static fields in
 * onResume. Spinner choices are copied into the same static fields, so they survive a trip to that
 * screen and are restored when the options load again.
 */
package usm.app.hrms.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.GooglePlaceSearch;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.TravelHistory;
import usm.app.hrms.bean.MemberBean;
import usm.app.hrms.bean.PaySlipBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.fragment.teamFeedback.MemberSpinnerAdapter;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;

/**
 * Implements NetworkGetter so that each AsyncTaskService started here hands its raw response text
 * back to getData.
 */
public class TravelRequest extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    EditText etTravelFrom, etTravelTo, etReason, noOfDays;
    TextView tvStartDate, tvEndDate, tvReportingManager;
    LinearLayout submit_button;
    TextView tv_leave_history;
    AppSharedPreferences mAppSharedPreferences;
    RelativeLayout rl_start_date, rl_end_date;
    SimpleDateFormat dateFormatter;
    private DatePickerDialog startDatePickerDialog, endDatePickerDialog;
    Spinner spTravelPurpose, spTravelType, spModeOfTransport;
    /**
     * Hint texts placed at position 0 of each spinner, which is why list indexes and spinner
     * positions differ by one throughout.
     */
    public String SELECT_TRAVEL_PURPOSE = "Select Travel Purpose";
    public String SELECT_TRAVEL_TYPE = "Select Travel Type";
    public String SELECT_MODE_TRANSPORT = "Select Mode Of Transport";


    MemberSpinnerAdapter memberSpinnerAdapter;

    /**
     * Rebuilt from the server response on every load, in server order; spinner position p maps to
     * index p - 1 of the matching list.
     */
    ArrayList<MemberBean> travelPurposeList, travelTypeList, transportModeList;
    /**
     * An empty string means no choice has been made, and submit refuses to proceed while any of
     * these three IDs is empty.
     */
    String TravelPurposeID = "";
    String TravelTypeID = "";
    String TravelModeTransPortID = "";
    List<PaySlipBean> mList;
    String reportingManagerID;
    TextView clearAll;
    public static String sFlag = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_travel_request, container, false);
        spTravelPurpose = (Spinner) v.findViewById(R.id.sp_travel_purpose);
        spTravelType = (Spinner) v.findViewById(R.id.sp_travel_type);
        spModeOfTransport = (Spinner) v.findViewById(R.id.sp_mode_transport);
        etTravelFrom = (EditText) v.findViewById(R.id.travelFrom);
        etTravelTo = (EditText) v.findViewById(R.id.travelTo);
        etReason = (EditText) v.findViewById(R.id.etReason);
        tvStartDate = (TextView) v.findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) v.findViewById(R.id.tv_end_date);
        rl_start_date = (RelativeLayout) v.findViewById(R.id.rl_start_date);
        rl_end_date = (RelativeLayout) v.findViewById(R.id.rl_end_date);
        submit_button = (LinearLayout) v.findViewById(R.id.submit_button);
        tv_leave_history = (TextView) v.findViewById(R.id.tv_leave_history);
        tvReportingManager = (TextView) v.findViewById(R.id.tv_reporting_manager);
        noOfDays = (EditText) v.findViewById(R.id.noOfDays);
        clearAll = (TextView) v.findViewById(R.id.clearAll);

        // Preferences are read here, before getInfo, because getInfo needs the user ID for its
        // query.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // The dialogs must exist before onResume runs, since onResume sets their date limits.
        setDate();

        getInfo();
        // When value is 0 the shared static selections are wiped, so the form starts blank;
        // otherwise they are kept, and onResume and the select methods put them back into the
        // form.
        if (GooglePlaceSearch.value == 0) {
            GooglePlaceSearch.fromLocation = "";
            GooglePlaceSearch.toLocation = "";
            GooglePlaceSearch.TravelPurposeID = "";
            GooglePlaceSearch.TravelModeTransPortID = "";
            GooglePlaceSearch.TravelTypeID = "";
        }
        etTravelFrom.setOnClickListener(this);
        etTravelTo.setOnClickListener(this);
        rl_start_date.setOnClickListener(this);
        rl_end_date.setOnClickListener(this);
        submit_button.setOnClickListener(this);
        tv_leave_history.setOnClickListener(this);
        clearAll.setOnClickListener(this);
        return v;
    }

    /**
     * The spinner position of the entry whose ID is id: position 0 is the "Select ..." hint, so
     * list entry i stands at i + 1. An ID that no entry carries gives the hint.
     */
    private int positionOf(ArrayList<MemberBean> list, String id) {
        // The first entry with a matching ID wins, so a duplicated ID always resolves to its
        // earliest position.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.travelFrom:
                // The chosen place does not come back as an activity result: GooglePlaceSearch
                // stores it in a static field, and onResume copies it into this field. The "from"
                // and "to" extras tell it which field to fill.
                Intent intent = new Intent(getActivity(), GooglePlaceSearch.class);
                intent.putExtra("flag", "from");
                MainActivity.backFlag = 1;
                startActivity(intent);
                break;
            case R.id.travelTo:
                Intent intent1 = new Intent(getActivity(), GooglePlaceSearch.class);
                intent1.putExtra("flag", "to");
                MainActivity.backFlag = 1;
                startActivity(intent1);
                break;
            case R.id.rl_start_date:
                startDatePickerDialog.show();
                break;
            case R.id.rl_end_date:
                endDatePickerDialog.show();
                break;
            case R.id.tv_leave_history:
                Intent intent2 = new Intent(getActivity(), TravelHistory.class);
                startActivity(intent2);
                break;
            case R.id.clearAll:
                clearAllFields();
                break;
            case R.id.submit_button:

                // The checks run top to bottom and only the first failure is shown, so the user
                // fixes one field per tap. An empty manager name means the options load found no
                // reporting manager.
                if (tvReportingManager.getText().toString().trim().length() == 0) {
                    CommonUtil.toastMethod(getActivity(), "Manager is not assigned to you");

                } else if (TravelPurposeID.equals("")) {
                    CommonUtil.toastMethod(getActivity(), "Please select travel purpose");

                } else if (TravelTypeID.equals("")) {
                    CommonUtil.toastMethod(getActivity(), "Please select travel type");

                } else if (TravelModeTransPortID.equals("")) {
                    CommonUtil.toastMethod(getActivity(), "Please select mode of transport");

                } else if (etTravelFrom.getText().toString().trim().length() == 0) {
                    CommonUtil.toastMethod(getActivity(), "Please enter travel from location");

                } else if (etTravelTo.getText().toString().trim().length() == 0) {
                    CommonUtil.toastMethod(getActivity(), "Please enter travel to location");

                } else if (tvStartDate.getText().toString().trim().length() == 0) {
                    CommonUtil.toastMethod(getActivity(), "Please select start date");

                } else if (tvEndDate.getText().toString().trim().length() == 0) {
                    CommonUtil.toastMethod(getActivity(), "Please select end date");
                } else if (noOfDays.getText().toString().trim().length() == 0) {
                    CommonUtil.toastMethod(getActivity(), "No of day's should not empty");
                } else if (etReason.getText().toString().trim().length() == 0) {
                    CommonUtil.toastMethod(getActivity(), "Please enter reason");
                } else {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        // Set before the request starts, so that getData treats the reply as a
                        // submission result and not as the options list.
                        flag = 1;
                        String submitUrl = Urls.BaseUrl + Urls.submitTravelUrl;
                        // Builds the form fields as query parameters, with the dates in their
                        // displayed dd-MMM-yyyy text and the spinner choices sent as server IDs.
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                                .appendQueryParameter("start_date", tvStartDate.getText().toString())
                                .appendQueryParameter("end_date", tvEndDate.getText().toString())
                                .appendQueryParameter("reporting_manager", tvReportingManager.getText().toString())
                                .appendQueryParameter("travel_purpose", TravelPurposeID)
                                .appendQueryParameter("travel_type", TravelTypeID)
                                .appendQueryParameter("transport_mode", TravelModeTransPortID)
                                .appendQueryParameter("travel_from", etTravelFrom.getText().toString().trim())
                                .appendQueryParameter("travel_to", etTravelTo.getText().toString().trim())
                                .appendQueryParameter("ldays", noOfDays.getText().toString().trim())
                                .appendQueryParameter("reason", etReason.getText().toString().trim());


                        Log.e("url ", submitUrl + builder);
                        new AsyncTaskService(this, getActivity(), submitUrl, builder, getResources().getString(R.string.please_wait)).execute();
                    } else {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                    }
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The limits are reapplied on each resume, so they follow the current day if the screen
        // stays open across midnight or a month change.
        Calendar today = Calendar.getInstance();
        startDatePickerDialog.getDatePicker().setMinDate(today.getTimeInMillis());
        endDatePickerDialog.getDatePicker().setMinDate(today.getTimeInMillis());
        // Dates can only be picked up to the last day of the current month
        Calendar maxCalendar = Calendar.getInstance();
        // Only the day is changed here; the time of day stays at the current moment. For example,
        // if today is the 14th of a 30-day month, days 14 through 30 can be picked.
        maxCalendar.set(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.getActualMaximum(Calendar.DAY_OF_MONTH));

        startDatePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        endDatePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        etTravelFrom.setText(GooglePlaceSearch.fromLocation);
        etTravelTo.setText(GooglePlaceSearch.toLocation);
        Log.e("TravelPurposeID", GooglePlaceSearch.TravelPurposeID);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setDate() {
        // The same Calendar is captured by the start listener and reused for each pick; it only
        // supplies the initial day for both dialogs.
        final Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);
        startDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newCalendar.set(year, monthOfYear, dayOfMonth);
                tvStartDate.setText(dateFormatter.format(newCalendar.getTime()));
                // A new start date clears the end date and the day count, so the end date must be
                // picked again and is always checked against the current start.
                tvEndDate.setText("");
                noOfDays.setText("");
            }
        }, year, month, day);

        endDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar per pick, so the start dialog's shared Calendar is left
                // untouched.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    // A start date in dd-MMM-yyyy form is 11 characters long
                    if (tvStartDate.getText().toString().trim().length() == 11) {
                        // Both dates are formatted and then parsed with the same pattern, which
                        // drops the time of day, so the comparison is by calendar day only. An end
                        // date equal to the start is accepted, which allows a one-day trip.
                        if (simpleDateFormat.parse(dateFormatter.format(newDate.getTime())).equals(simpleDateFormat.parse(tvStartDate.getText().toString().trim())) ||
                                simpleDateFormat.parse(dateFormatter.format(newDate.getTime())).after(simpleDateFormat.parse(tvStartDate.getText().toString().trim()))) {
                            tvEndDate.setText(dateFormatter.format(newDate.getTime()));
                            // The day count shown and sent with the request is worked out by
                            // CommonUtil.getDayDifference from the two displayed strings.
                            noOfDays.setText(CommonUtil.getDayDifference(tvStartDate.getText().toString(), tvEndDate.getText().toString()));
                        } else {
                            // A rejected end date leaves the previous end date and day count as
                            // they were.
                            CommonUtil.toastMethod(getActivity(), "Please select higher Date");
                        }
                    } else {
                        CommonUtil.toastMethod(getActivity(), "Please select Start Date First");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }, year, month, day);


    }

    private void getInfo() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            // Marks the next reply as the options load, which getData answers by filling the
            // manager name and the three spinners.
            flag = 0;
            String url = Urls.BaseUrl + Urls.travelTypesUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID());
            Log.e("url ", url + builder);
            new AsyncTaskService(this, getActivity(), url, builder, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    // 0 = loading travel options, 1 = submitting a request
    int flag = 0;

    @Override
    public void getData(String output) {
        Log.e("response - ", output);
        try {

            JSONObject jsonObject = new JSONObject(output);
            // The status is compared as the text "true"; any other value takes the error branch
            // below.
            String str = jsonObject.getString("status");
            if (str.equals("true")) {
                if (flag == 0) {
                    // Without a reporting manager the spinners are never filled, and the manager
                    // name stays empty, which submit checks before anything else.
                    if (!jsonObject.isNull("reporting_manager")) {
                        JSONObject reporting_manager = jsonObject.optJSONObject("reporting_manager");
                        tvReportingManager.setText(reporting_manager.optString("name"));
                        reportingManagerID = reporting_manager.optString("id");
                        // These three calls each catch their own exceptions, so a missing or
                        // malformed array leaves only that spinner unfilled while the others are
                        // still built.
                        selectTravelPurpose(jsonObject);
                        selectTravelType(jsonObject);
                        selectModeOfTransport(jsonObject);
                    } else {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.reportingManagerAssign));
                    }
                } else if (flag == 1) {
                    String message = jsonObject.getString("message");
                    CommonUtil.toastMethod(getActivity(), message);
                    // After a successful submission the form is emptied, including the shared
                    // location values.
                    clearAllFields();
                }
            } else {
                if (jsonObject.has("errors")) {
                    JSONArray jsonArray1 = jsonObject.getJSONArray("errors");
                    String errorList = "";
                    // Each pass overwrites errorList, so the message that is shown carries the
                    // server message plus the last entry of the errors array. An entry that is not
                    // a string throws and lands in the outer catch, which only logs.
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        errorList = (String) jsonArray1.get(i);
                        Log.e("errors", errorList);
                    }
                    // trim removes the trailing line breaks; with an empty errors array only the
                    // server message is left.
                    String msg = jsonObject.getString("message") + "\n" + errorList + "\n";
                    CommonUtil.toastMethod(getActivity(), msg.trim());
                } else {
                    String message = jsonObject.getString("message");
                    CommonUtil.toastMethod(getActivity(), message);
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a reply that is not JSON, is only logged, and the user
            // sees no message.
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * Resets the text fields, the three chosen IDs and the spinners to their hint entry.
     */
    public void clearAllFields() {
        etTravelFrom.setText("");
        etTravelTo.setText("");
        tvStartDate.setText("");
        tvEndDate.setText("");
        etReason.setText("");
        noOfDays.setText("");
        TravelPurposeID = "";
        TravelTypeID = "";
        TravelModeTransPortID = "";
        spTravelPurpose.setSelection(0);
        spTravelType.setSelection(0);
        spModeOfTransport.setSelection(0);
        // The location values held on GooglePlaceSearch are cleared too; otherwise the next
        // onResume would copy the old places back into the text fields.
        GooglePlaceSearch.fromLocation = "";
        GooglePlaceSearch.toLocation = "";
    }


    public void selectTravelPurpose(JSONObject jsonObject) {
        try {
            // A new list on each call replaces the one the earlier listener read from, and the
            // listener set below reads whichever list the field holds at selection time.
            travelPurposeList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("purpose");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject purpose = jsonArray.getJSONObject(i);
                MemberBean memberBean = new MemberBean();
                memberBean.setId(purpose.getString("id"));
                memberBean.setName(purpose.getString("name"));
                travelPurposeList.add(memberBean);
            }
            ArrayList<String> arrayList = new ArrayList<>();
            // The hint is added only on the first pass, so an empty purpose array leaves the
            // spinner with no entries at all, hint included.
            for (int i = 0; i < travelPurposeList.size(); i++) {
                if (i == 0) {
                    arrayList.add(SELECT_TRAVEL_PURPOSE);
                }
                arrayList.add(travelPurposeList.get(i).getName());
            }

            memberSpinnerAdapter = new MemberSpinnerAdapter(getActivity(), R.layout.spinner_questions, R.id.tv_spinner, travelPurposeList, arrayList);
            spTravelPurpose.setAdapter(memberSpinnerAdapter);

            // Selection is restored before the listener is attached, so the restored ID is written
            // straight into TravelPurposeID below instead of going through onItemSelected.
            spTravelPurpose.setSelected(false);
            if (GooglePlaceSearch.TravelPurposeID.equals("")) {
                spTravelPurpose.setSelection(0, true);
            } else {
                TravelPurposeID = GooglePlaceSearch.TravelPurposeID;
                // The stored value is an ID, not a position: select the entry that carries it.
                spTravelPurpose.setSelection(positionOf(travelPurposeList, TravelPurposeID), true);
            }
            spTravelPurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position 0 is the "Select ..." hint entry
                    if (position > 0) {

                        // An entry with an empty ID leaves the earlier choice in place instead of
                        // clearing it.
                        if (!travelPurposeList.get(position - 1).getId().equalsIgnoreCase("")) {
                            TravelPurposeID = travelPurposeList.get(position - 1).getId();
                        }

                    } else {
                        TravelPurposeID = "";
                    }

                    // Copied into the shared static field so the choice is restored if the form is
                    // rebuilt after visiting the place search screen.
                    GooglePlaceSearch.TravelPurposeID = TravelPurposeID;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

        } catch (Exception e) {
            Log.e("Exception ", "in Travel purpose" + e.getMessage());
        }
    }


    public void selectTravelType(JSONObject jsonObject) {
        try {
            // Same pattern as selectTravelPurpose: parse the "types" array, put the hint in front,
            // restore any saved ID, then listen for changes.
            travelTypeList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("types");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject types = jsonArray.getJSONObject(i);
                MemberBean memberBean = new MemberBean();
                memberBean.setId(types.getString("id"));
                memberBean.setName(types.getString("name"));
                travelTypeList.add(memberBean);
            }
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < travelTypeList.size(); i++) {
                if (i == 0) {
                    arrayList.add(SELECT_TRAVEL_TYPE);
                }
                arrayList.add(travelTypeList.get(i).getName());
            }

            memberSpinnerAdapter = new MemberSpinnerAdapter(getActivity(), R.layout.spinner_questions, R.id.tv_spinner, travelTypeList, arrayList);
            spTravelType.setAdapter(memberSpinnerAdapter);

            spTravelType.setSelected(false);

            if (GooglePlaceSearch.TravelTypeID.equals("")) {
                spTravelType.setSelection(0, true);
            } else {
                // Assigned directly because the listener is not attached yet when the restored
                // selection is made.
                TravelTypeID = GooglePlaceSearch.TravelTypeID;
                // The stored value is an ID, not a position: select the entry that carries it.
                spTravelType.setSelection(positionOf(travelTypeList, TravelTypeID), true);
            }
            spTravelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position 0 is the hint entry, and choosing it clears the type so that submit
                    // asks for one.
                    if (position > 0) {

                        if (!travelTypeList.get(position - 1).getId().equalsIgnoreCase("")) {
                            TravelTypeID = travelTypeList.get(position - 1).getId();
                        }
                    } else {
                        TravelTypeID = "";
                    }

                    // Kept in the shared static field for the same reason as the purpose ID.
                    GooglePlaceSearch.TravelTypeID = TravelTypeID;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        } catch (Exception e) {
            Log.e("Exception ", "in Travel purpose" + e.getMessage());
        }
    }


    public void selectModeOfTransport(JSONObject jsonObject) {
        try {
            // Same pattern again, reading the "trans_modes" array into transportModeList.
            transportModeList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("trans_modes");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject trans_modes = jsonArray.getJSONObject(i);
                MemberBean memberBean = new MemberBean();
                memberBean.setId(trans_modes.getString("id"));
                memberBean.setName(trans_modes.getString("name"));
                transportModeList.add(memberBean);
            }
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < transportModeList.size(); i++) {
                if (i == 0) {
                    arrayList.add(SELECT_MODE_TRANSPORT);
                }
                arrayList.add(transportModeList.get(i).getName());
            }

            memberSpinnerAdapter = new MemberSpinnerAdapter(getActivity(), R.layout.spinner_questions, R.id.tv_spinner, transportModeList, arrayList);
            spModeOfTransport.setAdapter(memberSpinnerAdapter);

            spModeOfTransport.setSelected(false);
            spTravelType.setSelected(false);
            if (GooglePlaceSearch.TravelModeTransPortID.equals("")) {
                spModeOfTransport.setSelection(0, true);
            } else {
                // Assigned directly because the listener is attached only after this restored
                // selection.
                TravelModeTransPortID = GooglePlaceSearch.TravelModeTransPortID;
                // The stored value is an ID, not a position: select the entry that carries it.
                spModeOfTransport.setSelection(positionOf(transportModeList, TravelModeTransPortID), true);
            }
            spModeOfTransport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position p above 0 maps to transportModeList index p - 1; the hint at 0
                    // clears the choice.
                    if (position > 0) {

                        if (!transportModeList.get(position - 1).getId().equalsIgnoreCase("")) {
                            TravelModeTransPortID = transportModeList.get(position - 1).getId();
                        }
                    } else {
                        TravelModeTransPortID = "";
                    }

                    // Written to the shared static field so the transport mode also survives the
                    // trip to the place search screen.
                    GooglePlaceSearch.TravelModeTransPortID = TravelModeTransPortID;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        } catch (Exception e) {
            Log.e("Exception ", "in Travel purpose" + e.getMessage());
        }
    }


}
