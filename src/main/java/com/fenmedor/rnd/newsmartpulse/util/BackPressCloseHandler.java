package com.fenmedor.rnd.newsmartpulse.util;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.R;

/**
 * Two-step Back: the first press shows a short notice, and a second press within 2 s finishes the
 * activity. A press after the 2 s starts over with the notice.
 */
public class BackPressCloseHandler {

    private static final long INTERVAL = 2000;
    // Uptime of the last warning; starting one interval back, the first press always warns.
    private long backKeyPressedTime = -INTERVAL;
    private Toast toast;
    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }

    public void onBackPressed() {
        long now = SystemClock.uptimeMillis();
        if (now > backKeyPressedTime + INTERVAL) {
            backKeyPressedTime = now;
            toast = Toast.makeText(activity, activity.getString(R.string.st_back_press_exit), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        toast.cancel();
        activity.finish();
    }
}
