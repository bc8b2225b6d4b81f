/*
 * Declares persistence for sale line items: insert, update, delete, and fetching the items of one
 * sale by its id.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosItems;

import java.util.List;

public interface PosItemsDao 
{

	public void insert(PosItems posItems)throws Exception;

	public void update(PosItems posItems)throws Exception;

	public void delete(PosItems posItems)throws Exception;

	public List<PosItems> getPosItemsBySaleId(long posSalesId)throws Exception;
}
