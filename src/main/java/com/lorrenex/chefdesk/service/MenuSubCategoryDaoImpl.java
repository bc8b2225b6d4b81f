/*
 * Serves menu subcategory rows through the subcategory DAO from LoadContext's helper and shapes
 * the visible lists with device settings read from DeviceUtil. Most lookups keep only rows with
 * active true and hide false. The category listing picks its sort column from a device setting and
 * may drop disabled names, while the profit center listing keeps only the names mapped to that
 * profit center. Both filters lowercase the subcategory name before comparing, so the configured
 * lists must hold lowercase entries to match.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuSubcategory;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuSubCategoryDaoImpl implements MenuSubCategoryDao

{

	@Override
	public void insert(MenuSubcategory menuSubcategory) throws Exception
	{
		LoadContext.getHelper().getMenuSubcategoryDao().create(menuSubcategory);
	}

	@Override
	public void update(MenuSubcategory menuSubcategory) throws Exception
	{
		LoadContext.getHelper().getMenuSubcategoryDao().update(menuSubcategory);
				
	}

	/**
	 * Reads all subcategories and deletes each one separately; a null or empty read deletes
	 * nothing.
	 */
	@Override
	public void deleteAll()throws Exception
	{
		List<MenuSubcategory> menuSubcategoryList=LoadContext.getHelper().getMenuSubcategoryDao().queryForAll();
		
		if(menuSubcategoryList!=null)
		{
			if(menuSubcategoryList.size()>0)
			{
				for(MenuSubcategory menuSubcategory:menuSubcategoryList)
				{
					LoadContext.getHelper().getMenuSubcategoryDao().delete(menuSubcategory);
				}
			}
		}
	}

	@Override
	public List<MenuSubcategory> getAllSubCategoriesByCategory(String category) throws Exception {
		List<MenuSubcategory> menuSubCategoryList = new ArrayList<MenuSubcategory>();
		// Sorts ascending by name when the device orders by name, otherwise ascending by seq; both
		// branches apply the same category, active and not-hidden filters.
		if (DeviceUtil.getInstance().isOrderByName()) {
			menuSubCategoryList = LoadContext.getHelper().getMenuSubcategoryDao().queryBuilder().orderBy("name", true).where().eq("category", category).and().eq("active", true)
					.and().eq("hide", false).query();
		} 
		else {
			menuSubCategoryList = LoadContext.getHelper().getMenuSubcategoryDao().queryBuilder().orderBy("seq", true).where().eq("category", category).and().eq("active", true)
					.and().eq("hide", false).query();
		}
		
		
		// When category disabling is on, the sorted list is copied without any subcategory whose
		// lowercased name is in the disabled set, so "Desserts" is dropped if the set holds
		// "desserts"; the order is kept.
		if(DeviceUtil.getInstance().isDisableCategories()) {
		List<MenuSubcategory> resultList = new ArrayList<MenuSubcategory>();
		for(MenuSubcategory menuSub:menuSubCategoryList) 
		{
			if(!DeviceUtil.getInstance().getDisabledCategories().contains(menuSub.getName().toLowerCase())) {
				resultList.add(menuSub);
			}
		}
		return resultList;
		}
		return menuSubCategoryList;
	}
	
	@Override
	public List<MenuSubcategory> getAllSubCategoriesByCategoryandProfitCenter(String category, String profitCenterName) throws Exception {
		List<MenuSubcategory> menuSubCategoryList = new ArrayList<MenuSubcategory>();
		List<MenuSubcategory> withRestrictionList= new ArrayList<MenuSubcategory>();
			// Always ordered by seq here, and no disabled-category filter is applied.
			menuSubCategoryList = LoadContext.getHelper().getMenuSubcategoryDao().queryBuilder().orderBy("seq", true).where().eq("category", category).and().eq("active", true)
					.and().eq("hide", false).query();
			
			HashMap<String, List<String>> profitCenterVsCategoryList = DeviceUtil.getInstance().getProfitCenterCategoryMap();
			// A profit center with an entry in the map sees only the subcategories whose
			// lowercased names are in its list, possibly none; a profit center with no entry sees
			// the full list.
			if(profitCenterVsCategoryList.containsKey(profitCenterName)) {
				for(MenuSubcategory menuSub : menuSubCategoryList) {
					if(profitCenterVsCategoryList.get(profitCenterName).contains(menuSub.getName().toLowerCase())) {
						withRestrictionList.add(menuSub);
					}
				}
			return withRestrictionList;
			}
		
		return menuSubCategoryList;
	}

	@Override
	public MenuSubcategory getAllSubCategoryByCategoryNameAndAltNames(String categoryName,String altName)throws Exception
	{
		
		MenuSubcategory subcategory=null;
		
		// Needs an exact match on both name and altName among active, visible rows; with several
		// matches the lowest priority value wins because of the ascending sort, and null is
		// returned when none match.
		List<MenuSubcategory> menuSubcategories=LoadContext.getHelper().getMenuSubcategoryDao().queryBuilder().orderBy("priority", true).where().eq("active", true)
				.and().eq("hide", false).and().eq("altName", altName).and().eq("name", categoryName).query();
		
		if(menuSubcategories!=null)
		{
			if(menuSubcategories.size()>0)
			{
				subcategory=menuSubcategories.get(0);
			}
		}
		
		return subcategory;
	}

	@Override
	public List<MenuSubcategory> getAllSubCategoriesByAltName(String altName)
			throws Exception {
		List<MenuSubcategory> menuSubCategoryList = new ArrayList<MenuSubcategory>();
		menuSubCategoryList = LoadContext.getHelper().getMenuSubcategoryDao().queryBuilder().orderBy("priority", true).where().eq("altName", altName).and().eq("active", true)
				.and().eq("hide", false).query();
		// An empty result gives null instead of an empty list, so callers must check for null.
		if(menuSubCategoryList!=null){
			if(menuSubCategoryList.size()>0)
			return menuSubCategoryList;
		}
		return null;
	
	}

	@Override
	public HashMap<String, Boolean> inclusiveTaxMap() throws Exception {
		HashMap<String, Boolean> inclusiveMap=new HashMap<String, Boolean>();
		List<MenuSubcategory> menuSubCategoryList = new ArrayList<MenuSubcategory>();
		// Each active, visible, tax-inclusive name maps to true; other names are absent, so
		// looking them up returns null, not false. Duplicate names collapse into one key.
		menuSubCategoryList = LoadContext.getHelper().getMenuSubcategoryDao().queryBuilder().where().eq("taxInclusive", true).and().eq("active", true)
				.and().eq("hide", false).query();
		for (MenuSubcategory menuSubCat : menuSubCategoryList) 
		{
			inclusiveMap.put(menuSubCat.getName(), true);
		}
		
		return inclusiveMap;
	}
	
	@Override
	public List<MenuSubcategory> getAllMenuSubCategories() throws Exception {
		List<MenuSubcategory> menuSubCategoryList = new ArrayList<MenuSubcategory>();
			menuSubCategoryList = LoadContext.getHelper().getMenuSubcategoryDao().queryForAll();
			return menuSubCategoryList;
	}
	

}
