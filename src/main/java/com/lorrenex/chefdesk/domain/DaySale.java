/*
 * Plain report holder, not mapped to a table, carrying one business date's totals by payment kind,
 * charges, taxes and net figures, plus per-card amounts, item rows and tax rows. A caller fills it
 * through setters and reads it back through getters. Nothing here computes or cross-checks any
 * total, so each figure is exactly what its caller set. The map and the lists are null until they
 * are set.
 */
package com.lorrenex.chefdesk.domain;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Totals of one business date for the day-end report, built from raw SQL over PosSales.
 */
public class DaySale {

    /**
     * The business date is held as a string, and no format is enforced here.
     */
    private String fromDate;
    private double cashTendered;
    private double cardTendered;
    private double creditAmount;
    private double vouchers;
    private double discount;
    private double deliveryCharges;
    private double taxAmount;
    /**
     * The net and void totals are separate fields, and nothing here subtracts voids from
     * netAmount. Whether netAmount already excludes voids depends on whoever set it.
     */
    private double netAmount;
    private double netVoidAmount;
    private double serviceCharges;
    /**
     * The loyalty discount is kept apart from discount, and neither is added into the other here.
     */
    private double loyalty_discount;
    private double changeGiven;
    /**
     * The caller sets this flag directly; it does not follow from loyalty_discount being non-zero.
     */
    private boolean loyaltySale;
    /**
     * LinkedHashMap keeps card names in insertion order, so iterating it lists cards in the order
     * they were put. A repeated card name replaces the earlier amount.
     */
    private LinkedHashMap<String, Double> cardPayments;
    /**
     * Both lists are held by reference and start null, so callers must check for null before
     * iterating them.
     */
    private List<DaySaleItem> daySaleItems;
    private List<DaySaleTax> daySaleTaxes;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public double getCashTendered() {
        return cashTendered;
    }

    public void setCashTendered(double cashTendered) {
        this.cashTendered = cashTendered;
    }

    public double getCardTendered() {
        return cardTendered;
    }

    public void setCardTendered(double cardTendered) {
        this.cardTendered = cardTendered;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public double getVouchers() {
        return vouchers;
    }

    public void setVouchers(double vouchers) {
        this.vouchers = vouchers;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(double deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public double getNetVoidAmount() {
        return netVoidAmount;
    }

    public void setNetVoidAmount(double netVoidAmount) {
        this.netVoidAmount = netVoidAmount;
    }

    public void setServiceCharges(double serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    public double getLoyalty_discount() {
        return loyalty_discount;
    }

    public void setLoyalty_discount(double loyalty_discount) {
        this.loyalty_discount = loyalty_discount;
    }

    public void setChangeGiven(double changeGiven) {
        this.changeGiven = changeGiven;
    }

    public boolean isLoyaltySale() {
        return loyaltySale;
    }

    public void setLoyaltySale(boolean loyaltySale) {
        this.loyaltySale = loyaltySale;
    }

    /**
     * This returns the stored map itself, not a copy, so changes made through it alter this
     * report.
     */
    public LinkedHashMap<String, Double> getCardPayments() {
        return cardPayments;
    }

    public void setCardPayments(LinkedHashMap<String, Double> cardPayments) {
        this.cardPayments = cardPayments;
    }

    public List<DaySaleItem> getDaySaleItems() {
        return daySaleItems;
    }

    public void setDaySaleItems(List<DaySaleItem> daySaleItems) {
        this.daySaleItems = daySaleItems;
    }

    public void setDaySaleTaxes(List<DaySaleTax> daySaleTaxes) {
        this.daySaleTaxes = daySaleTaxes;
    }
}
