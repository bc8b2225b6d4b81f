/*
 * showDialog shows the current amount text from the payment screen. onOk closes the dialog, then
 * hands a non-empty reference to doTransaction with both type and card type CREDIT.
 */
package com.lorrenex.chefdesk.dialog;

import com.lorrenex.chefdesk.PaymentActivity;

/**
 * Settles the sale as store credit against the customer reference that is entered.
 */
public class StoreCreditDialog extends PaymentEntryDialog {

    private PaymentActivity paymentActivity;

    public StoreCreditDialog(PaymentActivity paymentActivity) {
        super(paymentActivity);
        this.paymentActivity = paymentActivity;
    }

    public void showDialog(PaymentActivity paymentActivity) {
        this.paymentActivity = paymentActivity;
        prepare("Store Credit", "Amount : " + paymentActivity.getAmountValueTxt().getText(), "Customer mobile / reference");
    }

    @Override
    protected void onOk(String reference) {
        // A blank or space-only entry is refused with an error, and the dialog stays open.
        if (reference.isEmpty()) {
            entry.setError("Enter customer reference");
            return;
        }
        dismiss();
        paymentActivity.doTransaction("CREDIT", "CREDIT", reference);
    }
}
