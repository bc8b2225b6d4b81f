/*
 * Declares the storage operations for sales: create, update and delete, and single-sale lookups by
 * id, comment, receipt or park code. It also declares deletion by park code, queries by business
 * date for settled, parked, cancelled, unpublished parked or all sales, a parked-state update, and
 * a per-date sale count.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Sale;

import java.util.List;

public interface SaleDao {
	void delete(Sale sale) throws Exception;

	void insert(Sale sale) throws Exception;

	void update(Sale sale) throws Exception;

	Sale getSaleBySaleId(long saleId) throws Exception;

	Sale getSaleByComment(String comment) throws Exception;

	Sale getSaleByReceipt(String receipt) throws Exception;

	Sale getSaleByParkCode(String parkcode) throws Exception;

	void deleteSaleByParkCode(String parkCode) throws Exception;

	List<Sale> getSettledSalesByBusinessDate(String businessDate) throws Exception;

	List<Sale> getParkedSalesByBusinessDate(String businessDate) throws Exception;

	List<Sale> findSalesByBusinessDate(String businessDate) throws Exception;

	List<Sale> findAllUnPublishedParkeOrdersBuBusinessDate(String businessDate) throws Exception;

	List<Sale> findCancelledSalesByBusinessDate(String businessDate) throws Exception;

	void updateParkedSaleState(String state) throws Exception;
	
	public long findSalesSizeByBusinessDate(String businessDate)throws Exception;

}
