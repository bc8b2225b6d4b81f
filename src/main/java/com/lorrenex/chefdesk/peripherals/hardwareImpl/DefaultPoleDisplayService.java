/*
 * Implements PoleDisplay with no members of its own.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import com.lorrenex.chefdesk.peripherals.hardware.PoleDisplay;

public class DefaultPoleDisplayService implements PoleDisplay{

}
