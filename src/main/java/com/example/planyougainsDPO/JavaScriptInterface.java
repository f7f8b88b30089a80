/*
 * Lets the web page's JavaScript raise a local "break is over" notification, either after a
 * countdown or at once. Both exposed methods end in showBreakEnd, which posts through the Activity
 * given to the constructor.
 */
package com.example.planyougainsDPO;

import android.app.Activity;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class JavaScriptInterface extends Activity {
    private Activity activity;

    public JavaScriptInterface(Activity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public void startCountdown(int countdownLen) {
        // countdownLen is in milliseconds, e.g. 90000 shows the notification after 90 seconds.
        // onTick is empty, so only onFinish matters.
        new CountDownTimer(countdownLen, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showBreakEnd();
            }
        }.start();
    }

    /**
     * Posts the break-over notification immediately, with no timer.
     */
    @JavascriptInterface
    public void endCountDown(Integer countdownLen, String workoutName) {
        showBreakEnd();
    }

    /**
     * The channel id "PYG Notification" must equal the one MainActivity registers; on Android 8
     * and later a notification on an unregistered channel is not shown.
     */
    public void showBreakEnd() {
        //Creating our Notification
        NotificationCompat.Builder builder=new NotificationCompat.Builder(activity, "PYG Notification");
        builder.setContentTitle("Pause ist nun vorbei!");
        builder.setContentText("Sie sollten nun Ihr Training wieder fortsetzen.");
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setAutoCancel(true);

        //Showing our Notification
        NotificationManagerCompat managerCompat=NotificationManagerCompat.from(activity);
        // The fixed id 1 makes each new notification replace one still showing instead of
        // stacking.
        managerCompat.notify(1,builder.build());
    }
}
