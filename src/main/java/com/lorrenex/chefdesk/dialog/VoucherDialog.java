/*
 * onOk looks up vouchers whose promoCode column equals the trimmed entry. When the first match is
 * active, it passes the code and that voucher's redemption value to
 * PaymentActivity.setVoucherDetails and closes. Otherwise the dialog stays open with an error on
 * the entry.
 */
package com.lorrenex.chefdesk.dialog;

import com.lorrenex.chefdesk.PaymentActivity;
import com.lorrenex.chefdesk.domain.Voucher;
import com.lorrenex.chefdesk.service.LoadContext;

import java.util.List;

/**
 * Redeems a voucher by its promo code: an active voucher's redemption value is deducted from the
 * amount to pay.
 */
public class VoucherDialog extends PaymentEntryDialog {

    private PaymentActivity paymentActivity;

    public VoucherDialog(PaymentActivity paymentActivity) {
        super(paymentActivity);
        this.paymentActivity = paymentActivity;
    }

    public void showDialog(PaymentActivity paymentActivity) {
        this.paymentActivity = paymentActivity;
        // The amount line is left blank for vouchers.
        prepare("Voucher", "", "Voucher code");
    }

    @Override
    protected void onOk(String code) {
        try {
            // When several vouchers share a code, only the first one returned is checked for being
            // active.
            List<Voucher> vouchers = LoadContext.getHelper().getVoucherDao().queryForEq("promoCode", code);
            if (vouchers.isEmpty() || !vouchers.get(0).isActive()) {
                entry.setError("Invalid voucher");
                return;
            }
            paymentActivity.setVoucherDetails(code, vouchers.get(0).getRedemptionValue());
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            entry.setError("Voucher not found");
        }
    }
}
