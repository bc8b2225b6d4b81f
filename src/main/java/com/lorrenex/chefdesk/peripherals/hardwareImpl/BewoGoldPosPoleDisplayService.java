/*
 * Pole display implementation with no members, matching its empty contract.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import com.lorrenex.chefdesk.peripherals.hardware.PoleDisplay;

public class BewoGoldPosPoleDisplayService implements PoleDisplay {
}
