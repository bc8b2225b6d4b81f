/*
 * Sends receipts, kitchen tickets and reports to a paired Bluetooth printer over an RFCOMM socket.
 * init stores the device address and calls connectDevice. Each print method that has a body calls
 * connectDevice again, which closes any previous socket and stream, opens new ones and stores them
 * in the shared sock and out fields. Those methods then turn a domain object into text through
 * PrinterUtil, encode it with the platform default charset, append a fixed three-byte command
 * parsed from hex, and write the result to out. A failed connection shows a delayed toast; a
 * failed write is only printed.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.peripherals.hardware.PosPrinter;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothPrinterService implements PosPrinter {

	/**
	 * BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth, and
	 * CheckBlueToothState reports that case.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	Context context;
	/**
	 * sock and out are replaced on every connectDevice call and shared by all print methods;
	 * closePrinter closes them.
	 */
	private BluetoothSocket sock;
	private BluetoothDevice device;
	private OutputStream out;

	/**
	 * Service UUID used when creating RFCOMM sockets in openDevice, connectDevice and
	 * sendDataToPairedDevice.
	 */
	UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public BluetoothPrinterService() {
		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} catch (Exception e) {
			System.out.println("Error acquiring bluetooth adapter");
		}
	}

	/**
	 * Converts hex text to bytes, two characters per byte, in either letter case. For example,
	 * "1D" gives h=1 and l=13, so 1*16+13 = 29. Odd length or any non-hex character throws
	 * IllegalArgumentException, and an empty string gives an empty array.
	 */
	public static byte[] parseHexBinary(String txt) {
		final int last = txt.length();
		final int dataLength = last / 2;

		if (last % 2 != 0) {
			throw new IllegalArgumentException("hexBinary needs to be even-length: " + txt);
		}

		byte[] data = new byte[dataLength];

		for (int i = 0; i < last; i += 2) {
			int h = hexToBin(txt.charAt(i));
			int l = hexToBin(txt.charAt(i + 1));
			if (h == -1 || l == -1) {
				throw new IllegalArgumentException("contains illegal character for hexBinary: " + txt);
			}

			// i/2 maps each character pair to its output index; the largest pair "ff" gives 255,
			// which the byte cast stores as -1.
			data[i / 2] = (byte) (h * 16 + l);
		}

		return data;
	}

	/**
	 * Goes the other way: each byte from the platform default charset becomes two lowercase hex
	 * digits, high nibble first, so "AB" gives "4142". Masking before the shift keeps negative
	 * bytes from sign-extending into an index outside HEX_CHARS.
	 */
	public static String encodeStringToHex(String input) {

		byte buf[] = input.getBytes();
		char chars[] = new char[2 * buf.length];
		for (int i = 0; i < buf.length; ++i) {
			chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
			chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
		}
		return new String(chars);
	}

	private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

	// Connect to the Bluetooth serial board
	private boolean openDevice(String payment_address) {
		try {
			// The connection is attempted only while the adapter is discovering; otherwise the
			// method returns false without creating a socket, and an IOException is printed and
			// also yields false.
			if (mBluetoothAdapter.isDiscovering()) {
				device = mBluetoothAdapter.getRemoteDevice(payment_address);

				sock = device.createRfcommSocketToServiceRecord(MY_UUID);
				out = sock.getOutputStream();
				sock.connect();
				return true;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return false;
	}

	@Override
	public void openPrinter() {

	}

	/**
	 * Bluetooth address taken from init's path argument and looked up again by connectDevice on
	 * every reconnect.
	 */
	String mac;

	@Override
	public void init(Context context, int device, String path) {

		// mac must be set before connectDevice, which looks the device up by it. On a first init,
		// context is still null during this call, so the adapter-disabled branch shows no toast.
		mac = path;
		connectDevice();

		this.context = context;

	}

	/**
	 * Returns true only when a socket connected and out was set from it. The old socket and stream
	 * are closed first so the new connection replaces them.
	 */
	public boolean connectDevice() {
		if (sock != null && sock.isConnected()) {
			try {
				sock.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mBluetoothAdapter.isEnabled()) {

			device = mBluetoothAdapter.getRemoteDevice(mac);

			// Two things are needed to make a connection:
			// A MAC address, which we already have
			// A Service ID or UUID

			try {
				// If creation throws, sock keeps its earlier value; a null one is turned into an
				// IOException below, so the fallback runs.
				sock = device.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (Exception e1) {
				Log.e("", "Error creating socket");
			}

			try {
				if (sock == null) {
					throw new IOException("Error creating socket");
				}
				sock.connect();
				out = sock.getOutputStream();
				Log.e("", "Connected");
				return true;
			} catch (IOException e) {
				Log.e("", e.getMessage());
				try {
					Log.e("", "trying fallback...");
					if (sock != null) {
						try {
							sock.close();
						} catch (IOException e3) {
							e3.printStackTrace();
						}
					}

					// The fallback creates a socket on RFCOMM channel 1 by calling the device's
					// createRfcommSocket method through reflection. Any failure here, including
					// reflection errors, lands in the catch below.
					sock = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(device, 1);
					sock.connect();
					out = sock.getOutputStream();
					Log.e("", "Connected");
					return true;
				} catch (Exception e2) {
					// A Toast needs a thread with a Looper, so posting it to the main looper lets
					// connectDevice run on any thread; it appears after 1000 ms.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "Couldn't establish Bluetooth connection!", Toast.LENGTH_SHORT).show();

						}
					}, 1000);

					Log.e("", "Couldn't establish Bluetooth connection!");
				}
			}
		} else {
			// The toast is skipped until init has stored a context.
			if (context != null) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Please enable bluetooth", Toast.LENGTH_SHORT).show();

					}
				}, 1000);

			}
		}
		return false;
	}

	@Override
	public void printSaleOrder(Sale sale) {
		// Every print reconnects, so the previous socket is closed first.
		boolean isDeviceConnected = connectDevice();

		if (isDeviceConnected) {
			// Counts above 1 print that many copies; 0 or 1 prints a single copy. With 3, there
			// are three writes, each followed by a 1500 ms sleep, which blocks the caller for
			// about 4.5 s.
			if (DeviceUtil.getInstance().getNoofPrints() > 1) {
				for (int i = 0; i < DeviceUtil.getInstance().getNoofPrints(); i++) {
					String text = PrinterUtil.convertSaleToString(sale);
					byte[] data1 = text.getBytes();
					byte[] data2 = parseHexBinary("1D56" + "00");
					byte[] data3 = concatenateByteArrays(data1, data2);
					try {
						out.write(data3);
						Thread.sleep(1500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				String text = PrinterUtil.convertSaleToString(sale);
				byte[] data1 = text.getBytes();
				byte[] data2 = parseHexBinary("1D56" + "00");
				byte[] data3 = concatenateByteArrays(data1, data2);
				try {
					out.write(data3);
					Thread.sleep(1500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void printParkOrder(Sale sale) {

	}

	@Override
	public void printReport(DaySale sale) {
		boolean isDeviceConnected = connectDevice();

		if (isDeviceConnected) {
			// Same write pattern as a single sale copy, but without the sleep.
			String text = PrinterUtil.convert_daysale_to_string(sale);
			byte[] data1 = text.getBytes();
			byte[] data2 = parseHexBinary("1D56" + "00");
			byte[] data3 = concatenateByteArrays(data1, data2);
			try {
				out.write(data3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void printOnlineSaleReport(List<OnlineOrder> list) {

		boolean isDeviceConnected = connectDevice();

		if (isDeviceConnected) {

			// The formatter gets the business date from DeviceUtil along with the orders.
			String text = PrinterUtil.online_orders_print(list, DeviceUtil.getInstance().getBusinessDate());
			byte[] data1 = text.getBytes();
			byte[] data2 = parseHexBinary("1D56" + "00");
			byte[] data3 = concatenateByteArrays(data1, data2);
			try {
				out.write(data3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void printExpensesReport(List<ProcessExpense> process_expense, String total_amount) {

	}

	@Override
	public void printCashierReport(List<CashierWiseDaySale> list) {
		boolean isDeviceConnected = connectDevice();

		if (isDeviceConnected) {
			// Uses the 80mm cashier report formatter.
			String text = PrinterUtil.cashier_sale_report_80mm(list);
			byte[] data1 = text.getBytes();
			byte[] data2 = parseHexBinary("1D56" + "00");
			byte[] data3 = concatenateByteArrays(data1, data2);
			try {
				out.write(data3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void closePrinter() throws Exception {
		// Needs an earlier successful connection: out is closed before the socket, and if either
		// is null a NullPointerException propagates to the caller.
		out.close();
		sock.close();

	}

	@Override
	public void printKotOrder(Sale sale, int filter_id) {

	}

	@Override
	public void printKotOrderList(List<Sale> list, int filter_id) {
		boolean isDeviceConnected = connectDevice();

		if (isDeviceConnected) {
			// The whole list is repeated once per copy, so 2 copies of [A, B] print A, B, A, B;
			// values of 0 or 1 print the list once. There is no sleep between tickets.
			if (DeviceUtil.getInstance().getNoOfKotPrints() > 1) {
				for (int j = 0; j < DeviceUtil.getInstance().getNoOfKotPrints(); j++) {
					for (Sale sale : list) {
						System.err.println("in BT PRINT " + sale.isCancelled());
						// The formatter gets each sale's own cancellation flag along with
						// filter_id.
						String text = PrinterUtil.convertSaleToStringForKot(sale, filter_id, sale.isCancelled());
						byte[] data1 = text.getBytes();
						byte[] data2 = parseHexBinary("1D56" + "00");
						byte[] data3 = concatenateByteArrays(data1, data2);
						try {
							out.write(data3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			} else {

				for (Sale sale : list) {
					System.err.println("in BT PRINT " + sale.isCancelled());
					String text = PrinterUtil.convertSaleToStringForKot(sale, filter_id, sale.isCancelled());
					byte[] data1 = text.getBytes();
					byte[] data2 = parseHexBinary("1D56" + "00");
					byte[] data3 = concatenateByteArrays(data1, data2);
					try {
						out.write(data3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * A one-off send that opens its own insecure RFCOMM socket instead of using sock and out.
	 * Discovery is cancelled before connecting, and every failure is logged rather than thrown.
	 */
	private void sendDataToPairedDevice(String message, BluetoothDevice device) {
		byte[] msgBuffer = message.getBytes();
		BluetoothSocket btsocket = null;
		OutputStream outStream = null;
		try {
			btsocket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);

		} catch (IOException e) {
			Log.e("", "IOException during creating socket::: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e("", "NPE Exception during creating socket::: " + e.getMessage());
		}
		mBluetoothAdapter.cancelDiscovery();
		CheckBlueToothState();

		try {
			btsocket.connect();
			outStream = btsocket.getOutputStream();
		} catch (IOException e) {
			Log.e("Bluetooth Socket", "IO Exception");
			e.printStackTrace();
		} catch (NullPointerException e) {

			Log.e("Bluetooth Socket", "Null Pointer ");
		}
		try {
			// If connect failed, getOutputStream is tried again; a null socket raises a
			// NullPointerException, which is caught and logged.
			if (outStream == null)
				outStream = btsocket.getOutputStream();
			outStream.write(msgBuffer);
		} catch (IOException e) {
			Log.e("", "IOException during write::: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e("", "NPE Exception during write::: " + e.getMessage());
		}
	}

	/**
	 * Returns the paired devices as bracketed text of {id:"address", name: "name"} entries. An
	 * empty paired set or any exception yields "[]".
	 */
	public String getBTPrinters() {
		Set<BluetoothDevice> pairedDevices;
		String printed = "[";

		try {
			pairedDevices = mBluetoothAdapter.getBondedDevices();
			System.out.println("Bonded devices size   " + pairedDevices.size());
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					System.out.println(device.getBluetoothClass().getDeviceClass());

					printed += "{id:\"" + device.getAddress() + "\", name: \"";

					// Escape the device name so it cannot break out of the quoted value
					String name = device.getName();
					// A null name appends the literal text null through string concatenation.
					// Backslashes are escaped before quotes so the added escapes are not doubled:
					// a name A"B becomes A\"B.
					printed += name == null ? null : name.replace("\\", "\\\\").replace("\"", "\\\"");
					printed += "\"},";
				}

				// Drops the comma left after the last entry.
				if (printed.charAt(printed.length() - 1) == ',')
					printed = printed.substring(0, printed.length() - 1);
			}

			printed += "]";

		} catch (Exception e) {

			System.out.println("error getting printers " + e.getMessage());
			printed = "[]";
		}

		return printed;

	}

	/**
	 * Logs one of four adapter states and changes nothing.
	 */
	private void CheckBlueToothState() {
		if (mBluetoothAdapter == null) {
			Log.e("", "Bluetooth NOT supported");
		} else {
			if (mBluetoothAdapter.isEnabled()) {
				if (mBluetoothAdapter.isDiscovering()) {
					Log.e("", "Bluetooth is currently in device discovery process.");
				} else {
					Log.e("", "Bluetooth is Enabled.");
				}
			} else {
				Log.e("", "Bluetooth is NOT enabled");
			}
		}
	}

	/**
	 * Copies a and then b: lengths 10 and 3 give a 13-byte array with b at offsets 10 to 12.
	 */
	byte[] concatenateByteArrays(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/**
	 * Returns the digit value 0–15 for 0-9, A-F or a-f, so 'c' gives 12. Any other character gives
	 * -1, which parseHexBinary rejects.
	 */
	private static int hexToBin(char ch) {
		if ('0' <= ch && ch <= '9') {
			return ch - '0';
		}
		if ('A' <= ch && ch <= 'F') {
			return ch - 'A' + 10;
		}
		if ('a' <= ch && ch <= 'f') {
			return ch - 'a' + 10;
		}
		return -1;
	}

	@Override
	public Runnable getPosPrinterRunnable(Sale sale) {
		return null;
	}

}
