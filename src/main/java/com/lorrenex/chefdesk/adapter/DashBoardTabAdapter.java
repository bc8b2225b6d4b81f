/*
 * Supplies the four dashboard pages and their titles to a view pager, creating a new fragment for
 * a position when the pager asks for one.
 */
package com.lorrenex.chefdesk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrenex.chefdesk.DashBoardActivity;
import com.lorrenex.chefdesk.DashBoardSummaryFragment;
import com.lorrenex.chefdesk.ParkSalesFragment;
import com.lorrenex.chefdesk.SalesSettledFragment;
import com.lorrenex.chefdesk.TerminalsFragment;

/**
 * The dashboard tabs: summary, terminals, parked sales and settled sales.
 */
public class DashBoardTabAdapter extends FragmentPagerAdapter {

    /**
     * The length of this array sets the page count, so its order must match the cases in getItem
     * and getPageTitle.
     */
    private static final String[] TITLES = {"Summary", "Terminals", "Parked Sales", "Settled Sales"};

    public DashBoardTabAdapter(FragmentManager fm, DashBoardActivity activity) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DashBoardSummaryFragment();
            case 1:
                return new TerminalsFragment();
            case 2:
                return new ParkSalesFragment();
            // Position 3 and any other value fall through to the settled sales page.
            default:
                return new SalesSettledFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
