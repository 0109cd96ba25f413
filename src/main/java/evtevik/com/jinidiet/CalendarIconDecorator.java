package evtevik.com.jinidiet;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.util.Collection;
import java.util.HashSet;

/**
 * Draws ic_calendar5 on each calendar day in the given set; the color argument is not used.
 */
public class CalendarIconDecorator implements com.prolificinteractive.materialcalendarview.j {

    private HashSet<com.prolificinteractive.materialcalendarview.b_2> dates;
    private Drawable icon;

    public CalendarIconDecorator(int color, Collection<com.prolificinteractive.materialcalendarview.b_2> dates, Activity context) {
        // Copied into a HashSet so the per-day lookup in b is a hash lookup and later changes to
        // the caller's collection are not seen.
        this.dates = new HashSet<>(dates);
        icon = context.getResources().getDrawable(R.drawable.ic_calendar5);
    }

    @Override
    public void a(com.prolificinteractive.materialcalendarview.k view) {
        view.i(icon);
    }

    @Override
    public boolean b(com.prolificinteractive.materialcalendarview.b_2 day) {
        return dates.contains(day);
    }
}
