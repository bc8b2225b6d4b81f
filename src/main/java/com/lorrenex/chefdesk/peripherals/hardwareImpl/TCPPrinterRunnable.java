/*
 * Sends one sale receipt to a network printer over a raw TCP socket from a worker thread. The
 * constructor captures the sale and its receipt number. run connects once through isConnected and,
 * for sales with no delivery channel, collapses duplicate items. It then builds the receipt text
 * with PrinterUtil, turns it into bytes with the hex helpers, pushes one or more copies through
 * sendBytes or sendBytesNew, and closes the socket with closeStream. The socket and
 * dataOutputStream fields are shared between these steps, so the send methods write only after
 * isConnected has opened the stream; when no connection is made, a toast is posted on the main
 * thread instead.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TCPPrinterRunnable  implements Runnable {
	  Socket socket = null;
	  /**
	   * Receipt number copied at construction; run puts it back on the sale if the sale's own
	   * number has been emptied by the time this runnable executes.
	   */
	  String receiptNo="";

	  /**
	   * Filled only by run when the sale has no delivery channel; isAdded searches it to skip
	   * duplicates.
	   */
	  List<SaleItems> saleItemsList=new ArrayList<SaleItems>();
	    String ip;
	  
	    DataOutputStream dataOutputStream;
	    DaySale daySale;
	    Sale sale; int port;
	    Context context;
	  
	  /**
	   * Reads sale.getReceiptNo at once, so sale must not be null.
	   */
	  public TCPPrinterRunnable(String ip,int port,Sale sale,Context context) {
	    this.ip = ip;
	    this.port=port;
	    this.context = context;
	    this.sale = sale;
	    this.receiptNo=sale.getReceiptNo();
	    System.err.println(this.sale.getReceiptNo()+" receipt no");
	  
	  }

		/**
		 * Turns each byte of str, in the platform default charset, into two lowercase hex digits,
		 * zero padded: "A" is byte 65 and gives "41", and a newline byte 10 gives "a", padded to
		 * "0a".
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
	   * Reverses encodeStringToHex two characters at a time, accepting either case: "41" gives
	   * h=4, l=1 and the byte 4*16+1=65. An empty string yields an empty array; an odd length or
	   * any non-hex character throws IllegalArgumentException.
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
		/**
		 * Maps one hex digit to 0..15, or to -1 for anything else, which parseHexBinary then
		 * rejects.
		 */
		private static int hexToBin( char ch ) {
			if( '0'<=ch && ch<='9' )    return ch-'0';
			if( 'A'<=ch && ch<='F' )    return ch-'A'+10;
			if( 'a'<=ch && ch<='f' )    return ch-'a'+10;
			return -1;
		}	
	 /**
	  * Opens the socket on the first call and wraps its output stream; later calls return true
	  * while that socket reports connected. The 10000 ms timeout applies to reads. A socket that
	  * exists but is not connected is not reopened, so the call returns false, as it does when
	  * connecting throws.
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
	 	  * True when saleItemsList already holds an item whose name matches name ignoring case and
	 	  * whose sale is the very same Sale object; si is not consulted. Example: "Tea" followed
	 	  * by "tea" from one sale counts as already added.
	 	  */
	 	 public boolean isAdded(String name,Sale s,SaleItems si)
	 {
		 boolean found=false;
		 	 for(SaleItems si1:saleItemsList){
		 		if(si1.getItemName().equalsIgnoreCase(name)&& si1.getSale()==s){
		 			found=true;
		 		}
		 }
		 return found;
		 
	 }
	 
	 
	 	 @Override
	  public void run()
	  {
		 // Gives this worker thread a Looper; Android allows only one per thread, so run must
		 // start on a thread that has none yet.
		 Looper.prepare();
	System.err.println(sale.getReceiptNo()+" sale.getreceipt 1 ");
	  	if (isConnected())
	  	{
	  	  	// If the sale's receipt number was emptied after construction, the captured number is
	  	  	// restored before the receipt text is built.
	  	  	if((sale.getReceiptNo()==null||sale.getReceiptNo().isEmpty())
	  	  		   && receiptNo!=null && !receiptNo.isEmpty()){
	  	  		sale.setReceiptNo(receiptNo);
	  	  	}
	  	  	System.err.println(sale.getReceiptNo()+" sale.getreceipt");

	  		StringBuilder sb=new StringBuilder();
	  	  	// Only sales without a delivery channel are de-duplicated; delivery-channel sales
	  	  	// print their item list as it is.
	  	  	if(sale.getDeliveryCh()==null|| sale.getDeliveryCh().isEmpty())
	  		{
	  			for(SaleItems si:sale.getSaleItems())
	  			{
	  				if(!isAdded(si.getItemName(),si.getSale(),si)){
	  				 
	  			 	  saleItemsList.add(si);  
	  					}
	  			}
	  			// Points the Sale at this runnable's saleItemsList.
	  			sale.setSaleItems(saleItemsList);
	  		}

	  		System.err.println("****** DeviceUtil.getInstance().getNoofPrints()>1"+sale.getReceiptNo());
	  		System.err.println("****** DeviceUtil.getInstance().getNoofPrints()>1"+DeviceUtil.getInstance().getNoofPrints());

	  		// A copy count of 1, 0 or below goes to the single-copy branch, so one receipt is
	  		// still sent on that path.
	  		if(DeviceUtil.getInstance().getNoofPrints()>1)
	  		{

	  			// With font styles on, PrinterUtil's output is already treated as hex text and is
	  			// not encoded again: the fixed suffix "1D5600" is appended and the whole string is
	  			// parsed to bytes.
	  			if(DeviceUtil.getInstance().isPrint_font_styles()){
			  		for(int i=0;i<DeviceUtil.getInstance().getNoofPrints();i++)
				  	{
						StringBuilder sb1=new StringBuilder();
						
						sb1.append(PrinterUtil.convertSaleToString(sale));
						sb1.append("1D5600");
						System.out.println(sb1.toString()+"");
						  byte[] print1 = parseHexBinary(sb1.toString());
						  
						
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
	  			}
	  			else{
				  // Plain-text copies: each pass encodes the receipt to hex, frames it between the
				  // bytes of "1B4000" and "1D5600", sends one length-prefixed block, and waits 500
				  // ms before the next copy; 3 copies give three blocks and 1.5 s of waiting.
				  for(int i=0;i<DeviceUtil.getInstance().getNoofPrints();i++){
					  String print = encodeStringToHex(PrinterUtil.convertSaleToString(sale));
						StringBuilder sb1=new StringBuilder();

						sb1.append("1D5600");
				 	  byte[] init = parseHexBinary("1B4000");
				 	  byte[] pPrint = parseHexBinary(print+"");
				 	 byte[] cut = parseHexBinary(sb1 .toString());
				 	  try {
						
							// The concatenation is built twice, once for the data and once for its
							// length; both produce the same bytes.
							sendBytes(concatenateByteArrays(Arrays.asList(init, pPrint, cut)),0,
									concatenateByteArrays(Arrays.asList(init, pPrint, cut)).length);
				 		
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
				 		  } catch (IOException e) {
				 			e.printStackTrace();
				 		  }
				  }}
	  		}
	  		else{
	  			if(DeviceUtil.getInstance().isPrint_font_styles()){
	  				
	  				  StringBuilder sb1=new StringBuilder();
						
						sb1.append(PrinterUtil.convertSaleToString(sale));
						sb1.append("1D5600");
						System.out.println(sb1.toString()+"   FONT STYLE");
						  byte[] print1 = parseHexBinary(sb1.toString());
						  
						
						  System.out.println(print1+" +  FONT STYLE BYTES");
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
	 		// A single plain copy uses the same framing as the loop above, built in sb, with a
	 		// 1000 ms wait after sending.
	 		sb.append(encodeStringToHex(PrinterUtil.convertSaleToString(sale)));
	 	  StringBuilder sb1=new StringBuilder();

	 		sb1.append("1D5600");
	 	  byte[] init = parseHexBinary("1B4000");
	 	  byte[] pPrint = parseHexBinary(sb.toString());
	 	 byte[] cut = parseHexBinary(sb1 .toString());
	 	  try {
			
				sendBytes(concatenateByteArrays(Arrays.asList(init, pPrint, cut)),0,
						concatenateByteArrays(Arrays.asList(init, pPrint, cut)).length);
	 		
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	 		  } catch (IOException e) {
	 			e.printStackTrace();
	 		  }
	  			}
	  		}
			
	  		// Reached only on the connected path, after every copy has been handed to the stream.
	  		closeStream();
	  	}
	    else{
	    	try{
	    	if(context!=null){
	    		
	    		// A Toast has to be shown from the main thread, so it is posted to the main Looper
	    		// with a 1000 ms delay; a null context skips the message.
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
	   * Writes length as a 4-byte big-endian int, then the bytes themselves. start must lie inside
	   * text, so an empty array throws even when length is 0. Without an open stream it only logs.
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
			   * Same checks and framing as sendBytesNew: a 4-byte length, then the data.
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
				      if (length > 0) {
				      	this.dataOutputStream.write(text, start, length);
				      }
			    }
			    else
			    {
			      System.err.println("PRINTER NOT ACCEPTING DATA ...");
			    }
			  }
			  
			  /**
			   * Flush and close sit in separate try blocks so the socket is still closed when
			   * flushing fails.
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
			  
			  private byte[] getBytes(String text)
			  {
			    return text.getBytes();
			  }

	}
