/*
 * Shows a month calendar of one user's attendance. Each time the visible month changes,
 * getAttendanceInfo checks whether that month falls within the user's employment and, if the
 * device is online, requests that month through AsyncTaskService. The response text comes back to
 * getData, which fills the summary counters, sorts each day's status into colour sets drawn as
 * EventDecorators, and installs a date listener. Tapping a past or current day builds its
 * Monday-to-Sunday week in the shared weekDaysList through getAllWeekDays. It then opens
 * AttendanceDetailsActivity with that week as JSON plus the day, month and year.
 */
package usm.app.hrms.fragment.attendance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.AttendanceDetailsActivity;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.EventDecorator;
import usm.app.hrms.utils.GlobalConstants;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.TodaysDateDecorator;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class Attendance extends Fragment implements AsyncTaskService.NetworkGetter {

    /**
     * The 1-based month and the year last passed to getAttendanceInfo; getData reads them later to
     * tell whether the response it is handling is for the current month.
     */
    int mYear, mMonth;

    MaterialCalendarView calendarView;
    MontserratRegularTextView tvPresent, tvOnTravel, tvLop, tvLeave, tvCompOff, tvHoliday, tvWorkFromHome,tvWorkingDays;
    LinearLayout statusDetailsLyt;

    AppSharedPreferences mAppSharedPreferences;
    int thisYear;
    int joiningYear;
    /**
     * Written by getAllWeekDays and read right afterwards by the date listener; it is cleared
     * before each fill, so after a fill it holds exactly seven entries.
     */
    List<String> weekDaysList = new ArrayList();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_attendance, container, false);
        calendarView = view.findViewById(R.id.calendarView);
        tvPresent = view.findViewById(R.id.tvPresent);
        tvOnTravel = view.findViewById(R.id.tvOnTravel);
        tvLop = view.findViewById(R.id.tvLop);
        tvLeave = view.findViewById(R.id.tvLeave);
        tvCompOff = view.findViewById(R.id.tvCompOff);
        tvHoliday = view.findViewById(R.id.tvHoliday);
        tvWorkFromHome = view.findViewById(R.id.tvWorkFromHome);
        tvWorkingDays = view.findViewById(R.id.tvWorkingDays);
        statusDetailsLyt = view.findViewById(R.id.statusDetailsLyt);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        // The calendar's month is zero-based here, hence the +1 to get the 1-12 month that the
        // request and the visibility check use; the month first shown is loaded at once.
        getAttendanceInfo(calendarView.getCurrentDate().getMonth() + 1, calendarView.getCurrentDate().getYear());

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Reads the calendar's current date rather than the callback's date; every page
                // change triggers a fresh request whose response adds further decorators.
                getAttendanceInfo(calendarView.getCurrentDate().getMonth() + 1, calendarView.getCurrentDate().getYear());
            }
        });


        return view;
    }

    /**
     * Fills weekDaysList with seven consecutive dd-MM-yyyy strings, starting from the day whose
     * DAY_OF_WEEK is 2 (Calendar.MONDAY) in the week containing the date. Weeks start on Monday
     * whatever the locale, so a Sunday gets the Monday before it, as the details strip expects.
     */
    public void getAllWeekDays(Date date) {


        // The first day of the week must be set before DAY_OF_WEEK is set, because Calendar
        // resolves the target weekday within the week that this setting defines.
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");

        c.add(Calendar.DAY_OF_WEEK, 0); // number of days to add

        weekDaysList.clear();
        // Each pass records the current day and then moves one day on, so k=0 is Monday and k=6 is
        // Sunday; Calendar carries over month and year ends, e.g. a week starting on the 29th of a
        // 30-day month continues with 30, 01, 02.
        for (int k = 0; k < 7; k++) {
            Log.i("calTag", displayFormat.format(c.getTime()));
            weekDaysList.add(displayFormat.format(c.getTime()));
            c.add(Calendar.DAY_OF_WEEK, 1);
        }

    }

    /**
     * Records the requested month, sets the summary's visibility and starts the request; month is
     * 1-12. The response is handled asynchronously in getData, not here.
     */
    public void getAttendanceInfo(int month, int year) {
        mYear = year;
        mMonth = month;
        Calendar calendar = Calendar.getInstance();
        // Today's day number is reused as the day of the displayed month. Parsing is lenient, so a
        // day past that month's end rolls forward, e.g. 31 in a 30-day month gives the 1st of the
        // next month.
        int thisDay = calendar.get(Calendar.DAY_OF_MONTH);

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // A stored join date that is not yyyy-MM-dd throws ParseException; the catch only
            // logs, so the summary keeps its previous visibility and no request is sent.
            Date joiningDate = sdf.parse(mAppSharedPreferences.getJoinDate());
            java.sql.Date currentDate = new java.sql.Date(System.currentTimeMillis());
            Date currentDisplayingMonthDate = sdf.parse(year + "-" + month + "-" + thisDay);

            Log.e("join & current ", sdf.format(joiningDate) + " = " + sdf.format(currentDate) + " = " + sdf.format(currentDisplayingMonthDate));

            // The summary is shown only when the user joined before the displayed month ends and
            // that date is before now. For the current month it is today at midnight, which is
            // before now, so the current month is shown; so is the joining month, whatever its day.
            // Month 13 rolls over to January of the next year.
            if ((joiningDate.before(sdf.parse(year + "-" + (month + 1) + "-1")) && currentDate.after(currentDisplayingMonthDate)) || currentDate.equals(currentDisplayingMonthDate)) {
                statusDetailsLyt.setVisibility(View.VISIBLE);
                if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                    String url = Urls.BaseUrl + Urls.attendanceUrl;
                    // The user id, the 1-based month and the year go as query parameters; this
                    // fragment is passed as the NetworkGetter whose getData receives the response.
                    Uri.Builder map = new Uri.Builder()
                            .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                            .appendQueryParameter("month", String.valueOf(month))
                            .appendQueryParameter("year", String.valueOf(year));
                    Log.e("url ", url + map);

                    AsyncTaskService attendanceRequest = new AsyncTaskService(Attendance.this, getActivity(), url, map, getResources().getString(R.string.please_wait));
                    attendanceRequest.execute();

                } else {
                    // Offline, the summary stays visible with whatever values it last held, and no
                    // calendar marks change.
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                }
            } else {
                // Months after today, or wholly before the join month, hide the summary and send
                // no request, so their days get no new marks.
                statusDetailsLyt.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            Log.e("date ", "formate exception " + e.getMessage());
        }

    }

    @Override
    public void getData(String data) {
        // Expects a JSON object with status "true", a totals object and a data array. Any missing
        // key or bad value throws, and the final catch only logs, so every step after the failing
        // one is skipped.
        Log.e("response - ", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getString("status").equals("true")) {
                JSONObject dataObject = jsonObject.getJSONObject("totals");
                Log.e("totals ", dataObject.toString());

                tvPresent.setText(dataObject.getString("present"));
                tvOnTravel.setText(dataObject.getString("on-travel"));
                tvLop.setText(dataObject.getString("lop"));
                tvCompOff.setText(dataObject.getString("compoff"));
                tvHoliday.setText(dataObject.getString("holiday"));
                tvWorkFromHome.setText(dataObject.getString("workfromhome"));
                tvWorkingDays.setText(dataObject.getString("total_working"));
                tvLeave.setText(dataObject.getString("leave"));

                JSONArray jarAttendance = jsonObject.getJSONArray("data");
                if (jarAttendance != null && jarAttendance.length() > 0) {
                    // One set per colour; because these are HashSets, a date listed twice with the
                    // same status is drawn once.
                    Collection<CalendarDay> present = new HashSet();
                    Collection<CalendarDay> onTravel = new HashSet();
                    Collection<CalendarDay> lop = new HashSet();
                    Collection<CalendarDay> leave = new HashSet();
                    Collection<CalendarDay> compOff = new HashSet();
                    Collection<CalendarDay> holiday = new HashSet();
                    Collection<CalendarDay> wfh = new HashSet();
                    Collection<CalendarDay> weekend = new HashSet();
                    Collection<CalendarDay> hd_lop = new HashSet();
                    Collection<CalendarDay> hd_leave = new HashSet();

                    Calendar calToday = Calendar.getInstance();
                    CalendarDay.today();
                    // Today's day, 1-based month and year, compared below with mMonth and mYear to
                    // limit LOP marks in the current month.
                    int today = calToday.get(Calendar.DATE);
                    int todayMonth = calToday.get(Calendar.MONTH) + 1;
                    int todayYear = calToday.get(Calendar.YEAR);

                    for (int i = 0; i < jarAttendance.length(); i++) {
                        JSONObject dataCustomObject = jarAttendance.getJSONObject(i);
                        String date = dataCustomObject.optString("date");
                        String[] strDate = date.split("-");

                        // The date is split as year-month-day, and the month is reduced by one to
                        // the zero-based month that CalendarDay.from takes here, matching the +1
                        // in onCreateView. A short or non-numeric date throws and ends the whole
                        // loop through the outer catch.
                        CalendarDay calendarDay = CalendarDay.from(Integer.parseInt(strDate[0]), Integer.parseInt(strDate[1]) - 1, Integer.parseInt(strDate[2]));
                        // status_class is matched without regard to case, and several server
                        // classes share one set; a status matching none of the checks leaves the
                        // day unmarked.
                        if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.PRESENT) || dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.LOGGED)) {
                            present.add(calendarDay);
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.WFH)) {
                            wfh.add(calendarDay);
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.LOP) || dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.ABSENT)) {
                            // in the current month only days up to today are marked
                            if (todayYear == mYear && todayMonth == mMonth) {
                                // On the 1st of the current month no LOP day is marked at all;
                                // otherwise only days up to and including today are marked, e.g.
                                // with today being the 10th, a LOP on the 12th is dropped.
                                if (today > 1) {
                                    if (today >= Integer.parseInt(strDate[2])) {
                                        lop.add(calendarDay);
                                    }
                                }
                            } else {
                                // For any other month, every LOP day is marked.
                                lop.add(calendarDay);
                            }
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.ON_TRAVEL)) {
                            onTravel.add(calendarDay);
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.LEAVE)) {
                            leave.add(calendarDay);
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.COMPOFF)) {
                            compOff.add(calendarDay);
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.HOLIDAY) || dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.OPT_HOLIDAY)) {
                            holiday.add(calendarDay);
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.WEEKEND)) {
                            weekend.add(calendarDay);
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.HD_LOP) || dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.HD_ABSENT) || dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.PL_LOP)) {
                            hd_lop.add(calendarDay);
                        } else if (dataCustomObject.optString("status_class").equalsIgnoreCase(GlobalConstants.HD_LEAVE)) {
                            hd_leave.add(calendarDay);
                        }
                    }
                    // Present and on-travel days share the present colour, and weekend days get
                    // white; each response adds new decorators to the calendar rather than
                    // replacing earlier ones.
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.present), present));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.present), onTravel));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.lop), lop));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.leave), leave));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.comp_off), compOff));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.hd_lop), hd_lop));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.hd_leave), hd_leave));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.holiday), holiday));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.wfh), wfh));
                    calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(getActivity(), R.color.white), weekend));

                    // Marks today; the listener adds another of these, with false when today
                    // itself is tapped and true for any other day.
                    calendarView.addDecorator(new TodaysDateDecorator(getActivity(), true));

                    // Installed only when the month had data; a later response with data replaces
                    // it.
                    calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                            Log.v("tets ", "tesss");
                            CalendarDay sDate = CalendarDay.today();
                            // isAfter compares with today, so today and earlier days open the
                            // details screen, while later days only show a toast.
                            if (!date.isAfter(sDate)) {
                                if (sDate.equals(date)) {
                                    calendarView.addDecorator(new TodaysDateDecorator(getActivity(), false));
                                } else {
                                    calendarView.addDecorator(new TodaysDateDecorator(getActivity(), true));
                                }
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Log.v("Selected Day", "" + sdf.format(date.getDate()));
                                // Must run before weekDaysList is serialised below.
                                getAllWeekDays(date.getDate());

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date.getDate());

                                // dayOfWeek uses Calendar numbering, 1 for Sunday to 7 for
                                // Saturday, e.g. a Wednesday gives 4; every value travels as a
                                // String extra.
                                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                                int daySelected = calendar.get(Calendar.DAY_OF_MONTH);
                                int monthSelected = calendar.get(Calendar.MONTH) + 1;
                                int yearSelected = calendar.get(Calendar.YEAR);
                                Gson gson = new Gson();
                                // Serialises the seven dd-MM-yyyy strings as a JSON array.
                                String s = gson.toJson(weekDaysList);
                                startActivity(new Intent(getActivity(), AttendanceDetailsActivity.class).putExtra("listOfweekDays", s).putExtra("dayOfWeek", String.valueOf(dayOfWeek)).putExtra("day", String.valueOf(daySelected)).putExtra("month", String.valueOf(monthSelected)).putExtra("year", String.valueOf(yearSelected)));
                            } else {
                                CommonUtil.toastMethod(getActivity(), "This date is greater than current date");
                            }
                        }
                    });


                } else {
                    // With an empty data array the totals are still shown, but no days are marked
                    // and no date listener is installed.
                    CommonUtil.toastMethod(getActivity(), "No attendance data found.");
                }
            } else {
                // Any status other than the string "true" shows the server's message instead.
                CommonUtil.toastMethod(getActivity(), jsonObject.getString("message"));
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }
}
