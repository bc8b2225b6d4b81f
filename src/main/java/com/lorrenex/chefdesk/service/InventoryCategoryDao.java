/*
 * Contract for InventoryCategory storage, with two reads: one yields category names as strings,
 * the other yields the category objects themselves.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.InventoryCategory;

import java.util.List;

public interface InventoryCategoryDao {
	public void insert(InventoryCategory category) throws Exception;
	
	public void update(InventoryCategory category) throws Exception;
	
	public void delete(InventoryCategory category) throws Exception;
	
	public void deleteAll() throws Exception;
	
	public List<String> findAllInventoryCategories() throws Exception;
	
	public List<InventoryCategory> getAllInventoryCategories() throws Exception;

}
