/*
 * showTrupayDialog stores the payment screen and sale, then asks for the customer's UPI id. onOk
 * runs an AsyncTask that builds the JSON request, posts it to the configured base plus
 * /req/payment and parses the reply. onPostExecute then runs on the main thread. On success it
 * closes the dialog and records the transaction; otherwise it keeps the dialog open with a toast,
 * so the cashier can retry or cancel.
 */
package com.lorrenex.chefdesk.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lorrenex.chefdesk.PaymentActivity;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * TruPay UPI collect request for the sale. The gateway base URL is the "trupay_url" setting. A
 * reply with STATUS "SUCCESS" settles the sale as card with its TXN_ID; any other reply is shown.
 */
public class TrupayDialog extends PaymentEntryDialog {

    /**
     * Used only when no trupay_url setting is stored; the request path is appended with its own
     * leading slash.
     */
    private static final String DEFAULT_URL = "https://uatpos.trupay.in/pos/api/ver1";
    private PaymentActivity paymentActivity;
    private PosSales posSales;

    public TrupayDialog(Context context) {
        super(context);
    }

    public void showTrupayDialog(PaymentActivity paymentActivity, PosSales posSales, Sale sale) {
        this.paymentActivity = paymentActivity;
        this.posSales = posSales;
        prepare("TruPay", "Amount : " + posSales.getNetAmount() + "   Mobile : " + posSales.getMobile(), "Customer UPI id (VPA)");
    }

    @Override
    protected void onOk(final String vpa) {
        if (vpa.isEmpty()) {
            entry.setError("Enter UPI id");
            return;
        }
        // The setting is read on the main thread before the task starts.
        final String url = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("trupay_url", DEFAULT_URL) + "/req/payment";
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    JSONObject request = new JSONObject();
                    request.put("CUST_NUMBER", posSales.getMobile());
                    // The amount is sent as text with two decimals and a dot, whatever the device
                    // locale: 1234.5 becomes "1234.50".
                    request.put("TXN_AMOUNT", String.format(java.util.Locale.US, "%.2f", posSales.getNetAmount()));
                    request.put("TXN_REMARKS", "SALE FROM BRANCH");
                    // The receipt number serves as both the merchant order id and the request id,
                    // so every attempt for one receipt sends the same ids.
                    request.put("MERCH_ORDER_ID", posSales.getReceiptNo());
                    request.put("REQUEST_ID", posSales.getReceiptNo());
                    request.put("CUST_VPA", vpa);
                    // Sent as the string "false", not as a JSON boolean.
                    request.put("IS_QR", "false");
                    Request post = new Request.Builder().url(url)
                            .post(RequestBody.create(MediaType.parse("application/json"), request.toString())).build();
                    // try-with-resources closes the response; a body that is not JSON throws and
                    // ends up as a null reply below.
                    try (Response response = new OkHttpClient().newCall(post).execute()) {
                        return new JSONObject(response.body().string());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // null tells onPostExecute that the gateway could not be reached or its reply
                    // could not be parsed.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject reply) {
                // STATUS is compared ignoring case; a missing STATUS gives an empty string and
                // counts as failure.
                if (reply != null && "SUCCESS".equalsIgnoreCase(reply.optString("STATUS"))) {
                    dismiss();
                    paymentActivity.doTransaction("CARD", "TRUPAY", reply.optString("TXN_ID"));
                } else {
                    // The toast shows MESSAGE and falls back to STATUS when MESSAGE is absent.
                    Toast.makeText(getContext(), reply == null ? "TruPay not reachable" : "TruPay : " + reply.optString("MESSAGE", reply.optString("STATUS")), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
