// Replacement for MaterialCalendarView's DayViewFacade: collects what a decorator wants for a
// day; MaterialCalendarView then applies it to that day's view.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public class DayViewFacade {

    private Drawable backgroundDrawable;

    DayViewFacade() {
    }

    /** Drawable to use as the background of the decorated day. */
    public void setBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
    }

    Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }
}
