/*
 * Implements KotPrinter with empty method bodies, except getPosPrinterRunnable, which returns
 * null, so using it prints nothing.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.peripherals.hardware.KotPrinter;

import java.util.List;

public class DefaultKotPrinterService implements KotPrinter{

	@Override
	public void init(Context context, int device, String path) {}

	@Override
	public void printKotOrderList(List<Sale> sale_list, int select) {}

	@Override
	public void openPrinter() {}

	@Override
	public void closePrinter() {}

	/**
	 * Callers that run the result must check for null first.
	 */
	@Override
	public Runnable getPosPrinterRunnable(Sale sale) {
		return null;
	}

	@Override
	public void printParkOrder(Sale sale) {}

	

	@Override
	public void printKotOrder(Sale sale, int filter_id) {
		
	}
	
}
