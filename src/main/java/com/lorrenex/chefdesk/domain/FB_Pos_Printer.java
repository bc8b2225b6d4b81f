/*
 * An empty class: it declares no fields or methods, so its instances carry no state.
 */
package com.lorrenex.chefdesk.domain;

public class FB_Pos_Printer {
}
