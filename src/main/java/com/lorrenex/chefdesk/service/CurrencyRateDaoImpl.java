/*
 * Clears the currency-rate table through the helper's ORMLite DAO. It loads all rows first and
 * deletes nothing when there are none.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.CurrencyRate;

import java.util.List;

public class CurrencyRateDaoImpl implements CurrencyRateDao {

	@Override
	public void deleteAll() throws Exception {
		List<CurrencyRate> rows = LoadContext.getHelper().getCurrencyRateDao().queryForAll();
		if (rows.size() > 0) {
			LoadContext.getHelper().getCurrencyRateDao().delete(rows);
		}
	}
}
