/*
 * Contract for storing GoodsReceipt records one at a time and for listing the receipts still
 * flagged as not sent.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.GoodsReceipt;

import java.util.List;

public interface GoodsReceiptDao {
	public void insert(GoodsReceipt receipt) throws Exception;
	
	public void update(GoodsReceipt receipt) throws Exception;
	
	public void delete(GoodsReceipt receipt) throws Exception;
	
	public List<GoodsReceipt> findAllUnsentReceipts() throws Exception;
}
