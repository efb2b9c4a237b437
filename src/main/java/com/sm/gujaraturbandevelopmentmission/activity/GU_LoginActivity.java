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

import x4.LoginResponse;
import x4.UserDetail;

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

    EditText mobileNo;
    LoginResponse loginResponse;
    List<UserDetail> userDetails;

    void bindViews() {
        mobileNo = (EditText) findViewById(R.id.etdMobileNo);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_login);

        getSupportActionBar().hide();

        bindViews();
        findViewById(R.id.txtLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(mobileNo.getText().toString().trim()) || mobileNo.getText().length() != 10) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_mobile), Toast.LENGTH_SHORT, CustomToast.defaultStyle, true).show();
                } else {
                    attemptLogin(true);
                }
            }
        });

        mobileNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(mobileNo.getText().toString().trim()) || mobileNo.getText().length() != 10) {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_mobile), Toast.LENGTH_SHORT, CustomToast.defaultStyle, true).show();
                    } else {
                        attemptLogin(true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    void callLoginApi() {
        AppUtils.showProgress(this);
        try {
            KeyFactory.createSecondKey(ServerUrls.primaryUrl + "User/setUserLogin")
                    .addBodyParameter("MobileNo", mobileNo.getText().toString().trim())
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build().getAsJsonObject(new JsonObjectListener() {

                @Override
                public void onError(ApiError error) {
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                    Log.d("Data", "" + error);
                }

                @Override
                public void onResponse(JSONObject jsonResponse) {
                    try {
                        AppUtils.dismissProgress();
                        if (jsonResponse.getString("status").equals("1")) {
                            if (jsonResponse.getString("message").equals("User Login Successfully.")) {
                                loginResponse = new e4.e_2().i(jsonResponse.toString(), LoginResponse.class);
                                userDetails = loginResponse.getUserList();
                                if (!userDetails.isEmpty()) {
                                    // Store every profile field of the first user, empty when missing
                                    AppPreferences.putString(ProfileKeys.a, TextUtils.isEmpty(userDetails.get(0).N()) ? "" : userDetails.get(0).N());
                                    AppPreferences.putString(ProfileKeys.b, TextUtils.isEmpty(userDetails.get(0).c()) ? "" : userDetails.get(0).c());
                                    AppPreferences.putString(ProfileKeys.c, TextUtils.isEmpty(userDetails.get(0).d()) ? "" : userDetails.get(0).d());
                                    AppPreferences.putString(ProfileKeys.d, TextUtils.isEmpty(userDetails.get(0).a()) ? "" : userDetails.get(0).a());
                                    AppPreferences.putString(ProfileKeys.e, TextUtils.isEmpty(userDetails.get(0).b()) ? "" : userDetails.get(0).b());
                                    AppPreferences.putString(ProfileKeys.f, TextUtils.isEmpty(userDetails.get(0).Q()) ? "" : userDetails.get(0).Q());
                                    AppPreferences.putString(ProfileKeys.g, TextUtils.isEmpty(userDetails.get(0).P()) ? "" : userDetails.get(0).P());
                                    AppPreferences.putString(ProfileKeys.h, TextUtils.isEmpty(userDetails.get(0).M()) ? "" : userDetails.get(0).M());
                                    AppPreferences.putString(ProfileKeys.i, TextUtils.isEmpty(userDetails.get(0).h()) ? "" : userDetails.get(0).h());
                                    AppPreferences.putString(ProfileKeys.j, TextUtils.isEmpty(userDetails.get(0).y()) ? "" : userDetails.get(0).y());
                                    AppPreferences.putString(ProfileKeys.k, TextUtils.isEmpty(userDetails.get(0).m()) ? "" : userDetails.get(0).m());
                                    AppPreferences.putString(ProfileKeys.l, TextUtils.isEmpty(userDetails.get(0).i()) ? "" : userDetails.get(0).i());
                                    AppPreferences.putString(ProfileKeys.m, TextUtils.isEmpty(userDetails.get(0).z()) ? "" : userDetails.get(0).z());
                                    AppPreferences.putString(ProfileKeys.n, TextUtils.isEmpty(userDetails.get(0).k()) ? "" : userDetails.get(0).k());
                                    AppPreferences.putString(ProfileKeys.o, TextUtils.isEmpty(userDetails.get(0).x()) ? "" : userDetails.get(0).x());
                                    AppPreferences.putString(ProfileKeys.p, TextUtils.isEmpty(userDetails.get(0).e()) ? "" : userDetails.get(0).e());
                                    AppPreferences.putString(ProfileKeys.q, TextUtils.isEmpty(userDetails.get(0).O()) ? "" : userDetails.get(0).O());
                                    AppPreferences.putString(ProfileKeys.r, TextUtils.isEmpty(userDetails.get(0).G()) ? "" : userDetails.get(0).G());
                                    AppPreferences.putString(ProfileKeys.s, TextUtils.isEmpty(userDetails.get(0).H()) ? "" : userDetails.get(0).H());
                                    AppPreferences.putString(ProfileKeys.t, TextUtils.isEmpty(userDetails.get(0).I()) ? "" : userDetails.get(0).I());
                                    AppPreferences.putString(ProfileKeys.u, TextUtils.isEmpty(userDetails.get(0).J()) ? "" : userDetails.get(0).J());
                                    AppPreferences.putString(ProfileKeys.v, TextUtils.isEmpty(userDetails.get(0).E()) ? "" : userDetails.get(0).E());
                                    AppPreferences.putString(ProfileKeys.w, TextUtils.isEmpty(userDetails.get(0).F()) ? "" : userDetails.get(0).F());
                                    AppPreferences.putString(ProfileKeys.x, TextUtils.isEmpty(userDetails.get(0).D()) ? "" : userDetails.get(0).D());
                                    AppPreferences.putString(ProfileKeys.y, TextUtils.isEmpty(userDetails.get(0).K()) ? "" : userDetails.get(0).K());
                                    AppPreferences.putString(ProfileKeys.z, TextUtils.isEmpty(userDetails.get(0).L()) ? "" : userDetails.get(0).L());
                                    AppPreferences.putString(ProfileKeys.A, TextUtils.isEmpty(userDetails.get(0).o()) ? "" : userDetails.get(0).o());
                                    AppPreferences.putString(ProfileKeys.B, TextUtils.isEmpty(userDetails.get(0).r()) ? "" : userDetails.get(0).r());
                                    AppPreferences.putString(ProfileKeys.C, TextUtils.isEmpty(userDetails.get(0).s()) ? "" : userDetails.get(0).s());
                                    AppPreferences.putString(ProfileKeys.D, TextUtils.isEmpty(userDetails.get(0).t()) ? "" : userDetails.get(0).t());
                                    AppPreferences.putString(ProfileKeys.E, TextUtils.isEmpty(userDetails.get(0).u()) ? "" : userDetails.get(0).u());
                                    AppPreferences.putString(ProfileKeys.F, TextUtils.isEmpty(userDetails.get(0).p()) ? "" : userDetails.get(0).p());
                                    AppPreferences.putString(ProfileKeys.G, TextUtils.isEmpty(userDetails.get(0).q()) ? "" : userDetails.get(0).q());
                                    AppPreferences.putString(ProfileKeys.H, TextUtils.isEmpty(userDetails.get(0).C()) ? "" : userDetails.get(0).C());
                                    AppPreferences.putString(ProfileKeys.I, TextUtils.isEmpty(userDetails.get(0).B()) ? "" : userDetails.get(0).B());
                                    AppPreferences.putString(ProfileKeys.J, TextUtils.isEmpty(userDetails.get(0).S()) ? "" : userDetails.get(0).S());
                                    AppPreferences.putString(ProfileKeys.K, TextUtils.isEmpty(userDetails.get(0).T()) ? "" : userDetails.get(0).T());
                                    AppPreferences.putString(ProfileKeys.L, TextUtils.isEmpty(userDetails.get(0).n()) ? "" : userDetails.get(0).n());
                                    AppPreferences.putString(ProfileKeys.M, TextUtils.isEmpty(userDetails.get(0).l()) ? "" : userDetails.get(0).l());
                                    AppPreferences.putString(ProfileKeys.N, TextUtils.isEmpty(userDetails.get(0).R()) ? "" : userDetails.get(0).R());
                                    AppPreferences.putString(ProfileKeys.O, TextUtils.isEmpty(userDetails.get(0).A()) ? "" : userDetails.get(0).A());
                                    AppPreferences.putString(ProfileKeys.P, TextUtils.isEmpty(userDetails.get(0).j()) ? "" : userDetails.get(0).j());
                                    AppPreferences.putString(ProfileKeys.Q, TextUtils.isEmpty(userDetails.get(0).v()) ? "" : userDetails.get(0).v());
                                    AppPreferences.putString(ProfileKeys.R, TextUtils.isEmpty(userDetails.get(0).w()) ? "" : userDetails.get(0).w());
                                    AppPreferences.putString(ProfileKeys.S, TextUtils.isEmpty(userDetails.get(0).g()) ? "" : userDetails.get(0).g());
                                    AppPreferences.putString(ProfileKeys.T, TextUtils.isEmpty(userDetails.get(0).f()) ? "" : userDetails.get(0).f());
                                    AppPreferences.putBoolean(ProfileKeys.U, Boolean.TRUE);
                                    AppPreferences.putBoolean(ProfileKeys.Z, Boolean.TRUE);

                                    final SweetAlertDialog alert = new SweetAlertDialog(GU_LoginActivity.this, 2);
                                    alert.setTitleText(getString(R.string.success));
                                    alert.setContentText(getString(R.string.success_login));
                                    alert.setCancelable(false);
                                    alert.setConfirmText(getString(R.string.okay));
                                    alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {

                                            dialog.dismissWithAnimation();
                                            Toast.makeText(getApplicationContext(), userDetails.get(0).x(), Toast.LENGTH_LONG).show();
                                            Intent loginIntent = new Intent(GU_LoginActivity.this, GU_OTPVerificationActivity.class);
                                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(loginIntent);
                                            finish();
                                        }
                                    });

                                    alert.show();
                                } else {
                                    AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.opps), getString(R.string.login_failed));
                                }
                            } else {
                                AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.opps), getString(R.string.login_failed));
                            }
                        } else {
                            if (jsonResponse.getString("message").equals("User Inactive!")) {
                                AppUtils.showWarningDialog(GU_LoginActivity.this, getString(R.string.inactive), getString(R.string.try_again));
                            } else if (jsonResponse.getString("message").equals("Mobile No is not available.")) {
                                AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.mob_not), getString(R.string.try_again));
                            } else {
                                AppUtils.showAlert(GU_LoginActivity.this, getString(R.string.opps), jsonResponse.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    void attemptLogin(final boolean progress) {

        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            callLoginApi();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
