/*
 * Persists TaxCategory rows through the helper's tax category DAO and links categories to taxes.
 * getTaxCategoryByTaxId finds categories whose taxId column equals the tax's id, sets the first
 * one on the given Tax and returns that same object in every case. TaxDaoImpl relies on this when
 * it builds its tax maps. findByTaxName searches active rows only.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.domain.TaxCategory;

import java.util.ArrayList;
import java.util.List;

public class TaxCategoryDaoImpl implements TaxCategoryDao
{

	@Override
	public void insert(TaxCategory category) throws Exception
	{
		// The log line reads every category just to print the count before the new row is created.
		System.err.println("TaxCategory  inserting  "
		        + LoadContext.getTaxCategoryDao().getAllCategories().size());
		LoadContext.getHelper().getTaxCategoryDao().create(category);
	}

	@Override
	public void update(TaxCategory category) throws Exception
	{
		LoadContext.getHelper().getTaxCategoryDao().update(category);
	}

	@Override
	public void delete(TaxCategory category) throws Exception
	{
		LoadContext.getHelper().getTaxCategoryDao().delete(category);
	}

	@Override
	public List<TaxCategory> getAllCategories() throws Exception
	{
		List<TaxCategory> stores = new ArrayList<TaxCategory>();
		stores = LoadContext.getHelper().getTaxCategoryDao().queryForAll();
		return stores;
	}
	
	@Override
	public void deleteAll() throws Exception
	{
		List<TaxCategory> stores = new ArrayList<TaxCategory>();
		stores = LoadContext.getHelper().getTaxCategoryDao().queryForAll();
		if(stores!=null)
		{
			for(TaxCategory category:stores)
			{
				LoadContext.getHelper().getTaxCategoryDao().delete(category);
			}
		}
		
	}

	@Override
	public Tax getTaxCategoryByTaxId(Tax tax) throws Exception
	{
		System.err.println(tax.toString() + "   from atx category dao");
		List<TaxCategory> stores = new ArrayList<TaxCategory>();
		stores = LoadContext.getHelper().getTaxCategoryDao().queryBuilder().where()
		        .eq("taxId", tax.getTaxId()).query();
		System.err.println("TAX CATEGORY DAO  " + tax.getTaxId());
		if (stores != null)
		{
			System.err.println(stores.size() + "   taxes  categories size");
			// attach the first matching category to the given tax
			for (TaxCategory category : stores)
			{
				tax.setTaxCategory(category);
				return tax;
			}
		}
		else
		{
			System.err.println("   taxes  categories are null");
		}
		// With no match the tax comes back unchanged, so callers such as TaxDaoImpl check
		// getTaxCategory for null and skip the tax.
		return tax;
	}

	@Override
	public TaxCategory findByTaxName(String taxCategory) throws Exception
	{
		// Both conditions must hold, tax_category equal to the name and active true; the first
		// such row wins, and otherwise the method returns null.
		List<TaxCategory> categories = LoadContext.getHelper().getTaxCategoryDao().queryBuilder().where()
				.eq("tax_category", taxCategory).and().eq("active", true).query();
		if (categories != null && categories.size() > 0)
		{
			return categories.get(0);
		}
		return null;
	}
}
