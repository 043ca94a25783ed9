/*
 * Shows one employee's attendance for a single day picked from a seven-day strip, and lets the
 * user move through that week. onCreate reads the week's dates (a JSON list) and the starting day
 * from the intent, labels the seven cells, highlights the start day and requests its record. Taps
 * on a cell or on the previous/next arrows change selectedWeekDay and request again.
 * AsyncTaskService hands each response to getData, and setListData fills the time fields and picks
 * a container and colour from status_class. The request button and back both finish the activity
 * and reopen MainActivity on a given tab.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.GlobalConstants;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Serves as the click listener for every tappable view and as the AsyncTaskService.NetworkGetter,
 * so each network result comes back to getData on this same instance.
 */
public class AttendanceDetailsActivity extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    ImageView back;
    TextView title;
    /**
     * Text cells for the day's timings and status, the seven day-of-month labels of the strip, the
     * long date heading, and tvBlankStatus, which repeats the status inside blankContainer when
     * dataContainer is hidden.
     */
    MontserratRegularTextView tvInTime, tvOutTime, tvTimeSpent, tvLatetime, tvEarlytime, tvBreak,
            tvProd, tvStatus, tvDayOne, tvDayTwo, tvDayThree, tvDayFour, tvDayFive, tvDaySix, tvDaySeven,
            tvDate,tvBlankStatus;
    MontserratRegularTextView tvRequest;
    /**
     * One dot under each day cell, coloured by the *Dot helpers, and one tappable container per
     * cell that routes taps to onClick.
     */
    View dotDayOne, dotDayTwo, dotDayThree, dotDayFour, dotDayFive, dotDaySix, dotDaySeven;
    RelativeLayout relDayOne, relDayTwo, relDayThree, relDayFour, relDayFive, relDaySix, relDaySeven;
    /**
     * setListData shows either dataContainer (with timings) or blankContainer (status text only)
     * for full-day statuses, hiding the other one.
     */
    LinearLayout dataContainer,blankContainer,linDayController, linDayHeader, linDayValue, linPrev, linNext;
    ViewPager frameAttendanceDetails;
    /**
     * Static, so the values outlive finish(). selectedDate is written only by the request button,
     * as dd-MMM-yyyy. selectedDate1 is rewritten on every request, as d-M-yyyy with no zero
     * padding.
     */
    public static String selectedDate = "", selectedDate1 = "";
    /**
     * The week's seven dates as dd-MM-yyyy strings; slot 0 is the slot onCreate gives to
     * Calendar.MONDAY and slot 6 the one it gives to Sunday.
     */
    List<String> listOfDays = new ArrayList<>();
    String dayOfWeek, day, month, year, requestParameter = "";
    /**
     * selectedWeekDay is the slot index 0..6 into listOfDays and alone decides which date
     * getApiList sends; selectedDay is a day-of-month number kept in step with it and passed by
     * the arrow handlers.
     */
    int selectedDay, selectedWeekDay;


    AppSharedPreferences mAppSharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);

        back = findViewById(R.id.back);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        title.setText("Attendance");

        dataContainer = findViewById(R.id.dataContainer);
        blankContainer = findViewById(R.id.blankContainer);

        linDayController = findViewById(R.id.linDayController);
        linDayHeader = findViewById(R.id.linDayHeader);
        tvDayOne = findViewById(R.id.tvDayOne);
        dotDayOne = findViewById(R.id.dotDayOne);
        relDayOne = findViewById(R.id.relDayOne);
        tvDayTwo = findViewById(R.id.tvDayTwo);
        dotDayTwo = findViewById(R.id.dotDayTwo);
        relDayTwo = findViewById(R.id.relDayTwo);
        tvDayThree = findViewById(R.id.tvDayThree);
        dotDayThree = findViewById(R.id.dotDayThree);
        relDayThree = findViewById(R.id.relDayThree);
        tvDayFour = findViewById(R.id.tvDayFour);
        dotDayFour = findViewById(R.id.dotDayFour);
        relDayFour = findViewById(R.id.relDayFour);
        tvDayFive = findViewById(R.id.tvDayFive);
        dotDayFive = findViewById(R.id.dotDayFive);
        relDayFive = findViewById(R.id.relDayFive);
        tvDaySix = findViewById(R.id.tvDaySix);
        dotDaySix = findViewById(R.id.dotDaySix);
        relDaySix = findViewById(R.id.relDaySix);
        tvDaySeven = findViewById(R.id.tvDaySeven);
        dotDaySeven = findViewById(R.id.dotDaySeven);
        relDaySeven = findViewById(R.id.relDaySeven);
        linDayValue = findViewById(R.id.linDayValue);
        frameAttendanceDetails = findViewById(R.id.frameAttendanceDetails);
        linPrev = findViewById(R.id.linPrev);
        linNext = findViewById(R.id.linNext);


        tvDate = findViewById(R.id.tvDate);

        tvInTime = findViewById(R.id.tvIntime);
        tvOutTime = findViewById(R.id.tvOuttime);
        tvTimeSpent = findViewById(R.id.tvTimeSpent);
        tvLatetime = findViewById(R.id.tvLatetime);
        tvEarlytime = findViewById(R.id.tvEarlytime);
        tvBreak = findViewById(R.id.tvBreak);
        tvProd = findViewById(R.id.tvProd);
        tvStatus = findViewById(R.id.tvStatus);
        tvRequest = findViewById(R.id.tvRequest);
        tvBlankStatus = findViewById(R.id.tvBlankStatus);

        // Supplies the user ID that goes into every attendance request.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        // All eleven views share this listener, so onClick tells them apart by view id.
        relDayOne.setOnClickListener(this);
        relDayTwo.setOnClickListener(this);
        relDayThree.setOnClickListener(this);
        relDayFour.setOnClickListener(this);
        relDayFive.setOnClickListener(this);
        relDaySix.setOnClickListener(this);
        relDaySeven.setOnClickListener(this);
        linNext.setOnClickListener(this);
        linPrev.setOnClickListener(this);
        back.setOnClickListener(this);
        tvRequest.setOnClickListener(this);

        // All extras arrive as strings; day and dayOfWeek must parse as integers or onCreate
        // throws NumberFormatException.
        String listOfStringDays = getIntent().getStringExtra("listOfweekDays");
        dayOfWeek = getIntent().getStringExtra("dayOfWeek");
        day = getIntent().getStringExtra("day");
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");


        // The anonymous TypeToken subclass keeps the generic type List<String>, so Gson builds a
        // list of strings. setDates reads indices 0 to 6 without checks, so the list must hold
        // seven entries.
        Type tokenType = new TypeToken<List<String>>() {
        }.getType();
        listOfDays = new Gson().fromJson(listOfStringDays, tokenType);
        Log.e("listOfDays ", listOfStringDays + "");

        // With an empty list no cell is labelled or highlighted and no request is made, so the
        // screen keeps its layout defaults.
        if (listOfDays.size() > 0) {
            setDates();
            selectedDay = Integer.valueOf(day);
            // dayOfWeek uses Calendar numbering: 1 = Sunday (last slot), 2..7 = Monday..Saturday
            if (Integer.parseInt(dayOfWeek) >= Calendar.MONDAY && Integer.parseInt(dayOfWeek) <= Calendar.SATURDAY) {
                // setDaySelect subtracts 2, so Wednesday (4) highlights slot 2 and selectedWeekDay
                // becomes 2. Sunday (1) is passed as 8 so that the same subtraction lands on slot
                // 6.
                setDaySelect(Integer.parseInt(dayOfWeek));
                selectedWeekDay = Integer.valueOf(dayOfWeek) - 2;
            } else if (Integer.parseInt(dayOfWeek) == Calendar.SUNDAY) {
                setDaySelect(8);
                selectedWeekDay = 6;
            }
            // Must come after selectedWeekDay is set just above, because getApiList reads the date
            // from that slot.
            getApiList(day);
        }
    }

    /**
     * Requests the record for the date in slot selectedWeekDay. The argument is overwritten from
     * listOfDays before it is used, so every caller must set selectedWeekDay first. When offline
     * it only shows a toast, sends no request and leaves the screen as it is.
     */
    public void getApiList(String day) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String apiUrl = Urls.BaseUrl + Urls.attendanceDetailsUrl;
            // The day asked for is the selected slot's own date, without leading zeros ("7"): in
            // a week that spans two months, a day of the other month keeps its month and year.
            String[] date = listOfDays.get(selectedWeekDay).split("-");
            day = String.valueOf(Integer.parseInt(date[0]));
            // Integer.parseInt drops the zero padding of the month too: a "03" month is sent as
            // "3", while the year is passed as written.
            String month = String.valueOf(Integer.parseInt(date[1])), year = date[2];
            selectedDate1 = day + "-" + month + "-" + year;
            // Sends the user ID plus day, month and year as separate query parameters instead of
            // one date string.
            Uri.Builder parameters = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("day", day)
                    .appendQueryParameter("month", month)
                    .appendQueryParameter("year", year);
            Log.e("url ", apiUrl + parameters);
            // Runs the request with the please_wait text, and the response is delivered to getData
            // because this activity is passed as the NetworkGetter.
            new AsyncTaskService(this, this, apiUrl, parameters,
                    getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String output) {
        // A null output is ignored. The response must carry status as the string "true"; a missing
        // key or malformed JSON throws and is only logged. In every failing case the views keep
        // the previous day's values.
        if (output != null) {
            try {

                JSONObject object = new JSONObject((output));
                if (object.getString("status").equals("true")) {
                    setListData(object.getJSONObject("data"));
                }
            } catch (Exception e) {
                Log.e("Exception ", "" + e.getMessage());
            }
        }
    }

    public void setListData(JSONObject object) {
        // optString returns "" for a missing key and the literal "null" for a JSON null; both end
        // up as an empty field.
        tvInTime.setText(object.optString("in_time").equals("null") ? "" : object.optString("in_time"));
        tvOutTime.setText(object.optString("out_time").equals("null") ? "" : object.optString("out_time"));
        tvTimeSpent.setText(object.optString("time_spent").equals("null") ? "" : object.optString("time_spent"));
        tvLatetime.setText(object.optString("late_by").equals("null") ? "" : object.optString("late_by"));
        tvEarlytime.setText(object.optString("early_by").equals("null") ? "" : object.optString("early_by"));
        tvBreak.setText(object.optString("break_time").equals("null") ? "" : object.optString("break_time"));
        tvProd.setText(object.optString("productive_hours").equals("null") ? "" : object.optString("productive_hours"));
        tvStatus.setText(object.optString("status_name").equals("null") ? "" : object.optString("status_name"));
        // The status goes into both views, so it is visible whichever container ends up shown.
        tvBlankStatus.setText(object.optString("status_name").equals("null") ? "" :( object.optString("status_name")) );

        // Only the first matching branch applies, and each comparison ignores case. Present and
        // logged days show dataContainer with the timings.
        if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.PRESENT) ||

                object.optString("status_class").equalsIgnoreCase(GlobalConstants.LOGGED)) {

            blankContainer.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.present));

        } else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.ON_TRAVEL)) {
            // Full-day statuses without timings (travel, LOP/absent, leave, comp-off, holidays,
            // WFH, weekend) hide dataContainer and show only the status text in blankContainer.
            blankContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.on_travel));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.on_travel));
        }
        else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.LOP) ||
                object.optString("status_class").equalsIgnoreCase(GlobalConstants.ABSENT)) {
            blankContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.lop));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.lop));
        }
        else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.HD_LOP) ||
                object.optString("status_class").equalsIgnoreCase(GlobalConstants.HD_ABSENT) ||
                object.optString("status_class").equalsIgnoreCase(GlobalConstants.PL_LOP)) {

            // Half-day statuses only recolour the text. The visible container stays as the
            // previous result left it, or as the layout starts it on the first load.
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.hd_lop));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.hd_lop));

        }
        else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.LEAVE)) {

            blankContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.leave));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.leave));
        }
        else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.COMPOFF)) {

            blankContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.comp_off));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.comp_off));
        }

        else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.HOLIDAY) ||
                object.optString("status_class").equalsIgnoreCase(GlobalConstants.OPT_HOLIDAY)) {

            blankContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.holiday));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.holiday));

        }
        else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.HD_LEAVE)) {

            // Half-day leave is handled like the half-day LOP branch: a colour change only, with
            // no change of container.
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.hd_leave));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.hd_leave));
        }

        else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.WFH)) {

            blankContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.wfh));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.wfh));

        }

        else if (object.optString("status_class").equalsIgnoreCase(GlobalConstants.WEEKEND)) {

            // Weekend uses the same wfh colour. A status_class that matches none of the branches
            // changes no colour or visibility; only the texts set above change.
            blankContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
            tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.wfh));
            tvBlankStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.wfh));

        }

    }

    // Shows the day of month of each week entry, without a leading zero
    private void setDates() {
        // Each label is the day-of-month part of an entry: "12-..." shows "12", while "07-..."
        // fails the > 9 test and shows only the second character, "7".
        tvDayOne.setText(Integer.parseInt(listOfDays.get(0).substring(0, 2)) > 9 ?
                (listOfDays.get(0).substring(0, 2)) : listOfDays.get(0).substring(1, 2));
        tvDayTwo.setText(Integer.parseInt(listOfDays.get(1).substring(0, 2)) > 9 ?
                (listOfDays.get(1).substring(0, 2)) : listOfDays.get(1).substring(1, 2));
        tvDayThree.setText(Integer.parseInt(listOfDays.get(2).substring(0, 2)) > 9 ?
                (listOfDays.get(2).substring(0, 2)) : listOfDays.get(2).substring(1, 2));
        tvDayFour.setText(Integer.parseInt(listOfDays.get(3).substring(0, 2)) > 9 ?
                (listOfDays.get(3).substring(0, 2)) : listOfDays.get(3).substring(1, 2));
        tvDayFive.setText(Integer.parseInt(listOfDays.get(4).substring(0, 2)) > 9 ?
                (listOfDays.get(4).substring(0, 2)) : listOfDays.get(4).substring(1, 2));
        tvDaySix.setText(Integer.parseInt(listOfDays.get(5).substring(0, 2)) > 9 ?
                (listOfDays.get(5).substring(0, 2)) : listOfDays.get(5).substring(1, 2));
        tvDaySeven.setText(Integer.parseInt(listOfDays.get(6).substring(0, 2)) > 9 ?
                (listOfDays.get(6).substring(0, 2)) : listOfDays.get(6).substring(1, 2));
    }

    /**
     * Takes a position in Calendar numbering (2..8, with 8 for Sunday), sets the heading and
     * highlights the matching cell. It does not change selectedWeekDay, so callers set that
     * themselves. Values outside 2..8 make listOfDays.get throw before any highlight changes.
     */
    private void setDaySelect(int position) {

        int aPosition = position - 2;

        getDateName(listOfDays.get(aPosition));
        // Each branch gives exactly one cell black_circle and resets the other six to
        // transparent_circle, so the previous highlight is always cleared.
        if (aPosition == 0) {
            tvDayOne.setBackgroundResource(R.drawable.black_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 1) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.black_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 2) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.black_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 3) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.black_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 4) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.black_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 5) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.black_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 6) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.black_circle);
        }
    }

    /**
     * Takes a slot index 0..6 directly and stores it in selectedWeekDay, so a getApiList call that
     * follows requests this slot's date. An index outside 0..6 throws from listOfDays.get.
     */
    private void setDayScrolled(int aPosition) {

        selectedWeekDay = aPosition;
        Log.e("selectedWeekDay ", selectedWeekDay + "-" + aPosition);

        getDateName(listOfDays.get(selectedWeekDay));
        if (aPosition == 0) {
            tvDayOne.setBackgroundResource(R.drawable.black_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 1) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.black_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 2) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.black_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 3) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.black_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 4) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.black_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 5) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.black_circle);
            tvDaySeven.setBackgroundResource(R.drawable.transparent_circle);
        } else if (aPosition == 6) {
            tvDayOne.setBackgroundResource(R.drawable.transparent_circle);
            tvDayTwo.setBackgroundResource(R.drawable.transparent_circle);
            tvDayThree.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFour.setBackgroundResource(R.drawable.transparent_circle);
            tvDayFive.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySix.setBackgroundResource(R.drawable.transparent_circle);
            tvDaySeven.setBackgroundResource(R.drawable.black_circle);
        }
    }

    /**
     * The body is empty, so calling it leaves the pager unchanged.
     */
    private void setupViewPager(ViewPager viewpager, int position_show) {
    }


    @Override
    public void onClick(View view) {
        // Each day-cell case runs setDayScrolled before getApiList, because getApiList reads the
        // date from selectedWeekDay, which setDayScrolled has just set.
        switch (view.getId()) {
            case R.id.back:

                back();
                break;
            case R.id.relDayOne:
                // Selecting slot 0 moves the highlight, the heading and selectedWeekDay together
                // before the request goes out.
                setDayScrolled(0);
                // The request is for the cell's date, whose day of month the cell shows without a
                // leading zero.
                getApiList(tvDayOne.getText().toString().trim());
                // The label text always comes from setDates, so it is plain digits and
                // Integer.valueOf succeeds.
                selectedDay = Integer.valueOf(tvDayOne.getText().toString().trim());
                break;
            case R.id.relDayTwo:
                setDayScrolled(1);
                getApiList(tvDayTwo.getText().toString().trim());
                selectedDay = Integer.valueOf(tvDayTwo.getText().toString().trim());
                break;
            case R.id.relDayThree:
                setDayScrolled(2);
                getApiList(tvDayThree.getText().toString().trim());
                selectedDay = Integer.valueOf(tvDayThree.getText().toString().trim());
                break;
            case R.id.relDayFour:
                setDayScrolled(3);
                getApiList(tvDayFour.getText().toString().trim());
                selectedDay = Integer.valueOf(tvDayFour.getText().toString().trim());
                break;
            case R.id.relDayFive:
                setDayScrolled(4);
                getApiList(tvDayFive.getText().toString().trim());
                selectedDay = Integer.valueOf(tvDayFive.getText().toString().trim());
                break;
            case R.id.relDaySix:
                setDayScrolled(5);
                getApiList(tvDaySix.getText().toString().trim());
                selectedDay = Integer.valueOf(tvDaySix.getText().toString().trim());
                break;
            case R.id.relDaySeven:
                setDayScrolled(6);
                getApiList(tvDaySeven.getText().toString().trim());
                selectedDay = Integer.valueOf(tvDaySeven.getText().toString().trim());
                break;
            case R.id.linNext:
                // The guard keeps the slot at 6 or below. selectedDay moves by one in step with
                // the slot, and the request is for the new slot's date.
                if (selectedWeekDay >= 0 && selectedWeekDay < 6) {
                    selectedWeekDay = selectedWeekDay + 1;
                    selectedDay = selectedDay + 1;
                    Log.e("selectedDay ", selectedWeekDay + "");
                    setDayScrolled(selectedWeekDay);
                    getApiList(String.valueOf(selectedDay));
                }
                break;
            case R.id.linPrev:
                // From slot 0 a tap does nothing. Otherwise the slot and selectedDay both drop by
                // one and the earlier day is requested.
                if (selectedWeekDay < 7 && selectedWeekDay > 0) {
                    selectedWeekDay = selectedWeekDay - 1;
                    selectedDay = selectedDay - 1;
                    Log.e("selectedDay ", selectedWeekDay + "");
                    setDayScrolled(selectedWeekDay);
                    getApiList(String.valueOf(selectedDay));
                }
                break;
            case R.id.tvRequest:
                // The day on show goes to the leave form (LeavesWfh) as dd-MMM-yyyy.
                selectedDate = CommonUtil.getFormattedDate(listOfDays.get(selectedWeekDay), "dd-MM-yyyy", "dd-MMM-yyyy");
                // Finishes first, then starts MainActivity with the position extra "4"; back()
                // uses "3" for the same extra.
                finish();
                startActivity(new Intent(this, MainActivity.class).putExtra("position", "4"));
                break;
        }
    }

    /**
     * Position 0 hides the previous arrow and 4 hides the next arrow; any other value shows both.
     * INVISIBLE keeps the arrow's space in the layout, so the strip does not shift.
     */
    public void selectPosition(int position) {

        if (position == 4) {
            linNext.setVisibility(View.INVISIBLE);
            linPrev.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            linPrev.setVisibility(View.INVISIBLE);
            linNext.setVisibility(View.VISIBLE);
        } else {
            linNext.setVisibility(View.VISIBLE);
            linPrev.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Greys the label and sets the future dot for cells 0..4; any other position leaves every view
     * unchanged.
     */
    private void futureDot(int position) {
        switch (position) {
            case 0:
                dotDayOne.setBackgroundResource(R.drawable.future_dot);
                tvDayOne.setTextColor(ContextCompat.getColor(AttendanceDetailsActivity.this,R.color.grey_button_outline));
                break;
            case 1:
                dotDayTwo.setBackgroundResource(R.drawable.future_dot);
                tvDayTwo.setTextColor(ContextCompat.getColor(AttendanceDetailsActivity.this,R.color.grey_button_outline));
                break;
            case 2:
                dotDayThree.setBackgroundResource(R.drawable.future_dot);
                tvDayThree.setTextColor(ContextCompat.getColor(AttendanceDetailsActivity.this,R.color.grey_button_outline));
                break;
            case 3:
                dotDayFour.setBackgroundResource(R.drawable.future_dot);
                tvDayFour.setTextColor(ContextCompat.getColor(AttendanceDetailsActivity.this,R.color.grey_button_outline));
                break;
            case 4:
                dotDayFive.setBackgroundResource(R.drawable.future_dot);
                tvDayFive.setTextColor(ContextCompat.getColor(AttendanceDetailsActivity.this,R.color.grey_button_outline));
                break;
        }
    }

    /**
     * Sets the present dot on cells 0..4 only; positions 5, 6 or others change nothing.
     */
    private void presentDot(int position) {
        switch (position) {
            case 0:
                dotDayOne.setBackgroundResource(R.drawable.present_dot);
                break;
            case 1:
                dotDayTwo.setBackgroundResource(R.drawable.present_dot);
                break;
            case 2:
                dotDayThree.setBackgroundResource(R.drawable.present_dot);
                break;
            case 3:
                dotDayFour.setBackgroundResource(R.drawable.present_dot);
                break;
            case 4:
                dotDayFive.setBackgroundResource(R.drawable.present_dot);
                break;
        }
    }

    /**
     * Same 0..4 cell mapping as presentDot, using the LOP dot.
     */
    private void lopDot(int position) {
        switch (position) {
            case 0:
                dotDayOne.setBackgroundResource(R.drawable.lop_dot);
                break;
            case 1:
                dotDayTwo.setBackgroundResource(R.drawable.lop_dot);
                break;
            case 2:
                dotDayThree.setBackgroundResource(R.drawable.lop_dot);
                break;
            case 3:
                dotDayFour.setBackgroundResource(R.drawable.lop_dot);
                break;
            case 4:
                dotDayFive.setBackgroundResource(R.drawable.lop_dot);
                break;
        }
    }

    /**
     * Same 0..4 cell mapping, using the holiday dot.
     */
    private void holidayDot(int position) {
        switch (position) {
            case 0:
                dotDayOne.setBackgroundResource(R.drawable.holiday_dot);
                break;
            case 1:
                dotDayTwo.setBackgroundResource(R.drawable.holiday_dot);
                break;
            case 2:
                dotDayThree.setBackgroundResource(R.drawable.holiday_dot);
                break;
            case 3:
                dotDayFour.setBackgroundResource(R.drawable.holiday_dot);
                break;
            case 4:
                dotDayFive.setBackgroundResource(R.drawable.holiday_dot);
                break;
        }
    }

    /**
     * This helper counts from 1: position 1 marks the first cell and 5 the fifth, while 0 or 6
     * change nothing.
     */
    private void compOffDot(int position) {
        switch (position) {
            case 1:
                dotDayOne.setBackgroundResource(R.drawable.compoff_dot);
                break;
            case 2:
                dotDayTwo.setBackgroundResource(R.drawable.compoff_dot);
                break;
            case 3:
                dotDayThree.setBackgroundResource(R.drawable.compoff_dot);
                break;
            case 4:
                dotDayFour.setBackgroundResource(R.drawable.compoff_dot);
                break;
            case 5:
                dotDayFive.setBackgroundResource(R.drawable.compoff_dot);
                break;
        }
    }

    /**
     * Same 0..4 cell mapping as presentDot, using the leave dot.
     */
    private void leaveDot(int position) {
        switch (position) {
            case 0:
                dotDayOne.setBackgroundResource(R.drawable.leave_dot);
                break;
            case 1:
                dotDayTwo.setBackgroundResource(R.drawable.leave_dot);
                break;
            case 2:
                dotDayThree.setBackgroundResource(R.drawable.leave_dot);
                break;
            case 3:
                dotDayFour.setBackgroundResource(R.drawable.leave_dot);
                break;
            case 4:
                dotDayFive.setBackgroundResource(R.drawable.leave_dot);
                break;
        }
    }

    /**
     * Same 0..4 cell mapping, using the WFH dot.
     */
    private void wfhDot(int position) {
        switch (position) {
            case 0:
                dotDayOne.setBackgroundResource(R.drawable.wfh_dot);
                break;
            case 1:
                dotDayTwo.setBackgroundResource(R.drawable.wfh_dot);
                break;
            case 2:
                dotDayThree.setBackgroundResource(R.drawable.wfh_dot);
                break;
            case 3:
                dotDayFour.setBackgroundResource(R.drawable.wfh_dot);
                break;
            case 4:
                dotDayFive.setBackgroundResource(R.drawable.wfh_dot);
                break;
        }
    }

    /**
     * Turns a dd-MM-yyyy entry into the heading pattern "EEEE,dd MMM yyyy": full weekday name, a
     * comma with no space, a two-digit day, a short month name and the year.
     */
    private void getDateName(String cal) {
        tvDate.setText("" + CommonUtil.getFormattedDate(cal, "dd-MM-yyyy", "EEEE,dd MMM yyyy"));
    }

    /**
     * Replaces the default back behaviour so the main screen is reopened on its attendance tab
     * instead of only closing this one.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    // Returns to the main screen on its attendance tab
    public void back() {
        // This activity finishes before the new MainActivity starts, and the back transition is
        // applied after startActivity so it animates that change.
        finish();
        Intent intent = new Intent(AttendanceDetailsActivity.this, MainActivity.class);
        intent.putExtra("position", "3");
        startActivity(intent);
        Utility.animActivityBack(AttendanceDetailsActivity.this);
    }
}
