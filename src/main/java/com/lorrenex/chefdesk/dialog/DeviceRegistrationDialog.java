/*
 * Shows a dialog with no title that names a company and offers either to register the device,
 * which opens DeviceRegistrationActivity with the tenant, or to close. Callers open it through
 * showDialog so the tenant is stored and shown before the dialog appears.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrenex.chefdesk.DeviceRegistrationActivity;
import com.lorrenex.chefdesk.R;

/**
 * Tells that this device has no branch yet and offers to register it under the given tenant.
 */
public class DeviceRegistrationDialog extends Dialog {

    private final Context context;
    /**
     * Holds the tenant from the last showDialog call; it is read when Register is tapped, not when
     * the dialog is built.
     */
    private String tenant = "";

    public DeviceRegistrationDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_registration_dialog);
        Button register = (Button) findViewById(R.id.register_button);
        Button close = (Button) findViewById(R.id.close_button);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity starts, and the activity is started
                // from the context the dialog was given.
                dismiss();
                Intent intent = new Intent(DeviceRegistrationDialog.this.context, DeviceRegistrationActivity.class);
                intent.putExtra("tenant", tenant);
                DeviceRegistrationDialog.this.context.startActivity(intent);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog(String tenant) {
        this.tenant = tenant;
        ((TextView) findViewById(R.id.tenant_text)).setText("Company : " + tenant);
        show();
    }
}
