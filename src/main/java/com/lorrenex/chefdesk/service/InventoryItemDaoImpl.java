/*
 * Persists inventory items through the item DAO from LoadContext's helper. Query results are
 * enriched with conversion rules from LoadContext's conversion-rule DAO. Both lookups keep only
 * active items and attach each item's rules by its inventoryItemId. One returns the items; the
 * other derives unit names from the first match.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ConversionRule;
import com.lorrenex.chefdesk.domain.InventoryItem;

import java.util.ArrayList;
import java.util.List;

public class InventoryItemDaoImpl implements InventoryItemDao{

	@Override
	public void insert(InventoryItem inventoryItem) throws Exception {
		LoadContext.getHelper().getInventoryItemDao().create(inventoryItem);
	}

	@Override
	public void update(InventoryItem inventoryItem) throws Exception {
	}

	@Override
	public void delete(InventoryItem inventoryItem) throws Exception {
	}

	@Override
	public void deleteAll() throws Exception {
		// Loads every item and deletes them in one batch call; on an empty table nothing is
		// deleted.
		List<InventoryItem> listItems = new ArrayList<InventoryItem>();
		listItems = LoadContext.getHelper().getInventoryItemDao().queryForAll();
		if (listItems.size() > 0) {
			LoadContext.getHelper().getInventoryItemDao().delete(listItems);
		}
	}

	@Override
	public List<InventoryItem> findAllInventoryItemsByCategory(String category) throws Exception {
		List<InventoryItem> listItems = new ArrayList<InventoryItem>();
		// Matches the category and active = true, sorted ascending by name. Each returned item
		// then gets its conversion rules through a separate findByInvId call, one call per item.
		listItems = LoadContext.getHelper().getInventoryItemDao().queryBuilder().orderBy("name", true).where().eq("category", category).and().eq("active", true).query();
		
		for (InventoryItem inventoryItem : listItems) {
			inventoryItem.setConversionRules(LoadContext.getConversionRuleDao().findByInvId(inventoryItem.getInventoryItemId()));
		}
		return listItems;
	}
	
	@Override
	public List<String> findUOMByInventoryItemId(long inventoryItemId) throws Exception {
		List<InventoryItem> listItems = new ArrayList<InventoryItem>();
		List<String> values = new ArrayList<String>();
		
		listItems = LoadContext.getHelper().getInventoryItemDao().queryBuilder().where().eq("inventoryItemId", inventoryItemId).and().eq("active", true).query();

		for (InventoryItem inventoryItem : listItems) {
			inventoryItem.setConversionRules(LoadContext.getConversionRuleDao().findByInvId(inventoryItem.getInventoryItemId()));
		}
		// Only the first active match is used. With rules present, each rule adds its from-unit
		// and then its to-unit, so shared units repeat: rules kg→g and g→mg give [kg, g, g, mg].
		// With no rules, the item's own uom is the single entry. With no active match, the list
		// stays empty.
		if (listItems.size() > 0) {
			if (listItems.get(0).getConversionRules().size() > 0) {
				for (ConversionRule conversionRule : listItems.get(0).getConversionRules()) {
					values.add(conversionRule.getFromUnit());
					values.add(conversionRule.getToUnit());
				}
			} else {
				values.add(listItems.get(0).getUom());
			}

			
		}
		
		return values;
	}

}
