/*
 * Runs both currency operations on the helper's ORMLite DAO. Deleting first loads every row, then
 * removes them in one call.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Currency;

import java.util.List;

public class CurrencyDaoImpl implements CurrencyDao {

	@Override
	public void deleteAllCurrencies() throws Exception {
		List<Currency> currencies = LoadContext.getHelper().getCurrencyDao().queryForAll();
		// On an empty table no delete call is issued at all.
		if (currencies.size() > 0) {
			LoadContext.getHelper().getCurrencyDao().delete(currencies);
		}
	}

	@Override
	public List<Currency> findAllCurrency() throws Exception {
		return LoadContext.getHelper().getCurrencyDao().queryForAll();
	}
}
