package com.sm.gujaraturbandevelopmentmission;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.ApiServer;

/**
 * The start command's main: starts the API server stand-in on 127.0.0.1 (port: system property
 * server.port, default a free one), points the app's URL settings at it, and starts the app under
 * Robolectric (LaunchApp). Exits the JVM when done, as Robolectric leaves non-daemon threads.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("server.port", 0)).setUrlProperties();
        System.out.println("API server stand-in at " + server.primaryUrl());
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "App started OK." : "App failed to start.");
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
