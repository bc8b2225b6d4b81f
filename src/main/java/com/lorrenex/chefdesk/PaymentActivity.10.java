package com.lorrenex.chefdesk;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.lorrenex.chefdesk.dialog.MosambeeDialog;
import com.lorrenex.chefdesk.dialog.TrupayDialog;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.DiscountCategory;
import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PaymentActivity extends BaseActivity  {

    private SimpleAdapter adapter;

    String receiptNo;
    private Sale sales;
    private TextView amountValueTxt;
	private TextView deliveryValueTxt;
    private TextView discValueTxt;
    private TextView cashValueTxt;
    private TextView cardValueTxt;
    private TextView voucValueTxt;
    private TextView toPayValueTxt;
    private TextView tenderedValueTxt;
    private TextView changeValueTxt;
	private Button bDiscount;
    private Button parkButton;
    private Button printButton;
    private Spinner currencyCodeSpinner;

    private Context context;
    ObjectMapper mapper;
    double voucherAmount;
    String voucherCode;
    int charLength;
    List<PaymentDetails> paymentDetailsList;
    List<PosSaleTax> pos_taxs;
    SimpleDateFormat dateTimeFormat;
    List<HashMap<String, String>> fillMaps;
    Customer customer;

    long customerId;

    private String tableName;
    private TrupayDialog trupayDialog;
    private MosambeeDialog mosambeeDialog;

    // Builds the POS sale from the current order and opens the dialog of the chosen payment provider
    private void createTruPaysale(String paymentMode) {

        PosSales pos_sales = new PosSales();


        pos_sales.setPendingPaymentFlag(false);
        pos_sales.setTips(0d);
        pos_sales.setChangeGiven(0d);
        pos_sales.setIsDelivered("N");
       pos_sales.setIsSelected(false);
        pos_sales.setIsDeliveryBoyAssaigned("N");
        pos_sales.setDeliveryBoy("");
        pos_sales.setIsCanceled(false);
        pos_sales.setFlag("N");

        pos_sales.setReceiptNo(receiptNo);
		
        // The delivery text view holds the tax amount, since onEvent and setDiscountPCT write the
        // tax there. A text that is not a plain decimal throws here, before the try block.
        pos_sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        pos_sales.setDiscount(disPct);
        pos_sales.setTaxItems(pos_taxs);
        sales.setPosSaleTaxes(pos_taxs);
        pos_sales.setDeliveryBy("");
        pos_sales.setNetAmount(Double.valueOf(toPayValueTxt.getText().toString()));
        pos_sales.setAmount(Double.valueOf(amountValueTxt.getText().toString()));
        pos_sales.setDiscount(Double.valueOf(discValueTxt.getText().toString()));
        pos_sales.setComments("");
        pos_sales.setCustomer(0L);
        pos_sales.setCustomerName("");
        pos_sales.setDateCreated(dateTimeFormat.format(new Date()));
        pos_sales.setGuests(0);
        pos_sales.setMembershipNumber("");
        pos_sales.setMembershipType("");
        pos_sales.setPaymentMode("");
        pos_sales.setStatus("OPEN");
        
        sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        pos_sales.setVoucherCode(voucherCode);
        pos_sales.setVoucherAmount(voucherAmount);
        sales.setVoucherCode(voucherCode);
        sales.setVoucherAmount(voucherAmount);
        sales.setPaymentMode("");
        sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        pos_sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        pos_sales.setBusinessDate(getBusinessDate());
        pos_sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
        pos_sales.setToken(DeviceUtil.getInstance().getToken());
        pos_sales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
        pos_sales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
        pos_sales.setShiftCode(DeviceUtil.getInstance().getShift());

        sales.setCardNo(pos_sales.getCardNumber());
        sales.setCardType(pos_sales.getCardType());
        sales.setDiscCategory(disCategory);
        pos_sales.setDiscountCategory(disCategory);
        pos_sales.setDiscountPct(0d);
        pos_sales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));
        pos_sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));

        pos_sales.setConversionRate(0d);
        pos_sales.setFcyAmount(0d);
        pos_sales.setForeignCurrency("");

        sales.setConversionRate(pos_sales.getConversionRate());
        sales.setFcyAmount(pos_sales.getFcyAmount());
        sales.setForeignCurrency(pos_sales.getForeignCurrency());

        pos_sales.setCustomerCode(sales.getCustomerCode());
        pos_sales.setAddress(sales.getAddress());
        pos_sales.setCity(sales.getCity());
        pos_sales.setCustomerName(sales.getCustomer());
        pos_sales.setMobile(sales.getMobileNo());
        // The customer id chosen on this screen replaces the 0 set above and is copied back to the
        // Sale.
        pos_sales.setCustomer(customerId);
        sales.setCustomerId(pos_sales.getCustomer());
        sales.setInvoiced(pos_sales.isInvoiced() ? "Y" : "N");
        List<PosItems> posItemsList = new ArrayList<PosItems>();
        PosItems posItems;

        for (SaleItems item : sales.getSaleItems()) {

            posItems = new PosItems();
            // Gross amount is unit price times quantity. The net amount below comes from the
            // item's own amount.
            posItems.setAmount(item.getUnitPrice() * item.getQty());
            posItems.setDiscountAmount(item.getDiscount());
            posItems.setDiscountPct(0d);
            posItems.setMenuItemCode(item.getItemCode());
            posItems.setUom(item.getUom());
            posItems.setMenuItemSeq(1);
            posItems.setModifier(false);
            posItems.setNetAmount(item.getAmount());
            posItems.setOptionalItem(true);
            posItems.setSeq(1);
            posItems.setShowBill(false);
            posItems.setTaxAmount(item.getInclusiveTaxAmount());
            posItems.setUnitPrice(item.getUnitPrice());
            posItems.setQuantity(item.getQty());
            posItems.setPricingType(item.getPricingType());
            // Tax items are copied only from a non-empty map; otherwise the line keeps no tax
            // items.
            if( item.getTaxItemsMap() !=null && item.getTaxItemsMap().size()>0) {
                posItems.setTaxItems(new ArrayList<>(item.getTaxItemsMap().values()));
            }
            posItemsList.add(posItems);

            if (item.getSubItems() != null) {
                for (SaleSubItems subItem : item.getSubItems()) {
                    PosItems subItems = new PosItems();
                    // Sub-items are added flat, right after their parent. Their net amount is the
                    // gross unit price times quantity, with no tax: unit 40 and qty 2 give 80 for
                    // both amount and net.
                    subItems.setAmount(subItem.getUnitPrice() * subItem.getQty());
                    subItems.setDiscountAmount(subItem.getDiscount());
                    subItems.setDiscountPct(0d);
                    subItems.setMenuItemCode(subItem.getItemCode());
                    subItems.setMenuItemSeq(1);
                    subItems.setModifier(false);
                    subItems.setNetAmount(subItem.getUnitPrice() * subItem.getQty());
                    subItems.setOptionalItem(true);
                    subItems.setSeq(1);
                    subItems.setShowBill(false);
                    subItems.setTaxAmount(0d);
                    subItems.setUnitPrice(subItem.getUnitPrice());
                    subItems.setQuantity(subItem.getQty());
                    if( subItem.getTaxItemsMap() !=null && subItem.getTaxItemsMap().size()>0) {
                        subItems.setTaxItems(new ArrayList<>(subItem.getTaxItemsMap().values()));
                    }
                    posItemsList.add(subItems);
                }
            }
        }

        pos_sales.setLineItems(posItemsList);

        try {
            sales.getParkCode();
            sales.setReceiptNo(receiptNo);
            sales.setParkCode(receiptNo);
            sales.setForeignCurrency(sales.getParkCode());
            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sales.setDateCreated(dateTimeFormat.format(new Date()));
            sales.setTotalAmount(Double.valueOf(amountValueTxt.getText().toString()));
            sales.setParkOrder(true);
            sales.setCancelled(false);


            sales.setDiscount(pos_sales.getDiscount());
            sales.setNetAmount(pos_sales.getNetAmount());
            sales.setTotalAmount(Double.valueOf(amountValueTxt.getText().toString()));
            sales.setDiscount(Double.valueOf(discValueTxt.getText().toString()));
            sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
            sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
            sales.setStatusFlag("PENDING");
            sales.setStatusFlag("N");
            pos_sales.setFlag("N");

            pos_sales.setProfitCenter(sales.getProfitCenter());

            mapper.writeValueAsString(pos_sales);

           // From here on, the city field carries the dining table name on both objects.
           pos_sales.setCity(tableName);

            // The Sale handed to the dialogs is no longer a parked order, and its park code is
            // emptied after being set to the receipt number above.
            sales.setParkOrder(false);
            sales.setParkCode("");
            sales.setCity(tableName);

            // A null mode throws and is caught below. Any other mode opens no dialog, but the
            // changes already made to sales remain.
            if (paymentMode.equalsIgnoreCase("trupay")) {
                try {

                    // Each dialog is created once and reused on later payments in this activity.
                    if ( trupayDialog == null ) {
                        trupayDialog = new TrupayDialog(context);
                    }
                    // TruPay takes the POS sale first and the Sale second. The Mosambee call below
                    // takes them in the opposite order.
                    trupayDialog.showTrupayDialog(PaymentActivity.this, pos_sales, sales);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (paymentMode.equalsIgnoreCase("mosambee")) {
                try {

                    if ( mosambeeDialog == null ) {
                        mosambeeDialog = new MosambeeDialog(context);
                    }
                    // Argument order is Sale, then POS sale, which is the reverse of the TruPay
                    // call.
                    mosambeeDialog.showMosambeeDialog(PaymentActivity.this, sales, pos_sales);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }




    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
	 * function to load currency codes from DB
	 */
	private void loadCurrencyCodes() {
		try {


			// A failure to load currencies is caught, and the spinner keeps its previous adapter.
			ArrayAdapter currencyAdapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, LoadContext.getCurrencyDao().findAllCurrency());

			// Specify the layout to use when the list of choices appears
			currencyAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Apply the adapter to the spinner
			currencyCodeSpinner.setAdapter(currencyAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	public void resetData() {

		DeviceUtil.getInstance().getBaseCurrency();

		// Every amount view is reset to "0.00", because the payment methods parse these texts as
		// numbers.
		amountValueTxt.setText("0.00");
        deliveryValueTxt.setText("0.00");
        discValueTxt.setText("0.00");
        toPayValueTxt.setText("0.00");
        cashValueTxt.setText("0.00");
        cardValueTxt.setText("0.00");
        voucValueTxt.setText("0.00");

        tenderedValueTxt.setText("0.00");
        changeValueTxt.setText("0.00");

		paymentDetailsList.clear();


        // Discount, voucher and customer state is cleared so the next sale starts without them.
        disPct = 0.0d;
        disCategory = null;
        voucherCode = null;
        voucherAmount = 0.0;

        customer = null;
        customerId = 0L;
    }


	/**
	 * Quantities end in a space. Without decimal quantities, the cast drops the fraction, so 2.7
	 * prints "2 ".
	 */
	public static String getQTY(double qty) {
		if(DeviceUtil.getInstance().isAllow_decimal_qty()) {
			return qty+" ";
		} else {
			return ((int)qty)+" ";
		}
	}

	
	/**
	 * This is reset at the start of each onEvent and summed from parent item discounts.
	 */
	public double line_item_discount = 0;

	public void onEvent(Sale sale) {

        line_item_discount = 0;
        sales = sale;
        sales.setParkCode(sale.getParkCode());

        if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {
            // Only the last table's name is kept when the sale spans several tables.
            for (DiningTable diningTable : sale.getDiningTables()) {
                tableName = "";
                tableName = diningTable.getTableName();
            }
        }

        Date date = new Date();
        List<SaleItems> saleItemsList = new ArrayList<SaleItems>();
        saleItemsList.addAll(sale.getSaleItems());
		// The park code is reused as the receipt number only when it is non-empty and the sale is
		// flagged as parked; otherwise a new number is issued.
		if (sale != null && sale.getParkCode() != null && !sale.getParkCode().isEmpty()
                    && sale.isParkOrder()) {
                receiptNo = sale.getParkCode();
            } else {
                receiptNo = generateReceiptNo(sale, date);

            }

        fillMaps.clear();
        StringBuilder QTY_b = new StringBuilder();
        StringBuilder itemName_b = new StringBuilder();
        StringBuilder itemPrice_b = new StringBuilder();


        double discount = 0, sub_amt = 0;


        for (SaleItems item : saleItemsList) {
            charLength = DeviceUtil.getInstance().getCharLength();
            // Names longer than charLength are cut to charLength - 1 characters. With charLength
            // 20, a 25-character name keeps 19 characters, while a 20-character name stays whole.
            itemName_b.append((item.getItemName().length() > charLength ? item.getItemName().substring(0, charLength - 1) : item.getItemName()));
            itemName_b.append("\n");
            QTY_b.append(PaymentActivity.getQTY(item.getQty()));
            QTY_b.append("\n");
            itemPrice_b.append(String.format("%.2f", item.getAmount()));
            itemPrice_b.append("\n");
            if (item.getSubItems() != null) {
                for (SaleSubItems subItem : item.getSubItems()) {
                    // A sub-item's quantity goes into the name column as "(qty)", so the quantity
                    // column only gets a blank line to keep the rows aligned.
                    QTY_b.append("\n");
                    itemName_b.append("(");
                    itemName_b.append(PaymentActivity.getQTY(subItem.getQty()));
                    itemName_b.append(")");
                    itemName_b.append(PaymentActivity.applyWhiteSpace(2));
                    itemName_b.append(subItem.getItemName());
                    itemName_b.append("\n");
                    itemPrice_b.append(String.format("%.2f", subItem.getAmount()));
                    itemPrice_b.append("\n");
                    sub_amt += subItem.getAmount();
                    discount += subItem.getDiscount();

                }
            }

            // The subtotal adds item and sub-item amounts alike, while line_item_discount counts
            // parent item discounts only.
            sub_amt += item.getAmount();
            discount += item.getDiscount();
            line_item_discount += item.getDiscount();

        }
        amountValueTxt.setText(String.format("%.2f", sub_amt));

        // Any line discount disables the discount, print and park buttons.
        if (discount > 0) {
            bDiscount.setEnabled(false);
            printButton.setEnabled(false);
            parkButton.setEnabled(false);
        }
        taxCalculator1(sale.getProfitCenter(), sub_amt, 0);
        roundOff(taxCalculator(sale.getProfitCenter(), sub_amt));
        // Tax is 0 when the device disallows tax.
        double tax_amt = DeviceUtil.getInstance().isAllowTax() ? taxCalculator1(sale.getProfitCenter(), sub_amt, 0) : 0;


        deliveryValueTxt.setText(String.format("%.2f", tax_amt));
        // The amount to pay is the rounded subtotal plus tax, so 100.00 plus 5.00 shows 105.00.
        toPayValueTxt.setText(String.format("%.2f", roundOff((sub_amt + tax_amt))));
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("orderNo", "Invoice No" +" : " + receiptNo);
        linkedHashMap.put("profitCenter", sale.getProfitCenter());
        // The table and service keys are always present, with an empty value when unused, so every
        // row has the same keys.
        if (!tableName.isEmpty()) {
            linkedHashMap.put("table", "Dining Table" +" : " + tableName);
        } else {
            linkedHashMap.put("table", "");
        }
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            linkedHashMap.put("service", "Customer" +" : " + sale.getCustomerCode());
        } else {
            linkedHashMap.put("service", "");
        }
        linkedHashMap.put("date", "Date" +" : " + getBusinessDate());
        linkedHashMap.put("time", "Time" + " : "+ DeviceUtil.getInstance().getTimeFormat().format(date));
        linkedHashMap.put("qty", QTY_b.toString());
        linkedHashMap.put("itemName", itemName_b.toString());
        linkedHashMap.put("price", itemPrice_b.toString());

        fillMaps.add(linkedHashMap);

        adapter.notifyDataSetChanged();
        // For a parked sale, a discount category saved with it is applied again by name through
        // setDiscountPCT.
        if (sales.isParkOrder()) {
            try {
                Sale sale1 = LoadContext.getSaleDao().getSaleByParkCode(sales.getParkCode());
                if (sale1 != null && sale1.getDiscount() > 0 && sale1.getDiscCategory() != null
                        && !sale1.getDiscCategory().isEmpty()) {
                    DiscountCategory discount_category = LoadContext.getDiscountCategoryDao().getDiscCategoryByName(sale1.getDiscCategory());
                    if (discount_category != null){
                        setDiscountPCT(discount_category);
                        Toast.makeText(context,"Park sale discount applied",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


	private String generateReceiptNo(Sale sale, Date date) {
        return Constants.getReceiptNo();
	}
	public void setVoucherDetails(String voucherCode, double amount) {

        this.voucherCode = voucherCode;
        this.voucherAmount = amount;


        double tenderedValue = Double.parseDouble(tenderedValueTxt.getText().toString());
        double toPayValue = Double.parseDouble(toPayValueTxt.getText().toString());


        voucValueTxt.setText(String.format("%.2f", amount));
        // Each call deducts from the amount to pay currently shown, so a second call deducts
        // again. To pay 120, voucher 20 and tendered 150 give to pay 100 and change 50.
        toPayValue = toPayValue - amount;

        toPayValueTxt.setText(String.format("%.2f", roundOff(toPayValue)));


        double change = tenderedValue - toPayValue;
        // Change never goes below zero when less than the amount due has been tendered.
        if(change < 0){
            change = 0;
        }
        changeValueTxt.setText(String.format("%.2f", change));

    }



    public void setCardDetails(String cardNo, String cardType) {

        // Cash and change are zeroed first, so a card payment records no cash tendered.
        cashValueTxt.setText("0.00");
        changeValueTxt.setText("0.00");
        // The card value is the subtotal shown, before tax and discount.
        cardValueTxt.setText(amountValueTxt.getText());
        doTransaction("CARD", cardNo, cardType);
    }




    @Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The activity stops receiving Sale events once destroyed.
		EventBus.getDefault().unregister(this,Sale.class);
	}

    double disPct;
    String disCategory;

	public void setDiscountPCT(DiscountCategory dis) {
        disPct = dis.getDiscountPct();
        disCategory = dis.getName();
        double to_pay = Double.parseDouble(amountValueTxt.getText().toString());
		double delivery = Double.parseDouble(deliveryValueTxt.getText().toString());
		double discount = 0d;
			// The discount is a percentage of the subtotal, and tax is charged on the discounted
			// amount. A subtotal of 200 at 10% gives a discount of 20, with tax computed on 180.
			discount = (to_pay * disPct) / 100;
			discValueTxt.setText(String.format("%.2f", discount));
        double tax_amt = 0;
        if(DeviceUtil.getInstance().isAllowTax()) {
            tax_amt = roundOff(PaymentActivity.this.taxCalculator1(sales.getProfitCenter(), to_pay - discount, dis.getDiscountPct()));
        }
        toPayValueTxt.setText(String.format("%.2f", roundOff((to_pay - discount + tax_amt))));

        double tenderedValue = Double.parseDouble(tenderedValueTxt.getText().toString());
		// Change uses the unrounded total, while the amount to pay shown is rounded. It is clamped
		// at zero like the voucher path.
		double change = (tenderedValue - (to_pay - discount + tax_amt));

		if(change < 0){
			change = 0;
		}
        sales.setDiscCategory(dis.getName());
        sales.setDiscPct(disPct);

        deliveryValueTxt.setText(String.format("%.2f", tax_amt));
		changeValueTxt.setText(String.format("%.2f", change));
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which closes system dialogs such as
        // the notification shade, unless online orders are allowed.
        if(!hasFocus && !DeviceUtil.getInstance().isAllowOnlineOrders()) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
}
