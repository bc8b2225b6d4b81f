package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * An expense paid out of the till.
 */
public class ProcessExpense {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String cashierCode;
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
    @DatabaseField
    private String vendorId;
    @DatabaseField
    private boolean pettyCash;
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
}
