/*
 * Declares operations to insert profit center prices, clear them, list them, and build a price
 * lookup map.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProfitCenterPrice;

import java.util.HashMap;
import java.util.List;

public interface ProfitCenterPriceDao {
	
	public void insert(ProfitCenterPrice profitCenterPrice)throws Exception;

	public void deleteAll()throws Exception;

	List<ProfitCenterPrice> findAllProfitCenters()throws Exception;

	HashMap<String, Double> getAllPricesMap()throws Exception;

}
