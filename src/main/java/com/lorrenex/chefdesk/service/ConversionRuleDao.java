/*
 * Storage contract for ConversionRule rows: write, delete, delete all, and find rules by inventory
 * id.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ConversionRule;

import java.util.List;

public interface ConversionRuleDao {
	
	public void insert(ConversionRule rule) throws Exception;
	public void update(ConversionRule rule) throws Exception;
	public void delete(ConversionRule rule) throws Exception;
	public void deleteAll() throws Exception;
	public List<ConversionRule> findByInvId(long invId) throws Exception;

}
