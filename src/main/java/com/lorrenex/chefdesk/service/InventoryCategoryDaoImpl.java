/*
 * Persists inventory categories through the category DAO from LoadContext's helper. The two read
 * methods differ: findAllInventoryCategories returns the names of every category, while
 * getAllInventoryCategories returns only active categories as objects, so the two lists can differ
 * in length.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.InventoryCategory;

import java.util.ArrayList;
import java.util.List;

public class InventoryCategoryDaoImpl implements InventoryCategoryDao{

	@Override
	public void insert(InventoryCategory category) throws Exception {
		LoadContext.getHelper().getInventoryCategoryDao().create(category);
	}

	@Override
	public void update(InventoryCategory category) throws Exception {
	}

	@Override
	public void delete(InventoryCategory category) throws Exception {
	}

	@Override
	public void deleteAll() throws Exception {
		// Loads every category and removes them in one batch delete; on an empty table the delete
		// call is skipped.
		List<InventoryCategory> listCategories = new ArrayList<InventoryCategory>();
		listCategories = LoadContext.getHelper().getInventoryCategoryDao().queryForAll();
		if (listCategories.size() > 0) {
			LoadContext.getHelper().getInventoryCategoryDao().delete(listCategories);
		}
	}

	@Override
	public List<String> findAllInventoryCategories() throws Exception {
		List<String> categories = new ArrayList<String>();
		List<InventoryCategory> listCategories = new ArrayList<InventoryCategory>();
		// Sorts ascending by "name" with no active filter, so inactive categories are included,
		// and keeps only each name in query order. For example, stored "Veg" and "Dairy" yield
		// ["Dairy", "Veg"].
		listCategories = LoadContext.getHelper().getInventoryCategoryDao().queryBuilder().orderBy("name", true).query();
		for (InventoryCategory inventoryCategory : listCategories) {
			categories.add(inventoryCategory.getName());
		}
		return categories;
	}

	@Override
	public List<InventoryCategory> getAllInventoryCategories() throws Exception {
		List<InventoryCategory> listCategories = new ArrayList<InventoryCategory>();
		// Applies the same ascending name order plus an equality filter active = true, so inactive
		// categories are left out.
		listCategories = LoadContext.getHelper().getInventoryCategoryDao().queryBuilder().orderBy("name", true).where().eq("active", true).query();
		return listCategories;
	}

}
