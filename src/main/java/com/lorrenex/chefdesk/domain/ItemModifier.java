/*
 * Stores one modifier text for a sale item as an ORMLite row, linked to its SaleItems parent
 * through the sale_items_id column.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

public class ItemModifier {
	@DatabaseField(generatedId=true)
	private long id;
	/**
	 * Only the parent's id is saved; a loaded parent has just its id filled until it is refreshed.
	 */
	@DatabaseField(foreign = true, columnName = "sale_items_id")
	private SaleItems saleItems;	
	@DatabaseField
	private String modifier;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getModifier() {
		return modifier;
	}
	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
	public SaleItems getSaleItems() {
		return saleItems;
	}
	public void setSaleItems(SaleItems saleItems) {
		this.saleItems = saleItems;
	}
	/**
	 * Returns the bare modifier text for list displays, or null if it was never set.
	 */
	@Override
	public String toString() {
		return modifier;
	}
}
