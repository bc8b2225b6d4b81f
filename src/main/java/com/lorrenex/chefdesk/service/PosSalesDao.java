/*
 * Declares the sale record operations: an insert that returns a long, update and delete, lookups
 * by receipt, comment and business date, lists of unsent, delivery and parked sales, per-day and
 * per-cashier summaries, the last ticket id and a subscriber status update.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.PosSales;

import java.util.List;

public interface PosSalesDao {

	public long insert(PosSales posSales)throws Exception;

	public void update(PosSales posSales)throws Exception;

	public void delete(PosSales posSales)throws Exception;

	public List<PosSales> findAllSales() throws Exception;

	public PosSales getSaleByComment(String comment) throws Exception;

	public List<PosSales> findAllUnsentSales() throws Exception;

	public List<PosSales> findAllDeliverySales() throws Exception;


	/**
	 * Returns a single DaySale aggregate for the date instead of a list of sales.
	 */
	public DaySale getSalesByBusinessDate(String businessDate,boolean isFiseal) throws Exception;
	
	
	/**
	 * Returns one sale for a receipt, while findSalesByReceiptNo below returns every match as a
	 * list.
	 */
	public PosSales getSalesByReceiptNo(String receipt)throws Exception;
	
	public List<PosSales> findSalesByReceiptNo(String receipt)throws Exception;
	
	
	public List<PosSales> findAllSalesByBusinessDate(String businessDate)throws Exception;
	
	public List<PosSales> findAllParkedSalesByBusinessDate(String businessDate)throws Exception;
	
	public List<PosSales> findAllUnPublishedParkSalesByBusinessDate(String businessDate)throws Exception;
	
	public List<CashierWiseDaySale> getSalesByCashier(String businessDate)throws Exception;
	
	public DaySale getVoidSalesByBusinessDate(String businessDate)throws Exception;
	
	public long getLastTicketId()throws Exception;
	
	public void updateSubscriberStatus(String status)throws Exception;

}
