/*
 * A dialog for booking a delivery: the cashier either picks a stored customer through an
 * autocomplete search or types a new one, and the result is handed to the orders menu bar. The
 * constructor wires all listeners once. showDialog is the entry point for each use: it clears the
 * fields, drops any earlier selection and stores the menu bar that the book and cancel handlers
 * call. The customer field is the shared state. The search handler sets it. The book handler
 * updates that record when it is set, or inserts a new one built from the fields when it is null.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenex.chefdesk.OrdersActivityMenuBar;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.adapter.AutoCompleteCustomerAdapter;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeliveryBookingDialog extends Dialog {

	private EditText mobileTf;
	private EditText nameTf;
	private EditText addressTf;
	private EditText cityTf;
	private EditText voucher_code;
	private EditText dobTf;
	private EditText domTf;
	private Dialog dialog;
	private OrdersActivityMenuBar ordersActivityMenuBar;
	private ArrayAdapter<Customer> customerArrayAdapter;
	/**
	 * getCustomerList clears and refills this one list and returns it, rather than building a new
	 * list.
	 */
	List<Customer> customerList = new ArrayList<Customer>();
	public AutoCompleteTextView autoCompleteTextView;

	private SimpleDateFormat bdf = new SimpleDateFormat("yyyy-MM-dd");
	Customer customer;

	// True only if the value parses with the format and formats back to the same text.
	public static boolean isValidFormat(String format, String value) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			date = sdf.parse(value);
			// The round trip rejects text that parses only in part; for example, a valid date
			// followed by extra characters parses, but formats back shorter, so the method returns
			// false.
			if (!value.equals(sdf.format(date))) {
				date = null;
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return date != null;
	}

	private TextView voucher_code_tv;

	public DeliveryBookingDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_delivery_booking);
		dialog = this;

		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Field initializers have already run here, so customerList exists when getCustomerList
		// fills it; the adapter is still null, so it is always created.
		if (customerArrayAdapter == null)
			customerArrayAdapter = new AutoCompleteCustomerAdapter(context, R.layout.activity_autofill_text,
					android.R.id.text1, getCustomerList());
		mobileTf = (EditText) findViewById(R.id.delivery_mobile_textField);
		voucher_code = (EditText) findViewById(R.id.voucher_code);
		voucher_code_tv = (TextView) findViewById(R.id.voucher_code_tv);
		nameTf = (EditText) findViewById(R.id.delivery_name_textField);
		addressTf = (EditText) findViewById(R.id.delivery_address_textField);
		cityTf = (EditText) findViewById(R.id.delivery_city_textField);
		dobTf = (EditText) findViewById(R.id.delivery_dob_textField);
		domTf = (EditText) findViewById(R.id.delivery_mrg_textField);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.search_customer);
		autoCompleteTextView.setAdapter(customerArrayAdapter);
		autoCompleteTextView.setThreshold(1);
		Button bookCheck = (Button) findViewById(R.id.delivery_book_button);
		Button cancelCheck = (Button) findViewById(R.id.delivery_cancel_booking_button);
		// Both date pickers share mYear, mMonth and mDay and first open on today; after one date
		// is picked, the other picker opens on that same date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		domTf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						// The picker's month is zero-based, so it is shifted by one and both parts
						// are zero-padded; month index 2 and day 5 give "-03-05", matching
						// yyyy-MM-dd.
						domTf.setText(
								"" + year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));

					}
				}, mYear, mMonth, mDay);
				datePicker.updateDate(mYear, mMonth, mDay);
				// Capping at the current time keeps anniversary and birth dates from being in the
				// future.
				datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
				datePicker.show();

			}
		});

		dobTf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						dobTf.setText(
								"" + year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));

					}
				}, mYear, mMonth, mDay);
				datePicker.updateDate(mYear, mMonth, mDay);
				datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
				datePicker.show();

			}
		});

		bookCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customer != null) {

					// The comparisons ignore case, so an edit that changes only letter case is not
					// saved; birth and anniversary dates are overwritten every time.
					if (!customer.getCity().equalsIgnoreCase(cityTf.getText().toString()))
						customer.setCity(cityTf.getText().toString());
					if (!customer.getAddress().equalsIgnoreCase(addressTf.getText().toString()))
						customer.setAddress(addressTf.getText().toString());
					if (!customer.getName().equalsIgnoreCase(nameTf.getText().toString()))
						customer.setName(nameTf.getText().toString());
					customer.setDateOfBirth(dobTf.getText().toString());
					customer.setDateOfAnniversary(domTf.getText().toString());

					// The voucher code text is stored as the customer's delivery channel.
					customer.setDeliveryChannel(
							voucher_code.getText().toString() == null ? "" : voucher_code.getText().toString());
					try {
						// The count lines only log; the update itself is the DAO call between
						// them.
						System.err.println("Customer size  " + LoadContext.getCustomerDao().getAllCustomers().size());
						LoadContext.getCustomerDao().update(customer);

						System.err.println("Customer UPDATED  ");
						System.err.println("Customer size  " + LoadContext.getCustomerDao().getAllCustomers().size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This runs even when the update threw, so the menu bar still gets the edited
					// in-memory customer.
					ordersActivityMenuBar.setCustomer(customer);
					dialog.dismiss();
				} else {
					// A new customer needs both mobile and name; the mobile number is also used as
					// the customer code.
					if (!mobileTf.getText().toString().isEmpty() && !nameTf.getText().toString().isEmpty()) {
						customer = null;
						customer = new Customer();
						customer.setAddress(addressTf.getText().toString());
						customer.setCity(cityTf.getText().toString());
						customer.setName(nameTf.getText().toString());
						customer.setPhoneNumber(mobileTf.getText().toString());
						customer.setDateOfBirth(dobTf.getText().toString());
						customer.setDateOfAnniversary(domTf.getText().toString());
						customer.setCustomerCode(mobileTf.getText().toString());
						customer.setFlag("N");
						customer.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
						customer.setBranchCode(DeviceUtil.getInstance().getBranchCode());
						customer.setDeliveryChannel(
								voucher_code.getText().toString() == null ? "" : voucher_code.getText().toString());
						try {
							System.err
									.println("Customer size  " + LoadContext.getCustomerDao().getAllCustomers().size());
							LoadContext.getCustomerDao().insert(customer);
							// Adding to the adapter makes the new customer searchable in this
							// dialog without reloading from the DAO.
							customerArrayAdapter.add(customer);
							ordersActivityMenuBar.setCustomer(customer);
							dialog.dismiss();
							// JSON logging has its own try, so a failure there cannot reach the
							// outer catch and undo a customer that was already saved and passed
							// on.
							try {
								ObjectMapper mapper = new ObjectMapper();
								String json = mapper.writeValueAsString(customer);
								System.err.println(json);
								System.err.println("Customer inserted  "
										+ LoadContext.getCustomerDao().getAllCustomers().size());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Clearing the half-built customer makes the next press take the
							// insert path again, instead of updating a record that was never
							// stored.
							customer = null;
							PosToast.getObject().showWarningToast("Unable to save customer !!");
						}
					} else {
						PosToast.getObject().showWarningToast("Please enter customer name & mobile !!");
					}
				}

			}
		});
		cancelCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unless the customer4all setting is on, cancelling also resets the profit-center
				// choice in the menu bar.
				if (!DeviceUtil.getInstance().isCustomer4all())
					ordersActivityMenuBar.resetProfitCenterSelection();
				dialog.dismiss();
			}
		});
		// Back presses and outside touches are ignored, so only the book or cancel buttons close
		// the dialog.
		dialog.setCancelable(false);
		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The picked customer becomes the selection, so the book button updates it; the
				// mobile field is filled in but never read back on that path.
				customer = customerArrayAdapter.getItem(position);
				if (customer != null) {
					imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

					mobileTf.setText(customer.getPhoneNumber());
					nameTf.setText(customer.getName());
					addressTf.setText(customer.getAddress());
					cityTf.setText(customer.getCity());
					dobTf.setText(customer.getDateOfBirth());
					domTf.setText(customer.getDateOfAnniversary());
				}

			}

		});
	}

	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Must be called for each use, because it supplies the menu bar that both buttons call.
	 */
	public void showDialog(OrdersActivityMenuBar ordersActivityMenuBar) {
		try {
			// Resetting the selection makes booking insert a new customer unless a search result
			// is picked again.
			customer = null;
			mobileTf.setText("");
			nameTf.setText("");
			addressTf.setText("");
			cityTf.setText("");
			voucher_code.setText("");
			dobTf.setText("");
			domTf.setText("");
			autoCompleteTextView.setText("");
			// The voucher field is shown only when loyalty is allowed and a discount category
			// named "POS VOUCHER" exists; nothing here hides it again on later showings.
			if (DeviceUtil.getInstance().isAllow_loyalty()
					&& LoadContext.getDiscountCategoryDao().getDiscCategoryByName("POS VOUCHER") != null) {
				voucher_code_tv.setVisibility(View.VISIBLE);
				voucher_code.setVisibility(View.VISIBLE);
			}
			// The full-width layout is set before show on every call.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			this.ordersActivityMenuBar = ordersActivityMenuBar;
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the DAO throws, the exception is logged and the cleared list comes back empty.
	 */
	public List<Customer> getCustomerList() {
		customerList.clear();
		try {
			customerList.addAll(LoadContext.getCustomerDao().getAllCustomers());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customerList;
	}

}
