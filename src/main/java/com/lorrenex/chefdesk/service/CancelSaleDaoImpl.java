/*
 * Stores CancelSale rows through the helper's cancel-sale DAO from LoadContext. Unsynced rows are
 * found with a query on the sync_flag column.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.CancelSale;

import java.util.ArrayList;
import java.util.List;

public class CancelSaleDaoImpl implements CancelSaleDao {

	@Override
	public void insert(CancelSale cancelSale) throws Exception {
		LoadContext.getHelper().getCancelsaleDao().create(cancelSale);
		
	}

	@Override
	public void update(CancelSale cancelSale) throws Exception {
		LoadContext.getHelper().getCancelsaleDao().update(cancelSale);
		
	}

	@Override
	public List<CancelSale> getAllUnsyncData() throws Exception {
		List<CancelSale> cancelList = new ArrayList<CancelSale>();
		// Only rows whose sync_flag equals "N" are returned; any other value is left out, and so
		// is null.
		cancelList = LoadContext.getHelper().getCancelsaleDao().queryBuilder().where().eq("sync_flag", "N").query();
		
		return cancelList;
	}

}
