/*
 * Contract for storing menu categories and querying them by name, profit center and alternate
 * name. It also maps category and subcategory names to their tax-inclusive flags and lists the
 * distinct alternate names. Single-result methods return one category. List methods return them in
 * order.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuCategory;

import java.util.HashMap;
import java.util.List;

public interface MenuCategoryDao {

	public void insert(MenuCategory category) throws Exception ;
	public void update(MenuCategory category) throws Exception;
	public void delete(MenuCategory category) throws Exception;
	public void deleteAllMenuCategory() throws Exception;
	public List<MenuCategory> findAllCategories() throws Exception;
	public MenuCategory getCategoryByName(String categoryName) throws Exception;
	
	public List<MenuCategory> getAllCategoriesByProfitCenter(String profitCenter) throws Exception;
	public List<MenuCategory> getAllCategoriesByProfitCenterAltNames(String profitCenter,String altNames) throws Exception;
	
	public List<MenuCategory> getAllCategoriesByAltNames(String altNames) throws Exception;
	
	public boolean isCategoryExists(String categoryName) throws Exception;
	public List<MenuCategory> findAllCategoriesWithoutSubCats() throws Exception;
	/**
	 * Keyed by category or subcategory name; the value is that entry's tax-inclusive flag.
	 */
	public HashMap<String, Boolean> inclusiveTaxMap() throws Exception;
	/**
	 * The list includes a leading "ALL" entry ahead of the stored names.
	 */
	public List<String> getDistinctAltNames() throws Exception;
	public MenuCategory getAllCategoryByCategoryNameAndAltNames(String categoryName, String altNames)  throws Exception;
	public List<MenuCategory> getAllCategories() throws Exception;



}
