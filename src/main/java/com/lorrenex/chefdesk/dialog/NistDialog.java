/*
 * showNistDialog stores the sale records, prefills the mobile entry from the sale and shows the
 * dialog, whose second entry takes the rewards amount. onOk checks both entries, writes the mobile
 * to PosSales and Sale, then hands control back to PaymentActivity. It calls nistAppSale when the
 * rewards equal the net amount, otherwise initiateWindow with the rewards set aside. doTransaction
 * lets the payment window close this dialog and record the chosen mode. sendJson4voidSale posts a
 * void notice for one receipt.
 */
package com.lorrenex.chefdesk.dialog;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.lorrenex.chefdesk.PaymentActivity;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * NistApp (customer rewards app) checkout: takes the customer's mobile number and the rewards
 * the customer redeems, then opens the payment modes with the rewards set aside; each mode comes
 * back through doTransaction. Rewards covering the whole bill make it a NistApp sale.
 */
public class NistDialog extends PaymentEntryDialog {

    /**
     * Used only when no nistapp_url setting is stored; the base is joined directly with the path,
     * so a stored base must end in a slash.
     */
    private static final String DEFAULT_URL = "https://rewards.nistapp.example/";
    private PaymentActivity paymentActivity;
    private PosSales posSales;
    private Sale sale;

    public NistDialog(Context context) {
        super(context);
        // When built from the payment screen the activity is known at once; showNistDialog sets it
        // again in any case.
        if (context instanceof PaymentActivity)
            paymentActivity = (PaymentActivity) context;
        // The base layout's second entry is made visible here to take the rewards amount.
        entry2.setVisibility(View.VISIBLE);
        entry2.setHint("Rewards redeemed");
    }

    public void showNistDialog(PaymentActivity paymentActivity, PosSales posSales, Sale sale) {
        this.paymentActivity = paymentActivity;
        this.posSales = posSales;
        this.sale = sale;
        entry2.setText("");
        prepare("NistApp", "Amount : " + posSales.getNetAmount(), "Customer mobile");
        entry.setText(posSales.getMobile() == null ? "" : posSales.getMobile());
    }

    @Override
    protected void onOk(String mobile) {
        // Requires exactly ten digits with nothing else, so spaces, a leading plus or a country
        // prefix are refused.
        if (!mobile.matches("\\d{10}")) {
            entry.setError("Enter 10 digit mobile");
            return;
        }
        double rewards;
        try {
            // A blank rewards entry counts as 0, so the whole amount goes to the payment modes.
            rewards = entry2.getText().toString().trim().isEmpty() ? 0 : Double.parseDouble(entry2.getText().toString().trim());
        } catch (NumberFormatException e) {
            entry2.setError("Enter valid rewards");
            return;
        }
        // Rewards must lie between 0 and the net amount: for a net of 500, 500 passes and 500.01
        // fails.
        if (rewards < 0 || rewards > posSales.getNetAmount()) {
            entry2.setError("Rewards exceed the amount");
            return;
        }
        // The mobile is written to both records only after every check has passed.
        posSales.setMobile(mobile);
        sale.setMobileNo(mobile);
        dismiss();
        // Exact equality: rewards typed as the full net amount settle the sale through the rewards
        // alone, while any smaller amount, including 0, opens the payment window with that amount
        // set aside.
        if (rewards == posSales.getNetAmount())
            paymentActivity.nistAppSale();
        else
            paymentActivity.initiateWindow(paymentActivity.getWindow().getDecorView(), rewards);
    }

    /**
     * Called by the payment-mode window so this dialog closes before the transaction is recorded
     * with the chosen type, card type and number.
     */
    public void doTransaction(String payType, String cardType, String cardNo) {
        dismiss();
        paymentActivity.doTransaction(payType, cardType, cardNo);
    }

    public PosSales getPosSales() {
        return posSales;
    }

    public Sale getSale() {
        return sale;
    }

    /** Tells the rewards service at the "nistapp_url" setting that a NistApp sale was voided. */
    public void sendJson4voidSale(PosSales posSales) {
        // The body carries receipt number, mobile, net amount and status VOID; any failure in
        // building or sending it is logged and not retried.
        try {
            JSONObject json = new JSONObject();
            json.put("receiptNo", posSales.getReceiptNo());
            json.put("mobile", posSales.getMobile());
            json.put("amount", posSales.getNetAmount());
            json.put("status", "VOID");
            String url = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("nistapp_url", DEFAULT_URL) + "rewards/void";
            Request post = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), json.toString())).build();
            // execute blocks the calling thread until the reply arrives; the reply is closed
            // without being read, so only a thrown exception reaches the catch.
            new OkHttpClient().newCall(post).execute().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
