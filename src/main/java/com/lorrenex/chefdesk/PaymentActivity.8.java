package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.paynear.ActivationActivity;
import com.lorrenex.chefdesk.paynear.PaymentTransactionActivity;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.raltevan.sdk.auth.AccountValidator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PaymentActivity extends BaseActivity {

	private TextView			amountValueTxt;
	private TextView			cashValueTxt;
	private TextView			changeValueTxt;
	private TextView			deliveryValueTxt;
	private TextView			discValueTxt;
	private TextView			toPayValueTxt;
	private Sale				sales;
	Button						submit;
	EditText					card_num;

	int							width, height;
	private PopupWindow			pw;
	ImageView					back_button_2, scan_button;
	View						layout;
	TextView					close, pending;
	String						disCategory;
	private String				tableName;
	long						customerId;
	public double				line_item_discount	= 0.0;
	private Context				context;
	double						disPct;

	public boolean is_print_receipt = true;
	SimpleDateFormat dateTimeFormat;
	List<PosSaleTax> pos_taxs;
	private double change;
	List<PaymentDetails> paymentDetailsList;
	String voucherCode;
	double voucherAmount;
	String receiptNo;

	/**
	 * Builds a PosSales record and fills the Sale from the on-screen totals. PAYSWIFF is handed to
	 * the card terminal flow; every other card type is saved, printed and the screen closed. The
	 * amount text views must hold parseable numbers.
	 */
	private void settleTransaction(String paymentMode, String pos, String rfNo, boolean is_print_receipt) {

		PosSales posSales = new PosSales();
		posSales.setPendingPaymentFlag(false);
		posSales.setTips(0.0);
		posSales.setChangeGiven(0.0);
		posSales.setIsDelivered("N");
		posSales.setIsSelected(false);
		posSales.setIsDeliveryBoyAssaigned("N");
		posSales.setDeliveryBoy("");
		posSales.setIsCanceled(false);
		posSales.setFlag("N");
		posSales.setReceiptNo(receiptNo);
		// This parse and the others before the try below throw NumberFormatException on
		// non-numeric text, and that reaches the caller instead of being caught here.
		posSales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
		posSales.setDiscountPct(disPct);
		posSales.setTaxItems(pos_taxs);

		sales.setPosSaleTaxes(pos_taxs);
		posSales.setDeliveryBy("");
		posSales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
		posSales.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
		posSales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()) + line_item_discount);
		posSales.setDiscountAmount(Double.parseDouble(discValueTxt.getText().toString()));

		posSales.setComments(sales.getComments());
		posSales.setCustomer(0L);
		posSales.setCustomerName("");

		posSales.setDateCreated(dateTimeFormat.format(new Date()));

		posSales.setGuests(0);
		posSales.setMembershipNumber("");
		posSales.setMembershipType("");
		posSales.setPaymentMode(paymentMode);

		posSales.setStatus("OPEN");

		setToken(getCurrentToken());
		sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
		posSales.setVoucherCode(voucherCode);
		posSales.setVoucherAmount(voucherAmount);
		sales.setVoucherCode(voucherCode);
		sales.setVoucherAmount(voucherAmount);
		if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
			posSales.setMembershipNumber(sales.getMembershipNumber());
			posSales.setVoucherCode(sales.getVoucherCode());
		} else {
			posSales.setMembershipNumber("");
		}
		sales.setPaymentMode(paymentMode);
		sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		posSales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		posSales.setBusinessDate(getBusinessDate());

		posSales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
		DeviceUtil.getInstance().setToken(getToken());
		posSales.setToken(DeviceUtil.getInstance().getToken());
		sales.setToken(DeviceUtil.getInstance().getToken());
		posSales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		posSales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
		posSales.setShiftCode(DeviceUtil.getInstance().getShift());

		if (paymentMode.equalsIgnoreCase("CARD") || paymentMode.equalsIgnoreCase("Membership")) {
			posSales.setCardNumber(rfNo);
			posSales.setCardType(pos);
		} else {
			posSales.setCardNumber("");
			posSales.setCardType(pos);
		}
		// On these settings the card number is kept for every payment mode, overriding the blank
		// set above.
		if (DeviceUtil.getInstance().isShowScanCard() || DeviceUtil.getInstance().isCardDetailsOnPrint())
			posSales.setCardNumber(rfNo);
		// Copied after the card number decisions above, so Sale matches what PosSales ends up
		// with.
		sales.setCardNo(posSales.getCardNumber());
		sales.setCardType(posSales.getCardType());
		sales.setDiscCategory(disCategory);
		posSales.setDiscountCategory(disCategory);
		// This overwrites the disPct set earlier, so the stored discount percentage is always 0.0.
		posSales.setDiscountPct(0.0);
		posSales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));

		posSales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
		posSales.setConversionRate(0.0);
		posSales.setFcyAmount(0.0);
		posSales.setForeignCurrency("");
		sales.setConversionRate(posSales.getConversionRate());
		sales.setFcyAmount(posSales.getFcyAmount());
		sales.setForeignCurrency(posSales.getForeignCurrency());

		posSales.setCustomerCode(sales.getCustomerCode());
		posSales.setAddress(sales.getAddress());
		posSales.setCity(sales.getCity());
		posSales.setCustomerName(sales.getCustomer());
		posSales.setMobile(sales.getMobileNo());

		posSales.setCustomer(customerId);
		sales.setCustomerId(posSales.getCustomer());
		// Credit sales are marked invoiced, with the whole net amount as credit and comments
		// cleared on both records.
		if (paymentMode.equalsIgnoreCase("CREDIT")) {

			posSales.setInvoiced(true);
			posSales.setCredit(Double.parseDouble(toPayValueTxt.getText().toString()));
			posSales.setPaymentMode("CREDIT");
			posSales.setComments("");
			posSales.setCustomer(customerId);
			sales.setPaymentMode(posSales.getPaymentMode());
			sales.setComments(posSales.getComments());
			sales.setCustomerId(posSales.getCustomer());
		}
		sales.setInvoiced(posSales.isInvoiced() ? "Y" : "N");
		List<PosItems> pi = new ArrayList<PosItems>();
		double loyalty_discount = 0.0;
		PosItems posItems;
		for (SaleItems obj : sales.getSaleItems()) {

			posItems = new PosItems();
			loyalty_discount = loyalty_discount + obj.getDiscount();
			posItems.setAmount(obj.getUnitPrice() * obj.getQty());
			posItems.setDiscountAmount(obj.getDiscount());

			// Percentage from amount and discount, e.g. 20 off 200 gives 10.0. A zero amount gives
			// NaN or Infinity, not an exception.
			posItems.setDiscountPct(posItems.getDiscountAmount() / posItems.getAmount() * 100.0);
			posItems.setMenuItemCode(obj.getItemCode());

			posItems.setUom(obj.getUom());
			posItems.setMenuItemSeq(1);
			posItems.setModifier(false);
			if (obj.getDiscount() > 0.0) {
				posItems.setSerialNo(obj.getLoyaltyCategory() + "/" + obj.getLoyaltyOfferId());
				posItems.setColorDesc(obj.getLoyaltyOfferId().equalsIgnoreCase("COUPON") ? "COUPON" : "");
				posItems.setLoyaltyCategory(obj.getLoyaltyCategory());
				posItems.setLoyaltyOfferId(obj.getLoyaltyOfferId());
			}
			// The taxable amount is preferred when positive; otherwise the item's plain amount is
			// used.
			if (obj.getTaxableAmount() > 0.0)
				posItems.setNetAmount(obj.getTaxableAmount());
			else {
				posItems.setNetAmount(obj.getAmount());
			}
			posItems.setOptionalItem(true);
			posItems.setProductDesc(obj.getItemName());
			posItems.setSeq(1);
			posItems.setShowBill(false);
			posItems.setTaxAmount(obj.getInclusiveTaxAmount());
			posItems.setUnitPrice(obj.getUnitPrice());
			posItems.setQuantity(obj.getQty());
			posItems.setPricingType(obj.getPricingType());
			// Tax items are copied into a new list only when the map has entries; otherwise the
			// PosItems default stays.
			if (obj.getTaxItemsMap() != null && obj.getTaxItemsMap().size() > 0) {
				posItems.setTaxItems(new ArrayList<>(obj.getTaxItemsMap().values()));
			}
			pi.add(posItems);
			// Sub-items are flattened into the same list right after their parent line, with no
			// tax amount and a 0.0 discount percentage.
			if (obj.getSubItems() != null) {
				for (SaleSubItems subItem : obj.getSubItems()) {

					posItems = new PosItems();

					posItems.setAmount(subItem.getUnitPrice() * subItem.getQty());
					posItems.setDiscountAmount(subItem.getDiscount());
					posItems.setDiscountPct(0.0);
					posItems.setMenuItemCode(subItem.getItemCode());
					posItems.setMenuItemSeq(1);
					posItems.setModifier(false);

					posItems.setNetAmount(subItem.getUnitPrice() * subItem.getQty());
					posItems.setOptionalItem(true);
					posItems.setSeq(1);
					posItems.setShowBill(false);
					posItems.setTaxAmount(0.0);
					posItems.setUnitPrice(subItem.getUnitPrice());
					posItems.setQuantity(subItem.getQty());
					if (subItem.getTaxItemsMap() != null && subItem.getTaxItemsMap().size() > 0) {
						posItems.setTaxItems(new ArrayList<>(subItem.getTaxItemsMap().values()));
					}
					pi.add(posItems);

				}

			}

		}

		posSales.setLineItems(pi);
		try {

			String parkCode;
			// This is read before setParkCode below overwrites it with receiptNo, so the deletes
			// further down remove the previously parked order rather than this one.
			parkCode = sales.getParkCode();
			sales.setReceiptNo(receiptNo);
			sales.setParkCode(receiptNo);
			sales.setBusinessDate(getBusinessDate());
			sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
			sales.setDateCreated(dateTimeFormat.format(new Date()));
			
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setParkOrder(true);
			sales.setCancelled(false);
			// This is replaced a few lines down by the rounded header discount, which leaves out
			// line_item_discount.
			sales.setDiscount(posSales.getDiscount());
			sales.setNetAmount(roundOff(posSales.getNetAmount()));
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setDiscount(roundOff(Double.parseDouble(discValueTxt.getText().toString())));

			sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
			sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));

			sales.setStatusFlag("PENDING");
			// Removes the earlier parked copy of this order, keyed by its old park code. Skipped
			// when there was none.
			if (parkCode != null && !parkCode.isEmpty())
				LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);
			sales.setStatusFlag("N");
			posSales.setFlag("N");
			posSales.setProfitCenter(sales.getProfitCenter());
			posSales.setCity(tableName);
			if (DeviceUtil.getInstance().isAllow_loyalty()) {
				posSales.setLoyalty_discount(loyalty_discount);
				sales.setLoyalty_discount(loyalty_discount);
			} else {
				posSales.setLoyalty_discount(0.0);
				sales.setLoyalty_discount(0.0);
			}
			if (parkCode != null && !parkCode.isEmpty())
				LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);
			// Park state is cleared before insert so the stored sale is a settled one.
			sales.setParkOrder(false);
			sales.setParkCode("");
			posSales.setCity(tableName);
			sales.setCity(tableName);
			// without a seat number the card type is stored in the foreign currency field
			sales.setForeignCurrency(getSeatNumber() != null ? getSeatNumber() : pos);
			posSales.setForeignCurrency(getSeatNumber() != null ? getSeatNumber() : pos);

			if (DeviceUtil.getInstance().isAllow_loyalty()) {
				posSales.setComments(sales.getComments());
			} else {

				sales.setComments((getRefNumber() != null ? getRefNumber() : ""));
				posSales.setComments(posSales.getComments() + (getRefNumber() != null ? " $ " + getRefNumber() : ""));
			}
			if (sales.getDiningTables() != null && sales.getDiningTables().size() > 0)
				posSales.setAssetCode(((DiningTable) sales.getDiningTables().iterator().next()).getTableName());
			// The change field overrides the value parsed from changeValueTxt earlier, on both
			// records.
			sales.setChange(change);
			posSales.setChangeGiven(change);
			// Split payments are totalled per mode, compared case-insensitively. Any mode not
			// named here counts as voucher, e.g. Cash 100, Card 50, Gift 20 gives cash 100, card
			// 50, voucher 20. This local voucherAmount hides the field of the same name.
			if (paymentMode.equalsIgnoreCase("OTHER") && paymentDetailsList != null && paymentDetailsList.size() > 0) {
				double voucherAmount = 0.0, cash_paid = 0.0, card_paid = 0.0, cheque_amount = 0.0, credit_amount = 0.0;

				Iterator<PaymentDetails> iterator = paymentDetailsList.iterator();
				while (iterator.hasNext()) {
					PaymentDetails next = iterator.next();
					if (next.getPaymentMode().equalsIgnoreCase("Cash")) {
						cash_paid = cash_paid + next.getAmount();

					} else if (next.getPaymentMode().equalsIgnoreCase("Card")) {
						card_paid = card_paid + next.getAmount();
					} else if (next.getPaymentMode().equalsIgnoreCase("Cheque")) {
						cheque_amount = cheque_amount + next.getAmount();
					} else if (next.getPaymentMode().equalsIgnoreCase("Credit")) {
						credit_amount = credit_amount + next.getAmount();
					} else
						voucherAmount = voucherAmount + next.getAmount();

				}
				posSales.setPaymentDetails(paymentDetailsList);

				posSales.setCashPaid(cash_paid);
				posSales.setCardPaid(card_paid);
				posSales.setChequePaid(cheque_amount);
				posSales.setCredit(credit_amount);
				posSales.setVoucherAmount(voucherAmount);
			}
			// Non-PAYSWIFF payments are saved here, PosSales before Sale.
			if (!pos.equalsIgnoreCase("PAYSWIFF")) {
				try {
					posSales.setMembershipNumber(sales.getMembershipNumber());
					posSales.setMembershipType(sales.getMembershipType());

					LoadContext.getPosSalesDao().insert(posSales);

					LoadContext.getSaleDao().insert(sales);

					if (!DeviceUtil.getInstance().isSettlewithoutprint()) {
						if (is_print_receipt) {
							print(sales, false, false);
						}
						// The KOT goes out at most once from this chain, for non-dine-in with
						// settle-with-KOT, for the card settings, or for dine-in.
						if (DeviceUtil.getInstance().isSettlewithkot()
								&& !sales.getProfitCenter().equalsIgnoreCase("DINEIN") && !sales.getProfitCenter().equalsIgnoreCase("DINE IN"))
							printKot(sales, sales.isParkOrder(), false);
						else if (DeviceUtil.getInstance().isShowScanCard() || DeviceUtil.getInstance().isCardDetailsOnPrint())
							printKot(sales, sales.isParkOrder(), false);
						else if ((sales.getCardNo() != null && !sales.getCardNo().isEmpty() && sales.getProfitCenter().equalsIgnoreCase("DINEIN")) || sales.getProfitCenter().equalsIgnoreCase("DINE IN"))
							printKot(sales, sales.isParkOrder(), false);
						// With seat selection another KOT is printed, after the foreign currency
						// field is set to the seat number.
						if (DeviceUtil.getInstance().isSeatselection()) {
							sales.setForeignCurrency(getSeatNumber());
							printKot(sales, sales.isParkOrder(), false);
						}
					}
					// Shows the card type in upper case, or the payment mode when there is no card
					// type.
					Toast.makeText(context, "Payment Done By " + (sales.getCardType() == null ? paymentMode : sales.getCardType().toUpperCase()), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();

				}
				// Runs even when saving or printing threw, since that catch only logs.
				finishActivity(sales);
			} else {
				// PAYSWIFF records are not saved here. They are stored through setFinal_PosSales
				// and setFinal_Sale for the result of request 33.
				if (pos.equalsIgnoreCase("PAYSWIFF")) {

					AccountValidator accountValidator = new AccountValidator(getApplicationContext());
					if (!accountValidator.isAccountActivated()) {
						// startActivity does not block, so the amount check and transaction launch
						// below still run while activation is shown.
						startActivity(new Intent(this, ActivationActivity.class));
					}
					this.is_print_receipt = is_print_receipt;
					setFinal_PosSales(posSales);
					setFinal_Sale(sales);

					if (Constants.checkAmount("" + posSales.getNetAmount())) {
						Intent i = new Intent(this, PaymentTransactionActivity.class);
						i.putExtra("paymentType", "Sale");
						i.putExtra("amount", "" + posSales.getNetAmount());
						i.putExtra("referanceno", posSales.getReceiptNo());
						this.startActivityForResult(i, 33);

					} else {
						// Shown when Constants.checkAmount rejects the net amount. Nothing is
						// saved and the screen stays open.
						Toast.makeText(context, "Amount should be greater than 11/-", Toast.LENGTH_LONG).show();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a popup to enter or scan a card number, plus the pending amount, and starts a card
	 * sale from it.
	 */
	private void showScanDialog(View v) {

		try {

			pw = new PopupWindow();

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.add_scan_dailog, (ViewGroup) findViewById(R.id.views));

			// The popup is sized just inside width and height and is focusable so the EditText can
			// take input.
			pw = new PopupWindow(layout, width - 5, height - 10, true);

			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			back_button_2 = (ImageView) layout.findViewById(R.id.back_button_2);

			card_num = (EditText) layout.findViewById(R.id.card_num);
			close = (TextView) layout.findViewById(R.id.close);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (v != null) {
				imm.showSoftInput(v, 0);

			}
			card_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Fires on a hardware Enter key or the IME Done action. Returning false leaves
					// the event unconsumed.
					if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
						if (card_num.getText().toString().isEmpty()) {
							Toast.makeText(context, "Enter Card Number", Toast.LENGTH_SHORT).show();
						} else {
							try {
								// The Enter path checks connectivity before createCardSale; the
								// submit button below calls it without that check.
								if (CheckConnectivity.isConnectingToInternet(context)) {
									createCardSale(card_num.getText().toString().trim());
								} else {
									Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// The popup closes whether or not the card sale threw.
								pw.dismiss();
							}

						}
					}
					return false;
				}
			});

			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});
			submit = (Button) layout.findViewById(R.id.submit);
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (card_num.getText().toString().isEmpty()) {
						Toast.makeText(context, "Enter Card Number", Toast.LENGTH_SHORT).show();
					} else {
						try {
							createCardSale(card_num.getText().toString().trim());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							pw.dismiss();
						}

					}
				}
			});
			pending = (TextView) layout.findViewById(R.id.pending);
			// The pending amount is the rounded to-pay value; non-numeric text throws and is
			// caught by the outer catch.
			Double pend_amt = roundOff(Double.parseDouble(toPayValueTxt.getText().toString()));
			pending.setText(pend_amt + "");
			scan_button = (ImageView) layout.findViewById(R.id.scan_button);
			scan_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						Intent i = new Intent(PaymentActivity.this, ScannerActivity.class);
						// Request code 15 identifies the scanner result.
						startActivityForResult(i, 15);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						pw.dismiss();
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
