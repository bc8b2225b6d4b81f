/*
 * Project-level access to the local currency table: clearing it and listing it.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Currency;

import java.util.List;

public interface CurrencyDao {
	public void deleteAllCurrencies() throws Exception;

	public List<Currency> findAllCurrency() throws Exception;
}
