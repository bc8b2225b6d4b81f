/*
 * Sends kitchen order tickets for a list of sales to a network printer over a raw TCP socket from
 * a worker thread. run connects through isConnected and builds the ticket text for every sale with
 * PrinterUtil.convertSaleToStringForKot into two buffers, one raw and one hex-encoded. For
 * non-cancelled park orders headed to DELIVERY or PICK UP, it may also hand the primary sale to
 * the main POS printer after loading its customer details. It then sends either one styled block
 * or noOfPrints plain blocks and closes the socket. The socket and dataOutputStream fields are
 * shared between isConnected, the send methods and closeStream.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TcpKotPrinterRunnable implements Runnable {
	  Socket socket = null;
	  /**
	   * Passed to PrinterUtil for every ticket and also keeps run from handing the sale on for a
	   * receipt.
	   */
	  boolean isCancelled=false;
	  /**
	   * Taken from the primary sale; run applies it to any listed sale whose own receipt number is
	   * empty.
	   */
	  String receiptNo="";

	  List<SaleItems> saleItemsList=new ArrayList<SaleItems>();
	    String ip;
	  
	    DataOutputStream dataOutputStream;
	    Sale sale; int port;
	    Context context;
		/**
		 * Copy count: passed into the styled text, or used as the loop count for plain blocks.
		 */
		int noOfPrints;
		List<Sale> sales;


		  /**
		   * Dereferences sales and sale.getSaleItems() while logging, so none may be null. sale is
		   * the primary sale whose park flag and profit center steer run; sales are the tickets
		   * printed.
		   */
		  public TcpKotPrinterRunnable(String ip, int port, List<Sale> sales, int getNoOfKotPrints,
		  		Context context, Sale sale, boolean isCancelled) {
		    this.ip = ip;
			this.port=port;
		this.receiptNo=sale.getReceiptNo();

		this.isCancelled=isCancelled;
		this.context = context;
		this.sale = sale;
		this.noOfPrints=getNoOfKotPrints;
		this.sales=sales;
		System.err.println("call here");
		System.err.println(ip+port+sales.size()+noOfPrints+sale.getSaleItems().size()+isCancelled);
		 }

	/**
	 * Each byte, in the platform default charset, becomes two lowercase hex digits: byte 13 gives
	 * "d", padded to "0d".
	 */
	public static String encodeStringToHex(String str) {
		byte[] bArray = str.getBytes();
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < bArray.length; i++) {
			String code = Integer.toHexString(bArray[i] & 0xff);

			for (int j = code.length(); j < 2; j++) {
				strBuf.append("0");
			}

			strBuf.append(code);
		}

		return strBuf.toString();
	}
	  /**
	   * Two hex characters per byte, in either case: "7F" gives 7*16+15=127. An odd length or a
	   * non-hex character throws IllegalArgumentException; an empty string gives an empty array.
	   */
	  public static byte[] parseHexBinary(String s) {

		  final int len = s.length();
		        
		    // "111" is not a valid hex encoding.
		  if( len%2 != 0 )
		    throw new IllegalArgumentException("hexBinary needs to be even-length: "+s);

		  byte[] out = new byte[len/2];

		  for( int i=0; i<len; i+=2 ) {
		    int h = hexToBin(s.charAt(i  ));
		    int l = hexToBin(s.charAt(i+1));
		    if( h==-1 || l==-1 ) 
		      throw new IllegalArgumentException("contains illegal character for hexBinary: "+s);

		    out[i/2] = (byte)(h*16+l);
		  }

		  return out;
		}
		private static int hexToBin( char ch ) {
			if( '0'<=ch && ch<='9' )    return ch-'0';
			if( 'A'<=ch && ch<='F' )    return ch-'A'+10;
			if( 'a'<=ch && ch<='f' )    return ch-'a'+10;
			return -1;
		}	  
	  /**
	   * Connects once and keeps the socket; a socket that exists but reports not connected is not
	   * reopened, so the method returns false, as it does when connecting throws.
	   */
	  public boolean isConnected()
	  {
	    System.out.println("Connecting to TCP printer...");
	    try
	    {
	      if (this.socket != null && this.socket.isConnected()) {
	        return true;
	      }
	      if (this.socket == null)
	      {
	        this.socket = new Socket(this.ip,this.port);
	          this.socket.setSoTimeout(10000);
	        
	        if (this.socket.isConnected())
	        {
	          this.dataOutputStream = new DataOutputStream(this.socket.getOutputStream());
	        
	          return true;
	        }
	      }
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }
	    return false;
	  }
	  
	  /**
	   * Sends a 4-byte big-endian length, then the bytes. An empty array throws
	   * IndexOutOfBoundsException, because start 0 is not below length 0.
	   */
	  private void sendBytesNew(byte[] text, int start, int length)
			    throws IOException
			  {
			    if (length < 0) {
			      throw new IllegalArgumentException("Negative length not allowed");
			    }
			    if ((start < 0) || (start >= text.length)) {
			      throw new IndexOutOfBoundsException("Out of bounds: " + start);
			    }
			    if (this.dataOutputStream != null)
			    {
		      this.dataOutputStream.writeInt(length);
					      if (length > 0)
					      {
					      	this.dataOutputStream.write(text, start, length);
					      }
			    }
			    else
			    {
			      System.err.println("PRINTER NOT ACCEPTING DATA ...");
			    }
			  }
	    @Override
	  public void run()
	  {
		
	    	System.err.println("TCPKOTPRINTER A  "+sales.size());
	  	if (isConnected())
	  	{System.err.println("TCPKOTPRINTER B  "+sales.size());

	  		StringBuilder sb=new StringBuilder();

	  		StringBuilder sb2=new StringBuilder();
	  		
	  		 
	  		
	  		
	  		// The loop variable hides the sale field, so each listed sale is handled inside the
	  		// loop; after it, sale again means the primary sale.
	  		for(Sale sale:sales){
	  		if((sale.getReceiptNo()==null||sale.getReceiptNo().isEmpty())
	  		   && receiptNo!=null && !receiptNo.isEmpty()){
	  	  		sale.setReceiptNo(receiptNo);
	  	  	}
	  	  	
	  	  	System.err.println("TCPKOTPRINTER  C "+sale.getSaleItems().size());

	  	try{
	  	 // sb2 gets the raw text with the full copy count, for the styled path; sb gets a one-copy
	  	 // version, hex-encoded, for the plain path, which repeats it itself. A failure in either
	  	 // call is printed and the loop carries on with whatever was appended.
	  	 sb2.append(PrinterUtil.convertSaleToStringForKot(sale, noOfPrints,isCancelled));


	  	 sb.append(encodeStringToHex(PrinterUtil.convertSaleToStringForKot(sale, 1,isCancelled)));
	  	}
	  	catch(Exception e){
	  		e.printStackTrace();
	  	}
	  	 // The cut suffix follows only sales that have items, and only once sb holds something.
	  	 // Example: sale A with two items and then sale B with none give hex(A), "1D5600", hex(B).
	  	 if(sale.getSaleItems().size()>0 && sb.toString().length()>0){
					sb.append("1D5600");
				 }
	  		}

	
	  		System.err.println(ip+" IP MAIN PRINTER    "+DeviceUtil.getInstance().getPrinterIp());
	  		// The else branch is reached for a cancelled sale or a park order; because the inner
	  		// test also needs !isCancelled, only park orders can lead to a receipt there.
	  		if(!isCancelled && !sale.isParkOrder())
	  		{
	  			if(ip.equalsIgnoreCase(DeviceUtil.getInstance().getPrinterIp())){
	  				DeviceUtil.getInstance().isEnablePrinter();
	  			}
	  			
	  			}
	  		else{
	  			// Only non-cancelled DELIVERY or PICK UP orders get a receipt.
	  			// getProfitCenter must not be null.
	  			if(!isCancelled && (sale.getProfitCenter().equalsIgnoreCase("DELIVERY") || sale.getProfitCenter().equalsIgnoreCase("PICK UP")))
	  			{
	  			// The receipt is sent only when this KOT printer is not the main printer or the
	  			// main printer is disabled, and only for a sale with a customer code.
	  			if(!ip.equalsIgnoreCase(DeviceUtil.getInstance().getPrinterIp())||
	  					!DeviceUtil.getInstance().isEnablePrinter()){
	  			if(sale.getCustomerCode()!=null &&!sale.getCustomerCode().isEmpty()){
				try
	  			{
					// Customer details are copied onto the sale before printing; a lookup or print
					// failure is printed, and the tickets below are still sent.
					Customer c=LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
					sale.setAddress(c.getAddress());
					sale.setMobileNo(c.getPhoneNumber());
					sale.setCustomer(c.getName());
					sale.setCity(c.getCity());
					
					DeviceUtil.getPosPrinter().printSaleOrder(sale);
	  			}
				catch(Exception e){
					e.printStackTrace();
				}
			}
	  		}}}

	  		// Styled mode sends sb2 once as a single block, since the copies were already
	  		// requested from PrinterUtil; sb2 is parsed directly as hex text.
	  		if(DeviceUtil.getInstance().isPrint_font_styles()){
		  			byte[] print1 = parseHexBinary(sb2.toString());
		  			  
		  			
		  			  System.out.println(print1+"");
		  			if (print1 != null && print1.length >0) {
		  	    		try
		  	    		{
		  	    			
		  					sendBytesNew(print1, 0, print1.length);
		  	    		}
		  	    		catch (IOException e)
		  	    		{
		  	    			e.printStackTrace();
		  	    		}
		  	    	}
	    		
		  		}
		  		else{
		  		
	  			 System.err.println(noOfPrints+ "  noOfPrints KOT");
		  			// Plain mode sends noOfPrints separate blocks, each init + sb + cut, with no
		  			// pause between them, and a count of 0 sends nothing. Example: 2 copies of a
		  			// 10-byte sb give two 16-byte blocks (3+10+3), each behind its own 4-byte
		  			// length.
		  			for(int i=0;i<noOfPrints;i++){
	  				StringBuilder sb1=new StringBuilder();

	  				sb1.append("1D5600");
	  				StringBuilder sb3=new StringBuilder();

	  				sb3.append("1B4000");

	  				byte[] print1 = parseHexBinary(sb.toString());
	  				//<Feed the paper and use a specified full cut>

	  				byte[] cut = parseHexBinary(sb1.toString());
	  				//<Initialize>
	  				byte[] init = parseHexBinary(sb3.toString());
	  				try {
	  					sendBytes(concatenateByteArrays(Arrays.asList(init, print1, cut)),0,
	  							concatenateByteArrays(Arrays.asList(init, print1, cut)).length);
	  				} catch (IOException e) {
	  					e.printStackTrace();
	  				}
		  		}
		  		}

	  		// Reached only after a successful connection.
	  		closeStream();
	  	
	  	}
	    else{
	    	try{
	    	if(context!=null){
	    		
	    		// A Toast has to be shown from the main thread, so it is posted to the main Looper
	    		// after 1000 ms; a null context skips it.
	    		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

	    	        @Override
	    	        public void run() {
	    	           Toast.makeText(context,ip+" printer not connected",0).show();

	    	        }
	    	    }, 1000);
	    		
	    	}
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}
	    
	    }
	  }


	  
	
	
	  /**
	   * Flush and close are in separate try blocks so the socket still closes when flushing fails.
	   */
	  public void closeStream()
	  {
	    try
	    {
	      this.dataOutputStream.flush();
	    }
	    catch (IOException e) {
	      e.printStackTrace();
	    }
	    try
	    {
	      this.socket.close();
	    }
	    catch (IOException e) {
	      e.printStackTrace();
	    }
	 
	  }
	  /**
	   * Joins the blocks in list order into one new array whose size is the sum of their lengths.
	   */
	  public byte[] concatenateByteArrays(List<byte[]> blocks)
	    {
	        ByteArrayOutputStream os = new ByteArrayOutputStream( );

	        for ( byte[] b : blocks )
	        {
	            os.write( b, 0, b.length );
	        }
	        return os.toByteArray();
	    }
	  /**
	   * Same checks and 4-byte length framing as sendBytesNew, and it also logs after the data is
	   * written.
	   */
	  private void sendBytes(byte[] text, int start, int length)
	    throws IOException
	  {
	    if (length < 0) {
	      throw new IllegalArgumentException("Negative length not allowed");
	    }
	    if ((start < 0) || (start >= text.length)) {
	      throw new IndexOutOfBoundsException("Out of bounds: " + start);
	    }
	    if (this.dataOutputStream != null)
	    {
	      this.dataOutputStream.writeInt(length);
	      if (length > 0)
	      {
	      	this.dataOutputStream.write(text, start, length);
	      	System.err.println("PRINT Success ...");
	      }
	    }
	    else
	    {
	      System.err.println("PRINTER NOT ACCEPTING DATA ...");
	    }
	  }
	 	 public boolean isAdded(String name,Sale s,SaleItems si)
	 {
		 boolean found=false;
		 	 for(SaleItems si1:saleItemsList){
		 		if(si1.getItemName().equalsIgnoreCase(name)
		 			&& si1.getSale()==s	){
		 			found=true;
		 		}
		 }
		 return found;
		 
	 }
	  private byte[] getBytes(String text)
	  {
	    return text.getBytes();
	  }

	}
