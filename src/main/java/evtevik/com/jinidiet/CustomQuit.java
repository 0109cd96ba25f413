/*
 * Shows a dimmed, dialog-styled quit confirmation over the Plan screen and, when online, fills it
 * with clickable images of other apps fetched from a server. onCreate styles the window, sets the
 * layout and calls setupViews, which must run before the button listeners are set because it
 * assigns the buttons. With an active network, setupViews starts FlagFetchTask, which posts this
 * app's market link and passes the reply text to onPostExecute. There the reply is split into
 * entries of link and Base64 image, and each entry becomes an ImageView. Clicking an image
 * launches that app if installed, otherwise opens its market page. Yes and back close both this
 * screen and Plan, no closes only this screen, and rating opens this app's market page.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class CustomQuit extends Activity {

    // 각종 레퍼런스
    private TextView yesButton, noButton, ratingButton;
    private LinearLayout imageLayout;
    private LinearLayout anotherAppLayout;
    /**
     * Taken from the static Plan.currentActivity, so it refers to whichever Plan was stored there
     * when this screen set up its views; yes and back finish it.
     */
    private Plan plan;

    /**
     * Pieces of the server reply split on Ψ, one per advertised app.
     */
    private String[] flagNames; // 플래그 이름 저장할 값
    /**
     * Row i holds entry i split on Ω: index 0 is the market link, index 1 the Base64 image. The
     * click listeners read it back by view id.
     */
    private String[][] flagData; // 플래그 데이터 저장할 값

    //  해당 패키지명 체크
    private boolean isAppInstalled(String packageName) {

        // Stays false unless some launcher activity's package name equals the argument; an
        // exception while scanning also leaves it false.
        boolean appInstalled = false;

        final PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only apps with a launcher entry are listed, so an installed package without a launcher
        // activity counts as not installed.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);

        try {
            for (int i = 0; i < apps.size(); i++) {

                if (apps.get(i).activityInfo.packageName.equals(packageName)) {
                    appInstalled = true;
                    break;
                }
            }
        } catch (Exception e) { }

        return appInstalled;
    }

    // 인터넷 관련 처리
    private NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when no network is active; setupViews uses only that null check to decide
        // whether to fetch.
        return cm.getActiveNetworkInfo();
    }

    private void setupViews() {

        // 각종 레퍼런스 처리
        imageLayout      = (LinearLayout) findViewById(R.id.quit_add_image);
        anotherAppLayout = (LinearLayout) findViewById(R.id.quit_another_app);
        yesButton        = (TextView) findViewById(R.id.quit_yes);
        noButton         = (TextView) findViewById(R.id.quit_no);
        ratingButton     = (TextView) findViewById(R.id.quit_rating);
        plan             = (Plan) Plan.currentActivity;


        // 플래그 가져오기 시작
        if (getNetworkInfo() != null) {

            // Created and started only when a network is active, so offline there is no request
            // and no images.
            FlagFetchTask jsonTask = new FlagFetchTask();

            // 지금 받아온 패키지명은 마켓 경로
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                jsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "market://details?id=" + this.getPackageName());
            else
                jsonTask.execute("market://details?id=" + this.getPackageName());
        } else {
            // Offline, the whole other-apps area is hidden rather than left empty.
            anotherAppLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Takes this app's market link as its one parameter and returns the trimmed reply text, or "0"
     * when an exception occurs. onPostExecute runs on the UI thread, so it can add views directly.
     */
    private class FlagFetchTask extends AsyncTask<String, String, String> {

        private String result;
        private StringBuilder sb;
        private StringBuffer sbParams;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection http = null;
            try {
                // A fresh builder per run, so the reply text starts empty.
                sb = new StringBuilder();

                URL url = new URL("http://flags.example/flag/get_flag_another_game.php");

                // 현재 앱의 마켓 경로
                String packageNameData = params[0];

                sbParams = new StringBuffer();
                sbParams.append("gameName").append("=").append(packageNameData);

                // 커넥션 부분
                http = (HttpURLConnection) url.openConnection();

                // POST 방식으로 구현
                http.setDoInput(true);
                http.setDoOutput(true);
                // Connecting gives up after 15 seconds and falls into the catch, which returns
                // "0".
                http.setConnectTimeout(15000);
                http.setRequestMethod("POST");

                OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "UTF-8");

                PrintWriter writer = new PrintWriter(outStream);

                writer.write(sbParams.toString());
                writer.flush();

                // On any code other than 200 the builder stays empty and the result is "". In
                // onPostExecute that gives one empty entry whose row has no index 1, so the catch
                // there hides the area.
                if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));

                    while (true) {

                        String strLine = reader.readLine();
                        if (strLine == null)
                            break;

                        // Lines are joined with no separator, so line breaks in the reply are
                        // dropped before splitting.
                        sb.append(strLine);
                    }

                    reader.close();

                }

                // Trimming removes surrounding whitespace, so a bare "0" with a trailing newline
                // still matches the failure check.
                result = sb.toString().trim();
                return result;

            } catch (Exception e) {
                e.printStackTrace();
                // Every failure, from a bad URL to a read error, reports as "0", the same value
                // the UI checks for.
                return "0";
            } finally {
                // Runs on success and failure alike, so the connection is released either way.
                if (http != null)
                    http.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // "0" means the fetch failed, and the area is hidden with no images added.
                if (s.equals("0")) { // 서버에서 값을 받아오지 못했을 때

                    // 플래그 안 보이게
                    Log.d("aaa", "aaa");
                    anotherAppLayout.setVisibility(View.GONE);

                } else {

                    // Ψ 는 구분자이다. 가져온 플래그를 구분해서 배열에 저장
                    flagNames = s.split("\u03a8");

                    // 플래그의 정보를 저장할 배열
                    flagData = new String[flagNames.length][2];  // 0 번째 인덱스는 링크, 1 번째 인덱스는 플래그

                    // 플래그의 개수만큼 반복문을 돌린다.
                    for (int i = 0; i < flagNames.length; i++) {

                        for (int j = 0; j < 2; j++) {
                            // 플래그 정보를 저장한다.
                            flagData[i] = flagNames[i].split("\u03a9");
                        }
                    }

                    // flagNames 의 개수만큼 ImageView 생성
                    ImageView[] flags = new ImageView[flagNames.length];

                    // 레이아웃 파라미터 설정
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imageLayout.getHeight(), imageLayout.getHeight());
                    // Images are square, with each side equal to imageLayout's height at this
                    // moment. The 20x20 pixel param2 sizes the blank spacer placed after each
                    // image.
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(20, 20);

                    // flagNames 의 개수만큼 ImageView 생성 및 1번째 인덱스에서 Base64를 이미지로 변형
                    for (int i = 0; i < flagNames.length; i++) {

                        // 초기화
                        flags[i] = new ImageView(CustomQuit.this);

                        // param 을 set
                        flags[i].setLayoutParams(param);

                        // id 설정
                        flags[i].setId(i);

                        // FIT_XY stretches the decoded bitmap to fill the square whatever its own
                        // aspect ratio.
                        flags[i].setScaleType(ImageView.ScaleType.FIT_XY);

                        // 빈 텍스트뷰
                        TextView empty = new TextView(CustomQuit.this);
                        empty.setLayoutParams(param2);

                        // 라이아웃에 생성한 imageView 추가
                        imageLayout.addView(flags[i]);
                        // An image then a spacer for each entry, so the last image is also
                        // followed by a spacer.
                        imageLayout.addView(empty);

                        // decodeImage returns null on bad data, which leaves that ImageView blank
                        // but still clickable.
                        flags[i].setImageBitmap(decodeImage(flagData[i][1]));

                        // 이미지에 클릭 시 해당 게임으로 이동
                        flags[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // 마켓 링크 형식이 아니면 열지 않는다
                                String marketLink = flagData[v.getId()][0];
                                // v.getId() is the index i set on the view, which maps the click
                                // back to its flagData row. A link without the market prefix
                                // closes the dialog without opening anything.
                                if (!marketLink.startsWith("market://details?id=")) {
                                    finish();
                                    return;
                                }

                                // 마켓 링크에서 패키지명 String
                                String gameName = marketLink.substring(20);

                                // 해당 플래그 물고 있는 어플이 인스톨되어 있나 체크
                                boolean result = isAppInstalled(gameName);

                                // 여기에 게임 링크 결합
                                if (result) { // 있으면 실행

                                    Intent intent = getPackageManager().getLaunchIntentForPackage(gameName);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                } else { // 설치 되어 있지 않으면 다운로드 페이지로 이동

                                    // When not installed, the market link itself is opened for
                                    // download.
                                    Intent toMarket = new Intent(Intent.ACTION_VIEW);
                                    toMarket.setData(Uri.parse(marketLink));
                                    startActivity(toMarket);
                                }

                                // The dialog closes after either branch, but Plan stays open.
                                finish();
                            }
                        });
                    }
                }

            } catch (Exception e) {
                // Any failure while parsing or building views hides the area; views added before
                // the failure stay inside the hidden layout.
                anotherAppLayout.setVisibility(View.GONE);
            }
        }
    }

    // 서버에서 받아온 Base64 이미지 디코딩 작업
    private Bitmap decodeImage(String _data) {

        Bitmap img = null;

        // Spaces are turned into '+' before decoding, since '+' is in the Base64 alphabet and a
        // space is not.
        String temp = _data.replace(" ", "+");

        byte[] imageInByte = new byte[0];
        try {

            imageInByte = Base64.decode(temp, Base64.DEFAULT);
            img = BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // null when decoding throws or when the bytes are not a bitmap the decoder recognises.
        return img;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like yes: it closes this screen with the slide-down animation and also
        // finishes Plan.
        yesButton.setTextColor(Color.BLUE);
        finish();
        overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
        plan.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 다이얼로그 설정
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // The activity behind is dimmed to 70% darkness so this window looks like a dialog.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;

        // These are freshly built params rather than the window's current ones, so only the fields
        // set above are taken from them.
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));

        // 컨텐트 뷰 설정
        setContentView(R.layout.custom_quit);

        // 레퍼런스 처리
        setupViews();

        // rating 버튼 클릭 처리
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's own market page, then closes only this screen; Plan stays open.
                ratingButton.setTextColor(Color.BLUE);

                Intent toMarket = new Intent(Intent.ACTION_VIEW);
                toMarket.setData(Uri.parse("market://details?id=" + getPackageName()));

                startActivity(toMarket);
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);

            }
        });

        // yes 버튼 클릭 처리
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesButton.setTextColor(Color.BLUE);
                finish();
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
                // Yes finishes Plan as well as this screen.
                plan.finish();
            }
        });

        // no 버튼 클릭 처리
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noButton.setTextColor(Color.BLUE);
                finish();
                // No closes only this screen, returning to Plan.
                overridePendingTransition(R.anim.sliding_stay, R.anim.push_down_out);
            }
        });
    }

}
