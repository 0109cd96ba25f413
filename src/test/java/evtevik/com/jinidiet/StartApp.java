/*
 * main sets a Robolectric property, starts StandInServer as a proxy, runs start() through
 * JUnitCore and prints each failure trace. It then stops the server and exits with 0 if the run
 * passed and 1 if it did not.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app with Robolectric as its host (not a test: surefire's name patterns skip it).
 * It resolves the launcher activity from the manifest, starts it, lets its start-up work finish,
 * saves a picture of its window under target/screens/ and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Set before runClasses so the Robolectric runner sees it when it builds the sandbox.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        HttpServer server = StandInServer.startAsProxy();
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop(0);
        // The exit status lets a calling script tell whether start() passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The host's part: a device creates the manifest's providers when the process starts.
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            // Passing each ProviderInfo gives the provider its manifest authority and metadata
            // before the launcher activity is built.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved from the manifest, so a new launcher activity needs no change here; if nothing
        // answers MAIN/LAUNCHER, info is null and the run fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // About 2 s of real time in 50 ms steps, draining the main looper each time so results
        // posted from background threads reach the views before the picture is taken.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, whose size follows the @Config qualifiers; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        // The result of mkdirs is ignored: an existing directory is fine, and a real failure shows
        // up when the stream opens.
        screens.mkdirs();
        File picture = new File(screens, launcher.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(launcher.getSimpleName() + " started; picture: " + picture.getPath());
        printTexts(root);
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree, and every non-empty TextView, buttons included, prints indented by two
     * spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
