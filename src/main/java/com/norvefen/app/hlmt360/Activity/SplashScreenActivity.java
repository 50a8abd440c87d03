package com.norvefen.app.hlmt360.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.norvefen.app.hlmt360.R;

/**
 * Launcher screen, also opened by a tap on a push notification. It shows the logo for a moment,
 * then opens LoginActivity with the extras it was started with, and finishes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final long SPLASH_DELAY = 1000L;

    private final Handler handler = new Handler();
    private final Runnable openLogin = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            // LoginActivity reads its launch extras (such as "survey_url") from here.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(openLogin, SPLASH_DELAY);
    }

    @Override
    protected void onPause() {
        // Leaving before the delay ends cancels the move; coming back starts it again.
        handler.removeCallbacks(openLogin);
        super.onPause();
    }
}
