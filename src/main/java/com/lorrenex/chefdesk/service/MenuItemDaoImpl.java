/*
 * Reads and writes MenuItem rows through the helper's item DAO. Almost every read passes each item
 * it returns through getAllMenuResources, which fills in prices and unit rules from two other DAOs
 * before the item leaves this class. Single-item lookups take the first row the query yields.
 * getAllMenusByAltName ties into the category and subcategory DAOs: it resolves names there, then
 * fetches items through this DAO's per-category lookup.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuCategory;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuSubcategory;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuItemDaoImpl implements MenuItemDao {
	
	@Override
	public void insert(MenuItem item) throws Exception {
	     LoadContext.getHelper().getMenuItemDao().create(item);
	}
	@Override
	public void update(MenuItem item) throws Exception {
		LoadContext.getHelper().getMenuItemDao().update(item);
	}
	/**
	 * Deletes each row with its own call, after a full scan.
	 */
	@Override
	public void deleteAllMenuItem() throws Exception {
		List<MenuItem> menuItemsAll = new ArrayList<MenuItem>();
		menuItemsAll = LoadContext.getHelper().getMenuItemDao()
				.queryForAll();
		if(menuItemsAll.size()>0){
			for (MenuItem mi : menuItemsAll) {
				LoadContext.getHelper().getMenuItemDao().delete(mi);				
			}
		}
	}
	/**
	 * Every row, active or not, with resources attached to each.
	 */
	@Override
	public List<MenuItem> getAllMenus() throws Exception {
		List<MenuItem> menus = new ArrayList<MenuItem>();
		List<MenuItem> allMenus = LoadContext.getHelper().getMenuItemDao()
				.queryForAll();
		for (MenuItem item : allMenus) {
			getAllMenuResources(item);
		}
		return allMenus;
	}

	/**
	 * Items whose category field matches an active category or subcategory with this alternate
	 * name. Category matches come first, then subcategory matches.
	 */
	@Override
	public List<MenuItem> getAllMenusByAltName(String altName) throws Exception {
		
		List<MenuCategory> menuCategories  = LoadContext.getMenuCategoryDao().getAllCategoriesByAltNames(altName);
		List<MenuSubcategory> menuSubcategories  = LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByAltName(altName);
		List<MenuItem> menuItems = new ArrayList<>();
		
		if(menuCategories !=null && menuCategories.size()>0) {
			for(MenuCategory menuCategory :menuCategories) {
				System.out.println("Category Name::::"+ menuCategory.getName());
				List<MenuItem> catMenuItems = LoadContext.getMenuItemDao().getMenuItemsByCategory(menuCategory.getName());
				if(catMenuItems !=null && catMenuItems.size()>0) {
					menuItems.addAll(catMenuItems);
				}
				
			}
		}
		// An item is added once per matching name, so it appears twice if a category and a
		// subcategory share the name it is filed under.
		if(menuSubcategories !=null && menuSubcategories.size()>0) {
			for(MenuSubcategory menuSubcategory :menuSubcategories) {
				System.out.println("SUBCategory Name::::"+ menuSubcategory.getName());
				List<MenuItem> catMenuItems = LoadContext.getMenuItemDao().getMenuItemsByCategory(menuSubcategory.getName());
				if(catMenuItems !=null && catMenuItems.size()>0) {
					menuItems.addAll(catMenuItems);
				}
				
			}
		}
		return menuItems;
	}
	
	
	/**
	 * Only active, unhidden items whose category field equals the argument, ordered by seq.
	 */
	@Override
	public List<MenuItem> getMenuItemsByCategory(String cat) throws Exception {
		List<MenuItem> menus = new ArrayList<MenuItem>();
		List<MenuItem> sortedByPriorityMenus  = LoadContext.getHelper().getMenuItemDao()
				.queryBuilder().orderBy("seq", true).where().eq("active", true).and().eq("hide", false).and().eq("category", cat).query();
		
		for (MenuItem item : sortedByPriorityMenus) {
			getAllMenuResources(item);
		}

		return sortedByPriorityMenus;
	}

	/**
	 * First item with this exact code, or null.
	 */
	@Override
	public MenuItem getMenuItemByCode(String itemCode) throws Exception {

		List<MenuItem> menus = new ArrayList<MenuItem>();
		Iterator<MenuItem> i = LoadContext.getHelper().getMenuItemDao()
				.queryBuilder().where().eq("primaryItemCode", itemCode).query()
				.iterator();
		while (i.hasNext()) {
			MenuItem item = (MenuItem) i.next();
			getAllMenuResources(item);
			return item;
		}
		return null;
	}
	/**
	 * Matches the name in upper case exactly, or any name containing the text as given. For "pan",
	 * a row named "PAN" or "Saucepan" matches. Only the first match is returned, with resources
	 * attached.
	 */
	@Override
	public MenuItem getMenuItemByName(String itemName) throws Exception {
		List<MenuItem> menus = new ArrayList<MenuItem>();
		Iterator<MenuItem> i = LoadContext.getHelper().getMenuItemDao()
				.queryBuilder().where().eq("primaryItemName", itemName.toUpperCase()).or().like("primaryItemName", "%"+itemName+"%").query()
				.iterator();
		while (i.hasNext()) {
			MenuItem item = (MenuItem) i.next();
			getAllMenuResources(item);
			return item;
		}
		return null;
	}
	/**
	 * Active items of the category, by name when the device orders by name and otherwise by seq;
	 * hidden items are included.
	 */
	@Override
	public List<MenuItem> findAllMenuByCategory(String category)
			throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		List<MenuItem> menuItemByCategory;
		if (DeviceUtil.getInstance().isOrderByName())
			menuItemByCategory = LoadContext.getHelper().getMenuItemDao()
					.queryBuilder().orderBy("primaryItemName", true).where()
					.eq("active", true).and().eq("category", category).query();
		else
			menuItemByCategory = LoadContext.getHelper().getMenuItemDao()
					.queryBuilder().orderBy("seq", true).where()
					.eq("active", true).and().eq("category", category).query();

		for (MenuItem menuItem : menuItemByCategory) {
			getAllMenuResources(menuItem);
		}
		
		return menuItemByCategory;
	}
	
	/**
	 * Exact name match, active or not.
	 */
	@Override
	public boolean isMenuItemExists(String itemName) throws Exception {
		List<MenuItem> menuItemExists;
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		menuItemExists = LoadContext.getHelper().getMenuItemDao().queryBuilder()
								.orderBy("seq",true)
								.where().eq("primaryItemName", itemName).query();
		if(menuItemExists != null && menuItemExists.size()!=0) 			return true;
		else																		return false;

	}
	
	/**
	 * Code compared in upper case, or name containing the text. Every match comes back with
	 * resources attached.
	 */
	@Override
	public List<MenuItem> searchMenuItems(String search) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		List<MenuItem> menusByPrimaryItemCode = LoadContext.getHelper().getMenuItemDao().queryBuilder()
								.where().eq("primaryItemCode", search.toUpperCase()).or().like("primaryItemName", "%"+search+"%").query();
		
		for (MenuItem menuItem : menusByPrimaryItemCode) {
			getAllMenuResources(menuItem);
		}
		
		return menusByPrimaryItemCode;
	}
	
	/**
	 * Tries the code only fully upper-cased and fully lower-cased: "ab1" finds "AB1" or "ab1", but
	 * not "Ab1".
	 */
	@Override
	public MenuItem isMenuItemCodeExists(String itemCode) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		Iterator<MenuItem> i = LoadContext.getHelper().getMenuItemDao()
				.queryBuilder().where().eq("primaryItemCode", itemCode.toUpperCase()).or().eq("primaryItemCode", itemCode.toLowerCase()).query()
				.iterator();
		while (i.hasNext()) {
			MenuItem item = (MenuItem) i.next();
			getAllMenuResources(item);
			return item;
		}
		return null;
	}
	
	// Attaches the item's prices and unit conversion rules
	private MenuItem getAllMenuResources(MenuItem menuItem)throws Exception{
		
		// This mutates the passed item and costs two extra queries per item, so a list of 10 items
		// issues 20 more queries.
		menuItem.setProductPrices(LoadContext.getProductPriceDao().getAllProductPriceByMenuItem(menuItem));

		menuItem.setUnitConversionRules(LoadContext
				.getUnitConversionRuleDao().getUomsByMenuItem(menuItem));
		return menuItem;
		
		
	}

	@Override
	public void delete(MenuItem item) throws Exception {
	}

}
