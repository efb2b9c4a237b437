/*
 * Runs a mobile-number login screen: it checks the entered number, confirms a network connection,
 * posts the number to the server's login endpoint and, on success, saves the first returned user's
 * profile to app preferences before opening OTP verification. The login button and the keyboard
 * Done action both run the same check and then call attemptLogin. attemptLogin calls callLoginApi
 * only when a connected network exists. callLoginApi shows a progress indicator, fills the
 * loginResponse and userDetails fields from the parsed reply, and matches the status and message
 * strings to pick a success dialog or one of several alerts.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import api.model.LoginResponse;
import api.model.UserDetail;
import com.google.gson.Gson;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.toast.CustomToast;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import app.error.ApiError;
import app.callback.JsonObjectListener;

import java.util.List;

import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class GU_LoginActivity extends AppCompatActivity {

    /**
     * Set by bindViews and read by both input listeners and by callLoginApi when it builds the
     * request body, so bindViews has to run before any of those.
     */
    EditText mobileNo;
    /**
     * Filled only on the successful reply path. userDetails holds its user list, and only the
     * first entry of that list is read.
     */
    LoginResponse loginResponse;
    List<UserDetail> userDetails;

    /**
     * Must run after setContentView; before the layout is inflated, findViewById has no view to
     * find.
     */
    void bindViews() {
        mobileNo = findViewById(R.id.etdMobileNo);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_login);

        getSupportActionBar().hide();

        // Binding comes before the listeners are attached because each listener reads mobileNo.
        bindViews();
        findViewById(R.id.txtLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input passes only when the trimmed text is not empty and the untrimmed text is
                // exactly ten characters long. For example, a nine-digit number has length 9 and
                // shows the enter_mobile toast instead of starting a login.
                if (TextUtils.isEmpty(mobileNo.getText().toString().trim()) || mobileNo.getText().length() != 10) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_mobile), Toast.LENGTH_SHORT, CustomToast.defaultStyle, true).show();
                } else {
                    // Moves on to the connectivity check. The request itself is sent only if a
                    // network is connected.
                    attemptLogin(true);
                }
            }
        });

        mobileNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action is handled here. It repeats the button's ten-character
                // check so that pressing Done on the keyboard behaves like tapping the login
                // button.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(mobileNo.getText().toString().trim()) || mobileNo.getText().length() != 10) {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_mobile), Toast.LENGTH_SHORT, CustomToast.defaultStyle, true).show();
                    } else {
                        attemptLogin(true);
                    }
                    // Returning true marks the Done action as consumed, so the editor does not
                    // also run its default handling.
                    return true;
                }
                // Any other editor action is passed back unhandled so the keyboard keeps its
                // normal behaviour.
                return false;
            }
        });
    }

    /**
     * Sends the login request and handles the reply asynchronously through the listener. The
     * progress indicator shown at the start is dismissed in onError, at the top of onResponse, and
     * in both catch blocks, so no result path leaves it on screen.
     */
    void callLoginApi() {
        AppUtils.showProgress(this);
        try {
            // Posts the trimmed mobile number as the MobileNo body parameter to primaryUrl plus
            // "User/setUserLogin". The request is tagged "test", given IMMEDIATE priority, and its
            // reply is delivered as a JSONObject to the listener below.
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "User/setUserLogin")
                    .addBodyParameter("MobileNo", mobileNo.getText().toString().trim())
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build().getAsJsonObject(new JsonObjectListener() {

                @Override
                public void onError(ApiError error) {
                    // A transport or server failure ends in a generic something_wrong alert. The
                    // error itself is only logged, so the user never sees its details.
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                    Log.d("Data", "" + error);
                }

                @Override
                public void onResponse(JSONObject jsonResponse) {
                    // getString throws when the status or message key is absent. That exception,
                    // and any other thrown while handling the reply, falls to the catch at the end
                    // of this method.
                    try {
                        AppUtils.dismissProgress();
                        // Success requires both the status string "1" and the exact message "User
                        // Login Successfully.". If the status is "1" but the message text differs,
                        // the user gets the login_failed alert and no profile is stored.
                        if (jsonResponse.getString("status").equals("1")) {
                            if (jsonResponse.getString("message").equals("User Login Successfully.")) {
                                // Gson maps the whole reply onto LoginResponse. The user list it
                                // yields decides whether any profile is saved.
                                loginResponse = new Gson().fromJson(jsonResponse.toString(), LoginResponse.class);
                                userDetails = loginResponse.getUserList();
                                // An empty list shows login_failed. A null list makes isEmpty
                                // throw, which lands in the catch and leaves the user without any
                                // alert. Any users after the first are ignored.
                                if (!userDetails.isEmpty()) {
                                    // Store every profile field of the first user, empty when missing
                                    AppPreferences.putString(ProfileKeys.userId, TextUtils.isEmpty(userDetails.get(0).getUserId()) ? "" : userDetails.get(0).getUserId());
                                    AppPreferences.putString(ProfileKeys.companyId, TextUtils.isEmpty(userDetails.get(0).getCompanyId()) ? "" : userDetails.get(0).getCompanyId());
                                    AppPreferences.putString(ProfileKeys.companyName, TextUtils.isEmpty(userDetails.get(0).getCompanyName()) ? "" : userDetails.get(0).getCompanyName());
                                    AppPreferences.putString(ProfileKeys.clientId, TextUtils.isEmpty(userDetails.get(0).getClientId()) ? "" : userDetails.get(0).getClientId());
                                    AppPreferences.putString(ProfileKeys.clientName, TextUtils.isEmpty(userDetails.get(0).getClientName()) ? "" : userDetails.get(0).getClientName());
                                    AppPreferences.putString(ProfileKeys.userTypeId, TextUtils.isEmpty(userDetails.get(0).getUserTypeId()) ? "" : userDetails.get(0).getUserTypeId());
                                    AppPreferences.putString(ProfileKeys.userType, TextUtils.isEmpty(userDetails.get(0).getUserType()) ? "" : userDetails.get(0).getUserType());
                                    AppPreferences.putString(ProfileKeys.userCode, TextUtils.isEmpty(userDetails.get(0).getUserCode()) ? "" : userDetails.get(0).getUserCode());
                                    AppPreferences.putString(ProfileKeys.firstName, TextUtils.isEmpty(userDetails.get(0).getFirstName()) ? "" : userDetails.get(0).getFirstName());
                                    AppPreferences.putString(ProfileKeys.middleName, TextUtils.isEmpty(userDetails.get(0).getMiddleName()) ? "" : userDetails.get(0).getMiddleName());
                                    AppPreferences.putString(ProfileKeys.lastName, TextUtils.isEmpty(userDetails.get(0).getLastName()) ? "" : userDetails.get(0).getLastName());
                                    AppPreferences.putString(ProfileKeys.fullName, TextUtils.isEmpty(userDetails.get(0).getFullName()) ? "" : userDetails.get(0).getFullName());
                                    AppPreferences.putString(ProfileKeys.nameInHindi, TextUtils.isEmpty(userDetails.get(0).getNameInHindi()) ? "" : userDetails.get(0).getNameInHindi());
                                    AppPreferences.putString(ProfileKeys.guardianName, TextUtils.isEmpty(userDetails.get(0).getGuardianName()) ? "" : userDetails.get(0).getGuardianName());
                                    AppPreferences.putString(ProfileKeys.dateOfBirth, TextUtils.isEmpty(userDetails.get(0).getDateOfBirth()) ? "" : userDetails.get(0).getDateOfBirth());
                                    AppPreferences.putString(ProfileKeys.userImage, TextUtils.isEmpty(userDetails.get(0).getUserImage()) ? "" : userDetails.get(0).getUserImage());
                                    AppPreferences.putString(ProfileKeys.permanentCountryId, TextUtils.isEmpty(userDetails.get(0).getPermanentCountryId()) ? "" : userDetails.get(0).getPermanentCountryId());
                                    AppPreferences.putString(ProfileKeys.permanentCountryName, TextUtils.isEmpty(userDetails.get(0).getPermanentCountryName()) ? "" : userDetails.get(0).getPermanentCountryName());
                                    AppPreferences.putString(ProfileKeys.permanentStateId, TextUtils.isEmpty(userDetails.get(0).getPermanentStateId()) ? "" : userDetails.get(0).getPermanentStateId());
                                    AppPreferences.putString(ProfileKeys.permanentStateName, TextUtils.isEmpty(userDetails.get(0).getPermanentStateName()) ? "" : userDetails.get(0).getPermanentStateName());
                                    AppPreferences.putString(ProfileKeys.permanentCityId, TextUtils.isEmpty(userDetails.get(0).getPermanentCityId()) ? "" : userDetails.get(0).getPermanentCityId());
                                    AppPreferences.putString(ProfileKeys.permanentCityName, TextUtils.isEmpty(userDetails.get(0).getPermanentCityName()) ? "" : userDetails.get(0).getPermanentCityName());
                                    AppPreferences.putString(ProfileKeys.permanentAddress, TextUtils.isEmpty(userDetails.get(0).getPermanentAddress()) ? "" : userDetails.get(0).getPermanentAddress());
                                    AppPreferences.putString(ProfileKeys.personalEmail, TextUtils.isEmpty(userDetails.get(0).getPersonalEmail()) ? "" : userDetails.get(0).getPersonalEmail());
                                    AppPreferences.putString(ProfileKeys.personalMobileNo, TextUtils.isEmpty(userDetails.get(0).getPersonalMobileNo()) ? "" : userDetails.get(0).getPersonalMobileNo());
                                    AppPreferences.putString(ProfileKeys.localAddress, TextUtils.isEmpty(userDetails.get(0).getLocalAddress()) ? "" : userDetails.get(0).getLocalAddress());
                                    AppPreferences.putString(ProfileKeys.localCountryId, TextUtils.isEmpty(userDetails.get(0).getLocalCountryId()) ? "" : userDetails.get(0).getLocalCountryId());
                                    AppPreferences.putString(ProfileKeys.localCountryName, TextUtils.isEmpty(userDetails.get(0).getLocalCountryName()) ? "" : userDetails.get(0).getLocalCountryName());
                                    AppPreferences.putString(ProfileKeys.localStateId, TextUtils.isEmpty(userDetails.get(0).getLocalStateId()) ? "" : userDetails.get(0).getLocalStateId());
                                    AppPreferences.putString(ProfileKeys.localStateName, TextUtils.isEmpty(userDetails.get(0).getLocalStateName()) ? "" : userDetails.get(0).getLocalStateName());
                                    AppPreferences.putString(ProfileKeys.localCityId, TextUtils.isEmpty(userDetails.get(0).getLocalCityId()) ? "" : userDetails.get(0).getLocalCityId());
                                    AppPreferences.putString(ProfileKeys.localCityName, TextUtils.isEmpty(userDetails.get(0).getLocalCityName()) ? "" : userDetails.get(0).getLocalCityName());
                                    AppPreferences.putString(ProfileKeys.officeMobileNo, TextUtils.isEmpty(userDetails.get(0).getOfficeMobileNo()) ? "" : userDetails.get(0).getOfficeMobileNo());
                                    AppPreferences.putString(ProfileKeys.officeEmail, TextUtils.isEmpty(userDetails.get(0).getOfficeEmail()) ? "" : userDetails.get(0).getOfficeEmail());
                                    AppPreferences.putString(ProfileKeys.vehicleId, TextUtils.isEmpty(userDetails.get(0).getVehicleId()) ? "" : userDetails.get(0).getVehicleId());
                                    AppPreferences.putString(ProfileKeys.vehicleNo, TextUtils.isEmpty(userDetails.get(0).getVehicleNo()) ? "" : userDetails.get(0).getVehicleNo());
                                    AppPreferences.putString(ProfileKeys.licenseNo, TextUtils.isEmpty(userDetails.get(0).getLicenseNo()) ? "" : userDetails.get(0).getLicenseNo());
                                    AppPreferences.putString(ProfileKeys.issuingAuthority, TextUtils.isEmpty(userDetails.get(0).getIssuingAuthority()) ? "" : userDetails.get(0).getIssuingAuthority());
                                    AppPreferences.putString(ProfileKeys.validUpto, TextUtils.isEmpty(userDetails.get(0).getValidUpto()) ? "" : userDetails.get(0).getValidUpto());
                                    AppPreferences.putString(ProfileKeys.note, TextUtils.isEmpty(userDetails.get(0).getNote()) ? "" : userDetails.get(0).getNote());
                                    AppPreferences.putString(ProfileKeys.guarantor, TextUtils.isEmpty(userDetails.get(0).getGuarantor()) ? "" : userDetails.get(0).getGuarantor());
                                    AppPreferences.putString(ProfileKeys.logInOutStatus, TextUtils.isEmpty(userDetails.get(0).getLogInOutStatus()) ? "" : userDetails.get(0).getLogInOutStatus());
                                    AppPreferences.putString(ProfileKeys.logInOutTime, TextUtils.isEmpty(userDetails.get(0).getLogInOutTime()) ? "" : userDetails.get(0).getLogInOutTime());
                                    AppPreferences.putString(ProfileKeys.entryByUserType, TextUtils.isEmpty(userDetails.get(0).getEntryByUserType()) ? "" : userDetails.get(0).getEntryByUserType());
                                    AppPreferences.putString(ProfileKeys.entryByUserId, TextUtils.isEmpty(userDetails.get(0).getEntryByUserId()) ? "" : userDetails.get(0).getEntryByUserId());
                                    // Both flags are written as true only after every profile
                                    // field above has been stored.
                                    AppPreferences.putBoolean(ProfileKeys.isLoggedInGudm, Boolean.TRUE);
                                    AppPreferences.putBoolean(ProfileKeys.isActive, Boolean.TRUE);

                                    // The dialog is not cancelable, so the back key cannot close
                                    // it. Moving on to OTP verification happens only through its
                                    // confirm button.
                                    final SweetAlertDialog alert = new SweetAlertDialog(GU_LoginActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                    alert.setTitleText(getString(R.string.success));
                                    alert.setContentText(getString(R.string.success_login));
                                    alert.setCancelable(false);
                                    alert.setConfirmText(getString(R.string.okay));
                                    alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {

                                            // The dialog is dismissed before the new screen starts
                                            // so it is not left attached to a finishing activity.
                                            dialog.dismissWithAnimation();
                                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_otp_title), Toast.LENGTH_LONG).show();
                                            Intent otpIntent = new Intent(GU_LoginActivity.this, GU_OTPVerificationActivity.class);
                                            // setFlags replaces any earlier flags. With
                                            // SINGLE_TOP, an OTP screen already at the top of the
                                            // task is reused instead of a second one being
                                            // stacked.
                                            otpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(otpIntent);
                                            // Finishing the login screen removes it from the back
                                            // stack, so pressing back on the OTP screen does not
                                            // return here.
                                            finish();
                                        }
                                    });

                                    alert.show();
                                } else {
                                    // A success status and message with an empty user list are
                                    // still treated as a failed login.
                                    AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.opps), getString(R.string.login_failed));
                                }
                            } else {
                                AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.opps), getString(R.string.login_failed));
                            }
                        } else {
                            // A status other than "1" is told apart by exact message text. "User
                            // Inactive!" gets a warning dialog and "Mobile No is not available."
                            // gets the mob_not alert.
                            if (jsonResponse.getString("message").equals("User Inactive!")) {
                                AppUtils.showWarningDialog(GU_LoginActivity.this, getString(R.string.inactive), getString(R.string.try_again));
                            } else if (jsonResponse.getString("message").equals("Mobile No is not available.")) {
                                AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.mob_not), getString(R.string.try_again));
                            } else {
                                // Any other failure message is shown to the user exactly as the
                                // server sent it.
                                AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.opps), jsonResponse.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        // Failures inside reply handling, such as a missing key or a null user
                        // list, are only printed as a stack trace. Progress is dismissed, but no
                        // alert is shown and the user stays on this screen.
                        e.printStackTrace();
                        AppUtils.dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is built or queued, before any callback
            // runs, so the progress indicator shown above is still cleared.
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Gates callLoginApi on connectivity.
     */
    void attemptLogin(final boolean progress) {

        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. The null check comes
        // first so that case skips straight to the toast.
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A network must be non-null, available and connected at the same time. For example, a
        // network that is available but still connecting fails this test and no request is sent.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            callLoginApi();
        } else {
            // Without a connection the user sees a short toast with fixed text, no request is
            // made, and login can be retried by tapping again.
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
