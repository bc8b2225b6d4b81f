/*
 * Stores ConversionRule rows through the helper's conversion-rule DAO from LoadContext. insert and
 * deleteAll reach the database. update and delete have empty bodies and change nothing.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ConversionRule;

import java.util.ArrayList;
import java.util.List;

public class ConversionRuleDaoImpl implements ConversionRuleDao {

	@Override
	public void insert(ConversionRule rule) throws Exception {
		LoadContext.getHelper().getConversionRule().create(rule);
	}

	@Override
	public void update(ConversionRule rule) throws Exception {

	}

	@Override
	public void delete(ConversionRule rule) throws Exception {

	}

	@Override
	public void deleteAll() throws Exception {
		List<ConversionRule> ePList = new ArrayList<ConversionRule>();
		ePList = LoadContext.getHelper().getConversionRule().queryForAll();
		// With no rows, no delete call is made.
		if(ePList.size()>0){
			LoadContext.getHelper().getConversionRule().delete(ePList);
		}
	}

	@Override
	public List<ConversionRule> findByInvId(long invId) throws Exception {
		List<ConversionRule> rules = new ArrayList<ConversionRule>();
		
		// Filters on the inventory_id column, so an id with no rules gives an empty list.
		rules = LoadContext.getHelper().getConversionRule().queryBuilder().where().eq("inventory_id", invId).query();
		
		return rules;
	}

}
