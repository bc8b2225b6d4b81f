/*
 * Serializable plain holder of one sale line: item identity, category, notes, unit, pricing type,
 * quantity, unit price, amount, discount, print and tax flags, plus collections of modifiers and
 * sub-items. Each field is set and read through matching accessors with nothing computed between
 * them. As a result, amount is whatever the caller stored, not qty times unitPrice.
 */
package com.lorrenex.chefdesk.domain;

import java.io.Serializable;
import java.util.Collection;

/**
 * Cloud copy of a SaleItems line, held by FB_Sale.
 */
public class FB_SaleItems implements Serializable {

    private long id;
    private String itemCode;
    private String itemName;
    private String category;
    private String notes;
    private String uom;
    /**
     * pricingType is a numeric code, and this class gives its values no meaning.
     */
    private long pricingType;
    /**
     * The quantity is a double so fractional quantities fit.
     */
    private double qty;
    private double unitPrice;
    private double amount;
    /**
     * The discount sits beside amount without being subtracted from it here. Callers must apply it
     * themselves when they work out a net figure.
     */
    private double discount;
    /**
     * Both flags default to false, so a new line reads as not printed and not tax inclusive until
     * set otherwise.
     */
    private boolean printed;
    private boolean taxInclusive;
    /**
     * Serializing this object also serializes these collections. Their implementation and element
     * types must therefore be Serializable, or writeObject throws NotSerializableException. Both
     * collections are null until set.
     */
    private Collection<ItemModifier> customizations;
    private Collection<SaleSubItems> subItems;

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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public long getPricingType() {
        return pricingType;
    }

    public void setPricingType(long pricingType) {
        this.pricingType = pricingType;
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

    public boolean isPrinted() {
        return printed;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public boolean isTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public Collection<ItemModifier> getCustomizations() {
        return customizations;
    }

    public void setCustomizations(Collection<ItemModifier> customizations) {
        this.customizations = customizations;
    }

    public Collection<SaleSubItems> getSubItems() {
        return subItems;
    }

    public void setSubItems(Collection<SaleSubItems> subItems) {
        this.subItems = subItems;
    }
}
