/*
 * Offers two paths: the trial button opens TrailActivity and closes this screen, while the
 * register button opens a TenantSelectionDialog over it.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorrenex.chefdesk.dialog.TenantSelectionDialog;

/**
 * First screen of a device with no tenant: either starts the trial sign-up or registers the
 * device under a company code.
 */
public class SignUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Button trial = (Button) findViewById(R.id.trial_button);
        Button register = (Button) findViewById(R.id.register_button);
        trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignUpActivity.this, TrailActivity.class));
                // Finishing removes this screen from the back stack, so going back from the trial
                // flow does not return here.
                finish();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so it stays under the dialog.
                new TenantSelectionDialog(SignUpActivity.this).show();
            }
        });
    }
}
