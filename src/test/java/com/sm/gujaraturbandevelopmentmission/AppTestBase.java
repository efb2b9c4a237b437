package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;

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
    protected final Application app = RuntimeEnvironment.getApplication();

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

    /** The device loses its network. */
    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The signed-in user's dashboard as the OTP screen opens it, once its list (or its alert) shows. */
    protected GU_DashboardActivity dashboard() throws Exception {
        GU_DashboardActivity dashboard = start(GU_DashboardActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(Ui.until(() -> Ui.find(dashboard, "txtTaskNo") != null || Ui.dialog() instanceof SweetAlertDialog, 8000));
        return dashboard;
    }

    /** Dashboard menu, the item (LinDownload / LinUpload), OK on its confirmation. */
    protected static void menu(Activity dashboard, String item) {
        Ui.find(dashboard, "imgBackToHome").performClick();
        Ui.find(dashboard, item).performClick();
        Ui.find(dashboard, "tvOk").performClick();
    }

    /** Today's bookings into the local store through the dashboard menu's Download; that dashboard. */
    protected GU_DashboardActivity download() throws Exception {
        GU_DashboardActivity dashboard = dashboard();
        menu(dashboard, "LinDownload");
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(app.getString(R.string.success_download)), 8000));
        return dashboard;
    }
}
