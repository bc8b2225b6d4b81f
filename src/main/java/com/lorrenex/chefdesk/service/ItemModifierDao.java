/*
 * Contract for ItemModifier records tied to a SaleItems row: single-record writes, a lookup of all
 * modifiers of one sale item, a delete of that set, and a delete of every modifier.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.SaleItems;

import java.util.List;

public interface ItemModifierDao {
	public void insert(ItemModifier saleCustomizations) throws Exception;
	
	public void update(ItemModifier saleCustomizations) throws Exception;
	
	public void delete(ItemModifier saleCustomizations) throws Exception;
	
	public List<ItemModifier> findAllCustomizationsBySaleItemId(SaleItems saleItems) throws Exception;
	
	public void deleteCustomizationsBySaleItemsId(SaleItems saleItems) throws Exception;

	public void deleteAllSaleCustomizations() throws Exception;

}
