/*
 * Stores sale line items through the PosItems DAO and keeps each item's tax items in step through
 * the tax item DAO from LoadContext. Inserts and updates carry on to the tax items; delete touches
 * only the item row.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.TaxItem;

import java.util.ArrayList;
import java.util.List;

public class PosItemsDaoImpl implements PosItemsDao 
{

	@Override
	public void insert(PosItems posItems) throws Exception
	{
		// The item is created before its tax items, and each tax item is linked back to this item
		// before being inserted; with no tax items, only a diagnostic line is printed.
		LoadContext.getHelper().getPosItemsDao().create(posItems);
		System.err.println("PosItems inserted - >  "+posItems.toString());
		
		if(posItems.getTaxItems()!=null && posItems.getTaxItems().size()>0) 
		{
			for(TaxItem item : posItems.getTaxItems()) 
			{
				item.setPosItems(posItems);
				LoadContext.getTaxItemDao().insert(item);
			}
		}
		else 
		{
			System.err.println("  dto.getTaxItems() != null.........   "+(posItems.getTaxItems()==null));
		}
	}

	@Override
	public void update(PosItems posItems)throws Exception
	{
		LoadContext.getHelper().getPosItemsDao().update(posItems);
		
		// Existing tax items are relinked to the item and then updated, not inserted.
		if(posItems.getTaxItems()!=null) 
		{
			for(TaxItem item : posItems.getTaxItems()) 
			{
				item.setPosItems(posItems);
				LoadContext.getTaxItemDao().update(item);
			}
		}

	}

	@Override
	public void delete(PosItems posItems)throws Exception
	{
		LoadContext.getHelper().getPosItemsDao().delete(posItems);

	}
	
	
	@Override
	public List<PosItems> getPosItemsBySaleId(long saleId) throws Exception 
	{
		List<PosItems> posItems = new ArrayList<PosItems>();
		// Items come back in ascending id order, and the tax item DAO is then called once per item
		// with that item.
		posItems = LoadContext.getHelper().getPosItemsDao().queryBuilder().orderBy("id", true).where().eq("sale_id", saleId).query();
		
		for(PosItems items:posItems) 
		{
			LoadContext.getTaxItemDao().getTaxItems(items);
		}
		return posItems;
	}

	
}
