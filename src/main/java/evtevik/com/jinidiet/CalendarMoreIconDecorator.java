/*
 * Draws the ic_more1 drawable behind each calendar day in a fixed set. The calendar view asks
 * shouldDecorate about each day it shows and calls decorate only for the days that return true.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class CalendarMoreIconDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates;
    private Drawable icon;

    public CalendarMoreIconDecorator(int color, Collection<CalendarDay> dates, Activity context) {
        // A private copy gives quick membership checks, and it does not change if the caller's
        // collection changes later.
        this.dates = new HashSet<>(dates);
        icon = context.getResources().getDrawable(R.drawable.ic_more1);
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
