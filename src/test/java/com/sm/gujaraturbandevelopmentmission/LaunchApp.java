package com.sm.gujaraturbandevelopmentmission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a home screen does (the manifest's launcher activity), follows the screens it
 * opens, then plays the steps of the system property app.steps, separated by ';':
 * type:ID=TEXT (TEXT @sms: the OTP of the stand-in's latest SMS), click:ID, done:ID (the keyboard's Done on a field), ok, cancel (the dialog's
 * buttons), back, wait:MS, shot:NAME (a PNG of the screen). At the end it prints the screen (its
 * activity, visible texts, the showing dialog and the latest toast) and writes its PNG.
 * Run by AppLauncher (README's start command); surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class LaunchApp {

    private Activity current;

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        System.out.println("Launching " + launch.getComponent().getClassName());
        current = Ui.launch(launch);
        settle(3000);
        for (String step : System.getProperty("app.steps", "").split(";")) {
            if (!step.isBlank()) {
                play(step.trim());
            }
        }
        print();
        shot("screen");
    }

    private void play(String step) throws Exception {
        System.out.println("> " + step);
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "type":
                String text = arg.substring(arg.indexOf('=') + 1);
                ((TextView) view(arg.substring(0, arg.indexOf('=')))).setText("@sms".equals(text) ? System.getProperty("server.sms") : text);
                break;
            case "click":
                view(arg).performClick();
                break;
            case "done":
                ((TextView) view(arg)).onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "ok":
                view("confirm_button").performClick();
                break;
            case "cancel":
                view("cancel_button").performClick();
                break;
            case "back":
                current.onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(arg));
                return;
            case "shot":
                shot(arg);
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle(1500);
    }

    private View view(String id) {
        View v = Ui.find(current, id);
        if (v == null) {
            throw new IllegalStateException("no view " + id + " on " + current.getClass().getSimpleName());
        }
        return v;
    }

    /** Lets time pass and moves to each screen the app opens meanwhile. */
    private void settle(long ms) throws Exception {
        Ui.settle(ms);
        for (Activity next = Ui.follow(); next != null; next = Ui.follow()) {
            System.out.println("Opened " + next.getClass().getName()
                    + (next.getIntent().getExtras() == null ? "" : " extras=" + next.getIntent().getExtras()));
            current = next;
            Ui.settle(1000);
        }
    }

    private void print() {
        System.out.println("Screen: " + current.getClass().getName());
        System.out.println("Texts: " + Ui.texts(current.getWindow().getDecorView()));
        Dialog d = Ui.dialog();
        if (d != null) {
            System.out.println("Dialog: " + Ui.texts(d.getWindow().getDecorView()));
        }
        System.out.println("Latest toast: " + Ui.toast());
    }

    private void shot(String name) throws Exception {
        File png = Ui.png(current.getWindow().getDecorView(), name + ".png");
        System.out.println("Screenshot: " + png.getAbsolutePath());
        Dialog d = Ui.dialog();
        if (d != null) {
            System.out.println("Dialog screenshot: " + Ui.png(d.getWindow().getDecorView(), name + "_dialog.png"));
        }
    }
}
