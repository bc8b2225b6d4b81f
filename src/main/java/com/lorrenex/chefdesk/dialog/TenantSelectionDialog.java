/*
 * All work happens in the constructor's listeners. OK normalises the code, saves it, opens the
 * tenant database and starts DeviceRegistrationActivity with the code as the tenant extra. When
 * the dialog was shown over an activity, it also finishes that activity. Cancel only closes the
 * dialog.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lorrenex.chefdesk.DeviceRegistrationActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.service.LoadContext;

/**
 * Asks for the company code (tenant). The code is stored as "pos_tenant", its database is opened,
 * and the device registration screen follows.
 */
public class TenantSelectionDialog extends Dialog {

    public TenantSelectionDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tenant_selection_dialog);
        final EditText tenantTxt = (EditText) findViewById(R.id.tenant_text);
        Button ok = (Button) findViewById(R.id.ok_button);
        Button cancel = (Button) findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed and upper-cased, so " shop1 " is stored as SHOP1 and opens SHOP1.sqlite.
                String tenant = tenantTxt.getText().toString().trim().toUpperCase();
                if (tenant.isEmpty()) {
                    tenantTxt.setError("Enter Company Code");
                    return;
                }
                // apply updates the preferences in memory at once and writes them to disk in the
                // background.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pos_tenant", tenant).apply();
                // The database is opened before the registration screen starts.
                LoadContext.init(context, tenant + ".sqlite");
                dismiss();
                Intent intent = new Intent(context, DeviceRegistrationActivity.class);
                intent.putExtra("tenant", tenant);
                context.startActivity(intent);
                // Finishing removes the calling activity from the back stack, so Back from
                // registration does not return to it; with a non-activity context nothing is
                // finished.
                if (context instanceof Activity)
                    ((Activity) context).finish();
            }
        });
    }
}
