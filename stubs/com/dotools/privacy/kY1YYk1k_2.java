// Stand-in for the privacy library's privacy dialog: shows the given text with 同意 / 不同意 buttons and
// reports the choice to its listener.
package com.dotools.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class kY1YYk1k_2 {

    /** Told the user's choice: Y1kYYYY() on 同意 (agree), Y1Y111Y1k() on 不同意 (disagree). */
    public interface Y1Y111Y1k {
        void Y1kYYYY();

        void Y1Y111Y1k();
    }

    private final Context context;
    private final String text;
    private Y1Y111Y1k listener;

    public kY1YYk1k_2(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    /** Sets the listener told of the choice. */
    public void Y1Y111Y1k(Y1Y111Y1k listener) {
        this.listener = listener;
    }

    /** Shows the dialog; it cannot be cancelled, only answered. Either button closes it. */
    public void k1kYYYk11() {
        new AlertDialog.Builder(context)
                .setTitle("用户协议和隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.Y1kYYYY();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.Y1Y111Y1k();
                    }
                })
                .show();
    }
}
