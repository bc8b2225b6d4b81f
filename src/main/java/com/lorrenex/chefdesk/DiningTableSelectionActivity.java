package com.lorrenex.chefdesk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Dining area designer: floors are chosen and added in the menu bar, and the chosen floor is drawn
 * below it.
 */
public class DiningTableSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dining_table_design);
        DiningTableDesignMenuBarLayout menuBar = (DiningTableDesignMenuBarLayout) findViewById(R.id.design_menu_bar);
        menuBar.setDiningView((DiningView) findViewById(R.id.dining_view));
        menuBar.resetSpinner();
        findViewById(R.id.back_button).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
    }
}
