/*
 * Forces portrait orientation and runs one idle timer shared by every subclass. Each created
 * activity stores itself in the static activity field, and each resume while logged in restarts
 * the countdown. If it runs out, onFinish replaces the stored agent login, and close sends the
 * most recently created activity to HomeActivity.
 */
package com.sylevik.android.features.shared;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.network.helpers.AgentLogin;
import com.sylevik.android.prefs.AppPreferences;

abstract public class BaseActivity extends AppCompatActivity {

    /**
     * 5 * 60 * 1000 = 300000 ms until the timer finishes, with a tick every 1000 ms.
     */
    private static long idleTimeout = 5 * 60 * 1000L;
    private static long interval = 1 * 1000;
    public static Activity activity = null;
    public static IdleCountTimer countDownTimer = new IdleCountTimer(idleTimeout, interval);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppPreferences.isLoggedIn()) {
            resetTimer();
        }
    }

    /**
     * Cancels and then starts the shared timer, so the countdown begins again from the full
     * timeout.
     */
    public void resetTimer() {
        closeTimer();
        countDownTimer.start();
    }

    public static void closeTimer() {
        countDownTimer.cancel();
        Log.d("Timer", "ClosedTime!!!!!!!!!!");
    }

    @SuppressLint("WrongConstant")
    private static void close() {
        Intent i = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP clears activities above an existing HomeActivity in the task, and the intent
        // carries EXIT = true to it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT", true);
        activity.startActivity(i);
    }

    public static class IdleCountTimer extends CountDownTimer {

        public IdleCountTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            Log.d("Timer", "Time's finished!");
            AppPreferences.saveAgentLogin(new AgentLogin("", "", ""));
            close();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("Timer", "Time:" + millisUntilFinished);
        }
    }
}
