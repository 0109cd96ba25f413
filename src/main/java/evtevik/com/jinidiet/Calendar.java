/*
 * Shows a month calendar in a dimmed dialog-style screen, marks each day of the shown month that
 * has a row in any of eight SQLite tables, and returns a tapped day. onCreate opens the calendar
 * at the "sendYear", "sendMonth" and "sendDay" extras and starts a chain of AsyncTasks. Each load
 * task appends matching "today" values from one table to loadedDates and then starts the next.
 * MergeDatesTask copies unique values into markedDates, and DecorateDatesTask turns them into
 * CalendarDay objects for an icon decorator. Tapping a day finishes with "choiceDate" in
 * "yyyy.MM.dd" form.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;

public class Calendar extends Activity {

    /**
     * loadedDates gathers raw values from every table and may hold duplicates; markedDates holds
     * each value once.
     */
    private ArrayList<String> loadedDates, markedDates;
    private MaterialCalendarView calendarView;
    private ImageView closeButton;
    private LoadingDialog loadingDialog;
    /**
     * Month is 1-based as received; the CalendarDay constructor is given month minus one.
     */
    private int year, month, day;
    private CalendarDay selectedDay;
    private String yearMonth;
    /**
     * Opened and closed inside each loadDatesFromTable call; every task in the chain shares this
     * field.
     */
    private SQLiteDatabase database;
    private String databaseName = "jiniDiet.db";
    private Intent intent;

    /**
     * Adds every "today" value in the table that contains yearMonth, e.g. "2024.03", to
     * loadedDates. Each table appends to this same list.
     */
    private void loadDatesFromTable(String tableName){
        try{
            database = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);
            if (database != null) {
                // Only the month text is a bound parameter; the table name comes from the fixed
                // strings the tasks pass in.
                Cursor cursor = database.rawQuery("SELECT today FROM " + tableName + " WHERE today LIKE ?",
                        new String[]{"%" + yearMonth + "%"});
                int count = cursor.getCount();
                if (count != 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        Log.d("count", cursor.getString(0));
                        loadedDates.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            database.close();
        }catch(Exception e){
            e.printStackTrace();
            database.close();
        }
    }

    /**
     * The first link of the chain. Each task starts the next in onPostExecute on the main thread,
     * so tables are read strictly one after another and appends to the shared lists never overlap.
     */
    private class LoadBreakfastTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            loadDatesFromTable("breakfast");
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            new LoadLunchTask().execute();
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Only this first task shows the dialog; DecorateDatesTask dismisses it at the end of
            // the chain.
            loadingDialog.show();
        }
    }

    private class LoadLunchTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            loadDatesFromTable("lunch");
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            new LoadDinnerTask().execute();
        }

    }

    private class LoadDinnerTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            loadDatesFromTable("dinner");
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            new LoadSnackTask().execute();
        }

    }

    private class LoadSnackTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            loadDatesFromTable("snack");
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            new LoadSnack1Task().execute();
        }

    }

    private class LoadSnack1Task extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            loadDatesFromTable("snack1");
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            new LoadSnack2Task().execute();
        }

    }

    private class LoadSnack2Task extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            loadDatesFromTable("snack2");
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            new LoadDrinkTask().execute();
        }

    }

    private class LoadDrinkTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            loadDatesFromTable("drink");
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            new LoadExerciseTask().execute();
        }

    }

    private class LoadExerciseTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            loadDatesFromTable("exercise");
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            new MergeDatesTask().execute();
        }

    }

    private class MergeDatesTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            // A date found in several tables, such as both breakfast and lunch, is added to
            // markedDates only once.
            for(int i = 0; i < loadedDates.size(); i++){
                if(!markedDates.contains(loadedDates.get(i)))
                    markedDates.add(loadedDates.get(i));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            for(int i = 0; i < markedDates.size(); i++){
                Log.d("getDate0", markedDates.get(i));
            }
            new DecorateDatesTask().execute();
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

    }

    private class DecorateDatesTask extends AsyncTask<Void, Void, Void>{

        int startYear, startMonth, startDay;
        CalendarDay day;
        ArrayList<CalendarDay> days;

        @Override
        protected Void doInBackground(Void... voids) {
            for(int i = 0; i < markedDates.size(); i++){
                // Parses "yyyy.MM.dd": year from characters 0 to 3, month from 5 to 6 and day from
                // the last two. A value with month "03" and day "05" gives CalendarDay(year, 2,
                // 5).
                startYear = Integer.parseInt(markedDates.get(i).substring(0, 4));
                startMonth = Integer.parseInt(markedDates.get(i).substring(5, 7));
                startDay = Integer.parseInt(markedDates.get(i).substring(markedDates.get(i).length() - 2, markedDates.get(i).length()));
                day = new CalendarDay(startYear, startMonth - 1, startDay);
                days.add(day);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            loadingDialog.dismiss();
            // Adds a decorator for this run's days each time the chain finishes; the dialog is
            // dismissed first.
            calendarView.addDecorator(new CalendarIconDecorator(R.color.color15_2, days, Calendar.this));
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // days is created on the main thread before doInBackground fills it.
            days = new ArrayList<>();
        }

    }

    /**
     * Left-pads values below 10 with one zero: 3 gives "03" and 12 gives "12".
     */
    private String padTwoDigits(int number){

        if(number < 10){
            return "0" + String.valueOf(number);
        }else{
            return String.valueOf(number);
        }

    }


    private void initViews(){
        calendarView = (MaterialCalendarView) findViewById(R.id.calendar_view);
        closeButton = (ImageView) findViewById(R.id.calendar_close);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadedDates = new ArrayList<>();
        markedDates = new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install must run in attachBaseContext, before classes from secondary dex files
        // are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide-out transition that the close button and date selection use.
        finish();
        overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

        setContentView(R.layout.calendar);
        initViews();

        intent = getIntent();
        // Missing extras default to 0, which gives yearMonth "0.00".
        year = intent.getIntExtra("sendYear", 0);
        month = intent.getIntExtra("sendMonth", 0);
        day = intent.getIntExtra("sendDay", 0);

        selectedDay = new CalendarDay(year, month - 1, day);
        calendarView.setCurrentDate(selectedDay);
        // yearMonth keeps the 1-based month, so month 3 gives the year followed by ".03".
        yearMonth = String.valueOf(year) + "." + padTwoDigits(month);

        AsyncTask asyncTask = new LoadBreakfastTask();

        // On Honeycomb and later the first task runs on the thread pool executor; the tasks it
        // chains use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) asyncTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else asyncTask.execute(new Void[0]);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener(){

            int year, month, day;
            Intent resultIntent;
            String dateText;

            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                year = date.getYear();
                // Adds 1 because getMonth() is 0-based; month index 2 and day 5 give "MM" as "03"
                // and "dd" as "05".
                month = date.getMonth()+1;
                day = date.getDay();
                dateText = String.valueOf(year) + "." + padTwoDigits(month) + "." + padTwoDigits(day);

                resultIntent = new Intent();
                resultIntent.putExtra("choiceDate", dateText);

                setResult(RESULT_OK, resultIntent);
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }

        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener(){

            String yearText, monthText;

            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                yearText = String.valueOf(date.getYear());
                monthText = padTwoDigits(date.getMonth()+1);
                yearMonth = yearText + "." + monthText;
                // loadedDates and markedDates are not cleared, so dates from months already
                // viewed stay in the lists and are decorated again.
                new LoadBreakfastTask().execute();
            }

        });

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are passed on for every release except Android O exactly, where
        // they are dropped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
