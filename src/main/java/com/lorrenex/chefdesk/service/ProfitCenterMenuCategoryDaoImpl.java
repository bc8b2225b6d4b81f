/*
 * Stores links between profit centers and menu categories, and builds a lookup from each profit
 * center name to its active category names. The map is built by asking the profit center service
 * for its centers and then running one active-category query per center. The categories are
 * lowercased so callers can compare names without regard to case.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.domain.ProfitCenterMenuCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ProfitCenterMenuCategoryDaoImpl implements ProfitCenterMenuCategoryDao {

	@Override
	public void insert(ProfitCenterMenuCategory profitCenterMenu) throws Exception {
		LoadContext.getHelper().getProfitCenterMenuCategoryDao().create(profitCenterMenu);
	}

	@Override
	public void update(ProfitCenterMenuCategory profitCenterMenu) throws Exception {
		LoadContext.getHelper().getProfitCenterMenuCategoryDao().update(profitCenterMenu);
	}

	@Override
	public void deleteAll() throws Exception {
		List<ProfitCenterMenuCategory> profitCenterMenuCategory = new ArrayList<>();
		profitCenterMenuCategory = LoadContext.getHelper().getProfitCenterMenuCategoryDao().queryForAll();
		if(profitCenterMenuCategory.size() > 0) {
			LoadContext.getHelper().getProfitCenterMenuCategoryDao().delete(profitCenterMenuCategory);
		}
	}

	@Override
	public HashMap<String, List<String>> getAllProfitCenterCategoriesMap() throws Exception {
		
		List<ProfitCenterMenuCategory> profitCentersCategories = new ArrayList<>();
		// LinkedHashMap keeps the keys in the order the profit center service returned the
		// centers.
		HashMap<String, List<String>> profitCenterCatMap = new LinkedHashMap<>();
		List<ProfitCenter> profitCenters = LoadContext.getProfitCenterService().findAllProfitCenters();
		List<String> catList;
		for(ProfitCenter pc: profitCenters) {
			catList = new ArrayList<>();
			// Runs one query per center, so with N centers the map costs N queries.
			profitCentersCategories = findAllProfitCenterCategoriesByProfitCenter(pc.getName());
			for(ProfitCenterMenuCategory pcc: profitCentersCategories) {
				// Lowercases each name, so the stored category "Drinks" appears as "drinks".
				catList.add(pcc.getCategory().toLowerCase());
			}
			// A center with no active categories still gets a key, mapped to an empty list;
			// centers with the same name overwrite earlier entries.
			profitCenterCatMap.put(pc.getName(), catList);
		}
		return profitCenterCatMap;
	}

	@Override
	public List<ProfitCenterMenuCategory> findAllProfitCenterCategoriesByProfitCenter(String profitCenter)
			throws Exception {
		List<ProfitCenterMenuCategory> profitCentersCategories = new ArrayList<>();
		// Only rows whose profitCenter column equals the given name and whose active flag is true
		// are returned.
		profitCentersCategories = LoadContext.getHelper().getProfitCenterMenuCategoryDao().queryBuilder().where().eq("profitCenter", profitCenter).and().eq("active",true).query();
		System.err.println("profitCentersCategories.size()  "+profitCentersCategories.size());
		return profitCentersCategories;
	}

}
