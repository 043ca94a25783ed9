/*
 * Greys out weekend days in a MaterialCalendarView and disables them. shouldDecorate picks
 * Saturdays and Sundays from the day's calendar, and decorate applies a grey text span and
 * disables those days.
 */
package usm.app.hrms.utils;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

import usm.app.hrms.R;

public class OffDayDecorator implements DayViewDecorator {

    Context context;

    public OffDayDecorator(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_button_outline)));
        // Disabled days cannot be selected by the user.
        view.setDaysDisabled(true);
    }
}
