/*
 * Maps each product price operation onto calls to the helper's product price DAO. Each read is
 * either the whole table or a single-column equality filter.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.ProductPrice;

import java.util.List;

public class ProductPriceDaoImpl implements ProductPriceDao {

	@Override
	public void insert(ProductPrice itemCode) throws Exception {
		LoadContext.getHelper().getProductPriceDao().create(itemCode);
	}

	@Override
	public void update(ProductPrice itemCode) throws Exception {
		LoadContext.getHelper().getProductPriceDao().update(itemCode);
	}

	@Override
	public void delete(ProductPrice itemCode) throws Exception {
		LoadContext.getHelper().getProductPriceDao().delete(itemCode);
	}

	@Override
	public void deleteAll() throws Exception {
		List<ProductPrice> itemCodes = LoadContext.getHelper().getProductPriceDao().queryForAll();
		if(itemCodes !=null) {
			// Rows are deleted one at a time, so clearing 50 prices makes 50 delete calls; a null
			// result deletes nothing.
			for(ProductPrice pp : itemCodes) {
				LoadContext.getHelper().getProductPriceDao().delete(pp);
			}
		}
	}

	@Override
	public List<ProductPrice> getAllProductPriceByMenuItem(MenuItem menuItem) throws Exception {
		// Filters on the menu_item_id column using the item's id; a null menuItem throws
		// NullPointerException before any query runs.
		return LoadContext.getHelper().getProductPriceDao().queryBuilder().where().eq("menu_item_id", menuItem.getId()).query();
	}
	
	@Override
	public List<ProductPrice> getAllProductPrices() throws Exception {
		return LoadContext.getHelper().getProductPriceDao().queryForAll();
	}

	@Override
	public List<ProductPrice> getAllProductPricesByItemCode(String itemCode) throws Exception {
		// Several rows may share an item code, so the result can hold more than one price.
		return LoadContext.getHelper().getProductPriceDao().queryBuilder().where().eq("itemCode", itemCode).query();
	}

}
