/*
 * Runs as a JobDispatcher job that, each time it starts, schedules one wake-up broadcast to
 * AlarmReceiver 8000 ms after the current wall-clock time and then reports itself finished.
 */
package evtevik.com.jinidiet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class AlarmNotificationJobFireBaseService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        AlarmManager alarmManager;
        PendingIntent pendingIntent;          // broadcast 실행을 위한 pendingIntent
        //----- 변수 설정
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);// AlarmManager 설정

        Intent intent = new Intent(this, AlarmReceiver.class); //알람 인텐트 등록
        // The fixed request code 815 with FLAG_UPDATE_CURRENT makes every run reuse the same
        // PendingIntent, so a new run replaces the pending alarm instead of adding a second one.
        pendingIntent = PendingIntent.getBroadcast(this, 815, intent, PendingIntent.FLAG_UPDATE_CURRENT);//알람 등록

        // Uses the strongest exact call each platform offers: one that also fires in idle mode on
        // API 23 and up, exact on 19 to 22, and plain set below 19, where set is already exact.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ // API 23 이상
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(8000), pendingIntent); // Doze 모드에서도 알람이 오게끔

        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ // API 19 이상 API 23 미만
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(8000), pendingIntent); // 예약

        }else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(8000), pendingIntent); // 예약

        }

        // Returning false tells the dispatcher that the work ended inside this method.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false asks the dispatcher not to reschedule the job if it is stopped.
        return false;
    }
}
