/*
 * Tests the OTP screen as a real login reaches it: each test first drives the login screen with
 * mobile number 9876543210, confirms its dialog and follows to the OTP activity, which it keeps in
 * the otp field that the other helpers read. Helpers read user 101 from the server's state, join a
 * dialog's texts with " | " and take the next activity the application started. The tests check
 * what the screen sends to User/setUserLoginOTPVerification or User/setUserLogin, the preference
 * flags it writes or clears, and which screen it opens afterwards.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_LoginActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_OTPVerificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.Request;

/** Jobs 2-4: OTP verification, resend OTP, login again; each after a real login of user 101. */
public class GU_OTPVerificationActivityTest extends AppTestBase {

    /**
     * Set by loginToOtpScreen; every helper and test dereferences it, so that helper must run
     * first in each test.
     */
    private GU_OTPVerificationActivity otp;

    /** Logs in through the login screen and opens the OTP screen with the intent login builds. */
    private void loginToOtpScreen() throws Exception {
        GU_LoginActivity login = start(GU_LoginActivity.class, new Intent());
        ((EditText) Ui.find(login, "etdMobileNo")).setText("9876543210");
        Ui.find(login, "txtLogin").performClick();
        // The login click is answered by a SweetAlertDialog, and its confirm button, clicked next,
        // is what moves on to the OTP screen.
        assertTrue(Ui.until(() -> Ui.dialog() instanceof SweetAlertDialog, 8000));
        Ui.find(login, "confirm_button").performClick();
        Ui.settle(50);
        otp = (GU_OTPVerificationActivity) Ui.follow();
        // Drops toasts raised during login so later toast assertions see only what the OTP screen
        // shows.
        ShadowToast.reset();
    }

    private JsonObject user() {
        // The tests both read LoginOTP from this object and set IsActive on it, expecting the
        // server's next answer to follow the change.
        return server.state().find("users", "UserID", "101");
    }

    /**
     * Joining with " | " keeps title and message in order, so callers can match "title | message"
     * with startsWith.
     */
    private String answerDialog() {
        assertTrue(Ui.until(() -> Ui.dialog() instanceof SweetAlertDialog, 5000));
        return String.join(" | ", Ui.dialogTexts());
    }

    /** Opens txtResendOTP's or txtLogin's confirmation and gives its texts. */
    private String confirmation(String button) {
        Ui.find(otp, button).performClick();
        // The confirmation opens without a server call, so a short settle is enough before its
        // texts are read.
        Ui.settle(50);
        return String.join(" | ", Ui.dialogTexts());
    }

    private Intent nextStarted() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so successive calls
        // give successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void issuedOtpVerifiesAndOpensDashboard() throws Exception {
        loginToOtpScreen();
        // The code the server issued to user 101 during login, read from the server's state rather
        // than from the app.
        String issued = user().get("LoginOTP").getAsString();
        ((EditText) Ui.find(otp, "edtOTP")).setText(issued);
        Ui.find(otp, "txtSubmit").performClick();
        assertTrue(answerDialog().contains(otp.getString(R.string.verified_otp)));
        // The last verification request must carry the logged-in user's id and exactly the typed
        // code.
        Request sent = server.last("User/setUserLoginOTPVerification");
        assertEquals("101", sent.param("UserID"));
        assertEquals(issued, sent.param("LoginOTP"));
        // Set only on success; the splash test shows this flag sends a later start straight to the
        // dashboard.
        assertTrue(AppPreferences.getBoolean(ProfileKeys.isOtpGudm));

        Ui.find(otp, "confirm_button").performClick();
        Ui.settle(50);
        Intent next = nextStarted();
        assertEquals(GU_DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal SINGLE_TOP exactly, so any additional flag on this intent fails the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertTrue(otp.isFinishing());
    }

    @Test
    public void shortWrongOrOfflineOtpIsNotAccepted() throws Exception {
        loginToOtpScreen();
        EditText field = (EditText) Ui.find(otp, "edtOTP");
        field.setText("123");
        // Done on the keyboard submits like txtSubmit; with three digits the screen only toasts
        // enter_otp.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(otp.getString(R.string.enter_otp), Ui.toast());
        Ui.settle(100);
        // The 100 ms settle gives any stray request time to arrive before asserting that none was
        // sent.
        assertEquals(null, server.last("User/setUserLoginOTPVerification"));

        // 0000 is never issued (4 digits from 1000).
        field.setText("0000");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        String texts = answerDialog();
        // The message argument prints the full joined texts when the title otp_verification and
        // message wrong_otp do not lead them.
        assertTrue(texts, texts.startsWith(otp.getString(R.string.otp_verification) + " | " + otp.getString(R.string.wrong_otp)));
        // A wrong code still reaches the server; the rejection comes from its answer, and
        // isOtpGudm stays false.
        assertEquals("0000", server.last("User/setUserLoginOTPVerification").param("LoginOTP"));
        assertFalse(AppPreferences.getBoolean(ProfileKeys.isOtpGudm));
        Ui.find(otp, "confirm_button").performClick();
        Ui.settle(100);

        // The count before going offline; equality afterwards proves the correct code was not sent
        // without a network.
        int before = server.received().size();
        // A DISCONNECTED Wi-Fi NetworkInfo becomes the active network, which the screen treats as
        // no connection.
        shadowOf(otp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        field.setText(user().get("LoginOTP").getAsString());
        Ui.find(otp, "txtSubmit").performClick();
        Ui.settle(200);
        // The offline toast is compared as literal text, not as a string resource.
        assertEquals("Network unavailable.Please try again later.", Ui.toast());
        assertEquals(before, server.received().size());
        assertFalse(AppPreferences.getBoolean(ProfileKeys.isOtpGudm));
    }

    @Test
    public void resendSendsANewOtpWithoutShowingIt() throws Exception {
        loginToOtpScreen();
        String texts = confirmation("txtResendOTP");
        assertTrue(texts, texts.startsWith(otp.getString(R.string.resend_otp) + " | " + otp.getString(R.string.sure_resend_otp)));
        Ui.find(otp, "tvOk").performClick();
        // The resend's answer is reported by a toast, not a dialog.
        assertTrue(Ui.until(() -> Ui.toast() != null, 5000));
        assertEquals("9876543210", server.last("User/setUserLogin").param("MobileNo"));
        // Two requests in all: the login's setUserLogin and this resend's.
        assertEquals(2, server.received().size());
        // The new code goes by SMS only: the toast says so, and the code is not stored.
        assertEquals(otp.getString(R.string.lbl_otp_title), Ui.toast());
        assertEquals("", AppPreferences.getString(ProfileKeys.loginOtp));

        // The user is made inactive meanwhile: a resend logs out to the login screen.
        user().addProperty("IsActive", false);
        confirmation("txtResendOTP");
        Ui.find(otp, "tvOk").performClick();
        // An inactive answer clears isLoggedInGudm and userId before its dialog is even confirmed.
        assertTrue(answerDialog().startsWith(otp.getString(R.string.inactive)));
        assertFalse(AppPreferences.getBoolean(ProfileKeys.isLoggedInGudm));
        assertEquals("", AppPreferences.getString(ProfileKeys.userId));
        Ui.find(otp, "confirm_button").performClick();
        Ui.settle(50);
        assertEquals(GU_LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(otp.isFinishing());
    }

    @Test
    public void loginAgainClearsTheProfileAndOpensLogin() throws Exception {
        loginToOtpScreen();
        String texts = confirmation("txtLogin");
        assertTrue(texts, texts.startsWith(otp.getString(R.string.login) + " | " + otp.getString(R.string.sure_login)));
        // txtNo closes the confirmation with no change: user 101 stays stored.
        Ui.find(otp, "txtNo").performClick();
        Ui.settle(50);
        assertEquals("101", AppPreferences.getString(ProfileKeys.userId));

        confirmation("txtLogin");
        // tvOk confirms, and the login keys are cleared at once, as the next three checks show.
        Ui.find(otp, "tvOk").performClick();
        Ui.settle(50);
        assertFalse(AppPreferences.getBoolean(ProfileKeys.isLoggedInGudm));
        assertEquals("", AppPreferences.getString(ProfileKeys.userId));
        assertEquals("", AppPreferences.getString(ProfileKeys.personalMobileNo));
        Intent next = nextStarted();
        assertEquals(GU_LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked; other flags may be set too.
        assertNotEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(otp.isFinishing());
    }
}
