package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Sale;

public interface SaleTableDao {
	/**
	 * The sale running on the dining table with this id, or null when the table has none.
	 */
	public Sale getSaleByTableId(long tableId) throws Exception;
}
