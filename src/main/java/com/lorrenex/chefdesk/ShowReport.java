/*
 * Shows one business day's sales and prints summary reports for that day. On create it works out
 * the business date, loads that day's sales, sums them per payment type into the text views and
 * the cardPayments map, and lists them through a ReportAdapter. The refresh button and both date
 * pickers reload through refresh(), which refills the same sales list the adapter holds. The print
 * popup reads its query date back from date_text, so that label is the shared record of which day
 * is shown. Each report is sent to a printer chosen by device name and printer settings.
 */
package com.lorrenex.chefdesk;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.adapter.ReportAdapter;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.KotTcp;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ShowReport extends AppCompatActivity {
    RecyclerView sale;
    ImageView selectedDate;
    Context context;
    TextView date_text;
    /**
     * One list instance is handed to ReportAdapter in onCreate, and refresh clears and refills it
     * in place. Reassigning this field after the adapter exists would leave the adapter showing
     * the old list.
     */
    List<Sale> sales = new ArrayList<Sale>();
    ReportAdapter reportAdapter;
    TextView zomato, foodpanda, swiggy, discount, tax, total, cash, card, paytm, other, amazon_pay, dineout, zomato_gold,
            gourmet_passport, nearbuy, little, dabba, dunzo, sodexo, ueats;
    /**
     * Date last chosen in a picker, used to open the next picker on that day; the month is 0-based
     * as in Calendar.
     */
    private int mYear, mMonth, mDay;
    /**
     * Filled with the display size in onCreate; height and width then size the report popup to the
     * whole screen.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    int height, width;
    /**
     * Replaced by a new PopupWindow each time the report popup opens; the close button dismisses
     * whichever one is current.
     */
    PopupWindow pw = null;
    TextView close;
    Button print;
    /**
     * US symbols force '.' as the decimal separator, which Double.parseDouble in findAmount needs
     * when it reads the formatted text back; a comma separator would make that parse throw.
     * DecimalFormat rounds half-even by default, so 1234.567 gives "1234.57" and then 1234.57.
     */
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    List<SaleItems> menu_list;
    Spinner sales_report_spinner;

    /**
     * Non-zero channel totals from the last findAmount run, rounded to two decimals and attached
     * to the daily summary when it prints. LinkedHashMap keeps the order of the puts in
     * findAmount, so a print that walks the map gets a fixed order.
     */
    private LinkedHashMap<String, Double> cardPayments = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and hides the status bar while the report is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sale_report);
        context = this;
        ((ImageView) findViewById(R.id.back_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        date_text = (TextView) findViewById(R.id.date_text);
        date_text.setText(getBusinessDate());
        selectedDate = (ImageView) findViewById(R.id.txn_select_date);
        cash = (TextView) findViewById(R.id.cash);
        card = (TextView) findViewById(R.id.card);
        paytm = (TextView) findViewById(R.id.paytm);
        ImageView report_submit = (ImageView) findViewById(R.id.report_submit);
        // Fills metrics with the display's pixel size, read below for the popup's full-screen
        // width and height.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        zomato = (TextView) findViewById(R.id.zomato);
        foodpanda = (TextView) findViewById(R.id.foodpanda);
        swiggy = (TextView) findViewById(R.id.swiggy);
        discount = (TextView) findViewById(R.id.discount);
        tax = (TextView) findViewById(R.id.tax);
        total = (TextView) findViewById(R.id.total);
        ueats = (TextView) findViewById(R.id.ueats);
        sodexo = (TextView) findViewById(R.id.sodexo);
        other = (TextView) findViewById(R.id.other);

        amazon_pay = (TextView) findViewById(R.id.amazon_pay);
        dineout = (TextView) findViewById(R.id.dineout);
        zomato_gold = (TextView) findViewById(R.id.zomato_gold);
        gourmet_passport = (TextView) findViewById(R.id.gourmet_passport);
        nearbuy = (TextView) findViewById(R.id.nearbuy);
        little = (TextView) findViewById(R.id.little);
        dabba = (TextView) findViewById(R.id.dabbawala);
        dunzo = (TextView) findViewById(R.id.dunzo);

        // The pickers open on today's calendar date, which can differ from the label: before the
        // critical hour getBusinessDate returns the previous day.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        date_text.setText(getBusinessDate());
        sale = (RecyclerView) findViewById(R.id.recycler_view);
        // If the load throws, sales stays the empty list from the field initializer and the text
        // views keep their layout values. The adapter below is still built.
        try {
            sales = LoadContext.getSaleDao().findSalesByBusinessDate(getBusinessDate());
            findAmount(sales);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter gets the same list reference that refresh later mutates.
        reportAdapter = new ReportAdapter(sales);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        sale.setLayoutManager(mLayoutManager);
        sale.setAdapter(reportAdapter);
        ((ImageView) this.findViewById(R.id.refresh))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns the screen to the current business date, discarding any date
                        // picked earlier.
                        date_text.setText(getBusinessDate());
                        refresh(getBusinessDate());
                        Snackbar.make(view, "Refresh Done", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are 0-based, hence the +1, and both parts are
                                // zero-padded: monthOfYear 8 with dayOfMonth 7 becomes "-09-07".
                                // The same text is passed to refresh and later read back by the
                                // print handler as the query date.
                                date_text.setText(year + "-"
                                        + String.format("%02d", (monthOfYear + 1)) + "-"
                                        + String.format("%02d", dayOfMonth));
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                refresh(date_text.getText().toString());
                            }
                        }
                        , mYear, mMonth, mDay);
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                // Keeps the picker from offering days after the current time.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // Tapping the date label opens the same picker as the calendar icon, with the same
        // handling.
        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                date_text.setText(year + "-"
                                        + String.format("%02d", (monthOfYear + 1)) + "-"
                                        + String.format("%02d", dayOfMonth));
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                refresh(date_text.getText().toString());
                            }
                        }
                        , mYear, mMonth, mDay);
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        report_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupWindow(v);
            }
        });

    }

    /**
     * Sends ACTION_CLOSE_SYSTEM_DIALOGS on every focus loss. Focus is also lost when this
     * activity's own date picker or focusable popup takes it, so the broadcast is sent then too.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    /**
     * Builds the report popup fresh on each call and wires the print and close buttons. The
     * spinner, close and print fields are reassigned here, so they always point at the newest
     * popup.
     */
    private void initiatePopupWindow(View view) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.report_pane, (ViewGroup) findViewById(R.id.views));
            // The popup is created focusable, so it receives key and touch input while it is
            // shown.
            pw = new PopupWindow(popupView, width, height, true);
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);
            sales_report_spinner = (Spinner) popupView.findViewById(R.id.sales_report_spinner);
            close = (TextView) popupView.findViewById(R.id.close);
            print = (Button) popupView.findViewById(R.id.print);
            // Which report prints depends on the spinner label, matched ignoring case against four
            // titles; any other label does nothing. The date for each query is read from date_text
            // at click time.
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.err.println("PRINTER : DeviceUtil.getPosPrinter()  "
                            + DeviceUtil.getPosPrinter().getClass());
                    System.err.println("PRINTER : DeviceUtil.getPosPrinter()  "
                            + sales_report_spinner.getSelectedItem().toString());
                    // Daily summary: loads the day's sales with the flag false and the void sales
                    // for the same date. The void net amount is copied in only when void sales
                    // exist.
                    if (sales_report_spinner.getSelectedItem().toString().equalsIgnoreCase("DAILY SALE SUMMARY")) {
                        try {
                            final DaySale daySale = LoadContext.getPosSalesDao().
                                    getSalesByBusinessDate(date_text.getText().toString(), false);
                            DaySale voidSale = LoadContext.getPosSalesDao()
                                    .getVoidSalesByBusinessDate(date_text.getText().toString());
                            // A null day result prints nothing and shows no message.
                            if (daySale != null) {
                                if (voidSale != null) {
                                    daySale.setNetVoidAmount(voidSale.getNetAmount());
                                }
                                // The map holds totals from the last successful findAmount run. If
                                // the last load threw before findAmount ran, it still holds an
                                // earlier date's totals.
                                daySale.setCardPayments(cardPayments);
                                // Printer choice is checked in this order: the listed device-name
                                // substrings, then "PAX", then a network printer when printing is
                                // enabled and an IP is set, and otherwise the default POS printer.
                                // contains is case-sensitive, which is why both capitalizations of
                                // one name are listed.
                                if (DeviceUtil.getInstance().getDeviceName().contains("Alps")
                                        || DeviceUtil.getInstance().getDeviceName().contains("Newland")
                                        || DeviceUtil.getInstance().getDeviceName().contains("newland")
                                        || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                                    DeviceUtil.getTabPrinter().printReport(daySale);
                                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                                    DeviceUtil.getPaxPrinterService(context).printReport(daySale);
                                } else if (DeviceUtil.getInstance().isEnablePrinter() &&
                                        !DeviceUtil.getInstance().getPrinterIp().isEmpty()) {
                                    // KotTcp talks to the network printer at its IP and port. It
                                    // runs on its own thread because Android does not allow
                                    // network I/O on the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new KotTcp(DeviceUtil.getInstance().getPrinterIp(), DeviceUtil.getInstance().getPrinterPort(), context)
                                                    .printReport(daySale);
                                        }
                                    }).start();

                                } else {
                                    DeviceUtil.getPosPrinter().printReport(daySale);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (sales_report_spinner.getSelectedItem().toString().equalsIgnoreCase("ONLINE SALES SUMMARY")) {
                        // Online summary runs only when online orders are allowed; otherwise a "No
                        // data found" toast shows.
                        if (DeviceUtil.getInstance().isAllowOnlineOrders()) {
                            try {
                                final List online_orders_list = LoadContext.getOnlineOrderDao()
                                        .getAllOrdersByDate(date_text.getText().toString());
                                // Only a null result triggers the "No sales are found.." toast; an
                                // empty list still goes to the printer.
                                if (online_orders_list != null) {
                                    System.err.println(online_orders_list.toString());
                                    System.err.println(online_orders_list.size() + " size");
                                    System.err.println(online_orders_list.toString());


                                    // This branch has no "PAX" case, so those devices fall through
                                    // to the network printer or the default POS printer.
                                    if (DeviceUtil.getInstance().getDeviceName().contains("Alps")
                                            || DeviceUtil.getInstance().getDeviceName().contains("Newland")
                                            || DeviceUtil.getInstance().getDeviceName().contains("newland")
                                            || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                                        DeviceUtil.getTabPrinter().printOnlineSalesReport(online_orders_list);
                                    } else if (DeviceUtil.getInstance().isEnablePrinter() && !DeviceUtil.getInstance().getPrinterIp().isEmpty()) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Unlike the other KotTcp calls, this one also
                                                // passes the date string.
                                                new KotTcp(DeviceUtil.getInstance().getPrinterIp(), DeviceUtil.getInstance().getPrinterPort(), context)
                                                        .printOnlineSalesReport(online_orders_list, date_text.getText().toString());
                                            }
                                        }).start();

                                    } else {
                                        System.err.println("PRINTER : " + DeviceUtil.getPosPrinter().getClass());
                                        DeviceUtil.getPosPrinter().printOnlineSaleReport(online_orders_list);
                                    }

                                } else {
                                    Toast.makeText(context, "No sales are found..", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                        }

                    } else if (sales_report_spinner.getSelectedItem().toString().equalsIgnoreCase("CASHIER SALE SUMMARY")) {
                        try {
                            final List cashierReports = LoadContext.getPosSalesDao()
                                    .getSalesByCashier(date_text.getText().toString());
                            if (cashierReports != null) {
                                System.err.println(cashierReports.toString());
                                if (DeviceUtil.getInstance().getDeviceName().contains("Alps")
                                        || DeviceUtil.getInstance().getDeviceName().contains("Newland")
                                        || DeviceUtil.getInstance().getDeviceName().contains("newland")
                                        || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                                    DeviceUtil.getTabPrinter().printCashierReport(cashierReports);
                                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                                    DeviceUtil.getPaxPrinterService(context).printCashierReport(cashierReports);
                                } else if (DeviceUtil.getInstance().isEnablePrinter() && !DeviceUtil.getInstance().getPrinterIp().isEmpty()) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new KotTcp(DeviceUtil.getInstance().getPrinterIp(), DeviceUtil.getInstance().getPrinterPort(), context)
                                                    .printCashierReport(cashierReports);
                                        }
                                    }).start();
                                } else {
                                    System.err.println("PRINTER : " + DeviceUtil.getPosPrinter().getClass());
                                    DeviceUtil.getPosPrinter().printCashierReport(cashierReports);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (sales_report_spinner.getSelectedItem().toString().equalsIgnoreCase("LOYALTY SUMMARY")) {
                        // Loyalty summary calls the same DAO method as the daily summary with the
                        // flag true. It skips the void amount and the cardPayments map, then
                        // prints through the same printReport routing.
                        if (DeviceUtil.getInstance().isAllow_loyalty()) {
                            try {
                                final DaySale daySale = LoadContext.getPosSalesDao()
                                        .getSalesByBusinessDate(date_text.getText().toString(), true);
                                if (daySale != null) {
                                    if (DeviceUtil.getInstance().getDeviceName().contains("Alps")
                                            || DeviceUtil.getInstance().getDeviceName().contains("Newland")
                                            || DeviceUtil.getInstance().getDeviceName().contains("newland")
                                            || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                                        DeviceUtil.getTabPrinter().printReport(daySale);//pass loyalty sale object
                                    } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                                        DeviceUtil.getPaxPrinterService(context).printReport(daySale);//pass loyalty sale object
                                    } else if (DeviceUtil.getInstance().isEnablePrinter() && !DeviceUtil.getInstance().getPrinterIp().isEmpty()) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new KotTcp(DeviceUtil.getInstance().getPrinterIp(), DeviceUtil.getInstance().getPrinterPort(), context)
                                                        .printReport(daySale);
                                            }
                                        }).start();
                                    } else {
                                        DeviceUtil.getPosPrinter().printReport(daySale);//pass loyalty sale object
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Shown when loyalty is turned off for the device.
                            Toast.makeText(context,"No data found",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only the popup currently held in pw.
                    pw.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the date that sales are booked under. Times before the configured critical hour
     * still count toward the previous calendar day.
     */
    private String getBusinessDate() {
        int criticalHour = DeviceUtil.getInstance().getCriticalHour();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // With criticalHour 4, a time of 02:30 has hour 2 < 4 and yields the previous day, while
        // 04:00 yields today. A critical hour of 0 never shifts the date.
        if (calendar.get(Calendar.HOUR_OF_DAY) < criticalHour) {
            // HOUR is the 12-hour field, so setting it to 0 moves to the start of the current
            // half-day without changing the calendar date. The result is therefore exactly one day
            // earlier.
            calendar.set(Calendar.HOUR, 0);
            calendar.add(Calendar.DATE, -1);
        }
        return DateFormater.dateFormat_US.format(calendar.getTime());
    }

    /**
     * Sums the given sales by card type into the on-screen totals and rebuilds cardPayments. It is
     * called from onCreate and refresh after each load. With an empty list every view shows 0.0
     * and the map ends up empty.
     */
    public void findAmount(List<Sale> sold) {
        // These locals share names with the TextView fields, which is why the display code below
        // writes through this.
        Double zomatoTotal = 0.0;
        Double foodPandaTotal = 0.0;
        Double swiggyTotal = 0.0;
        Double discount = 0.0;
        Double tax = 0.0;
        Double total = 0.0;
        Double cash = 0.0;
        Double card = 0.0;
        Double paytm = 0.0;
        Double other = 0.0;
        Double uberEatsTotal = 0.0;
        Double sodexoTotal = 0.0;

        Double amazon_pay = 0.0;
        Double gourmet_passport = 0.0;
        Double dineout = 0.0;
        Double little = 0.0;
        Double nearbuy = 0.0;
        Double zomato_gold = 0.0;
        Double dunzo = 0.0;
        Double dabbawala = 0.0;


        for (Sale sale : sold) {

            // A sale with a null card type is skipped entirely, so its amounts reach neither the
            // channel sums nor total, discount or tax.
            if (sale.getCardType() != null) {
                // Card types are matched exactly and case-sensitively. Some buckets accept several
                // spellings or labels, as in the two multi-string branches below.
                if (sale.getCardType().equals("CASH")) {
                    cash += sale.getNetAmount();

                } else if (sale.getCardType().equals("CARD")) {
                    card += sale.getNetAmount();

                } else if (sale.getCardType().equals("PAYTM")) {
                    paytm += sale.getNetAmount();

                } else if (sale.getCardType().equals("SWIGGY")) {
                    swiggyTotal += sale.getNetAmount();

                } else if (sale.getCardType().equals("ZOMATO")) {
                    zomatoTotal += sale.getNetAmount();

                } else if (sale.getCardType().equals("F PANDA") || sale.getCardType().equals("FOOD PANDA") ||
                        sale.getCardType().equals("FOODPANDA") || sale.getCardType().equals("WIBRATE")) {
                    foodPandaTotal += sale.getNetAmount();

                } else if (sale.getCardType().equals("U-EATS") || sale.getCardType().equals("UBER EATS") ||
                        sale.getCardType().equals("UBEREATS") || sale.getCardType().equals("MAGIC PIN")) {
                    uberEatsTotal += sale.getNetAmount();

                } else if (sale.getCardType().equals("SODEXO")) {
                    sodexoTotal += sale.getNetAmount();

                } else if (sale.getCardType().equals("OTHER")) {
                    other += sale.getNetAmount();

                } else if (sale.getCardType().equals("AMAZON_PAY")) {
                    amazon_pay += sale.getNetAmount();

                } else if (sale.getCardType().equals("GOURMET_PASSPORT")) {
                    gourmet_passport += sale.getNetAmount();

                } else if (sale.getCardType().equals("DINEOUT")) {
                    dineout += sale.getNetAmount();

                } else if (sale.getCardType().equals("LITTLE")) {
                    little += sale.getNetAmount();

                } else if (sale.getCardType().equals("NEARBUY")) {
                    nearbuy += sale.getNetAmount();

                } else if (sale.getCardType().equals("ZOMATO_GOLD")) {
                    zomato_gold += sale.getNetAmount();

                } else if (sale.getCardType().equals("DABBAWALA")) {
                    dabbawala += sale.getNetAmount();

                } else if (sale.getCardType().equals("DUNZO")) {
                    dunzo += sale.getNetAmount();
                }

                // A non-null type that matches no branch still adds to total, discount and tax,
                // but to no channel.
                total += sale.getTotalAmount();
                discount += sale.getDiscount();
                tax += sale.getTaxAmount();
            }
        }
        // Cleared first so channels missing from this load do not carry over. Only positive totals
        // are added, rounded to two decimals through df.
        cardPayments.clear();
        // Cash, card, other, dunzo and dabbawala totals are shown on screen but never put into
        // this map.
        if (zomatoTotal > 0)
            cardPayments.put("ZOMATO", Double.parseDouble(df.format(zomatoTotal)));
        if (paytm > 0)
            cardPayments.put("PAYTM", Double.parseDouble(df.format(paytm)));
        if (swiggyTotal > 0)
            cardPayments.put("SWIGGY", Double.parseDouble(df.format(swiggyTotal)));
        if (foodPandaTotal > 0)
            cardPayments.put("FOOD PANDA", Double.parseDouble(df.format(foodPandaTotal)));
        if (uberEatsTotal > 0)
            cardPayments.put("UBER EATS", Double.parseDouble(df.format(uberEatsTotal)));
        if (sodexoTotal > 0)
            cardPayments.put("SODEXO", Double.parseDouble(df.format(sodexoTotal)));
        if (zomato_gold > 0)
            cardPayments.put("ZOMATO_GOLD", Double.parseDouble(df.format(zomato_gold)));
        if (amazon_pay > 0)
            cardPayments.put("AMAZON_PAY", Double.parseDouble(df.format(amazon_pay)));
        if (dineout > 0)
            cardPayments.put("DINEOUT", Double.parseDouble(df.format(dineout)));
        if (little > 0)
            cardPayments.put("LITTLE", Double.parseDouble(df.format(little)));
        if (gourmet_passport > 0)
            cardPayments.put("GOURMET_PASSPORT", Double.parseDouble(df.format(gourmet_passport)));
        if (nearbuy > 0)
            cardPayments.put("NEARBUY", Double.parseDouble(df.format(nearbuy)));
        // "%,.1f" groups thousands and keeps one decimal using the default locale, so 1234.56
        // shows as "1,234.6".
        this.zomato.setText(String.format("%,.1f", zomatoTotal));
        this.foodpanda.setText(String.format("%,.1f", foodPandaTotal));
        this.swiggy.setText(String.format("%,.1f", swiggyTotal));
        this.other.setText(String.format("%,.1f", other));
        this.ueats.setText(String.format("%,.1f", uberEatsTotal));
        this.sodexo.setText(String.format("%,.1f", sodexoTotal));
        this.discount.setText(String.format("%,.1f", discount));
        this.tax.setText(String.format("%,.1f", tax));
        // The displayed total is gross minus discount plus tax. For example, total 1000, discount
        // 100 and tax 45 show "945.0".
        this.total.setText(String.format("%,.1f", (total - discount + tax)));
        this.cash.setText(String.format("%,.1f", cash));
        this.card.setText(String.format("%,.1f", card));
        this.paytm.setText(String.format("%,.1f", paytm));
        this.amazon_pay.setText(String.format("%,.1f", amazon_pay));
        this.dineout.setText(String.format("%,.1f", dineout));
        this.zomato_gold.setText(String.format("%,.1f", zomato_gold));
        this.nearbuy.setText(String.format("%,.1f", nearbuy));
        this.little.setText(String.format("%,.1f", little));
        this.dunzo.setText(String.format("%,.1f", dunzo));
        this.dabba.setText(String.format("%,.1f", dabbawala));
        this.gourmet_passport.setText(String.format("%,.1f", gourmet_passport));
    }

    /**
     * Reloads the report for the given date string and updates the label, totals and list.
     */
    public void refresh(final String date) {
        // Only these views are blanked here; findAmount rewrites every total view when the load
        // succeeds.
        zomato.setText("");
        foodpanda.setText("");
        swiggy.setText("");
        discount.setText("");
        tax.setText("");
        total.setText("");
        cash.setText("");
        card.setText("");
        paytm.setText("");
        this.dabba.setText("");
        this.dunzo.setText("");
        // Cleared and refilled in place so the adapter keeps pointing at the same list. If the
        // load throws, the list stays empty.
        sales.clear();

        try {
            sales.addAll(LoadContext.getSaleDao().findSalesByBusinessDate(date));
            // Runs before date_text changes, so cardPayments and the label describe the same date
            // once both succeed.
            findAmount(sales);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the load so the print handlers, which read this label, query the day being
        // shown.
        date_text.setText(date);
        // Needed because the list was changed in place; the adapter is not told about changes any
        // other way.
        reportAdapter.notifyDataSetChanged();
    }
}
