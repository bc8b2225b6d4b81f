/*
 * Shows a discount picker for the payment screen and hands the chosen discount to the
 * PaymentActivity given to showDialog. The spinner lists the stored discount categories followed
 * by one "Custom Discount" entry. For that entry the user types a value that is either a
 * percentage or an amount, depending on the radio buttons. Text and radio listeners enable or
 * disable OK by checking the value against 100 for a percentage or against the payment total for
 * an amount. The listeners and OK read paymentActivity, which is null until showDialog sets it, so
 * showDialog must be called before the user can interact.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorrenex.chefdesk.PaymentActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.DiscountCategory;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscountDialog extends Dialog {

    /**
     * Used for toasts and cast to Activity in showDialog to read display metrics, so the dialog
     * must be created with an Activity context.
     */
    Context context;
    EditText text;
    RadioGroup radioGroup;
    RadioButton amount, percent;
    LinearLayout custompane;
    private Spinner discSpinner;
    /**
     * Backing list of the spinner adapter: the stored categories in DAO order, then the synthetic
     * custom entry as the last item.
     */
    List<DiscountCategory> discs = new ArrayList<>();

    /*
        discSpinner.onItemSelected ->
        if Custom Discount then the custom pane (with the text field) is visible,
        otherwise it is invisible.

        OK button ->
        if Custom Discount then the value of the text field is applied to the PaymentActivity,
        otherwise the selected discount category is applied.
     */

    private PaymentActivity paymentActivity;

    /**
     * Inflates the layout, binds the views, fills the spinner and attaches every listener;
     * paymentActivity is still unset at this point.
     */
    public DiscountDialog(final Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_discount_dialog);
        radioGroup = (RadioGroup) findViewById(R.id.group);
        amount = (RadioButton) findViewById(R.id.amount);
        percent = (RadioButton) findViewById(R.id.percent);
        custompane = (LinearLayout) findViewById(R.id.custompane);
        discSpinner = (Spinner) findViewById(R.id.spinner_discounts);
        text = (EditText) findViewById(R.id.text);

        // A failure while loading categories is only printed, and construction carries on with the
        // remaining views and listeners.
        try {
            discs.clear();
            discs.addAll(LoadContext.getDiscountCategoryDao().findAllDiscountCategories());

            // The custom entry has only a name set. Elsewhere it is recognised by comparing the
            // item's toString with "Custom Discount", ignoring case, and OK fills in its
            // percentage.
            DiscountCategory discountCategory = new DiscountCategory();
            discountCategory.setName("Custom Discount");
            discs.add(discountCategory);

            // ArrayAdapter shows each item using its toString, which is also the text the
            // listeners compare against.
            ArrayAdapter<DiscountCategory> adapter = new ArrayAdapter<DiscountCategory>(context, android.R.layout.simple_spinner_item, discs);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            discSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Button button = (Button) findViewById(R.id.disc_checkout_button);
        ImageView cancel = (ImageView) findViewById(R.id.disc_cancel_button);

        // Closing through this icon leaves the PaymentActivity discount untouched.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Validation runs only on non-empty text, and clearing the field disables the OK
                // button. A percentage may be at most 100 whatever the total. An amount
                // may be at most the total: with a total of 500, 600 disables OK and 500 enables
                // it.
                if (charSequence.length() != 0) {
                    Double disc;
                    try {
                        // Text that is not a number, such as "." or "5a", disables OK and returns
                        // before the payment total is read.
                        disc = Double.parseDouble(text.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        button.setEnabled(false);
                        return;
                    }
                    // The total is read again from the payment screen's amount field on every
                    // change, so the limit follows the current total.
                    Double tot = Double.parseDouble(paymentActivity.getAmountValueTxt().getText().toString());

                    // If neither radio button is checked, the value is treated as an amount and
                    // checked against the total.
                    if (percent.isChecked()) {
                        if(disc>100.0){
                            Toast.makeText(context,"invalid discount percentage..",Toast.LENGTH_LONG).show();
                            button.setEnabled(false);
                        }else
                            button.setEnabled(true);
                    } else {
                        if(disc>tot){
                            Toast.makeText(context,"invalid discount amount..",Toast.LENGTH_LONG).show();
                            button.setEnabled(false);
                        }
                        else
                            button.setEnabled(true);
                    }

                } else {
                    button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Runs only when the field holds text; an empty field needs no recheck when the
                // mode changes.
                if (text.getText() != null && !text.getText().toString().isEmpty() && !paymentActivity.getAmountValueTxt().toString().isEmpty() && paymentActivity.getAmountValueTxt() != null) {

                    Double disc = Double.parseDouble(text.getText().toString().trim());
                    Double tot = Double.parseDouble(paymentActivity.getAmountValueTxt().getText().toString());

                    if (i == R.id.percent) {
                        // Clearing the field fires onTextChanged with empty text. The check below
                        // uses the value read before clearing, and OK is disabled afterwards
                        // because the field is then empty.
                        text.setText("");
                        if(disc>100.0){
                            Toast.makeText(context,"invalid discount percentage..",Toast.LENGTH_LONG).show();
                            button.setEnabled(false);
                        }else
                            button.setEnabled(true);
                    } else if (i == R.id.amount) {
                        text.setText("");
                        if(disc>tot){
                            Toast.makeText(context,"invalid discount amount..",Toast.LENGTH_LONG).show();
                            button.setEnabled(false);
                        }
                        else
                            button.setEnabled(true);
                    }
                    // Whichever branch ran, OK ends up disabled, so after switching the mode the
                    // user must type a value again.
                    button.setEnabled(false);
                }
            }
        });


        discSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the custom entry clears any earlier value and waits for valid input. Any
                // other category enables OK at once because its percentage is already stored.
                if(parent.getItemAtPosition(position).toString().equalsIgnoreCase("Custom Discount")){
                    custompane.setVisibility(View.VISIBLE);
                    button.setEnabled(false);
                    text.setText("");
                }else{
                    // INVISIBLE hides the pane but keeps its space in the layout, so the dialog
                    // does not change size.
                    custompane.setVisibility(View.INVISIBLE);
                    button.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getSelectedItem is null when the spinner has no items or no adapter, so nothing
                // is applied in that case.
                if(discSpinner.getSelectedItem()!=null) {

                    if(discSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom Discount")){
                        // The same custom entry object from discs is reused on every OK, so its
                        // percentage is overwritten each time.
                        DiscountCategory d = (DiscountCategory) discSpinner.getSelectedItem();
                        if(percent.isChecked()){
                            d.setDiscountPct(Double.parseDouble(text.getText().toString().trim()));
                        }else{
                            // An amount is turned into a percentage of the total: an amount of 50
                            // on a total of 200 gives 50 / 200 * 100 = 25.0.
                            Double disc = Double.parseDouble(text.getText().toString().trim());
                            Double tot = Double.parseDouble(paymentActivity.getAmountValueTxt().getText().toString());

                            // convert the discount amount into a percentage of the total
                            d.setDiscountPct(disc / tot * 100.0);
                        }
                        paymentActivity.setDiscountPCT(d);
                        // The extra displayString call happens only when the device name contains
                        // "Alps".
                        if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
                            paymentActivity.displayString();
                        }
                    }else{
                        paymentActivity.setDiscountPCT((DiscountCategory) discSpinner.getSelectedItem());
                        if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
                            paymentActivity.displayString();
                        }
                    }
                    dismiss();
                }else{
                    PosToast.getObject().showWarningToast("Please select discount category");
                }


            }
        });


    }

    /**
     * Binds the payment screen, resets the spinner to its first entry and shows the dialog at the
     * full screen size.
     */
    public void showDialog(PaymentActivity paymentActivity) {

        this.paymentActivity = paymentActivity;
        if(discSpinner.getAdapter().getCount()>0)
            discSpinner.setSelection(0);

        int screenHeight = 0;
        int screenWidth = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // The back key does not dismiss the dialog, so it closes only through the cancel icon or a
        // successful OK.
        setCancelable(false);
        getWindow().setLayout(screenWidth, screenHeight);
        // A transparent window background lets the layout's own drawing show through the
        // full-screen window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.show();

    }
}
