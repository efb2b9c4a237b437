/*
 * Splash screen that waits 2500 ms and then opens the next screen, chosen from two stored
 * preference flags. It then finishes itself, so it is not left on the back stack.
 */
package com.sm.gujaraturbandevelopmentmission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_LoginActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_OTPVerificationActivity;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;

public class GU_SplashActivity extends androidx.appcompat.app.AppCompatActivity {

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getSupportActionBar().hide();

        // The Handler is created on the main thread, so run() executes there and can start
        // activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Logged in with the OTP flag set goes to the dashboard. Logged in without it goes
                // to OTP verification, and not logged in goes to login.
                if (AppPreferences.getBoolean(ProfileKeys.isLoggedInGudm)) {
                    if (AppPreferences.getBoolean(ProfileKeys.isOtpGudm)) {
                        startActivity(new Intent(GU_SplashActivity.this, GU_DashboardActivity.class));
                    } else {
                        startActivity(new Intent(GU_SplashActivity.this, GU_OTPVerificationActivity.class));
                    }
                } else {
                    startActivity(new Intent(GU_SplashActivity.this, GU_LoginActivity.class));
                }
                finish();
            }
        }, 2500);

    }
}
