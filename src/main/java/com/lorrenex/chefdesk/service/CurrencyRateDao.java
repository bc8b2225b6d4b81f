/*
 * Contract for removing every stored currency rate.
 */
package com.lorrenex.chefdesk.service;

public interface CurrencyRateDao {
	public void deleteAll() throws Exception;
}
