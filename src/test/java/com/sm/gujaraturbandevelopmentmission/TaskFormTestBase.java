package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

/** The start and edit-start forms: the dashboard rows' buttons and the check list dialog. */
public abstract class TaskFormTestBase extends DeviceTestBase {

    /** The first view with that id that is on screen (list rows hide the buttons they don't offer). */
    static View shown(Activity a, String idName) {
        return shown(a.getWindow().getDecorView(), a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the check list dialog (loading it when needed), ticks the given rows, OK. */
    static void tickCheckList(Activity a, int... rows) {
        Ui.find(a, "LinChecklist").performClick();
        assertTrue(Ui.until(() -> Ui.dialog() instanceof AlertDialog, 5000));
        AlertDialog dialog = (AlertDialog) Ui.dialog();
        for (int row : rows) {
            dialog.getListView().performItemClick(null, row, row);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle(20);
    }
}
