/*
 * Plain holder, not mapped to a table, for one row of per-cashier day totals. Setters fill it, and
 * getters read back the codes and the main amounts.
 */
package com.lorrenex.chefdesk.domain;

/**
 * Day totals of one cashier, payment (card) type and profit center.
 */
public class CashierWiseDaySale {

    private String cashierCode;
    private String paymentMode;
    private String profitCenter;
    /**
     * The amounts are doubles, so totals built from many rows can carry binary rounding error.
     * Round them before showing or comparing them.
     */
    private double grossAmount;
    private double taxAmount;
    private double discountAmount;
    /**
     * The value is kept exactly as given. Nothing here derives it from the gross, tax and discount
     * figures, so the caller decides how they relate.
     */
    private double netAmount;
    private double deliveryCharge;

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public void setDeliveryCharge(double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }
}
