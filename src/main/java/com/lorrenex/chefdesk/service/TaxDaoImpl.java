/*
 * Persists Tax rows through the helper's tax DAO and builds two derived views from all taxes.
 * getTaxes and getTaxMap both enrich each Tax through TaxCategoryDao.getTaxCategoryByTaxId and
 * skip any tax left without a category. getTaxes emits one PosTax per tax, while getTaxMap emits a
 * TaxMap keyed by the category's tax id. Insert also writes the link from the tax's category back
 * to the new tax.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosTax;
import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.domain.TaxCategory;
import com.lorrenex.chefdesk.domain.TaxMap;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaxDaoImpl implements TaxDao
{

	@Override
	public void insert(Tax tax) throws Exception
	{

		LoadContext.getHelper().getTaxDao().create(tax);
		TaxCategory category = tax.getTaxCategory();
		if (category != null)
		{
			category.setTax(tax);
			// The category is updated rather than created, so insert expects it to be stored
			// already.
			LoadContext.getTaxCategoryDao().update(category);
		}

	}

	@Override
	public void update(Tax tax) throws Exception
	{
		LoadContext.getHelper().getTaxDao().update(tax);
	}

	@Override
	public void delete(Tax tax) throws Exception
	{
		LoadContext.getHelper().getTaxDao().delete(tax);
	}

	@Override
	public double getTaxPercentage(String profitCenter) throws Exception
	{
		double percentage = 0;
		List<Tax> tax = LoadContext.getHelper().getTaxDao().queryBuilder().where()
		        .eq("profit_center", profitCenter).query();
		// The first tax found for the profit center supplies the percentage; if there is no match,
		// the method returns 0.
		for (Tax taxes : tax)
		{
			return taxes.getPercentage();
		}
		return percentage;
	}

	@Override
	public List<Tax> getAllTaxs() throws Exception
	{
		List<Tax> taxs = new ArrayList<Tax>();
		taxs = LoadContext.getHelper().getTaxDao().queryForAll();
		return taxs;
	}

	@Override
	public Multimap<Tax, PosTax> getTaxes() throws Exception
	{
		Multimap<Tax, PosTax> taxes = ArrayListMultimap.create();
		List<Tax> taxsies = new ArrayList<Tax>();
		taxsies = LoadContext.getHelper().getTaxDao().queryForAll();

		System.err.println(taxsies.size() + "    tax size");
		for (Tax tax : taxsies)
		{
			tax = LoadContext.getTaxCategoryDao().getTaxCategoryByTaxId(tax);
			if (tax == null || tax.getTaxCategory() == null)
			{
				continue;
			}
			System.err.println(tax.toString() + " new tax");
			PosTax posTax = new PosTax();
			posTax.setTaxGroup(tax.getTaxCategory().getTaxGroup());
			posTax.setTax_type(tax.getTaxCategory().getTax_category());
			posTax.setTax_value(tax.getPercentage());
			posTax.setTax_id(tax.getTaxId());
			// A null taxInclusive on the category is treated as not inclusive.
			posTax
			        .setTaxInclusive(tax.getTaxCategory().getTaxInclusive() == null ? Boolean.FALSE
			                : tax.getTaxCategory().getTaxInclusive());
			System.err.println("TAX " + tax.getTaxCategory().getTax_category() + "   "
			        + tax.getTaxCategory().getTaxInclusive());
			System.err.println(tax.toString());
			System.err.println(posTax.toString());
			// Keys are the Tax objects themselves, so grouping follows Tax equality; each tax adds
			// exactly one PosTax value.
			taxes.put(tax, posTax);
		}
		return taxes;
	}

	@Override
	public HashMap<Integer, TaxMap> getTaxMap() throws Exception
	{
		final HashMap<Integer, TaxMap> taxMap = new HashMap<Integer, TaxMap>();
		List<Tax> taxsies = new ArrayList<Tax>();
		taxsies = LoadContext.getHelper().getTaxDao().queryForAll();
		System.err.println(taxsies.size() + "     taxsize");
		for (Tax tax : taxsies)
		{

			tax = LoadContext.getTaxCategoryDao().getTaxCategoryByTaxId(tax);
			if (tax == null || tax.getTaxCategory() == null)
			{
				continue;
			}
			TaxMap map = new TaxMap();
			map.setTaxGroup(tax.getTaxCategory().getTaxGroup());
			// The type comes from the Tax itself, unlike getTaxes, which takes the type from the
			// category's tax_category.
			map.setTaxType(tax.getTaxType());
			map.setTaxValue(tax.getPercentage());
			System.err.println(tax.getTaxType() + ">>>>>>>>>>>>>>>>>>>>");
			System.err.println("from taxdao   " + tax.getTaxCategory().getTaxInclusive());
			System.err.println("from taxdao   " + tax.getTaxCategory().getTax_category());
			System.err.println("from taxdao   " + tax.getTaxCategory().getTaxGroup());
			System.err.println("from taxdao   " + tax.getTaxCategory().getTaxId());

			// Keyed by the category's tax id, so taxes sharing that id overwrite each other and
			// the last one in query order stays.
			taxMap.put(tax.getTaxCategory().getTaxId(), map);
		}
		System.err.println(taxsies.size() + "     taxsize");
		return taxMap;
	}

	@Override
	public void deleteAll() throws Exception
	{
		List<Tax> taxsies = new ArrayList<Tax>();
		taxsies = LoadContext.getHelper().getTaxDao().queryForAll();
		if(taxsies!=null)
		{
			for(Tax tax:taxsies)
			{
				LoadContext.getHelper().getTaxDao().delete(tax);
			}
		}
	}
}
