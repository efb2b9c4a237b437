package com.sm.gujaraturbandevelopmentmission;

import android.app.Activity;
import android.content.Intent;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;

import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ApiServer;

/**
 * Base of the screen tests: a fresh API server stand-in per test with the app's URL settings
 * pointed at it, and empty stored preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0).setUrlProperties();
        ServerUrls.primaryUrl = server.primaryUrl();
        ServerUrls.secondaryUrl = server.secondaryUrl();
        ServerUrls.tertiaryUrl = server.tertiaryUrl();
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences.clearAll();
        // FileProvider caches each authority's folders statically; each test has new folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        // The HUD is kept in a static field: a test that ends with it showing would break the next.
        com.sm.gujaraturbandevelopmentmission.utils.AppUtils.dismissProgress();
        server.stop();
    }

    /** Stores a seeded user's profile as a finished login with OTP does. */
    protected JsonObject signIn(String userId) {
        JsonObject user = server.state().find("users", "UserID", userId);
        for (Map.Entry<String, com.google.gson.JsonElement> e : user.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                AppPreferences.putString(e.getKey(), e.getValue().getAsString());
            }
        }
        AppPreferences.putBoolean(ProfileKeys.isLoggedInGudm, true);
        AppPreferences.putBoolean(ProfileKeys.isOtpGudm, true);
        return user;
    }

    /** Starts a screen with an intent, as another screen would. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return cls.cast(Ui.launch(intent));
    }
}
