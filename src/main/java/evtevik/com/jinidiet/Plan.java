/*
 * Shows one day of a diet log: eight record kinds (breakfast through exercise) plus a water total,
 * read from a local SQLite database and drawn as rows that are hidden when a kind has no entry.
 * The day is either an offset from the current date (dateMode 0) or an absolute date from the
 * calendar screen (dateMode 1), and buttons, horizontal swipes and the calendar result all move
 * it. Each move clears the loaded fields to their "no"/"0" markers and starts a chain of
 * AsyncTasks that query the tables one after another. Only the last task redraws the rows and
 * closes the loading dialog.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Keeps all display state in instance fields that the UI-thread handlers and the background
 * loaders both touch. The load tasks run one after another, because each is started from the
 * previous one's onPostExecute. Within one chain, only one loadMeal or loadWater call uses the
 * database field at a time. initViews must run before onResume, because it fills todayDate, which
 * the queries and intents read.
 */
public class Plan extends AppCompatActivity {

	/**
	 * SQLite file name passed to openOrCreateDatabase in loadMeal and loadWater. Each load opens
	 * and closes it, so no connection is held between loads.
	 */
	private String dbName = "jiniDiet.db";
	
	// data for plan
	private LinearLayout dayLayout;
	/**
	 * Row containers for each record kind. updateMealViews sets a row GONE when its count is 0,
	 * and each row's click handler opens the editor for that record.
	 */
	private LinearLayout breakfastLayout, lunchLayout, dinnerLayout, snackLayout, snack1Layout, snack2Layout, drinkLayout, exerciseLayout, waterLayout;
	/**
	 * Status icons per record. Each shows its "after" drawable when the stored field differs from
	 * its empty marker, and the plain or "before" drawable otherwise. The four water images
	 * together form a gauge filled in 200-unit steps.
	 */
	private ImageView addBtn,waterImageView0,waterImageView1,waterImageView2,waterImageView3,breakfastImageView,breakfastPersonView,breakfastMapView,breakfastPillView,lunchImageView,lunchPersonView,lunchMapView,lunchPillView,dinnerImageView,dinnerPersonView,dinnerMapView,dinnerPillView,snackImageView,snackPersonView,snackMapView,snackPillView,snack1ImageView,snack1PersonView,snack1MapView,snack1PillView,snack2ImageView,snack2PersonView,snack2MapView,snack2PillView,drinkImageView,drinkPersonView,drinkMapView,drinkPillView,exerciseImageView,exercisePersonView,exerciseMapView,exercisePillView,graphBtn,colorSettingsBtn,calendarBtn;
	/**
	 * preToday and postToday show the neighbouring dates and also act as step buttons. today shows
	 * the selected date with its weekday. The contents and time views show the stored text, or an
	 * empty string when the field holds "no".
	 */
	private TextView preToday,today,postToday,setTodayBtn,waterTextView,breakfastContentsView,breakfastTimeView,lunchContentsView,lunchTimeView,dinnerContentsView,dinnerTimeView,snackContentsView,snackTimeView,snack1ContentsView,snack1TimeView,snack2ContentsView,snack2TimeView,drinkContentsView,drinkTimeView,exerciseContentsView,exerciseTimeView;
	/**
	 * Alpha fade from fully opaque to transparent. startBlink configures it to repeat forever in
	 * reverse, so the badge pulses.
	 */
	private Animation blinkAnimation;
	/**
	 * Public static reference to the live instance, assigned in onCreate.
	 */
	public static Activity currentActivity;
	/**
	 * Dismissed in onDestroy when the DialogUtils null check says it is set.
	 */
	private AlertDialog alertDialog;
	private ScrollView scrollView;
	/**
	 * Shown by BreakfastTask.onPreExecute and dismissed by WaterTask.onPostExecute, so it stays up
	 * across the whole load chain.
	 */
	private LoadingDialog loadingDialog;

	// move along date
	private int dayOffset, stepOffset, selectedYear, selectedMonth, selectedDay;
	/**
	 * Used only in dateMode 1. baseCalendar is the shown date, and prevCalendar and nextCalendar
	 * sit one day either side. Each step adds the same stepOffset to all three, so they stay
	 * exactly one day apart.
	 */
	private java.util.Calendar baseCalendar, prevCalendar, nextCalendar;
	/**
	 * 0 means the day is the current clock plus dayOffset, stored in todayDate. 1 means the day
	 * comes from the calendars, stored in selectedDate. Every query and every editor intent
	 * chooses its date field by this flag.
	 */
	private int dateMode;
	/**
	 * Fed by the scroll view's touch listener. SwipeListener turns horizontal flings into day
	 * steps.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Value of the "new1" preference read in onResume. It is compared with 5 to decide whether the
	 * menu badge blinks or is hidden.
	 */
	private int newCount;

	// data for change color
	private LinearLayout planColorLayout, breakfastColorLayout, lunchColorLayout, dinnerColorLayout, snackColorLayout, snack1ColorLayout, snack2ColorLayout, drinkColorLayout, exerciseColorLayout;
	/**
	 * Background colour choice taken from the "color" preference. applyColor maps 1 to 8 to
	 * distinct colours and any other value to one fallback colour.
	 */
	private int colorIndex;
	
	// new button
	private ImageView timelineBtn, moreMenuBtn, moreMenuNewBtn;

	// db data
	private String todayDate, selectedDate, waterAmount, breakfastImage, breakfastContents, breakfastPerson, breakfastMap, breakfastPill, lunchImage, lunchContents, lunchPerson, lunchMap, lunchPill, dinnerImage, dinnerContents, dinnerPerson, dinnerMap, dinnerPill, snackImage, snackContents, snackPerson, snackMap, snackPill, snack1Image, snack1Contents, snack1Person, snack1Map, snack1Pill, snack2Image, snack2Contents, snack2Person, snack2Map, snack2Pill, drinkImage, drinkContents, drinkPerson, drinkMap, drinkPill, exerciseImage, exerciseContents, exercisePerson, exerciseMap, exercisePill, breakfastTime, lunchTime, dinnerTime, snackTime, snack1Time, snack2Time, drinkTime, exerciseTime;
	/**
	 * Row counts from the last query per table. A count of 0 hides the matching row, and addBtn
	 * forwards the counts to PlanAddDialog. rowCount is scratch space that every loadMeal and
	 * loadWater call overwrites.
	 */
	private int rowCount, breakfastCount, lunchCount, dinnerCount, snackCount, snack1Count, snack2Count, drinkCount, exerciseCount, waterCount;
	/**
	 * Reassigned by each load call and closed at its end rather than kept open between loads.
	 */
	private SQLiteDatabase database;
	
	// admob
	private AdView adView;
	/**
	 * Built once with default settings and handed to adView.loadAd in onCreate.
	 */
	private AdRequest adRequest;
	/**
	 * Opened in onCreate on the "JiniDiet" file. getPrefInt and savePref go through it, so neither
	 * may run before onCreate assigns it.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Reads an int preference, returning defaultValue when the key is absent. Here it serves the
	 * "new1" counter.
	 */
	private int getPrefInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	// read background color from SharedPreferences
	private void loadColorPref() {
		// Reads the same "JiniDiet" file as prefs, through a fresh lookup. It defaults to 1 when
		// no colour has been saved and repaints the background immediately.
		colorIndex = getSharedPreferences("JiniDiet", MODE_PRIVATE).getInt("color", 1);
		applyColor(colorIndex);
	}

	// app lifecycle methods
	@Override
	protected void attachBaseContext(Context newBase) {
		// Installs multidex right after the base context is attached, so secondary dex files are
		// available before onCreate runs.
		super.attachBaseContext(newBase);
		MultiDex.install(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 190 is a storage-permission round trip. On Android 11 (API 30) and later,
		// if all-files access is still not granted, a short toast asks the user to allow it.
		// Nothing else changes.
		if(requestCode==190){
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
				if (!Environment.isExternalStorageManager()) {
					Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		// when you want to get the result data from new class
		if(resultCode== RESULT_OK && requestCode==815){
			// 815 is the code calendarBtn uses. The chosen date string goes into both todayDate
			// and selectedDate, and the mode switches to 1 with both offsets cleared. Later steps
			// therefore move the calendars instead of dayOffset.
			todayDate = data.getStringExtra("choiceDate");
			selectedDate = data.getStringExtra("choiceDate");
			dateMode = 1;
			dayOffset = 0;
			stepOffset = 0;
			// Parses the chosen yyyy.MM.dd text: characters 0-3 are the year, 5-6 the month, and
			// the last two the day. Calendar months are zero-based, so month text "07" becomes 6
			// here.
			baseCalendar = new GregorianCalendar(Integer.parseInt(selectedDate.substring(0, 4)), Integer.parseInt(selectedDate.substring(5, 7)) - 1, Integer.parseInt(selectedDate.substring(selectedDate.length() - 2, selectedDate.length())));
			// The neighbour calendars are built with day minus 1 and day plus 1. GregorianCalendar
			// is lenient by default, so day 1 minus one rolls back to the previous month's last
			// day, and a month's last day plus one rolls into the next month.
			prevCalendar = new GregorianCalendar(Integer.parseInt(selectedDate.substring(0, 4)), Integer.parseInt(selectedDate.substring(5, 7)) - 1, Integer.parseInt(selectedDate.substring(selectedDate.length() - 2, selectedDate.length()))-1);
			nextCalendar = new GregorianCalendar(Integer.parseInt(selectedDate.substring(0, 4)), Integer.parseInt(selectedDate.substring(5, 7)) - 1, Integer.parseInt(selectedDate.substring(selectedDate.length() - 2, selectedDate.length()))+1);
			// The label is updated first, which sets selectedDate from baseCalendar; then the
			// neighbour labels follow. No reload starts here, because onResume runs after the
			// result is delivered and starts the load chain.
			updateTodayLabel();
			updatePrevDate();
			updateNextDate();
		}
	}

	/**
	 * Turns horizontal flings on the scroll view into day steps. A swipe to the left moves one day
	 * forward and a swipe to the right one day back, in whichever date mode is active.
	 */
	private class SwipeListener extends SimpleOnGestureListener {
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)	{
			// Flings that travel more than 500 pixels vertically count as scrolls and are ignored.
			if (Math.abs(e1.getY() - e2.getY()) > 500) return false;
			// Leftward fling: start x must exceed end x by more than 450 pixels, and horizontal
			// speed must exceed 400 px/s. For example, a start at 900, an end at 300 and a
			// velocity of -1200 pass both checks and advance one day.
			if (e1.getX() - e2.getX() > 450 && Math.abs(velocityX) > 400){
				if (dateMode == 0){
					// Relative mode: one more day after the current date. The labels are
					// recomputed from the clock, and updateTodayLabel stores the new todayDate
					// that the queries bind.
					dayOffset++;
					updatePrevDate();
					updateNextDate();
					updateTodayLabel();
					// Resets every loaded field to its empty marker ("no", or "0" for pills and
					// water) before the reload. loadMeal only writes fields for tables that return
					// rows. Without this reset, a day with no lunch would keep the previous day's
					// lunch time, which the timeline check and the editors would then read.
					rowCount = 0;
					breakfastImage = "no";
					breakfastContents = "no";
					breakfastPerson = "no";
					breakfastMap = "no";
					breakfastPill = "0";
					breakfastCount = 0;
					lunchCount = 0;
					dinnerCount = 0;
					snackCount = 0;
					snack1Count = 0;
					snack2Count = 0;
					drinkCount = 0;
					exerciseCount = 0;
					waterCount = 0;
					lunchImage = "no";
					lunchContents = "no";
					lunchPerson = "no";
					lunchMap = "no";
					lunchPill = "0";
					dinnerImage = "no";
					dinnerContents = "no";
					dinnerPerson = "no";
					dinnerMap = "no";
					dinnerPill = "0";
					snackImage = "no";
					snackContents = "no";
					snackPerson = "no";
					snackMap = "no";
					snackPill = "0";
					snack1Image = "no";
					snack1Contents = "no";
					snack1Person = "no";
					snack1Map = "no";
					snack1Pill = "0";
					snack2Image = "no";
					snack2Contents = "no";
					snack2Person = "no";
					snack2Map = "no";
					snack2Pill = "0";
					drinkImage = "no";
					drinkContents = "no";
					drinkPerson = "no";
					drinkMap = "no";
					drinkPill = "0";
					exerciseImage = "no";
					exerciseContents = "no";
					exercisePerson = "no";
					exerciseMap = "no";
					exercisePill = "0";
					waterAmount = "0";
					breakfastTime = "no";
					lunchTime = "no";
					dinnerTime = "no";
					snackTime = "no";
					snack1Time = "no";
					snack2Time = "no";
					drinkTime = "no";
					exerciseTime = "no";
					// Resets the water label so it does not show the previous day's total while
					// loading.
					waterTextView.setText(waterAmount);
					// Starts the sequential load chain on the default executor. It reads every
					// table and ends by redrawing the rows.
					new BreakfastTask().execute();
				}
				else{
					// Absolute mode: all three calendars move forward by the same one day, keeping
					// their one-day spacing.
					stepOffset = 1;
					baseCalendar.add(java.util.Calendar.DATE,stepOffset);
					prevCalendar.add(java.util.Calendar.DATE,stepOffset);
					nextCalendar.add(java.util.Calendar.DATE,stepOffset);
					updatePrevDate();
					updateNextDate();
					updateTodayLabel();
					rowCount = 0;
					breakfastImage = "no";
					breakfastContents = "no";
					breakfastPerson = "no";
					breakfastMap = "no";
					breakfastPill = "0";
					breakfastCount = 0;
					lunchCount = 0;
					dinnerCount = 0;
					snackCount = 0;
					snack1Count = 0;
					snack2Count = 0;
					drinkCount = 0;
					exerciseCount = 0;
					waterCount = 0;
					lunchImage = "no";
					lunchContents = "no";
					lunchPerson = "no";
					lunchMap = "no";
					lunchPill = "0";
					dinnerImage = "no";
					dinnerContents = "no";
					dinnerPerson = "no";
					dinnerMap = "no";
					dinnerPill = "0";
					snackImage = "no";
					snackContents = "no";
					snackPerson = "no";
					snackMap = "no";
					snackPill = "0";
					snack1Image = "no";
					snack1Contents = "no";
					snack1Person = "no";
					snack1Map = "no";
					snack1Pill = "0";
					snack2Image = "no";
					snack2Contents = "no";
					snack2Person = "no";
					snack2Map = "no";
					snack2Pill = "0";
					drinkImage = "no";
					drinkContents = "no";
					drinkPerson = "no";
					drinkMap = "no";
					drinkPill = "0";
					exerciseImage = "no";
					exerciseContents = "no";
					exercisePerson = "no";
					exerciseMap = "no";
					exercisePill = "0";
					waterAmount = "0";
					breakfastTime = "no";
					lunchTime = "no";
					dinnerTime = "no";
					snackTime = "no";
					snack1Time = "no";
					snack2Time = "no";
					drinkTime = "no";
					exerciseTime = "no";
					waterTextView.setText(waterAmount);
					new BreakfastTask().execute();
				}
            }
			else if (e2.getX() - e1.getX() > 450 && Math.abs(velocityX) > 400){
				if (dateMode == 0){
					// dayOffset may go negative; -3 means three days before the current date.
					dayOffset--;
					updatePrevDate();
					updateNextDate();
					updateTodayLabel();
					rowCount = 0;
					breakfastImage = "no";
					breakfastContents = "no";
					breakfastPerson = "no";
					breakfastMap = "no";
					breakfastPill = "0";
					breakfastCount = 0;
					lunchCount = 0;
					dinnerCount = 0;
					snackCount = 0;
					snack1Count = 0;
					snack2Count = 0;
					drinkCount = 0;
					exerciseCount = 0;
					waterCount = 0;
					lunchImage = "no";
					lunchContents = "no";
					lunchPerson = "no";
					lunchMap = "no";
					lunchPill = "0";
					dinnerImage = "no";
					dinnerContents = "no";
					dinnerPerson = "no";
					dinnerMap = "no";
					dinnerPill = "0";
					snackImage = "no";
					snackContents = "no";
					snackPerson = "no";
					snackMap = "no";
					snackPill = "0";
					snack1Image = "no";
					snack1Contents = "no";
					snack1Person = "no";
					snack1Map = "no";
					snack1Pill = "0";
					snack2Image = "no";
					snack2Contents = "no";
					snack2Person = "no";
					snack2Map = "no";
					snack2Pill = "0";
					drinkImage = "no";
					drinkContents = "no";
					drinkPerson = "no";
					drinkMap = "no";
					drinkPill = "0";
					exerciseImage = "no";
					exerciseContents = "no";
					exercisePerson = "no";
					exerciseMap = "no";
					exercisePill = "0";
					waterAmount = "0";
					breakfastTime = "no";
					lunchTime = "no";
					dinnerTime = "no";
					snackTime = "no";
					snack1Time = "no";
					snack2Time = "no";
					drinkTime = "no";
					exerciseTime = "no";
					waterTextView.setText(waterAmount);
					new BreakfastTask().execute();
				}
				else{
					// Absolute mode step back. Calendar.add subtracts one day from each calendar
					// and handles month and year rollover.
					stepOffset = -1;
					baseCalendar.add(java.util.Calendar.DATE,stepOffset);
					prevCalendar.add(java.util.Calendar.DATE,stepOffset);
					nextCalendar.add(java.util.Calendar.DATE,stepOffset);
					updatePrevDate();
					updateNextDate();
					updateTodayLabel();
					rowCount = 0;
					breakfastImage = "no";
					breakfastContents = "no";
					breakfastPerson = "no";
					breakfastMap = "no";
					breakfastPill = "0";
					breakfastCount = 0;
					lunchCount = 0;
					dinnerCount = 0;
					snackCount = 0;
					snack1Count = 0;
					snack2Count = 0;
					drinkCount = 0;
					exerciseCount = 0;
					waterCount = 0;
					lunchImage = "no";
					lunchContents = "no";
					lunchPerson = "no";
					lunchMap = "no";
					lunchPill = "0";
					dinnerImage = "no";
					dinnerContents = "no";
					dinnerPerson = "no";
					dinnerMap = "no";
					dinnerPill = "0";
					snackImage = "no";
					snackContents = "no";
					snackPerson = "no";
					snackMap = "no";
					snackPill = "0";
					snack1Image = "no";
					snack1Contents = "no";
					snack1Person = "no";
					snack1Map = "no";
					snack1Pill = "0";
					snack2Image = "no";
					snack2Contents = "no";
					snack2Person = "no";
					snack2Map = "no";
					snack2Pill = "0";
					drinkImage = "no";
					drinkContents = "no";
					drinkPerson = "no";
					drinkMap = "no";
					drinkPill = "0";
					exerciseImage = "no";
					exerciseContents = "no";
					exercisePerson = "no";
					exerciseMap = "no";
					exercisePill = "0";
					waterAmount = "0";
					breakfastTime = "no";
					lunchTime = "no";
					dinnerTime = "no";
					snackTime = "no";
					snack1Time = "no";
					snack2Time = "no";
					drinkTime = "no";
					exerciseTime = "no";
					waterTextView.setText(waterAmount);
					new BreakfastTask().execute();
				}
			}
            // Returning false leaves the touch unconsumed, so the scroll view keeps scrolling
            // normally after a fling has been acted on.
            return false;
        }
        @Override public boolean onSingleTapUp(MotionEvent event) {
            // Only logs. Returning false leaves taps to the views under the finger, such as the
            // record rows.
            Log.d("swipe","singleTapUp");
            return false;
        }
    }

	@Override
	public void onBackPressed() {
		// Back does not finish this activity directly; it opens CustomQuit on top instead.
		// CLEAR_TOP | SINGLE_TOP reuse an existing instance, and super.onBackPressed is not
		// called.
		Intent i = new Intent(this, CustomQuit.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.push_up_in, R.anim.sliding_stay);
	}

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan);
		// prefs must be assigned before the "new1" checks below, which read it through getPrefInt.
		prefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
	
		// Binds every view and fills todayDate for the current day. The click handlers and the
		// first load in onResume depend on that value.
		initViews();

		// Starts the mobile ads SDK with the app id before the banner request is made.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		adView = (AdView)findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Publishes this instance through the static field.
		currentActivity = this;
		moreMenuNewBtn.setVisibility(View.VISIBLE);
		// While "new1" is below 5, the badge also blinks. onResume repeats this check and hides
		// the badge once the count reaches 5.
		if(getPrefInt("new1",0) < 5){
			moreMenuNewBtn.setVisibility(View.VISIBLE);
			startBlink();
		}
		else{
			// Only logs the counter; hiding the badge is left to onResume.
			Log.d("aaaaa",String.valueOf(getPrefInt("new1",0)));
		}
		
		// open more menu
		moreMenuNewBtn.setOnClickListener(new OnClickListener(){
				// The badge and the plain menu icon both open MoreMenu with the same flags and
				// slide-in animation.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, MoreMenu.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.sliding_stay);
				}
		});

		moreMenuBtn.setOnClickListener(new OnClickListener(){
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, MoreMenu.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.sliding_stay);
				}
			});
		
		calendarBtn.setOnClickListener(new OnClickListener(){
				@Override public void onClick(View v){
					// Splits todayDate (yyyy.MM.dd) into the year, the 1-based month and the day
					// for the picker. todayDate is set by updateTodayLabel in dateMode 0 and by
					// onActivityResult to the last chosen date.
					selectedYear = Integer.parseInt(todayDate.substring(0, 4));
					selectedMonth = Integer.parseInt(todayDate.substring(5, 7));
					selectedDay = Integer.parseInt(todayDate.substring(todayDate.length() - 2, todayDate.length()));
					Intent i = new Intent(Plan.this, Calendar.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("sendYear", selectedYear);
					i.putExtra("sendMonth", selectedMonth);
					i.putExtra("sendDay", selectedDay);
					// Request code 815 is matched in onActivityResult, which switches to dateMode
					// 1 with the returned date.
					startActivityForResult(i, 815);
					overridePendingTransition(R.anim.push_down_in, R.anim.sliding_stay);
				}
			});
		
		// gesture event
		gestureDetector = new GestureDetector(new SwipeListener());
		// Routes every touch on the scroll view through the gesture detector. If the detector
		// throws, the event is reported as consumed (true) instead of crashing.
		OnTouchListener touchListener = new OnTouchListener(){
			@Override public boolean onTouch(View v, MotionEvent event){
				try{
					return gestureDetector.onTouchEvent(event);
				}
				catch (Exception e){}
				return true;
			}
		};

		// If attaching the listener throws, for example because the scroll view was not found in
		// the layout, the trace is printed and the activity closes.
		try{
			scrollView.setOnTouchListener(touchListener);
		}
		catch (Exception e){
			e.printStackTrace();
			finish();
		}
		
		// change color
		colorSettingsBtn.setOnClickListener(new OnClickListener(){
				@Override public void onClick(View v){
					// ChangeColor is started without waiting for a result. On return, onResume
					// rereads the "color" preference through loadColorPref.
					Intent i = new Intent(Plan.this, ChangeColor.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.push_down_in, R.anim.sliding_stay);
				}
			});
		
		// go to chart
		graphBtn.setOnClickListener(new OnClickListener(){
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, Chart.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The toast text comes from the bmi18 string resource and appears just before
					// Chart opens.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.bmi18), Toast.LENGTH_SHORT).show();
					startActivity(i);
					overridePendingTransition(R.anim.push_down_in, R.anim.sliding_stay);
				}
			});
		
		// open each record for editing
		breakfastLayout.setOnClickListener(new OnClickListener(){
				// Opens AddContents for this record. The title extra names the record kind, and
				// getToday is the shown date chosen by dateMode. The remaining extras are the
				// loaded field values, still at their "no"/"0" markers when the day has no entry.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, AddContents.class);
					i.putExtra("title", "아침");
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					// An image value other than "no" does not travel in the intent. The extra is
					// just "yes", and the stored value goes to the "image" preference key through
					// savePref, replacing whatever an earlier click saved there.
					if (breakfastImage.equals("no"))
						i.putExtra("image", breakfastImage);
					else{
						i.putExtra("image", "yes");
						savePref("image",breakfastImage);
					}
					i.putExtra("contents", breakfastContents);
					i.putExtra("person", breakfastPerson);
					i.putExtra("map", breakfastMap);
					i.putExtra("pill", breakfastPill);
					i.putExtra("time", breakfastTime);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		lunchLayout.setOnClickListener(new OnClickListener(){
				// Same as the breakfast handler, using the lunch fields and the lunch title.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, AddContents.class);
					i.putExtra("title", "점심");
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					// The lunch image follows the same rule: only "no" is passed directly, and any
					// other value goes through the "image" preference.
					if (lunchImage.equals("no"))
						i.putExtra("image", lunchImage);
					else{
						i.putExtra("image", "yes");
						savePref("image",lunchImage);
					}
					i.putExtra("contents", lunchContents);
					i.putExtra("person", lunchPerson);
					i.putExtra("map", lunchMap);
					i.putExtra("pill", lunchPill);
					i.putExtra("time", lunchTime);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		dinnerLayout.setOnClickListener(new OnClickListener(){
				// Same pattern with the dinner fields and title.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, AddContents.class);
					i.putExtra("title", "저녁");
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					if (dinnerImage.equals("no"))
						i.putExtra("image", dinnerImage);
					else{
						i.putExtra("image", "yes");
						savePref("image",dinnerImage);
					}
					i.putExtra("contents", dinnerContents);
					i.putExtra("person", dinnerPerson);
					i.putExtra("map", dinnerMap);
					i.putExtra("pill", dinnerPill);
					i.putExtra("time", dinnerTime);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		snackLayout.setOnClickListener(new OnClickListener(){
				// Same pattern with the snack fields and title.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, AddContents.class);
					i.putExtra("title", "간식");
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					if (snackImage.equals("no"))
						i.putExtra("image", snackImage);
					else{
						i.putExtra("image", "yes");
						savePref("image",snackImage);
					}
					i.putExtra("contents", snackContents);
					i.putExtra("person", snackPerson);
					i.putExtra("map", snackMap);
					i.putExtra("pill", snackPill);
					i.putExtra("time", snackTime);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		snack1Layout.setOnClickListener(new OnClickListener(){
				// Same pattern with the snack1 fields and title.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, AddContents.class);
					i.putExtra("title", "간식1");
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					if (snack1Image.equals("no"))
						i.putExtra("image", snack1Image);
					else{
						i.putExtra("image", "yes");
						savePref("image",snack1Image);
					}
					i.putExtra("contents", snack1Contents);
					i.putExtra("person", snack1Person);
					i.putExtra("map", snack1Map);
					i.putExtra("pill", snack1Pill);
					i.putExtra("time", snack1Time);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		snack2Layout.setOnClickListener(new OnClickListener(){
				// Same pattern with the snack2 fields and title.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, AddContents.class);
					i.putExtra("title", "간식2");
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					if (snack2Image.equals("no"))
						i.putExtra("image", snack2Image);
					else{
						i.putExtra("image", "yes");
						savePref("image",snack2Image);
					}
					i.putExtra("contents", snack2Contents);
					i.putExtra("person", snack2Person);
					i.putExtra("map", snack2Map);
					i.putExtra("pill", snack2Pill);
					i.putExtra("time", snack2Time);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		drinkLayout.setOnClickListener(new OnClickListener(){
				// Same pattern with the drink fields and title.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, AddContents.class);
					i.putExtra("title", "음주");
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					if (drinkImage.equals("no"))
						i.putExtra("image", drinkImage);
					else{
						i.putExtra("image", "yes");
						savePref("image",drinkImage);
					}
					i.putExtra("contents", drinkContents);
					i.putExtra("person", drinkPerson);
					i.putExtra("map", drinkMap);
					i.putExtra("pill", drinkPill);
					i.putExtra("time", drinkTime);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		exerciseLayout.setOnClickListener(new OnClickListener(){
				// Same pattern with the exercise fields and title.
				@Override public void onClick(View v){
					Intent i = new Intent(Plan.this, AddContents.class);
					i.putExtra("title", "운동");
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					if (exerciseImage.equals("no"))
						i.putExtra("image", exerciseImage);
					else{
						i.putExtra("image", "yes");
						savePref("image",exerciseImage);
					}
					i.putExtra("contents", exerciseContents);
					i.putExtra("person", exercisePerson);
					i.putExtra("map", exerciseMap);
					i.putExtra("pill", exercisePill);
					i.putExtra("time", exerciseTime);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		waterLayout.setOnClickListener(new OnClickListener(){
				@Override public void onClick(View v){
					// Water has its own screen. It receives the shown date and the text currently
					// on the water label, rather than the waterAmount field.
					Intent i = new Intent(Plan.this, Water.class);
					if (dateMode == 0){
						i.putExtra("getToday", todayDate);
					}
					else{
						i.putExtra("getToday", selectedDate);
					}
					i.putExtra("waterValue", waterTextView.getText().toString());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
		});

		// go back to today's record
		setTodayBtn.setOnClickListener(new OnClickListener(){
				// Returns to relative mode at offset 0, the current date. The labels are
				// recomputed before the reload so updateTodayLabel writes the fresh todayDate the
				// queries use.
				@Override public void onClick(View v){
					dateMode = 0;
					dayOffset = 0;

					updatePrevDate();
					updateNextDate();
					updateTodayLabel();

					// Same clearing as in SwipeListener, so tables without rows for the current
					// date end up with their empty markers.
					rowCount = 0;
					breakfastImage = "no";
					breakfastContents = "no";
					breakfastPerson = "no";
					breakfastMap = "no";
					breakfastPill = "0";
					breakfastCount = 0;
					lunchCount = 0;
					dinnerCount = 0;
					snackCount = 0;
					snack1Count = 0;
					snack2Count = 0;
					drinkCount = 0;
					exerciseCount = 0;
					waterCount = 0;
					lunchImage = "no";
					lunchContents = "no";
					lunchPerson = "no";
					lunchMap = "no";
					lunchPill = "0";
					dinnerImage = "no";
					dinnerContents = "no";
					dinnerPerson = "no";
					dinnerMap = "no";
					dinnerPill = "0";
					snackImage = "no";
					snackContents = "no";
					snackPerson = "no";
					snackMap = "no";
					snackPill = "0";
					snack1Image = "no";
					snack1Contents = "no";
					snack1Person = "no";
					snack1Map = "no";
					snack1Pill = "0";
					snack2Image = "no";
					snack2Contents = "no";
					snack2Person = "no";
					snack2Map = "no";
					snack2Pill = "0";
					drinkImage = "no";
					drinkContents = "no";
					drinkPerson = "no";
					drinkMap = "no";
					drinkPill = "0";
					exerciseImage = "no";
					exerciseContents = "no";
					exercisePerson = "no";
					exerciseMap = "no";
					exercisePill = "0";
					waterAmount = "0";
					breakfastTime = "no";
					lunchTime = "no";
					dinnerTime = "no";
					snackTime = "no";
					snack1Time = "no";
					snack2Time = "no";
					drinkTime = "no";
					exerciseTime = "no";

					new BreakfastTask().execute();
				}
		});

		// move to the previous day
		preToday.setOnClickListener(new OnClickListener(){
				// In dateMode 0, a step back decrements dayOffset; in dateMode 1, all three
				// calendars move back one day. Either way, the fields are cleared and the chain
				// reloads.
				@Override public void onClick(View v){
					if (dateMode == 0){
						dayOffset--;
						updatePrevDate();
						updateNextDate();
						updateTodayLabel();
						rowCount = 0;
						breakfastImage = "no";
						breakfastContents = "no";
						breakfastPerson = "no";
						breakfastMap = "no";
						breakfastPill = "0";
						breakfastCount = 0;
						lunchCount = 0;
						dinnerCount = 0;
						snackCount = 0;
						snack1Count = 0;
						snack2Count = 0;
						drinkCount = 0;
						exerciseCount = 0;
						waterCount = 0;
						lunchImage = "no";
						lunchContents = "no";
						lunchPerson = "no";
						lunchMap = "no";
						lunchPill = "0";
						dinnerImage = "no";
						dinnerContents = "no";
						dinnerPerson = "no";
						dinnerMap = "no";
						dinnerPill = "0";
						snackImage = "no";
						snackContents = "no";
						snackPerson = "no";
						snackMap = "no";
						snackPill = "0";
						snack1Image = "no";
						snack1Contents = "no";
						snack1Person = "no";
						snack1Map = "no";
						snack1Pill = "0";
						snack2Image = "no";
						snack2Contents = "no";
						snack2Person = "no";
						snack2Map = "no";
						snack2Pill = "0";
						drinkImage = "no";
						drinkContents = "no";
						drinkPerson = "no";
						drinkMap = "no";
						drinkPill = "0";
						exerciseImage = "no";
						exerciseContents = "no";
						exercisePerson = "no";
						exerciseMap = "no";
						exercisePill = "0";
						waterAmount = "0";
						breakfastTime = "no";
						lunchTime = "no";
						dinnerTime = "no";
						snackTime = "no";
						snack1Time = "no";
						snack2Time = "no";
						drinkTime = "no";
						exerciseTime = "no";

						new BreakfastTask().execute();
					}
					else{
						// stepOffset is set to -1 each time rather than accumulated; it is only
						// the amount passed to Calendar.add.
						stepOffset = -1;

						baseCalendar.add(java.util.Calendar.DATE, stepOffset);
						prevCalendar.add(java.util.Calendar.DATE, stepOffset);
						nextCalendar.add(java.util.Calendar.DATE, stepOffset);
						updatePrevDate();
						updateNextDate();
						updateTodayLabel();
						rowCount = 0;
						breakfastImage = "no";
						breakfastContents = "no";
						breakfastPerson = "no";
						breakfastMap = "no";
						breakfastPill = "0";
						breakfastCount = 0;
						lunchCount = 0;
						dinnerCount = 0;
						snackCount = 0;
						snack1Count = 0;
						snack2Count = 0;
						drinkCount = 0;
						exerciseCount = 0;
						waterCount = 0;
						lunchImage = "no";
						lunchContents = "no";
						lunchPerson = "no";
						lunchMap = "no";
						lunchPill = "0";
						dinnerImage = "no";
						dinnerContents = "no";
						dinnerPerson = "no";
						dinnerMap = "no";
						dinnerPill = "0";
						snackImage = "no";
						snackContents = "no";
						snackPerson = "no";
						snackMap = "no";
						snackPill = "0";
						snack1Image = "no";
						snack1Contents = "no";
						snack1Person = "no";
						snack1Map = "no";
						snack1Pill = "0";
						snack2Image = "no";
						snack2Contents = "no";
						snack2Person = "no";
						snack2Map = "no";
						snack2Pill = "0";
						drinkImage = "no";
						drinkContents = "no";
						drinkPerson = "no";
						drinkMap = "no";
						drinkPill = "0";
						exerciseImage = "no";
						exerciseContents = "no";
						exercisePerson = "no";
						exerciseMap = "no";
						exercisePill = "0";
						waterAmount = "0";
						breakfastTime = "no";
						lunchTime = "no";
						dinnerTime = "no";
						snackTime = "no";
						snack1Time = "no";
						snack2Time = "no";
						drinkTime = "no";
						exerciseTime = "no";

						new BreakfastTask().execute();
					}
				}
		});

		// move to the next day
		postToday.setOnClickListener(new OnClickListener(){
				// Mirror of preToday: one day forward in either mode.
				@Override public void onClick(View v){
					if (dateMode == 0){
						dayOffset ++;
						updatePrevDate();
						updateNextDate();
						updateTodayLabel();
						rowCount = 0;
						breakfastImage = "no";
						breakfastContents = "no";
						breakfastPerson = "no";
						breakfastMap = "no";
						breakfastPill = "0";
						breakfastCount = 0;
						lunchCount = 0;
						dinnerCount = 0;
						snackCount = 0;
						snack1Count = 0;
						snack2Count = 0;
						drinkCount = 0;
						exerciseCount = 0;
						waterCount = 0;
						lunchImage = "no";
						lunchContents = "no";
						lunchPerson = "no";
						lunchMap = "no";
						lunchPill = "0";
						dinnerImage = "no";
						dinnerContents = "no";
						dinnerPerson = "no";
						dinnerMap = "no";
						dinnerPill = "0";
						snackImage = "no";
						snackContents = "no";
						snackPerson = "no";
						snackMap = "no";
						snackPill = "0";
						snack1Image = "no";
						snack1Contents = "no";
						snack1Person = "no";
						snack1Map = "no";
						snack1Pill = "0";
						snack2Image = "no";
						snack2Contents = "no";
						snack2Person = "no";
						snack2Map = "no";
						snack2Pill = "0";
						drinkImage = "no";
						drinkContents = "no";
						drinkPerson = "no";
						drinkMap = "no";
						drinkPill = "0";
						exerciseImage = "no";
						exerciseContents = "no";
						exercisePerson = "no";
						exerciseMap = "no";
						exercisePill = "0";
						waterAmount = "0";
						breakfastTime = "no";
						lunchTime = "no";
						dinnerTime = "no";
						snackTime = "no";
						snack1Time = "no";
						snack2Time = "no";
						drinkTime = "no";
						exerciseTime = "no";

						new BreakfastTask().execute();
					}
					else{
						// stepOffset is fixed at +1 and applied to all three calendars at once.
						stepOffset = 1;
						baseCalendar.add(java.util.Calendar.DATE, stepOffset);
						prevCalendar.add(java.util.Calendar.DATE, stepOffset);
						nextCalendar.add(java.util.Calendar.DATE, stepOffset);
						updatePrevDate();
						updateNextDate();
						updateTodayLabel();
						rowCount = 0;
						breakfastImage = "no";
						breakfastContents = "no";
						breakfastPerson = "no";
						breakfastMap = "no";
						breakfastPill = "0";
						breakfastCount = 0;
						lunchCount = 0;
						dinnerCount = 0;
						snackCount = 0;
						snack1Count = 0;
						snack2Count = 0;
						drinkCount = 0;
						exerciseCount = 0;
						waterCount = 0;
						lunchImage = "no";
						lunchContents = "no";
						lunchPerson = "no";
						lunchMap = "no";
						lunchPill = "0";
						dinnerImage = "no";
						dinnerContents = "no";
						dinnerPerson = "no";
						dinnerMap = "no";
						dinnerPill = "0";
						snackImage = "no";
						snackContents = "no";
						snackPerson = "no";
						snackMap = "no";
						snackPill = "0";
						snack1Image = "no";
						snack1Contents = "no";
						snack1Person = "no";
						snack1Map = "no";
						snack1Pill = "0";
						snack2Image = "no";
						snack2Contents = "no";
						snack2Person = "no";
						snack2Map = "no";
						snack2Pill = "0";
						drinkImage = "no";
						drinkContents = "no";
						drinkPerson = "no";
						drinkMap = "no";
						drinkPill = "0";
						exerciseImage = "no";
						exerciseContents = "no";
						exercisePerson = "no";
						exerciseMap = "no";
						exercisePill = "0";
						waterAmount = "0";
						breakfastTime = "no";
						lunchTime = "no";
						dinnerTime = "no";
						snackTime = "no";
						snack1Time = "no";
						snack2Time = "no";
						drinkTime = "no";
						exerciseTime = "no";

						new BreakfastTask().execute();
					}
				}
		});
		
		// add or edit record
		addBtn.setOnClickListener(new OnClickListener(){
				@Override public void onClick(View v){
					// PlanAddDialog receives the shown date plus each record's row count from the
					// last load, which is 0 when the table has no row for that day.
					Intent i = new Intent(Plan.this, PlanAddDialog.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (dateMode == 0)
						i.putExtra("getToday", todayDate);
					else
						i.putExtra("getToday", selectedDate);
					i.putExtra("breakfastCount", breakfastCount);
					i.putExtra("lunchCount", lunchCount);
					i.putExtra("dinnerCount", dinnerCount);
					i.putExtra("snackCount", snackCount);
					i.putExtra("snack1Count", snack1Count);
					i.putExtra("snack2Count", snack2Count);
					i.putExtra("drinkCount", drinkCount);
					i.putExtra("exerciseCount", exerciseCount);
					i.putExtra("waterCount", waterCount);
					startActivity(i);
					overridePendingTransition(R.anim.push_up_in, R.anim.sliding_stay);
				}
			});

		// timeline function
		timelineBtn.setOnClickListener(new OnClickListener(){
				@Override public void onClick(View v){
					// The timeline requires a network connection. When offline, a long custom
					// toast built from no_internet_page is shown instead.
					if (isNetworkAvailable(getApplication())){
						// Collects each record whose time is not the "no" marker; only the map's
						// size is used afterwards. For example, with only breakfast and drink
						// times loaded the size is 2, so TimeLine1 opens for the shown date.
						HashMap<String,String> mealMap = new HashMap<>();
						if(!"no".equals(breakfastTime)){
							mealMap.put("breakfast",breakfastTime);
						}
						if(!"no".equals(lunchTime)){
							mealMap.put("lunch",lunchTime);
						}
						if(!"no".equals(dinnerTime)){
							mealMap.put("dinner",dinnerTime);
						}
						if(!"no".equals(snackTime)){
							mealMap.put("snack",snackTime);
						}
						if(!"no".equals(snack1Time)){
							mealMap.put("snack1",snack1Time);
						}
						if(!"no".equals(snack2Time)){
							mealMap.put("snack2",snack2Time);
						}
						if(!"no".equals(drinkTime)){
							mealMap.put("drink",drinkTime);
						}
						if(!"no".equals(exerciseTime)){
							mealMap.put("exercise",exerciseTime);
						}
						
						if(mealMap.size()!=0){
							Intent i = new Intent(Plan.this, TimeLine1.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							if (dateMode == 0)
								i.putExtra("getToday", todayDate);
							else
								i.putExtra("getToday", selectedDate);
							startActivity(i);
							overridePendingTransition(R.anim.push_up_in, R.anim.sliding_stay);
						}
						else{
							// No timed records for this day, so a short custom toast built from
							// no_contents_page is shown.
							showShortToast(R.layout.no_contents_page);
						}
					}
					else{
						showLongToast(R.layout.no_internet_page);
					}
				}
		});
	}

	/**
	 * Writes one string preference asynchronously with apply(). The record click handlers use it
	 * for the "image" key.
	 */
	private void savePref(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	// read meal data
	private void loadMeal(String mealType){
		// Runs on a background thread from the task chain. mealType is concatenated into the SQL
		// as the table name and is matched against eight fixed names to pick the fields, so it
		// must be one of those names. The date is passed as a bound parameter.
		try{
			// Opens the private database file, creating it if missing. Failures surface as
			// exceptions, which the catch below handles.
			database = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
			if(database!=null){
				Cursor c;
				// The today column is matched against todayDate in relative mode and selectedDate
				// in absolute mode. Both hold yyyy.MM.dd text.
				if(dateMode==0){
					c = database.rawQuery("SELECT image, contents, person, map, pill, time FROM " + mealType + " WHERE today = ?", new String[]{todayDate});
				}
				else{
					c = database.rawQuery("SELECT image, contents, person, map, pill, time FROM " + mealType + " WHERE today = ?", new String[]{selectedDate});
				}
				// Only the first row is read, but the count takes the full row count. With two
				// breakfast rows for one day, the first row's values are shown and breakfastCount
				// is 2.
				rowCount = c.getCount();
				if(rowCount!=0){
					if(mealType.equals("breakfast")){
						c.moveToFirst();
						breakfastImage = c.getString(0);
						breakfastContents = c.getString(1);
						breakfastPerson = c.getString(2);
						breakfastMap = c.getString(3);
						breakfastPill = c.getString(4);
						breakfastTime = c.getString(5);
						// The cursor is closed as soon as its six columns are copied out.
						c.close();
						breakfastCount = rowCount;
					}
					else if(mealType.equals("lunch")){
						c.moveToFirst();
						lunchImage = c.getString(0);
						lunchContents = c.getString(1);
						lunchPerson = c.getString(2);
						lunchMap = c.getString(3);
						lunchPill = c.getString(4);
						lunchTime = c.getString(5);
						c.close();
						lunchCount = rowCount;
					}
					else if(mealType.equals("dinner")){
						c.moveToFirst();
						dinnerImage = c.getString(0);
						dinnerContents = c.getString(1);
						dinnerPerson = c.getString(2);
						dinnerMap = c.getString(3);
						dinnerPill = c.getString(4);
						dinnerTime = c.getString(5);
						c.close();
						dinnerCount = rowCount;
					}
					else if(mealType.equals("snack")){
						c.moveToFirst();
						snackImage = c.getString(0);
						snackContents = c.getString(1);
						snackPerson = c.getString(2);
						snackMap = c.getString(3);
						snackPill = c.getString(4);
						snackTime = c.getString(5);
						c.close();
						snackCount = rowCount;
					}
					else if(mealType.equals("snack1")){
						c.moveToFirst();
						snack1Image = c.getString(0);
						snack1Contents = c.getString(1);
						snack1Person = c.getString(2);
						snack1Map = c.getString(3);
						snack1Pill = c.getString(4);
						snack1Time = c.getString(5);
						c.close();
						snack1Count = rowCount;
					}
					else if(mealType.equals("snack2")){
						c.moveToFirst();
						snack2Image = c.getString(0);
						snack2Contents = c.getString(1);
						snack2Person = c.getString(2);
						snack2Map = c.getString(3);
						snack2Pill = c.getString(4);
						snack2Time = c.getString(5);
						c.close();
						snack2Count = rowCount;
					}
					else if(mealType.equals("drink")){
						c.moveToFirst();
						drinkImage = c.getString(0);
						drinkContents = c.getString(1);
						drinkPerson = c.getString(2);
						drinkMap = c.getString(3);
						drinkPill = c.getString(4);
						drinkTime = c.getString(5);
						c.close();
						drinkCount = rowCount;
					}
					else if(mealType.equals("exercise")){
						c.moveToFirst();
						exerciseImage = c.getString(0);
						exerciseContents = c.getString(1);
						exercisePerson = c.getString(2);
						exerciseMap = c.getString(3);
						exercisePill = c.getString(4);
						exerciseTime = c.getString(5);
						c.close();
						exerciseCount = rowCount;
					}
				}
				else{
					// No rows: the count is set to 0, and the string fields keep the markers set
					// before the chain started.
					c.close();
					if(mealType.equals("breakfast")){
						breakfastCount = 0;
					}
					else if(mealType.equals("lunch")){
						lunchCount = 0;
					}
					else if(mealType.equals("dinner")){
						dinnerCount = 0;
					}
					else if(mealType.equals("snack")){
						snackCount = 0;
					}
					else if(mealType.equals("snack1")){
						snack1Count = 0;
					}
					else if(mealType.equals("snack2")){
						snack2Count = 0;
					}
					else if(mealType.equals("drink")){
						drinkCount = 0;
					}
					else if(mealType.equals("exercise")){
						exerciseCount = 0;
					}
				}
			}
			else{
				// Same zeroing when no database handle came back.
				if(mealType.equals("breakfast")){
					breakfastCount = 0;
				}
				else if(mealType.equals("lunch")){
					lunchCount = 0;
				}
				else if(mealType.equals("dinner")){
					dinnerCount = 0;
				}
				else if(mealType.equals("snack")){
					snackCount = 0;
				}
				else if(mealType.equals("snack1")){
					snack1Count = 0;
				}
				else if(mealType.equals("snack2")){
					snack2Count = 0;
				}
				else if(mealType.equals("drink")){
					drinkCount = 0;
				}
				else if(mealType.equals("exercise")){
					exerciseCount = 0;
				}
			}
			// Closed after every call, so the next task opens its own handle.
			database.close();
		}
		catch(Exception e){
			// On any failure, such as a missing table, the trace is printed, the handle is closed
			// if open, and this record's count is zeroed. Its row is hidden, and the chain
			// continues because the exception does not escape doInBackground.
			e.printStackTrace();
			if(database!=null) database.close();
			rowCount = 0;
			if(mealType.equals("breakfast")){
				breakfastCount = 0;
			}
			else if(mealType.equals("lunch")){
				lunchCount = 0;
			}
			else if(mealType.equals("dinner")){
				dinnerCount = 0;
			}
			else if(mealType.equals("snack")){
				snackCount = 0;
			}
			else if(mealType.equals("snack1")){
				snack1Count = 0;
			}
			else if(mealType.equals("snack2")){
				snack2Count = 0;
			}
			else if(mealType.equals("drink")){
				drinkCount = 0;
			}
			else if(mealType.equals("exercise")){
				exerciseCount = 0;
			}
		}
	}
	
	// read water data
	private void loadWater(String mealType) {
		// Same shape as loadMeal for the single water column, with the table name supplied by
		// WaterTask. The first row's value becomes waterAmount, and waterCount takes the row
		// count.
		try {
			database = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
			if (database != null) {
				Cursor c;
				if (dateMode == 0) {
					c = database.rawQuery("SELECT water FROM " + mealType + " WHERE today = ?", new String[]{todayDate});
				}
				else {
					c = database.rawQuery("SELECT water FROM " + mealType + " WHERE today = ?", new String[]{selectedDate});
				}
				rowCount = c.getCount();
				if (rowCount != 0) {
					c.moveToFirst();
					// Keeps the stored text unchanged; updateMealViews parses it as a double when
					// drawing.
					waterAmount = c.getString(0);
					c.close();
					waterCount = rowCount;
				}
				else {
					c.close();
					waterCount = 0;
				}
			}
			else {
				waterCount = 0;
			}
			database.close();
		}
		catch (Exception e) {
			// On failure the trace is printed and rowCount cleared. waterCount is not touched, so
			// it keeps the 0 that every caller sets before starting the chain.
			e.printStackTrace();
			database.close();
			rowCount = 0;
		}
	}

	// compare colorIndex
	private void applyColor(int colorIndex){
		// Only the outer plan layout is recoloured. For example, colorIndex 3 gives color9, while
		// 0 or 12 fall through to color15_3.
		if (colorIndex == 1)
			planColorLayout.setBackgroundResource(R.color.color7_2);
		else if (colorIndex == 2)
			planColorLayout.setBackgroundResource(R.color.dialog);
		else if (colorIndex == 3)
			planColorLayout.setBackgroundResource(R.color.color9);
		else if (colorIndex == 4)
			planColorLayout.setBackgroundResource(R.color.color4_8);
		else if (colorIndex == 5)
			planColorLayout.setBackgroundResource(R.color.color1_10);
		else if (colorIndex == 6)
			planColorLayout.setBackgroundResource(R.color.color3_1);
		else if (colorIndex == 7)
			planColorLayout.setBackgroundResource(R.color.color13_10);
		else if (colorIndex == 8)
			planColorLayout.setBackgroundResource(R.color.color11_4);
		else
			planColorLayout.setBackgroundResource(R.color.color15_3);
	}

	// initialize layouts of planlayouts etc
	private void initViews(){
		// initial setting for date move
		dateMode = 0;
		// Starts in relative mode at offset 0, so the labels computed at the end of this method
		// show the current date.
		dayLayout = (LinearLayout)findViewById(R.id.day_layout);
		addBtn = (ImageView)findViewById(R.id.plan_add_btn);
		dayOffset = 0;
		stepOffset = 0;
		preToday = (TextView)findViewById(R.id.pre_today);
		today = (TextView)findViewById(R.id.today);
		postToday = (TextView)findViewById(R.id.post_today);
		setTodayBtn = (TextView)findViewById(R.id.plan_set_today);
		
		// plan layout, img & text
		breakfastLayout = (LinearLayout)findViewById(R.id.breakfastLayout);
		lunchLayout = (LinearLayout)findViewById(R.id.lunchLayout);
		dinnerLayout = (LinearLayout)findViewById(R.id.dinnerLayout);
		snackLayout = (LinearLayout)findViewById(R.id.snackLayout);
		snack1Layout = (LinearLayout)findViewById(R.id.snack1Layout);
		snack2Layout = (LinearLayout)findViewById(R.id.snack2Layout);
		drinkLayout = (LinearLayout)findViewById(R.id.drinkLayout);
		exerciseLayout = (LinearLayout)findViewById(R.id.exerciseLayout);
		waterLayout = (LinearLayout)findViewById(R.id.waterLayout);
		// The water label is shared: updateMealViews writes the loaded total, and the water click
		// handler reads it back.
		waterTextView = (TextView)findViewById(R.id.setWater);
		// Four gauge images filled left to right by updateMealViews, each covering 1000 units.
		waterImageView0 = (ImageView)findViewById(R.id.setWaterImg0);
		waterImageView1 = (ImageView)findViewById(R.id.setWaterImg1);
		waterImageView2 = (ImageView)findViewById(R.id.setWaterImg2);
		waterImageView3 = (ImageView)findViewById(R.id.setWaterImg3);
		breakfastImageView = (ImageView)findViewById(R.id.setBreakfastImg);
		breakfastPersonView = (ImageView)findViewById(R.id.setBreakfastPerson);
		breakfastMapView = (ImageView)findViewById(R.id.setBreakfastMap);
		breakfastPillView = (ImageView)findViewById(R.id.setBreakfastPill);
		breakfastContentsView = (TextView)findViewById(R.id.setBreakfastContents);
		// Time labels show the stored time, or stay empty when the field holds "no".
		breakfastTimeView = (TextView)findViewById(R.id.setBreakfastTime);
		lunchTimeView = (TextView)findViewById(R.id.setLunchTime);
		dinnerTimeView = (TextView)findViewById(R.id.setDinnerTime);
		snackTimeView = (TextView)findViewById(R.id.setSnackTime);
		snack1TimeView = (TextView)findViewById(R.id.setSnack1Time);
		snack2TimeView = (TextView)findViewById(R.id.setSnack2Time);
		drinkTimeView = (TextView)findViewById(R.id.setDrinkTime);
		exerciseTimeView = (TextView)findViewById(R.id.setExerciseTime);
		lunchImageView = (ImageView)findViewById(R.id.setLunchImg);
		lunchPersonView = (ImageView)findViewById(R.id.setLunchPerson);
		lunchMapView = (ImageView)findViewById(R.id.setLunchMap);
		lunchPillView = (ImageView)findViewById(R.id.setLunchPill);
		lunchContentsView = (TextView)findViewById(R.id.setLunchContents);
		dinnerImageView = (ImageView)findViewById(R.id.setDinnerImg);
		dinnerPersonView = (ImageView)findViewById(R.id.setDinnerPerson);
		dinnerMapView = (ImageView)findViewById(R.id.setDinnerMap);
		dinnerPillView = (ImageView)findViewById(R.id.setDinnerPill);
		dinnerContentsView = (TextView)findViewById(R.id.setDinnerContents);
		snackImageView = (ImageView)findViewById(R.id.setSnackImg);
		snackPersonView = (ImageView)findViewById(R.id.setSnackPerson);
		snackMapView = (ImageView)findViewById(R.id.setSnackMap);
		snackPillView = (ImageView)findViewById(R.id.setSnackPill);
		snackContentsView = (TextView)findViewById(R.id.setSnackContents);
		snack1ImageView = (ImageView)findViewById(R.id.setSnack1Img);
		snack1PersonView = (ImageView)findViewById(R.id.setSnack1Person);
		snack1MapView = (ImageView)findViewById(R.id.setSnack1Map);
		snack1PillView = (ImageView)findViewById(R.id.setSnack1Pill);
		snack1ContentsView = (TextView)findViewById(R.id.setSnack1Contents);
		snack2ImageView = (ImageView)findViewById(R.id.setSnack2Img);
		snack2PersonView = (ImageView)findViewById(R.id.setSnack2Person);
		snack2MapView = (ImageView)findViewById(R.id.setSnack2Map);
		snack2PillView = (ImageView)findViewById(R.id.setSnack2Pill);
		snack2ContentsView = (TextView)findViewById(R.id.setSnack2Contents);
		drinkImageView = (ImageView)findViewById(R.id.setDrinkImg);
		drinkPersonView = (ImageView)findViewById(R.id.setDrinkPerson);
		drinkMapView = (ImageView)findViewById(R.id.setDrinkMap);
		drinkPillView = (ImageView)findViewById(R.id.setDrinkPill);
		drinkContentsView = (TextView)findViewById(R.id.setDrinkContents);
		exerciseImageView = (ImageView)findViewById(R.id.setExerciseImg);
		exercisePersonView = (ImageView)findViewById(R.id.setExercisePerson);
		exerciseMapView = (ImageView)findViewById(R.id.setExerciseMap);
		exercisePillView = (ImageView)findViewById(R.id.setExercisePill);
		exerciseContentsView = (TextView)findViewById(R.id.setExerciseContents);
		
		// initial setting of change color
		planColorLayout = (LinearLayout)findViewById(R.id.plan_change_color);
		breakfastColorLayout = (LinearLayout)findViewById(R.id.breakfast_change_color);
		lunchColorLayout = (LinearLayout)findViewById(R.id.lunch_change_color);
		dinnerColorLayout = (LinearLayout)findViewById(R.id.dinner_change_color);
		snackColorLayout = (LinearLayout)findViewById(R.id.snack_change_color);
		snack1ColorLayout = (LinearLayout)findViewById(R.id.snack1_change_color);
		snack2ColorLayout = (LinearLayout)findViewById(R.id.snack2_change_color);
		drinkColorLayout = (LinearLayout)findViewById(R.id.drink_change_color);
		exerciseColorLayout = (LinearLayout)findViewById(R.id.exercise_change_color);
		
		// initialize btn
		graphBtn = (ImageView)findViewById(R.id.today_graph);
		colorSettingsBtn = (ImageView)findViewById(R.id.color_settings);
		calendarBtn = (ImageView)findViewById(R.id.today_calendar);
		// The swipe touch listener is attached to this view in onCreate; if that fails, the
		// activity finishes.
		scrollView = (ScrollView)findViewById(R.id.scroll_layout);
		
		// initialize timeline btn
		timelineBtn = (ImageView)findViewById(R.id.plan_timeline_btn);
		
		// new buttons
		moreMenuBtn = (ImageView)findViewById(R.id.more_menu);
		// The blinking badge, controlled by the "new1" preference in onCreate and onResume.
		moreMenuNewBtn = (ImageView)findViewById(R.id.more_menu_new);
		
		// blink animation
		blinkAnimation = new AlphaAnimation(1, 0);

		//initialize alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(Plan.this);

		// initialize loading dialog
		loadingDialog = new LoadingDialog(Plan.this);
		// Gives the loading dialog's window a transparent background.
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// before start
		waterTextView.setText(waterAmount);
		// Fills todayDate and the three date labels before onResume starts the first load. The
		// query binds todayDate, so it must be set by then.
		updateTodayLabel();
		updatePrevDate();
		updateNextDate();
	}

	// view initialization
	private void updateMealViews() {
		// Runs on the UI thread from WaterTask.onPostExecute, after every table has been read. A
		// count of 0 hides a row. Otherwise each icon switches to its "after" drawable when its
		// field differs from the empty marker, and each text view shows the value or an empty
		// string.
		if (breakfastCount == 0) {
			breakfastLayout.setVisibility(View.GONE);
		}
		else {
			if (!breakfastImage.equals("no"))
				breakfastImageView.setImageResource(R.drawable.ic_pic_after);
			else
				breakfastImageView.setImageResource(R.drawable.ic_pic_before);
			if (!breakfastPerson.equals("no"))
				breakfastPersonView.setImageResource(R.drawable.ic_person_after);
			else
				breakfastPersonView.setImageResource(R.drawable.ic_person);
			if (!breakfastMap.equals("no"))
				breakfastMapView.setImageResource(R.drawable.ic_map_after);
			else
				breakfastMapView.setImageResource(R.drawable.ic_map);
			// Pills use "0" as their empty marker, unlike the other fields, which use "no".
			if (!breakfastPill.equals("0"))
				breakfastPillView.setImageResource(R.drawable.ic_pill_after1);
			else
				breakfastPillView.setImageResource(R.drawable.ic_pill_before);
			if (!breakfastContents.equals("no"))
				breakfastContentsView.setText(breakfastContents);
			else
				breakfastContentsView.setText("");
			if (!breakfastTime.equals("no"))
				breakfastTimeView.setText(breakfastTime);
			else
				breakfastTimeView.setText("");
			// Made visible again, because a previous day may have left the row GONE.
			breakfastLayout.setVisibility(View.VISIBLE);
		}
		if (lunchCount == 0) {
			lunchLayout.setVisibility(View.GONE);
		}
		else {
			if (!lunchImage.equals("no"))
				lunchImageView.setImageResource(R.drawable.ic_pic_after);
			else
				lunchImageView.setImageResource(R.drawable.ic_pic_before);
			if (!lunchPerson.equals("no"))
				lunchPersonView.setImageResource(R.drawable.ic_person_after);
			else
				lunchPersonView.setImageResource(R.drawable.ic_person);
			if (!lunchMap.equals("no"))
				lunchMapView.setImageResource(R.drawable.ic_map_after);
			else
				lunchMapView.setImageResource(R.drawable.ic_map);
			if (!lunchPill.equals("0"))
				lunchPillView.setImageResource(R.drawable.ic_pill_after1);
			else
				lunchPillView.setImageResource(R.drawable.ic_pill_before);
			if (!lunchContents.equals("no"))
				lunchContentsView.setText(lunchContents);
			else
				lunchContentsView.setText("");
			if (!lunchTime.equals("no"))
				lunchTimeView.setText(lunchTime);
			else
				lunchTimeView.setText("");
			lunchLayout.setVisibility(View.VISIBLE);
		}
		if (dinnerCount == 0) {
			dinnerLayout.setVisibility(View.GONE);
		}
		else {
			if (!dinnerImage.equals("no"))
				dinnerImageView.setImageResource(R.drawable.ic_pic_after);
			else
				dinnerImageView.setImageResource(R.drawable.ic_pic_before);
			if (!dinnerPerson.equals("no"))
				dinnerPersonView.setImageResource(R.drawable.ic_person_after);
			else
				dinnerPersonView.setImageResource(R.drawable.ic_person);
			if (!dinnerMap.equals("no"))
				dinnerMapView.setImageResource(R.drawable.ic_map_after);
			else
				dinnerMapView.setImageResource(R.drawable.ic_map);
			if (!dinnerPill.equals("0"))
				dinnerPillView.setImageResource(R.drawable.ic_pill_after1);
			else
				dinnerPillView.setImageResource(R.drawable.ic_pill_before);
			if (!dinnerContents.equals("no"))
				dinnerContentsView.setText(dinnerContents);
			else
				dinnerContentsView.setText("");
			if (!dinnerTime.equals("no"))
				dinnerTimeView.setText(dinnerTime);
			else
				dinnerTimeView.setText("");
			dinnerLayout.setVisibility(View.VISIBLE);
		}
		if (snackCount == 0) {
			snackLayout.setVisibility(View.GONE);
		}
		else {
			if (!snackImage.equals("no"))
				snackImageView.setImageResource(R.drawable.ic_pic_after);
			else
				snackImageView.setImageResource(R.drawable.ic_pic_before);
			if (!snackPerson.equals("no"))
				snackPersonView.setImageResource(R.drawable.ic_person_after);
			else
				snackPersonView.setImageResource(R.drawable.ic_person);
			if (!snackMap.equals("no"))
				snackMapView.setImageResource(R.drawable.ic_map_after);
			else
				snackMapView.setImageResource(R.drawable.ic_map);
			if (!snackPill.equals("0"))
				snackPillView.setImageResource(R.drawable.ic_pill_after1);
			else
				snackPillView.setImageResource(R.drawable.ic_pill_before);
			if (!snackContents.equals("no"))
				snackContentsView.setText(snackContents);
			else
				snackContentsView.setText("");
			if (!snackTime.equals("no"))
				snackTimeView.setText(snackTime);
			else
				snackTimeView.setText("");
			snackLayout.setVisibility(View.VISIBLE);
		}
		if (snack1Count == 0) {
			snack1Layout.setVisibility(View.GONE);
		}
		else {
			if (!snack1Image.equals("no"))
				snack1ImageView.setImageResource(R.drawable.ic_pic_after);
			else
				snack1ImageView.setImageResource(R.drawable.ic_pic_before);
			if (!snack1Person.equals("no"))
				snack1PersonView.setImageResource(R.drawable.ic_person_after);
			else
				snack1PersonView.setImageResource(R.drawable.ic_person);
			if (!snack1Map.equals("no"))
				snack1MapView.setImageResource(R.drawable.ic_map_after);
			else
				snack1MapView.setImageResource(R.drawable.ic_map);
			if (!snack1Pill.equals("0"))
				snack1PillView.setImageResource(R.drawable.ic_pill_after1);
			else
				snack1PillView.setImageResource(R.drawable.ic_pill_before);
			if (!snack1Contents.equals("no"))
				snack1ContentsView.setText(snack1Contents);
			else
				snack1ContentsView.setText("");
			if (!snack1Time.equals("no"))
				snack1TimeView.setText(snack1Time);
			else
				snack1TimeView.setText("");
			snack1Layout.setVisibility(View.VISIBLE);
		}
		if (snack2Count == 0) {
			snack2Layout.setVisibility(View.GONE);
		}
		else {
			if (!snack2Image.equals("no"))
				snack2ImageView.setImageResource(R.drawable.ic_pic_after);
			else
				snack2ImageView.setImageResource(R.drawable.ic_pic_before);
			if (!snack2Person.equals("no"))
				snack2PersonView.setImageResource(R.drawable.ic_person_after);
			else
				snack2PersonView.setImageResource(R.drawable.ic_person);
			if (!snack2Map.equals("no"))
				snack2MapView.setImageResource(R.drawable.ic_map_after);
			else
				snack2MapView.setImageResource(R.drawable.ic_map);
			if (!snack2Pill.equals("0"))
				snack2PillView.setImageResource(R.drawable.ic_pill_after1);
			else
				snack2PillView.setImageResource(R.drawable.ic_pill_before);
			if (!snack2Contents.equals("no"))
				snack2ContentsView.setText(snack2Contents);
			else
				snack2ContentsView.setText("");
			if (!snack2Time.equals("no"))
				snack2TimeView.setText(snack2Time);
			else
				snack2TimeView.setText("");
			snack2Layout.setVisibility(View.VISIBLE);
		}
		if (drinkCount == 0) {
			drinkLayout.setVisibility(View.GONE);
		}
		else {
			if (!drinkImage.equals("no"))
				drinkImageView.setImageResource(R.drawable.ic_pic_after);
			else
				drinkImageView.setImageResource(R.drawable.ic_pic_before);
			if (!drinkPerson.equals("no"))
				drinkPersonView.setImageResource(R.drawable.ic_person_after);
			else
				drinkPersonView.setImageResource(R.drawable.ic_person);
			if (!drinkMap.equals("no"))
				drinkMapView.setImageResource(R.drawable.ic_map_after);
			else
				drinkMapView.setImageResource(R.drawable.ic_map);
			if (!drinkPill.equals("0"))
				drinkPillView.setImageResource(R.drawable.ic_pill_after1);
			else
				drinkPillView.setImageResource(R.drawable.ic_pill_before);
			if (!drinkContents.equals("no"))
				drinkContentsView.setText(drinkContents);
			else
				drinkContentsView.setText("");
			if (!drinkTime.equals("no"))
				drinkTimeView.setText(drinkTime);
			else
				drinkTimeView.setText("");
			drinkLayout.setVisibility(View.VISIBLE);
		}
		if (exerciseCount == 0) {
			exerciseLayout.setVisibility(View.GONE);
		}
		else {
			if (!exerciseImage.equals("no"))
				exerciseImageView.setImageResource(R.drawable.ic_pic_after);
			else
				exerciseImageView.setImageResource(R.drawable.ic_pic_before);
			if (!exercisePerson.equals("no"))
				exercisePersonView.setImageResource(R.drawable.ic_person_after);
			else
				exercisePersonView.setImageResource(R.drawable.ic_person);
			if (!exerciseMap.equals("no"))
				exerciseMapView.setImageResource(R.drawable.ic_map_after);
			else
				exerciseMapView.setImageResource(R.drawable.ic_map);
			if (!exercisePill.equals("0"))
				exercisePillView.setImageResource(R.drawable.ic_pill_after1);
			else
				exercisePillView.setImageResource(R.drawable.ic_pill_before);
			if (!exerciseContents.equals("no"))
				exerciseContentsView.setText(exerciseContents);
			else
				exerciseContentsView.setText("");
			if (!exerciseTime.equals("no"))
				exerciseTimeView.setText(exerciseTime);
			else
				exerciseTimeView.setText("");
			exerciseLayout.setVisibility(View.VISIBLE);
		}
		// No water row for the day hides the whole gauge.
		if (waterCount == 0) {
			waterLayout.setVisibility(View.GONE);
		}
		else {
			// The total is parsed as a double, truncated to int, and banded in 200-unit steps.
			// Each gauge image covers 1000 units across five levels, ic_water1 to ic_water5. For
			// example, 1350 falls in the 1201-1400 band: image0 shows ic_water5, image1 shows
			// ic_water2, and the other two keep ic_water.
			if ((int) Double.parseDouble(waterAmount) < 201) {
				waterImageView0.setImageResource(R.drawable.ic_water1);
				waterImageView1.setImageResource(R.drawable.ic_water);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 201 && (int) Double.parseDouble(waterAmount) < 401) {
				waterImageView0.setImageResource(R.drawable.ic_water2);
				waterImageView1.setImageResource(R.drawable.ic_water);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 401 && (int) Double.parseDouble(waterAmount) < 601) {
				waterImageView0.setImageResource(R.drawable.ic_water3);
				waterImageView1.setImageResource(R.drawable.ic_water);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 601 && (int) Double.parseDouble(waterAmount) < 801) {
				waterImageView0.setImageResource(R.drawable.ic_water4);
				waterImageView1.setImageResource(R.drawable.ic_water);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 801 && (int) Double.parseDouble(waterAmount) < 1001) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 1001 && (int) Double.parseDouble(waterAmount) < 1201) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water1);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 1201 && (int) Double.parseDouble(waterAmount) < 1401) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water2);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 1401 && (int) Double.parseDouble(waterAmount) < 1601) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water3);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 1601 && (int) Double.parseDouble(waterAmount) < 1801) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water4);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 1801 && (int) Double.parseDouble(waterAmount) < 2001) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 2001 && (int) Double.parseDouble(waterAmount) < 2201) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water1);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 2201 && (int) Double.parseDouble(waterAmount) < 2401) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water2);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 2401 && (int) Double.parseDouble(waterAmount) < 2601) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water3);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 2601	&& (int) Double.parseDouble(waterAmount) < 2801) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water4);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 2801 && (int) Double.parseDouble(waterAmount) < 3001) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water5);
				waterImageView3.setImageResource(R.drawable.ic_water);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 3001 && (int) Double.parseDouble(waterAmount) < 3201) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water5);
				waterImageView3.setImageResource(R.drawable.ic_water1);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 3201 && (int) Double.parseDouble(waterAmount) < 3401) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water5);
				waterImageView3.setImageResource(R.drawable.ic_water2);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 3401 && (int) Double.parseDouble(waterAmount) < 3601) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water5);
				waterImageView3.setImageResource(R.drawable.ic_water3);
			}
			else if ((int) Double.parseDouble(waterAmount) >= 3601 && (int) Double.parseDouble(waterAmount) < 3801) {
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water5);
				waterImageView3.setImageResource(R.drawable.ic_water4);
			}
			else {
				// Totals of 3801 or more show all four images at ic_water5.
				waterImageView0.setImageResource(R.drawable.ic_water5);
				waterImageView1.setImageResource(R.drawable.ic_water5);
				waterImageView2.setImageResource(R.drawable.ic_water5);
				waterImageView3.setImageResource(R.drawable.ic_water5);
			}
			// The label gets the raw stored text, not the truncated number used for banding.
			waterTextView.setText(waterAmount);
			waterLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// date move method
	private void updateNextDate() {
		Date date;
		String getDay;
		SimpleDateFormat simpleDateFormat;

		// In relative mode, a fresh calendar for the current moment is moved by dayOffset + 1, so
		// the label follows the clock. With dayOffset -1, the next-day label is the current date.
		if (dateMode == 0) {
			java.util.Calendar nextDay = new GregorianCalendar();
			nextDay.add(java.util.Calendar.DATE, dayOffset + 1);
			date = nextDay.getTime();
			simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			getDay = simpleDateFormat.format(date);
			postToday.setText(getDay);
		}
		else {
			// In absolute mode, nextCalendar is formatted as is; the callers keep it one day after
			// baseCalendar.
			date = nextCalendar.getTime();
			simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			getDay = simpleDateFormat.format(date);
			postToday.setText(getDay);
		}
	}

	private void updatePrevDate() {
		Date date;
		String getDay;
		SimpleDateFormat simpleDateFormat;

		// Relative mode subtracts one day from the current moment plus dayOffset. With dayOffset 0
		// this is yesterday.
		if (dateMode == 0) {
			java.util.Calendar preDay = new GregorianCalendar();
			preDay.add(java.util.Calendar.DATE, dayOffset - 1);
			date = preDay.getTime();
			simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			getDay = simpleDateFormat.format(date);
			preToday.setText(getDay);
		}
		else {
			// In absolute mode, prevCalendar is formatted as is; the callers keep it one day
			// before baseCalendar.
			date = prevCalendar.getTime();
			simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			getDay = simpleDateFormat.format(date);
			preToday.setText(getDay);
		}
	}

	private void updateTodayLabel() {
		Date date;
		String getDay;
		SimpleDateFormat simpleDateFormat;

		// Besides setting the label, this refreshes todayDate (relative mode) or selectedDate
		// (absolute mode), so it must run before any reload. The label text is the date, a
		// newline, then the weekday name.
		if (dateMode == 0) {
			java.util.Calendar thisDay = new GregorianCalendar();
			thisDay.add(java.util.Calendar.DATE, dayOffset);
			date = thisDay.getTime();
			simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			getDay = simpleDateFormat.format(date);
			todayDate = getDay;
			today.setText(todayDate + getWeekdayText(todayDate));
		}
		else {
			date = baseCalendar.getTime();
			simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			getDay = simpleDateFormat.format(date);
			selectedDate = getDay;
			today.setText(selectedDate + getWeekdayText(selectedDate));
		}
	}

	/**
	 * A 1200 ms fade out, then the reversed fade in, repeating until onResume calls
	 * clearAnimation.
	 */
	private void startBlink(){
		blinkAnimation.setDuration(1200);
		blinkAnimation.setInterpolator(new LinearInterpolator());
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);

		moreMenuNewBtn.startAnimation(blinkAnimation);
	}

	/**
	 * Inflates a layout as a custom toast view, centred on screen, shown for the long duration.
	 */
	private void showLongToast(int layoutId){
		View toastView = View.inflate(Plan.this, layoutId, null);
		Toast toast = new Toast(Plan.this);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Same as showLongToast, but shown for the short duration.
	 */
	private void showShortToast(int layoutId){
		View toastView = View.inflate(Plan.this, layoutId, null);
		Toast toast = new Toast(Plan.this);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	// this will bring you to the day of week
	private String getWeekdayText(String dateText) {
		// Parses the label's yyyy.MM.dd text back into a Date. If parsing fails, date stays the
		// current moment, so the current weekday is returned.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		try {
			date = simpleDateFormat.parse(dateText);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(java.util.Calendar.DAY_OF_WEEK);
		String dayText = "";
		// Each of the seven DAY_OF_WEEK values maps to its own string resource prefixed by a
		// newline, which puts the weekday on a second line of the today label.
		switch (day) {
			case java.util.Calendar.SUNDAY:
				dayText = "\n"+getString(R.string.app09_01);
				break;
			case java.util.Calendar.MONDAY:
				dayText = "\n"+getString(R.string.app09_02);
				break;
			case java.util.Calendar.TUESDAY:
				dayText = "\n"+getString(R.string.app09_03);
				break;
			case java.util.Calendar.WEDNESDAY:
				dayText = "\n"+getString(R.string.app09_04);
				break;
			case java.util.Calendar.THURSDAY:
				dayText = "\n"+getString(R.string.app09_05);
				break;
			case java.util.Calendar.FRIDAY:
				dayText = "\n"+getString(R.string.app09_06);
				break;
			case java.util.Calendar.SATURDAY:
				dayText = "\n"+getString(R.string.app09_07);
				break;
		}
		return dayText;
	}

	@Override
	protected void onDestroy(){
		// Dismisses alertDialog when DialogUtils.isNull reports it set. Errors are only printed,
		// so super.onDestroy still runs.
		try{
			if(!DialogUtils.isNull(alertDialog)){
				alertDialog.dismiss();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();

		// Runs on first start and on each return from another screen such as AddContents, Water,
		// PlanAddDialog or the calendar. Edits made there therefore show up: all loaded fields are
		// cleared and the full chain reloads for the shown date.
		rowCount = 0;
		breakfastImage = "no";
		breakfastContents = "no";
		breakfastPerson = "no";
		breakfastMap = "no";
		breakfastPill = "0";
		breakfastCount = 0;
		lunchCount = 0;
		dinnerCount = 0;
		snackCount = 0;
		snack1Count = 0;
		snack2Count = 0;
		drinkCount = 0;
		exerciseCount = 0;
		waterCount = 0;
		lunchImage = "no";
		lunchContents = "no";
		lunchPerson = "no";
		lunchMap = "no";
		lunchPill = "0";
		dinnerImage = "no";
		dinnerContents = "no";
		dinnerPerson = "no";
		dinnerMap = "no";
		dinnerPill = "0";
		snackImage = "no";
		snackContents = "no";
		snackPerson = "no";
		snackMap = "no";
		snackPill = "0";
		snack1Image = "no";
		snack1Contents = "no";
		snack1Person = "no";
		snack1Map = "no";
		snack1Pill = "0";
		snack2Image = "no";
		snack2Contents = "no";
		snack2Person = "no";
		snack2Map = "no";
		snack2Pill = "0";
		drinkImage = "no";
		drinkContents = "no";
		drinkPerson = "no";
		drinkMap = "no";
		drinkPill = "0";
		exerciseImage = "no";
		exerciseContents = "no";
		exercisePerson = "no";
		exerciseMap = "no";
		exercisePill = "0";
		// Reset here and then overwritten by loadColorPref below.
		colorIndex = 1;
		breakfastTime = "no";
		lunchTime = "no";
		dinnerTime = "no";
		snackTime = "no";
		snack1Time = "no";
		snack2Time = "no";
		drinkTime = "no";
		exerciseTime = "no";
		waterAmount = "0";
		// The label shows 0 until the water load finishes and updateMealViews writes the real
		// total.
		waterTextView.setText("0");
		// Uses THREAD_POOL_EXECUTOR, while the click handlers use plain execute(). The later tasks
		// also use the pool, but they still run one after another, because each starts from the
		// previous onPostExecute.
		new BreakfastTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		loadColorPref();
		// blink the new badge while the "new1" count is below five
		newCount = getPrefInt("new1",0);
		if(newCount < 5){
			moreMenuNewBtn.setVisibility(View.VISIBLE);
			startBlink();
		}
		else{
			try{
				// Stops the blink before hiding the badge; a failure here only prints a trace.
				moreMenuNewBtn.clearAnimation();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			moreMenuNewBtn.setVisibility(View.GONE);
		}
		// Requests a redraw so the visibility or animation change shows at once.
		moreMenuNewBtn.invalidate();
	}

	private Boolean isNetworkAvailable(Application application) {
		// On API 23 and later, the active network must exist and report a Wi-Fi, cellular,
		// Bluetooth or Ethernet transport. A null network or null capabilities count as offline.
		ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Network network = connectivityManager.getActiveNetwork();
			if (network == null) {
				return false;
			}
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
			return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
		}
		// Older versions fall back to the active NetworkInfo; a null result counts as offline.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * First link in the load chain, and the only one that shows the loading dialog. Each task
	 * reads one table in doInBackground and starts the next from onPostExecute on the UI thread,
	 * in this order: breakfast, lunch, dinner, snack, snack1, snack2, drink, exercise, then water.
	 */
	private class BreakfastTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// Runs off the UI thread; it writes the breakfast fields and breakfastCount.
			loadMeal("breakfast");
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Starts the next link only after this read has finished, which keeps the reads of the
			// shared fields in order.
			new LunchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Second link, reading the lunch table.
	 */
	private class LunchTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			loadMeal("lunch");
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Hands off to the dinner read.
			new DinnerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Third link, reading the dinner table.
	 */
	private class DinnerTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			loadMeal("dinner");
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			new SnackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Fourth link, reading the snack table.
	 */
	private class SnackTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			loadMeal("snack");
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			new Snack1Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Fifth link, reading the snack1 table.
	 */
	private class Snack1Task extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			loadMeal("snack1");
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			new Snack2Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Sixth link, reading the snack2 table.
	 */
	private class Snack2Task extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			loadMeal("snack2");
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			new DrinkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Seventh link, reading the drink table.
	 */
	private class DrinkTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			loadMeal("drink");
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			new ExerciseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Eighth link, reading the exercise table; it then starts the water read.
	 */
	private class ExerciseTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			loadMeal("exercise");
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			new WaterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Last link: reads water_table, then, on the UI thread, draws every row from the loaded fields
	 * and dismisses the loading dialog.
	 */
	private class WaterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... unused) {
			loadWater("water_table");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Rendering waits until here so every count and field is final before the rows are
			// shown or hidden.
			updateMealViews();
			loadingDialog.dismiss();
		}
	}

}
