// Replacement for MaterialCalendarView's DayViewDecorator: decides which days get decorated and
// how (through the DayViewFacade handed to decorate).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
