/*
 * Declares storage operations for product prices: single-row create, update and delete, clearing
 * the table, and three reads. The reads return all prices, the prices of one menu item, or the
 * prices with a given item code.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.ProductPrice;

import java.util.List;

public interface ProductPriceDao {

	public void insert(ProductPrice itemCode) throws Exception;

	public void update(ProductPrice itemCode) throws Exception;

	public void delete(ProductPrice itemCode) throws Exception;

	public void deleteAll() throws Exception;

	List<ProductPrice> getAllProductPriceByMenuItem(MenuItem menuItem) throws Exception;
	
	List<ProductPrice> getAllProductPrices() throws Exception;
	
	List<ProductPrice> getAllProductPricesByItemCode(String itemCode) throws Exception;

}
