/*
 * Declares create, update and clear operations for links between profit centers and menu
 * categories. It also declares a per-center query and a map that groups each center's category
 * names under its center name.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProfitCenterMenuCategory;

import java.util.HashMap;
import java.util.List;

public interface ProfitCenterMenuCategoryDao {
	
	void insert(ProfitCenterMenuCategory profitCenterMenu) throws Exception;
	void update(ProfitCenterMenuCategory profitCenterMenu) throws Exception;
	void deleteAll() throws Exception;
	List<ProfitCenterMenuCategory> findAllProfitCenterCategoriesByProfitCenter(String profitCenter) throws Exception;
	HashMap<String, List<String>> getAllProfitCenterCategoriesMap() throws Exception;

}
