package evtevik.com.jinidiet;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.util.Collection;
import java.util.HashSet;

/**
 * Same as CalendarIconDecorator but with the ic_more1 drawable; the color argument is not used.
 */
public class CalendarMoreIconDecorator implements com.prolificinteractive.materialcalendarview.j {

    private HashSet<com.prolificinteractive.materialcalendarview.b_2> dates;
    private Drawable icon;

    public CalendarMoreIconDecorator(int color, Collection<com.prolificinteractive.materialcalendarview.b_2> dates, Activity context) {
        // Copied into a HashSet so each day check is a hash lookup independent of the caller's
        // collection.
        this.dates = new HashSet<>(dates);
        icon = context.getResources().getDrawable(R.drawable.ic_more1);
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
