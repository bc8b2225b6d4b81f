/*
 * Stores, lists and clears unit conversion rules, and finds one menu item's rules through its
 * menu_item_id column, all through the shared database helper.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.UnitConversionRule;

import java.util.List;

public class UnitConversionRuleDaoImpl implements UnitConversionRuleDao {

	@Override
	public void insert(UnitConversionRule unitConversionRule) throws Exception {
		LoadContext.getHelper().getUnitConversionRuleDao().create(unitConversionRule);
	}

	@Override
	public void deleteAll() throws Exception {
		List<UnitConversionRule> rules = LoadContext.getHelper().getUnitConversionRuleDao().queryForAll();
		// The delete runs only when rows exist, so clearing an empty table costs just the read.
		if (rules.size() > 0) {
			LoadContext.getHelper().getUnitConversionRuleDao().delete(rules);
		}
	}

	@Override
	public List<UnitConversionRule> findAllUom() throws Exception {
		return LoadContext.getHelper().getUnitConversionRuleDao().queryForAll();
	}

	@Override
	public List<UnitConversionRule> getUomsByMenuItem(MenuItem menuItem) throws Exception {
		// menuItem must not be null; an item with no rules gives an empty list.
		return LoadContext.getHelper().getUnitConversionRuleDao().queryBuilder().where()
				.eq("menu_item_id", menuItem.getId()).query();
	}
}
