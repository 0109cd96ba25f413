/*
 * Shows a dimmed pop-up summary for a chosen date: the date, a count, a duration and a calorie
 * figure, all read as String extras from the launching Intent. onCreate styles the window and
 * inflates the layout. populateViews then binds and fills the views, converting the seconds value
 * with formatTime. The close icon only finishes the activity.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowCalendarResult extends Activity {

    private ImageView closeButton;

    private TextView todayText;
    private TextView countText;
    private TextView timeText;
    private TextView calText;

    /**
     * Raw String extras as received; dataTime must hold whole seconds as a decimal integer.
     */
    private String choiceDate;
    private String dataTime;
    private String dataCount;
    private String dataCal;

    private Intent intent;

    /**
     * Splits a seconds total into hours, then minutes and seconds from the remainder. It pads each
     * part below 10 to two digits and appends a double-quote character. Example: 3725 gives 1
     * hour, (3725 % 3600) / 60 = 2 minutes and 125 % 60 = 5 seconds, so 01:02:05 plus the quote;
     * 75 gives 00:01:15 plus the quote. Hours are not capped, so 360000 shows as 100.
     */
    private String formatTime( int sec ){ //초단위의 값을 수신받아서
        int second;
        int minute=0;
        int hour=0;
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

        String pre_hour ="";
        String pre_minute="";
        String pre_second="";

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
        choiceDate = intent.getStringExtra("choice_date");
        dataCount = intent.getStringExtra("dataCount");
        dataTime = intent.getStringExtra("dataTime");
        dataCal = intent.getStringExtra("dataCal");

        todayText = (TextView) findViewById(R.id.calendar_result_today);
        countText = (TextView) findViewById(R.id.calendar_result_count);
        timeText = (TextView) findViewById(R.id.calendar_result_time);
        calText = (TextView) findViewById(R.id.calendar_result_cal);
        closeButton = (ImageView) findViewById(R.id.calendar_result_close);

        todayText.setText(choiceDate);
        countText.setText(dataCount);
        // Integer.valueOf throws NumberFormatException on null or non-numeric text; nothing here
        // catches it, so a missing or malformed dataTime stops onCreate.
        timeText.setText(formatTime(Integer.valueOf(dataTime)));
        // Java string concatenation turns a null dataCal into the text "null cal".
        calText.setText(""+dataCal+" cal");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; the dim settings then make the window look like a pop-up
        // over the previous screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        // Any exception from the orientation request is only logged, so the dialog still inflates
        // its content.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // populateViews must run after this inflation, because it looks up views by id.
        setContentView(R.layout.show_calendar_result);

        //===================================================================
        // Initializing View
        populateViews();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
