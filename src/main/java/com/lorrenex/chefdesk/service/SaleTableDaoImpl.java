package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.Sale;

import java.util.List;

/**
 * A table is tied to its sale by the sale_id column of the dining table row.
 */
public class SaleTableDaoImpl implements SaleTableDao {

	@Override
	public Sale getSaleByTableId(long tableId) throws Exception {
		List<DiningTable> tables = LoadContext.getHelper().getDiningTableDao().queryBuilder().where().eq("id", tableId).query();
		for (DiningTable table : tables) {
			if (table.getSale() != null) {
				return LoadContext.getSaleDao().getSaleBySaleId(table.getSale().getId());
			}
		}
		return null;
	}
}
