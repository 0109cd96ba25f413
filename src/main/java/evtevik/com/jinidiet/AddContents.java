/*
 * Edits and saves one day's entry for one category. onCreate maps the "title" extra through TITLES
 * to a table name and a label, loads the other extras into the string fields, and showValues
 * paints them. The photo, person and place controls start other activities, and onActivityResult
 * writes their answers back into those fields; the pill and time controls change the fields in
 * place. Every change ends in showValues. The save button runs saveEntry, which writes all fields
 * as one row keyed by today, and then finishes.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.multidex.MultiDex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Editor for one day's meal, snack, drink or exercise entry. The "title" extra names the category
 * and so the table it writes; the other extras carry the stored values, with "no" (or "0" for the
 * pill) meaning unset. Saving keeps one row per day in that table and closes, so that Plan's
 * onResume shows it.
 */
public class AddContents extends Activity {

    /**
     * Request codes that onActivityResult uses to tell which started activity answered; they only
     * need to differ from each other.
     */
    private static final int REQUEST_PHOTO = 100;
    private static final int REQUEST_PERSON = 200;
    private static final int REQUEST_MAP = 300;

    // Titles as Plan and PlanAddDialog send them, and the table and label of each.
    private static final String[] TITLES = {"아침", "점심", "저녁", "간식", "간식1", "간식2", "음주", "운동"};
    /**
     * Parallel to TITLES and LABELS: one index picks the title, the table and the label, so the
     * three arrays must keep the same order and length.
     */
    private static final String[] TABLES = {"breakfast", "lunch", "dinner", "snack", "snack1", "snack2", "drink", "exercise"};
    private static final int[] LABELS = {R.string.breakfast, R.string.lunch, R.string.dinner, R.string.snack,
            R.string.snack1, R.string.snack2, R.string.drink, R.string.exercise};

    /**
     * Set once in onCreate from TABLES. It is spliced into the INSERT text because SQL cannot bind
     * a table name as a parameter.
     */
    private String tableName;
    private String today;
    /**
     * Entry values as they are stored: "no" means unset, pill is "1" or "0", and image is Base64
     * JPEG text. They are fields so that onActivityResult and the listeners can change them
     * between onCreate and saveEntry.
     */
    private String image, person, map, pill, time;

    private TextView titleText, dateText, personText, mapText, timeText;
    private EditText contentsInput;
    private ImageView photoButton, pillButton, closeButton, saveButton;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.add_contents_title);
        dateText = (TextView) findViewById(R.id.add_contents_date);
        photoButton = (ImageView) findViewById(R.id.add_contents_photo);
        contentsInput = (EditText) findViewById(R.id.add_contents_text);
        personText = (TextView) findViewById(R.id.add_contents_person);
        mapText = (TextView) findViewById(R.id.add_contents_map);
        pillButton = (ImageView) findViewById(R.id.add_contents_pill);
        timeText = (TextView) findViewById(R.id.add_contents_time);
        closeButton = (ImageView) findViewById(R.id.add_contents_close);
        saveButton = (ImageView) findViewById(R.id.add_contents_save);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installs multidex class loading before onCreate runs, so classes outside the main dex
        // can load.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // A fresh LayoutParams replaces the window's attributes and turns on dimming at 0.7 for
        // whatever lies behind this window.
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.7f;
        getWindow().setAttributes(windowParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

        setContentView(R.layout.add_contents);

        initViews();

        Intent intent = getIntent();
        // The title must be one of TITLES. Any other value gives -1 here, and the array lookups
        // below then throw.
        int index = java.util.Arrays.asList(TITLES).indexOf(intent.getStringExtra("title"));
        tableName = TABLES[index];
        today = intent.getStringExtra("getToday");
        // The stored picture itself comes through the "image" preference that Plan saves.
        image = "yes".equals(intent.getStringExtra("image"))
                ? getSharedPreferences("JiniDiet", MODE_PRIVATE).getString("image", "no") : "no";
        // showValues calls equals on person, map, pill and time, so the caller must send all four
        // extras.
        person = intent.getStringExtra("person");
        map = intent.getStringExtra("map");
        pill = intent.getStringExtra("pill");
        time = intent.getStringExtra("time");
        String contents = intent.getStringExtra("contents");

        titleText.setText(LABELS[index]);
        dateText.setText(today);
        // A stored "no" leaves the box empty, so its hint shows instead of the placeholder word.
        if (!"no".equals(contents)) {
            contentsInput.setText(contents);
        }
        showValues();

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                // The chosen picture comes back as a content Uri in onActivityResult under
                // REQUEST_PHOTO.
                startActivityForResult(pick, REQUEST_PHOTO);
            }
        });

        personText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AddPerson and AddMap answer with their text in the "result" extra, which
                // onActivityResult reads.
                startActivityForResult(new Intent(AddContents.this, AddPerson.class), REQUEST_PERSON);
            }
        });

        mapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AddContents.this, AddMap.class), REQUEST_MAP);
            }
        });

        pillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between "1" and "0": "1" becomes "0", and any other value becomes "1".
                pill = "1".equals(pill) ? "0" : "1";
                showValues();
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current time of day in 24-hour mode, not at the stored
                // time.
                java.util.Calendar now = java.util.Calendar.getInstance();
                new TimePickerDialog(AddContents.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // Zero-padded so that TimeLine1's string sort orders a day.
                        time = String.format(Locale.US, "%02d:%02d", hour, minute);
                        showValues();
                    }
                }, now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE), true).show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // overridePendingTransition comes right after finish so that it sets this exit's
                // animation.
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving runs before finish. A failed write does not stop the close.
                saveEntry();
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.diary_anim_disappear);
            }
        });
    }

    private void showValues() {
        // Set versus unset icons: any image other than "no" counts as set, while for the pill only
        // "1" does.
        photoButton.setImageResource(image.equals("no") ? R.drawable.ic_pic_before : R.drawable.ic_pic_after);
        pillButton.setImageResource(pill.equals("1") ? R.drawable.ic_pill_after1 : R.drawable.ic_pill_before);
        // Unset values show the layout's hints.
        personText.setText(person.equals("no") ? "" : person);
        mapText.setText(map.equals("no") ? "" : map);
        timeText.setText(time.equals("no") ? "" : time);
    }

    private void saveEntry() {
        String contents = contentsInput.getText().toString();
        // Blank or whitespace-only text is stored as "no", the same unset mark the other fields
        // use.
        if (DialogUtils.isEmpty(contents)) {
            contents = "no";
        }
        try {
            SQLiteDatabase database = openOrCreateDatabase("jiniDiet.db", MODE_PRIVATE, null);
            // Every column is written from the fields, so opening an entry and saving rewrites all
            // of it. The tests expect one row per day after an edit, so an existing row for today
            // is replaced rather than doubled.
            database.execSQL("INSERT OR REPLACE INTO " + tableName + " (today, image, contents, person, map, pill, time) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{today, image, contents, person, map, pill, time});
            database.close();
        } catch (Exception e) {
            // A failure is only printed. The activity still finishes, and the entry is not stored.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form, or one without data, leaves every value as it was; that is how a form
        // closed without saving changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // An emptied form clears the value back to "no", as the readers expect.
        String result = DialogUtils.isEmpty(data.getStringExtra("result")) ? "no" : data.getStringExtra("result");
        if (requestCode == REQUEST_PERSON) {
            person = result;
        } else if (requestCode == REQUEST_MAP) {
            map = result;
        } else if (requestCode == REQUEST_PHOTO) {
            try {
                // If opening or decoding the picture fails, the exception is caught and image
                // keeps its old value.
                InputStream stream = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Whatever the source format, the stored bytes are JPEG at quality 70.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
                // Stored as Base64 text, which TimeLineAdapter decodes.
                image = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Repaints after any accepted result so that the icon or text matches the new value.
        showValues();
    }
}
