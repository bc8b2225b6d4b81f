/*
 * Declares writes for TaxItem rows and a lookup that fills a sale item's tax items by its id.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.TaxItem;

public interface TaxItemDao
{
	public void insert(TaxItem taxItem) throws Exception;

	public void update(TaxItem taxItem) throws Exception;;

	public void delete(TaxItem taxItem) throws Exception;;

	public PosItems getTaxItems(PosItems saleItem) throws Exception;
}
