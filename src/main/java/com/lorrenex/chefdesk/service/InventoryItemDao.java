/*
 * Contract for InventoryItem storage, plus two lookups: the items of a category, and the unit
 * names linked to one item id, returned as plain strings.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.InventoryItem;

import java.util.List;

public interface InventoryItemDao {
	public void insert(InventoryItem inventoryItem) throws Exception;
	
	public void update(InventoryItem inventoryItem) throws Exception;
	
	public void delete(InventoryItem inventoryItem) throws Exception;
	
	public void deleteAll() throws Exception;
	
	public List<InventoryItem> findAllInventoryItemsByCategory(String category) throws Exception;
	
	public List<String> findUOMByInventoryItemId(long inventoryItemId) throws Exception;

}
