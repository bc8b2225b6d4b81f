// Stand-in for PaymentInitialization of the raltevan card-payment SDK (com.raltevan.sdk), a billing
// SDK: a plain stand-in with no card terminal attached. It never approves: a void request is
// answered on the caller's handler with what 1019 and a message saying why it was not done (what
// -1 when no RRN was given).
package com.raltevan.sdk.payment;

import android.content.Context;
import android.os.Handler;

public class PaymentInitialization {

    public PaymentInitialization(Context context) {
    }

    public void initiateVoidTransaction(Handler handler, String rrn, String merchantRef, String remarks) {
        if (rrn == null || rrn.trim().isEmpty()) {
            handler.obtainMessage(-1, "Void declined: no RRN given").sendToTarget();
        } else {
            handler.obtainMessage(1019, "Void of RRN " + rrn.trim() + " declined: no card terminal connected").sendToTarget();
        }
    }

    public void initiateSaleTransaction(Handler handler, double amount, String referenceNo, String merchantRef) {
        handler.obtainMessage(1019, "Sale of " + amount + " (ref " + referenceNo + ") declined: no card terminal connected").sendToTarget();
    }
}
