/*
 * Pole display type that declares no operations.
 */
package com.lorrenex.chefdesk.peripherals.hardware;

public interface PoleDisplay {
}
