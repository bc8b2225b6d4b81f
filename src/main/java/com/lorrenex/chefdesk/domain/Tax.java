/*
 * ORMLite-mapped entity for one tax rule: a percentage, an active flag, an ordering number, a type
 * string and a numeric tax id, optionally linked to a TaxCategory row. The rule is scoped by three
 * strings: profit center, menu category and menu item. Only those three scope strings take part in
 * equals and hashCode. So two Tax objects with different percentages, ids or categories still
 * compare equal when their scope matches, and a HashSet or HashMap keeps just one of them.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

public class Tax {

	/**
	 * ORMLite fills this in on insert, so a new object keeps 0 until it has been created in the
	 * database.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	
	@DatabaseField
	private String profit_center;
	
	@DatabaseField
	private double percentage;
	
	@DatabaseField
	private boolean active;
		
	/**
	 * With foreign=true ORMLite stores only the TaxCategory's id in this row. Without
	 * foreignAutoRefresh, a loaded Tax holds a TaxCategory whose id alone is populated.
	 */
	@DatabaseField(foreign=true)
	private TaxCategory taxCategory;

	@DatabaseField
	private String menuCategory;
	
	@DatabaseField
	private String menuItem;
	
	@DatabaseField
	private int tax_order; 
	
	@DatabaseField
	private String taxType;
	
	@DatabaseField
	private int taxId;
	
	public int getTaxId() {
		return taxId;
	}

	public void setTaxId(int taxId) {
		this.taxId = taxId;
	}

	public String getTaxType() {
		return taxType;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}
	
	public TaxCategory getTaxCategory() {
		return taxCategory;
	}

	public void setTaxCategory(TaxCategory taxCategory) {
		this.taxCategory = taxCategory;
	}

	/**
	 * @return the menuCategory
	 */
	public String getMenuCategory() {
		return menuCategory;
	}

	/**
	 * @param menuCategory the menuCategory to set
	 */
	public void setMenuCategory(String menuCategory) {
		this.menuCategory = menuCategory;
	}

	/**
	 * @return the menuItem
	 */
	public String getMenuItem() {
		return menuItem;
	}

	/**
	 * @param menuItem the menuItem to set
	 */
	public void setMenuItem(String menuItem) {
		this.menuItem = menuItem;
	}
		
	/**
	 * @return the tax_order
	 */
	public int getTax_order() {
		return tax_order;
	}

	/**
	 * @param tax_order the tax_order to set
	 */
	public void setTax_order(int tax_order) {
		this.tax_order = tax_order;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getProfit_center() {
		return profit_center;
	}

	public void setProfit_center(String profit_center) {
		this.profit_center = profit_center;
	}
		
	/**
	 * Hashes only the three scope strings, matching equals, and counts a null as 0. Example: with
	 * all three null the result is ((1*31+0)*31+0)*31+0 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((menuCategory == null) ? 0 : menuCategory.hashCode());
		result = prime * result
				+ ((menuItem == null) ? 0 : menuItem.hashCode());
		result = prime * result
				+ ((profit_center == null) ? 0 : profit_center.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance is never equal to a Tax. Each
	 * scope string must match by String.equals, and null matches only null; id, percentage, active
	 * and the other fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Tax other = (Tax) obj;
		if (menuCategory == null) {
			if (other.menuCategory != null)
				return false;
		} else if (!menuCategory.equals(other.menuCategory))
			return false;
		if (menuItem == null) {
			if (other.menuItem != null)
				return false;
		} else if (!menuItem.equals(other.menuItem))
			return false;
		if (profit_center == null) {
			if (other.profit_center != null)
				return false;
		} else if (!profit_center.equals(other.profit_center))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Tax{" +
				"id=" + id +
				", profit_center='" + profit_center + '\'' +
				", percentage=" + percentage +
				", active=" + active +
				", taxCategory=" + taxCategory +
				", menuCategory='" + menuCategory + '\'' +
				", menuItem='" + menuItem + '\'' +
				", tax_order=" + tax_order +
				", taxType='" + taxType + '\'' +
				", taxId=" + taxId +
				'}';
	}
}
