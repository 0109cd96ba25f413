/*
 * Shows exercise history from the daily table of a local SQLite database: a combined chart plots
 * the first 20 rows by date, exercise count as a line and calories as bars, and a month calendar
 * marks the days of the shown month that have rows. Work moves through a chain of AsyncTasks, each
 * starting the next from onPostExecute: SummaryTask totals the table, LoadChartDataTask reads the
 * rows, ChartUpdateTask puts the data on the chart, LoadDatesTask collects the month's dates and
 * MarkDatesTask decorates them. Tapping a day runs DayDetailTask, which either shows a toast or
 * opens ShowCalendarResult with that day's values. State passes between steps through activity
 * fields, and every date is handled as a yyyy.MM.dd string.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShowReport extends AppCompatActivity {

    private ImageView closeView;
    private MaterialCalendarView calendarView;
    private CalendarDay selectedDate;

    private CombinedChart chart;
    /**
     * entries and barEntries hold one point per charted row, at x = row index + 1; loadDailyData
     * rebuilds both lists on each load.
     */
    private ArrayList<Entry> entries;
    private ArrayList<BarEntry> barEntries;
    /**
     * Row cap for the chart query, set to 20 in initChart.
     */
    private int limit;
    /**
     * Rows loaded by loadDailyData; it sizes exCounts and exCals and bounds the entry loops, and
     * is reset to 0 when loading fails.
     */
    private int count;
    private LineData lineData;
    private BarData barData;
    private CombinedData combinedData;

    /**
     * Raw ex_count and ex_cal text of each charted row, index-aligned with each other.
     */
    private String[] exCounts;
    private String[] exCals;

    private Legend legend;
    private YAxis axisRight;
    private XAxis xAxis;

    /**
     * Table totals, written by SummaryTask on a pool thread.
     */
    private String sumCount;
    private String sumCal;
    private String sumTime;

    /**
     * Date picked on the calendar in yyyy.MM.dd form, plus that day's values filled by
     * DayDetailTask and passed on as Intent extras.
     */
    private String choiceDate;
    private String dataCount;
    private String dataTime;
    private String dataCal;

    /**
     * Year and zero-padded month joined by a dot; loadDates matches it anywhere inside the today
     * column, so it selects one month's rows.
     */
    private String monthKey;
    /**
     * Dates gathered by loadDates; each call appends to this list, so it holds every date gathered
     * since the activity was created.
     */
    private ArrayList<String> dateList;

    private String currentDate;

    private int year; //当前的年
    private int month; //当前的月
    private int day; //当前的日

    /**
     * Handle that is reopened and closed by each loader method and by DayDetailTask.
     */
    private SQLiteDatabase db;
    private String dbName = "jiniDiet.db";

    /**
     * Zero-pads to two digits: 7 gives "07" and 12 gives "12"; values of 100 or more keep all
     * their digits.
     */
    private String padTwo(int num) {
        String result;
        if (num < 10) {
            result = "0" + String.valueOf(num);
        } else {
            result = String.valueOf(num);
        }
        return result;
    }

    /**
     * Turns a count of seconds into HH:MM:SS followed by a double-quote character. For 3725: 3725
     * / 3600 = 1 hour, 3725 % 3600 = 125, so 125 / 60 = 2 minutes and 125 % 60 = 5 seconds, giving
     * 01:02:05". Hours are not capped, so 360000 seconds gives 100 hours.
     */
    private String formatTime(int time) {
        int hour;
        int minute;
        int second;

        if (time > 3599) {
            hour = time / 3600;
            minute = time % 3600 / 60;
            second = time % 3600 % 60;
        } else if (time > 59) {
            hour = 0;
            minute = time / 60;
            second = time % 60;
        } else {
            hour = 0;
            minute = 0;
            second = time % 60;
        }

        String hourString = null;
        if (hour < 10) {
            hourString = "0" + String.valueOf(hour);
        } else {
            hourString = String.valueOf(hour);
        }

        String minuteString = null;
        if (minute < 10) {
            minuteString = "0" + String.valueOf(minute);
        } else {
            minuteString = String.valueOf(minute);
        }

        String secondString = null;
        if (second < 10) {
            secondString = "0" + String.valueOf(second);
        } else {
            secondString = String.valueOf(second);
        }

        return hourString + ":" + minuteString + ":" + secondString + "\"";
    }

    /**
     * Wraps the current entries and barEntries into a line set for counts and a bar set for
     * calories, both scaled on the left axis, and stores them in combinedData. It must run after
     * loadDailyData has filled the lists and before ChartUpdateTask hands combinedData to the
     * chart.
     */
    private void buildChartData() {
        lineData = new LineData();
        LineDataSet set = new LineDataSet(entries, getString(R.string.d13));
        set.setColor(Color.rgb(240, 238, 70));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(240, 238, 70));
        set.setCircleRadius(5f);
        set.setFillColor(Color.rgb(240, 238, 70));
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(240, 238, 70));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData.addDataSet(set);

        BarDataSet barDataSet = new BarDataSet(barEntries, getString(R.string.d15));
        barDataSet.setColor(Color.rgb(60, 220, 78));
        barDataSet.setValueTextColor(Color.rgb(60, 220, 78));
        barDataSet.setValueTextSize(10f);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barData = new BarData(barDataSet);
        // Bar width is in x units: 0.4 makes each bar span 0.2 on either side of its whole-number
        // x, leaving gaps between neighbouring days.
        barData.setBarWidth(0.4f);

        combinedData.setData(lineData);
        combinedData.setData(barData);
    }

    /**
     * Shows the given layout resource as a centred, short toast in place of a plain text toast.
     */
    private void showToast(int resId) {
        View layout = View.inflate(this, resId, null);
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Today's date in yyyy.MM.dd form, the shape that the position-based date parsing in onCreate
     * and MarkDatesTask relies on: year at 0-3, month at 5-6, day in the last two characters.
     */
    private String todayString() {
        long time = System.currentTimeMillis();
        Date currentTime = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        return formatter.format(currentTime);
    }

    /**
     * Appends to dateList every today value in the given table that contains monthKey. It runs
     * from onPreExecute, so on the thread that started the task, and needs monthKey set first.
     */
    private void loadDates(String tableName) {
        String sql;
        Cursor c = null;
        try {
            db = openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            if (db != null) {
                // LIKE with % on both sides finds the key anywhere in the value, so a key of the
                // form yyyy.MM matches every day of that month.
                sql = "SELECT today FROM " + tableName + " WHERE today LIKE '%" + monthKey + "%'";
                c = db.rawQuery(sql, null);
                int rows = c.getCount();
                // An empty result skips the loop and leaves dateList as it was.
                if (rows != 0) {
                    c.moveToFirst();
                    for (int i = 0; i < rows; i++) {
                        Log.d("count", c.getString(0));
                        dateList.add(c.getString(0));
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If openOrCreateDatabase throws, db keeps its previous value (null before the first
            // open), and if rawQuery is never reached or throws c stays null.
            if (db != null) db.close();
            if (c != null) c.close();
        }
    }

    /**
     * Reads the first limit rows of the table by ascending today into exCounts and exCals, then
     * builds the chart points from them. It runs in LoadChartDataTask's background step, and
     * buildChartData reads the lists it creates on the main thread afterwards.
     */
    private void loadDailyData(String tableName) {
        String sql;
        Cursor c = null;
        try {
            db = openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            if (db != null) {
                // today is sorted as text, which for yyyy.MM.dd strings is date order; with limit
                // 20 and 30 rows, only the 20 earliest days are charted.
                sql = "SELECT ex_count, ex_cal FROM " + tableName + " ORDER BY " + " today " + " ASC LIMIT " + String.valueOf(limit);
                c = db.rawQuery(sql, null);
                count = c.getCount();
                exCounts = new String[count];
                exCals = new String[count];
                for (int i = 0; i < count; i++) {
                    // The cursor starts before the first row, so calling moveToNext before each
                    // read lands on rows 0 to count-1.
                    c.moveToNext();
                    exCounts[i] = c.getString(0);
                    exCals[i] = c.getString(1);
                }
            }
            entries = new ArrayList<Entry>();
            barEntries = new ArrayList<BarEntry>();
            for (int i = 0; i < count; i++) {
                // x starts at 1, not 0, so the first point sits one unit to the right of the
                // x-axis minimum of 0. Float.valueOf throws on null or non-numeric text, and the
                // catch below then sets count to 0.
                entries.add(new Entry(i + 1, Float.valueOf(exCounts[i])));
                barEntries.add(new BarEntry(i + 1, Float.valueOf(exCals[i])));
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }

    }

    /**
     * Binds the views, sets the counters, styles the chart and its axes, then starts the load
     * chain with SummaryTask. It runs before onCreate sets monthKey, but the chain only reaches
     * loadDates from a later main-thread callback, after onCreate has returned.
     */
    private void initChart() {
        closeView = (ImageView) findViewById(R.id.show_report_close);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendar_view);
        dateList = new ArrayList<String>();
        limit = 20;
        count = 0;
        chart = (CombinedChart) findViewById(R.id.chart1);
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);

        // BAR is listed first, so the bars are drawn beneath the line.
        CombinedChart.DrawOrder[] types = new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE,
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        };
        chart.setDrawOrder(types);
        legend = chart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        axisRight = chart.getAxisRight();
        axisRight.setDrawGridLines(false);
        // Both value axes and the x axis start at zero, whatever the data.
        axisRight.setAxisMinimum(0f);
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setAxisMinimum(0f);

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisMinimum(0f);
        // Granularity 1 keeps the x interval from going below one row.
        xAxis.setGranularity(1f);

        // Created once here and refilled by buildChartData on each load.
        combinedData = new CombinedData();

        new SummaryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_report);

        initChart();

        currentDate=todayString();
        // Slices today's yyyy.MM.dd string by position. The month is then lowered by 1 for
        // CalendarDay, which this code treats as zero-based in months, as the +1 in both listeners
        // below also shows.
        year = Integer.parseInt(currentDate.substring(0, 4));
        month = Integer.parseInt(currentDate.substring(5, 7));
        day = Integer.parseInt(currentDate.substring(currentDate.length() - 2, currentDate.length()));
        selectedDate = new CalendarDay(year, month - 1, day);
        calendarView.setCurrentDate(selectedDate);
        // monthKey starts as the current month, for the first loadDates call from onResume.
        monthKey = String.valueOf(year) + "." + padTwo(month);

        // Builds choiceDate in the same yyyy.MM.dd form that the today column is compared against,
        // then looks that day up off the main thread.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener(){
            int year;
            int month;
            int day;
            @Override
            public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {
                year=calendarDay.getYear();
                month=calendarDay.getMonth()+1;
                day=calendarDay.getDay();
                // Both branches pad the month to two digits, as padTwo does for the day.
                if(month<10){
                    choiceDate=String.valueOf(year)+".0"+String.valueOf(month)+"."+padTwo(day);
                }else{
                    choiceDate=String.valueOf(year)+"."+String.valueOf(month)+"."+padTwo(day);
                }
                new DayDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,choiceDate);
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener(){
            String year;
            String month;
            @Override
            public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
                year = String.valueOf(calendarDay.getYear());
                month = padTwo(calendarDay.getMonth() + 1);
                // year is a String, so '.' is appended as a character instead of being added as a
                // number, giving year.MM.
                monthKey = year + '.' + month;
                // Collects and marks the dates of the month now shown.
                new RefreshDatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//关闭窗口
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the dates of monthKey's
        // month are gathered and marked alongside the chart chain.
        new RefreshDatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The work sits in onPreExecute, which runs on the thread that calls executeOnExecutor, here
     * the main thread. doInBackground is empty, and onPostExecute starts MarkDatesTask once
     * loadDates has finished.
     */
    private class RefreshDatesTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDates("daily");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new MarkDatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Totals the whole daily table off the main thread, then starts the chart load, so it is the
     * first link of the chain that initChart begins.
     */
    private class SummaryTask extends AsyncTask<Void,Void,Void>{
        Cursor c;

        SummaryTask(){
            c=null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A handle of its own: this runs on a pool thread while onResume's RefreshDatesTask
            // opens and closes the db field on the main thread.
            SQLiteDatabase db = null;
            try {
                db = openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
                if (db != null) {
                    // Over an empty table SQLite's sum returns NULL while total returns 0.0, so
                    // Integer.valueOf on the null time fails and the catch leaves sumTime and
                    // sumCal at their earlier values.
                    c = db.rawQuery("SELECT sum(ex_count), sum(ex_time), total(ex_cal) FROM daily", null);
                    c.moveToFirst();
                    sumCount = c.getString(0);
                    sumTime =formatTime(Integer.valueOf(c.getString(1)));
                    sumCal = c.getString(2);
                    sumCount=sumCount.trim();
                    sumTime=sumTime.trim();
                    sumCal=sumCal.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) db.close();
                if (c != null) c.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Starting the chart load from this main-thread callback keeps the reads in order:
            // summaries first, then chart rows.
            new LoadChartDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the chart rows in the background, then builds the data sets on the main thread and
     * passes control to ChartUpdateTask.
     */
    private class LoadChartDataTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadDailyData("daily");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            buildChartData();
            new ChartUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Turns each dateList string into a CalendarDay in the background, then adds one decorator for
     * all of them on the main thread. Each run adds a new decorator, and earlier ones are not
     * removed here.
     */
    private class MarkDatesTask extends AsyncTask<Void,Void,Void>{
        ArrayList<CalendarDay> dates;
        CalendarDay selectedDay;
        int year;
        int month;
        int day;
        @Override
        protected void onPreExecute() {
            dates = new ArrayList<CalendarDay>();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < dateList.size(); i++) {
                year = Integer.parseInt(dateList.get(i).substring(0, 4));
                month = Integer.parseInt(dateList.get(i).substring(5, 7));
                // Fixed-position slicing needs the yyyy.MM.dd shape; the month is lowered by 1, as
                // in onCreate.
                day = Integer.parseInt(dateList.get(i).substring(dateList.get(i).length() - 2, dateList.get(i).length()));
                selectedDay = new CalendarDay(year, month - 1, day);
                dates.add(selectedDay);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            calendarView.addDecorator(new CalendarMoreIconDecorator(R.color.color15_2, dates, ShowReport.this));
        }
    }

    /**
     * Its background step is empty; it exists to apply the chart on the main thread and then
     * continue to LoadDatesTask.
     */
    private class ChartUpdateTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The 0.25 margin past the last x keeps the last bar inside the view: with 5 rows xMax
            // is 5, the axis ends at 5.25, and the bar spanning 4.8 to 5.2 fits.
            xAxis.setAxisMaximum(combinedData.getXMax() + 0.25f);
            chart.setData(combinedData);
            chart.invalidate();
            new LoadDatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same steps as RefreshDatesTask; it ends the chart chain by gathering and marking the dates
     * of monthKey's month.
     */
    private class LoadDatesTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDates("daily");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new MarkDatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Looks up one day's row, given as the single yyyy.MM.dd argument, and returns the row count
     * as a string; that result chooses between a toast and opening ShowCalendarResult.
     */
    private class DayDetailTask extends AsyncTask<String,String,String>{
        /**
         * Shadows the activity's count, so looking up a day leaves the chart's row count
         * unchanged.
         */
        private int count;
        Cursor c;

        DayDetailTask(){
            count=0;
            c=null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before each lookup, so the fields hold only this lookup's
            // values once it finds a row.
            dataCal="";
            dataCount="";
            dataTime="";
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                db=openOrCreateDatabase(dbName,Context.MODE_PRIVATE,null);
                if(db!=null){
                    c = db.rawQuery("SELECT number, today, ex_count, ex_time, ex_cal FROM daily WHERE today = '" + strings[0] + "'", null);
                    count=c.getCount();
                    if(count!=0){
                        // Only the first row is read when several rows share the date.
                        c.moveToFirst();
                        dataCount = c.getString(2);
                        dataTime = c.getString(3);
                        dataCal = c.getString(4);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                count=0;
            }finally{
                if(db!=null) db.close();
                if(c!=null) c.close();
            }
            return String.valueOf(count);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // 0 covers both a date with no row and a failed query.
            if(Integer.parseInt(s)==0){
                showToast(R.layout.toast_no_choice);
            }else{
                // choiceDate is read again at this point, so it holds the date of the latest tap.
                Intent intent = new Intent(ShowReport.this, ShowCalendarResult.class);
                intent.putExtra("choice_date",choiceDate);
                intent.putExtra("dataCount",dataCount);
                intent.putExtra("dataTime",dataTime);
                intent.putExtra("dataCal",dataCal);
                startActivity(intent);
            }
        }
    }

}
