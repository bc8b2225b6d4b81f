/*
 * Declares pricing type storage: insert one, delete all, and list either the full records or just
 * their names.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PricingType;

import java.util.List;

public interface PricingTypeDao {

	public void insert(PricingType pricingType) throws Exception;
	public void deleteAll() throws Exception;
	public List<String> getAllPricingTypes() throws Exception;
	public List<PricingType> findAllPricingType() throws Exception;
}
