/*
 * Maps one expense payment to a database row through ORMLite, recording who entered it, when, its
 * category, the payee, how it was paid and the amounts; every column except the id has both a
 * getter and a setter.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * An expense paid out of the till.
 */
public class ProcessExpense {

    /**
     * Generated on insert with no accessor, so other code cannot read the key of an expense it
     * holds.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Text; no format is checked here.
     */
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String cashierCode;
    /**
     * cashierCode and createdBy are separate text columns, so the recorded creator need not be the
     * cashier.
     */
    @DatabaseField
    private String createdBy;
    @DatabaseField
    private String expenseCategory;
    @DatabaseField
    private String paidTo;
    @DatabaseField
    private String paymentMode;
    @DatabaseField
    private String paymentRef;
    /**
     * Text, not a foreign key, so no vendor row is checked on insert.
     */
    @DatabaseField
    private String vendorId;
    /**
     * A plain flag; nothing here changes paymentMode to match it.
     */
    @DatabaseField
    private boolean pettyCash;
    /**
     * amount and paidTotal are independent doubles; nothing here computes one from the other or
     * checks that paidTotal stays within amount.
     */
    @DatabaseField
    private double amount;
    @DatabaseField
    private double paidTotal;

    public String getBusinessDate() {
        return businessDate;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getExpenseCategory() {
        return expenseCategory;
    }

    public String getPaidTo() {
        return paidTo;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPaymentRef() {
        return paymentRef;
    }

    public String getVendorId() {
        return vendorId;
    }

    public boolean isPettyCash() {
        return pettyCash;
    }

    public double getAmount() {
        return amount;
    }

    public double getPaidTotal() {
        return paidTotal;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setExpenseCategory(String expenseCategory) {
        this.expenseCategory = expenseCategory;
    }

    public void setPaidTo(String paidTo) {
        this.paidTo = paidTo;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentRef(String paymentRef) {
        this.paymentRef = paymentRef;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setPettyCash(boolean pettyCash) {
        this.pettyCash = pettyCash;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaidTotal(double paidTotal) {
        this.paidTotal = paidTotal;
    }
}
