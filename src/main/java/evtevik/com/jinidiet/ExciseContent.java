/*
 * Dialog-styled editor for one exercise's display name and duration, chosen by the "choice" intent
 * extra. loadContent must run after setContentView: it reads the stored name and time from the
 * "JiniDiet" preferences under choice_name and choice_time, shows them, and loads an image from
 * the raw resource named after choice. Plus, minus, the edit button, DONE and init all change only
 * the working values currentName and currentTime. Save writes the name (taken from the edit field)
 * and currentTime back under the same keys. Closing, or the activity being stopped, finishes
 * without saving.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ExciseContent extends Activity {

    // 각종 레퍼런스들
    private ImageView contentImage, closeButton, titleEditButton;
    private ImageView plusButton, minusButton;
    private TextView saveButton, titleView, timeView, initButton;
    private EditText titleEdit;
    private Intent intent;

    // shared preferneces의 참조자
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    // 해당 종목의 값들
    private String choice; // 어떤 종목을 선택했는 지
    /**
     * defaultName and defaultTime hold what was stored when the screen opened; currentName and
     * currentTime are the working copies that the buttons change.
     */
    private String currentName, defaultName;
    private int defaultTime, currentTime;

    // 초를 분으로 바꾸기
    private String formatTime(int _time) {
        // Formats seconds as two-digit mm:ss; e.g. 75 gives 01:15, 9 gives 00:09 and 600 gives
        // 10:00. From 100 minutes up, the minute part simply has three digits.
        int tempMinute = 0;
        int tempSecond = 0;

        // 59 and below are all seconds; from 60 up, the value splits into quotient and remainder
        // by 60.
        if (_time > 59) {
            tempMinute = _time / 60;
            tempSecond = _time % 60;
        } else {
            tempSecond = _time;
        }

        String minuteText = String.valueOf(tempMinute);
        String secondText = String.valueOf(tempSecond);

        if (tempMinute < 10) {
            minuteText = "0" + minuteText;
        }

        if (tempSecond < 10) {
            secondText = "0" + secondText;
        }

        return minuteText + ":" + secondText;
    }

    /**
     * Assigns every view field, so it must run after setContentView and before any listener is
     * set. For the image, getIdentifier looks up a raw resource named exactly like choice and
     * yields 0 when none exists.
     */
    private void loadContent() {

        // shared preferences 초기화
        prefs = getApplicationContext().getSharedPreferences("JiniDiet", MODE_PRIVATE);


        // 레퍼런스 처리
        contentImage    = (ImageView) findViewById(R.id.content_img);
        closeButton     = (ImageView) findViewById(R.id.content_close);
        titleView       = (TextView) findViewById(R.id.content_title);
        titleEdit       = (EditText) findViewById(R.id.content_title_edit);
        titleEditButton = (ImageView) findViewById(R.id.content_title_btn);
        timeView        = (TextView) findViewById(R.id.content_time);
        plusButton      = (ImageView) findViewById(R.id.content_plus);
        minusButton     = (ImageView) findViewById(R.id.content_minus);
        initButton      = (TextView) findViewById(R.id.content_init);
        saveButton      = (TextView) findViewById(R.id.content_save);

        intent = getIntent();
        // A missing extra leaves choice null, and string concatenation then reads and writes the
        // keys "null_name" and "null_time".
        choice = intent.getStringExtra("choice");



        // default 값들
        defaultName = prefs.getString(choice + "_name", "abc");
        // 30 seconds is used when this exercise has never been saved.
        defaultTime = prefs.getInt(choice + "_time", 30);
        currentTime = defaultTime;


        // default 값으로 초기화
        titleView.setText(defaultName);
        currentName = defaultName;
        // The screen starts in view mode; the edit field appears only through the edit button.
        titleEdit.setVisibility(View.GONE);


        // image view 초기화
        Glide.with(this).load(getApplicationContext().getResources().getIdentifier(choice, "raw", "evtevik.com.jinidiet")).into(contentImage);

        // default 값으로 초기화
        timeView.setText(formatTime(defaultTime));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 다이얼로그 설정
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;

        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

        // 화면 설정
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        setContentView(R.layout.exercise_content);
        // Called only after setContentView, and before the listeners below, which all use the
        // views it assigns.
        loadContent();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prefsEditor = prefs.edit();

                // 수정한 값들 저장
                currentName = titleEdit.getText().toString();

                // The saved name comes from titleEdit's text, not from currentName. Empty text
                // falls back to the name loaded at open, so an exercise can never be saved with a
                // blank name.
                if (currentName.length() < 1 || currentName.equals("") || currentName.equals(null))
                    currentName = defaultName;

                prefsEditor.putString(choice + "_name", currentName);
                // The time is saved as the adjusted value in seconds.
                prefsEditor.putInt(choice + "_time", currentTime);

                // apply() updates memory at once and writes in the background, so finish() right
                // after still leaves the new values readable.
                prefsEditor.apply();

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before closing, since the edit button may have forced it
                // open.
                imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                finish();
            }
        });


        // Back to the stored name and time, both on screen and for a later save.
        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);

                titleView.setText(defaultName);
                timeView.setText(formatTime(defaultTime));
                // The edit field is reset too, because save reads its text; without this a save
                // after init would store the edited name.
                titleEdit.setText(defaultName);
                currentName = defaultName;
                currentTime = defaultTime;
            }
        });


        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // DONE commits the text to currentName and the title. Every action returns true,
                // so the field consumes all editor actions.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    currentName = titleEdit.getText().toString();

                    titleEdit.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);

                    titleView.setText(currentName);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }

                return true;
            }
        });


        titleEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to edit mode, seeded with the working name so earlier uncommitted edits
                // carry over.
                titleEdit.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);

                titleEdit.setText(currentName);
                titleEdit.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open until it is toggled again; the DONE handler
                // toggles it back, and save and close hide it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });


        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no upper limit; each click adds one second.
                currentTime = currentTime + 1;

                timeView.setText(formatTime(currentTime));
            }
        });


        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Twenty seconds is the floor: at 21 a click gives 20, and at 20 nothing changes.
                // A stored time below 20 can still be raised, but not lowered.
                if (currentTime > 20) {
                    currentTime = currentTime - 1;
                    timeView.setText(formatTime(currentTime));
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the working values; only save writes to preferences.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                finish();
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, such as switching apps, ends the screen, so unsaved edits are lost and not
        // restored later.
        finish();
    }
}
