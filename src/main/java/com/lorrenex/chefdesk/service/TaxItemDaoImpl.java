/*
 * Persists TaxItem rows through the helper's DAO and loads the tax items belonging to a sale item.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.TaxItem;

import java.util.List;

public class TaxItemDaoImpl implements TaxItemDao
{

	@Override
	public void insert(TaxItem taxItem) throws Exception
	{
		LoadContext.getHelper().getTaxItemDao().create(taxItem);
	}

	@Override
	public void update(TaxItem taxItem) throws Exception
	{
		LoadContext.getHelper().getTaxItemDao().update(taxItem);
	}

	@Override
	public void delete(TaxItem taxItem) throws Exception
	{
		LoadContext.getHelper().getTaxItemDao().delete(taxItem);

	}

	@Override
	public PosItems getTaxItems(PosItems saleItem) throws Exception
	{
		// Rows whose sale_item_id equals the item's id are set on the same PosItems instance,
		// which is returned; a null result leaves its previous tax items untouched.
		List<TaxItem> taxItems = LoadContext.getHelper().getTaxItemDao().queryBuilder().where()
		        .eq("sale_item_id", saleItem.getId()).query();
		if (taxItems != null)
			saleItem.setTaxItems(taxItems);
		return saleItem;
	}

}
