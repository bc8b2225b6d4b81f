package com.lorrenex.chefdesk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with CLEAR_TASK to leave the application: it replaces the whole task and closes at once.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
