// Stand-in for the privacy library's privacy dialog: shows the given text with 同意 / 不同意 buttons and
// reports the choice to its listener.
package com.dotools.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PrivacyDialog {

    /** Told the user's choice: onAgree() on 同意, onDisagree() on 不同意. */
    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    private final Context context;
    private final String text;
    private Listener listener;

    public PrivacyDialog(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    /** Sets the listener told of the choice. */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the dialog; it cannot be cancelled, only answered. Either button closes it. */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("用户协议和隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDisagree();
                    }
                })
                .show();
    }
}
