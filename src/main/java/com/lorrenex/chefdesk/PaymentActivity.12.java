package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.lorrenex.chefdesk.dialog.NistDialog;
import com.lorrenex.chefdesk.dialog.TrupayDialog;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.PrinterUtil;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentActivity extends BaseActivity {
	private PopupWindow pw;
	private Button parkButton;
	private Button printButton;
	private Button bDiscount;
	Button add;
	ImageView zomato, swiggy, foodpanda, cash, paytm, card, upi, sodexo, otherMode, promo, ubereats, trupay, nistapp;
	SharedPreferences sp;
	private TextView toPayValueTxt;
	private Button bDone;
	private TrupayDialog trupayDialog;
	private SimpleAdapter adapter;
	private Context context;
	int height, width;
	View layout;
	LinearLayout linearLayout;
	private NistDialog nistDialog;
	private Sale sales;
	String receiptNo;
	String selectedItem;
	List<SaleItems> printedSaleItems;
	List<SaleItems> tempSaleItems;
	SimpleDateFormat dateTimeFormat;

	Spinner printers;

	/**
	 * Builds and shows the payment-mode popup. The popup appears after a 1000 ms delay on the main
	 * looper, while the icons and their listeners are wired at once below. The try only covers
	 * this setup; errors thrown later inside the click handlers are not caught here.
	 */
	public void initiateWindow(View anchorView, double nistrewards) {
		try {

			pw = new PopupWindow();

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View popupView = layoutInflater.inflate(R.layout.select_payment_mode, (ViewGroup) findViewById(R.id.views));

			pw = new PopupWindow(popupView, width, height, true);

			Handler handler = new Handler(Looper.getMainLooper());

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					// Each handler dismisses pw, so it must still point at the popup created just
					// above when the click arrives.
					pw.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

				}
			}, 1000);

			card = (ImageView) popupView.findViewById(R.id.card_mode);
			card = (ImageView) popupView.findViewById(R.id.card_mode);
			cash = (ImageView) popupView.findViewById(R.id.cash_mode);
			paytm = (ImageView) popupView.findViewById(R.id.paytm);
			upi = (ImageView) popupView.findViewById(R.id.upi);
			swiggy = (ImageView) popupView.findViewById(R.id.swiggy);
			ubereats = (ImageView) popupView.findViewById(R.id.ubereats);
			sodexo = (ImageView) popupView.findViewById(R.id.sodexo);
			otherMode = (ImageView) popupView.findViewById(R.id.other_mode);
			foodpanda = (ImageView) popupView.findViewById(R.id.food_panda);
			zomato = (ImageView) popupView.findViewById(R.id.zomato);
			promo = (ImageView) popupView.findViewById(R.id.promo);
			trupay = (ImageView) popupView.findViewById(R.id.trupay);
			nistapp = (ImageView) popupView.findViewById(R.id.nistapp);

			// Each preference flag hides its icon when true. A missing key reads as false, so the
			// icon shows. INVISIBLE keeps the icon's space, so the grid layout does not shift.
			if (!sp.getBoolean("cash", false)) {
				cash.setVisibility(View.VISIBLE);

			} else {
				cash.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("card", false)) {
				card.setVisibility(View.VISIBLE);

			} else {
				card.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("zomato", false)) {
				zomato.setVisibility(View.VISIBLE);

			} else {
				zomato.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("swiggy", false)) {
				swiggy.setVisibility(View.VISIBLE);

			} else {
				swiggy.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("fp", false)) {
				foodpanda.setVisibility(View.VISIBLE);

			} else {
				foodpanda.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("sodexo", false)) {
				sodexo.setVisibility(View.VISIBLE);

			} else {
				sodexo.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("upi", false)) {
				upi.setVisibility(View.VISIBLE);

			} else {
				upi.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("paytru", false)) {
				trupay.setVisibility(View.INVISIBLE);

			} else {
				trupay.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("other_mode", false)) {
				otherMode.setVisibility(View.VISIBLE);

			} else {
				otherMode.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("ubereats", false)) {
				ubereats.setVisibility(View.VISIBLE);

			} else {
				ubereats.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("nistapp", false)) {
				nistapp.setVisibility(View.INVISIBLE);

			} else {
				nistapp.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("promos", false)) {
				promo.setVisibility(View.VISIBLE);

			} else {
				promo.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("paytm", false)) {
				paytm.setVisibility(View.VISIBLE);

			} else {
				paytm.setVisibility(View.INVISIBLE);
			}

			ImageView cancel = (ImageView) popupView.findViewById(R.id.cancel_button);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pw.dismiss();

				}
			});

			cancel.setVisibility(View.INVISIBLE);
			cash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The first argument to doTransaction is the settlement category (CASH or
					// CARD). The second is the label recorded for the mode, so every non-cash mode
					// settles as CARD.
					nistDialog.doTransaction("CASH", "CASH", "");
					pw.dismiss();

				}
			});
			card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "CARD", "");
					pw.dismiss();

				}
			});
			paytm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "PAYTM", "");
					pw.dismiss();
				}
			});
			sodexo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "SODEXO", "");
					pw.dismiss();
				}
			});
			ubereats.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "U-EATS", "");
					pw.dismiss();
				}
			});
			otherMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					pw.dismiss();
					Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();

				}
			});

			upi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					pw.dismiss();

					// The amount is parsed from the displayed to-pay text; text that is not
					// numeric throws here.
					initiateQRCodeWindow(arg0, receiptNo, Double.parseDouble(toPayValueTxt.getText().toString()),
							nistrewards);

				}
			});
			promo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "PROMO", "");
					pw.dismiss();

				}
			});

			swiggy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "SWIGGY", "");
					pw.dismiss();

				}
			});

			foodpanda.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "F PANDA", "");
					pw.dismiss();

				}
			});
			zomato.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "ZOMATO", "");
					pw.dismiss();

				}
			});
			trupay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Nothing happens unless both the POS sale and the sale exist. In that case
					// the popup also stays open. The stored mobile string must parse as a long, or
					// the click throws.
					if (nistDialog.getPosSales() != null && nistDialog.getSale() != null) {
						nistDialog.getPosSales().setCustomer(Long.parseLong(nistDialog.getPosSales().getMobile()));

						// Created once and reused on later clicks.
						if (trupayDialog == null) {
							trupayDialog = new TrupayDialog(context);
						}
						try {
							trupayDialog.showTrupayDialog(PaymentActivity.this, nistDialog.getPosSales(), nistDialog.getSale());
						} catch (Exception e) {
							e.printStackTrace();
						}
						pw.dismiss();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Settles with the CARD category and the NISTAPP label, the same way the popup icons do.
	 */
	public void nistAppSale() {
		nistDialog.doTransaction("CARD", "NISTAPP", "");

	}

	/**
	 * The Socket constructor connects or throws. A failed host therefore surfaces as an exception
	 * rather than a false return, and the caller catches it.
	 */
	public boolean checkPrinterStatus(String ip, int port) throws Throwable {
		boolean reachable = false;
		Socket socket = null;
		socket = new Socket(ip, port);
		reachable = socket.isConnected();
		return reachable;
	}

	/**
	 * The token is the count of sales already stored for the current business date. It is 0 when
	 * the lookup throws.
	 */
	public long getCurrentToken() {
		long currentToken = 0;
		try {
			currentToken = LoadContext.getSaleDao().findSalesSizeByBusinessDate(getBusinessDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentToken;

	}

	/**
	 * Applies only when the round-off preference is on; otherwise the value is returned unchanged.
	 * The fraction is measured from the floor: 12.49 gives 12, 12.50 gives 13, and -2.3 (fraction
	 * 0.7) gives -2.
	 */
	private double roundOff(double value) {
		double temp = value;

		if (DeviceUtil.getInstance().isPrefAllowRoundoff()) {
			value = value - Math.floor(value);
			if (value >= 0.50) {
				temp = Math.ceil(temp);
			} else {
				temp = Math.floor(temp);

			}
		}

		return temp;
	}

	public void sendSMS(View view) {
		Uri uri = Uri.parse("smsto:5550100000");
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		i.putExtra("sms_body", "The SMS text");
		startActivity(i);
	}

	private void sendMessage(String num, String msg) {
		try {
			Uri uri = Uri.parse("smsto:" + num);
			Intent i = new Intent(Intent.ACTION_SENDTO, uri);
			i.putExtra("sms_body", msg);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The SMS text and receipt number come from the sales field, not the sale argument. The SMS is
	 * sent only when the service is enabled and a mobile number is present.
	 */
	public void finishActivity(Sale sale) {
		playBeep();

		String message = "Dear valued customer, thank you for choosing " + DeviceUtil.getInstance().getTenant().toUpperCase()
				+ ". We have received amount of Rs." + sales.getNetAmount() + " for receipt no : " + sales.getReceiptNo() + ". Thank you, visit again.. ";

		if (DeviceUtil.getInstance().isEnableSendSmsService()) {
			if (sales.getMobileNo() != null && !sales.getMobileNo().isEmpty())
				sendMessage(sales.getMobileNo(), message);
		}

		if (Constants.isTrailVersion(context)) {
			Intent intent = new Intent();
			intent.putExtra("result", 3);
			intent.putExtra("MESSAGE", "SUCCESS");
			setResult(RESULT_OK, intent);
			finish();

		} else {

			Intent intent = new Intent();
			intent.putExtra("result", 3);
			intent.putExtra("MESSAGE", "SUCCESS");
			setResult(RESULT_OK, intent);
			finish();
		}

		// The chat invoice needs a non-null sale, the feature flag, a device name without the
		// excluded string, and a non-empty customer code.
		if (sale != null && DeviceUtil.getInstance().isEnableWhatsappInvoice()) {
			if (!DeviceUtil.getInstance().getDeviceName().contains("Newland")) {

				if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {

					String message_to_send = PrinterUtil.convertSaletoString_whatsApp(sales);

					String destination = sale.getCustomerCode();

					// prefix the country code when it is missing
					if (!destination.startsWith("91")) {
						// Any code already starting with 91 is left as is. For example, 12345
						// becomes 9112345.
						destination = "91" + sale.getCustomerCode();
					}

					String url = "https://wa.me/" + destination + "?text=" + message_to_send.toString();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));

					startActivity(i);
				}
			}
		}
	}


	/**
	 * Reads the printedSaleItems and tempSaleItems fields. It returns the entries of items whose
	 * code appears in tempSaleItems but not in printedSaleItems. The printed check is an exact
	 * match, and the final match ignores case. A code listed twice in tempSaleItems adds its
	 * matches twice.
	 */
	public List<SaleItems> getDeletedSaleItems(List<SaleItems> orderedItems, List<SaleItems> items) {
		List<String> printedItems = new ArrayList<>();
		List<String> currentItems = new ArrayList<>();
		List<SaleItems> deletedItems = new ArrayList<>();
		for (SaleItems saleItems : printedSaleItems) {
			printedItems.add(saleItems.getItemCode());
		}
		for (SaleItems saleItems : tempSaleItems) {
			currentItems.add(saleItems.getItemCode());

		}

		for (String s : currentItems) {

			if (printedItems.contains(s))
				continue;
			for (SaleItems saleItems : items) {
				if (saleItems.getItemCode().equalsIgnoreCase(s))
					deletedItems.add(saleItems);


			}
		}
		return deletedItems;
	}

	private void printer_status_dialog(View anchorView) {
		try {

			pw = new PopupWindow();

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			// Spinner order is the bill printer IP, then the KOT printer IP, then each mapped
			// printer code. If the mapping lookup fails, the adapter is never set.
			View popupView = layoutInflater.inflate(R.layout.check_printer_status, (ViewGroup) findViewById(R.id.views));
			final TextView statusText = (TextView) findViewById(R.id.status_text);

			pw = new PopupWindow(popupView, width, height, true);

			pw.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

			printers = (Spinner) popupView.findViewById(R.id.floor_spinner);

			try {
				List<String> list = new ArrayList<String>();
				list.add(DeviceUtil.getInstance().getPrinterIp());
				list.add(DeviceUtil.getInstance().getKotPrinterIp());
				List<PrinterMapping> mappingList = LoadContext.getMappingService().findAllMappings();

				for (PrinterMapping mapping : mappingList) {
					list.add(mapping.getPrinterCode());
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				printers.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
			final Button send = (Button) popupView.findViewById(R.id.delete_button);
			ImageView cancel = (ImageView) popupView.findViewById(R.id.cancel_button);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pw.dismiss();


				}
			});
			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The "Select Floor" text is treated as the placeholder entry and is compared
					// without regard to case.
					if (!printers.getSelectedItem().toString().equalsIgnoreCase("Select Floor")) {
						String hostName = ((String) printers.getSelectedItem());
						try {
							// If the check throws, the status text is left as it was and nothing
							// is shown to the user.
							boolean status = checkPrinterStatus(hostName, 9100);
							if (status == true) {
								statusText.setText("Connected");

							} else {
								statusText.setText(" Not Connected");

							}

						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), "Select Floor", Toast.LENGTH_SHORT).show();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int counter;
	ShowcaseView showcaseView;

	/**
	 * Walk-through over four taps. The counter starts at 1 and advances after every click. Each
	 * step dims the other buttons and disables the highlighted one, so a tap on it only advances
	 * the tour. Step 4 hides the showcase and restores full alpha and enabled state on all four
	 * buttons.
	 */
	public void showWalkThrough() {

		counter = 1;
		setAlpha(0.1f, parkButton, printButton, bDone);
		setAlpha(1f, bDiscount);

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		bDiscount.setEnabled(false);
		lps.setMargins(20, 20, 20, 20);
		showcaseView = new ShowcaseView.Builder(this)
				.withMaterialShowcase()
				.setStyle(R.style.CustomShowcaseTheme2)
				.setTarget(new ViewTarget(bDiscount))
				.setContentTitle("Click On Disc Button to add Discounts")
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (counter) {
							case 1:

								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setShowcase(new ViewTarget(parkButton), true);
								showcaseView.setContentTitle("Click on Save button to save order and settle later");
								showcaseView.setContentText("");
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonText("Got It");
								setAlpha(0.1f, bDiscount);
								setAlpha(0.1f, printButton);
								setAlpha(0.1f, bDone);
								setAlpha(1f, parkButton);
								showcaseView.setButtonPosition(lps);
								parkButton.setEnabled(false);
								break;
							case 2:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setShowcase(new ViewTarget(printButton), true);
								showcaseView.setContentTitle("Click on Print button to print order in SAVE state");
								showcaseView.setContentText("Payment to be done ");
								setAlpha(0.1f, bDiscount);
								setAlpha(0.1f, parkButton);
								setAlpha(0.1f, bDone);
								showcaseView.setButtonText("Got It");
								setAlpha(1f, printButton);
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonPosition(lps);

								printButton.setEnabled(false);
								break;

							case 3:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setShowcase(new ViewTarget(bDone), true);
								showcaseView.setContentTitle("Click on Settle button to select the payment mode to settle the order");
								showcaseView.setContentText("Receipt will be generated with respect to selected payment mode on next dialog");
								setAlpha(0.1f, bDiscount);
								setAlpha(0.1f, printButton);
								setAlpha(0.1f, parkButton);
								setAlpha(1f, bDone);
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonText("Close");
								showcaseView.setButtonPosition(lps);
								bDone.setEnabled(false);

								break;


							case 4:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setTarget(Target.NONE);
								showcaseView.hide();
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonText("Got It");
								setAlpha(1f, bDiscount, printButton, parkButton, bDone);
								showcaseView.setButtonPosition(lps);
								setAlpha(1f, linearLayout);
								bDiscount.setEnabled(true);
								printButton.setEnabled(true);
								parkButton.setEnabled(true);
								bDone.setEnabled(true);
								// Records that the walk-through has been seen.
								Constants.isFirstTime(context);
								break;

						}
						counter++;
					}
				})
				.build();
		showcaseView.setButtonPosition(lps);
		showcaseView.setButtonText(this.getString(R.string.next));  //set the button text here

	}

	/**
	 * View alpha exists only from Honeycomb on; on older platforms the call does nothing.
	 */
	private void setAlpha(float v, View... views) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int length = views.length;

			for (int i = 0; i < length; ++i)
				views[i].setAlpha(v);
		}
	}

	/**
	 * Requires connectivity; offline, only a toast is shown and no sale is built. The net amount
	 * is the displayed to-pay value after roundOff, and the customer fields are copied from the
	 * sales field.
	 */
	private void createCardSale(String cardNo) {

		if (CheckConnectivity.isConnectingToInternet(context)) {

			Sale sale = new Sale();
			sale.setReceiptNo(receiptNo);

			sale.setBusinessDate(getBusinessDate());

			sale.setCashierCode(DeviceUtil.getInstance().getCashierCode());
			sale.setCardNo(cardNo);
			sale.setCustomer(sales.getCustomer());
			sale.setCustomerCode(sales.getCustomerCode());
			sale.setNetAmount(roundOff(Double.parseDouble(toPayValueTxt.getText().toString())));
			sale.setDateCreated(dateTimeFormat.format(new Date()));
			sale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
			sale.setTenant(DeviceUtil.getInstance().getTenant());
			sale.setBranch_code(DeviceUtil.getInstance().getBranchCode());

			new DebitCardTransaction(cardNo, sale, "Card").execute();

		} else {
			Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();

		}
	}

}
