/*
 * Clears the vendor table by reading every row, then deleting that list; nothing is deleted when
 * none exist.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Vendor;

import java.util.List;

public class VendorDaoImpl implements VendorDao {

	@Override
	public void deleteAllVendors() throws Exception {
		List<Vendor> rows = LoadContext.getHelper().getVendorDao().queryForAll();
		if (rows.size() > 0) {
			LoadContext.getHelper().getVendorDao().delete(rows);
		}
	}
}
