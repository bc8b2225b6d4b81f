/*
 * Contract for removing every stored voucher in one call.
 */
package com.lorrenex.chefdesk.service;

public interface VoucherDao {
	public void deleteAll() throws Exception;
}
