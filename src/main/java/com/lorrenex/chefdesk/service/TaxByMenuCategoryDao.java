/*
 * Declares persistence operations for TaxByMenuCategory rows: single-row writes, a filter by menu
 * category, a full listing, a bulk delete and a map from tax id to TaxMap.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.TaxByMenuCategory;
import com.lorrenex.chefdesk.domain.TaxMap;

import java.util.HashMap;
import java.util.List;

public interface TaxByMenuCategoryDao
{
	public void insert(TaxByMenuCategory category) throws Exception;

	public void update(TaxByMenuCategory category) throws Exception;

	public void delete(TaxByMenuCategory category) throws Exception;

	public List<TaxByMenuCategory> taxByMenuCategories(String menuCategory) throws Exception;

	public List<TaxByMenuCategory> getAlltaxByMenuCategories() throws Exception;

	public HashMap<Integer, TaxMap> getTaxMap() throws Exception;
	
	public void deleteAll() throws Exception;
}
