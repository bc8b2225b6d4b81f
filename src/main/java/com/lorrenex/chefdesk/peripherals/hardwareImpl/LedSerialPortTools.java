package com.lorrenex.chefdesk.peripherals.hardwareImpl;

/**
 * Stands in for the serial-port helper of the device's LED customer display. Only C.java holds
 * one, and nothing calls it.
 */
public class LedSerialPortTools {
}
