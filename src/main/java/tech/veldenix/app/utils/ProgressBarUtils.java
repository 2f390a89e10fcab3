/*
 * Shows a progress dialog that the user cannot cancel and closes it automatically after 10
 * seconds. Nothing is shown and null is returned when the activity is finishing or destroyed;
 * cancelProgressBar accepts that null.
 */
package tech.veldenix.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public class ProgressBarUtils {

    public static ProgressDialog startProgressDialog(String message, final Activity activity) {
        if(activity.isDestroyed() || activity.isFinishing()){
            return null;
        }
        ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage(message);
        // The back button cannot close the dialog, so it stays open until the caller cancels it or
        // the 10-second timer does.
        pDialog.setCancelable(false);

        pDialog.show();
        cancelProgressBarAfterSomeTime(pDialog,activity, 10000);
        return pDialog;
    }

    public static void cancelProgressBarAfterSomeTime(final ProgressDialog pDialog,final Activity activity, int delayMillis) {
        // new Handler() binds to the calling thread's Looper, so the delayed cancel runs on that
        // thread; it is skipped if the activity is going away by then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(activity.isDestroyed() || activity.isFinishing()){
                    return;
                }
                cancelProgressBar(pDialog);

            }
        }, delayMillis);
    }

    public static void cancelProgressBar(ProgressDialog pDialog) {
        if(pDialog == null){
            return;
        }
        // Cancelling an already closed dialog is skipped, so calling this both manually and from
        // the timer is harmless.
        if (pDialog.isShowing())
            pDialog.cancel();
    }
}
