/*
 * Subclasses call prepare to set the texts, clear the main entry and show the dialog. OK passes
 * the trimmed main entry to onOk, which decides whether to dismiss, while Cancel always dismisses.
 * The second entry is never read here; subclasses that use it read it themselves.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;

/**
 * Base of the small payment dialogs: a title, an amount line, one or two entries, and OK/Cancel.
 * Subclasses act in onOk.
 */
abstract class PaymentEntryDialog extends Dialog {

    /**
     * Protected so subclasses can set errors, hints or values on these views directly.
     */
    protected final TextView title, amount;
    protected final EditText entry, entry2;

    PaymentEntryDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_entry_dialog);
        title = (TextView) findViewById(R.id.title);
        amount = (TextView) findViewById(R.id.amount);
        entry = (EditText) findViewById(R.id.entry);
        entry2 = (EditText) findViewById(R.id.entry2);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, an entry of only spaces reaches onOk as an empty string,
                // which the subclasses test with isEmpty.
                onOk(entry.getText().toString().trim());
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void prepare(String titleText, String amountText, String hint) {
        title.setText(titleText);
        amount.setText(amountText);
        // Only the main entry is reset; entry2 keeps its text across showings unless the subclass
        // clears it.
        entry.setText("");
        entry.setHint(hint);
        show();
    }

    /**
     * Receives the trimmed main entry; the dialog stays open unless the implementation dismisses
     * it.
     */
    protected abstract void onOk(String value);
}
