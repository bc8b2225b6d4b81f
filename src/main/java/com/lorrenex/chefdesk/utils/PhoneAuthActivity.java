package com.lorrenex.chefdesk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;

import java.security.SecureRandom;

/**
 * Verifies the "mobile" extra with a one-time code. The result carries the number as "MESSAGE"
 * and "true"/"false" as "STATUS". No SMS gateway is part of the app: the code is written to the
 * log, where the sending service would take it.
 */
public class PhoneAuthActivity extends Activity {

    private String mobile;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);
        mobile = getIntent().getStringExtra("mobile");
        code = String.format("%06d", new SecureRandom().nextInt(1000000));
        System.err.println("SMS to " + mobile + " : verification code " + code);
        ((TextView) findViewById(R.id.mobile)).setText("Code sent to " + mobile);
        final EditText codeTxt = (EditText) findViewById(R.id.code_text);
        ((Button) findViewById(R.id.verify_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeTxt.getText().toString().trim().equals(code))
                    finishWith("true");
                else
                    codeTxt.setError("Wrong code");
            }
        });
        ((Button) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("false");
            }
        });
    }

    private void finishWith(String status) {
        Intent data = new Intent();
        data.putExtra("MESSAGE", mobile);
        data.putExtra("STATUS", status);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith("false");
    }
}
