/*
 * Presents a dimmed, untitled screen with a single text field (add_person_who) and reports its
 * contents back to the launching activity. Saving returns RESULT_OK with the text in the "result"
 * extra; the close icon and the back key both end it as cancelled, and every exit plays the same
 * closing animation.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

public class AddPerson extends Activity {


    private EditText whoInput;

    private ImageView closeButton, saveButton;

    private void initViews(){

        whoInput = (EditText)findViewById(R.id.add_person_who);
        closeButton = (ImageView)findViewById(R.id.add_person_close);
        saveButton = (ImageView)findViewById(R.id.add_person_save);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Multidex is installed here, before onCreate, so that classes from secondary dex files
        // can load on platforms that lack native multidex.
        MultiDex.install(this);
    }

    @Override
    public void onBackPressed(){
        // The base handler finishes with the default RESULT_CANCELED and no data; the transition
        // is set after finish so that it applies to this exit.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.sliding_stay,R.anim.diary_anim_disappear); //아래로 사라짐

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since the platform refuses feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // FLAG_DIM_BEHIND with dimAmount 0.7 darkens the activity underneath while this one is on
        // screen.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.7f;


        getWindow().setAttributes(windowParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

        setContentView(R.layout.add_person);

        initViews();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();

                // An empty intent with RESULT_CANCELED tells the caller that nothing was chosen.
                setResult(RESULT_CANCELED,intent);

                AddPerson.this.finish();
                overridePendingTransition(R.anim.sliding_stay,R.anim.diary_anim_disappear); //아래로 사라짐

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank input is not rejected: the reply is still RESULT_OK, with "result" holding
                // the empty string.
                if(whoInput.getText().toString().getBytes().length<1){ //빈칸체크
                    whoInput.setText("");
                }
                Intent intent = new Intent();
                intent.putExtra("result", whoInput.getText().toString());

                setResult(RESULT_OK,intent); //보내주고
                finish();
                overridePendingTransition(R.anim.sliding_stay,R.anim.diary_anim_disappear); //아래로 사라짐

            }
        });

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The orientation request is ignored only when running on API 26; on any other level it is
        // forwarded unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }


}
