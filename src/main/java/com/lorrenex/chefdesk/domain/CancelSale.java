/*
 * Persistent record of a voided sale. A caller fills it through setters with the receipt, branch,
 * business date, cashier, reason text, description and validator before storing it. Only the
 * receipt number and comments can be read back from the object.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * A void of a settled sale; sync_flag "N" marks it as not yet sent.
 */
public class CancelSale {

    /**
     * The database assigns the id on insert, so a new object keeps 0 until it is created.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String receiptNo;
    @DatabaseField
    private String branch;
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String cashier;
    @DatabaseField
    private String comments;
    @DatabaseField
    private String description;
    @DatabaseField
    private String validatedBy;
    /**
     * No default is set here, so a row created without a call to setSync_flag stores null in this
     * column.
     */
    @DatabaseField
    private String sync_flag;

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValidatedBy(String validatedBy) {
        this.validatedBy = validatedBy;
    }

    public void setSync_flag(String sync_flag) {
        this.sync_flag = sync_flag;
    }
}
