/*
 * Handles Firebase Cloud Messaging callbacks. Any incoming message raises a fixed lunch
 * notification, but only during the 12 o'clock hour of device local time. Each new registration
 * token is posted to a server on a background task. The notification text comes from string
 * resources, not from the message. onNewToken writes the token field that SaveTokenTask then
 * reads, so the field must be set before the task starts.
 */
package evtevik.com.jinidiet;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDex;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * Wait 300 ms, then vibrate for 300 ms.
     */
    private long[] vibratePattern = {300, 300};

    /**
     * Lollipop and later get the status-bar icon, and older devices get the launcher icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_name :
                R.mipmap.ic_launcher;
    }

    private void showLunchNotification(RemoteMessage remoteMessage){
        // Tapping opens MainActivity, and CLEAR_TOP closes any activities above an existing
        // instance of it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channel = "dining";
        String title = getString(R.string.app08_01);
        String bigText = getString(R.string.app08_02);

        NotificationCompat.Builder mBuilder;

        // From Oreo on, sound, lights and vibration come from the channel, which is created on
        // every call; creating it again with the same id leaves the importance and sound the user
        // already has in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new
                    NotificationChannel(channel,
                    "DiningNote", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(getString(R.string.app08_01));
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.MAGENTA);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(false);
            mChannel.setVibrationPattern(vibratePattern);
            mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            // The channel plays no sound.
            mChannel.setSound(null, null);
            manager.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(this,channel);
            mBuilder.setSmallIcon(getNotificationIcon());
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(bigText);
            mBuilder.setChannelId(channel);
            mBuilder.setAutoCancel(true); // 터치시 알림 삭제
            mBuilder.setContentIntent(pendingIntent);
        } else {
            // Below Oreo the channel id is ignored, so vibration, lights and sound are set on the
            // builder instead.
            mBuilder = new NotificationCompat.Builder(this,"");
            mBuilder.setSmallIcon(getNotificationIcon());
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(bigText);
            mBuilder.setAutoCancel(true);
            mBuilder.setVibrate(vibratePattern);
            mBuilder.setContentIntent(pendingIntent);
            // Lights on for 500 ms, then off for 500 ms.
            mBuilder.setLights(Color.MAGENTA,500,500);
            mBuilder.setSound(null);
        }

        // Priority only takes effect below Oreo; on newer systems the channel's importance
        // decides.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        //알림 메시지
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 815 makes each new notification replace the earlier one rather than stack.
        manager.notify(815, mBuilder.build());
    }

    private NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active.
        return connectivityManager.getActiveNetworkInfo();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so that the base context exists.
        MultiDex.install(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        int hour = 13;
        long lastTime = System.currentTimeMillis();
        Date now = new Date(lastTime);
        // Uses the default time zone, and "HH" gives 00 to 23, so 12:40 gives "12" and a
        // notification, while 13:05 gives 13 and only a log line.
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        String hourText = hourFormat.format(now);

        hour = Integer.parseInt(hourText);
        if (hour == 12){
            showLunchNotification(remoteMessage);
        } else {
            Log.d("time","out");
        }
    }

    private String token;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Stored in a field because SaveTokenTask takes no arguments.
        token = s;
        // With no active network the token is not sent, and nothing here tries again later.
        if(getNetworkInfo() != null){
            new SaveTokenTask().execute();
        }
    }

    private StringBuilder response;
    private StringBuffer requestBody;

    /**
     * Sends the current token as a POST in the background, reads the reply into response on HTTP
     * 200, and always disconnects afterwards.
     */
    private class SaveTokenTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            try {
                response = new StringBuilder();
                URL url = new URL("http://token-server.example/diet/save_token.php");
                requestBody = new StringBuffer();
                // The form-style body is "token=" followed by the token value.
                requestBody.append("token").append("=").append(token);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Only the connect timeout is set (15 s); reading uses the default.
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");

                OutputStreamWriter outputStreamWriter =
                        new OutputStreamWriter(connection.getOutputStream(),"UTF-8");
                PrintWriter writer = new PrintWriter(outputStreamWriter);
                writer.write(requestBody.toString());
                writer.flush();

                // getResponseCode completes the request; only a 200 reply is read, with one
                // newline appended to each line.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                    while ((line = br.readLine()) != null) {
                        response.append(line + "\n");
                    }
                    br.close();
                }
            } catch (IOException e) {
                // Network failures are only printed, and the token is not sent again.
                e.printStackTrace();
            } finally {
                // Runs even after an exception, so the connection is always released.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
    }
}
