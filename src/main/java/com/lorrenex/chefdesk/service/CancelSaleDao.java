/*
 * Storage contract for CancelSale rows: insert, update, and list the rows not yet synced.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.CancelSale;

import java.util.List;

public interface CancelSaleDao {
	
	public void insert(CancelSale cancelSale) throws Exception;
	
	public void update(CancelSale cancelSale) throws Exception;
	
	public List<CancelSale> getAllUnsyncData() throws Exception;

}
