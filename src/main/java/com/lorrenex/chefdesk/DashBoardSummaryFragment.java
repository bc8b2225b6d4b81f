/*
 * Fragment that only inflates the dashboard summary layout and has no behaviour of its own.
 */
package com.lorrenex.chefdesk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DashBoardSummaryFragment extends Fragment{
    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public DashBoardSummaryFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dashboard_summary, container, false);
    }
}
