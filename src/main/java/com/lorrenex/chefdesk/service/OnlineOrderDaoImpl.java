/*
 * Stores online orders through the online order DAO from LoadContext's helper. Inserting stamps
 * the order as PLACED, and both date listings return null instead of an empty list, so callers
 * must test for null before iterating.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrderDaoImpl implements OnlineOrderDao 
{

	@Override
	public void insert(OnlineOrder onlineOrder) throws Exception 
	{
		// Any status already set on the order is overwritten, so each newly stored order starts as
		// PLACED.
		onlineOrder.setStatus("PLACED");
		LoadContext.getHelper().getOnlineOrderDao().create(onlineOrder);
	}

	@Override
	public void delete(OnlineOrder onlineOrder) throws Exception
	{
		LoadContext.getHelper().getOnlineOrderDao().delete(onlineOrder);	
	}

	@Override
	public void update(OnlineOrder onlineOrder) throws Exception 
	{
		LoadContext.getHelper().getOnlineOrderDao().update(onlineOrder);
	}

	@Override
	public List<OnlineOrder> getAllUnProcessedOrders(String businessDate) throws Exception 
	{
		// Keeps orders for the date that are neither processed nor cancelled, sorted descending by
		// source.
		List<OnlineOrder> onlineOrderList=LoadContext.getHelper().getOnlineOrderDao().queryBuilder().orderBy("source", false).where().eq("processed", false).and().eq("businessDate", businessDate).and().eq("cancelled", false).query();
		
		if(onlineOrderList!=null)
		{
			if(onlineOrderList.size()>0)
			{
				return onlineOrderList;
			}
		}
		return null;
	}

	@Override
	public List<OnlineOrder> getAllOrdersByDate(String businessDate) throws Exception 
	{
		System.err.println("getAllOrdersByDate "+businessDate);
		// The sort keys apply in this order: id descending, then processed ascending, then source
		// descending; processed and cancelled orders are both included.
		List<OnlineOrder> onlineOrderList=LoadContext.getHelper().getOnlineOrderDao().queryBuilder().orderBy("id", false).orderBy("processed", true).orderBy("source", false).where().eq("businessDate", businessDate).query();
		
		if(onlineOrderList!=null)
		{
			if(onlineOrderList.size()>0)
			{
				return onlineOrderList;
			}
		}
		return null;
	}

	@Override
	public void deleteAllOrders() throws Exception 
	{
		List<OnlineOrder> onlineOrderList=new ArrayList<OnlineOrder>();
		
		onlineOrderList=LoadContext.getHelper().getOnlineOrderDao().queryForAll();
		
		// All rows are removed with one batch delete of the collection rather than one call per
		// row.
		if(onlineOrderList.size()>0)
		{
			LoadContext.getHelper().getOnlineOrderDao().delete(onlineOrderList);
		}
	}

	@Override
	public OnlineOrder getOrderById(String orderId) throws Exception
	{
		OnlineOrder onlineOrder=null;
		
		// When several rows share an orderId, the first one after sorting by source descending is
		// returned; null when none match.
		List<OnlineOrder> onlineOrderList=LoadContext.getHelper().getOnlineOrderDao().queryBuilder().orderBy("source", false).where().eq("orderId",orderId).query();
		
		if(onlineOrderList!=null)
		{
			if(onlineOrderList.size()>0)
			{
				onlineOrder=onlineOrderList.get(0);
			}
		}
		return onlineOrder;
	}

}
