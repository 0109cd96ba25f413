// Replacement for MaterialCalendarView's OnDateSelectedListener: told when a day is tapped.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
