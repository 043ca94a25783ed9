/*
 * Marks today's date in a MaterialCalendarView with one of two styles. The constructor loads both
 * drawables and captures CalendarDay.today() once, so an existing decorator keeps marking the day
 * it was created. When needToDraw is true, decorate uses today_select with black text; when it is
 * false, it uses purple_circle with white text.
 */
package usm.app.hrms.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import usm.app.hrms.R;

public class TodaysDateDecorator implements DayViewDecorator {

    private final Drawable highlightDrawable;
    private final Drawable purpleCircle;
    private CalendarDay date;
    Context context;
    /**
     * The default is always replaced by the constructor argument.
     */
    boolean needToDraw = true;

    public TodaysDateDecorator(Context context, boolean needToDraw) {
        this.context = context;
        highlightDrawable = ContextCompat.getDrawable(context,R.drawable.today_select);
        purpleCircle = ContextCompat.getDrawable(context,R.drawable.purple_circle);
        this.date = CalendarDay.today();
        this.needToDraw = needToDraw;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matches only the single day captured at construction.
        return (date != null && day.equals(date));
    }

    @Override
    public void decorate(DayViewFacade view) {
        if (needToDraw) {
            view.setSelectionDrawable(highlightDrawable);
            view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)));
        } else {
            view.setSelectionDrawable(purpleCircle);
            view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)));
        }
    }
}
