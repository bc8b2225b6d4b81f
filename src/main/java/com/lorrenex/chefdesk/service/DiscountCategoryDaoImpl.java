/*
 * Discount categories on the helper's ORMLite DAO: clearing, listing, and lookup by exact name.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.DiscountCategory;

import java.util.List;

public class DiscountCategoryDaoImpl implements DiscountCategoryDao {

	@Override
	public void deleteAllDiscountCategory() throws Exception {
		List<DiscountCategory> categories = LoadContext.getHelper().getDiscountCategoryDao().queryForAll();
		// Nothing is deleted when the table is already empty.
		if (categories.size() > 0) {
			LoadContext.getHelper().getDiscountCategoryDao().delete(categories);
		}
	}

	@Override
	public List<DiscountCategory> findAllDiscountCategories() throws Exception {
		return LoadContext.getHelper().getDiscountCategoryDao().queryForAll();
	}

	@Override
	public DiscountCategory getDiscCategoryByName(String name) throws Exception {
		List<DiscountCategory> categories = LoadContext.getHelper().getDiscountCategoryDao().queryBuilder()
				.where().eq("name", name).query();
		// Returns on the first pass, so with duplicate names the first row listed wins. An empty
		// result skips the loop and gives null.
		for (DiscountCategory category : categories) {
			return category;
		}
		return null;
	}
}
