/*
 * Declares inserting and bulk-deleting UnitConversionRule rows, listing all of them, and listing
 * those for a given MenuItem.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.UnitConversionRule;

import java.util.List;

public interface UnitConversionRuleDao
{
	public void insert(UnitConversionRule unitConversionRule) throws Exception;

	public void deleteAll() throws Exception;

	public List<UnitConversionRule> findAllUom() throws Exception;

	public List<UnitConversionRule> getUomsByMenuItem(MenuItem menuItem) throws Exception;
}
