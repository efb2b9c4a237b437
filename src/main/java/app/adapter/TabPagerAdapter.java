/*
 * Supplies the fragments for a fixed number of tabs: index 1 gets a DefectTabFragment, and every
 * other index gets a BookingListFragment built with the stored context.
 */
package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.tab.BookingListFragment;
import app.tab.DefectTabFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    int tabCount;

    public TabPagerAdapter(Context context, FragmentManager fm, int tabCount) {
        super(fm);
        this.context = context;
        this.tabCount = tabCount;
    }

    @Override
    public int getCount() {
        return this.tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // With tabCount 3, positions 0 and 2 both get a new BookingListFragment, and only position
        // 1 gets a DefectTabFragment.
        if (position != 1) {
            return new BookingListFragment(this.context);
        }
        return new DefectTabFragment(this.context);
    }
}
