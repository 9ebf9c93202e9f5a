// Stand-in for the privacy library's MarketDialog: asks for a store rating with 去评分 / 意见反馈 / 关闭
// and a 不再提示 box, and reports the choice to its Listener.
package com.dotools.privacy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MarketDialog {

    public interface Listener {
        /** The dialog was dismissed with back, without a choice. */
        void onCancel();

        void onFeedback();

        /** Called before the store page is opened. */
        void onRate();

        /** 关闭 was pressed; dontShowAgain is the 不再提示 box. */
        void onClose(boolean dontShowAgain);
    }

    private final Context context;
    private final Listener listener;

    public MarketDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);
        TextView message = new TextView(context);
        message.setText("喜欢这个应用吗？给我们评个分吧！");
        content.addView(message);
        final CheckBox dontShowAgain = new CheckBox(context);
        dontShowAgain.setText("不再提示");
        content.addView(dontShowAgain);

        new AlertDialog.Builder(context)
                .setTitle("给个好评")
                .setView(content)
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRate();
                        openStorePage();
                    }
                })
                .setNeutralButton("意见反馈", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFeedback();
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClose(dontShowAgain.isChecked());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /** Opens this app's page in the installed app store, if there is one. */
    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app store on this device
        }
    }
}
