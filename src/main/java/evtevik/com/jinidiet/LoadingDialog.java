/*
 * Shows the custom_dialog layout in a dialog with no title bar. Weight shows it while its database
 * tasks run.
 */
package evtevik.com.jinidiet;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // This has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        messageView = findViewById(R.id.dialog_text_view1);
    }
}
