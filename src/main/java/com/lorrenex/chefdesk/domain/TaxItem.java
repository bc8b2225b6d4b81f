/*
 * Persists one tax line charged on a sale item, tied to its PosItems row through the sale_item_id
 * foreign column. It records the tax id, the taxable group, the rate, the taxable amount and the
 * resulting tax amount. Both amounts are rounded to two decimals by the shared formatter when set
 * and again when read. Jackson leaves taxName out of JSON output.
 */
package com.lorrenex.chefdesk.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TaxItem implements Cloneable{

	@DatabaseField(generatedId=true)
	private long id;

	@DatabaseField
	private long taxId;
	
	@DatabaseField()
	private double taxAmount;
	
	@JsonIgnore
	@DatabaseField
	private String taxName;
	
	@DatabaseField
	private long taxableGroupId;
	
	@DatabaseField
	private double taxRate;
	
	@DatabaseField(columnName="sale_item_id",foreign=true)
	private PosItems posItems;

	@DatabaseField
	private double taxableAmount;
	
	/**
	 * Not a database column. US symbols make the formatted text use '.' as the decimal point,
	 * which Double.valueOf needs to parse it. DecimalFormat's default HALF_EVEN rounding turns
	 * 12.346 into "12.35" and back into 12.35.
	 */
	DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	public String getTaxName() {
		return taxName;
	}
	
	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}
	
	public double getTaxableAmount() {
		return Double.valueOf(df.format(taxableAmount));
	}
	
	public void setTaxableAmount(double taxableAmount) {
		this.taxableAmount = Double.valueOf(df.format(taxableAmount));
	}
	
	public double getTaxRate() {
		return taxRate;
	}
	
	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTaxId() {
		return taxId;
	}

	public void setTaxId(long taxId) {
		this.taxId = taxId;
	}

	public double getTaxAmount() {
		return Double.valueOf(df.format(taxAmount));
	}

	public void setTaxAmount(double amount) {
		this.taxAmount = Double.valueOf(df.format(amount));
	}

	public long getTaxableGroupId() {
		return taxableGroupId;
	}

	public void setTaxableGroupId(long taxableGroupId) {
		this.taxableGroupId = taxableGroupId;
	}
	
	public PosItems getPosItems() {
		return posItems;
	}

	public void setPosItems(PosItems posItems) {
		this.posItems = posItems;
	}
	
	/**
	 * Builds a fresh TaxItem rather than calling super.clone, and copies only id, taxId, taxAmount
	 * and taxableGroupId. taxName, taxRate, posItems and taxableAmount stay at their defaults
	 * (null or 0) in the copy.
	 */
	@Override
	public Object clone(){
		TaxItem ti = new TaxItem();
		ti.id = this.id;
		ti.taxId = this.taxId;
		ti.taxAmount = this.taxAmount;
		ti.taxableGroupId = this.taxableGroupId;		
		return ti;		
	}
}
