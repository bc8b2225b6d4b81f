/*
 * Holds serial-port settings in static fields. The 58 mm port and baud rate are read from
 * DeviceUtil when the class first loads, so a non-numeric baud string makes Integer.parseInt throw
 * during class initialization.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import com.lorrenex.chefdesk.utils.DeviceUtil;

public class C {

	//serial config
	public static String printPort_58mm = DeviceUtil.getInstance().getSerailPrinterPort();
	public static int printBaudrate_58mm = Integer.parseInt(DeviceUtil.getInstance().getSerialPrinterBD());
	public static String printPort_80mm="/dev/ttyS6";
	public static int printBaudrate_80mm=9600;
	public static String ledPort="/dev/ttyS6";
	public static int ledBaudrate=9600;
	
	public static PrinterSerialPortTools printSerialPortTools;
	public static LedSerialPortTools ledSerialPortTools;
}
