package com.lorrenex.chefdesk.paynear;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.raltevan.sdk.auth.AccountValidator;

/**
 * Shown while the card-payment (PAYSWIFF) merchant account of this device is not activated. It
 * closes by itself once the payment SDK reports the account as activated.
 */
public class ActivationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        ((TextView) findViewById(R.id.activation_status)).setText(
                "Card payment account is not activated on this device.\nPlease contact your payment provider.");
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (new AccountValidator(getApplicationContext()).isAccountActivated())
            finish();
    }
}
