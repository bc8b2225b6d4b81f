package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.peripherals.hardware.KotPrinter;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Prints one sale's kitchen ticket over TCP. The list, park and open/close methods do nothing.
 */
public class TcpKotPrinterService implements KotPrinter {

	Context context;
	private String ip;
	private int port;
	
	
	
	public String getIp() {
		return ip;
	}


	public void setIp(String ip) {
		this.ip = ip;
	}


	public int getPort() {
		return port;
	}


	public void setPort(int port) {
		this.port = port;
	}


	/**
	 * Must be called before printing. setIp and setPort only change the target for later calls.
	 */
	@Override
	public void init(Context context,int port,String ip){
		this.ip=ip;
		this.port=port;
		this.context=context;
	}




	/**
	 * Every call starts its own thread and socket. The copy count is read from DeviceUtil when the
	 * call is made, and the ticket is marked as cancelled when the sale is.
	 */
	@Override
	public void printKotOrder(Sale sale,int type) {
		System.err.println("print from Settings");
			new Thread(new TcpKotPrinterRunnable(ip, port, Arrays.asList(sale), DeviceUtil.getInstance().getNoOfKotPrints(),
					context, sale, sale.isCancelled())).start();
	}


	@Override
	public void printKotOrderList(List<Sale> kotSales,int type) {
		
		
	}

	/**
	 * Returns the same single-sale ticket runnable, unstarted.
	 */
	@Override
	public Runnable getPosPrinterRunnable(Sale s) {
		Runnable r=new TcpKotPrinterRunnable(ip, port, Arrays.asList(s), DeviceUtil.getInstance().getNoOfKotPrints(),
				context, s, s.isCancelled());
		return r;
	}


// close kot printer
	@Override
	public void closePrinter() {
		
	}
// open kot printer


	@Override
	public void openPrinter() {
		
	}


	// park order
	@Override
	public void printParkOrder(Sale sale) {
		
	}
}
