/*
 * Holds one delivery record mapped to a database table through ORMLite: a receiptNo, a deliveryBoy
 * value, and four text columns named for assignment, closing and their sync state. Every value
 * except the generated id is plain text, and the class only stores and returns its fields.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

public class Delivery {

    /**
     * ORMLite fills id when the row is created, so a Delivery not yet inserted keeps the long
     * default 0; the implicit no-arg constructor is what the library uses to build the objects it
     * reads back.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String receiptNo;

    @DatabaseField
    private String deliveryBoy;

    @DatabaseField
    private String assaign_sync;

    @DatabaseField
    private String close_sync;

    @DatabaseField
    private String assaigned;

    @DatabaseField
    private String closed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getDeliveryBoy() {
        return deliveryBoy;
    }

    public void setDeliveryBoy(String deliveryBoy) {
        this.deliveryBoy = deliveryBoy;
    }

    public String getAssaign_sync() {
        return assaign_sync;
    }

    public void setAssaign_sync(String assaign_sync) {
        this.assaign_sync = assaign_sync;
    }

    public String getClose_sync() {
        return close_sync;
    }

    public void setClose_sync(String close_sync) {
        this.close_sync = close_sync;
    }

    public String getAssaigned() {
        return assaigned;
    }

    public void setAssaigned(String assaigned) {
        this.assaigned = assaigned;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }
}
