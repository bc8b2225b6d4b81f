/*
 * Sends GoodsReceipt writes to the goods-receipt DAO from LoadContext's helper, and finds unsent
 * receipts through that DAO's query builder.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.GoodsReceipt;

import java.util.List;

public class GoodsReceiptDaoImpl implements GoodsReceiptDao{

	@Override
	public void insert(GoodsReceipt receipt) throws Exception {
		LoadContext.getHelper().getGoodsReceiptDao().create(receipt);
	}

	@Override
	public void update(GoodsReceipt receipt) throws Exception {
		LoadContext.getHelper().getGoodsReceiptDao().update(receipt);
	}

	@Override
	public void delete(GoodsReceipt receipt) throws Exception {
		LoadContext.getHelper().getGoodsReceiptDao().delete(receipt);
	}

	@Override
	public List<GoodsReceipt> findAllUnsentReceipts() throws Exception {
		// Returns only rows whose "sync" column equals the string "N"; any other value is
		// excluded, and no match gives an empty list.
		return LoadContext.getHelper().getGoodsReceiptDao().queryBuilder().where().eq("sync", "N").query();
	}

}
