/*
 * Declares an empty domain class with no fields, methods or persistence mapping.
 */
package com.lorrenex.chefdesk.domain;

public class TablePosition {
}
