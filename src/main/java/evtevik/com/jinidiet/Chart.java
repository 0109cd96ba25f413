/*
 * Collects region, sex and height, computes a BMI from the newest stored weight, turns a dial
 * arrow to match, and plots up to 22 recent weights as a line chart. bindViews sets defaults and
 * starts WeightQueryTask, which queries jiniDiet.db on a worker thread and then starts
 * ChartLoadTask, whose onPreExecute reverses the records to oldest-first. Settings live in the
 * "JiniDiet" preferences: the "bmi" flag decides whether a saved calculation is replayed on
 * opening. weightRecords, recordCount and heightCm are shared by the tasks and the click
 * listeners.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.multidex.MultiDex;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: Chart
 * @Description: BMI界面及体重折线图处理
 */
public class Chart extends Activity {

    /**
     * Starts the BMI calculation; the region and sex pairs below act as toggles, the chosen one
     * colored color5_10 and the other color7_4.
     */
    private TextView saveButton;// 保存按钮
    private TextView regionOneText;// 欧美地区
    private TextView regionTwoText;// 亚洲地区
    private TextView sexOneText;// 男
    private TextView sexTwoText;// 女

    /**
     * Holds the height in whichever unit heightUnitSpinner shows, not always centimetres.
     */
    private EditText heightInput;// 身高输入框
    private Spinner heightUnitSpinner;// 身高单位下拉框
    /**
     * Visible while the inputs are being edited, hidden once a BMI has been computed; the save and
     * edit handlers and WeightQueryTask switch it.
     */
    private LinearLayout bmiResultLayout;// BMI结果界面布局
    private LinearLayout editLayout;// 更新按钮布局
    private ImageView arrowImage;// BMI值表示箭头

    /**
     * Holds the localized text of R.string.bmi08 or R.string.bmi09. It is stored as the fixed key
     * "Western" or "Asian", so a language change keeps the saved region.
     */
    private String bmiType;// BMI类型
    private String sex;// 性别
    /**
     * Holds the raw typed number until a calculation converts it: centimetres after the save
     * handler, but back in the entered unit after restoreBmiState.
     */
    private float heightCm;// 身高cm值
    /**
     * The entered height in its own unit, such as "5.5" for feet, so each restore converts it once
     * rather than twice.
     */
    private String heightText;// 身高文本
    private String heightUnit;// 身高单位
    /**
     * Order matches the spinner positions 0, 1 and 2 that restoreBmiState selects.
     */
    private String[] unitOptions;// 身高单位备选

    private float weightKg;// 体重值
    private float bmiValue;// BMI值

    private SQLiteDatabase database;// 数据库
    private String databaseName = "jiniDiet.db";// 数据库名称
    /**
     * Filled newest-first by loadWeightRecords, then reversed to oldest-first by ChartLoadTask;
     * stays null when no record was found.
     */
    private String[] weightRecords;// 体重记录
    private int recordCount;// 体重记录条数
    /**
     * Used directly as the SQL LIMIT, so the chart shows at most this many points.
     */
    private int recordLimit;// 体重记录条数限制

    private ImageView chartCloseButton;// 折线图关闭按钮
    private LineChart lineChart;// 折线图
    private LinearLayout nullChartLayout;// 空体重数据提示
    private LoadingDialog progressDialog;// 进度条

    /**
     * Created once in bindViews before any task runs, because ChartLoadTask only appends to it.
     */
    private ArrayList<Entry> entries;// 图表数据列表
    private LineDataSet dataSet;// 数据集
    private LineData lineData;// 线条数据
    private XAxis xAxis;// X轴

    private String tableName;// 表名称

    /**
     * @param value：数值
     * @Function: updateArrow
     * @Description: 更新箭头指向
     */
    private void updateArrow(float value) {
        // Maps the BMI to degrees with a separate linear segment per band, each starting where the
        // previous one ends. In the Western case the bands meet at 54, 126, 180, 234 and 279, and
        // the 40 to 45 band reaches 360, so 45 and above is pinned at 358. For example, a Western
        // 22 gives 54 + 3.5 × 11.076923 ≈ 92.8.
        Log.d("bmiValue", String.valueOf(value));// 打印BMI值
        // 分地区更新箭头指向范围
        // 欧美地区
        if (bmiType.equals(getResources().getString(R.string.bmi08))) {
            // BMI值小于18.5
            if (value < 18.5F)
                arrowImage.setRotation(value * 2.9347827F);
            else if (value >= 18.5F && value < 25) {
                // Below 18.5 the factor 2.9347827 reaches about 54.3 at 18.5, next to the 54 this
                // segment starts from; 18.5 to 25 then spans 54 to 126.
                arrowImage.setRotation(54 + (value - 18.5F) * 11.076923F);
            }
            // BMI 25~30
            else if (value >= 25 && value < 30) {
                arrowImage.setRotation(126 + (value - 25) * 10.8F);
            }
            // BMI 30~35
            else if (value >= 30 && value < 35) {
                arrowImage.setRotation(180 + (value - 30) * 10.8F);
            }
            // BMI 35~40
            else if (value >= 35 && value < 40) {
                arrowImage.setRotation(234 + (value - 35) * 9);
            }
            // BMI 40~45
            else if (value >= 40 && value < 45) {
                arrowImage.setRotation(279 + (value - 40) * 16.2F);
            }
            // BMI大于等于45
            else {
                arrowImage.setRotation(358);
            }
        }
        // 亚洲地区
        else {
            // 更新指针显示范围
            // BMI值小于18.5
            if (value < 18.5F)
                arrowImage.setRotation(value * 2.9347827F);
            else if (value >= 18.5F && value < 23) {
                // The Asian bands are narrower at the low end: 18.5 to 23 spans 54 to 126 at 16
                // degrees per unit, and 23 to 25 spans 126 to 180 at 27. The upper bands sit five
                // BMI units lower than the Western ones, so 40 and above is pinned at 358; for
                // example, 24 gives 126 + 1 × 27 = 153.
                arrowImage.setRotation(54 + (value - 18.5F) * 16);
            }
            // BMI 23~25
            else if (value >= 23 && value < 25) {
                arrowImage.setRotation(126 + (value - 23) * 27);
            }
            // BMI 25~30
            else if (value >= 25 && value < 30) {
                arrowImage.setRotation(180 + (value - 25) * 10.8F);
            }
            // BMI 30~35
            else if (value >= 30 && value < 35) {
                arrowImage.setRotation(234 + (value - 30) * 9);
            }
            // BMI 35~40
            else if (value >= 35 && value < 40) {
                arrowImage.setRotation(279 + (value - 35) * 16.2F);
            }
            // BMI大于等于40
            else {
                arrowImage.setRotation(358);
            }
        }

        arrowImage.invalidate();
    }

    /**
     * @Function: getWeightUnit
     * @Description: 获取当前体重单位
     */
    private String getWeightUnit() {
        // Returns "no" when the key was never written; the callers then decide between lbs and kg
        // from the localized lay06_03 text.
        SharedPreferences configuration = getSharedPreferences("JiniDiet", Activity.MODE_PRIVATE);
        return configuration.getString("change_weight_unit", "no");
    }

    /**
     * @Function: getSavedBmiFlag
     * @Description: 获取保存的BMI标志
     */
    private int getSavedBmiFlag() {
        SharedPreferences configuration = getSharedPreferences("JiniDiet", Activity.MODE_PRIVATE);
        // Defaults to 0, so a first launch shows the input layout instead of replaying a
        // calculation.
        return configuration.getInt("bmi", 0);
    }

    /**
     * @Function: restoreBmiState
     * @Description: 还原之前的BMI参数设置
     */
    private void restoreBmiState() {
        SharedPreferences configuration = getSharedPreferences("JiniDiet", Activity.MODE_PRIVATE);

        // 还原之前的BMI参数设置
        // The region and sex are stored as fixed keys. A label saved in the current language
        // still matches below.
        bmiType = configuration.getString("bmi_type", "Western");
        sex = configuration.getString("bmi_sex", "Male");
        // Height defaults to "160" and unit to "Cm"; the stored text is in the unit it was typed
        // in, so heightCm below is not centimetres when the unit is ft or in.
        heightText = configuration.getString("bmi_height", "160");
        heightUnit = configuration.getString("bmi_unit", "Cm");

        heightInput.setText(heightText);//更新高度文本显示
        // parseFloat throws on non-numeric text; values written by saveBmiSettings come from
        // String.valueOf(float), so they parse.
        heightCm = Float.parseFloat(heightText);

        // 更新性别选择状态
        if (sex.equals("Male") || sex.equals(getResources().getString(R.string.bmi11))) {
            sexOneText.setTextColor(getResources().getColor(R.color.color5_10));
            sexTwoText.setTextColor(getResources().getColor(R.color.color7_4));
            // The stored key is replaced by the current-language label, so the later equals checks
            // against bmi11 and bmi12 work.
            sex = getResources().getString(R.string.bmi11);
        } else {
            sexTwoText.setTextColor(getResources().getColor(R.color.color5_10));
            sexOneText.setTextColor(getResources().getColor(R.color.color7_4));
            sex = getResources().getString(R.string.bmi12);
        }

        // 更新地区选择状态
        if (bmiType.equals("Western") || bmiType.equals(getResources().getString(R.string.bmi08))) {
            regionOneText.setTextColor(getResources().getColor(R.color.color5_10));
            regionTwoText.setTextColor(getResources().getColor(R.color.color7_4));
            bmiType = getResources().getString(R.string.bmi08);
        } else {
            regionTwoText.setTextColor(getResources().getColor(R.color.color5_10));
            regionOneText.setTextColor(getResources().getColor(R.color.color7_4));
            bmiType = getResources().getString(R.string.bmi09);
        }

        // 更新单位选择状态
        if (heightUnit.equals("Cm")) {
            // An unknown unit string leaves the spinner where it is; changing the position makes
            // its item listener write that same unit back into heightUnit.
            heightUnitSpinner.setSelection(0);
        } else if (heightUnit.equals("ft")) {
            heightUnitSpinner.setSelection(1);
        } else if (heightUnit.equals("in")) {
            heightUnitSpinner.setSelection(2);
        }

        bmiResultLayout.invalidate();
    }

    // 加载体重值到数组(倒序后为折线图)
    private void loadWeightRecords(String tableName) {
        try {
            // Runs on WeightQueryTask's worker thread and writes recordCount and weightRecords,
            // which the main thread reads in onPostExecute after the task ends.
            database = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);
            if (database != null) {// 数据库存在
                // 按时间降序，提取最近recordLimit条体重记录
                String executeQuery = "SELECT weight FROM " + tableName + " ORDER BY  today  DESC LIMIT " + String.valueOf(recordLimit);
                Cursor cursor = database.rawQuery(executeQuery, null);
                recordCount = cursor.getCount();

                // With no rows weightRecords keeps its previous value, null on first load; every
                // reader checks recordCount first.
                if (recordCount != 0) {
                    weightRecords = new String[recordCount];
                    // 提取体重到变量数组中
                    for (int i = 0; i < recordCount; i++) {
                        cursor.moveToNext();
                        // The weight column is read as text and parsed later with
                        // Float.parseFloat, so a non-numeric value only fails at that point.
                        weightRecords[i] = cursor.getString(0);
                    }
                }
                cursor.close();//关闭游标
            } else {
                recordCount = 0;
            }
            database.close();//关闭数据库
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query reports zero records, which shows the empty-chart hint and skips the
            // automatic BMI.
            recordCount = 0;
            database.close();//关闭数据库
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

    /**
     * Besides binding views it sets defaults and starts WeightQueryTask, so it must run once,
     * after setContentView. The task's onPostExecute is posted to the main thread and so arrives
     * only after onCreate has attached all listeners.
     */
    private void bindViews() {
        // 绑定可操作元素（点击、选中等操作）
        saveButton = (TextView) findViewById(R.id.bmi_save);
        regionOneText = (TextView) findViewById(R.id.region01);
        regionTwoText = (TextView) findViewById(R.id.region02);
        sexOneText = (TextView) findViewById(R.id.sex01);
        sexTwoText = (TextView) findViewById(R.id.sex02);
        heightInput = (EditText) findViewById(R.id.height01);
        heightUnitSpinner = (Spinner) findViewById(R.id.height02);
        bmiResultLayout = (LinearLayout) findViewById(R.id.bmi_visible);
        arrowImage = (ImageView) findViewById(R.id.bmi_arrow);
        editLayout = (LinearLayout) findViewById(R.id.bmi_edit);

        // 初始化参数
        bmiType = getResources().getString(R.string.bmi08);// BMI类型初始化为欧美类型
        sex = getResources().getString(R.string.bmi11);// 性别初始化为男
        heightCm = 0;// cm身高值
        heightUnit = "Cm";// 身高单位
        unitOptions = new String[]{"Cm", "ft", "in"};// 身高单位选项

        // 下拉显示配置
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getApplicationContext(),
                R.layout.custom_simple_dropdown,
                unitOptions
        );
        //设置样式
        heightUnitSpinner.setAdapter(adapter);
        // Position 0 is "Cm", matching the heightUnit default above; the selection listener is not
        // attached yet at this point.
        heightUnitSpinner.setSelection(0);

        // 绑定折线图相关元素
        lineChart = (LineChart) findViewById(R.id.line_chart);
        chartCloseButton = (ImageView) findViewById(R.id.chart_close);
        nullChartLayout = (LinearLayout) findViewById(R.id.null_chart);
        progressDialog = new LoadingDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tableName = "weight";// 体重记录表
        recordCount = 0;// 体重记录条数
        recordLimit = 22;// 体重记录条数限制

        // 初始化数据集
        entries = new ArrayList<>();
        // entries must already exist here because the chained ChartLoadTask appends to it.
        new WeightQueryTask().execute();// 执行体重记录查询任务
    }

    /**
     * @param bmiFlag：BMI标记
     * @Function: saveBmiFlag
     * @Description: 保存BMI标记到首选项文件
     * @Description: BMI标记：0 不显示计算结果，1 显示计算结果
     */
    private void saveBmiFlag(int bmiFlag) {
        SharedPreferences configuration = getSharedPreferences("JiniDiet", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = configuration.edit();
        editor.putInt("bmi", bmiFlag);// 0 不显示计算结果，1 显示计算结果
        editor.apply();
    }

    /**
     * @Function: saveBmiSettings
     * @Description: 保存BMI参数设置
     */
    private void saveBmiSettings() {
        SharedPreferences configuration = getSharedPreferences("JiniDiet", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = configuration.edit();
        // Writes fixed keys instead of localized labels: any region other than bmi08 is saved as
        // "Asian" and any sex other than bmi11 as "Female".
        editor.putString("bmi_type", bmiType.equals(getResources().getString(R.string.bmi08)) ? "Western" : "Asian");// BMI类型
        editor.putString("bmi_sex", sex.equals(getResources().getString(R.string.bmi11)) ? "Male" : "Female");// 性别
        // heightText is the unconverted input, so restoring it and converting once gives the same
        // centimetres again.
        editor.putString("bmi_height", heightText);// 身高
        editor.putString("bmi_unit", heightUnit);// 身高单位
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow finish directly for the slide-out animation to
        // replace the default one.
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
        // requestWindowFeature must precede setContentView; the dim flag with 0.7 darkens the
        // screen behind this window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = (float) 0.7;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        setContentView(R.layout.chart);

        // Must run before the listeners below, which all use the bound fields.
        bindViews();// 绑定视图元素

        // 折线图关闭按钮点击事件
        chartCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();// 结束本Activity

                // 返回原界面
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_up_out);
            }
        });

        // 欧美地区被点击
        regionOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionOneText.setTextColor(getResources().getColor(R.color.color5_10));
                regionTwoText.setTextColor(getResources().getColor(R.color.color7_4));
                // Stores the localized label; saveBmiSettings turns it back into the fixed key
                // "Western".
                bmiType = getResources().getString(R.string.bmi08);
            }
        });

        // 亚洲地区被点击
        regionTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionTwoText.setTextColor(getResources().getColor(R.color.color5_10));
                regionOneText.setTextColor(getResources().getColor(R.color.color7_4));
                bmiType = getResources().getString(R.string.bmi09);
            }
        });

        // 性别男被点击
        sexOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexOneText.setTextColor(getResources().getColor(R.color.color5_10));
                sexTwoText.setTextColor(getResources().getColor(R.color.color7_4));
                sex = getResources().getString(R.string.bmi11);
            }
        });

        // 性别女被点击
        sexTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexTwoText.setTextColor(getResources().getColor(R.color.color5_10));
                sexOneText.setTextColor(getResources().getColor(R.color.color7_4));
                sex = getResources().getString(R.string.bmi12);
            }
        });

        // 身高单位选项被点击
        heightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override// 有项被选中
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the text at the selected position, one of "Cm", "ft" or "in" from
                // unitOptions.
                heightUnit = (String) heightUnitSpinner.getSelectedItem();
            }

            @Override// 无项被选中
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // 保存按钮被点击
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 解析输入身高值
                try {
                    // A non-numeric entry only logs the exception and leaves the screen unchanged.
                    heightCm = Float.parseFloat(heightInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Taken before unit conversion, so input 5.5 with ft selected is kept as "5.5".
                heightText = String.valueOf(heightCm);// 输入身高值作为文本
                // 当前输入身高为0或未输入时，或没有体重记录时不进行计算
                if (DialogUtils.isEmpty(heightInput.getText().toString()) || heightCm == 0 || recordCount == 0) {
                    return;// 返回
                }

                // The last element is the newest because ChartLoadTask already reversed the
                // records to oldest-first.
                weightKg = Float.parseFloat(weightRecords[weightRecords.length - 1]);// 获取最新体重记录值

                // BMI计算
                // 分单位计算cm身高
                if (heightUnit.equals("ft")) {// 取输入身高为英尺，转换为厘米
                    // Example: 5.5 ft becomes 5.5 × 30.48 = 167.64 cm.
                    heightCm = (float) (heightCm * 30.48);
                } else if (heightUnit.equals("in")) { //取输入身高为英寸，转换为厘米
                    heightCm = (float) (heightCm * 2.54);
                }

                // 判断体重单位
                boolean lbsUnitsType;

                // 跟随系统时
                if (getWeightUnit().equals("no"))
                    lbsUnitsType = getResources().getString(R.string.lay06_03).equals("lbs");
                else
                    lbsUnitsType = getWeightUnit().equals("lbs");

                // 磅单位体重转为kg体重
                if (lbsUnitsType) {
                    // Example: 154 lbs becomes about 69.85 kg.
                    weightKg = (float) (weightKg * 0.453592);
                }

                // Weight in kilograms over height in metres squared: 70 kg at 167.64 cm gives 70 /
                // 2.8103 ≈ 24.908.
                bmiValue = weightKg / ((heightCm / 100) * (heightCm / 100));// BMI计算公式
                // Math.round on a float returns an int, so 2490.8 becomes 2491, and dividing by
                // 100.00 gives 24.91.
                bmiValue = (float) (Math.round(bmiValue * 100) / 100.00);// 小数点后两位

                updateArrow(bmiValue);// 根据BMI值更新箭头指向
                // 设置界面参数
                saveBmiFlag(1);
                bmiResultLayout.setVisibility(View.GONE);
                saveBmiSettings();
            }
        });

        // 更新按钮被点击
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag means the next opening shows the input layout instead of a
                // replayed result.
                saveBmiFlag(0);// 不显示计算结果
                restoreBmiState();// 还原之前的BMI参数设置
                bmiResultLayout.setVisibility(View.VISIBLE);// 显示设置结果
                bmiResultLayout.invalidate();
            }
        });
    }

    // 兼容8.0
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // As in ChangeColor, the orientation request is dropped only on API 26.
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    // 体重记录查询任务
    private class WeightQueryTask extends AsyncTask<Void, Void, Void> {

        // 调用前预处理
        @Override
        protected void onPreExecute() {
            // Runs on the main thread inside execute, so the dialog shows before the query starts;
            // ChartLoadTask.onPostExecute dismisses it.
            progressDialog.show();
            super.onPreExecute();
        }

        //执行体重记录查询
        @Override
        protected Void doInBackground(Void... voids) {
            loadWeightRecords(tableName);
            return null;
        }

        // 执行后更新数据集和ui
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // execute runs ChartLoadTask.onPreExecute synchronously, so weightRecords is already
            // oldest-first when its last element is read further down.
            try {
                // 加载折线图数据
                new ChartLoadTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
                // Reached only if starting the task throws; the dialog is closed here because
                // ChartLoadTask will not run to close it.
                nullChartLayout.setVisibility(View.VISIBLE);// 显示空状态
                progressDialog.dismiss();// 关闭进度条
            }

            // 如果当前标记没有保存记录，或没有体重记录可计算
            if (getSavedBmiFlag() == 0 || recordCount == 0) {
                bmiResultLayout.setVisibility(View.VISIBLE);
            } else {
                // A saved calculation exists: the input layout stays hidden and the BMI is
                // recomputed from the restored settings and the newest weight rather than read
                // from storage.
                bmiResultLayout.setVisibility(View.GONE);

                // restoreBmiState sets heightCm from the stored text in its original unit, so the
                // conversion below is applied exactly once.
                restoreBmiState();// 还原BMI参数设置
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 计算BMI
                Log.d("thread height", String.valueOf(heightCm));
                // 分单位换算身高
                if (heightUnit.equals("ft")) {// 取输入身高为英尺，转换为厘米
                    heightCm = (float) (heightCm * 30.48);
                } else if (heightUnit.equals("in")) { //取输入身高为英寸，转换为厘米
                    heightCm = (float) (heightCm * 2.54);
                }

                weightKg = Float.parseFloat(weightRecords[weightRecords.length - 1]);// 获取最新体重记录值

                // 判断体重单位
                boolean lbsUnitsType;

                // 跟随系统时
                if (getWeightUnit().equals("no"))
                    lbsUnitsType = getResources().getString(R.string.lay06_03).equals("lbs");
                else
                    lbsUnitsType = getWeightUnit().equals("lbs");

                // 磅单位体重转为kg体重
                if (lbsUnitsType) {
                    weightKg = (float) (weightKg * 0.453592);
                }

                Log.d("thread weight", String.valueOf(weightKg));
                // Same formula and two-decimal rounding as the save handler, so reopening shows
                // the same value while the newest weight is unchanged.
                bmiValue = weightKg / ((heightCm / 100) * (heightCm / 100));// BMI计算公式
                bmiValue = (float) (Math.round(bmiValue * 100) / 100.00);// 小数点后两位

                // 设置界面参数
                updateArrow(bmiValue);// 根据BMI值更新箭头指向
            }
        }
    }

    // 折线图加载任务
    private class ChartLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * A view over weightRecords from Arrays.asList; left null when that call fails.
         */
        List<String> weightList;// 体重数据列表

        // 调用前预处理
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Arrays.asList wraps the array instead of copying it, so reversing the list also
                // reverses weightRecords. It is reversed here, on the main thread, so the newest
                // weight is last before WeightQueryTask reads it.
                weightList = Arrays.asList(weightRecords);
                Collections.reverse(weightList);// 列表倒序
            } catch (Exception e) {
                // Reached when weightRecords is null because nothing was loaded; doInBackground
                // then fails on the null list and is caught the same way.
                e.printStackTrace();
            }
        }

        // 保存倒序后的体重列表
        @Override
        protected Void doInBackground(Void... voids) {
            // Copies the reversed list into a new array in the same oldest-first order and stores
            // it in weightRecords from the worker thread.
            try {
                // 保存到体重数据数组
                weightRecords = weightList.toArray(new String[weightList.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // 执行后更新数据集和ui
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            try {
                // x runs from 1 to n with the oldest weight at x = 1, so three records give points
                // at 1, 2 and 3.
                if (recordCount != 0) {
                    // 初始化数据集数值
                    for (int i = 0; i < weightRecords.length; i++) {
                        // 添加数据集
                        entries.add(new Entry(i + 1, Float.valueOf(weightRecords[i])));
                    }

                    // 数据集参数设置
                    dataSet = new LineDataSet(entries, getString(R.string.lay_add01));
                    dataSet.setColor(Color.MAGENTA);
                    dataSet.setCircleColor(Color.MAGENTA);
                    dataSet.setCircleRadius(5f);
                    dataSet.setValueTextSize(10f);
                    dataSet.setValueTextColor(Color.MAGENTA);

                    // 添加线条数据
                    lineData = new LineData();
                    lineData.addDataSet(dataSet);
                    xAxis = lineChart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);//设置横坐标显示到两边
                    // Starting at 0 leaves a gap before the first point, and granularity 1 keeps
                    // axis labels on whole record positions.
                    xAxis.setAxisMinimum(0f);
                    xAxis.setGranularity(1f);

                    // 更新折线图
                    lineChart.setData(lineData);
                    lineChart.getDescription().setEnabled(false);
                    lineChart.invalidate();
                } else
                    nullChartLayout.setVisibility(View.VISIBLE);// 显示空状态提示
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whether or not the chart was built, so the dialog closes even when a step above
            // threw.
            progressDialog.dismiss();// 关闭进度条
        }
    }
}
