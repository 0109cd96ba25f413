/*
 * Shows one day's diet record as a vertical timeline, and shares a captured image of it. onCreate
 * takes the date from the "getToday" extra and starts a chain of AsyncTasks. Each task reads one
 * table in a fixed order (breakfast, lunch, dinner, snack, snack1, snack2, drink, exercise) into
 * per-category fields, then starts the next task from onPostExecute. SortTask then orders the
 * categories that have a recorded time and appends them to the list the adapter shows, closing the
 * loading dialog that BreakfastTask opened. The share button draws the RecyclerView into one
 * bitmap, stores it in the media store and opens a chooser of share intents built for installed
 * apps.
 */
package evtevik.com.jinidiet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeLine1 extends AppCompatActivity {

    /**
     * Opened and closed again inside each readMealInfo call, so no handle stays open between the
     * chained tasks.
     */
    private SQLiteDatabase database;
    private String databaseName = "jiniDiet.db";

    /**
     * Row count of the latest readMealInfo query. It is reset to 0 by initViews and after a failed
     * read.
     */
    private int rowCount;

    /**
     * Date string from the "getToday" extra. It is the value bound to the today column in every
     * query, and getDayOfWeek parses it as yyyy.MM.dd for the header.
     */
    private String todayDate;

    // 시간순으로 정렬된 식사 종류 / 종류별 [종류, 이미지, 내용, 인원, 장소, 알약, 시간]
    private String[] mealKeys;
    /**
     * Row i describes the category named in mealKeys[i]. Both arrays are sized to the number of
     * recorded categories in SortTask.onPostExecute.
     */
    private String[][] mealRows;
    /**
     * Filled in shareImage and then used as a package keyword for createShareIntent.
     */
    private String smsPackage = "";
    /**
     * Content URI string returned by MediaStore insertImage. createShareIntent reads it as the
     * EXTRA_STREAM, so shareImage must set it before building any intent.
     */
    private String sharedImageUri;

    private RecyclerView timelineRecyclerView;
    /**
     * The adapter holds this same list instance, so items appended later show up once
     * notifyDataSetChanged is called.
     */
    private ArrayList<TimeLineItem> timelineItems;
    private TimeLineAdapter timelineAdapter;
    private ImageView closeButton, shareButton;
    private LinearLayout captureLayout;
    /**
     * Each category has six fields matching the query columns. initViews sets them to "no", with
     * pill set to "0". readMealInfo overwrites them only when today's row exists, so a time still
     * equal to "no" keeps that category out of the timeline.
     */
    private String breakfastImage, breakfastContents, breakfastPerson, breakfastMap, breakfastPill, breakfastTime;
    private String lunchImage, lunchContents, lunchPerson, lunchMap, lunchPill, lunchTime;
    private String dinnerImage, dinnerContents, dinnerPerson, dinnerMap, dinnerPill, dinnerTime;
    private String snackImage, snackContents, snackPerson, snackMap, snackPill, snackTime;
    private String snack1Image, snack1Contents, snack1Person, snack1Map, snack1Pill, snack1Time;
    private String snack2Image, snack2Contents, snack2Person, snack2Map, snack2Pill, snack2Time;
    private String drinkImage, drinkContents, drinkPerson, drinkMap, drinkPill, drinkTime;
    private String exerciseImage, exerciseContents, exercisePerson, exerciseMap, exercisePill, exerciseTime;

    /**
     * timelineBitmap is drawn in CaptureTask.onPreExecute and shareBitmap points to the same
     * object once doInBackground has run. onDestroy recycles both.
     */
    private Bitmap timelineBitmap, shareBitmap;

    private TextView todayText;
    /**
     * elapsedRealtime of the last accepted share click, used for the one-second click guard.
     */
    private long lastClickTime = 0L;
    private AdView adView;
    private AdRequest adRequest;

    private LoadingDialog loadingDialog;

    private void addTimeLineItem(String time, String mealName, String person, String map, String contents,
                                 String image, String pill) {
        // Appends in call order, and SortTask calls this in sorted time order, so list order is
        // display order. The caller must notify the adapter afterwards.
        TimeLineItem timeLineItem = new TimeLineItem();
        timeLineItem.setTime(time);
        timeLineItem.setTitleResName(mealName);
        timeLineItem.setWho(person);
        timeLineItem.setWhere(map);
        timeLineItem.setContents(contents);
        timeLineItem.setPic(image);
        timeLineItem.setPill(pill);
        timelineItems.add(timeLineItem);
    }

    private void showCustomToast(int layoutId) {
        // Inflates the given layout as the whole toast view, centred on screen. Used for the
        // no-network message.
        View view = View.inflate(this, layoutId, null);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    // 날짜 문자열의 요일 이름
    private String getDayOfWeek(String dateText) {
        // If parsing fails, date keeps the current time, so the weekday of the present day is
        // shown instead. The returned name starts with a newline, which puts it on a line below
        // the date in todayText.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date();
        try {
            date = format.parse(dateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayNameId;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayNameId = R.string.app09_01;
                break;
            case Calendar.MONDAY:
                dayNameId = R.string.app09_02;
                break;
            case Calendar.TUESDAY:
                dayNameId = R.string.app09_03;
                break;
            case Calendar.WEDNESDAY:
                dayNameId = R.string.app09_04;
                break;
            case Calendar.THURSDAY:
                dayNameId = R.string.app09_05;
                break;
            case Calendar.FRIDAY:
                dayNameId = R.string.app09_06;
                break;
            case Calendar.SATURDAY:
                dayNameId = R.string.app09_07;
                break;
            default:
                return "";
        }
        return "\n" + getString(dayNameId);
    }

    // 설치된 앱 중 이름에 packageKeyword 가 들어간 앱으로 공유하는 인텐트
    private Intent createShareIntent(String packageKeyword, String subject, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            PackageManager packageManager = getPackageManager();
            boolean found = false;
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            System.out.println("resinfo: " + resolveInfos);
            if (!resolveInfos.isEmpty()) {
                for (ResolveInfo info : resolveInfos) {
                    if (!info.activityInfo.packageName.toLowerCase().contains(packageKeyword)
                            && !info.activityInfo.name.toLowerCase().contains(packageKeyword)) {
                        continue;
                    }
                    intent.setPackage(getApplicationContext().getPackageName());
                    // The store text is appended after the caller's text, separated by a blank
                    // line, and the image URI is attached as the stream.
                    String storeText = getString(R.string.app01_17)
                            + "https://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n";
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharedImageUri));
                    intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + storeText);
                    // Targets the matched package so the intent opens that app directly instead of
                    // a second chooser.
                    intent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
                if (!found) {
                    return null;
                }
                return intent;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Boolean isNetworkAvailable(Application application) {
        // Checks only whether a usable transport is present, not whether the internet is
        // reachable.
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active network's transports are inspected: wifi, cellular, ethernet or
        // bluetooth count as available. Older versions fall back to NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                return false;
            }
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // 해당 테이블에서 오늘 기록 읽기
    private void readMealInfo(String table) {
        // Runs on a background thread from the chained tasks. The table name is concatenated into
        // the SQL, so callers pass only the fixed category names. The date is bound as a
        // parameter. Only the first matching row is read, and with no rows the category fields
        // keep their defaults.
        try {
            this.database = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);
            if (this.database != null) {
                Cursor cursor = this.database.rawQuery("SELECT image, contents, person, map, pill, time FROM " + table
                        + " WHERE today = ?", new String[]{todayDate});
                // Column order from the SELECT decides the indexes below: 0 image, 1 contents, 2
                // person, 3 map, 4 pill, 5 time.
                if ((rowCount = cursor.getCount()) != 0) {
                    if (table.equals("breakfast")) {
                        cursor.moveToFirst();
                        breakfastImage = cursor.getString(0);
                        breakfastContents = cursor.getString(1);
                        breakfastPerson = cursor.getString(2);
                        breakfastMap = cursor.getString(3);
                        breakfastPill = cursor.getString(4);
                        breakfastTime = cursor.getString(5);
                        cursor.close();
                    } else if (table.equals("lunch")) {
                        cursor.moveToFirst();
                        lunchImage = cursor.getString(0);
                        lunchContents = cursor.getString(1);
                        lunchPerson = cursor.getString(2);
                        lunchMap = cursor.getString(3);
                        lunchPill = cursor.getString(4);
                        lunchTime = cursor.getString(5);
                        cursor.close();
                    } else if (table.equals("dinner")) {
                        cursor.moveToFirst();
                        dinnerImage = cursor.getString(0);
                        dinnerContents = cursor.getString(1);
                        dinnerPerson = cursor.getString(2);
                        dinnerMap = cursor.getString(3);
                        dinnerPill = cursor.getString(4);
                        dinnerTime = cursor.getString(5);
                        cursor.close();
                    } else if (table.equals("snack")) {
                        cursor.moveToFirst();
                        snackImage = cursor.getString(0);
                        snackContents = cursor.getString(1);
                        snackPerson = cursor.getString(2);
                        snackMap = cursor.getString(3);
                        snackPill = cursor.getString(4);
                        snackTime = cursor.getString(5);
                        cursor.close();
                    } else if (table.equals("snack1")) {
                        cursor.moveToFirst();
                        snack1Image = cursor.getString(0);
                        snack1Contents = cursor.getString(1);
                        snack1Person = cursor.getString(2);
                        snack1Map = cursor.getString(3);
                        snack1Pill = cursor.getString(4);
                        snack1Time = cursor.getString(5);
                        cursor.close();
                    } else if (table.equals("snack2")) {
                        cursor.moveToFirst();
                        snack2Image = cursor.getString(0);
                        snack2Contents = cursor.getString(1);
                        snack2Person = cursor.getString(2);
                        snack2Map = cursor.getString(3);
                        snack2Pill = cursor.getString(4);
                        snack2Time = cursor.getString(5);
                        cursor.close();
                    } else if (table.equals("drink")) {
                        cursor.moveToFirst();
                        drinkImage = cursor.getString(0);
                        drinkContents = cursor.getString(1);
                        drinkPerson = cursor.getString(2);
                        drinkMap = cursor.getString(3);
                        drinkPill = cursor.getString(4);
                        drinkTime = cursor.getString(5);
                        cursor.close();
                    } else if (table.equals("exercise")) {
                        cursor.moveToFirst();
                        exerciseImage = cursor.getString(0);
                        exerciseContents = cursor.getString(1);
                        exercisePerson = cursor.getString(2);
                        exerciseMap = cursor.getString(3);
                        exercisePill = cursor.getString(4);
                        exerciseTime = cursor.getString(5);
                        cursor.close();
                    }
                } else {
                    cursor.close();
                    if (!table.equals("breakfast") && !table.equals("lunch") && !table.equals("dinner") && !table.equals("snack")
                            && !table.equals("snack1") && !table.equals("snack2") && !table.equals("drink")) {
                        table.equals("exercise");
                    }
                }
            } else if (!table.equals("breakfast") && !table.equals("lunch") && !table.equals("dinner") && !table.equals("snack")
                    && !table.equals("snack1") && !table.equals("snack2") && !table.equals("drink")) {
                table.equals("exercise");
            }
            // Closing here means the next task in the chain opens its own handle.
            this.database.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any read error the handle is closed, rowCount drops to 0 and the category keeps
            // its defaults, so it simply does not appear.
            if (this.database != null) {
                this.database.close();
            }
            rowCount = 0;
            if (!table.equals("breakfast") && !table.equals("lunch") && !table.equals("dinner") && !table.equals("snack")
                    && !table.equals("snack1") && !table.equals("snack2") && !table.equals("drink")) {
                table.equals("exercise");
            }
        }
    }

    private void setMealRow(String mealName, int index) {
        // Copies one category's fields into mealRows[index] in the column order [kind, image,
        // contents, person, map, pill, time]. SortTask only passes keys it put into timeMap, which
        // all match a branch. An unknown name only logs and leaves that row's entries null.
        if (mealName.equals("breakfast")) {
            String[][] rows = this.mealRows;
            rows[index][0] = mealName;
            rows[index][1] = breakfastImage;
            rows[index][2] = breakfastContents;
            rows[index][3] = breakfastPerson;
            rows[index][4] = breakfastMap;
            rows[index][5] = breakfastPill;
            rows[index][6] = breakfastTime;
        } else if (mealName.equals("lunch")) {
            String[][] rows = this.mealRows;
            rows[index][0] = mealName;
            rows[index][1] = lunchImage;
            rows[index][2] = lunchContents;
            rows[index][3] = lunchPerson;
            rows[index][4] = lunchMap;
            rows[index][5] = lunchPill;
            rows[index][6] = lunchTime;
        } else if (mealName.equals("dinner")) {
            String[][] rows = this.mealRows;
            rows[index][0] = mealName;
            rows[index][1] = dinnerImage;
            rows[index][2] = dinnerContents;
            rows[index][3] = dinnerPerson;
            rows[index][4] = dinnerMap;
            rows[index][5] = dinnerPill;
            rows[index][6] = dinnerTime;
        } else if (mealName.equals("snack")) {
            String[][] rows = this.mealRows;
            rows[index][0] = mealName;
            rows[index][1] = snackImage;
            rows[index][2] = snackContents;
            rows[index][3] = snackPerson;
            rows[index][4] = snackMap;
            rows[index][5] = snackPill;
            rows[index][6] = snackTime;
        } else if (mealName.equals("snack1")) {
            String[][] rows = this.mealRows;
            rows[index][0] = mealName;
            rows[index][1] = snack1Image;
            rows[index][2] = snack1Contents;
            rows[index][3] = snack1Person;
            rows[index][4] = snack1Map;
            rows[index][5] = snack1Pill;
            rows[index][6] = snack1Time;
        } else if (mealName.equals("snack2")) {
            String[][] rows = this.mealRows;
            rows[index][0] = mealName;
            rows[index][1] = snack2Image;
            rows[index][2] = snack2Contents;
            rows[index][3] = snack2Person;
            rows[index][4] = snack2Map;
            rows[index][5] = snack2Pill;
            rows[index][6] = snack2Time;
        } else if (mealName.equals("drink")) {
            String[][] rows = this.mealRows;
            rows[index][0] = mealName;
            rows[index][1] = drinkImage;
            rows[index][2] = drinkContents;
            rows[index][3] = drinkPerson;
            rows[index][4] = drinkMap;
            rows[index][5] = drinkPill;
            rows[index][6] = drinkTime;
        } else if (mealName.equals("exercise")) {
            String[][] rows = this.mealRows;
            rows[index][0] = mealName;
            rows[index][1] = exerciseImage;
            rows[index][2] = exerciseContents;
            rows[index][3] = exercisePerson;
            rows[index][4] = exerciseMap;
            rows[index][5] = exercisePill;
            rows[index][6] = exerciseTime;
        } else {
            Log.d("setData ", "Error");
        }
    }

    private void initViews() {
        // Must run after setContentView, because it looks up views, and before the reader chain
        // starts, because it sets todayDate and the "no"/"0" defaults that readMealInfo and
        // SortTask rely on.
        closeButton = (ImageView) findViewById(R.id.time_line_close_btn);
        captureLayout = (LinearLayout) findViewById(R.id.time_line_capture_layout);
        shareButton = (ImageView) findViewById(R.id.time_line_share_btn);
        loadingDialog = new LoadingDialog(this);
        // A transparent window background lets only the dialog's own layout show.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        todayText = (TextView) findViewById(R.id.time_line_today);
        timelineRecyclerView = (RecyclerView) findViewById(R.id.timeline_recycler_view);
        timelineItems = new ArrayList<>();
        shareBitmap = null;
        timelineBitmap = null;
        timelineAdapter = new TimeLineAdapter(timelineItems);
        timelineRecyclerView.setAdapter(timelineAdapter);
        timelineRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // todayDate is read here so every query in the chain uses the same date.
        todayDate = getIntent().getStringExtra("getToday");
        todayText.setText(todayDate + getDayOfWeek(todayDate));
        breakfastImage = "no";
        breakfastContents = "no";
        breakfastPerson = "no";
        breakfastMap = "no";
        breakfastPill = "0";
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
        // The time fields are the markers SortTask checks. Leaving any of them null would make its
        // equals call throw.
        breakfastTime = "no";
        lunchTime = "no";
        dinnerTime = "no";
        snackTime = "no";
        snack1Time = "no";
        snack2Time = "no";
        drinkTime = "no";
        exerciseTime = "no";
        rowCount = 0;
    }

    // 캡처 이미지를 갤러리에 저장하고 공유 앱 선택창 띄우기
    private void shareImage() {
        // insertImage writes shareBitmap into the media store with a title and a description, and
        // returns the new item's URI string.
        getPackageManager();
        sharedImageUri = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap,
                getString(R.string.app01_14),
                "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n");
        try {
            Uri.parse(sharedImageUri);
            // One intent is tried per package keyword, in this fixed order. Each one that finds an
            // installed handler is added.
            List<Intent> intents = new ArrayList<>();
            Intent whatsappIntent = createShareIntent("com.whatsapp", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (whatsappIntent != null) {
                intents.add(whatsappIntent);
            }
            Intent twitterIntent = createShareIntent("com.twitter.android", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (twitterIntent != null) {
                intents.add(twitterIntent);
            }
            Intent gmailIntent = createShareIntent("com.google.android.gm", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (gmailIntent != null) {
                intents.add(gmailIntent);
            }
            Intent facebookIntent = createShareIntent("com.facebook.katana", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (facebookIntent != null) {
                intents.add(facebookIntent);
            }
            Intent messengerIntent = createShareIntent("com.facebook.orca", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (messengerIntent != null) {
                intents.add(messengerIntent);
            }
            Intent kakaoTalkIntent = createShareIntent("com.kakao.talk", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (kakaoTalkIntent != null) {
                intents.add(kakaoTalkIntent);
            }
            Intent kakaoStoryIntent = createShareIntent("com.kakao.story", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (kakaoStoryIntent != null) {
                intents.add(kakaoStoryIntent);
            }
            Intent pinterestIntent = createShareIntent("com.pinterest", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (pinterestIntent != null) {
                intents.add(pinterestIntent);
            }
            Intent bandIntent = createShareIntent("com.nhn.android.band", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (bandIntent != null) {
                intents.add(bandIntent);
            }
            Intent wechatIntent = createShareIntent("com.tencent.mm", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (wechatIntent != null) {
                intents.add(wechatIntent);
            }
            Intent instagramIntent = createShareIntent("com.instagram.android", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (instagramIntent != null) {
                intents.add(instagramIntent);
            }
            Intent hikeIntent = createShareIntent("com.bsb.hike", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (hikeIntent != null) {
                intents.add(hikeIntent);
            }
            Intent lineIntent = createShareIntent("jp.naver.line.android", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (lineIntent != null) {
                intents.add(lineIntent);
            }
            Intent viberIntent = createShareIntent("com.viber.voip", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (viberIntent != null) {
                intents.add(viberIntent);
            }
            Intent skypeIntent = createShareIntent("com.skype.raider", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (skypeIntent != null) {
                intents.add(skypeIntent);
            }
            Intent snapchatIntent = createShareIntent("com.snapchat.android", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (snapchatIntent != null) {
                intents.add(snapchatIntent);
            }
            Intent linkedinIntent = createShareIntent("com.linkedin.android", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (linkedinIntent != null) {
                intents.add(linkedinIntent);
            }
            Intent mapsIntent = createShareIntent("com.google.android.apps.maps", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (mapsIntent != null) {
                intents.add(mapsIntent);
            }
            Intent photosIntent = createShareIntent("com.google.android.apps.photos", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (photosIntent != null) {
                intents.add(photosIntent);
            }
            Intent naverBlogIntent = createShareIntent("com.nhn.android.blog", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (naverBlogIntent != null) {
                intents.add(naverBlogIntent);
            }
            Intent naverCafeIntent = createShareIntent("com.nhn.android.navercafe", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (naverCafeIntent != null) {
                intents.add(naverCafeIntent);
            }
            Intent daumCafeIntent = createShareIntent("net.daum.android.cafe", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (daumCafeIntent != null) {
                intents.add(daumCafeIntent);
            }
            Intent tistoryIntent = createShareIntent("net.daum.android.tistoryapp", getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (tistoryIntent != null) {
                intents.add(tistoryIntent);
            }
            // From KitKat the default SMS app's package name serves as the keyword. Before that
            // the plain word "sms" is matched.
            smsPackage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Telephony.Sms.getDefaultSmsPackage(getApplicationContext()) : "sms";
            Intent smsIntent = createShareIntent(smsPackage, getString(R.string.app01_14),
                    "\nhttps://play.google.com/store/apps/details?id=evtevik.com.jinidiet \n\n");
            if (smsIntent != null) {
                intents.add(smsIntent);
            }
            // The first matched intent becomes the chooser's main target and the rest are offered
            // as initial intents. With no matches, remove(0) throws IndexOutOfBoundsException and
            // the catch shows the app01_16 toast instead.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), getString(R.string.app01_15));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
            startActivity(chooserIntent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.app01_16), Toast.LENGTH_SHORT).show();
        }
    }

    // 리사이클러뷰의 모든 항목을 한 장의 비트맵으로 그리기
    public Bitmap getRecyclerViewBitmap(RecyclerView view) {
        // Binds each adapter position into a new, detached ViewHolder, measured at exactly the
        // RecyclerView's width with unbounded height. Each view is rendered to its drawing cache
        // and the heights are summed. Example: three items of 200, 350 and 200 px give a 750 px
        // tall bitmap, with items drawn at tops 0, 200 and 550. Returns null when the view has no
        // adapter.
        RecyclerView.Adapter adapter = view.getAdapter();
        Bitmap bitmap;
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            Paint paint = new Paint();
            // LruCache counts entries unless sizeOf is overridden, so this limit is an entry
            // count, maxMemory in KB divided by 8. It is far above the at most eight timeline
            // items, so nothing is evicted before the drawing loop.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
            LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);
            int totalHeight = 0;
            for (int i = 0; i < itemCount; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                // Height is UNSPECIFIED so each item takes its full content height rather than
                // being clipped to the screen.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {
                    bitmapCache.put(String.valueOf(i), drawingCache);
                }
                totalHeight += holder.itemView.getMeasuredHeight();
            }
            // Uses the RecyclerView's width, matching the width each item was measured at, so
            // items fill the bitmap edge to edge.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A white fill gives the image an opaque background wherever items leave pixels
            // transparent.
            canvas.drawColor(Color.WHITE);
            int top = 0;
            for (int i = 0; i < itemCount; i++) {
                Bitmap itemBitmap = bitmapCache.get(String.valueOf(i));
                canvas.drawBitmap(itemBitmap, 0.0F, top, paint);
                top += itemBitmap.getHeight();
                // Each item bitmap is recycled right after it is copied onto the canvas, so only
                // the combined bitmap stays in memory.
                itemBitmap.recycle();
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order: layout, then initViews for the date and defaults, then
        // the reader chain. The chain reads todayDate and the default fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_line1);
        initViews();
        // The banner ad is requested independently of the data chain.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        try {
            // Starts the first reader. If starting it throws, the activity closes.
            new BreakfastTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network, only the no_internet_page toast is shown and nothing is
                // captured.
                if (isNetworkAvailable(getApplication())) {
                    // 연속 클릭 방지 (1초)
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                        return;
                    }
                    // Only accepted clicks update the timestamp. Clicks at 0, 600 and 1200 ms
                    // accept the first and the third.
                    lastClickTime = SystemClock.elapsedRealtime();
                    Toast.makeText(getApplicationContext(), getString(R.string.app01_01), Toast.LENGTH_LONG).show();
                    // CaptureTask captures in onPreExecute on the main thread, then shares from
                    // onPostExecute.
                    new CaptureTask().execute(new Void[0]);
                } else {
                    showCustomToast(R.layout.no_internet_page);
                }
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
        // Each bitmap is released in its own try, so an error on the first does not skip the
        // second.
        try {
            if (!DialogUtils.isNull(timelineBitmap)) {
                timelineBitmap.recycle();
                timelineBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // shareBitmap normally refers to the same object that was just recycled through
            // timelineBitmap.
            if (!DialogUtils.isNull(shareBitmap)) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // 기록된 항목을 시간순으로 정렬해서 타임라인에 추가
    private class SortTask extends AsyncTask<Void, Void, Void> {
        /**
         * timeMap is filled on the main thread in onPreExecute, from fields written by the
         * finished reader tasks. sortedEntries stays null when timeMap is empty. In that case
         * onPostExecute goes to its catch branch, which finishes the activity.
         */
        List<Map.Entry<String, String>> sortedEntries;
        Map<String, String> timeMap = new HashMap<>();

        @Override
        protected Void doInBackground(Void... voids) {
            if (timeMap.size() != 0) {
                try {
                    Collections.sort(sortedEntries = new ArrayList<>(timeMap.entrySet()), new Comparator<Map.Entry<String, String>>() {
                        @Override
                        public int compare(Map.Entry<String, String> entry, Map.Entry<String, String> otherEntry) {
                            // Times are ordered by String.compareTo, which is lexicographic. Only
                            // zero-padded times sort by clock: "09:30" comes before "12:00", but
                            // "9:30" would come after it. Collections.sort is stable, so equal
                            // times keep the HashMap's iteration order, which is unspecified.
                            return entry.getValue().compareTo(otherEntry.getValue());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Runs on the main thread, so the adapter list can be changed and notified here.
                mealKeys = new String[sortedEntries.size()];
                for (int i = 0; i < sortedEntries.size(); i++) {
                    Log.d(sortedEntries.get(i).getKey(), sortedEntries.get(i).getValue());
                    mealKeys[i] = sortedEntries.get(i).getKey();
                }
                mealRows = new String[sortedEntries.size()][7];
                for (int i = 0; i < sortedEntries.size(); i++) {
                    setMealRow(sortedEntries.get(i).getKey(), i);
                }
                for (int i = 0; i < sortedEntries.size(); i++) {
                    // Arguments are taken from the row columns in this order: time 6, kind 0,
                    // person 3, map 4, contents 2, image 1, pill 5.
                    addTimeLineItem(mealRows[i][6], mealRows[i][0], mealRows[i][3],
                            mealRows[i][4], mealRows[i][2], mealRows[i][1],
                            mealRows[i][5]);
                }
                timelineAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                loadingDialog.dismiss();
            }
            loadingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only categories whose time was replaced by a read row take part. At most eight keys,
            // one per category.
            if (!breakfastTime.equals("no")) {
                timeMap.put("breakfast", breakfastTime);
            }
            if (!lunchTime.equals("no")) {
                timeMap.put("lunch", lunchTime);
            }
            if (!dinnerTime.equals("no")) {
                timeMap.put("dinner", dinnerTime);
            }
            if (!snackTime.equals("no")) {
                timeMap.put("snack", snackTime);
            }
            if (!snack1Time.equals("no")) {
                timeMap.put("snack1", snack1Time);
            }
            if (!snack2Time.equals("no")) {
                timeMap.put("snack2", snack2Time);
            }
            if (!drinkTime.equals("no")) {
                timeMap.put("drink", drinkTime);
            }
            if (!exerciseTime.equals("no")) {
                timeMap.put("exercise", exerciseTime);
            }
        }
    }

    private class ExerciseTask extends AsyncTask<Void, Void, Void> {
        /**
         * Last reader in the chain. Its onPostExecute starts SortTask, so sorting begins only
         * after every table has been read.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            readMealInfo("exercise");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Each task starts its successor from onPostExecute on the main thread. The reads
            // therefore run one after another even on THREAD_POOL_EXECUTOR, and never write the
            // fields concurrently.
            new SortTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class DrinkTask extends AsyncTask<Void, Void, Void> {
        /**
         * Seventh reader. It starts ExerciseTask when done.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            readMealInfo("drink");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new ExerciseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class Snack2Task extends AsyncTask<Void, Void, Void> {
        /**
         * Sixth reader. It starts DrinkTask when done.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            readMealInfo("snack2");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new DrinkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class Snack1Task extends AsyncTask<Void, Void, Void> {
        /**
         * Fifth reader. It starts Snack2Task when done.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            readMealInfo("snack1");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new Snack2Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class SnackTask extends AsyncTask<Void, Void, Void> {
        /**
         * Fourth reader. It starts Snack1Task when done.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            readMealInfo("snack");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new Snack1Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class DinnerTask extends AsyncTask<Void, Void, Void> {
        /**
         * Third reader. It starts SnackTask when done.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            readMealInfo("dinner");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new SnackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class LunchTask extends AsyncTask<Void, Void, Void> {
        /**
         * Second reader. It starts DinnerTask when done.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            readMealInfo("lunch");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new DinnerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class BreakfastTask extends AsyncTask<Void, Void, Void> {
        /**
         * First link of the reader chain. Its onPreExecute shows the loading dialog, which stays
         * up until SortTask.onPostExecute dismisses it.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            readMealInfo("breakfast");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new LunchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

    // 타임라인 캡처 후 공유
    private class CaptureTask extends AsyncTask<Void, Void, String> {
        /**
         * "success" or "fail", passed to onPostExecute to choose between sharing and the app01_03
         * error toast.
         */
        String result = "success";

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Only copies the bitmap reference drawn in onPreExecute. A null capture, from a
                // missing adapter or an empty list, yields "fail".
                shareBitmap = timelineBitmap;
                if (shareBitmap != null) {
                    result = "success";
                } else {
                    result = "fail";
                }
            } catch (IllegalArgumentException e) {
                result = "fail";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // shareImage runs here on the main thread, where it starts the chooser activity. The
            // dialog is dismissed on both outcomes.
            if (status.equals("success")) {
                shareImage();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.app01_03), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            loadingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
            // The capture is taken here, on the main thread, before doInBackground starts. An
            // empty list gives a zero-height bitmap, which createBitmap rejects: that counts as a
            // failed capture.
            try {
                timelineBitmap = getRecyclerViewBitmap(timelineRecyclerView);
            } catch (IllegalArgumentException e) {
                timelineBitmap = null;
            }
        }
    }
}
