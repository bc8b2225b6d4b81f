package com.lorrenex.chefdesk.domain;

/**
 * Status of an open material request, as listed by InventoryService.getOpenMRO.
 */
public class MROStatus {
}
