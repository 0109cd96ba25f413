/*
 * Lists the exercise courses as tappable rows and opens a detail screen for the one picked. A tap
 * on a course writes its menu number and title into the "JiniDiet" shared preferences and then
 * starts ExerciseLayout, which reads the same keys back. Each tap also sets showInterstitial, and
 * onPause reads that flag to decide whether to show the interstitial loaded in onCreate. The same
 * preferences decide two more things: whether the custom-course row (menu0) is visible, and
 * whether the report button opens ShowReport or only shows a toast.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class Exercise1 extends AppCompatActivity {
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;  // 전면 광고 변수
    /**
     * Starts true in onCreate. Menus 1, 4, 7 and 8 set it false, while 2, 3, 5, 6, 71, 72, 9 and
     * 10 set it true. Menu 0, the report, custom-course and close buttons leave it unchanged, so
     * the last course tapped decides what the next pause does.
     */
    private boolean showInterstitial;  // true 는 광고 보여주기 false 는 광고 끄기


    /**
     * Opened in onCreate, which the lifecycle runs before onResume and before any click, so every
     * later read finds it assigned.
     */
    private SharedPreferences pref;
    /**
     * menu71Text and menu72Text are stored under their own menu numbers 71 and 72, not under 7.
     */
    private TextView menu0Text, menu1Text, menu2Text, menu3Text, menu4Text, menu5Text, menu6Text, menu7Text, menu71Text, menu72Text, menu8Text, menu9Text, menu10Text;
    private TextView showReportButton, makeMyExerciseButton;
    private LinearLayout menu0Layout;
    /**
     * The badge images exist only for menus 2, 3, 5, 6, 71, 72, 9 and 10, which are exactly the
     * rows whose tap turns the interstitial on.
     */
    private ImageView closeButton, menu2AdImage, menu3AdImage, menu5AdImage, menu6AdImage, menu71AdImage, menu72AdImage, menu9AdImage, menu10AdImage;

    //sharedpreference 데이터 저장 위함
    private SharedPreferences.Editor editor;

    /**
     * Inflates the given layout as a custom toast view and shows it centred on screen for the
     * short duration; the report gate uses it to show a notice instead of navigating.
     */
    private void default_toast(int resource){
        View layout = View.inflate(this,resource,null);

        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Must run after setContentView, because the lookups need the inflated layout, and before any
     * listener is attached or visibility is set in onCreate. The blink animation comes last
     * because it needs the eight badge images already found.
     */
    private void init() {
        closeButton = (ImageView) findViewById(R.id.ex_close);
        menu0Layout = (LinearLayout)findViewById(R.id.menu0_layout);
        menu0Text = (TextView) findViewById(R.id.menu0);
        menu1Text = (TextView) findViewById(R.id.menu1);
        menu2Text = (TextView) findViewById(R.id.menu2);
        menu3Text = (TextView) findViewById(R.id.menu3);
        menu4Text = (TextView) findViewById(R.id.menu4);
        menu5Text = (TextView) findViewById(R.id.menu5);
        menu6Text = (TextView) findViewById(R.id.menu6);
        menu7Text = (TextView) findViewById(R.id.menu7);
        menu71Text = (TextView) findViewById(R.id.menu71);
        menu72Text = (TextView) findViewById(R.id.menu72);
        menu8Text = (TextView) findViewById(R.id.menu8);
        menu9Text = (TextView) findViewById(R.id.menu9);
        menu10Text = (TextView) findViewById(R.id.menu10);
        menu2AdImage = (ImageView) findViewById(R.id.menu2_ad);
        menu3AdImage = (ImageView) findViewById(R.id.menu3_ad);
        menu5AdImage = (ImageView) findViewById(R.id.menu5_ad);
        menu6AdImage = (ImageView) findViewById(R.id.menu6_ad);
        menu71AdImage = (ImageView) findViewById(R.id.menu71_ad);
        menu72AdImage = (ImageView) findViewById(R.id.menu72_ad);
        menu9AdImage = (ImageView) findViewById(R.id.menu9_ad);
        menu10AdImage = (ImageView) findViewById(R.id.menu10_ad);

        //추가한 메뉴 설정해주기
        showReportButton = (TextView)findViewById(R.id.show_report1);
        makeMyExerciseButton = (TextView)findViewById(R.id.make_my_exercise);


        //깜빡이기
        startBlinkAnimation();

    }
    //깜빡이기 세부 메소드
    private void startBlinkAnimation() {
        // Alpha goes from fully opaque to fully transparent.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1800);// duration - 1.8 seconds
        anim.setInterpolator(new LinearInterpolator());// do not alter animation rate
        anim.setRepeatCount(Animation.INFINITE);// Repeat animation infinitely
        // With REVERSE and INFINITE repeat, each cycle fades out over 1.8 s and back in over 1.8
        // s, 3.6 s in all. One Animation object drives all eight badges, so they blink in step.
        anim.setRepeatMode(Animation.REVERSE);
        menu2AdImage.startAnimation(anim);
        menu3AdImage.startAnimation(anim);
        menu5AdImage.startAnimation(anim);
        menu6AdImage.startAnimation(anim);
        menu71AdImage.startAnimation(anim);
        menu72AdImage.startAnimation(anim);
        menu9AdImage.startAnimation(anim);
        menu10AdImage.startAnimation(anim);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves the screen with the same fade-out transition as the close button, replacing the
        // default exit animation.
        finish();
        overridePendingTransition(R.anim.sliding_stay, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), or every findViewById there returns null.
        setContentView(R.layout.exercise);

        init();

        // Defaults to true, so leaving the screen before tapping any course still lets onPause
        // show the interstitial.
        showInterstitial = true;

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        adView = (AdView) findViewById(R.id.adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //네이티브 광고 In-Content
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");

        // When a native ad arrives, it is placed into the TemplateView with id ad_native.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                TemplateView adTemplate = (TemplateView)findViewById(R.id.ad_native);
                adTemplate.setNativeAd(ad);
            }
        });



        // A failed native load is only logged; the template view stays without an ad and no retry
        // is made here.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                //로드 실패
                Log.d("The interstitial ", "wasn't loaded yet fail" );
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());





        //전면 광고 준비
        interstitialAd = new InterstitialAd(this);
        // The interstitial is requested once per activity instance, and onPause shows it only if
        // that load has finished.
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        //전면 광고 요청
        interstitialAd.loadAd(new AdRequest.Builder().build());


        //sharedPreference로 데이터 저장 위함
        pref = getSharedPreferences("JiniDiet", Activity.MODE_PRIVATE);

        makeMyExerciseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent MyCourse_intent = new Intent(Exercise1.this, MyCourseLayout.class);
                    // CLEAR_TOP together with SINGLE_TOP brings an existing MyCourseLayout on the
                    // back stack to the front instead of stacking a new copy.
                    MyCourse_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(MyCourse_intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        showReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing key reads as 0, so until some other screen stores a non-zero
                // "exercise_first_finish" the tap only shows the toast_no_choice toast.
                if (pref.getInt("exercise_first_finish", 0) == 0) {
                    default_toast(R.layout.toast_no_choice);
                }else{
                    Intent show_report = new Intent(Exercise1.this, ShowReport.class);
                    show_report.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(show_report);
                }
            }
        });

        //내 메뉴를 만든 경우 메뉴 보이기
        if (pref.getInt("create_my_menu", 0) > 0) {
            menu0Layout.setVisibility(LinearLayout.VISIBLE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like onBackPressed: the activity finishes with the sliding_stay/fade_out
                // transition.
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.fade_out);
            }
        });

        menu0Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The choice is saved before startActivity so ExerciseLayout's onResume reads
                    // the new title and number. apply() updates the in-memory preferences at once,
                    // even though the disk write happens later. This row does not touch
                    // showInterstitial.
                    saveExerciseChoice(0, getString(R.string.a2));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before navigating, because starting ExerciseLayout pauses this activity and
                // onPause reads the flag right away.
                showInterstitial = false; //광고 끄기
                try {
                    saveExerciseChoice(1, getString(R.string.add10));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = true; //광고 키기
                try {

                    saveExerciseChoice(2, getString(R.string.add11));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = true; //광고 키기
                try {
                    saveExerciseChoice(3, getString(R.string.add12));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = false; //광고 끄기
                try {
                    saveExerciseChoice(4, getString(R.string.add13));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu5Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = true; //광고 키기
                try {
                    saveExerciseChoice(5, getString(R.string.add14));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu6Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = true; //광고 키기
                try {
                    saveExerciseChoice(6, getString(R.string.add15));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu7Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = false; //광고 끄기
                try {
                    saveExerciseChoice(7, getString(R.string.add16));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        menu71Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = true; //광고 켜기
                try {
                    // Saves 71; ExerciseLayout treats any number outside 22 to 29, other than 0,
                    // with its 0.9 calorie factor.
                    saveExerciseChoice(71, getString(R.string.add16_1));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu72Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = true; //광고 켜기
                try {
                    saveExerciseChoice(72, getString(R.string.add16_2));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu8Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = false; //광고 끄기
                try {
                    saveExerciseChoice(8, getString(R.string.add17));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu9Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = true; //광고 켜기
                try {
                    saveExerciseChoice(9, getString(R.string.add18));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menu10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial = true; //광고 켜기
                try {
                    // Menu 10 saves 10 with its title from R.string.add19; like the other rows, it
                    // resets the flags so an existing ExerciseLayout is reused rather than
                    // stacked.
                    saveExerciseChoice(10, getString(R.string.add19));
                    Intent firstMenuIntent = new Intent(Exercise1.this, ExerciseLayout.class);
                    firstMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(firstMenuIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs whenever this screen leaves the foreground, including right after a course
        // tap launches ExerciseLayout, on close or back, and on leaving the app. The ad can
        // therefore appear over the next screen.
        if (showInterstitial) {
            // 전면 광고가 로드된 경우에만 보여주기
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("광고", "없음");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, both ways, so the custom-course row also hides again if the
        // stored count returns to 0 while another screen is on top.
        if(pref.getInt("create_my_menu",0) == 0) {
            menu0Layout.setVisibility(LinearLayout.GONE);
        } else {
            menu0Layout.setVisibility(LinearLayout.VISIBLE);
        }

    }

    //shared
    private void saveExerciseChoice(int exerciseMenu, String title) {
        // Writes the menu number and title together in one apply(), so ExerciseLayout reads a
        // matching pair under "exercise_menu" and "exercise_title".
        editor = pref.edit();
        editor.putInt("exercise_menu", exerciseMenu); // key, value를 이용하여 저장하는 형태
        editor.putString("exercise_title", title);
        editor.apply();
    }
}
