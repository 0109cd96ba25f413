/*
 * Starts the Mobile Ads SDK when the app process is created, ignoring its completion status. It
 * then creates an AppOpenManager, which registers itself for activity and process lifecycle
 * events.
 */
package evtevik.com.jinidiet;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppOpenApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        new AppOpenManager(this);
    }
}
