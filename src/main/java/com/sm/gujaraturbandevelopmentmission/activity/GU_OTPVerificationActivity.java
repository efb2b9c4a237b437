/*
 * Lets the user confirm a four-digit login code, ask for it to be sent again, or go back to the
 * login screen. Both the Submit button and the keyboard Done action check the length, then go
 * through verifyOtpIfOnline to verifyOtp. verifyOtp posts the stored user ID and the typed code.
 * When the server accepts the code, it records the isOtpGudm flag in AppPreferences and sends the
 * user to the dashboard. The resend dialog goes through loginIfOnline to requestLogin, which posts
 * the stored mobile number to the login endpoint again and fills loginResponse and userList. The
 * login link clears AppPreferences and returns to GU_LoginActivity.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.keys.KeyFactory;
import app.toast.CustomToast;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.util.List;

import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;
import app.priority.RequestPriority;
import app.error.ApiError;
import app.callback.JsonObjectListener;

import api.model.LoginResponse;
import api.model.UserDetail;

import org.json.JSONObject;

public class GU_OTPVerificationActivity extends AppCompatActivity {

    /**
     * Assigned in initViews. onCreate must call initViews before it attaches the editor listener
     * to this field, or that call would hit a null reference.
     */
    EditText otpEdit;
    /**
     * Written only by a successful requestLogin response; it holds the last parsed login reply
     * while this screen lives.
     */
    LoginResponse loginResponse;
    /**
     * Taken from loginResponse. Only its emptiness is checked here, and an empty list is treated
     * as a failed login.
     */
    List<UserDetail> userList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_otpverification);
        getSupportActionBar().hide();
        initViews();
        findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly four characters are required, counted on the untrimmed text. Shorter or
                // longer input only shows the enter_otp toast, and no request is sent.
                if (otpEdit.getText().toString().length() != 4) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_otp), Toast.LENGTH_SHORT, CustomToast.defaultStyle, true).show();
                } else {
                    // The connectivity check runs first, so nothing is posted while offline.
                    verifyOtpIfOnline(true);
                }
            }
        });
        otpEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action is handled. Returning true consumes it, while returning
                // false for any other action leaves it to the default editor behaviour.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (otpEdit.getText().toString().length() != 4) {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_otp), Toast.LENGTH_SHORT, CustomToast.defaultStyle, true).show();
                    } else {
                        verifyOtpIfOnline(true);
                    }
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.txtResendOTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. It uses the shared common_dialog layout, with
                // its title and message set below.
                final Dialog dialog = new Dialog(GU_OTPVerificationActivity.this);
                dialog.setContentView(R.layout.common_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Back presses and outside touches are ignored, so only the two buttons can close
                // the dialog.
                dialog.setCancelable(false);
                // A transparent window background lets the layout's own background show instead of
                // the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                TextView title = dialog.findViewById(R.id.txtLable);
                TextView text = dialog.findViewById(R.id.tvMessage);
                TextView no = dialog.findViewById(R.id.txtNo);
                TextView yes = dialog.findViewById(R.id.tvOk);
                title.setText(getString(R.string.resend_otp));
                text.setText(getString(R.string.sure_resend_otp));
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // A resend reuses the login request, which makes the server send a new
                        // code to the stored mobile number.
                        loginIfOnline(true);
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // The same dialog pattern as resend, but confirming leaves this screen and discards the
        // stored login data.
        findViewById(R.id.txtLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(GU_OTPVerificationActivity.this);
                dialog.setContentView(R.layout.common_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                TextView title = dialog.findViewById(R.id.txtLable);
                TextView text = dialog.findViewById(R.id.tvMessage);
                TextView no = dialog.findViewById(R.id.txtNo);
                TextView yes = dialog.findViewById(R.id.tvOk);
                title.setText(getString(R.string.login));
                text.setText(getString(R.string.sure_login));
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Preferences are cleared before moving on, so the login screen starts
                        // without the stored user ID or mobile number.
                        AppPreferences.clearAll();
                        Intent i = new Intent(getApplicationContext(), GU_LoginActivity.class);
                        // With CLEAR_TOP, an existing login activity in the task is brought
                        // forward and the activities above it are removed. finish() also removes
                        // this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    void initViews() {
        otpEdit = findViewById(R.id.edtOTP);
    }

    /**
     * Posts the mobile number stored under ProfileKeys.personalMobileNo to User/setUserLogin, with
     * a progress indicator shown until the reply or error arrives. Success is only acknowledged
     * with a toast; nothing about the code is kept here.
     */
    void requestLogin() {
        AppUtils.showProgress(this);
        try {
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "User/setUserLogin")
                    .addBodyParameter("MobileNo", AppPreferences.getString(ProfileKeys.personalMobileNo))
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                AppUtils.dismissProgress();
                                // Success needs both status "1" and this exact message text. A
                                // status of "1" with any other message falls through to the
                                // login_failed alert.
                                if (jsonObject.getString("status").equals("1")) {
                                    if (jsonObject.getString("message").equals("User Login Successfully.")) {
                                        loginResponse = new Gson().fromJson(jsonObject.toString(), LoginResponse.class);
                                        userList = loginResponse.getUserList();
                                        if (!userList.isEmpty()) {
                                            // The code reaches the user by SMS only: it is neither shown nor stored here.
                                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_otp_title), Toast.LENGTH_LONG).show();
                                        } else
                                            AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.opps),
                                                    getString(R.string.login_failed));
                                    } else
                                        AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.opps),
                                                getString(R.string.login_failed));
                                } else {
                                    // For a non-"1" status, the message text picks the alert. An
                                    // inactive user also has preferences cleared and gets the
                                    // login alert. Any other message is shown to the user as the
                                    // server sent it.
                                    if (jsonObject.getString("message").equals("User Inactive!")) {
                                        AppPreferences.clearAll();
                                        AppUtils.showLoginAlert(GU_OTPVerificationActivity.this, getString(R.string.inactive),
                                                getString(R.string.try_again));
                                    } else if (jsonObject.getString("message").equals("Mobile No is not available."))
                                        AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.mob_not),
                                                getString(R.string.try_again));
                                    else
                                        AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.opps),
                                                jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                // A missing key or a parse failure lands here. Progress is
                                // dismissed, but no alert is shown.
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ApiError jsonError) {
                            // A transport or server error hides progress and shows the generic
                            // something_wrong alert.
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.opps),
                                    getString(R.string.something_wrong));
                            Log.d("Data", "" + jsonError);
                        }
                    });
        } catch (Exception e) {
            // Catches failures raised while the request is built, before any callback runs.
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }


    /**
     * Sends the login request only when an active network exists and reports itself available and
     * connected. Otherwise it shows a toast and sends nothing.
     */
    void loginIfOnline(final boolean flag) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())
            requestLogin();
        else
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the user ID stored in preferences and the trimmed code to
     * User/setUserLoginOTPVerification. The caller has already checked the length, so a code such
     * as "1234" is sent as typed.
     */
    void verifyOtp() {
        AppUtils.showProgress(this);
        try {
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "User/setUserLoginOTPVerification")
                    .addBodyParameter("UserID", AppPreferences.getString(ProfileKeys.userId))
                    .addBodyParameter("LoginOTP", otpEdit.getText().toString().trim())
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                AppUtils.dismissProgress();
                                if (jsonObject.getString("status").equals("1")) {
                                    if (jsonObject.getString("message").equals("User Verified.")) {
                                        // The verified flag is saved as soon as the server
                                        // confirms, before the user taps the dialog button.
                                        AppPreferences.putBoolean(ProfileKeys.isOtpGudm, true);
                                        // The dialog cannot be cancelled, so the confirm button is
                                        // the only way on to the dashboard.
                                        SweetAlertDialog dialog = new SweetAlertDialog(GU_OTPVerificationActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                        dialog.setTitleText(getString(R.string.success));
                                        dialog.setContentText(getString(R.string.verified_otp));
                                        dialog.setCancelable(false);
                                        dialog.setConfirmText(getString(R.string.okay));
                                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog d) {
                                                d.dismissWithAnimation();
                                                Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                                // With SINGLE_TOP, a dashboard already at the top of
                                                // the stack is reused rather than a second one being
                                                // created. finish() then drops this screen.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        dialog.show();
                                    } else
                                        AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.otp_verification),
                                                getString(R.string.wrong_otp));
                                } else {
                                    // Any non-"1" status, whatever its message, ends in the same
                                    // wrong_otp alert.
                                    if (jsonObject.getString("message").equals("Wrong OTP Entered."))
                                        AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.otp_verification),
                                                getString(R.string.wrong_otp));
                                    else
                                        AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.otp_verification),
                                                getString(R.string.wrong_otp));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a parse failure the progress is hidden, and the user sees no
                                // alert.
                                AppUtils.dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ApiError jsonError) {
                            // Network or server errors show the generic alert, and the error is
                            // logged under the "Data" tag.
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_OTPVerificationActivity.this, getString(R.string.opps),
                                    getString(R.string.something_wrong));
                            Log.d("Data", "" + jsonError);
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }


    /**
     * Same connectivity test as loginIfOnline, guarding verifyOtp.
     */
    void verifyOtpIfOnline(final boolean flag) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())
            verifyOtp();
        else
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
    }
}
