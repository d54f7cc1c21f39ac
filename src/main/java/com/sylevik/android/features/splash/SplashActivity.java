/*
 * Shows a portrait-locked splash screen whose logo and text fade in over two seconds. After the
 * same delay it starts the home screen and finishes itself, so Back does not return to the splash.
 */
package com.sylevik.android.features.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sylevik.android.R;
import com.sylevik.android.features.home.HomeActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Milliseconds, used for both the fade duration and the hand-off delay so that the two end
     * together.
     */
    private static final int DELAY = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // fade in logo and text, then open the home screen
        View logo = findViewById(R.id.splash_logo);
        View text = findViewById(R.id.splash_text);
        logo.animate().alpha(1).setDuration(DELAY);
        text.animate().alpha(1).setDuration(DELAY);


        // A Handler created in onCreate is bound to the main thread's looper, so startActivity
        // runs on the UI thread.
        new Handler().postDelayed(() -> {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                }, DELAY);

    }
}
