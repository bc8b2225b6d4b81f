package com.lorrenex.chefdesk.dialog;

import android.content.Context;

import com.lorrenex.chefdesk.PaymentActivity;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;

/**
 * Card payment on the Mosambee terminal. The app holds no terminal driver: the cashier charges
 * the amount on the terminal and enters its approval reference, which settles the sale as card.
 */
public class MosambeeDialog extends PaymentEntryDialog {

    private PaymentActivity paymentActivity;

    public MosambeeDialog(Context context) {
        super(context);
    }

    public void showMosambeeDialog(PaymentActivity paymentActivity, Sale sale, PosSales posSales) {
        this.paymentActivity = paymentActivity;
        prepare("Mosambee", "Charge " + posSales.getNetAmount() + " for " + posSales.getReceiptNo(), "Terminal approval reference");
    }

    @Override
    protected void onOk(String reference) {
        if (reference.isEmpty()) {
            entry.setError("Enter the approval reference");
            return;
        }
        dismiss();
        paymentActivity.doTransaction("CARD", "MOSAMBEE", reference);
    }
}
