package com.lorrenex.chefdesk.peripherals.hardwareImpl;

/**
 * Stands in for the serial-port helper of the device's 58mm/80mm printer port. Only C.java holds
 * one, and nothing calls it.
 */
public class PrinterSerialPortTools {
}
