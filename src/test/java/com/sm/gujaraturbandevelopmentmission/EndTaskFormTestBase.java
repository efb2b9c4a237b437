package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import org.robolectric.annotation.GraphicsMode;

import app.tab.DefectTabFragment;

/** The finish and edit-finish forms: opened from the rows of the dashboard's finish tab; the local store. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class EndTaskFormTestBase extends DeviceTestBase {

    final DatabaseHelper store = new DatabaseHelper(app);

    /** The row of that booking on the dashboard's finish tab. */
    View finishRow(String bookingNo) throws Exception {
        ((TabLayout) dashboard().findViewById(R.id.tabLayout)).getTabAt(1).select();
        View[] row = new View[1];
        assertTrue(Ui.until(() -> {
            View tab = DefectTabFragment.getInstance().getView();
            RecyclerView list = tab == null ? null : tab.findViewById(R.id.rvViewAll);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (Ui.texts(list.getChildAt(i)).contains(bookingNo)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }, 8000));
        return row[0];
    }

    /** The screen a button of that row opens, started with the intent the row builds. */
    Activity fromFinishTab(String bookingNo, int button) throws Exception {
        finishRow(bookingNo).findViewById(button).performClick();
        Activity screen = Ui.follow();
        Ui.settle(100);
        return screen;
    }
}
