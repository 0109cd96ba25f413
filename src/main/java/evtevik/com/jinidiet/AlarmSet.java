/*
 * Shows a dimmed, dialog-style screen for editing one alarm's "HH:mm" time and name, started with
 * "no", "time" and "name" extras. initViews fills the hour and minute spinners and preselects them
 * from the given time. Each spinner selection rewrites one half of the shared time field and the
 * label. Save returns the label's time, the edited name and the unchanged "no" as "sendTime",
 * "sendName" and "sendNo" with RESULT_OK.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

public class AlarmSet extends Activity {

    private TextView timeView, saveButton, cancelButton;
    private MaterialSpinner hourSpinner, minuteSpinner;
    private String time, name, no;
    private EditText nameEdit;
    /**
     * Same values as the spinner items, kept as arrays so indexOfValue can map a time part to a
     * spinner position.
     */
    private String[] hourItems, minuteItems;

    private void initViews(){
        hourSpinner = (MaterialSpinner) findViewById(R.id.alarm_set_spinner1);
        minuteSpinner = (MaterialSpinner) findViewById(R.id.alarm_set_spinner2);

        hourSpinner.setTextColor(Color.BLACK);
        minuteSpinner.setTextColor(Color.BLACK);

        hourSpinner.setItems("00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
                "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23");
        // Minutes step by five, so only multiples of five can be picked.
        minuteSpinner.setItems("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55");

        hourItems = new String[] {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
                "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        minuteItems = new String[] {"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};

        timeView = (TextView) findViewById(R.id.alarm_get_time);
        saveButton = (TextView) findViewById(R.id.alarm_set_save);
        cancelButton = (TextView) findViewById(R.id.alarm_set_cancel);
        nameEdit = (EditText) findViewById(R.id.alarm_get_name);



        Intent intent  = getIntent();

        // The "time" extra must be non-null and at least "HH:mm" long, since it is split with
        // substring below and in both listeners.
        no = intent.getStringExtra("no");
        time = intent.getStringExtra("time");
        name = intent.getStringExtra("name");

        timeView.setText(time);
        nameEdit.setText(name);
        timeView.setTextColor(Color.parseColor("#953ee6"));
        nameEdit.setTextColor(Color.parseColor("#953ee6"));

        // The hour is the first two characters and the minute is everything after the colon;
        // "07:30" selects hour index 7 and minute index 6.
        hourSpinner.setSelectedIndex(indexOfValue(time.substring(0, 2), hourItems));
        minuteSpinner.setSelectedIndex(indexOfValue(time.substring(3), minuteItems));

    }

    /**
     * Returns the index of the last item equal to value, or 0 when none matches. A minute such as
     * "07" therefore preselects "00", while the label still shows the original time.
     */
    private int indexOfValue(String value, String[] items){
        int result = 0;
        for(int i = 0; i < items.length; i++){
            if(value.equals(items[i]))
                result = i;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A fresh LayoutParams resets the window attributes to defaults, plus a 70% dim behind the
        // window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

        setContentView(R.layout.alarm_set);
        initViews();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameEdit.getText().toString();
                // Reads the label, which both spinner listeners keep equal to the time field.
                time = timeView.getText().toString();

                Intent intent = new Intent();

                intent.putExtra("sendTime", time);
                intent.putExtra("sendName", name);
                intent.putExtra("sendNo", no);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        hourSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>(){

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Keeps ":mm" from index 2 onward and swaps in the new hour; "07:30" with "19"
                // gives "19:30".
                time = item + time.substring(2);
                timeView.setText(time);
            }

        });

        minuteSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>(){

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Keeps "HH:" (the first three characters) and appends the new minute; "19:30"
                // with "45" gives "19:45".
                String hour = time.substring(0,3);
                time = hour + item;
                timeView.setText(time);
            }

        });

    }

}
