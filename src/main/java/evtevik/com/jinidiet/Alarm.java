/*
 * Shows five alarm slots, numbered 0 to 4, each with a time, a name and an on/off state, keeps
 * them in the "JiniDiet" SharedPreferences as three parallel JSON string arrays, and writes them
 * back whenever the screen pauses. initViews loads the three lists and starts AlarmLoadTask, which
 * copies them into the working arrays alarmTimes, alarmNames and alarmUsed and then paints each
 * row. Tapping a row opens AlarmSet for that slot; its RESULT_OK reply, matched by requestCode,
 * writes the new time and name into the slot and switches it on. Tapping a row's icon flips its
 * state through toggleAlarm. Every handler shares the three arrays, which are indexed by slot, so
 * they must stay the same length and hold at least five entries.
 */
package evtevik.com.jinidiet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class Alarm extends AppCompatActivity {

    /**
     * Row views grouped by slot number: slot i has a clickable row, a name label, a time label and
     * an icon.
     */
    private LinearLayout alarm0Button, alarm1Button,alarm2Button,alarm3Button,alarm4Button;

    private TextView alarm0Name, alarm1Name, alarm2Name, alarm3Name, alarm4Name;

    private TextView alarm0Time, alarm1Time, alarm2Time, alarm3Time, alarm4Time;

    private ImageView alarm0Image,alarm1Image,alarm2Image,alarm3Image,alarm4Image,backButton;

    private SharedPreferences preferences;
    /**
     * saveAlarms and saveList share this editor: saveAlarms must create it before any saveList
     * call and apply it after all three.
     */
    private SharedPreferences.Editor editor;

    private AdView adView;

    /**
     * Raw lists read from preferences in initViews; AlarmLoadTask copies them into the working
     * arrays.
     */
    private ArrayList<String> savedTimes,savedNames,savedUses;

    /**
     * Lists built from the working arrays, used only when saving.
     */
    private ArrayList<String> timeList,nameList, useList;

    /**
     * Working state for slots 0 to 4: time text, name text and a "0"/"1" use flag, all indexed by
     * slot number.
     */
    private String[] alarmTimes, alarmNames, alarmUsed;

    /**
     * Tag for AlarmSet requests; onActivityResult ignores any reply that carries a different code.
     */
    private int requestCode = 369;

    private void initViews(){


        // saveAlarms writes the same file and the same keys, so what is saved here is what is
        // loaded on the next visit.
        preferences = getApplicationContext().getSharedPreferences("JiniDiet",MODE_PRIVATE);

        alarm0Image = (ImageView)findViewById(R.id.alarm0_img);
        alarm1Image = (ImageView)findViewById(R.id.alarm1_img);
        alarm2Image = (ImageView)findViewById(R.id.alarm2_img);
        alarm3Image = (ImageView)findViewById(R.id.alarm3_img);
        alarm4Image = (ImageView)findViewById(R.id.alarm4_img);

        alarm0Button = (LinearLayout)findViewById(R.id.alarm0_btn);
        alarm1Button = (LinearLayout)findViewById(R.id.alarm1_btn);
        alarm2Button = (LinearLayout)findViewById(R.id.alarm2_btn);
        alarm3Button = (LinearLayout)findViewById(R.id.alarm3_btn);
        alarm4Button = (LinearLayout)findViewById(R.id.alarm4_btn);

        backButton = (ImageView)findViewById(R.id.alarm_back_btn);

        alarm0Name = (TextView)findViewById(R.id.alarm0_txt);
        alarm1Name = (TextView)findViewById(R.id.alarm1_txt);
        alarm2Name = (TextView)findViewById(R.id.alarm2_txt);
        alarm3Name = (TextView)findViewById(R.id.alarm3_txt);
        alarm4Name = (TextView)findViewById(R.id.alarm4_txt);

        alarm0Time = (TextView)findViewById(R.id.alarm0_time);
        alarm1Time = (TextView)findViewById(R.id.alarm1_time);
        alarm2Time = (TextView)findViewById(R.id.alarm2_time);
        alarm3Time = (TextView)findViewById(R.id.alarm3_time);
        alarm4Time = (TextView)findViewById(R.id.alarm4_time);


        // Three parallel lists under separate keys; entry i of each belongs to slot i.
        savedTimes = loadList(preferences ,"alarmTimeArray");

        savedNames = loadList(preferences ,"alarmNameArray");

        savedUses = loadList(preferences ,"alarmUseArray");

        // executeOnExecutor runs onPreExecute right here on the main thread, so the working arrays
        // exist before onCreate attaches the click listeners. onPostExecute fills the rows later,
        // also on the main thread.
        new AlarmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    //리스트 저장시작

    private void saveList(SharedPreferences pref, String key, ArrayList<String> list)
    {
        // Serializes the list as a JSON array of strings, e.g. ["1","0","1","1","0"] for five use
        // flags, and stages it on the shared editor. An empty list stores null, which removes the
        // key, so loadList later returns an empty list. Nothing is written until the caller
        // applies the editor.
        JSONArray json = new JSONArray();

        for (int i = 0; i < list.size(); i++)
        {
            json.put(list.get(i));
        }

        if (!list.isEmpty())
            editor.putString(key, json.toString());
        else
            editor.putString(key, null);
    }



    /**
     * Parses the JSON array stored under key back into strings. A missing key gives an empty list.
     * Text that fails to parse is logged, and also yields an empty list, because the parse fails
     * before anything is added.
     */
    private ArrayList<String> loadList(SharedPreferences pref, String key)
    {
        String json = pref.getString(key, null);

        ArrayList<String> list = new ArrayList<String>();

        if (json != null)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    list.add(jsonArray.optString(i));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return list;
    }

    ///리스트 저장 끝


    @Override
    protected void onActivityResult(int receivedRequestCode, int resultCode, Intent data) {
        super.onActivityResult(receivedRequestCode, resultCode, data);

        // Only an AlarmSet reply with RESULT_OK changes state; a cancelled reply leaves the slot
        // as it was.
        if(receivedRequestCode== requestCode) {
            if (resultCode == RESULT_OK) {


                // AlarmSet must return "sendNo" as a decimal string from 0 to 4, along with
                // "sendTime" and "sendName"; a value that is not a number throws
                // NumberFormatException here.
                int slot = Integer.valueOf(data.getStringExtra("sendNo")); //0~4

                // A slot that has just been saved is always switched on, whatever its earlier
                // state.
                alarmUsed[slot] = "1"; //1로 만들고
                alarmTimes[slot] = data.getStringExtra("sendTime");
                alarmNames[slot] = data.getStringExtra("sendName");


                // Only the matching row is repainted, using the same icon and colors that
                // updateAlarmView uses for an active alarm; the new values reach preferences on
                // the next onPause.
                if(slot ==0){

                    alarm0Image.setImageResource(R.drawable.ic_alarm_on);
                    alarm0Name.setText(alarmNames[0]);
                    alarm0Time.setText(alarmTimes[0]);
                    alarm0Time.setTextColor(Color.parseColor("#3fc72a"));
                    alarm0Name.setTextColor(Color.parseColor("#fcccca"));

                } else if(slot ==1){

                    alarm1Image.setImageResource(R.drawable.ic_alarm_on);
                    alarm1Name.setText(alarmNames[1]);
                    alarm1Time.setText(alarmTimes[1]);
                    alarm1Time.setTextColor(Color.parseColor("#3fc72a"));
                    alarm1Name.setTextColor(Color.parseColor("#fcccca"));

                }else if(slot ==2){

                    alarm2Image.setImageResource(R.drawable.ic_alarm_on);
                    alarm2Name.setText(alarmNames[2]);
                    alarm2Time.setText(alarmTimes[2]);
                    alarm2Time.setTextColor(Color.parseColor("#3fc72a"));
                    alarm2Name.setTextColor(Color.parseColor("#fcccca"));

                }else if(slot ==3){

                    alarm3Image.setImageResource(R.drawable.ic_alarm_on);
                    alarm3Name.setText(alarmNames[3]);
                    alarm3Time.setText(alarmTimes[3]);
                    alarm3Time.setTextColor(Color.parseColor("#3fc72a"));
                    alarm3Name.setTextColor(Color.parseColor("#fcccca"));

                }else if(slot ==4){

                    alarm4Image.setImageResource(R.drawable.ic_alarm_on);
                    alarm4Name.setText(alarmNames[4]);
                    alarm4Time.setText(alarmTimes[4]);
                    alarm4Time.setTextColor(Color.parseColor("#3fc72a"));
                    alarm4Name.setTextColor(Color.parseColor("#fcccca"));

                }



            }
        }
    }

    private void showText(TextView textView, String str){
        textView.setText(str);
    }

    /**
     * Flips one slot's use flag between "0" and "1" and repaints its row to match; "0" counts as
     * off and any other number as on. Any whichOne other than 0 to 3 acts on slot 4. Example:
     * alarmUsed[2] = "1" becomes "0", and slot 2 gets the ic_alarm_off icon with gray text.
     */
    private void toggleAlarm(int whichOne){


        if(whichOne==0){

            if(Integer.valueOf(alarmUsed[whichOne]) ==0){ //꺼져있다면

                alarmUsed[whichOne]="1";
                alarm0Image.setImageResource(R.drawable.ic_alarm_on);
                alarm0Time.setTextColor(Color.parseColor("#3fc72a"));
                alarm0Name.setTextColor(Color.parseColor("#fcccca"));

            }else{ //켜져있다면

                alarmUsed[whichOne] ="0";
                alarm0Image.setImageResource(R.drawable.ic_alarm_off);
                alarm0Time.setTextColor(Color.GRAY);
                alarm0Name.setTextColor(Color.GRAY);

            }

        }else if(whichOne ==1){


            if(Integer.valueOf(alarmUsed[whichOne]) ==0){ //꺼져있다면

                alarmUsed[whichOne]="1";
                alarm1Image.setImageResource(R.drawable.ic_alarm_on);
                alarm1Time.setTextColor(Color.parseColor("#3fc72a"));
                alarm1Name.setTextColor(Color.parseColor("#fcccca"));

            }else{ //켜져있다면

                alarmUsed[whichOne]="0";
                alarm1Image.setImageResource(R.drawable.ic_alarm_off);
                alarm1Time.setTextColor(Color.GRAY);
                alarm1Name.setTextColor(Color.GRAY);

            }

        }else if(whichOne ==2){

            if(Integer.valueOf(alarmUsed[whichOne]) ==0){ //꺼져있다면

                alarmUsed[whichOne]="1";
                alarm2Image.setImageResource(R.drawable.ic_alarm_on);
                alarm2Time.setTextColor(Color.parseColor("#3fc72a"));
                alarm2Name.setTextColor(Color.parseColor("#fcccca"));

            }else{ //켜져있다면

                alarmUsed[whichOne]="0";
                alarm2Image.setImageResource(R.drawable.ic_alarm_off);
                alarm2Time.setTextColor(Color.GRAY);
                alarm2Name.setTextColor(Color.GRAY);

            }

        }else if(whichOne ==3){

            if(Integer.valueOf(alarmUsed[whichOne]) ==0){ //꺼져있다면

                alarmUsed[whichOne]="1";
                alarm3Image.setImageResource(R.drawable.ic_alarm_on);
                alarm3Time.setTextColor(Color.parseColor("#3fc72a"));
                alarm3Name.setTextColor(Color.parseColor("#fcccca"));

            }else{ //켜져있다면

                alarmUsed[whichOne]="0";
                alarm3Image.setImageResource(R.drawable.ic_alarm_off);
                alarm3Time.setTextColor(Color.GRAY);
                alarm3Name.setTextColor(Color.GRAY);

            }

        }else{

            if(Integer.valueOf(alarmUsed[4]) ==0){ //꺼져있다면

                alarmUsed[4]="1";
                alarm4Image.setImageResource(R.drawable.ic_alarm_on);
                alarm4Time.setTextColor(Color.parseColor("#3fc72a"));
                alarm4Name.setTextColor(Color.parseColor("#fcccca"));

            }else{ //켜져있다면

                alarmUsed[4]="0";
                alarm4Image.setImageResource(R.drawable.ic_alarm_off);
                alarm4Time.setTextColor(Color.GRAY);
                alarm4Name.setTextColor(Color.GRAY);

            }

        }


    }

    /**
     * Turns the three working arrays into lists, stages them under the keys initViews reads, and
     * applies once, so that all three go out in one asynchronous write.
     */
    private void saveAlarms(){

        editor = preferences.edit();

        timeList = new ArrayList<String>(Arrays.asList(alarmTimes));
        nameList = new ArrayList<String>(Arrays.asList(alarmNames));
        useList =  new ArrayList<String>(Arrays.asList(alarmUsed));

        saveList(preferences ,"alarmTimeArray",timeList);
        saveList(preferences,"alarmNameArray",nameList);

        saveList(preferences,"alarmUseArray",useList);
        editor.apply();
    }

    @Override
    protected void onPause() {

        // Saving here, each time the screen leaves the foreground, keeps toggles and edits made on
        // this screen even when the process is later killed without onDestroy.
        saveAlarms();

        super.onPause();
    }

    /**
     * doInBackground does nothing, so all the work happens on the main thread: onPreExecute copies
     * the lists into arrays and resets the icons, and onPostExecute fills in text and colors.
     */
    private class AlarmLoadTask extends AsyncTask<Void,Void,Void> { //데이터 읽는 태스크
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The arrays are sized by savedTimes. savedNames and savedUses must hold at least as
            // many entries, and onPostExecute reads slots 0 to 4, so each saved list needs five or
            // more entries.
            alarmTimes = new String[savedTimes.size()];
            alarmNames = new String[savedTimes.size()];
            alarmUsed = new String[savedTimes.size()];

            for (int ii = 0; ii < savedTimes.size(); ii++) {

                alarmTimes[ii] = savedTimes.get(ii);
                alarmNames[ii] = savedNames.get(ii);
                alarmUsed[ii] = savedUses.get(ii);

            }

            // Every icon starts as off here; onPostExecute sets the real state once the texts are
            // shown.
            alarm0Image.setImageResource(R.drawable.ic_alarm_off);
            alarm1Image.setImageResource(R.drawable.ic_alarm_off);
            alarm2Image.setImageResource(R.drawable.ic_alarm_off);
            alarm3Image.setImageResource(R.drawable.ic_alarm_off);
            alarm4Image.setImageResource(R.drawable.ic_alarm_off);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            showText(alarm0Time,alarmTimes[0]);
            showText(alarm1Time,alarmTimes[1]);
            showText(alarm2Time,alarmTimes[2]);
            showText(alarm3Time,alarmTimes[3]);
            showText(alarm4Time,alarmTimes[4]);

            showText(alarm0Name,alarmNames[0]);
            showText(alarm1Name,alarmNames[1]);
            showText(alarm2Name,alarmNames[2]);
            showText(alarm3Name,alarmNames[3]);
            showText(alarm4Name,alarmNames[4]);



            // Each stored flag is parsed to an int here, so a non-numeric flag throws
            // NumberFormatException before the row is painted.
            updateAlarmView(alarm0Image,Integer.valueOf(alarmUsed[0]),alarm0Time,alarm0Name);
            updateAlarmView(alarm1Image,Integer.valueOf(alarmUsed[1]),alarm1Time,alarm1Name);
            updateAlarmView(alarm2Image,Integer.valueOf(alarmUsed[2]),alarm2Time,alarm2Name);
            updateAlarmView(alarm3Image,Integer.valueOf(alarmUsed[3]),alarm3Time,alarm3Name);
            updateAlarmView(alarm4Image,Integer.valueOf(alarmUsed[4]),alarm4Time,alarm4Name);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }
    }

    /**
     * An isActive of 0 paints the off icon and gray text; any other value, not just 1, paints the
     * on icon and the two "on" colors.
     */
    private void updateAlarmView(ImageView imageView, int isActive, TextView timeText, TextView nameText){
        // This method checks whether an alarm is active or not
        // and updates on-screen visuals of time & alarm name accordingly.

        if(isActive==0){

            imageView.setImageResource(R.drawable.ic_alarm_off);
            timeText.setTextColor(Color.GRAY);
            nameText.setTextColor(Color.GRAY);

        }else {

            imageView.setImageResource(R.drawable.ic_alarm_on);
            timeText.setTextColor(Color.parseColor("#3fc72a"));
            nameText.setTextColor(Color.parseColor("#fcccca"));

        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm);

        // Initializes the mobile ads SDK with the app id, then loads a banner into adView from a
        // default request.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Must come before the listeners below: it looks up every view they attach to and, through
        // AlarmLoadTask.onPreExecute, builds the arrays they read.
        initViews(); //인플레이션

        //{모든 클릭}

        alarm1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each row opens AlarmSet with its slot number as the string extra "no", plus its
                // current time and name; the reply comes back to onActivityResult tagged with
                // requestCode.
                Intent intent = new Intent(Alarm.this, AlarmSet.class);
                // If AlarmSet is already in the task, CLEAR_TOP together with SINGLE_TOP brings
                // that instance forward and clears the activities above it, instead of starting
                // another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("no", "1");
                intent.putExtra("time", alarmTimes[1]);
                intent.putExtra("name", alarmNames[1]);

                startActivityForResult(intent, requestCode);


            }
        });

        alarm2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Alarm.this, AlarmSet.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("no", "2");
                intent.putExtra("time", alarmTimes[2]);
                intent.putExtra("name", alarmNames[2]);

                startActivityForResult(intent, requestCode);

            }
        });

        alarm3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Alarm.this, AlarmSet.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("no", "3");
                intent.putExtra("time", alarmTimes[3]);
                intent.putExtra("name", alarmNames[3]);

                startActivityForResult(intent, requestCode);
            }
        });

        alarm4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Alarm.this, AlarmSet.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("no", "4");
                intent.putExtra("time", alarmTimes[4]);
                intent.putExtra("name", alarmNames[4]);

                startActivityForResult(intent, requestCode);

            }
        });

        alarm0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Alarm.this, AlarmSet.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("no", "0");

                intent.putExtra("time", alarmTimes[0]);
                intent.putExtra("name", alarmNames[0]);

                startActivityForResult(intent, requestCode);
            }
        });

        //{모든 이미지클릭}

        alarm1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An icon tap changes only the use flag; the slot's time and name stay as they
                // are.
                toggleAlarm(1);

            }
        });

        alarm2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleAlarm(2);

            }
        });

        alarm3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleAlarm(3);

            }
        });

        alarm4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleAlarm(4);

            }
        });

        alarm0Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleAlarm(0);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No result is set here; changes reach preferences through onPause as the screen
                // closes.
                Alarm.this.finish();

            }
        });

    }



}
