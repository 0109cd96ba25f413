/*
 * Dialog-styled screen for entering the day's amount of water. It takes the date and the current
 * value from the intent. On save it cuts the input to a whole number and writes it, on
 * SaveWaterTask's background thread behind a loading dialog, as the single row for that date in
 * water_table, creating the table when needed. Closing, going back and a finished save all end the
 * screen with the same exit animation.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.multidex.MultiDex;

public class Water extends Activity {
    private SQLiteDatabase database;
    private String dbName = "jiniDiet.db";

    private LinearLayout saveButton, closeButton;
    private EditText waterInput;
    /**
     * today is the date key received from the caller, and waterAmount holds the text written to
     * the table.
     */
    private String today, waterValue, waterAmount;
    private LoadingDialog waitDialog;

    // Water table name
    private String tableName;

    /**
     * Runs on SaveWaterTask's background thread. The today column is UNIQUE, so INSERT OR REPLACE
     * swaps out the row for a date that already exists instead of adding a second one, which keeps
     * one water value per day.
     */
    private void saveWater() {
        try {
            database = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
            if (database != null) {
                String sql = "CREATE TABLE if not exists " + tableName + "(number integer PRIMARY KEY autoincrement, today text UNIQUE, water text )";
                database.execSQL(sql);
                sql = "INSERT OR REPLACE INTO " + tableName + " (today, water) VALUES " + "('" + today + "', '" + waterAmount + "') ";
                database.execSQL(sql);
                database.close();
            }
            finish();
            overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
        } catch (Exception e) {
            // This runs on SaveWaterTask's background thread, so the toast is shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.app10_01), Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Finds the views and reads the "getToday" and "waterValue" extras. The "waterValue" extra
     * replaces the "0" set just before and fills the input field.
     */
    private void bindViews () {
        closeButton = (LinearLayout) findViewById(R.id.water_close);

        saveButton = (LinearLayout) findViewById(R.id.water_save);
        waterInput = (EditText) findViewById(R.id.water_size);
        waterValue = "0";
        Intent intent = getIntent();
        today = intent.getStringExtra("getToday");
        waterValue = intent.getStringExtra("waterValue");
        waterInput.setText(waterValue);
        tableName = "water_table";

        waitDialog = new LoadingDialog(this);
        // A transparent window background, so only the dialog's own layout shows.
        waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install loads the app's secondary dex files before the activity uses their
        // classes.
        MultiDex.install(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Dims whatever lies behind this window by 0.7, so the screen reads as a dialog over its
        // caller.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.water);

        bindViews();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waterAmount = waterInput.getText().toString();
                if (waterAmount != null && !DialogUtils.isInvalid(waterAmount)) {
                    // Parses the input as a double and cuts it to an int, so "250.7" is stored as
                    // "250"; text that does not parse is refused above.
                    waterAmount = String.valueOf((int) Double.parseDouble(waterAmount));
                    new SaveWaterTask().execute();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
            }
        });
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Shows the loading dialog and writes the value off the main thread, then dismisses the dialog
     * and closes the screen with the exit animation.
     */
    private class SaveWaterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveWater();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            waitDialog.dismiss();
            finish();
            overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
        }
    }


}
