/*
 * Contract for storing menu items and looking them up by category, code, name, search text and
 * alternate name. Item-returning methods hand back items with their prices and unit conversion
 * rules attached. Existence checks are by name or code.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuItem;

import java.util.List;

public interface MenuItemDao {
	
	public void insert(MenuItem item)throws Exception;
	public void update(MenuItem item)throws Exception;
	public void delete(MenuItem item) throws Exception;
	
	public void deleteAllMenuItem() throws Exception;
	public List<MenuItem> getAllMenus() throws Exception;
	public List<MenuItem> getMenuItemsByCategory(String cat) throws Exception;
	public MenuItem getMenuItemByCode(String itemCode) throws Exception;
	public MenuItem getMenuItemByName(String itemName) throws Exception;
	public List<MenuItem> findAllMenuByCategory(String categoryName) throws Exception;
	public boolean isMenuItemExists(String itemName) throws Exception;
	public List<MenuItem> searchMenuItems(String search)  throws Exception;
	/**
	 * Returns the matching item itself, or null, rather than a boolean.
	 */
	public MenuItem isMenuItemCodeExists(String itemCode) throws Exception;
	public List<MenuItem> getAllMenusByAltName(String altName) throws Exception;
}
