/*
 * Contract for ItemMap records: single-record writes, a delete of all records, and three lookups
 * that each return one ItemMap by source plus either a to-item code, a from-item code or a
 * from-item name.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ItemMap;

public interface ItemMapDao {
	public void insert(ItemMap item) throws Exception;
	
	public void update(ItemMap item) throws Exception;
	
	public void delete(ItemMap item) throws Exception;
	
	public void deleteAllItems() throws Exception;
	
	public ItemMap getBySourceAndToItemCode(String source, String toItemCode) throws Exception;
	
	public ItemMap getBySourceAndFromItemCode(String source, String fromItemCode) throws Exception;
	
	public ItemMap getBySourceAndFromItemName(String source, String fromItemName) throws Exception;
}
