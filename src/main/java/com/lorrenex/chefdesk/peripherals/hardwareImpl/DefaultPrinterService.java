/*
 * Implements PosPrinter with every init, open, close and print method empty, so calls have no
 * effect and report no error, and getPosPrinterRunnable returns null. It gives callers a printer
 * object that does no printing.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;

import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.peripherals.hardware.PosPrinter;

import java.util.List;

public class DefaultPrinterService implements PosPrinter {

	@Override
	public void init(Context context, int device, String path) {}

	@Override
	public void printSaleOrder(Sale sale) {}

	@Override
	public void printParkOrder(Sale sale) {}

	@Override
	public void printKotOrder(Sale sale, int filter_id) {}

	@Override
	public void printKotOrderList(List<Sale> list, int filter_id) {}

	@Override
	public void printReport(DaySale sale) {}

	@Override
	public void printOnlineSaleReport(List<OnlineOrder> list) {}

	@Override
	public void printExpensesReport(List<ProcessExpense> process_expense, String total_amount) {}

	@Override
	public void openPrinter() {}

	@Override
	public void printCashierReport(List<CashierWiseDaySale> list) {}

	@Override
	public void closePrinter() {}

	/**
	 * Returns null instead of a runnable, so any caller that runs the result must check for null
	 * first.
	 */
	@Override
	public Runnable getPosPrinterRunnable(Sale my_sale) {
		return null;
	}

	
}
