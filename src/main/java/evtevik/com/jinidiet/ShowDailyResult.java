/*
 * Shows a dimmed pop-up of one day's exercise totals: the day string, a count, a duration in
 * seconds and a calorie value, read from the launching Intent. onCreate styles the window and
 * inflates the layout, then calls populateViews, which binds and fills the views and opens the
 * app's private preferences file. The report text opens ShowReport and closes this pop-up; the
 * close icon only closes it.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowDailyResult extends Activity {

    private TextView todayText;
    private TextView countText;
    private TextView timeText;
    private TextView calText;
    private ImageView closeButton;
    private TextView reportButton;

    private SharedPreferences prefs;
    private Intent intent;

    /**
     * Same split as the calendar summary: hours first, then minutes and seconds from the
     * remainder, each padded to two digits when below 10, then a trailing double quote. Example:
     * 59 falls to the last branch and gives 00:00:59 plus the quote; 3600 gives 01:00:00 plus the
     * quote.
     */
    private String formatTime( int sec ){ //초단위의 값을 수신받아서
        int second;
        int minute=0;
        int hour=0;

        String pre_hour ="";
        String pre_minute="";
        String pre_second="";
        if( sec > 3599 ){
            hour = sec/3600;
            minute = (sec%3600)/60;
            second = (sec%3600)%60;
            second = second%60;
        }else if( sec > 59 ){
            minute = sec/60;
            second = sec%60;
        }else{
            second = sec;
        }

        if( hour<10 ){
            pre_hour = "0"+ String.valueOf(hour);
        }else{
            pre_hour = String.valueOf(hour);
        }
        if( minute<10 ){
            pre_minute = "0"+ String.valueOf(minute);
        }else{
            pre_minute = String.valueOf(minute);
        }
        if( second<10 ){
            pre_second = "0"+ String.valueOf(second);
        }else{
            pre_second = String.valueOf(second);
        }

        return ""+pre_hour+":"+pre_minute+":"+pre_second+"\"";
    }

    private void populateViews(){
        //===================================================================
        // Getting Intent Contents
        intent = getIntent();
        // The totals arrive as typed extras here, unlike the calendar summary's strings, so no
        // parsing step can fail.
        int ex_count, ex_time;
        double ex_cal;

        todayText = (TextView) findViewById(R.id.daily_today);
        calText = (TextView) findViewById(R.id.daily_cal);
        countText = (TextView) findViewById(R.id.daily_count);
        timeText = (TextView) findViewById(R.id.daily_time);
        closeButton = (ImageView) findViewById(R.id.daily_close);
        reportButton = (TextView) findViewById(R.id.show_report);

        // The day string is shown exactly as passed and is not parsed; an absent extra leaves the
        // text empty.
        todayText.setText(intent.getStringExtra("getToday"));

        //===================================================================
        // Getting Intent Contents
        ex_count = intent.getIntExtra("ex_count",0);
        // Absent numeric extras fall back to 0, so a bare launch shows a count of 0, 00:00:00 with
        // the quote, and 0.0 cal. Because ex_cal is a double, the calorie text always has a
        // decimal part, for example 12.5 cal.
        ex_time = intent.getIntExtra("ex_time",0);
        ex_cal = intent.getDoubleExtra("ex_cal",0);

        //Step Count
        countText.setText(String.valueOf(ex_count));
        //Time
        timeText.setText(formatTime(ex_time));
        //Calorie
        calText.setText(""+ex_cal+" cal");

        // MODE_PRIVATE makes the "JiniDiet" file visible only to this app.
        prefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        prefs.getInt("front_ad", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; together with the dim flag below, it gives the
        // title-less pop-up look.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        // An orientation failure is logged and skipped so that inflation and view binding still
        // happen.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.show_daily_result);

        //===================================================================
        // Initializing View
        populateViews();

        // ShowReport is started with no extras. CLEAR_TOP plus SINGLE_TOP reuse an existing
        // ShowReport in the task instead of stacking another, and finish() removes this pop-up so
        // that back does not return to it.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowDailyResult.this, ShowReport.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
