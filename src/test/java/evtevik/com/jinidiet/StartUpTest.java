package evtevik.com.jinidiet;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() {
        AppTasks.inline();
    }

    @Test
    public void firstStartCreatesTheTenTables() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTasks.idle();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2, context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE).getInt("table", 0));
        SQLiteDatabase db = context.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('breakfast','lunch','dinner','snack','snack1','snack2','drink','exercise','weight','water_table')", null);
        c.moveToFirst();
        assertEquals(10, c.getInt(0));
    }
}
