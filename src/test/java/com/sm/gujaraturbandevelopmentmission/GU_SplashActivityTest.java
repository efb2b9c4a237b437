/*
 * Starts the splash three times with different stored login flags and reports which activity it
 * opens. routeAfterSplash asserts nothing has started 100 ms in, then after 2600 ms more takes the
 * started intent and checks the splash is finishing. The flags accumulate across the steps: none
 * leads to login, isLoggedInGudm alone to the OTP screen, both to the dashboard.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;

import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_LoginActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_OTPVerificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: the splash routes by the stored login flags. */
public class GU_SplashActivityTest extends AppTestBase {

    private String routeAfterSplash() {
        GU_SplashActivity splash = Robolectric.buildActivity(GU_SplashActivity.class).setup().get();
        Ui.settle(100);
        // peekNextStartedActivity leaves the queue intact; an empty queue here shows the route
        // waits for the splash delay.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Ui.settle(2600);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void routesByStoredFlags() {
        assertEquals(GU_LoginActivity.class.getName(), routeAfterSplash());

        AppPreferences.putBoolean(ProfileKeys.isLoggedInGudm, true);
        assertEquals(GU_OTPVerificationActivity.class.getName(), routeAfterSplash());

        AppPreferences.putBoolean(ProfileKeys.isOtpGudm, true);
        assertEquals(GU_DashboardActivity.class.getName(), routeAfterSplash());
    }
}
