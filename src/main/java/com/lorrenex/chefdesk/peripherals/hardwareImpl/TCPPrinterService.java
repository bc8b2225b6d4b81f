/*
 * Adapts the PosPrinter interface to a network printer addressed by ip and port. init stores the
 * context and address; printSaleOrder and getPosPrinterRunnable each build a new
 * TCPPrinterRunnable from those fields, so init must come first. The other overridden methods have
 * empty bodies.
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

public class TCPPrinterService implements PosPrinter {

	Context context;
	private String ip;
	private int port;
	
	@Override
	public void init(Context context,int port,String ip){
		this.ip=ip;
		this.context=context;
		this.port=port;
	}
	
	@Override
	public void printExpensesReport(List<ProcessExpense> expenses,String date) {
		
	}


	@Override
	public void printReport(DaySale sale) {
		
	}


	@Override
	public void printCashierReport(List<CashierWiseDaySale> cwdsList) {
		
	}

	
	@Override
	public void printSaleOrder(Sale sales) {
		System.err.println("thread started   "+sales.getReceiptNo());
		// Each call starts its own thread and socket, so several receipts can be printing at once.
		new Thread(new TCPPrinterRunnable(ip, port,sales,context)).start();
	}

	@Override
	public void closePrinter() {
		
		
	}

	@Override
	public void printParkOrder(Sale parkedOrder) {
		
	}

	@Override
	public void printOnlineSaleReport(List<OnlineOrder> onlineOrders) {
		
	}

	@Override
	public void openPrinter() {
		
	}

	@Override
	public void printKotOrder(Sale order, int count) {
		
	}

	@Override
	public void printKotOrderList(List<Sale> list, int count) {
		
	}

	@Override
	public Runnable getPosPrinterRunnable(Sale s) {
		// Returns the runnable unstarted, leaving the caller to choose the thread it runs on.
		Runnable r=new TCPPrinterRunnable(ip, port,s,context);
		return r;
	}

}
