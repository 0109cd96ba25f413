/*
 * Shows a static policy page from the policy1 layout with a close icon that finishes the activity,
 * returning to whatever launched it.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

public class Policy1 extends AppCompatActivity {

    private ImageView closeButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy1);

        // The policy1 layout must contain this id; otherwise findViewById returns null and
        // setOnClickListener throws.
        closeButton = (ImageView) findViewById(R.id.policy1_closed);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
