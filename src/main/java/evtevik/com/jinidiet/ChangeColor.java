/*
 * Shows a dimmed, title-less window with nine color choices. Tapping one stores its number, 1
 * through 9, as the int "color" in the private "JiniDiet" preferences, then closes the window.
 * onCreate sets up the window, binds the ten image views through bindViews and then attaches one
 * click listener to each, so bindViews must run before any listener is set. Every exit path ends
 * with finish followed by the same slide-out animation pair: the close button, the back key and
 * each of the nine choices.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

/**
 * @ClassName: ChangeColor
 * @Description: 更换颜色配置页面
 */
public class ChangeColor extends Activity {

    /**
     * Closes the window without saving anything; the nine fields below map in order to the stored
     * numbers, colorOption1 to 1 up to colorOption9 to 9.
     */
    private ImageView closeButton;// 关闭按钮
    private ImageView colorOption1;// 颜色选项1
    private ImageView colorOption2;// 颜色选项2
    private ImageView colorOption3;// 颜色选项3
    private ImageView colorOption4;// 颜色选项4
    private ImageView colorOption5;// 颜色选项5
    private ImageView colorOption6;// 颜色选项6
    private ImageView colorOption7;// 颜色选项7
    private ImageView colorOption8;// 颜色选项8
    private ImageView colorOption9;// 颜色选项9

    /**
     * @Function: saveColor
     * @Description: 保存选择的颜色配置到首选项文件
     * @param key：键名
     * @param value：值
     */
    private void saveColor(String key, int value) {
        // Uses the same "JiniDiet" preferences file that Chart reads its settings from, so writing
        // a key replaces any earlier value under that key.
        SharedPreferences configuration = getSharedPreferences("JiniDiet", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = configuration.edit();
        editor.putInt(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // calling finish right after does not lose the choice.
        editor.apply();
    }

    /**
     * Each lookup is cast to ImageView, so these ids in R.layout.change_color must be image views;
     * an id missing from the layout leaves its field null and the later setOnClickListener throws.
     */
    private void bindViews() {
        // 绑定布局视图元素
        closeButton = (ImageView) findViewById(R.id.color_close);
        colorOption1 =  (ImageView) findViewById(R.id.color1);
        colorOption2 =  (ImageView) findViewById(R.id.color2);
        colorOption3 =  (ImageView) findViewById(R.id.color3);
        colorOption4 =  (ImageView) findViewById(R.id.color4);
        colorOption5 =  (ImageView) findViewById(R.id.color5);
        colorOption6 =  (ImageView) findViewById(R.id.color6);
        colorOption7 =  (ImageView) findViewById(R.id.color7);
        colorOption8 =  (ImageView) findViewById(R.id.color8);
        colorOption9 =  (ImageView) findViewById(R.id.color9);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // MultiDex is installed after super so that the base context is already attached when it
        // runs.
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation: sliding_stay for the screen coming back, push_up_out for this one.
        super.onBackPressed();

        // Activity结束动画
        finish();
        overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity背景变暗
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = (float) 0.7;
        getWindow().setAttributes(params);
        // The dark gray is the window's own background, drawn behind the layout inflated on the
        // next line.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        setContentView(R.layout.change_color);

        // Must come before the listener setup below, which dereferences every bound field.
        bindViews();// 绑定视图元素

        // 关闭按钮点击事件处理
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activity结束动画
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项1被点击
        colorOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option writes its own number under the one shared key "color", so only the
                // last tap is kept; saving happens before finish so the value is stored as the
                // window closes.
                saveColor("color", 1);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项2被点击
        colorOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColor("color", 2);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项3被点击
        colorOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColor("color", 3);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项4被点击
        colorOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColor("color", 4);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项5被点击
        colorOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nine listeners differ only in the number they save; adding a choice means a
                // new view id, field, bind line and listener with the next number.
                saveColor("color", 5);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项6被点击
        colorOption6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColor("color", 6);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项7被点击
        colorOption7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColor("color", 7);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项8被点击
        colorOption8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColor("color", 8);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 颜色选项9被点击
        colorOption9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nine is the highest value this screen can store.
                saveColor("color", 9);// 保存配置
                finish();// 结束Activity
                // Activity结束动画
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });
    }

    // 兼容8.0
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only on Android 8.0 (API 26) is the orientation request dropped; on every other version
        // it goes to Activity unchanged.
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
