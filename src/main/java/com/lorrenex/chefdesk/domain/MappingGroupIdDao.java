/*
 * Declares persistence operations for MappingGroupIDs records: insert, update, delete, bulk delete
 * and three lookups that return lists. Every method may throw Exception, so callers must catch or
 * propagate it.
 */
package com.lorrenex.chefdesk.domain;

import java.util.List;

public interface MappingGroupIdDao {
	public void insert(MappingGroupIDs record) throws Exception;
	public void update(MappingGroupIDs record)  throws Exception;
	public void delete(MappingGroupIDs record)  throws Exception;
	public List<MappingGroupIDs> getIDbyCategory(String category) throws Exception;
	public List<MappingGroupIDs> getGroupsByMapping(PrinterMapping mapping) throws Exception;
	public List<MappingGroupIDs> findAllGroupIds() throws Exception;
	public void deleteAll() throws Exception;
	
}
