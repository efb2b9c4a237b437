/*
 * Robolectric tests of the login screen against the test server. A mobile number is entered and
 * sent either by the login button or by the keyboard's Done. One test checks that every profile
 * field the server returns lands in AppPreferences under its own key before the OTP screen opens.
 * The others show that bad input, server refusals, an unreachable server or no network leave
 * nothing stored and no screen started. Dialog-based checks wait for the SweetAlertDialog that
 * carries the answer.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import app.config2.AppPreferences;
import cn.pedant.SweetAlert.SweetAlertDialog;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_LoginActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_OTPVerificationActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.Handler;

/** Job 1 of the login: a mobile number posts User/setUserLogin; the profile is stored; the OTP screen opens. */
public class GU_LoginActivityTest extends AppTestBase {

    /**
     * Set by open, which every test calls before the helpers use it.
     */
    private GU_LoginActivity login;

    /** The login screen as the splash starts it. */
    private GU_LoginActivity open() throws Exception {
        login = start(GU_LoginActivity.class, new Intent());
        return login;
    }

    private void submit(String number, boolean byKeyboard) {
        EditText field = (EditText) Ui.find(login, "etdMobileNo");
        field.setText(number);
        if (byKeyboard) {
            // Sends the Done action as the soft keyboard would, instead of clicking txtLogin.
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        } else {
            Ui.find(login, "txtLogin").performClick();
        }
    }

    /** Waits for the answer's dialog (not the progress one) and gives its texts. */
    private String dialogTexts() {
        assertTrue(Ui.until(() -> Ui.dialog() instanceof SweetAlertDialog, 5000));
        return String.join(" | ", Ui.dialogTexts());
    }

    private void closeDialog() {
        Ui.find(login, "confirm_button").performClick();
        assertTrue(Ui.until(() -> Ui.dialog() == null, 3000));
    }

    @Test
    public void loginStoresEveryProfileFieldAndOpensOtpScreen() throws Exception {
        // Distinct values, so a field stored under another field's key shows.
        JsonObject user = server.state().find("users", "UserID", "101");
        // Each field gets a distinct value except the mobile number and IsActive, so the number
        // still finds this user and the user stays active.
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("PersonalMobileNo") && !e.getKey().equals("IsActive")) {
                user.addProperty(e.getKey(), e.getKey() + "-101");
            }
        }
        open();
        submit("9876543210", false);
        String texts = dialogTexts();
        assertEquals("9876543210", server.last("User/setUserLogin").param("MobileNo"));
        assertTrue(texts, texts.contains(login.getString(R.string.success_login)));

        int stored = 0;
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            // IsActive is not a stored profile value, and LoginOTP is checked on its own below.
            if (e.getKey().equals("IsActive") || e.getKey().equals("LoginOTP")) {
                continue;
            }
            assertEquals(e.getKey(), e.getValue().getAsString(), AppPreferences.getString(e.getKey()));
            stored++;
        }
        // Counts the fields compared; adding or removing a field on the server user changes this
        // number.
        assertEquals(45, stored);
        String otp = user.get("LoginOTP").getAsString();
        assertTrue(otp, otp.matches("\\d{4}"));
        // The server holds a four-digit OTP, but the stored loginOtp preference is empty after
        // login.
        assertEquals("", AppPreferences.getString(ProfileKeys.loginOtp));
        assertTrue(AppPreferences.getBoolean(ProfileKeys.isLoggedInGudm));
        assertTrue(AppPreferences.getBoolean(ProfileKeys.isActive));
        assertFalse(AppPreferences.getBoolean(ProfileKeys.isOtpGudm));

        // Closing the success dialog toasts the OTP title, then starts the OTP screen with only
        // FLAG_ACTIVITY_SINGLE_TOP and finishes the login screen.
        Ui.find(login, "confirm_button").performClick();
        Ui.settle(100);
        assertEquals(login.getString(R.string.lbl_otp_title), Ui.toast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GU_OTPVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongNumbersAndFailuresKeepTheUserOnTheLoginScreen() throws Exception {
        open();
        String enterMobile = login.getString(R.string.enter_mobile);
        // An empty number and a five-digit one get the same enter_mobile toast, and neither
        // reaches the server.
        submit("", false);
        assertEquals(enterMobile, Ui.toast());
        ShadowToast.reset();
        submit("98765", true);
        assertEquals(enterMobile, Ui.toast());
        Ui.settle(100);
        assertTrue(server.received().isEmpty());

        // Unknown number (by the keyboard's Done), inactive user, another message, no answer.
        submit("9000000000", true);
        assertTrue(dialogTexts().startsWith(login.getString(R.string.mob_not) + " | " + login.getString(R.string.try_again)));
        closeDialog();
        submit("9712345678", false);
        assertTrue(dialogTexts().startsWith(login.getString(R.string.inactive)));
        closeDialog();
        // Replaces the login route with an answer of code "0" whose message echoes the number, and
        // the dialog shows that message as given.
        server.route("User/setUserLogin", (req, st) -> Handler.answer("0", "Too many attempts for " + req.param("MobileNo"), null));
        submit("9876543210", false);
        assertTrue(dialogTexts().contains("Too many attempts for 9876543210"));
        closeDialog();
        // Port 1 on the loopback address refuses the connection, so the request fails and
        // something_wrong is shown.
        ServerUrls.primaryUrl = "http://127.0.0.1:1/api/";
        submit("9876543210", false);
        assertTrue(dialogTexts().contains(login.getString(R.string.something_wrong)));
        closeDialog();
        // After every failure the login flag and user id stay unset, and no activity was started.
        assertFalse(AppPreferences.getBoolean(ProfileKeys.isLoggedInGudm));
        assertEquals("", AppPreferences.getString(ProfileKeys.userId));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noNetworkToastsAndSendsNothing() throws Exception {
        open();
        // Reports a disconnected Wi-Fi network, so the screen toasts before any request or dialog.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        submit("9876543210", false);
        Ui.settle(300);
        assertEquals("Network unavailable.Please try again later.", Ui.toast());
        assertTrue(server.received().isEmpty());
        assertNull(Ui.dialog());
    }
}
