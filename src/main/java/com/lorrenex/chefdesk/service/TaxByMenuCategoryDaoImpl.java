/*
 * Persists TaxByMenuCategory rows through the helper's DAO and turns them into a lookup of tax
 * settings. getTaxMap reads every row through LoadContext's TaxByMenuCategoryDao, copies the
 * group, type and rate into a new TaxMap for each row, and keys it by tax id. deleteAll likewise
 * deletes each row through that DAO rather than through the helper directly.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.TaxByMenuCategory;
import com.lorrenex.chefdesk.domain.TaxMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaxByMenuCategoryDaoImpl implements TaxByMenuCategoryDao
{

	@Override
	public void insert(TaxByMenuCategory category) throws Exception
	{
		LoadContext.getHelper().getTaxByMenuCategoryDao().create(category);
	}

	@Override
	public void update(TaxByMenuCategory category) throws Exception
	{
		LoadContext.getHelper().getTaxByMenuCategoryDao().update(category);

	}

	@Override
	public void delete(TaxByMenuCategory category) throws Exception
	{
		LoadContext.getHelper().getTaxByMenuCategoryDao().delete(category);

	}

	@Override
	public List<TaxByMenuCategory> taxByMenuCategories(final String menuCategory) throws Exception
	{
		List<TaxByMenuCategory> categories = new ArrayList<TaxByMenuCategory>();
		// Rows match only when the menuCategory column equals the given string exactly.
		categories = LoadContext.getHelper().getTaxByMenuCategoryDao().queryBuilder()
		        .where().eq("menuCategory", menuCategory).query();
		return categories;

	}

	@Override
	public List<TaxByMenuCategory> getAlltaxByMenuCategories() throws Exception
	{
		List<TaxByMenuCategory> categories = new ArrayList<TaxByMenuCategory>();
		categories = LoadContext.getHelper().getTaxByMenuCategoryDao().queryForAll();
		return categories;
	}

	@Override
	public HashMap<Integer, TaxMap> getTaxMap() throws Exception
	{
		final HashMap<Integer, TaxMap> taxes = new HashMap<Integer, TaxMap>();
		final List<TaxByMenuCategory> taxByMenuCategories = new ArrayList<TaxByMenuCategory>();
		for (TaxByMenuCategory taxByMenuCategory : LoadContext.getTaxByMenuCategoryDao()
		        .getAlltaxByMenuCategories())
		{
			final TaxMap taxMap = new TaxMap();
			taxMap.setTaxGroup(taxByMenuCategory.getTaxGroup());
			taxMap.setTaxType(taxByMenuCategory.getTaxType());
			taxMap.setTaxValue(taxByMenuCategory.getTaxRate());
			System.err.println("tax map --> " + taxByMenuCategory.getTaxId() + "  "
			        + taxMap);
			// The tax id is cast to int for the key. When two rows share a tax id, the later row
			// in the listing replaces the earlier entry: rows with tax id 3 at rates 5 and 12
			// leave only the rate-12 map under key 3.
			taxes.put((int) taxByMenuCategory.getTaxId(), taxMap);
		}
		return taxes;
	}

	@Override
	public void deleteAll() throws Exception
	{
		List<TaxByMenuCategory> categories = new ArrayList<TaxByMenuCategory>();
		categories = LoadContext.getHelper().getTaxByMenuCategoryDao().queryForAll();
		// The null check guards the loop; an empty listing simply deletes nothing.
		if(categories!=null)
		{
			for(TaxByMenuCategory category:categories)
			{
				LoadContext.getTaxByMenuCategoryDao().delete(category);
			}
		}
		
	}
	
	
}
