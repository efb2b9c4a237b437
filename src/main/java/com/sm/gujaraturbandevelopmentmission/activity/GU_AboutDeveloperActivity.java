package com.sm.gujaraturbandevelopmentmission.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sm.bluebrigade.R;

/** A plain about screen, opened from the dashboard's bottom menu: the app name and version. */
public class GU_AboutDeveloperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_about_developer);
        getSupportActionBar().hide();
        // The same fixed version the dashboard's menu shows.
        ((TextView) findViewById(R.id.txtAppVersion)).setText(getString(R.string.app_version) + "1.1");
    }
}
