/*
 * Maps one payment to a database row through ORMLite, linked to its sale by id.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * One payment of a PosSales, stored with the sale's id in column sale_id.
 */
public class PaymentDetails {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * ORMLite writes only the sale's id into sale_id, so the sale must be created first to have a
     * non-zero id; a row read back holds a PosSales with only its id filled in.
     */
    @DatabaseField(foreign = true, columnName = "sale_id")
    private PosSales posSales;
    @DatabaseField
    private String paymentMode;
    @DatabaseField
    private double amount;
    @DatabaseField
    private String refNo;

    public long getId() {
        return id;
    }

    public void setPosSales(PosSales posSales) {
        this.posSales = posSales;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }
}
