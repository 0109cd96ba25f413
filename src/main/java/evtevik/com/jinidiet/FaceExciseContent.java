/*
 * Lets the user rename one exercise and change its length in seconds, for the exercise key passed
 * in the "choice" extra, and stores both in the "JiniDiet" preferences as choice plus "_name" and
 * choice plus "_time". initContent binds the views and loads the stored values, after which the
 * listeners edit only currentName and currentTime. Save writes those two working values and
 * closes; reset copies the loaded values back; close discards edits. The title toggles between a
 * read-only TextView and an EditText, and formatTime renders seconds as mm:ss for the time label.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class FaceExciseContent extends Activity {
    private ImageView contentImage, closeButton, titleEditButton, minusButton, plusButton;
    private TextView titleText, timeText, initButton, saveButton;
    private EditText titleEdit;
    /**
     * initialTime and savedName keep the values loaded at start, for reset and as save's fallback;
     * currentTime and currentName hold the unsaved edits.
     */
    private int initialTime, currentTime;
    private String savedName, currentName;
    private Intent intent;
    /**
     * Used both as the prefix of the preference keys and as the name of the raw resource shown as
     * the exercise image.
     */
    private String choice;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The dim flag is what makes dimAmount take effect on the content behind this window.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;   //black under transparency
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        setContentView(R.layout.face_excise_content);

        // Binds every view and loads the values that the listeners below read, so it must run
        // before they are attached.
        initContent();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = prefs.edit();

                // Reads the field directly, so a title typed without pressing Done is still saved.
                currentName = titleEdit.getText().toString();
                // An empty field falls back to the loaded name, so clearing the title never stores
                // an empty name.
                if (currentName.length() < 1 || currentName.equals("") || currentName.equals(null)) {
                    currentName = savedName;
                }

                editor.putString(choice + "_name", currentName);
                editor.putInt(choice + "_time", currentTime);
                // apply commits the edits in the background without blocking the click.
                editor.apply();

                finish();
            }
        });

        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the stored title and time, both on screen and for the next save.
                titleEdit.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(savedName);
                timeText.setText(formatTime(initialTime));
                titleEdit.setText(savedName);
                currentName = savedName;
                currentTime = initialTime;
            }
        });

        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions are consumed too, since true is returned either way.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The typed title becomes the working name only; nothing is stored until save.
                    currentName = titleEdit.getText().toString();

                    titleEdit.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(currentName);

                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard that the edit button forced open.
                    manager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }

                return true;
            }
        });

        titleEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                // The field starts from the working name, so earlier unsaved edits carry over.
                titleEdit.setText(currentName);
                titleEdit.requestFocus();

                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit; each press adds one second.
                currentTime = currentTime + 1;
                timeText.setText(formatTime(currentTime));
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Twenty seconds is the floor: from 21 a press gives 20, and at 20 the press does
                // nothing.
                if (currentTime > 20) {
                    currentTime = currentTime - 1;
                    timeText.setText(formatTime(currentTime));
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen closes it, and any unsaved edits are lost.
        finish();
    }

    private void initContent() {
        prefs = getApplicationContext().getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        contentImage = (ImageView) findViewById(R.id.content_img);
        closeButton = (ImageView) findViewById(R.id.content_close);
        titleText = (TextView) findViewById(R.id.content_title);
        titleEdit = (EditText) findViewById(R.id.content_title_edit);
        titleEditButton = (ImageView) findViewById(R.id.content_title_btn);
        timeText = (TextView) findViewById(R.id.content_time);
        plusButton = (ImageView) findViewById(R.id.content_plus);
        minusButton = (ImageView) findViewById(R.id.content_minus);
        initButton = (TextView) findViewById(R.id.content_init);
        saveButton = (TextView) findViewById(R.id.content_save);

        intent = getIntent();
        choice = intent.getStringExtra("choice");
        // With nothing stored for this key, the title defaults to the face_yoga string and the
        // time to 30 seconds.
        savedName = prefs.getString(choice + "_name", getString(R.string.face_yoga));
        initialTime = prefs.getInt(choice + "_time", 30);
        titleText.setText(savedName);
        currentName = savedName;
        currentTime = initialTime;
        titleEdit.setVisibility(View.GONE);

        // The image is looked up by name among the app's raw resources.
        Glide.with(FaceExciseContent.this).load(getApplicationContext().getResources().getIdentifier(choice, "raw", "evtevik.com.jinidiet")).into(contentImage);
        timeText.setText(formatTime(initialTime));
    }

    /**
     * Splits seconds into zero-padded minutes and seconds: 95 gives 1 and 35, so "01:35"; 30 gives
     * "00:30"; 600 gives "10:00".
     */
    private String formatTime(int time) {
        int minute;
        int second;

        if (time > 59) {
            minute = (time / 60);
            second = (time % 60);
        } else {
            minute = 0;
            second = time;
        }

        String minuteString;
        String secondString;

        if (minute < 10) {
            minuteString = "0" + String.valueOf(minute);
        } else {
            minuteString = String.valueOf(minute);
        }

        if (second < 10) {
            secondString = "0" + String.valueOf(second);
        } else {
            secondString = String.valueOf(second);
        }

        return minuteString + ":" + secondString;
    }
}
