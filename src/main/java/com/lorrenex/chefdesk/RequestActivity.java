/*
 * Shows the device id and the tenant in a text view, and offers to send them by mail or to close
 * the screen. The same details string is shown on screen and used as the mail body, so the two
 * always match.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.utils.DeviceUtil;

/**
 * Licence request of a trial device: shows the device id and tenant and lets the user mail them
 * to the seller. Nothing here changes the trial state.
 */
public class RequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        // Built once in onCreate; if the tenant changes while the screen is open, both the text
        // and the mail keep the old value.
        final String details = "Device : " + DeviceUtil.getDeviceIMEI(this)
                + "\nCompany : " + DeviceUtil.getInstance().getTenant();
        ((TextView) findViewById(R.id.details)).setText(details);
        ((Button) findViewById(R.id.request_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI leaves the recipient empty and targets
                // mail apps; the subject and body come from the extras.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, "Licence request");
                mail.putExtra(Intent.EXTRA_TEXT, details);
                // When no app handles mailto, the start throws; a short toast is shown and the
                // screen stays open.
                try {
                    startActivity(mail);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(RequestActivity.this, "No mail application found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((Button) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
