/*
 * Runs the app's "more" menu screen, where each row either opens another screen, shows a
 * placeholder toast, or backs up or restores the app's SQLite database file on external storage. A
 * per-row "new" badge blinks until the integer preference "new1" has been raised past that row's
 * level; the click handlers only ever raise it, and onResume reads it back. Opening the exercise
 * row the first time runs ExerciseInitTask, which fills default exercise preferences and then
 * chains DailyTableTask to create the "daily" table before opening Exercise1. Backup copies the
 * database out, uploads it, and offers an email share dialog; restore copies a picked file over
 * the live database. The preference editors are shared fields that only exist after the matching
 * task's onPreExecute, so the helpers that write through them depend on that call order.
 */
package evtevik.com.jinidiet;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class MoreMenu extends AppCompatActivity {

    // Table SQL
    private SQLiteDatabase database;
    /**
     * The same name is used by openOrCreateDatabase in createTable and by getDatabasePath in
     * backup and restore, so all three touch one file; the share dialog, ExportDbTask and
     * importDatabase spell out "jiniDiet.db" themselves and would need changing together with
     * this.
     */
    private String dbFileName = "jiniDiet.db";

    /**
     * Filled from the "filePath" extra returned by FindFile; importDatabase treats it as a
     * directory that must contain jiniDiet.db.
     */
    private String selectedFilePath;
    /**
     * Passed to startActivityForResult for the file picker and matched again in onActivityResult;
     * any other request code is ignored.
     */
    private int FILE_PICK_REQUEST_CODE = 123;

    /**
     * Both fields end up pointing at the same "JiniDiet" preferences file that getIntPref and
     * putIntPref also use; they differ only in which task assigns them.
     */
    private SharedPreferences alarmPrefs, exercisePrefs;
    /**
     * Null until AlarmSetupTask or ExerciseInitTask runs its onPreExecute; putExercisePrefInt,
     * putExercisePrefString, saveAlarmList and saveExerciseList write through these, so they may
     * only be called after that point.
     */
    private SharedPreferences.Editor alarmPrefsEditor, exercisePrefsEditor;

    /**
     * Mutable copy of ExerciseInitTask.courseIds, built on the background thread and serialised to
     * "my_course_total".
     */
    private ArrayList<String> myCourseIds;

    // 데이터 백업 확인을 위해
    private int backupSucceeded;
    // 데이터 복구 확인을 위해
    private int restoreSucceeded;

    /**
     * Holds the URI built for the last share attempt so the email intent can attach the backup
     * file.
     */
    private Uri shareUri;

    private LinearLayout closeLayout, remainLayout, information1Layout, information2Layout, information3Layout, information4Layout, information5Layout, information6Layout, information7Layout;
    private LinearLayout information2And3Layout;
    /**
     * The three badges correspond to "new1" thresholds 3, 4 and 5; see onResume.
     */
    private ImageView closeButton, information2And3NewBadge, information4And5NewBadge, information2NewBadge;

    /**
     * Set only in onResume; the click handlers declare their own local of the same name, so they
     * read "new1" fresh and never update this field.
     */
    private int newProgress;

    /**
     * Asks whether to send the backup just written by exportDatabase; it is shown from
     * ExportDbTask.onPostExecute, so it only appears when backupSucceeded is 1.
     */
    private void showShareDialog() {
        String title = getString(R.string.moreMenu4);
        String message = getString(R.string.moreMenu5);
        String button1String = getString(R.string.moreMenu6);  // 공유
        String button2String = getString(R.string.moreMenu8);  // 취소

        AlertDialog.Builder ad = new AlertDialog.Builder(this);

        ad.setTitle(title);   // 제목 설정
        ad.setMessage(message); // 내용 설정

        // 확인 버튼 설정
        ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Rebuilds the same path exportDatabase writes to, so the share attaches
                    // exactly the file that was just copied.
                    File file
                            = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/jiniDiet/", "jiniDiet.db");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    // 누가(N) new7.0.
                        shareUri = FileProvider.getUriForFile(getApplicationContext(),
                                "evtevik.com.jinidiet.provider", file);
                    } else {    // 이외 old.
                        shareUri = Uri.fromFile(file);
                    }

                    // ACTION_SEND with an EXTRA_STREAM lets the receiving app take the database
                    // file as an attachment.
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    // 이메일만을 이용하기 위해 타입을 지정
                    intent.setType("vnd.android.cursor.dir/email");

                    // 파일 공유시 권한을 부여.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // A single empty recipient leaves the address field blank for the user to fill
                    // in.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");

                    // Wrapping in a chooser lets the user pick the sending app each time instead
                    // of a remembered default.
                    startActivity(Intent.createChooser(intent, "Send email..."));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached if building the URI or starting the chooser throws, for example when
                    // no app can handle the intent.
                    Toast.makeText(getApplicationContext(), getString(R.string.moreMenu7),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 취소 버튼 설정
        ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {

            // No action is needed; the dialog dismisses itself when either button is pressed.
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // 창 띄우기
        ad.show();
    }
    /**
     * Prefixes the external storage root to the given relative path and hands it to the
     * StorageHelper singleton; any exception is printed and swallowed, so callers get no signal of
     * failure. ExportDbTask calls it on a worker thread, ImportDbTask on the main thread.
     */
    private void uploadFile(String transStorageFileName){
        // getInstance()로 자신을 이클래스의 인자로 선언해줍니다.
        StorageHelper sh = StorageHelper.getInstance(this);
        try {
            sh.upload(Environment.getExternalStorageDirectory()+ transStorageFileName); //업로드 함수 실행
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens (creating if needed) the private database and creates the named table only if absent;
     * for "daily" the statement becomes "CREATE TABLE if not exists daily(number integer PRIMARY
     * KEY autoincrement, ...)". The UNIQUE constraint on today allows at most one row per date
     * string.
     */
    private void createTable(String tableName) {

        try {
            // Table SQL
            database = openOrCreateDatabase(dbFileName, MODE_PRIVATE, null);

            if (database != null) {
                StringBuilder sql = new StringBuilder();
                sql.append("CREATE TABLE if not exists "); //테이블 이름: 일별, daily
                sql.append(tableName);
                sql.append("(number integer PRIMARY KEY autoincrement, today text UNIQUE, ex_count integer, ex_time integer, ex_cal real )");

                // Running it again on an existing table is a no-op because of "if not exists", so
                // this is safe to repeat on every first-exercise setup.
                database.execSQL(sql.toString());

                // Closed right away because the handle is only needed for the one statement; the
                // field is reopened on the next call.
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            database.close();
        }
    }

    /**
     * Inflates the given layout into a centred short toast; every row that just shows
     * custom_toast_prepare goes through here.
     */
    private void showCustomToast(int layoutId) {
        View toastLayout = View.inflate(this, layoutId, null);

        Toast toast = new Toast(this);
        toast.setView(toastLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);  // 중앙에
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Second step of first-time exercise setup, started only from ExerciseInitTask.onPostExecute;
     * it relies on exercisePrefsEditor already holding that task's pending writes.
     */
    private class DailyTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // 일별 운동 기록 테이블 생성
            createTable("daily");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            // The editor still carries every name, time and course entry from ExerciseInitTask, so
            // adding "first_exercise" and calling apply stores the defaults and the flag in one
            // commit; if setup is interrupted before here, "first_exercise" stays 0 and the whole
            // setup runs again next time.
            super.onPostExecute(result);

            // 처음 운동 설정
            putExercisePrefInt("first_exercise", 1);

            // 값을 제출
            exercisePrefsEditor.apply();

            Intent it = new Intent(MoreMenu.this, Exercise1.class);
            // CLEAR_TOP with SINGLE_TOP reuses an Exercise1 already in the back stack instead of
            // stacking a second one.
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            MoreMenu.this.finish();
        }
    }

    /**
     * Writes default values for all exercises into the shared editor without applying them;
     * DailyTableTask, which it starts, does the apply.
     */
    private class ExerciseInitTask extends AsyncTask<Void, Void, Void> {
        /**
         * The three key arrays are parallel by index and each holds 169 keys, ex0 to ex168; the
         * loop in doInBackground is bounded by this array's length, so the other two must stay at
         * least as long.
         */
        String[] exerciseNameKeys = new String[]{"ex0_name", "ex1_name", "ex2_name", "ex3_name", "ex4_name", "ex5_name", "ex6_name", "ex7_name", "ex8_name", "ex9_name", "ex10_name", "ex11_name", "ex12_name", "ex13_name", "ex14_name", "ex15_name", "ex16_name", "ex17_name", "ex18_name", "ex19_name", "ex20_name", "ex21_name", "ex22_name", "ex23_name", "ex24_name", "ex25_name", "ex26_name", "ex27_name", "ex28_name", "ex29_name", "ex30_name", "ex31_name", "ex32_name", "ex33_name", "ex34_name", "ex35_name", "ex36_name", "ex37_name", "ex38_name", "ex39_name", "ex40_name", "ex41_name", "ex42_name", "ex43_name", "ex44_name", "ex45_name", "ex46_name", "ex47_name", "ex48_name", "ex49_name", "ex50_name", "ex51_name", "ex52_name", "ex53_name", "ex54_name", "ex55_name", "ex56_name", "ex57_name", "ex58_name", "ex59_name", "ex60_name", "ex61_name", "ex62_name", "ex63_name", "ex64_name", "ex65_name", "ex66_name", "ex67_name", "ex68_name", "ex69_name", "ex70_name", "ex71_name", "ex72_name", "ex73_name", "ex74_name", "ex75_name", "ex76_name", "ex77_name", "ex78_name", "ex79_name", "ex80_name", "ex81_name", "ex82_name", "ex83_name", "ex84_name", "ex85_name", "ex86_name", "ex87_name", "ex88_name", "ex89_name", "ex90_name", "ex91_name", "ex92_name", "ex93_name", "ex94_name", "ex95_name", "ex96_name", "ex97_name", "ex98_name", "ex99_name", "ex100_name", "ex101_name", "ex102_name", "ex103_name", "ex104_name", "ex105_name", "ex106_name", "ex107_name", "ex108_name", "ex109_name", "ex110_name", "ex111_name", "ex112_name", "ex113_name", "ex114_name", "ex115_name", "ex116_name", "ex117_name", "ex118_name", "ex119_name", "ex120_name", "ex121_name", "ex122_name", "ex123_name", "ex124_name", "ex125_name", "ex126_name", "ex127_name", "ex128_name", "ex129_name", "ex130_name", "ex131_name", "ex132_name", "ex133_name", "ex134_name", "ex135_name", "ex136_name", "ex137_name", "ex138_name", "ex139_name", "ex140_name", "ex141_name", "ex142_name", "ex143_name", "ex144_name", "ex145_name", "ex146_name", "ex147_name", "ex148_name", "ex149_name", "ex150_name", "ex151_name", "ex152_name", "ex153_name", "ex154_name", "ex155_name", "ex156_name", "ex157_name", "ex158_name", "ex159_name", "ex160_name", "ex161_name", "ex162_name", "ex163_name", "ex164_name", "ex165_name", "ex166_name", "ex167_name", "ex168_name"};
        String[] exerciseTimeKeys = new String[]{"ex0_time", "ex1_time", "ex2_time", "ex3_time", "ex4_time", "ex5_time", "ex6_time", "ex7_time", "ex8_time", "ex9_time", "ex10_time", "ex11_time", "ex12_time", "ex13_time", "ex14_time", "ex15_time", "ex16_time", "ex17_time", "ex18_time", "ex19_time", "ex20_time", "ex21_time", "ex22_time", "ex23_time", "ex24_time", "ex25_time", "ex26_time", "ex27_time", "ex28_time", "ex29_time", "ex30_time", "ex31_time", "ex32_time", "ex33_time", "ex34_time", "ex35_time", "ex36_time", "ex37_time", "ex38_time", "ex39_time", "ex40_time", "ex41_time", "ex42_time", "ex43_time", "ex44_time", "ex45_time", "ex46_time", "ex47_time", "ex48_time", "ex49_time", "ex50_time", "ex51_time", "ex52_time", "ex53_time", "ex54_time", "ex55_time", "ex56_time", "ex57_time", "ex58_time", "ex59_time", "ex60_time", "ex61_time", "ex62_time", "ex63_time", "ex64_time", "ex65_time", "ex66_time", "ex67_time", "ex68_time", "ex69_time", "ex70_time", "ex71_time", "ex72_time", "ex73_time", "ex74_time", "ex75_time", "ex76_time", "ex77_time", "ex78_time", "ex79_time", "ex80_time", "ex81_time", "ex82_time", "ex83_time", "ex84_time", "ex85_time", "ex86_time", "ex87_time", "ex88_time", "ex89_time", "ex90_time", "ex91_time", "ex92_time", "ex93_time", "ex94_time", "ex95_time", "ex96_time", "ex97_time", "ex98_time", "ex99_time", "ex100_time", "ex101_time", "ex102_time", "ex103_time", "ex104_time", "ex105_time", "ex106_time", "ex107_time", "ex108_time", "ex109_time", "ex110_time", "ex111_time", "ex112_time", "ex113_time", "ex114_time", "ex115_time", "ex116_time", "ex117_time", "ex118_time", "ex119_time", "ex120_time", "ex121_time", "ex122_time", "ex123_time", "ex124_time", "ex125_time", "ex126_time", "ex127_time", "ex128_time", "ex129_time", "ex130_time", "ex131_time", "ex132_time", "ex133_time", "ex134_time", "ex135_time", "ex136_time", "ex137_time", "ex138_time", "ex139_time", "ex140_time", "ex141_time", "ex142_time", "ex143_time", "ex144_time", "ex145_time", "ex146_time", "ex147_time", "ex148_time", "ex149_time", "ex150_time", "ex151_time", "ex152_time", "ex153_time", "ex154_time", "ex155_time", "ex156_time", "ex157_time", "ex158_time", "ex159_time", "ex160_time", "ex161_time", "ex162_time", "ex163_time", "ex164_time", "ex165_time", "ex166_time", "ex167_time", "ex168_time"};
        String[] exerciseTimeMyKeys = new String[]{"ex0_time_my", "ex1_time_my", "ex2_time_my", "ex3_time_my", "ex4_time_my", "ex5_time_my", "ex6_time_my", "ex7_time_my", "ex8_time_my", "ex9_time_my", "ex10_time_my", "ex11_time_my", "ex12_time_my", "ex13_time_my", "ex14_time_my", "ex15_time_my", "ex16_time_my", "ex17_time_my", "ex18_time_my", "ex19_time_my", "ex20_time_my", "ex21_time_my", "ex22_time_my", "ex23_time_my", "ex24_time_my", "ex25_time_my", "ex26_time_my", "ex27_time_my", "ex28_time_my", "ex29_time_my", "ex30_time_my", "ex31_time_my", "ex32_time_my", "ex33_time_my", "ex34_time_my", "ex35_time_my", "ex36_time_my", "ex37_time_my", "ex38_time_my", "ex39_time_my", "ex40_time_my", "ex41_time_my", "ex42_time_my", "ex43_time_my", "ex44_time_my", "ex45_time_my", "ex46_time_my", "ex47_time_my", "ex48_time_my", "ex49_time_my", "ex50_time_my", "ex51_time_my", "ex52_time_my", "ex53_time_my", "ex54_time_my", "ex55_time_my", "ex56_time_my", "ex57_time_my", "ex58_time_my", "ex59_time_my", "ex60_time_my", "ex61_time_my", "ex62_time_my", "ex63_time_my", "ex64_time_my", "ex65_time_my", "ex66_time_my", "ex67_time_my", "ex68_time_my", "ex69_time_my", "ex70_time_my", "ex71_time_my", "ex72_time_my", "ex73_time_my", "ex74_time_my", "ex75_time_my", "ex76_time_my", "ex77_time_my", "ex78_time_my", "ex79_time_my", "ex80_time_my", "ex81_time_my", "ex82_time_my", "ex83_time_my", "ex84_time_my", "ex85_time_my", "ex86_time_my", "ex87_time_my", "ex88_time_my", "ex89_time_my", "ex90_time_my", "ex91_time_my", "ex92_time_my", "ex93_time_my", "ex94_time_my", "ex95_time_my", "ex96_time_my", "ex97_time_my", "ex98_time_my", "ex99_time_my", "ex100_time_my", "ex101_time_my", "ex102_time_my", "ex103_time_my", "ex104_time_my", "ex105_time_my", "ex106_time_my", "ex107_time_my", "ex108_time_my", "ex109_time_my", "ex110_time_my", "ex111_time_my", "ex112_time_my", "ex113_time_my", "ex114_time_my", "ex115_time_my", "ex116_time_my", "ex117_time_my", "ex118_time_my", "ex119_time_my", "ex120_time_my", "ex121_time_my", "ex122_time_my", "ex123_time_my", "ex124_time_my", "ex125_time_my", "ex126_time_my", "ex127_time_my", "ex128_time_my", "ex129_time_my", "ex130_time_my", "ex131_time_my", "ex132_time_my", "ex133_time_my", "ex134_time_my", "ex135_time_my", "ex136_time_my", "ex137_time_my", "ex138_time_my", "ex139_time_my", "ex140_time_my", "ex141_time_my", "ex142_time_my", "ex143_time_my", "ex144_time_my", "ex145_time_my", "ex146_time_my", "ex147_time_my", "ex148_time_my", "ex149_time_my", "ex150_time_my", "ex151_time_my", "ex152_time_my", "ex153_time_my", "ex154_time_my", "ex155_time_my", "ex156_time_my", "ex157_time_my", "ex158_time_my", "ex159_time_my", "ex160_time_my", "ex161_time_my", "ex162_time_my", "ex163_time_my", "ex164_time_my", "ex165_time_my", "ex166_time_my", "ex167_time_my", "ex168_time_my"};

        /**
         * Holds 163 ids: ex14, ex15, ex34, ex36, ex37 and ex164 are not listed, so the saved
         * course is shorter than the set of exercises given default names.
         */
        String[] courseIds = new String[]{"ex0", "ex1", "ex2", "ex3", "ex4", "ex5", "ex6", "ex7", "ex8", "ex9", "ex10", "ex11", "ex12", "ex13",
                "ex16", "ex17", "ex18", "ex19", "ex20", "ex21", "ex22", "ex23", "ex24", "ex25", "ex26", "ex27", "ex28", "ex29", "ex30", "ex31", "ex32", "ex33", "ex35",
                "ex38", "ex39", "ex40", "ex41", "ex42", "ex43", "ex44", "ex45", "ex46", "ex47", "ex48", "ex49", "ex50", "ex51", "ex52", "ex53", "ex54", "ex55", "ex56", "ex57", "ex58", "ex59", "ex60", "ex61", "ex62", "ex63", "ex64", "ex65", "ex66", "ex67", "ex68", "ex69", "ex70", "ex71", "ex72", "ex73", "ex74", "ex75", "ex76", "ex77", "ex78", "ex79", "ex80", "ex81", "ex82", "ex83", "ex84", "ex85", "ex86", "ex87", "ex88", "ex89", "ex90", "ex91", "ex92", "ex93", "ex94", "ex95", "ex96", "ex97", "ex98", "ex99", "ex100", "ex101",
                "ex102", "ex103", "ex104", "ex105", "ex106", "ex107", "ex108", "ex109", "ex110", "ex111", "ex112", "ex113", "ex114", "ex115", "ex116", "ex117", "ex118", "ex119", "ex120", "ex121", "ex122", "ex123", "ex124", "ex125", "ex126", "ex127", "ex128", "ex129", "ex130", "ex131", "ex132", "ex133", "ex134", "ex135", "ex136", "ex137", "ex138", "ex139", "ex140", "ex141", "ex142", "ex143", "ex144", "ex145", "ex146", "ex147", "ex148", "ex149", "ex150", "ex151", "ex152", "ex153", "ex154", "ex155", "ex156", "ex157", "ex158", "ex159", "ex160", "ex161", "ex162", "ex163", "ex165", "ex166", "ex167", "ex168"};

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before doInBackground starts, because the put helpers
            // used there dereference this editor.
            exercisePrefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
            exercisePrefsEditor = exercisePrefs.edit();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // For i = 3 this writes "ex3_name" as the exercise label followed by " 3", and 30 into
            // both "ex3_time" and "ex3_time_my".
            for (int i = 0; i < exerciseNameKeys.length; i++) {
                putExercisePrefString(exerciseNameKeys[i], getString(R.string.exercise) + " " + String.valueOf(i));
                putExercisePrefInt(exerciseTimeKeys[i], 30);
                putExercisePrefInt(exerciseTimeMyKeys[i], 30);
            }

            myCourseIds = new ArrayList<>(Arrays.asList(courseIds));
            // Stored as one JSON array string under "my_course_total"; it is only committed later,
            // when DailyTableTask applies the editor.
            saveExerciseList(exercisePrefs, "my_course_total", myCourseIds);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Chained from here so the table is created only after the preference writes are
            // queued, and Exercise1 opens only after both.
            new MoreMenu.DailyTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    private class AlarmSetupTask extends AsyncTask<Void, Void, Void> {
        // 초기화
        private String[] defaultAlarmTimes = new String[]{"08:00", "10:30", "12:00", "19:00", "20:00"};
        /**
         * getString runs when the task object is constructed, which happens on the main thread
         * inside the row's click handler.
         */
        private String[] defaultAlarmNames = new String[]{getString(R.string.lay04_03), getString(R.string.lay04_06), getString(R.string.lay04_04), getString(R.string.lay04_05), getString(R.string.lay04_08)};
        /**
         * Parallel to the times and names by index: only the first slot, "08:00", starts switched
         * on.
         */
        private String[] defaultAlarmUsage = new String[]{"1", "0", "0", "0", "0"};
        private ArrayList<String> alarmTimes, alarmNames, alarmUsage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alarmPrefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
            alarmPrefsEditor = alarmPrefs.edit();

            // Copied into ArrayLists because saveAlarmList takes ArrayList rather than arrays.
            alarmTimes = new ArrayList<>(Arrays.asList(defaultAlarmTimes));
            alarmNames = new ArrayList<>(Arrays.asList(defaultAlarmNames));
            alarmUsage = new ArrayList<>(Arrays.asList(defaultAlarmUsage));

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Defaults are written only while "alarm_first" is still 0, so alarm lists the user
            // already changed are not overwritten on later visits.
            if (getIntPref("alarm_first",
                    0) == 0) {
                saveAlarmList(alarmPrefs, "alarmTimeArray", alarmTimes);
                saveAlarmList(alarmPrefs, "alarmNameArray", alarmNames);
                saveAlarmList(alarmPrefs, "alarmUseArray", alarmUsage);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The lists are applied before "alarm_first" is set to 1; both editors write the same
            // preferences file, so afterwards the check in doInBackground skips the defaults.
            super.onPostExecute(result);

            // 값을 제출
            alarmPrefsEditor.apply();

            // 처음 알람
            putIntPref("alarm_first",
                    1);

            // Alarm is opened and this menu finished, so returning from Alarm does not land back
            // on the menu.
            Intent it = new Intent(MoreMenu.this, Alarm.class);
            startActivity(it);
            MoreMenu.this.finish();
        }
    }

    /**
     * Opens the shared "JiniDiet" file each time, so it also sees values written through the task
     * editors once those have been applied.
     */
    private int getIntPref(String pref, int defaultValue) {
        SharedPreferences prefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        return prefs.getInt(pref, defaultValue);
    }

    /**
     * Uses its own fresh editor; apply updates the in-memory values at once and writes to disk in
     * the background.
     */
    private void putIntPref(String pref, int val) {
        SharedPreferences prefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(pref, val);
        prefsEditor.apply();  // 값을 제출
    }

    /**
     * Backup flow: the copy happens in onPreExecute on the main thread, the upload runs on the
     * worker thread, and the share dialog follows on the main thread, each later step gated on
     * backupSucceeded.
     */
    private class ExportDbTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            exportDatabase();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If the storage was not writable, exportDatabase changes nothing, so this still holds
            // the result of any earlier backup on this screen.
            if (backupSucceeded == 1) {
                uploadFile("/jiniDiet/jiniDiet.db");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (backupSucceeded == 1) {
                showShareDialog();
            }
        }
    }

    /**
     * Restore flow: the copy runs entirely in onPreExecute on the main thread, the background step
     * is empty, and the upload runs afterwards only if the copy reached its end.
     */
    private class ImportDbTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            importDatabase();

        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (restoreSucceeded == 1) {
                // "/" is appended to the external storage root, so the storage root path itself is
                // what is passed to the upload.
                uploadFile("/");
            }
        }
    }

    // 데이터 백업하기
    private void exportDatabase() {
        // Any exception from folder creation, opening the streams or copying lands in the catch,
        // which reports failure and clears the flag.
        try {
            // 임의의 파일명폴더명이 들어가서 오류가 나더라도, jiniDiet폴더가 없으면 폴더 생성하도록 함.
            File dirPath = new File(Environment.getExternalStorageDirectory() + "/jiniDiet/");   // jiniDiet 폴더 경로

            // 없는 경로면 폴더를 만듦.
            if (!dirPath.exists()) {
                // The folder must exist before FileOutputStream can create jiniDiet.db inside it;
                // mkdirs also creates any missing parents.
                dirPath.mkdirs();
            }

            // 데이터 베이스 가져올 경로
            final File sdcard = Environment.getExternalStorageDirectory();

            // sdcard 디렉토리가 쓰기 권한이 있는지 확인
            if (sdcard.canWrite()) {
                // 현재 기기의 databases 폴더에 존재하는 내 데이터베이스 가져옴.
                final File currentDB = getDatabasePath(dbFileName);

                // 백업할 데이터베이스 파일 (jiniDiet 폴더 안에 jiniDiet.db 파일 생성됨)
                final File backupDB = new File(sdcard, "/jiniDiet/"+dbFileName);

                // Try-with-resources closes both channels even when the transfer throws, before
                // the outer catch runs.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();  // sdcard에 백업하고 싶은 데이터
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {  // sdcard에 백업될 파일 -------> dst에 src에 있는 데이터 복사됨
                    // Copies src.size() bytes from position 0; FileOutputStream has already
                    // truncated any older backup, so the result is an exact copy of the current
                    // file.
                    dst.transferFrom(src, 0, src.size());   // 파일 데이터 내용을 src에서 dst 파일로 복사한다.
                }

                // The toast includes the full destination path, for example the storage root
                // followed by "/jiniDiet/jiniDiet.db".
                Toast.makeText(getApplicationContext(), getString(R.string.moreMenu2) + getString(R.string.moreMenu1)+sdcard +"/jiniDiet/"+ dbFileName,
                        Toast.LENGTH_LONG).show();
                // Set only after the copy returns without throwing; ExportDbTask checks it before
                // uploading and before offering the share dialog.
                backupSucceeded = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            backupSucceeded = 0;
            Toast.makeText(getApplicationContext(), getString(R.string.moreMenu3),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 데이터 복구하기
    private void importDatabase() {
        // If no "filePath" extra came back, new File(null) throws a NullPointerException, which is
        // caught here and reported as a failed restore.
        try {
            File dirPath = new File(Environment.getExternalStorageDirectory() + "/jiniDiet/");   // jiniDiet 폴더 경로

            // 위 경로에 해당하는 폴더가 존재하지 않다면,
            if (!dirPath.exists()) {
                // This creates the backup folder even though the restore reads from the picked
                // directory, not from this one.
                dirPath.mkdirs();
            }

            // 백업해둔 데이터 베이스를 가져올 경로
            File sdcard = new File(selectedFilePath);

            // The live database file, which is overwritten in place.
            final File currentDB = getDatabasePath(dbFileName); // 기기의 데이터베이스 폴더에 존재하는 데이터베이스 변수 정보
            // Resolved inside the picked directory: picking ".../jiniDiet" reads
            // ".../jiniDiet/jiniDiet.db".
            final File backupDB = new File(sdcard, "/jiniDiet.db");     // 백업해둔 데이터베이스가 있는 변수 정보

            // 선택한 디렉토리가 읽기권한 있는지 확인
            if (sdcard.canRead()) {
                // Opening the output truncates the live database first, so a failure during the
                // transfer leaves it partly written.
                try (FileChannel src = new FileInputStream(backupDB).getChannel();   // 백업해둔 데이터 베이스
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) { // 기기의 데이터베이스 자리에 백업 파일을 복사
                    dst.transferFrom(src, 0, src.size());   // 파일 데이터 내용을 src에서 dst 파일로 복사한다.
                }

                // Reset to 0 by bindViews on each onCreate, so only a copy finished on this screen
                // triggers the upload.
                restoreSucceeded = 1;

                Toast.makeText(getApplicationContext(), getString(R.string.moreMenu2),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.moreMenu3),
                    Toast.LENGTH_SHORT).show();
            restoreSucceeded = 0;
        }
    }

    /**
     * Only the file-picker request with RESULT_OK starts a restore; a cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_PICK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                selectedFilePath = data.getStringExtra("filePath");
                ImportDbTask task = new ImportDbTask();
                // From Honeycomb onward plain execute() runs tasks one at a time, so the
                // thread-pool executor is requested explicitly; before that, execute() already
                // used a pool.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            }
        }
    }

    /**
     * super.onBackPressed already finishes the activity; the extra finish is harmless, and the
     * transition override makes the menu slide out to the right.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.sliding_stay, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_menu);

        // Must run before any listener is attached, since every field used below is assigned
        // there.
        bindViews();

        // Restore row: the picker's result comes back through onActivityResult, which starts
        // ImportDbTask.
        information6Layout.setOnClickListener(v -> {
            // 파일매니저 불러오기
            Intent it = new Intent(MoreMenu.this, FindFile.class);
            MoreMenu.this.startActivityForResult(it, FILE_PICK_REQUEST_CODE);
        });

        // Backup row: ExportDbTask runs exportDatabase, the upload and the share dialog in
        // sequence.
        information5Layout.setOnClickListener(v -> {
            ExportDbTask task = new ExportDbTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        });

        information1Layout.setOnClickListener(v -> showCustomToast(R.layout.custom_toast_prepare));

        // Alarm row: opening it raises "new1" to at least 4, which hides the 2And3 and 2 badges on
        // the next onResume.
        information2Layout.setOnClickListener(v -> {

            int newProgress = getIntPref("new1", 0);

            if (newProgress < 4) {
                putIntPref("new1", 4);
            }

            // 알람 설정
            AlarmSetupTask task = new AlarmSetupTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        });

        // Face-yoga row: raises "new1" to at least 3 without lowering a higher value, so opening
        // rows in any order never brings a badge back.
        information2And3Layout.setOnClickListener(v -> {
            int newProgress = getIntPref("new1", 0);

            if (newProgress < 3) {
                putIntPref("new1", 3);
            }

            Intent it = new Intent(MoreMenu.this, FaceYoga.class);
            startActivity(it);
            MoreMenu.this.finish();
        });

        information3Layout.setOnClickListener(v -> {

            int newProgress = getIntPref("new1", 0);

            // Exercise row: raises "new1" to at least 5, which hides every badge; then
            // "first_exercise" decides between full setup and opening Exercise1 directly.
            if (newProgress < 5) {
                putIntPref("new1", 5);
            }

            // 1. 최초 실행에 대한 정보 얻기.
            int firstExercise = getIntPref("first_exercise", 0);

            // 1) 최초 실행인 경우
            if (firstExercise == 0) {
                // 최초 실행 - 초기화 작업 필요 !
                new ExerciseInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // 2) 최초 실행이 아닌 경우
            else {
                // Already set up, so Exercise1 opens at once with the same flags and fade
                // transition DailyTableTask uses.
                Intent it = new Intent(MoreMenu.this, Exercise1.class);
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                MoreMenu.this.finish();
            }
        });

        // Rows 1, 4 and 7 only show the "prepare" toast and open nothing.
        information4Layout.setOnClickListener(v -> showCustomToast(R.layout.custom_toast_prepare));

        information7Layout.setOnClickListener(v -> showCustomToast(R.layout.custom_toast_prepare));

        // The close row, the area outside the menu and the close icon all end the screen with the
        // same slide-out transition.
        closeLayout.setOnClickListener(v -> {
            MoreMenu.this.finish();
            overridePendingTransition(R.anim.sliding_stay, R.anim.slide_out_right);
        });

        remainLayout.setOnClickListener(v -> {
            MoreMenu.this.finish();
            overridePendingTransition(R.anim.sliding_stay, R.anim.slide_out_right);
        });

        closeButton.setOnClickListener(v -> {
            MoreMenu.this.finish();
            overridePendingTransition(R.anim.sliding_stay, R.anim.slide_out_right);
        });
    }

    /**
     * Badges are re-evaluated each time the screen returns to the foreground, after any handler
     * has raised "new1".
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 새로운 기능 강조
        newProgress = getIntPref("new1", 0);

        Log.d("value", String.valueOf(newProgress));

        // Levels: below 3 all three badges blink; exactly 3 hides 2And3; 4 also hides 2; 5 or more
        // hides all. For example, "new1" = 4 fails the first two tests, passes "< 5", and only the
        // 4And5 badge keeps blinking.
        if (newProgress < 3) {
            blinkInformation2And3New();
            blinkInformation2New();
            blinkInformation4And5New();
        } else if (newProgress < 4) {
            blinkInformation2New();
            blinkInformation4And5New();
            information2And3NewBadge.setVisibility(View.GONE);
        } else if (newProgress < 5) {
            blinkInformation4And5New();
            information2And3NewBadge.setVisibility(View.GONE);
            information2NewBadge.setVisibility(View.GONE);
        } else {
            information2And3NewBadge.setVisibility(View.GONE);
            information2NewBadge.setVisibility(View.GONE);
            information4And5NewBadge.setVisibility(View.GONE);
        }


    }

    /**
     * Assigns every view field used by the listeners and onResume, and clears restoreSucceeded so
     * each new screen instance starts without a restore result.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.menu_close_btn);
        closeLayout = findViewById(R.id.menu_close_layout);
        remainLayout = findViewById(R.id.menu_remain_layout);
        information1Layout = findViewById(R.id.menu_information1);
        information2Layout = findViewById(R.id.menu_information2);
        information3Layout = findViewById(R.id.menu_information3);
        information4Layout = findViewById(R.id.menu_information4);
        information5Layout = findViewById(R.id.menu_information5);
        information6Layout = findViewById(R.id.menu_information6);
        information7Layout = findViewById(R.id.menu_information7);
        information2And3Layout = findViewById(R.id.menu_information2_and_3);
        information2And3NewBadge = findViewById(R.id.menu_information2_and_3_new);
        information2NewBadge = findViewById(R.id.menu_information2_new);
        information4And5NewBadge = findViewById(R.id.menu_information4_and_5_new);

        // 데이터 복구 여부 초기화
        restoreSucceeded = 0;
    }

    /**
     * Only queues the value on exercisePrefsEditor; nothing is stored until that editor is applied
     * in DailyTableTask.onPostExecute.
     */
    private void putExercisePrefInt(String pref, int val) {
        exercisePrefsEditor.putInt(pref, val);
    }

    /**
     * Same rule as putExercisePrefInt: queued on the shared editor and committed later.
     */
    private void putExercisePrefString(String pref, String val) {
        exercisePrefsEditor.putString(pref, val);
    }

    // 대상이 되는 리스트와 저장 위치, 그리고 저장 이름을 인자 값으로
    private void saveAlarmList(SharedPreferences saveTo, String key, ArrayList<String> targetArray) {
        // 어레이에 대한 정보를 저장하기위해 JSONArray를 생성 후 ArrayList에 들어있던 모든 정보를 저장
        JSONArray array = new JSONArray();
        // Each element is appended in list order, so the default times become the string
        // ["08:00","10:30","12:00","19:00","20:00"].
        for (int i = 0; i < targetArray.size(); i++)
            array.put(targetArray.get(i));

        // Writes go to alarmPrefsEditor, not to the saveTo argument; for an empty list putString
        // with null is treated by SharedPreferences as removing the key.
        if (!targetArray.isEmpty()) alarmPrefsEditor.putString(key, array.toString());
        else alarmPrefsEditor.putString(key, null);
    }

    /**
     * Same JSON conversion as saveAlarmList, but queued on exercisePrefsEditor, so it needs
     * ExerciseInitTask.onPreExecute to have run.
     */
    private void saveExerciseList(SharedPreferences saveTo, String key, ArrayList<String> targetArray) {
        // 어레이에 대한 정보를 저장하기위해 JSONArray를 생성 후 ArrayList에 들어있던 모든 정보를 저장
        JSONArray array = new JSONArray();
        for (int i = 0; i < targetArray.size(); i++)
            array.put(targetArray.get(i));

        // An empty list removes the key rather than storing "[]".
        if (!targetArray.isEmpty()) exercisePrefsEditor.putString(key, array.toString());
        else exercisePrefsEditor.putString(key, null);
    }

    /**
     * Fades the badge from fully visible to invisible over 1200 ms, then reverses, repeating
     * without end, so one full blink takes 2400 ms.
     */
    private void blinkInformation2And3New() {
        Animation a = new AlphaAnimation(1.00f, 0.00f);
        a.setDuration(1200);
        a.setInterpolator(new LinearInterpolator());
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);

        information2And3NewBadge.startAnimation(a);
    }

    /**
     * Same 2400 ms blink cycle, applied to the badge tied to "new1" level 4.
     */
    private void blinkInformation2New() {
        Animation a = new AlphaAnimation(1.00f, 0.00f);
        a.setDuration(1200);
        a.setInterpolator(new LinearInterpolator());
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);

        information2NewBadge.startAnimation(a);
    }

    /**
     * Same 2400 ms blink cycle, applied to the badge tied to "new1" level 5.
     */
    private void blinkInformation4And5New() {
        Animation a = new AlphaAnimation(1.00f, 0.00f);
        a.setDuration(1200);
        a.setInterpolator(new LinearInterpolator());
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);

        information4And5NewBadge.startAnimation(a);
    }
}
