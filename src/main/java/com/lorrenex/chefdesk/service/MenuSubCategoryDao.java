/*
 * Declares persistence and lookup operations for menu subcategories: filtered lists by category,
 * alternate name or profit center, a single match on name plus alternate name, and a map of
 * subcategory names whose tax is inclusive.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuSubcategory;

import java.util.HashMap;
import java.util.List;

public interface MenuSubCategoryDao {
	
	public void insert(MenuSubcategory menuSubcategory)throws Exception;
	
	public void update(MenuSubcategory menuSubcategory)throws Exception;
	
	public void deleteAll()throws Exception;
	
	public List<MenuSubcategory> getAllSubCategoriesByCategory(String category)throws Exception;
	
	public List<MenuSubcategory> getAllSubCategoriesByAltName(String altName)throws Exception;
	
	public MenuSubcategory getAllSubCategoryByCategoryNameAndAltNames(String category,String altName)throws Exception;
	
	/**
	 * Only the names of tax-inclusive subcategories appear as keys.
	 */
	public HashMap<String,Boolean> inclusiveTaxMap()throws Exception;
	
	public List<MenuSubcategory> getAllMenuSubCategories()throws Exception;
	
	public List<MenuSubcategory> getAllSubCategoriesByCategoryandProfitCenter(String category, String profitCenterName)throws Exception;
}
