/*
 * Entity for one line of a sale, holding quantity, prices, discount, tax figures, a printed flag
 * and loyalty data. Each row points to its Sale through the sale_id column, and its sub-items and
 * modifiers point back to it and are read eagerly along with it. The per-tax breakdown in
 * taxItemsMap is not stored, so after a query it is null until code rebuilds and sets it.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

/**
 * One line of a Sale, stored with its sale in column sale_id. Its sub-items and modifiers are
 * foreign collections loaded with it; taxItemsMap (tax id to tax) is only kept in memory.
 */
public class SaleItems implements Serializable {

    /**
     * Assigned by the database on insert; SaleSubItems rows store this value in their
     * sale_items_id column.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Only the Sale's id is written to sale_id. On read, ORMLite fills just that id in the Sale
     * object unless it is refreshed, so the other fields of getSale()'s result hold default
     * values.
     */
    @DatabaseField(foreign = true, columnName = "sale_id")
    private Sale sale;
    @DatabaseField
    private String itemCode;
    @DatabaseField
    private String itemName;
    @DatabaseField
    private String category;
    /**
     * A double, unlike the int qty of SaleSubItems, so a line can hold a fractional quantity such
     * as 0.5.
     */
    @DatabaseField
    private double qty;
    @DatabaseField
    private double unitPrice;
    /**
     * Stored as set; nothing here computes it from qty, unitPrice or discount.
     */
    @DatabaseField
    private double amount;
    @DatabaseField
    private double discount;
    @DatabaseField
    private double discountPct;
    @DatabaseField
    private String notes;
    @DatabaseField
    private String uom;
    @DatabaseField
    private boolean printed;
    @DatabaseField
    private long pricingType;
    @DatabaseField
    private boolean taxInclusive;
    @DatabaseField
    private String loyaltyCategory;
    @DatabaseField
    private String loyaltyOfferId;
    /**
     * inclusiveTaxAmount and taxableAmount are stored separately from amount, and any relation
     * between them is kept by the code that calls the setters.
     */
    @DatabaseField
    private double inclusiveTaxAmount;
    @DatabaseField
    private double taxableAmount;
    private HashMap<Long, TaxItem> taxItemsMap;
    /**
     * maxEagerLevel = 2 raises ORMLite's default limit of one level of nested eager loading, so
     * this collection can still be filled when the line is itself loaded eagerly as part of a
     * Sale.
     */
    @ForeignCollectionField(eager = true, maxEagerLevel = 2)
    private Collection<SaleSubItems> subItems;
    /**
     * Filled from ItemModifier rows that point back to this line; null on a SaleItems built with
     * new until it is set.
     */
    @ForeignCollectionField(eager = true, maxEagerLevel = 2)
    private Collection<ItemModifier> customizations;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Sale getSale() {
        return sale;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public boolean isPrinted() {
        return printed;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public long getPricingType() {
        return pricingType;
    }

    public void setPricingType(long pricingType) {
        this.pricingType = pricingType;
    }

    public boolean isTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public String getLoyaltyCategory() {
        return loyaltyCategory;
    }

    public void setLoyaltyCategory(String loyaltyCategory) {
        this.loyaltyCategory = loyaltyCategory;
    }

    public String getLoyaltyOfferId() {
        return loyaltyOfferId;
    }

    public void setLoyaltyOfferId(String loyaltyOfferId) {
        this.loyaltyOfferId = loyaltyOfferId;
    }

    public double getInclusiveTaxAmount() {
        return inclusiveTaxAmount;
    }

    public void setInclusiveTaxAmount(double inclusiveTaxAmount) {
        this.inclusiveTaxAmount = inclusiveTaxAmount;
    }

    public double getTaxableAmount() {
        return taxableAmount;
    }

    public void setTaxableAmount(double taxableAmount) {
        this.taxableAmount = taxableAmount;
    }

    /**
     * Returns the map itself, so changes made through the result alter this line's tax breakdown.
     */
    public HashMap<Long, TaxItem> getTaxItemsMap() {
        return taxItemsMap;
    }

    public void setTaxItemsMap(HashMap<Long, TaxItem> taxItemsMap) {
        this.taxItemsMap = taxItemsMap;
    }

    public Collection<SaleSubItems> getSubItems() {
        return subItems;
    }

    public void setSubItems(Collection<SaleSubItems> subItems) {
        this.subItems = subItems;
    }

    public Collection<ItemModifier> getCustomizations() {
        return customizations;
    }

    public void setCustomizations(Collection<ItemModifier> customizations) {
        this.customizations = customizations;
    }
}
