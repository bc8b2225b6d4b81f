/*
 * Declares persistence operations for TaxCategory rows, plus attaching a matching category to a
 * Tax, listing all categories, bulk deletion and finding an active category by its name.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.domain.TaxCategory;

import java.util.List;

public interface TaxCategoryDao
{
	public void insert(TaxCategory category) throws Exception;

	public void update(TaxCategory category) throws Exception;

	public void delete(TaxCategory category) throws Exception;

	public Tax getTaxCategoryByTaxId(Tax tax) throws Exception;

	public List<TaxCategory> getAllCategories() throws Exception;
	
	public void deleteAll() throws Exception;
	
	public TaxCategory findByTaxName(final String taxCategory) throws Exception;
}
