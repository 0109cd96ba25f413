package evtevik.com.jinidiet;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands a file written to external storage to the system's media scanner, so that a backup shows
 * to other apps and over USB. One instance serves the whole app.
 */
public class StorageHelper {

    private static StorageHelper instance;
    private final Context context;

    private StorageHelper(Context context) {
        // Keeps the application context, so the single instance holds no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized StorageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StorageHelper(context);
        }
        return instance;
    }

    public void upload(String path) {
        // Null MIME types let the scanner judge by file extension. With no callback, nothing
        // reports when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
