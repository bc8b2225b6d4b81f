package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;

import java.util.List;

public interface SaleItemsDao {
	/**
	 * The stored lines of the sale, each with its sub-items and modifiers.
	 */
	public List<SaleItems> getSaleItemsBySale(Sale sale) throws Exception;
}
