/*
 * Plain bean with no persistence annotations that pairs a tax id with a tax category name and a
 * tax group name. A flag marks whether the group's taxes are included in the price.
 */
package com.lorrenex.chefdesk.domain;

public class TaxableGroup {

	private long id;
	private long tax_id;
	private String taxCategory;
	private String taxGroup;
	private boolean taxInclusive;
	
	public boolean isTaxInclusive() {
		return taxInclusive;
	}
	public void setTaxInclusive(boolean taxInclusive) {
		this.taxInclusive = taxInclusive;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getTax_id() {
		return tax_id;
	}
	public void setTax_id(long tax_id) {
		this.tax_id = tax_id;
	}
	public String getTaxCategory() {
		return taxCategory;
	}
	public void setTaxCategory(String taxCategory) {
		this.taxCategory = taxCategory;
	}
	public String getTaxGroup() {
		return taxGroup;
	}
	public void setTaxGroup(String taxGroup) {
		this.taxGroup = taxGroup;
	}

}
