/*
 * Declares create, update, clear and list operations for profit center key maps, plus a lookup of
 * one map by name.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProfitCenterKeyMap;

import java.util.List;

public interface ProfitCenterKeyDao {
	void insert(ProfitCenterKeyMap PCKeyMap) throws Exception;
	void update(ProfitCenterKeyMap PCKeyMap) throws Exception;
	void deleteAll() throws Exception;
	List<ProfitCenterKeyMap> findAllProfitCenters() throws Exception;
	ProfitCenterKeyMap getProfitcenterByName(String key) throws Exception;

}
