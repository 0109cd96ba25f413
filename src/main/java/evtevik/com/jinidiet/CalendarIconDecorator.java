package evtevik.com.jinidiet;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Draws ic_calendar5 on each calendar day in the given set; the color argument is not used.
 */
public class CalendarIconDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates;
    private Drawable icon;

    public CalendarIconDecorator(int color, Collection<CalendarDay> dates, Activity context) {
        // Copied into a HashSet so the per-day lookup in shouldDecorate is a hash lookup and later
        // changes to the caller's collection are not seen.
        this.dates = new HashSet<>(dates);
        icon = context.getResources().getDrawable(R.drawable.ic_calendar5);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(icon);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }
}
