/*
 * Untitled dialog that collects a card type from a spinner and a card number from a text field,
 * then hands both to the PaymentActivity through setCardDetails. showCardDialog must be called to
 * show it, because it sets the target activity and resets both fields each time.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrenex.chefdesk.PaymentActivity;
import com.lorrenex.chefdesk.R;

public class CardPayDialog extends Dialog {


    private PaymentActivity paymentActivity;
    TextView cardNoView;
    Spinner cardSpinner;
    Button checkoutbutton;
    Button cardCancelButton;
    /**
     * Holds this dialog so the anonymous click listeners can dismiss it.
     */
    Dialog dialog;

    public CardPayDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cards);
        dialog=this;
        cardNoView=(TextView) findViewById(R.id.cardnumber_text);
        cardSpinner=(Spinner) findViewById(R.id.spinner_cards);
        checkoutbutton=(Button) findViewById(R.id.card_checkout_button);
        cardCancelButton=(Button) findViewById(R.id.card_cancel_button);
        cardCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNoView.setText("");
                dialog.dismiss();
            }
        });
        checkoutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty card number only shows a warning toast and keeps the dialog open;
                // otherwise the dialog closes before the details are passed on.
                if(!cardNoView.getText().toString().isEmpty()){
                    dialog.dismiss();
                    paymentActivity.setCardDetails(cardSpinner.getSelectedItem().toString(),cardNoView.getText().toString());
                }else{
                    PosToast.getObject().showWarningToast("Please enter card details");
                }
            }
        });
    }
    public void showCardDialog(PaymentActivity paymentActivity1){
        paymentActivity= paymentActivity1;
        cardNoView.setText("");
        // Resets to the first card type so a previous choice does not carry over.
        cardSpinner.setSelection(0);
        this.show();
    }
}
