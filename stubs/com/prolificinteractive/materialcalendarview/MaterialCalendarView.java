// Replacement for MaterialCalendarView 1.x: a month grid with a top bar (previous arrow, month
// title, next arrow), a weekday header and one TextView per day of the shown month. Each day
// view carries its CalendarDay as tag and its day number as text; tapping it selects the day.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The stub builds only the shown month, and the month changes only through the arrows or
 * setCurrentDate; the library instead pages between months in a swipeable pager.
 */
public class MaterialCalendarView extends LinearLayout {

    private final TextView title;
    private final LinearLayout weeks;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CalendarDay shownMonth; // first day of the month on screen
    private CalendarDay selectedDate;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.addView(arrow("\u2039", "Previous month", v -> goToPrevious()));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        topBar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(arrow("\u203A", "Next month", v -> goToNext()));
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays(); // [1] is Sunday
        // Weeks always start on Sunday here, whereas the library starts them on the locale's first
        // day of the week unless told otherwise.
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(weekdays[i]);
            header.addView(name, cellParams());
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar now = Calendar.getInstance();
        showMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }

    /** Shows the month containing day; calls the OnMonthChangedListener if the month changes. */
    public void setCurrentDate(CalendarDay day) {
        showMonth(day.getYear(), day.getMonth());
    }

    public void goToPrevious() {
        showMonth(shownMonth.getYear(), shownMonth.getMonth() - 1);
    }

    public void goToNext() {
        showMonth(shownMonth.getYear(), shownMonth.getMonth() + 1);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /** Adds a decorator and applies it to the shown days at once and after every month change. */
    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        applyDecorators();
    }

    private void showMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, 1); // normalises month -1 and 12 into the neighbouring year
        CalendarDay first = new CalendarDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
        if (first.equals(shownMonth)) return;
        shownMonth = first;

        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));
        weeks.removeAllViews();
        int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = (offset + days + 6) / 7 * 7;
        LinearLayout week = null;
        for (int cell = 0; cell < cells; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                weeks.addView(week);
            }
            int day = cell - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            week.addView(inMonth ? dayView(new CalendarDay(first.getYear(), first.getMonth(), day))
                    : new View(getContext()), cellParams());
        }
        applyDecorators();
        if (monthListener != null) monthListener.onMonthChanged(this, first);
    }

    private TextView dayView(CalendarDay day) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(String.valueOf(day.getDay()));
        view.setTag(day);
        view.setOnClickListener(v -> select((CalendarDay) v.getTag()));
        showSelection(view);
        return view;
    }

    private void select(CalendarDay day) {
        selectedDate = day;
        for (TextView view : dayViews()) showSelection(view);
        if (dateListener != null) dateListener.onDateSelected(this, day, true);
    }

    private void showSelection(TextView view) {
        boolean selected = view.getTag().equals(selectedDate);
        view.setSelected(selected);
        // A selected day is only set bold and marked selected; the library draws a selection
        // circle behind it.
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    /** Background of each day: the drawable of the last decorator that decorates it, or none. */
    private void applyDecorators() {
        for (TextView view : dayViews()) {
            CalendarDay day = (CalendarDay) view.getTag();
            Drawable background = null;
            for (DayViewDecorator decorator : decorators) {
                if (!decorator.shouldDecorate(day)) continue;
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                // Only the background drawable is taken from a decorator here; the library's
                // facade can also add text spans and set a selection drawable.
                if (facade.getBackgroundDrawable() != null) background = facade.getBackgroundDrawable();
            }
            // Each view gets its own copy, since one Drawable can only have one View as callback.
            Drawable.ConstantState state = background == null ? null : background.getConstantState();
            view.setBackground(state != null ? state.newDrawable(getResources()) : background);
        }
    }

    private List<TextView> dayViews() {
        List<TextView> views = new ArrayList<>();
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                if (week.getChildAt(d) instanceof TextView) views.add((TextView) week.getChildAt(d));
            }
        }
        return views;
    }

    private TextView arrow(String text, String description, OnClickListener onClick) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setContentDescription(description);
        arrow.setTextSize(24);
        arrow.setPadding(dp(16), dp(4), dp(16), dp(4));
        arrow.setOnClickListener(onClick);
        return arrow;
    }

    private LayoutParams cellParams() {
        return new LayoutParams(0, dp(40), 1f);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
