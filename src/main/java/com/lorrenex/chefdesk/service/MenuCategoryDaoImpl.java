/*
 * Reads and writes MenuCategory rows through the helper's category DAO, using ORMLite query
 * builders. Most reads keep only active categories ordered by priority. Device settings from
 * DeviceUtil then shape the results: name ordering, a list of disabled categories, and a map from
 * profit center to category names. Name matching against those settings lowercases the category
 * name first, so the configured names must be lowercase to match. The tax map also pulls
 * subcategories from the subcategory DAO.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuCategory;
import com.lorrenex.chefdesk.domain.MenuSubcategory;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuCategoryDaoImpl implements MenuCategoryDao{

	@Override
	public void insert(MenuCategory category) throws Exception {
		LoadContext.getHelper().getMenuCategoryDao().create(category);

	}
	@Override
	public void update(MenuCategory category) throws Exception {
		LoadContext.getHelper().getMenuCategoryDao().update(category);
	}
	@Override
	public void delete(MenuCategory category) throws Exception {

	}
	/**
	 * Bulk-deletes every row a full scan returns, and skips the delete call when the table is
	 * already empty.
	 */
	@Override
	public void deleteAllMenuCategory() throws Exception {
		List<MenuCategory> categoriesAll = new ArrayList<MenuCategory>();
		categoriesAll = LoadContext.getHelper().getMenuCategoryDao()
				.queryForAll();
		if(categoriesAll.size()>0){
			LoadContext.getHelper().getMenuCategoryDao().delete(categoriesAll);
		}
	}
	/**
	 * Keeps categories that are active and not hidden, sorted by name if the device orders by name
	 * and otherwise by priority.
	 */
	@Override
	public List<MenuCategory> findAllCategories() throws Exception {
		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		if (DeviceUtil.getInstance().isOrderByName())
			categories = LoadContext.getHelper().getMenuCategoryDao()
					.queryBuilder().orderBy("name", true).where().eq("active", true).and().eq("hide", false)
					.query();
		else
			categories = LoadContext.getHelper().getMenuCategoryDao()
					.queryBuilder().orderBy("priority", true).where().eq("active", true).and().eq("hide", false)
					.query();

		// With disabling on, a category is dropped when its lowercased name is in the disabled
		// list. For example, "Drinks" is dropped if the list holds "drinks", but not if it holds
		// "Drinks". The original order is kept.
		if (DeviceUtil.getInstance().isDisableCategories()){
			List<MenuCategory> menuCategories = new ArrayList<>();
			for (MenuCategory category : categories){
				if (!(DeviceUtil.getInstance().getDisabledCategories().contains(category.getName().toLowerCase()))){
					menuCategories.add(category);
				}
			}
			return menuCategories;
		}
		else
		return categories;
	}

	

	/**
	 * Active categories flagged as having no subcategory, in priority order, with no hide filter
	 * and no device settings applied.
	 */
	@Override
	public List<MenuCategory> findAllCategoriesWithoutSubCats() throws Exception {
		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		
			categories = LoadContext.getHelper().getMenuCategoryDao()
					.queryBuilder().orderBy("priority", true).where().eq("active", true).and().eq("hasSubCategory", false)
					.query();
		return categories;
	}
	@Override
	public HashMap<String, Boolean> inclusiveTaxMap() throws Exception {
		
		HashMap<String,Boolean> catMap = new HashMap<String,Boolean>();
		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		categories = LoadContext.getHelper().getMenuCategoryDao()
				.queryBuilder().orderBy("priority", true).where().eq("active", true).query();
	
		// Covers active categories only; inactive ones get no entry at all.
		for(MenuCategory menuCategory: categories) {
			if(menuCategory.isTaxInclusive()) {
				catMap.put(menuCategory.getName(),true);
			}else {
				catMap.put(menuCategory.getName(),false);
			}
			
		}
		
		// Subcategories are added after categories, so a subcategory that shares a category's name
		// overwrites that category's flag. A null subcategory list leaves only the category
		// entries.
		List<MenuSubcategory> subcategories = LoadContext.getMenuSubCategoryDao()
				.getAllMenuSubCategories();
		if (subcategories != null) {
			for (MenuSubcategory subcategory : subcategories) {
				if(subcategory.isTaxInclusive()) {
					catMap.put(subcategory.getName(),true);
				}else {
					catMap.put(subcategory.getName(),false);
				}
			}
		}
		
		return catMap;
	}
	
	
	/**
	 * Matches the name exactly, with no active filter, so inactive categories count as existing.
	 */
	@Override
	public boolean isCategoryExists(String categoryName) throws Exception {
		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		categories = LoadContext.getHelper().getMenuCategoryDao()
				.queryBuilder().orderBy("priority", true).where().eq("name", categoryName).query();

		if (null == categories || categories.size()==0)
			return false;
		else
			return true;
	}
	/**
	 * Returns the first match in priority order, or null; inactive categories are included.
	 */
	@Override
	public MenuCategory getCategoryByName(String categoryName) throws Exception {
		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		categories = LoadContext.getHelper().getMenuCategoryDao()
				.queryBuilder().orderBy("priority", true).where().eq("name", categoryName).query();
		if (null == categories || categories.size()==0)
			return null;
		else
			return categories.get(0);
	}

	/**
	 * The profit center is looked up in the device's map. If it has no entry, every active
	 * category comes back unfiltered; if it does, only categories whose lowercased name is in its
	 * list are kept, still in priority order.
	 */
	@Override
	public List<MenuCategory> getAllCategoriesByProfitCenter(String profitCenter)
			throws Exception {

		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		List<MenuCategory> allCategories = new ArrayList<MenuCategory>();
		
		allCategories = LoadContext.getHelper().getMenuCategoryDao()
					.queryBuilder().orderBy("priority", true).where().eq("active", true)
					.query();
		HashMap<String, List<String>> profitCenterCategoryMap = DeviceUtil.getInstance().getProfitCenterCategoryMap();
		System.err.println(profitCenterCategoryMap.toString()+" iuhgcghu");
		// An entry with an empty list yields an empty result, not all categories.
		if(profitCenterCategoryMap.containsKey(profitCenter)) {
		for(MenuCategory category:allCategories) {
			System.err.println(category.getName().toLowerCase()+" iuhgcghu");
		if(profitCenterCategoryMap.get(profitCenter).contains(category.getName().toLowerCase())) {
			categories.add(category);
		}
		}
		}
		else {
			return allCategories;
		}

		return categories;
	}
	
	/**
	 * Same profit-center filter as above, applied only to active categories with the given
	 * alternate name.
	 */
	@Override
	public List<MenuCategory> getAllCategoriesByProfitCenterAltNames(String profitCenter,String altName)
			throws Exception {

		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		List<MenuCategory> allCategories = new ArrayList<MenuCategory>();
		
		allCategories = LoadContext.getHelper().getMenuCategoryDao()
					.queryBuilder().orderBy("priority", true).where().eq("active", true)
					.and().eq("altName", altName).query();
		HashMap<String, List<String>> profitCenterCategoryMap = DeviceUtil.getInstance().getProfitCenterCategoryMap();
		System.err.println(profitCenterCategoryMap.toString()+" iuhgcghu");
		if(profitCenterCategoryMap.containsKey(profitCenter)) {
		for(MenuCategory category:allCategories) {
			System.err.println(category.getName().toLowerCase()+" iuhgcghu");
		if(profitCenterCategoryMap.get(profitCenter).contains(category.getName().toLowerCase())) {
			categories.add(category);
		}
		}
		}
		else {
			return allCategories;
		}

		return categories;
	}
	
	/**
	 * Returns null rather than an empty list when nothing matches, so callers must check for null.
	 */
	@Override
	public List<MenuCategory> getAllCategoriesByAltNames(String altName)
			throws Exception {

		List<MenuCategory> categories = LoadContext.getHelper().getMenuCategoryDao().queryBuilder().orderBy("priority", true).where().eq("active", true)
			.and().eq("altName", altName).query();
		if(categories !=null && categories.size()>0) 
			return categories;
		else return null;
	}
	/**
	 * Raw SQL against the menucategory table, issued through the sales DAO's raw query. Each
	 * result row is a string array whose first element is the name.
	 */
	@Override
	public List<String> getDistinctAltNames() throws Exception {
		List<String[]> results = LoadContext.getHelper().getPosSalesDao()
		    	   .queryRaw("select distinct altName from menucategory where altName is not null or altName!=''").getResults();  
		
		List<String> distinctAltNames = new ArrayList<String>();
		
		// Rows with a null or empty name are skipped here, whatever the SQL filter returned.
		for (String[] item : results) {
			if (item != null && item[0] != null && !item[0].isEmpty()) {
				System.out.println("TESTING "+item[0]);
				distinctAltNames.add(item[0]);
			}
		}
		// "ALL" goes in at index 0, so the list is never empty: with no stored names it is just
		// ["ALL"].
		distinctAltNames.add(0,"ALL");
		
		return distinctAltNames;
	}
	/**
	 * The first active category matching both the name and the alternate name in priority order,
	 * or null.
	 */
	@Override
	public MenuCategory getAllCategoryByCategoryNameAndAltNames(String categoryName, String altName)
			throws Exception {
		List<MenuCategory> categories = LoadContext.getHelper().getMenuCategoryDao().queryBuilder().orderBy("priority", true).where().eq("active", true)
				.and().eq("altName", altName).and().eq("name", categoryName).query();
		if(categories !=null && categories.size()>0) 
			return categories.get(0);
		else return null;
	}
	/**
	 * Every active category in priority order, without the hide flag, the disabled list or the
	 * profit-center map.
	 */
	@Override
	public List<MenuCategory> getAllCategories() throws Exception {
		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		
		categories = LoadContext.getHelper().getMenuCategoryDao()
			.queryBuilder().orderBy("priority", true).where().eq("active", true)
			.query();
		
		return categories;	
		
	}
}
