/*
 * Clears the voucher table by loading every row and deleting them together, skipping the delete
 * when empty.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Voucher;

import java.util.List;

public class VoucherDaoImpl implements VoucherDao {

	@Override
	public void deleteAll() throws Exception {
		List<Voucher> rows = LoadContext.getHelper().getVoucherDao().queryForAll();
		if (rows.size() > 0) {
			LoadContext.getHelper().getVoucherDao().delete(rows);
		}
	}
}
