/*
 * Shows a dimmed pop-up menu of entry types for one day and sends the user to the matching entry
 * screen. onCreate styles the window, inflates the layout and calls initViews. initViews binds the
 * rows, sets fixed default flags, and reads the day and one count per entry type from the
 * launching Intent, hiding each row whose count is nonzero. Each row's listener builds an Intent
 * to Water, Weight or AddContents carrying the day, starts it, then finishes this dialog with a
 * slide-down exit. initViews must run before the listeners are attached, because the listeners
 * dereference the fields it assigns.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.multidex.MultiDex;

public class PlanAddDialog extends Activity {

    /**
     * Option rows bound in initViews. Each row except weightButton is hidden there when its
     * matching count extra is nonzero; weightButton has no count and is always shown.
     */
    private LinearLayout breakfastButton;
    private LinearLayout lunchButton;
    private LinearLayout dinnerButton;
    private LinearLayout snackButton;
    private LinearLayout snack1Button;
    private LinearLayout snack2Button;
    private LinearLayout drinkButton;
    private LinearLayout exerciseButton;
    private LinearLayout waterButton;
    private LinearLayout weightButton;

    private ImageView closeButton;

    /**
     * Day value from the "getToday" extra, forwarded unchanged to every target screen; it is null
     * if the launcher did not supply it.
     */
    private String today;
    /**
     * Option flags sent to AddContents. initViews sets each to the literal "no" and nothing here
     * changes them, so every AddContents launch from this dialog carries the same values.
     */
    private String imageFlag;
    private String contentsFlag;
    private String personFlag;
    private String mapFlag;
    private String timeFlag;
    /**
     * Sent as the "pill" extra; initViews fixes it at "0".
     */
    private String pillValue;

    /**
     * Per-type counts read with a default of 0; they only decide row visibility in initViews.
     * Example: an Intent with lunchCount=2 hides the lunch row, while a missing key leaves that
     * row shown.
     */
    private int snackCount;
    private int breakfastCount;
    private int lunchCount;
    private int dinnerCount;
    private int drinkCount;
    private int exerciseCount;
    private int snack1Count;
    private int snack2Count;
    private int waterCount;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install loads the secondary dex files into the class loader on runtimes without
        // native multidex; on newer runtimes it does nothing.
        MultiDex.install(this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // overridePendingTransition takes effect only right after finish(), so it comes last; the
        // same stay/push-down pair is used by the close icon and by every option listener.
        overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
    }

    /**
     * Must run after setContentView, because findViewById searches only the inflated layout. A
     * missing id returns null, and the later setVisibility or setOnClickListener call on that
     * field would throw.
     */
    private void initViews(){
            breakfastButton = (LinearLayout) findViewById(R.id.add_breakfast);
            lunchButton = (LinearLayout) findViewById(R.id.add_lunch);
            dinnerButton = (LinearLayout) findViewById(R.id.add_dinner);
            snackButton = (LinearLayout) findViewById(R.id.add_snack);
            snack1Button = (LinearLayout) findViewById(R.id.add_snack1);
            snack2Button = (LinearLayout) findViewById(R.id.add_snack2);
            drinkButton = (LinearLayout) findViewById(R.id.add_drink);
            exerciseButton = (LinearLayout) findViewById(R.id.add_exercise);
            closeButton = (ImageView) findViewById(R.id.plan_add_close_btn);
            weightButton = (LinearLayout) findViewById(R.id.add_weight);
            waterButton = (LinearLayout) findViewById(R.id.add_water);

                        imageFlag = "no";
            contentsFlag = "no";
            personFlag = "no";
            mapFlag ="no";
            pillValue = "0";
            timeFlag = "no";
            // Every value below comes from the Intent that started this dialog; numeric keys that
            // are absent read as 0.
            Intent getIntent = getIntent();
            today = getIntent.getStringExtra("getToday");
            breakfastCount = getIntent.getIntExtra("breakfastCount",0);
            lunchCount= getIntent.getIntExtra("lunchCount",0);
            dinnerCount = getIntent.getIntExtra("dinnerCount",0);
            snackCount = getIntent.getIntExtra("snackCount",0);
            snack1Count = getIntent.getIntExtra("snack1Count",0);
            snack2Count = getIntent.getIntExtra("snack2Count",0);
            drinkCount = getIntent.getIntExtra("drinkCount",0);
            exerciseCount = getIntent.getIntExtra("exerciseCount",0);
        waterCount = getIntent.getIntExtra("waterCount",0);
        // GONE also removes the row's space, so the remaining options close up instead of leaving
        // gaps.
        if( breakfastCount !=0 ){
                breakfastButton.setVisibility(View.GONE);
            }
        if( lunchCount !=0 ){
                lunchButton.setVisibility(View.GONE);
            }
        if( dinnerCount !=0 ){
                dinnerButton.setVisibility(View.GONE);
            }
        if( snackCount !=0 ){
            snackButton.setVisibility(View.GONE);
        }
        if( drinkCount !=0 ){
                    drinkButton.setVisibility(View.GONE);
        }
        if( exerciseCount !=0 ){
                    exerciseButton.setVisibility(View.GONE);
        }
        if( waterCount != 0 ){
            waterButton.setVisibility(View.GONE);
        }
        if( snack1Count != 0 ){
            snack1Button.setVisibility(View.GONE);
        }
        if( snack2Count != 0 ){
            snack2Button.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) /* O = 26 */ {
            // orientation requests are ignored on API 26
        } else {
            // Every API level other than 26 passes the request to the platform unchanged.
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView; the platform throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fresh LayoutParams replaces the window's attributes as a whole. FLAG_DIM_BEHIND with
        // dimAmount 0.7 darkens the screen behind, where 0 means no dimming and 1 means fully
        // dark.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

        setContentView(R.layout.plan_add_dialog);

        // Must follow setContentView and precede the listeners below, because they use the row
        // fields it assigns.
        initViews();

        waterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Water receives the day plus a fixed string "waterValue" of "0", and none of the
                // AddContents flags.
                Intent intent = new Intent(PlanAddDialog.this,Water.class);
                intent.putExtra("getToday",today);
                intent.putExtra("waterValue","0");
                // With CLEAR_TOP plus SINGLE_TOP, if the target already runs in this task, the
                // activities above it are removed and the existing instance gets the Intent
                // through onNewIntent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                // The dialog finishes right after launching, so it is not left on the back stack
                // beneath the target screen.
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        weightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weight gets only the day. No count controls this row, so it can be opened on
                // every day.
                Intent intent = new Intent(PlanAddDialog.this,Weight.class);
                intent.putExtra("getToday",today);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        breakfastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All AddContents launches build the same extras, the day and six option values,
                // and differ only in the "title" literal. The title is therefore the only extra
                // that tells the target which entry type was chosen.
                Intent intent = new Intent(PlanAddDialog.this, AddContents.class);
                intent.putExtra("title","아침");
                intent.putExtra("getToday",today);
                intent.putExtra("image",imageFlag);
                intent.putExtra("contents",contentsFlag);
                intent.putExtra("person",personFlag);
                intent.putExtra("map",mapFlag);
                intent.putExtra("pill",pillValue);
                intent.putExtra("time",timeFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        lunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanAddDialog.this, AddContents.class);
                intent.putExtra("title","점심");
                intent.putExtra("getToday",today);
                intent.putExtra("image",imageFlag);
                intent.putExtra("contents",contentsFlag);
                intent.putExtra("person",personFlag);
                intent.putExtra("map",mapFlag);
                intent.putExtra("pill",pillValue);
                intent.putExtra("time",timeFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        dinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanAddDialog.this, AddContents.class);
                intent.putExtra("title","저녁");
                intent.putExtra("getToday",today);
                intent.putExtra("image",imageFlag);
                intent.putExtra("contents",contentsFlag);
                intent.putExtra("person",personFlag);
                intent.putExtra("map",mapFlag);
                intent.putExtra("pill",pillValue);
                intent.putExtra("time",timeFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        snackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanAddDialog.this, AddContents.class);
                intent.putExtra("title","간식");
                intent.putExtra("getToday",today);
                intent.putExtra("image",imageFlag);
                intent.putExtra("contents",contentsFlag);
                intent.putExtra("person",personFlag);
                intent.putExtra("map",mapFlag);
                intent.putExtra("pill",pillValue);
                intent.putExtra("time",timeFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        drinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanAddDialog.this, AddContents.class);
                intent.putExtra("title","음주");
                intent.putExtra("getToday",today);
                intent.putExtra("image",imageFlag);
                intent.putExtra("contents",contentsFlag);
                intent.putExtra("person",personFlag);
                intent.putExtra("map",mapFlag);
                intent.putExtra("pill",pillValue);
                intent.putExtra("time",timeFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        exerciseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanAddDialog.this, AddContents.class);
                intent.putExtra("title","운동");
                intent.putExtra("getToday",today);
                intent.putExtra("image",imageFlag);
                intent.putExtra("contents",contentsFlag);
                intent.putExtra("person",personFlag);
                intent.putExtra("map",mapFlag);
                intent.putExtra("pill",pillValue);
                intent.putExtra("time",timeFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        snack1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanAddDialog.this, AddContents.class);
                // Snack1 and snack2 have their own titles, separate from the plain snack row, and
                // each is hidden by its own count.
                intent.putExtra("title","간식1");
                intent.putExtra("getToday",today);
                intent.putExtra("image",imageFlag);
                intent.putExtra("contents",contentsFlag);
                intent.putExtra("person",personFlag);
                intent.putExtra("map",mapFlag);
                intent.putExtra("pill",pillValue);
                intent.putExtra("time",timeFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        snack2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanAddDialog.this, AddContents.class);
                intent.putExtra("title","간식2");
                intent.putExtra("getToday",today);
                intent.putExtra("image",imageFlag);
                intent.putExtra("contents",contentsFlag);
                intent.putExtra("person",personFlag);
                intent.putExtra("map",mapFlag);
                intent.putExtra("pill",pillValue);
                intent.putExtra("time",timeFlag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit as a back press: the dialog closes without launching anything.
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });
    }

}
