package com.lorrenex.chefdesk;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.lorrenex.chefdesk.dialog.NistDialog;
import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Handles payment entry and sale finalisation: the split-payment dialog,
// the list of payment lines and the sale record handed to the NIST dialog.
public class PaymentActivity extends BaseActivity {

    List<PosSaleTax> pos_taxs;
    private PopupWindow pw;
    List<PaymentDetails> paymentDetailsList;
    Button add, submit;
    Spinner pay_modes;
    SimpleDateFormat dateTimeFormat;
    TextView total_amount;
    TextView pending;
    int width, height;
    String disCategory;
    double disPct;
    private Context context;
    String voucherCode;
    double voucherAmount;
    TableLayout mapsView;
    EditText ref_text;
    EditText amt_field;
    long customerId;
    private TextView toPayValueTxt;
    private TextView cashValueTxt;
    private Sale sales;
    private TextView amountValueTxt;
    private TextView discValueTxt;
    private TextView deliveryValueTxt;
    String receiptNo;
    ObjectMapper mapper;
    private TextView changeValueTxt;
    String selectedItem;
    private String tableName;
    View layout;

    ImageView back_button_2;
    private NistDialog nistDialog;

    private void addTableWindow(View view) {
        // Each opening of the dialog starts with no payment lines, so splits from an earlier
        // attempt are not carried over.
        paymentDetailsList.clear();
        try {

            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View inflatedView = inflater.inflate(R.layout.add_payment_dailog, (ViewGroup) findViewById(R.id.views));
            // The popup is focusable so the amount and reference fields can take keyboard input.
            // It is sized just under the stored width and height.
            pw = new PopupWindow(
                    inflatedView, width - 5, height - 10, true);

            pw.showAtLocation(view, Gravity.CENTER, 0, 0);
            back_button_2 = (ImageView) inflatedView.findViewById(R.id.back_button_2);
            add = (Button) inflatedView.findViewById(R.id.add);

            pay_modes = (Spinner) inflatedView.findViewById(R.id.pay_modes);
            submit = (Button) inflatedView.findViewById(R.id.submit);
            ref_text = (EditText) inflatedView.findViewById(R.id.ref_text);
            amt_field = (EditText) inflatedView.findViewById(R.id.amt_field);
            mapsView = (TableLayout) inflatedView.findViewById(R.id.mapids);
            total_amount = (TextView) inflatedView.findViewById(R.id.total_amount);
            pending = (TextView) inflatedView.findViewById(R.id.pending);
            // Submit stays disabled until the split lines cover the full amount.
            submit.setEnabled(false);
            back_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });
            // Both the total and the pending amount start from the rounded to-pay value.
            Double toPayValue = roundOff(Double.parseDouble(toPayValueTxt.getText().toString()));
            total_amount.setText("" + toPayValue);
            amt_field.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text leaves Add in whatever state it had. Otherwise Add is enabled
                    // only while the entry is at most the pending amount: with 150 pending, typing
                    // 200 disables it and shows the message.
                    if (s != null && s.toString().length() != 0) {
                        if (Double.parseDouble(pending.getText().toString()) >= Double.parseDouble(s.toString())) {
                            add.setEnabled(true);
                        } else {
                            add.setEnabled(false);
                            Toast.makeText(context, "amount should be less than or equal pending amount", Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });
            pending.setText("" + toPayValue);

            //Spinner click listener
            pay_modes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // On selecting a spinner item
                    selectedItem = parent.getItemAtPosition(position).toString();
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (amt_field.getText().toString() == null || amt_field.getText().toString().length() <= 0) {
                            amt_field.setError("Enter Amount");
                        } else {
                            int amt = Integer.valueOf(amt_field.getText().toString());
                            // "Select" is the placeholder spinner entry. The selection is reset to
                            // index 0 after each line is added.
                            if (selectedItem.equalsIgnoreCase("Select") || amt <= 0) {
                                Toast.makeText(context, "Select Payment Mode", Toast.LENGTH_SHORT).show();
                            } else {

                                PaymentDetails details = new PaymentDetails();
                                // Modes other than CASH, CARD and CHEQUE are saved as CARD with
                                // "~" and the mode name after the reference. Reference "1234" with
                                // mode "VOUCHER" becomes "1234~VOUCHER".
                                if (selectedItem.equalsIgnoreCase("CASH") || selectedItem.equalsIgnoreCase("CARD") || selectedItem.equalsIgnoreCase("CHEQUE")) {
                                    details.setPaymentMode(selectedItem);
                                    details.setRefNo(ref_text.getText().toString());
                                } else {
                                    // Other modes are stored as CARD with the mode name appended to the reference
                                    details.setPaymentMode("CARD");
                                    details.setRefNo(ref_text.getText().toString() + "~" + selectedItem);
                                }
                                details.setAmount(Double.parseDouble(amt_field.getText().toString()));
                                paymentDetailsList.add(details);

                                // Pending is read before the fields are cleared on the next lines.
                                // The new value is pending minus this amount: 150.0 pending and
                                // 100 entered leaves "50.0".
                                Double pendingValue = Double.parseDouble(pending.getText().toString());
                                amt_field.setText("");
                                pay_modes.setSelection(0);
                                pending.setText("");
                                // Clearing the amount field first fires afterTextChanged with
                                // empty text, which the length check skips, so the pending text is
                                // never parsed while it is blank.
                                ref_text.setText("");
                                double remaining = pendingValue - amt;
                                pending.setText("" + remaining);
                                // Submit becomes usable only when the remaining amount is exactly
                                // zero, and Add is then locked so the total cannot be overpaid.
                                if (remaining == 0) {
                                    add.setEnabled(false);
                                    submit.setEnabled(true);
                                }
                                // The payment table is redrawn from the list after every addition.
                                loadGroupIds();
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Pending is re-checked here because Submit alone does not guarantee the
                        // split is complete. The popup closes only if doTransaction returns
                        // without throwing.
                        if (Double.parseDouble(pending.getText().toString()) == 0) {
                            doTransaction("OTHER", "OTHER", "");
                            pw.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadGroupIds() {
        // The table is rebuilt from the whole list each time rather than appending only the new
        // line.
        mapsView.removeAllViews();
        if (paymentDetailsList != null && paymentDetailsList.size() > 0) {
            try {
                for (PaymentDetails records : paymentDetailsList) {
                    // The row is inflated without a parent, so its layout parameters are supplied
                    // when it is added to the TableRow below.
                    View row = getLayoutInflater().inflate(R.layout.grouprow, null);
                    TableRow tblRow = new TableRow(context);
                    tblRow.setLongClickable(true);
                    TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                            (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tblRow.setLayoutParams(tableRowParams);

                    TextView id = (TextView) row.findViewById(R.id.group_id);
                    if (records.getPaymentMode().equalsIgnoreCase("CARD")) {
                        // This reverses the encoding used when lines are added. Removing "~" shows
                        // "1234~VOUCHER" as "1234VOUCHER". A plain CARD line whose typed reference
                        // contains "~" also takes this branch.
                        if (records.getRefNo().contains("~")) {
                            id.setText("" + records.getRefNo().replace("~", ""));
                        } else {
                            id.setText("" + records.getPaymentMode());
                        }

                    } else {
                        id.setText("" + records.getPaymentMode());
                    }

                    id.setMinHeight(tableRowParams.height);
                    id.setTextSize(16);
                    id.setTextColor(Color.parseColor("#22313F"));
                    id.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
                    id.setPadding(0, 20, 0, 20);

                    TextView category = (TextView) row.findViewById(R.id.category);
                    category.setText("" + records.getAmount());
                    category.setMinHeight(tableRowParams.height);
                    category.setTextSize(16);
                    category.setTextColor(Color.parseColor("#22313F"));
                    category.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
                    category.setPadding(0, 20, 0, 20);


                    TableRow.LayoutParams params = new TableRow.LayoutParams
                            (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);

                    tableRowParams.setMargins(0, 1, 0, 1);

                    tblRow.addView(row, params);
                    mapsView.addView(tblRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                }
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

    }




    private void doNitsTransaction() {
        // This local PosSales shadows the Sale field. Plain "sales" in this method means the
        // PosSales, and "this.sales" means the Sale.
        PosSales sales = new PosSales();
        sales.setPendingPaymentFlag(false);
        sales.setTips(0.0);
        sales.setChangeGiven(0.0);
        sales.setIsDelivered("N");
        sales.setIsSelected(false);
        sales.setIsDeliveryBoyAssaigned("N");
        sales.setDeliveryBoy("");
        sales.setIsCanceled(false);
        sales.setFlag("N");
        sales.setReceiptNo(receiptNo);
        // These parses sit outside the try block, so a non-numeric display value throws out of
        // this method before any dialog is shown.
        sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        sales.setDiscount(disPct);
        sales.setTaxItems(pos_taxs);
        this.sales.setPosSaleTaxes(pos_taxs);

        sales.setDeliveryBy("");
        sales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
        sales.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
        // This later call overwrites the disPct set at 284, so the PosSales discount comes from
        // the discount text.
        sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
        sales.setComments("");
        sales.setCustomer(0L);
        sales.setCustomerName("");
        sales.setDateCreated(dateTimeFormat.format(new Date()));
        sales.setGuests(0);
        sales.setMembershipNumber("");
        sales.setMembershipType("");
        sales.setPaymentMode("");
        sales.setStatus("OPEN");
        this.sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        sales.setVoucherCode(voucherCode);
        sales.setVoucherAmount(voucherAmount);
        this.sales.setVoucherCode(voucherCode);
        this.sales.setVoucherAmount(voucherAmount);
        this.sales.setPaymentMode("");
        this.sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        sales.setBusinessDate(getBusinessDate());
        sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
        sales.setToken(DeviceUtil.getInstance().getToken());
        sales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
        sales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
        sales.setShiftCode(DeviceUtil.getInstance().getShift());
        this.sales.setCardNo(sales.getCardNumber());
        this.sales.setCardType(sales.getCardType());
        this.sales.setDiscCategory(disCategory);
        sales.setDiscountCategory(disCategory);
        sales.setDiscountPct(0.0);
        sales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));
        sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
        sales.setConversionRate(0.0);
        sales.setFcyAmount(0.0);
        sales.setForeignCurrency("");
        this.sales.setConversionRate(sales.getConversionRate());
        this.sales.setFcyAmount(sales.getFcyAmount());
        this.sales.setForeignCurrency(sales.getForeignCurrency());
        sales.setCustomerCode(this.sales.getCustomerCode());
        sales.setAddress(this.sales.getAddress());
        sales.setCity(this.sales.getCity());
        sales.setCustomerName(this.sales.getCustomer());
        sales.setMobile(this.sales.getMobileNo());
        // This replaces the 0L set at 293. It must come before 334, which copies the id back into
        // the Sale.
        sales.setCustomer(customerId);
        this.sales.setCustomerId(sales.getCustomer());
        this.sales.setInvoiced(sales.isInvoiced() ? "Y" : "N");
        // Line items are flattened: each sale item is followed directly by its sub-items, and
        // every entry gets seq and menuItemSeq 1.
        List<PosItems> list = new ArrayList<>();
        for (SaleItems saleItem : this.sales.getSaleItems()) {
            PosItems items = new PosItems();
            // Amount is gross unit price times quantity, for example 2.5 × 4 = 10.0. Net amount
            // comes from the item's own amount.
            items.setAmount(saleItem.getUnitPrice() * saleItem.getQty());
            items.setDiscountAmount(saleItem.getDiscount());
            items.setDiscountPct(0.0);
            items.setMenuItemCode(saleItem.getItemCode());
            items.setUom(saleItem.getUom());
            items.setMenuItemSeq(1);
            items.setModifier(false);
            items.setNetAmount(saleItem.getAmount());
            items.setOptionalItem(true);
            items.setSeq(1);
            items.setShowBill(false);
            items.setTaxAmount(saleItem.getInclusiveTaxAmount());
            items.setUnitPrice(saleItem.getUnitPrice());
            items.setQuantity(saleItem.getQty());
            items.setPricingType(saleItem.getPricingType());
            // Tax items are copied into a new list only when the map has entries; otherwise the
            // PosItems tax list is left unset.
            if ((saleItem.getTaxItemsMap() != null) && (saleItem.getTaxItemsMap().size() > 0)) {
                items.setTaxItems(new ArrayList<>(saleItem.getTaxItemsMap().values()));
            }
            list.add(items);
            if (saleItem.getSubItems() != null) {
                for (SaleSubItems subItem : saleItem.getSubItems()) {
                    PosItems subItems = new PosItems();
                    subItems.setAmount(subItem.getUnitPrice() * subItem.getQty());
                    subItems.setDiscountAmount(subItem.getDiscount());
                    subItems.setDiscountPct(0.0);
                    subItems.setMenuItemCode(subItem.getItemCode());
                    subItems.setMenuItemSeq(1);
                    subItems.setModifier(false);
                    // Sub-items carry no tax and no discount deduction, so their net equals their
                    // gross amount.
                    subItems.setNetAmount(subItem.getUnitPrice() * subItem.getQty());
                    subItems.setOptionalItem(true);
                    subItems.setSeq(1);
                    subItems.setShowBill(false);
                    subItems.setTaxAmount(0.0);
                    subItems.setUnitPrice(subItem.getUnitPrice());
                    subItems.setQuantity(subItem.getQty());
                    if ((subItem.getTaxItemsMap() != null) && (subItem.getTaxItemsMap().size() > 0)) {
                        subItems.setTaxItems(new ArrayList<>(subItem.getTaxItemsMap().values()));
                    }
                    list.add(subItems);
                }
            }
        }
        sales.setLineItems(list);
        try {
            this.sales.getParkCode();
            this.sales.setReceiptNo(receiptNo);
            // The receipt number doubles as the park code while the record is prepared.
            this.sales.setParkCode(receiptNo);
            this.sales.setForeignCurrency(this.sales.getParkCode());
            this.sales.setBusinessDate(getBusinessDate());
            this.sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            this.sales.setDateCreated(dateTimeFormat.format(new Date()));
            this.sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));

            this.sales.setParkOrder(true);
            this.sales.setCancelled(false);
            this.sales.setDiscount(sales.getDiscount());
            this.sales.setNetAmount(sales.getNetAmount());
            this.sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            this.sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
            this.sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
            this.sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
            this.sales.setStatusFlag("PENDING");
            this.sales.setStatusFlag("N");
            sales.setFlag("N");
            sales.setProfitCenter(this.sales.getProfitCenter());

            mapper.writeValueAsString(sales);
            // The table name replaces the address city copied at 330, in both records.
            sales.setCity(tableName);

            // The Sale reaches the dialog with parkOrder false and an empty park code, whatever
            // was set above.
            this.sales.setParkOrder(false);
            this.sales.setParkCode("");
            this.sales.setCity(tableName);
            try {
                // One NistDialog is created on first use and reused on later calls.
                if (nistDialog == null) {
                    nistDialog = new NistDialog(context);
                }

                nistDialog.showNistDialog(PaymentActivity.this,sales, this.sales);

            } catch (Exception e) {
                e.printStackTrace();
            }



        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }



}
