/*
 * Shows a non-cancelable dialog whose progress bar climbs from 0 to 100, one step every 100 ms.
 * Every 30 steps it shows the next string from a resource array. The constructor builds the dialog
 * and loads the strings. showDialog stores the callback and starts the runnable, which reposts
 * itself until the bar is full, then calls the callback and dismisses the dialog.
 */
package com.briveno.mpthreesoundbooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogWaiting{
    public static final int maxProgress = 100;
    Activity activity;
    AlertDialog alertDialog;
    ProgressBar progressBar;
    TextView messageTextView;
    String[] listMessage;
    public DialogWaiting(Activity activity) {
        this.activity = activity;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        messageTextView = dialogView.findViewById(R.id.tv_message);
        progressBar = dialogView.findViewById(R.id.progress);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        listMessage = activity.getResources().getStringArray(R.array.list_message);
    }

    OnFinish onFinish;
    public void showDialog(OnFinish onFinish) {
        alertDialog.show();
        this.onFinish = onFinish;
        // postAtTime reads the time on the uptime clock, so 100 ms after boot is already past and
        // the first step runs at once.
        handler.postAtTime(runnable, 100);
    }


    Handler handler = new Handler();
    int currentProgress = 0;
    int currentText = 0;
     Runnable runnable = new Runnable() {
         @Override
        public void run() {
            if (currentProgress < maxProgress) {//progressbar start
                // True at 0, 30, 60 and 90, so at most four messages are shown, and fewer if the
                // array is shorter.
                if (currentProgress % 30 == 0) {
                    if (currentText < listMessage.length)
                        messageTextView.setText(listMessage[currentText++]);
                }
                currentProgress++;
                progressBar.setProgress(currentProgress);
                handler.postDelayed(this, 100);
            } else {
                // The callback runs before the dialog is dismissed, while it is still on screen at
                // 100%.
                onFinish.finish();
                handler.removeCallbacks(this);
                alertDialog.dismiss();
            }
        }
    };
    interface OnFinish{
         void finish();
    }
}
