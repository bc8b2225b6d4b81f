/*
 * Hosts the dashboard as swipeable pages supplied by DashBoardTabAdapter, with a tab strip bound
 * to the pager so that tabs and pages stay in step; the window has no title and keeps the screen
 * on.
 */
package com.lorrenex.chefdesk;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.lorrenex.chefdesk.adapter.DashBoardTabAdapter;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;

public class DashBoardActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        // Must come before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dashboard);

        // Get the ViewPager and set its PagerAdapter so that it can display items
        DashBoardTabAdapter adapter = new DashBoardTabAdapter(
                getSupportFragmentManager(), this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Asks the system to close overlays such as the notification shade whenever this window
        // loses focus.
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
}
