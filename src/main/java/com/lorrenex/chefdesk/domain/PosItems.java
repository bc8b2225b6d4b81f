/*
 * Maps one sale line to a database row through ORMLite: menu item reference, quantity and price,
 * discount and tax amounts, and flags, with the parent sale linked by id.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import java.util.List;

/**
 * A line of a PosSales, stored with the sale's id in column sale_id. Its tax items are stored by
 * the TaxItem DAO and loaded into taxItems by it.
 */
public class PosItems {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Only the sale's id reaches sale_id, so setPosSales must be given a sale already created by
     * its DAO; a line read back carries a PosSales with only its id set.
     */
    @DatabaseField(foreign = true, columnName = "sale_id")
    private PosSales posSales;
    /**
     * menuItemCode, menuItemSeq and seq are three separate columns, and none is checked or
     * generated here.
     */
    @DatabaseField
    private String menuItemCode;
    @DatabaseField
    private int menuItemSeq;
    @DatabaseField
    private int seq;
    @DatabaseField
    private String uom;
    /**
     * All quantity and money columns are doubles stored exactly as set; nothing here computes
     * amount from quantity and unitPrice, or netAmount from amount and discountAmount, so callers
     * must keep them consistent, and binary fractions mean a sum such as 0.1 plus 0.2 comes out as
     * 0.30000000000000004.
     */
    @DatabaseField
    private double quantity;
    @DatabaseField
    private double unitPrice;
    @DatabaseField
    private double amount;
    @DatabaseField
    private double discountAmount;
    @DatabaseField
    private double discountPct;
    @DatabaseField
    private double netAmount;
    @DatabaseField
    private double taxAmount;
    /**
     * Stored as a bare number; nothing in this mapping links it to a PricingType row.
     */
    @DatabaseField
    private long pricingType;
    /**
     * modifier, optionalItem and showBill are independent flags with setters only; ORMLite reads
     * their stored values straight into the fields.
     */
    @DatabaseField
    private boolean modifier;
    @DatabaseField
    private boolean optionalItem;
    @DatabaseField
    private boolean showBill;
    @DatabaseField
    private String serialNo;
    @DatabaseField
    private String colorDesc;
    @DatabaseField
    private String loyaltyCategory;
    @DatabaseField
    private String loyaltyOfferId;
    @DatabaseField
    private String productDesc;
    /**
     * Not annotated, so it is not a column and stays null after a plain query until setTaxItems
     * runs.
     */
    private List<TaxItem> taxItems;

    public long getId() {
        return id;
    }

    public void setPosSales(PosSales posSales) {
        this.posSales = posSales;
    }

    public void setMenuItemCode(String menuItemCode) {
        this.menuItemCode = menuItemCode;
    }

    public void setMenuItemSeq(int menuItemSeq) {
        this.menuItemSeq = menuItemSeq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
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

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountPct(double discountPct) {
        this.discountPct = discountPct;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setPricingType(long pricingType) {
        this.pricingType = pricingType;
    }

    public void setModifier(boolean modifier) {
        this.modifier = modifier;
    }

    public void setOptionalItem(boolean optionalItem) {
        this.optionalItem = optionalItem;
    }

    public void setShowBill(boolean showBill) {
        this.showBill = showBill;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setColorDesc(String colorDesc) {
        this.colorDesc = colorDesc;
    }

    public void setLoyaltyCategory(String loyaltyCategory) {
        this.loyaltyCategory = loyaltyCategory;
    }

    public void setLoyaltyOfferId(String loyaltyOfferId) {
        this.loyaltyOfferId = loyaltyOfferId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public List<TaxItem> getTaxItems() {
        return taxItems;
    }

    public void setTaxItems(List<TaxItem> taxItems) {
        this.taxItems = taxItems;
    }
}
