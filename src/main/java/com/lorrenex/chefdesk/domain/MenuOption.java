/*
 * One option attached to a menu entry, such as an add-on with its price and quantity. ORMLite maps
 * every field except menuItemCode and unitPrice, which are kept only in memory. MenuItem.addItem
 * appends these objects into a line's option list. Identity is the menu id, item code, item name
 * and owning menu item code, used by both equals and hashCode.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

public class MenuOption {

	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long menuId;
	/**
	 * Not persisted, yet part of equals and hashCode, so an option read back from the database
	 * compares with this code blank or null.
	 */
	private String menuItemCode;

	@DatabaseField
	private String itemCode;
	@DatabaseField
	private String itemName;
	@DatabaseField
	private String image;
	@DatabaseField
	private String type;
	@DatabaseField
	private double addOnPrice;
	@DatabaseField
	private int quantity;

	private double unitPrice;

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getMenuItemCode() {
		return menuItemCode;
	}

	public void setMenuItemCode(String menuItemCode) {
		this.menuItemCode = menuItemCode;
	}

	public long getMenuId() {
		return menuId;
	}

	public void setMenuId(long menuId) {
		this.menuId = menuId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getAddOnPrice() {
		return addOnPrice;
	}

	public void setAddOnPrice(double addOnPrice) {
		this.addOnPrice = addOnPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((itemCode == null) ? 0 : itemCode.hashCode());
		result = prime * result + ((itemName == null) ? 0 : itemName.hashCode());
		// Folds the 64-bit menu id into 32 bits by XOR-ing its high half into its low half, as
		// Long.hashCode does.
		result = prime * result + (int) (menuId ^ (menuId >>> 32));
		result = prime * result + ((menuItemCode == null) ? 0 : menuItemCode.hashCode());

		return result;
	}

	/**
	 * The argument is cast without a type check. Before comparing, a null item code or owning menu
	 * item code on either object is replaced with an empty string, so both objects are changed by
	 * the call.
	 */
	@Override
	public boolean equals(Object obj) {
		MenuOption other = (MenuOption) obj;

		if (other.itemCode == null)
			other.itemCode = "";
		if (itemCode == null)
			itemCode = "";
		if (other.menuItemCode == null)
			other.menuItemCode = "";
		if (menuItemCode == null)
			menuItemCode = "";

		if ((other.menuId == menuId) && (other.itemCode.equals(itemCode)) && (other.itemName.equals(itemName))

				&& (other.menuItemCode.equals(menuItemCode))) {

			return true;
		} else
			return false;

	}

	/**
	 * Lists the display and pricing fields only; the ids and owning menu item code are left out of
	 * the text.
	 */
	@Override
	public String toString() {
		return "MenuOption [itemCode=" + itemCode + ", itemName=" + itemName + ", image=" + image + ", type=" + type
				+ ", addOnPrice=" + addOnPrice + ", quantity=" + quantity + "]";
	}

}
