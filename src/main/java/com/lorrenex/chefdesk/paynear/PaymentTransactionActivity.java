/*
 * Runs one card sale through the payment SDK. onCreate reads the amount and reference from the
 * intent, shows them, and enables Pay only on an activated account. Pay starts the sale with the
 * handler as the SDK's reply channel. Every SDK message then goes through that handler, which
 * either updates the status line or ends the screen with the result.
 */
package com.lorrenex.chefdesk.paynear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.raltevan.sdk.auth.AccountValidator;
import com.raltevan.sdk.payment.PaymentInitialization;
import com.raltevan.sdk.vo.response.ICCTransactionResponse;

/**
 * Card transaction on the payment SDK's terminal for the extras paymentType, amount and
 * referanceno. The terminal's answer goes back with result code 22 as the "vo" extra; the caller
 * checks it. Without an activated account no transaction is started.
 */
public class PaymentTransactionActivity extends Activity {

    public static final int RESULT_TRANSACTION = 22;
    private TextView status;

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only a response object ends the screen. Any other message object, including null
            // (shown as "null"), is progress text for the status line.
            if (msg.obj instanceof ICCTransactionResponse) {
                setResult(RESULT_TRANSACTION, new Intent().putExtra("vo", (ICCTransactionResponse) msg.obj));
                finish();
            } else {
                status.setText(String.valueOf(msg.obj));
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_transaction);
        final String amount = getIntent().getStringExtra("amount");
        final String reference = getIntent().getStringExtra("referanceno");
        ((TextView) findViewById(R.id.transaction_details)).setText(
                getIntent().getStringExtra("paymentType") + " : " + amount + "  Ref : " + reference);
        status = (TextView) findViewById(R.id.transaction_status);
        // Set before anything else, so Cancel, Back or an SDK that never answers returns
        // RESULT_CANCELED. Only the handler replaces it with RESULT_TRANSACTION.
        setResult(RESULT_CANCELED);
        final boolean activated = new AccountValidator(getApplicationContext()).isAccountActivated();
        if (!activated)
            status.setText("Card payment account is not activated");
        // Without activation the button stays disabled, so the listener below never starts a sale
        // on such a device.
        findViewById(R.id.pay_button).setEnabled(activated);
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status.setText("Insert or tap the card on the terminal");
                // amount must be text that Double.parseDouble accepts. The SDK gets it with the
                // reference and the fixed "CHEFDESK" label, and answers on the handler.
                new PaymentInitialization(getApplicationContext())
                        .initiateSaleTransaction(handler, Double.parseDouble(amount), reference, "CHEFDESK");
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
