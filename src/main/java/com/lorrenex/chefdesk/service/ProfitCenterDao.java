/*
 * Declares operations to insert profit centers, clear them all, and list them.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProfitCenter;

import java.util.List;

public interface ProfitCenterDao {

	void insert(ProfitCenter profitCenter) throws Exception;

	void deleteAll() throws Exception;

	List<ProfitCenter> findAllProfitCenters() throws Exception;
	
}
