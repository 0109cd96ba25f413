/*
 * Runs the app's start screen. On creation it shows a random tip and makes sure the local SQLite
 * tables exist. It also sets up a notification channel and asks the consent SDK for ad consent
 * before loading the banner, and it wires two buttons that open the Plan screen when a network is
 * available. Table setup is keyed by an int stored under "table" in the "JiniDiet" preferences: 0
 * runs a chain of AsyncTasks that each create one table and start the next, and 1 adds time
 * columns and creates snack1 and snack2. Both paths end by storing 2, so later launches skip
 * setup. The table helpers share the database field, and each call reopens and closes it.
 */
package evtevik.com.jinidiet;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDex;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {


    private ImageView mainButton;
    private TextView tipText;
    private ImageView secondaryButton;
    private TextView policyText;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Filled from a string array resource in onCreate before initViews runs, because showRandomTip
     * reads it there.
     */
    private String[] tipMessages;

    //광고 변수 선언부
    private String databaseName = "jiniDiet.db";
    /**
     * Built only when the consent form closes with NON_PERSONALIZED; it carries the same "npa"
     * extra as adRequestNonPersonalized.
     */
    private AdRequest adRequestNpaFallback;
    private AdRequest adRequestNonPersonalized;
    private AdRequest adRequest;
    /**
     * Shown when a setup path starts and dismissed when that path ends; onDestroy also dismisses
     * it.
     */
    private LoadingDialog loadingDialog;
    private AdView bannerAd;
    /**
     * Reassigned by every table helper, which opens it, runs one statement and closes it. Helpers
     * must not overlap, which the task chaining below ensures.
     */
    private SQLiteDatabase database;
    private ConsentForm consentForm;
    /**
     * Copy of the stored table state read in initViews.
     */
    private int savedTableState;

    /**
     * Last step of the state-1 path: creates snack2 in the background, then on the UI thread
     * stores state 2 and dismisses the loading dialog that InitialSetupTask showed.
     */
    private class FinishSetupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            createMealTable("snack2");
             return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            saveTableState(2);
            loadingDialog.dismiss();
        }
    }
    /**
     * In the state-0 chain this follows snack1 and hands off to the drink table.
     */
    private class CreateSnack2TableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("snack2");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Starting the next task from onPostExecute, which runs on the UI thread only after
            // doInBackground returns, keeps tables created one at a time even though the pool
            // executor could run tasks in parallel.
            new CreateDrinkTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * State-0 chain link after snack; starts snack2 when done.
     */
    private class CreateSnack1TableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("snack1");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new CreateSnack2TableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * State-0 chain link after dinner; starts snack1 when done.
     */
    private class CreateSnackTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("snack");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new CreateSnack1TableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * State-0 chain link after lunch; starts snack when done.
     */
    private class CreateDinnerTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("dinner");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new CreateSnackTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * State-0 chain link after breakfast; starts dinner when done.
     */
    private class CreateLunchTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("lunch");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new CreateDinnerTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * First link of the state-0 chain. The full order is breakfast, lunch, dinner, snack, snack1,
     * snack2, drink, exercise, weight, water_table, each task starting the next from its
     * onPostExecute.
     */
    private class CreateBreakfastTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("breakfast");
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the first background step, so the dialog is up for the
            // whole chain until CreateWaterTableTask dismisses it.
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new CreateLunchTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Drink uses the same meal schema as breakfast; it follows snack2 and starts exercise.
     */
    private class CreateDrinkTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("drink");
             return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new CreateExerciseTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Exercise also gets the meal schema; it is followed by the weight table.
     */
    private class CreateExerciseTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("exercise");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new CreateWeightTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Weight gets its own three-column schema via createWeightTable, then the water table follows.
     */
    private class CreateWeightTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createWeightTable("weight");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new CreateWaterTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Final link of the state-0 chain.
     */
    private class CreateWaterTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createWaterTable("water_table");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // State 2 is saved only here, so a chain cut off earlier leaves state 0 and reruns on
            // the next launch. Because every create uses "if not exists", tables already made are
            // left as they are on the rerun.
            saveTableState(2);
            loadingDialog.dismiss();
        }
    }

    /**
     * State-1 path: adds a time column to six existing tables, then creates snack1 in the
     * background and hands off to FinishSetupTask for snack2.
     */
    private class InitialSetupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            createMealTable("snack1");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // These ALTER statements run on the UI thread in onPreExecute, one open and close per
            // table, and all finish before the background create starts.
            addTimeColumn("breakfast");
            addTimeColumn("lunch");
            addTimeColumn("dinner");
            addTimeColumn("snack");
            addTimeColumn("drink");
            addTimeColumn("exercise");
            // Shown after the columns are added and kept up until FinishSetupTask dismisses it.
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new FinishSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Adds a text column named time with default no to the given table. SQLite rejects the ALTER
     * when the column already exists or the table is missing; the catch then closes the database
     * and shows a short "Error" toast.
     */
    private void addTimeColumn(String tableName){

        try{

            database = this.openOrCreateDatabase(databaseName, MODE_PRIVATE, null);

            if(database != null)
            {

                // Same column definition as the last column in createMealTable, so altered tables
                // and newly created ones end up with the same time column.
                database.execSQL("ALTER TABLE "+tableName+" ADD COLUMN time text DEFAULT no");
                database.close();


            }

        } catch(Exception e) {

            if( database != null )
            {

                database.close();

            }

            Toast.makeText(this.getApplicationContext() , "Error" , Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    /**
     * Creates one meal-style table if it does not already exist, so repeated calls on the same
     * name change nothing. Breakfast through snack2, drink and exercise all share this schema.
     */
    private void createMealTable(String tableName){

        try{

            database = this.openOrCreateDatabase(databaseName, MODE_PRIVATE, null);

            if(database != null)
            {

                // today is UNIQUE, so an insert repeating an existing today value fails unless the
                // statement says how to resolve the conflict; number is the auto-increment row
                // key.
                database.execSQL("CREATE TABLE if not exists "+tableName+"(number integer PRIMARY KEY autoincrement, today text UNIQUE, image text, contents text, person text, map text, pill integer, time text DEFAULT no)");
                database.close();

            }

        } catch (Exception e) {

            e.printStackTrace();
            database.close();

        }
    }
    /**
     * Water table: one row per distinct today value plus the water text; "if not exists" makes it
     * repeatable.
     */
    private void createWaterTable(String tableName){

        try{

            database = this.openOrCreateDatabase(databaseName, MODE_PRIVATE, null);

            if(database != null)
            {

                database.execSQL("CREATE TABLE if not exists " + tableName +"(number integer PRIMARY KEY autoincrement, today text UNIQUE, water text )");
                database.close();

            }

        } catch (Exception e) {

            e.printStackTrace();
            database.close();

        }

    }
    /**
     * Weight table: one row per distinct today value plus the weight text, created only if
     * missing.
     */
    private void createWeightTable(String tableName){

        try {

            database = this.openOrCreateDatabase(databaseName, MODE_PRIVATE, null);

            if( database != null ) {

                database.execSQL("CREATE TABLE if not exists " + tableName +"(number integer PRIMARY KEY autoincrement, today text UNIQUE, weight text )");
                database.close();

            }

        } catch ( Exception e ) {

            e.printStackTrace();
            database.close();

        }

    }
    //토스트 메소드
    private void showLayoutToast(int layoutId){
        // Inflates the given layout as the toast's own view, centered on screen with long
        // duration; the buttons use it for the no-internet notice.
        View layout = View.inflate(this, layoutId, null);
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER , 0 , 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    //onCreate 시작하는 메소드
    private int getSavedTableState() {

        // Same preferences file and key that saveTableState writes; the default 0 means a fresh
        // install runs the full table chain.
        SharedPreferences spfs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        return spfs.getInt("table", 0);

    }
    /**
     * Reports whether the active network can carry traffic. It checks transports on API 23 and
     * later and NetworkInfo.isConnected before that.
     */
    private Boolean isNetworkAvailable(Application application){

        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {

            Network activeNetwork = connectivityManager.getActiveNetwork();
            // No active network means offline, so capabilities are not queried.
            if( activeNetwork == null ) return false;
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            // True when the active network uses Wi-Fi, cellular, Ethernet or Bluetooth. A network
            // with any other transport, such as VPN only, counts as unavailable here.
            return networkCapabilities != null && (
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            );

        } else {

            // Pre-23 path uses the older NetworkInfo API, which reports false when there is no
            // active network.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();

        }

    }

    /**
     * Channels exist only from API 26, so older devices skip this. Creating a channel whose id
     * already exists does not reset its importance or sound, so repeated launches are harmless.
     */
    private void createNotificationChannel(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            String name = getString(R.string.app08_01);
            String description = getString(R.string.app08_02);
            // High importance lets the notification show as a heads-up; "dining" is the channel id
            // notifications must name to use it.
            NotificationChannel notificationChannel = new NotificationChannel("dining" , name , NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.MAGENTA);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on starting with off: wait 100 ms, vibrate 200 ms,
            // wait 100 ms, vibrate 200 ms.
            notificationChannel.setVibrationPattern(new long[]{100,200,100,200});
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            // A null sound makes the channel silent while lights and vibration stay on.
            notificationChannel.setSound(null,null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Binds views, shows a tip and starts table setup according to the stored state. States other
     * than 0 and 1, such as 2, start nothing.
     */
    private void initViews(){
        //init
        loadingDialog= new LoadingDialog(this);
        // Transparent window background so only the dialog's own layout is visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainButton = (ImageView)findViewById(R.id.main_btn);
        tipText = (TextView)findViewById(R.id.main_text);
        secondaryButton = (ImageView)findViewById(R.id.main_btn1);
        dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        // Needs tipMessages already loaded, which onCreate does before calling this method.
        showRandomTip();

        int state = getSavedTableState();
        this.savedTableState = state;
        if( state == 0 )
            new CreateBreakfastTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else if( state == 1 )
            new InitialSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Picks a tip at random, or falls back to a fixed string on any exception.
     */
    private void showRandomTip() {
        try {
            // Math.random is in [0,1), so the index runs from 0 to length minus 1; with 5 tips and
            // 0.73 this gives 3.65, truncated to 3. An empty array yields index 0, which throws
            // and falls through to the fallback.
            int randomNumber = (int) (Math.random()*tipMessages.length);
            tipText.setText(tipMessages[randomNumber]);
        } catch( Exception e ) {
            tipText.setText(getString(R.string.app07_01));
        }
    }
    /**
     * Writes the table state with apply, which updates the in-memory value at once and saves to
     * disk in the background.
     */
    private void saveTableState(int tableNumber){

        SharedPreferences spfs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        SharedPreferences.Editor editor = spfs.edit();
        editor.putInt("table", tableNumber);
        editor.apply();

    }
    /**
     * Fades the secondary button from fully opaque to invisible in 600 ms. It then reverses
     * forever, so one full blink takes 1200 ms.
     */
    private void startBlinkAnimation(){
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(600);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        secondaryButton.startAnimation(animation);
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(newBase);
        // MultiDex is installed right after the base context is attached, before onCreate runs any
        // code that may live in a secondary dex.
        MultiDex.install(this);

    }
    //onBackpress
    @Override
    public void onBackPressed(){
        // The shared builder is reconfigured on every back press, and each press creates a new
        // dialog. The positive button opens the app's store page, "No" only closes the dialog, and
        // "Yes" exits.
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.app07_02)).setMessage(getString(R.string.app07_03)).setPositiveButton(getString(R.string.app07_04), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                try {

                    // Tries the store app's own URI scheme first.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=evtevik.com.jinidiet")));

                } catch (ActivityNotFoundException anfe) {

                    // When no activity handles that scheme, the same page is opened through the
                    // web store address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=evtevik.com.jinidiet")));

                }

                // The activity finishes whichever page opened.
                finish();

            }
        }).setNegativeButton("No", null).setNeutralButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Neutral "Yes" exits without opening the store.
                finish();

            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // return true: 종료 불가

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // BACK 키눌렀을경우 이벤트 제어
                    finish();
                }
                // Returning true for every key means the dialog never does its own key handling,
                // so back finishes the activity instead of just cancelling the dialog.
                return true;
            }
        });

        // 보여주기
        dialog = dialogBuilder.create();
        // Only the latest dialog is kept in the field, and that is the one onDestroy dismisses.
        dialog.show();

    }
    //oncreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be loaded before initViews, whose showRandomTip call indexes this array.
        tipMessages = getResources().getStringArray(R.array.app07array);

        // Subscribes this install to the "news" messaging topic.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseInstanceId.getInstance().getInstanceId();

        // Runs before the click listeners below because it assigns mainButton and secondaryButton,
        // which would otherwise still be null.
        initViews();

        // Initializes the ads SDK with the app id before any banner request is made.
        MobileAds.initialize(MainActivity.this, "ca-app-pub-0000000000000000~0000000000");

        //광고 코드 시작
        bannerAd = (AdView)findViewById(R.id.adView);

        // Plain request used for personalized consent and for users outside the EEA.
        adRequest = new AdRequest.Builder().build();

        createNotificationChannel();

        NotificationScheduler.scheduleNotification(MainActivity.this);

        ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);

        String publisherId = "pub-0000000000000000";

        // The banner loads only inside this callback, after the consent state is known.
        consentInformation.requestConsentInfoUpdate(

                new String[]{publisherId},new ConsentInfoUpdateListener() {

                    @Override

                    public void onFailedToUpdateConsentInfo(String s) {

                        // On failure only a log line is written and no banner request is made.
                        Log.d("GDPR","FailedToUpdate");

                    }

                    @Override

                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                        Log.d("GDPR","InfoUpdated");

                        // Inside the EEA, or when the location is unknown, the ad request depends
                        // on the consent status.
                        if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {

                            Log.d("GDPR", "EU");

                            if (consentStatus == ConsentStatus.PERSONALIZED) {

                                bannerAd.loadAd(adRequest);

                            } else {

                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                                    Bundle extras = new Bundle();
                                    // The "npa" extra set to "1" tells the AdMob adapter to serve
                                    // non-personalized ads.
                                    extras.putString("npa", "1");
                                    AdRequest.Builder builder = new AdRequest.Builder();
                                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                                    adRequestNonPersonalized = builder.build();
                                    bannerAd.loadAd(adRequestNonPersonalized);

                                } else {

                                    // The URL is handed to the consent form below.
                                    URL privacyUrl = null;

                                    try {

                                        privacyUrl = new URL("http://www.privacy-policy.example");

                                    } catch (MalformedURLException e) {

                                        e.printStackTrace();

                                    }

                                    // Consent is still unknown here, so the form offers both the
                                    // personalized and the non-personalized option.
                                    consentForm = new ConsentForm.Builder(MainActivity.this,privacyUrl).withListener(new ConsentFormListener() {
                                        @Override
                                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean aBoolean) {

                                            // After the form closes, a PERSONALIZED result loads the
                                            // plain request and a NON_PERSONALIZED one the "npa" one.
                                            if( consentStatus == ConsentStatus.PERSONALIZED ) {

                                                bannerAd.loadAd(adRequest);

                                            } else if( consentStatus == ConsentStatus.NON_PERSONALIZED ) {

                                                Bundle bun = new Bundle();
                                                bun.putString("npa", "1");
                                                AdRequest.Builder bdl = new AdRequest.Builder();
                                                bdl.addNetworkExtrasBundle(AdMobAdapter.class, bun);
                                                adRequestNpaFallback = bdl.build();
                                                bannerAd.loadAd(adRequestNpaFallback);

                                            }

                                        }

                                        @Override
                                        public void onConsentFormError(String s) {

                                        }

                                        @Override
                                        public void onConsentFormLoaded() {

                                            // The form is shown only after load completes, which
                                            // consentForm.load below triggers.
                                            consentForm.show();

                                        }

                                        @Override
                                        public void onConsentFormOpened() {

                                        }
                                    }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();

                                    // Starts loading the form asynchronously; onConsentFormLoaded
                                    // then shows it.
                                    consentForm.load();

                                }

                            }

                        } else {

                            // Outside the EEA the plain request is loaded without asking for
                            // consent.
                            bannerAd.loadAd(adRequest);
                            Log.d("GDPR", "asia");

                        }

                    }

                }

        );


        //click listener
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation needs a connection; without one only the no-internet toast appears
                // and the screen stays.
                if(isNetworkAvailable(getApplication())){
                    Intent intent = new Intent(MainActivity.this, Plan.class);
                    // CLEAR_TOP and SINGLE_TOP reuse an existing Plan instance on the back stack
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // The start screen finishes so back from Plan does not return here.
                    finish();
                }else{
                    showLayoutToast(R.layout.no_internet_page);
                }

            }
        });
        // Same behavior as mainButton; this button also carries the blink animation.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNetworkAvailable(getApplication())){
                    Intent intent = new Intent(MainActivity.this, Plan.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else{
                    showLayoutToast(R.layout.no_internet_page);
                }
            }
        });
        policyText = (TextView)findViewById(R.id.policy);
        // The policy text is set first, because Linkify can only add links to the text the view
        // already holds.
        String allPolicy = getString(R.string.tutorial02);
        policyText.setText(allPolicy);

        Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher matcher, String s) {
                // An empty transform makes every match link to exactly the fixed prefix passed to
                // addLinks, whatever the matched words are.
                return "";
            }
        };
        // The patterns are compiled from string resources, so any regex metacharacters in those
        // strings act as regex syntax.
        Pattern policyPattern1 = Pattern.compile(getString(R.string.tutorial2));
        Pattern policyPattern2 = Pattern.compile(getString(R.string.tutorial3));
        // Each pattern gets its own content URI, so matches of the two phrases open different
        // targets.
        Linkify.addLinks(policyText,policyPattern1,"content://evtevik.com.jinidiet.policy1",null,transformFilter);
        Linkify.addLinks(policyText,policyPattern2,"content://evtevik.com.jinidiet.policy2",null,transformFilter);
        // Started last, once secondaryButton is bound and wired.
        startBlinkAnimation();

    }
    @Override
    protected void onDestroy() {
        try {
            // Dismissing here keeps a dialog that is still showing, the exit dialog or the loading
            // dialog of the table-creation chain, from outliving the activity's window.
            if ( !DialogUtils.isNull(dialog)) {
                dialog.dismiss();
            }
            // Called even when the loading dialog is not showing; the surrounding try keeps any
            // exception from blocking super.onDestroy.
            loadingDialog.dismiss();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
