package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.DiscountCategory;

import java.util.List;

public interface DiscountCategoryDao {
	public void deleteAllDiscountCategory() throws Exception;

	public List<DiscountCategory> findAllDiscountCategories() throws Exception;

	/**
	 * The category of this name, or null when there is none.
	 */
	public DiscountCategory getDiscCategoryByName(String name) throws Exception;
}
