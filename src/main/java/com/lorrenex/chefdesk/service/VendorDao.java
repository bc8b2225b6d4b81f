/*
 * Contract for removing every stored vendor in one call.
 */
package com.lorrenex.chefdesk.service;

public interface VendorDao {
	public void deleteAllVendors() throws Exception;
}
