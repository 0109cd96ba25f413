/*
 * Handles a broadcast by checking whether the current hour and minute match a reminder time and,
 * if so, posting a notification that opens MainActivity. onReceive reads the "JiniDiet"
 * SharedPreferences. When "alarm_first" is nonzero it pairs stored times with on/off flags from
 * two JSON arrays; otherwise it falls back to two fixed times. showNotification uses a channel on
 * Android O and later and a bundled sound on older releases. It passes the incoming "name" extra
 * on as "sendId". The list and array fields carry data only within one onReceive call.
 */
package evtevik.com.jinidiet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmReceiver extends BroadcastReceiver{

    /**
     * Set only on the pre-O path of showNotification, where it points at the bundled alarm_sound
     * raw resource.
     */
    private Uri soundUri;
    private SharedPreferences prefs;
    private String[] useArray;
    private ArrayList<String> useList;
    private String[] timeArray;
    private ArrayList<String> timeList;
    /**
     * In the notification vibrate format this waits 300 ms, then vibrates for 300 ms.
     */
    private long[] vibratePattern = new long[]{300, 300};
    /**
     * Reloaded from "alarm_first" on every onReceive; zero selects the two fixed default times.
     */
    private int alarmFirst = 0;

    /**
     * Formats the device's local time as zero-padded 24-hour "HH:mm", so 7:05 pm gives "19:05",
     * the same shape as the fixed "12:15".
     */
    private String getCurrentTime(){
        final java.util.Calendar c = java.util.Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(c.getTime());
    }

    /**
     * Returns the elements of the JSON array stored under key, with optString turning non-string
     * elements into text. A missing key gives an empty list, and so does unparsable JSON, because
     * the JSONArray constructor fails before anything is added and the error is only printed.
     */
    private ArrayList<String> loadList(SharedPreferences sharedPref, String key) {
        String json = sharedPref.getString(key, null);
        ArrayList<String> aList  = new ArrayList<String>();

        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    aList.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return aList;
    }

    private void showNotification(Context context, Intent intent){

            // On O and later the notification is tied to the "dining" channel, whose settings
            // supply the sound, so no sound is set on this path.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent notificationIntent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("sendId", intent.getStringExtra("name"));
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its "sendId" extra with this broadcast's name each time.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notify = new Notification.Builder(context)
                        .setContentTitle(context.getString(R.string.app08_01))
                        .setContentText(context.getString(R.string.app08_02))
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setChannelId("dining")
                        .setAutoCancel(true)
                        .setLights(0xFFFF00FF, 500, 500)
                        .setVibrate(vibratePattern)
                        .setContentIntent(contentIntent)
                        .setTicker(context.getString(R.string.app08_02))
                        .build();
                // The fixed id 815 makes a new reminder replace any earlier one still shown
                // instead of stacking.
                notifier.notify(815, notify);
            }else{
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alarm_sound);
                NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notify = new Notification(R.drawable.ic_stat_name, "text", System.currentTimeMillis());
                Intent notificationIntent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("sendId", intent.getStringExtra("name"));
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification.Builder mBuilder = new Notification.Builder(context)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(context.getString(R.string.app08_01))
                        .setContentText(context.getString(R.string.app08_02))
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setLights(0xFFFF00FF, 500, 500)
                        .setVibrate(vibratePattern)
                        .setTicker(context.getString(R.string.app08_02));
                notify = mBuilder.build();
                notifier.notify(815, notify);
            }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("alarm-aaa", "I'm running");

        prefs = context.getApplicationContext().getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        alarmFirst = prefs.getInt("alarm_first", 0);

        // Any nonzero value selects the stored alarm lists; zero, which includes a missing key,
        // uses the defaults in the else branch.
        if(alarmFirst != 0){
            timeList = loadList(prefs, "alarmTimeArray");
            useList = loadList(prefs, "alarmUseArray");
            useArray = new String[useList.size()];
            timeArray = new String[timeList.size()];
            // Copies both lists by the use list's length, so the time list needs at least as many
            // entries; equal indices pair a time with its flag.
            for (int i = 0; i < useList.size(); i++) {
                useArray[i] = useList.get(i);
                timeArray[i] = timeList.get(i);
            }

            // Disabled alarms get a time that never matches
            for(int i = 0; i < useArray.length; i++){
                // A flag that is not an integer makes parseInt throw NumberFormatException, which
                // ends onReceive.
                if(Integer.parseInt(useArray[i]) == 0){
                    timeArray[i] = "25:00";
                }
            }

            Log.d("alarm-aaa", "I'm running");
            // Only slots 0 to 4 are read, so at least five entries are required. If several
            // enabled slots hold the current time, one notification is still posted.
            if(getCurrentTime().equals(timeArray[0]) || getCurrentTime().equals(timeArray[1]) ||
                    getCurrentTime().equals(timeArray[2]) || getCurrentTime().equals(timeArray[3]) ||
                    getCurrentTime().equals(timeArray[4])){
                showNotification(context, intent);
            }

            timeList = null;
            useList = null;
            useArray = null;
            timeArray = null;

        }else{
            // Without stored settings, a reminder fires only at 12:15 and 18:05.
            if(getCurrentTime().equals("12:15") || getCurrentTime().equals("18:05")){
                showNotification(context, intent);
            }
        }

    }

}
