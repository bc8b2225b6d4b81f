/*
 * Fetches a sale's stored lines by matching the sale_id column against the sale's id, through the
 * shared database helper.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;

import java.util.List;

public class SaleItemsDaoImpl implements SaleItemsDao {

	@Override
	public List<SaleItems> getSaleItemsBySale(Sale sale) throws Exception {
		return LoadContext.getHelper().getSaleItemsDao().queryBuilder().where().eq("sale_id", sale.getId()).query();
	}
}
