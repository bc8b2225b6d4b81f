/*
 * Shows a card transaction screen whose cancel button and back image both just close it. Each time
 * the screen comes to the foreground, onResume asks AccountValidator whether the account is
 * activated. If it is not, onResume opens ActivationActivity on top of this screen.
 */
package com.lorrenex.chefdesk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenex.chefdesk.paynear.ActivationActivity;
import com.raltevan.sdk.auth.AccountValidator;

public class CardTransactionActivity extends AppCompatActivity {
    TextView receiptNo,netAmount,discAmount,taxAmount,profitCenter;
    Button proceed,cancel;
    EditText phone_num;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_transaction);

        proceed=(Button)findViewById(R.id.proceed);
        cancel=(Button)findViewById(R.id.cancel_button);
        back=(ImageView)findViewById(R.id.back_button);
        phone_num=(EditText)findViewById(R.id.mobile);
        receiptNo=(TextView)findViewById(R.id.receiptNO);
        taxAmount=(TextView)findViewById(R.id.taxamount);
        discAmount=(TextView)findViewById(R.id.discamount);
        netAmount=(TextView)findViewById(R.id.net_amount);
        profitCenter=(TextView)findViewById(R.id.profit_center);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        // The check runs on every resume, so it runs again on return from ActivationActivity. This
        // activity is not finished, so it stays beneath the activation screen.
        AccountValidator vObj = new AccountValidator(getApplicationContext());
        if(!vObj.isAccountActivated()){
            startActivity(new Intent(CardTransactionActivity.this, ActivationActivity.class));
        }
        super.onResume();
    }
}
