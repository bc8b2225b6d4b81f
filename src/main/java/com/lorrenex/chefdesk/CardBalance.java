/*
 * Looks up a debit card by number and shows the holder's name, contact number and balance. The
 * number comes from the text field, through the submit button or the keyboard's enter/done action,
 * or from ScannerActivity, whose result arrives in onActivityResult under request code 15. Each
 * lookup runs a DebitCardTransaction. Its onPreExecute shows a progress dialog, doInBackground
 * calls the inventory service for the device's tenant, and onPostExecute hides the dialog and
 * parses the reply with the activity's Jackson mapper. Reset and a tap on the card field both
 * clear every shown value.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.Epos_DebitCard;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CardBalance extends BaseActivity {
    Context context;
    Button close,reset,submit;
    EditText card_num;
    ImageView back_button,scan_button;
    TextView customer_name,customer_num,balance;
    /**
     * Created lazily on the first lookup's background thread and reused by every later lookup from
     * this activity.
     */
    InventoryServiceImpl inventoryService;
    ObjectMapper mapper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_card_balance);
        context=this;

        card_num=(EditText)findViewById(R.id.card_num);
        scan_button=(ImageView)findViewById(R.id.scan_button);
        back_button=(ImageView)findViewById(R.id.back_button);

        balance=(TextView) findViewById(R.id.balance);
        customer_name=(TextView) findViewById(R.id.customer_name);
        customer_num=(TextView) findViewById(R.id.customer_num);

        close=(Button)findViewById(R.id.close);
        submit=(Button)findViewById(R.id.submit);
        reset=(Button)findViewById(R.id.reset);

        // A tap on the card field clears it and the shown details, just like reset, so each new
        // entry starts from empty.
        card_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customer_name.setText("");
                customer_num.setText("");
                card_num.setText("");
                balance.setText("Rs. 000.00/-");
            }
        });
        scan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent scanIntent = new Intent(CardBalance.this,ScannerActivity.class);
                    // Request code 15 must match the check in onActivityResult, which starts the
                    // lookup with the scanned code.
                    startActivityForResult(scanIntent, 15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customer_name.setText("");
                customer_num.setText("");
                card_num.setText("");
                balance.setText("Rs. 000.00/-");
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. A non-empty number goes straight to a lookup,
                // with no connectivity check, unlike the editor action below.
                if(!(card_num.getText().toString().isEmpty())) {
                    new DebitCardTransaction(card_num.getText().toString()).execute();
                }
                else{
                    Toast.makeText(context,"Enter Card Number",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The mapper is built after the listeners but is only read in onPostExecute, which cannot
        // run before a lookup is started. Unknown JSON fields are ignored, and a single value is
        // accepted where an array is expected.
        mapper= new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,true);

        card_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                // Fires for a hardware enter key or the keyboard's done action. Returning false
                // leaves the event to the default handling as well.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (i == EditorInfo.IME_ACTION_DONE)){
                    if(!(card_num.getText().toString().isEmpty())) {
                        try {
                            if (CheckConnectivity.isConnectingToInternet(context)) {
                                new DebitCardTransaction(card_num.getText().toString()).execute();
                            } else {
                                Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(context,"Enter Card Number",Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }
    class DebitCardTransaction extends AsyncTask<String, String, String>{
        String cardNumber,txnCard;
        public DebitCardTransaction(String cardNumber){
            this.cardNumber = cardNumber;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            hideProgressDialog();
            System.err.println("response onPostExecute "+response);
            try {
                // The branches are tested in order and the first matching substring wins. A "fail"
                // reply from doInBackground matches none of them, so the screen stays unchanged
                // and no message appears.
                if (response.contains("NOT REGISTERED")) {
                    Toast.makeText(context,"Card Not Registered",Toast.LENGTH_SHORT).show();
                } else if (response.contains("NOT ASSIGNED")) {
                    Toast.makeText(context,"Card Not Assigned",Toast.LENGTH_SHORT).show();
                } else if (response.contains("FOUND")) {
                    // The "card" member is pulled out with Gson, turned back into a JSON string,
                    // and then mapped to Epos_DebitCard with Jackson.
                    JsonObject jsonObject = (JsonObject)new JsonParser().parse(response);
                    System.err.println(jsonObject.get("card")+"  json");
                    Epos_DebitCard mCard = mapper.readValue(jsonObject.get("card").toString(), Epos_DebitCard.class);
                    if(mCard!=null){
                        // Only a card that is both inactive and encashed is rejected. An inactive
                        // card that is not encashed still shows its details.
                        if(!mCard.isActive()&&mCard.isEncashed()) {
                            Toast.makeText(context, "Card is Inactive/Encashed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        customer_name.setText(mCard.getCustomer());
                        customer_num.setText(mCard.getContactNo());
                        double mbalance=mCard.getBalance();
                        // In scan-card mode the usable balance excludes the card's minimum balance
                        if(DeviceUtil.getInstance().isShowScanCard()){
                            double minbal=0.0;
                            // A negative minimum counts as zero. For example, a balance of 500
                            // with a minimum of 100 shows Rs 400.0, while a minimum of -50 leaves
                            // it at Rs 500.0.
                            if(mCard.getMinBalance()>=0.0){
                                minbal=mCard.getMinBalance();
                            }
                            mbalance=mbalance-minbal;
                        }
                        // The value is shown as a raw double, so 400 appears as "Rs 400.0", unlike
                        // the "Rs. 000.00/-" text used when clearing.
                        balance.setText("Rs "+mbalance);
                    }
                }
            }catch (Exception e){
                // Any parse or mapping failure is only printed, and the views keep whatever they
                // showed before.
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Verifying card details...");
        }

        @Override
        protected String doInBackground(String... params) {
            if(inventoryService==null){
                inventoryService = new InventoryServiceImpl();
            }
            String response = "";
            try {
                // The tenant comes from the DeviceUtil singleton. Any exception from the call
                // makes the result "fail".
                response = inventoryService.searchDebitCard(cardNumber, DeviceUtil.getInstance().getTenant());
                return response;
            }catch (Exception e){
                e.printStackTrace();
            }
            return "fail";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.err.println(resultCode + "  onActivityResult");
        System.err.println(requestCode + "  requestCode");

        if (requestCode == 15) {
            try {
                // Only the presence of result data is checked. The result code is logged but not
                // tested, and the ITEMCODE extra is passed directly to a lookup.
                if (data != null) {
                    String text = data.getStringExtra("ITEMCODE");
                    System.err.println("onActivityResult " + text);
                    new DebitCardTransaction(text).execute();
                }else{
                    System.err.println("^&^&^& NULL DATA");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
