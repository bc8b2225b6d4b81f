/*
 * Stores ItemModifier records through the sale-customization DAO from LoadContext's helper.
 * Modifiers link to a sale item through the "sale_items_id" column. The per-item delete reuses the
 * lookup, then removes each row through this class's own delete.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.SaleItems;

import java.util.ArrayList;
import java.util.List;

public class ItemModifierDaoImpl implements ItemModifierDao {

	@Override
	public void insert(ItemModifier saleCustomizations) throws Exception {
		LoadContext.getHelper().getSaleCustomizationDao().create(saleCustomizations);
	}

	@Override
	public void update(ItemModifier saleCustomizations) throws Exception {
		LoadContext.getHelper().getSaleCustomizationDao().update(saleCustomizations);
	}

	@Override
	public void delete(ItemModifier saleCustomizations) throws Exception {
		LoadContext.getHelper().getSaleCustomizationDao().delete(saleCustomizations);
	}

	@Override
	public List<ItemModifier> findAllCustomizationsBySaleItemId(SaleItems saleItems) throws Exception {
		List<ItemModifier> listCustomizations = new ArrayList<ItemModifier>();
		
		// Reads saleItems.getId(), so a null saleItems throws NullPointerException; a sale item
		// with no modifiers yields an empty list.
		listCustomizations = LoadContext.getHelper().getSaleCustomizationDao().queryBuilder().where().eq("sale_items_id", saleItems.getId()).query();
		return listCustomizations;
	}

	@Override
	public void deleteCustomizationsBySaleItemsId(SaleItems saleItems) throws Exception {
		// Removes rows one at a time, so an exception partway leaves the rest stored; with no rows
		// nothing is deleted.
		List<ItemModifier> listCustomizations = findAllCustomizationsBySaleItemId(saleItems);
		if (listCustomizations.size() > 0) {
			for (ItemModifier saleCustomizations : listCustomizations) {
				delete(saleCustomizations);
			}
		}
		
	}

	@Override
	public void deleteAllSaleCustomizations() {
		
	}

}
