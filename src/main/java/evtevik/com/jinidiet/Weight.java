/*
 * Lets the user enter and save a body weight for one day, keyed by the "getToday" intent extra, in
 * the weight table of jiniDiet.db. On create, LoadWeightTask reads that day's stored weight off
 * the main thread and fills the input with it. The save button runs SaveWeightTask, which writes
 * the entry with INSERT OR REPLACE on the unique day column. The unit label switches between Kg
 * and lbs, and the choice is stored in the "JiniDiet" preferences, not with the weight. Both tasks
 * show loadingDialog while they run.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.multidex.MultiDex;

public class Weight extends Activity {
    private String databaseName = "jiniDiet.db";
    private String tableName;
    private String today;
    /**
     * After loadWeight this holds the stored text. "no" marks that nothing was found, and it never
     * reaches the input because onPostExecute checks recordCount instead.
     */
    private String savedWeight;
    private String newWeight;
    /**
     * Rows found for today. The day column is UNIQUE, so this is 0 or 1.
     */
    private int recordCount;
    private TextView unitLabel;
    private TextView changeUnitButton;
    private ImageView saveButton;
    private ImageView closeButton;
    private EditText weightInput;
    private LoadingDialog loadingDialog;
    /**
     * Opened and closed within each call to loadWeight or saveWeight, both of which run on
     * background threads.
     */
    private SQLiteDatabase database;

    // region Lifecycle

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files on API levels below 21. This has to run after
        // super.attachBaseContext.
        MultiDex.install(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
    }

    // endregion

    // region Setup

    private void initViews() {
        closeButton = findViewById(R.id.weight_close);
        saveButton = findViewById(R.id.weight_save);
        weightInput = findViewById(R.id.weight_weight);
        unitLabel = findViewById(R.id.weight_unit);
        changeUnitButton = findViewById(R.id.change_unit);

        recordCount = 0;
        savedWeight = "no";

        // The day text is stored as is, so a later visit must pass the same string to find the
        // entry.
        today = getIntent().getStringExtra("getToday");
        tableName = "weight";

        loadingDialog = new LoadingDialog(Weight.this);
        // The transparent window background leaves only the custom_dialog layout visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This is started after loadingDialog exists because onPreExecute shows it.
        new LoadWeightTask().execute();
    }

    /**
     * Runs on the background thread of SaveWeightTask, so the finish call here happens off the
     * main thread and the toast is posted to the main thread.
     */
    private void saveWeight() {
        try {
            database = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);

            if (database != null) {
                // Because today is UNIQUE, the INSERT OR REPLACE below deletes an existing row for
                // the day and inserts a new one, which gets a new number.
                database.execSQL("CREATE TABLE if not exists " + tableName + "(number integer PRIMARY KEY autoincrement, today text UNIQUE, weight text )");
                // The weight is stored as the text typed, for example "72.5", with no unit
                // attached.
                database.execSQL("INSERT OR REPLACE INTO " + tableName + " (today, weight) VALUES (?, ?) ", new Object[]{today, newWeight});
                database.close();
            }

            finish();
            overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
        } catch (Exception e) {
            // Even after this toast, SaveWeightTask's onPostExecute still dismisses the dialog and
            // closes the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.app10_01), Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }
    }

    private void loadWeight(String tableName) {
        try {
            database = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);

            if (database != null) {
                // Only the day is a bound parameter. The table name is concatenated, and it comes
                // from the fixed value set in initViews.
                Cursor cursor = database.rawQuery("SELECT weight FROM " + tableName + " WHERE today = ?", new String[]{today});
                recordCount = cursor.getCount();

                if (recordCount != 0) {
                    cursor.moveToFirst();
                    savedWeight = cursor.getString(0);
                }

                cursor.close();
            } else {
                savedWeight = "no";
                recordCount = 0;
            }

            database.close();
        } catch (Exception e) {
            // On a first visit before any save, the weight table does not exist yet, so rawQuery
            // throws. This branch then leaves recordCount at 0 and the input empty.
            e.printStackTrace();
            savedWeight = "no";
            recordCount = 0;
            database.close();
        }
    }

    // endregion

    // region AsyncTasks

    private class LoadWeightTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadWeight(tableName);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the main thread after loadWeight, so the views are updated here and not
            // in doInBackground.
            if (recordCount == 0) {
                weightInput.setText("");
            } else {
                weightInput.setText(savedWeight);
            }
            loadingDialog.dismiss();
        }
    }

    private class SaveWeightTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            saveWeight();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
            finish();
            overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
        }
    }

    // endregion

    // region Unit Helpers

    private void saveWeightUnit(String unit) {
        // apply writes to disk in the background, but getWeightUnit sees the new value at once.
        SharedPreferences prefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("change_weight_unit", unit);
        editor.apply();
    }

    private String getWeightUnit() {
        SharedPreferences prefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        // "no" means no unit was ever chosen. onResume then leaves the label as the layout set it.
        return prefs.getString("change_weight_unit", "no");
    }

    // endregion

    // region Lifecycle overrides

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Dims what lies behind this window by 0.7 on the 0 to 1 scale.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        // This goes through the override at the end of the class.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.weight);

        initViews();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newWeight = weightInput.getText().toString();
                if (newWeight != null) {
                    // Input that DialogUtils.isInvalid rejects is dropped without a message: no
                    // task runs and the screen stays open.
                    if (!DialogUtils.isInvalid(newWeight)) {
                        new SaveWeightTask().execute();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
            }
        });

        changeUnitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentUnit = unitLabel.getText().toString();
                String newUnit;

                // "Kg" or "kg" switches to "lbs". Any other label, including "lbs", switches to
                // "Kg".
                if (currentUnit.equals("Kg") || unitLabel.getText().toString().equals("kg")) {
                    newUnit = "lbs";
                    unitLabel.setText(newUnit);
                } else {
                    newUnit = "Kg";
                    unitLabel.setText(newUnit);
                }

                saveWeightUnit(newUnit);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A saved unit replaces the label that the layout set.
        if (!getWeightUnit().equals("no")) {
            unitLabel.setText(getWeightUnit());
        }
    }

    // endregion

    // region Compatibility fixes

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // This compares for equality, so API 27 and later still pass the request on.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // orientation requests are ignored on API 26
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    // endregion
}
