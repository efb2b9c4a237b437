package com.sm.gujaraturbandevelopmentmission;

import android.app.Application;

import app.config2.AppPreferences;

/** Opens the app's preferences once for the whole process, before any screen reads them. */
public class GUApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this);
    }
}
