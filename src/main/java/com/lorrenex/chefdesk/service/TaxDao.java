/*
 * Declares persistence operations for Tax rows together with derived views: the percentage for a
 * profit center, a Guava Multimap from each Tax to its PosTax form, and a map of TaxMap entries.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosTax;
import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.domain.TaxMap;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.List;

public interface TaxDao
{
	public void insert(Tax tax) throws Exception;

	public void update(Tax tax) throws Exception;

	public void delete(Tax tax) throws Exception;

	public List<Tax> getAllTaxs() throws Exception;

	public double getTaxPercentage(String profitCenter) throws Exception;

	public Multimap<Tax, PosTax> getTaxes() throws Exception;

	public HashMap<Integer, TaxMap> getTaxMap() throws Exception;
	
	public void deleteAll() throws Exception;
}
