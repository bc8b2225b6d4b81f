/*
 * Persistent customer row with a generated id plus string columns for identity, contact, location,
 * sync state and dates. Every column except the id is a string, and values are stored exactly as
 * set. The getters and setters only copy values; no method here validates, trims or formats them.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Customer of a delivery or online order, looked up by phoneNumber.
 */
public class Customer {

    /**
     * The database assigns the id on insert, so getId returns 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * cid has a getter but no setter, so in the shown code only loading the row from the table
     * fills it.
     */
    @DatabaseField
    private String cid;
    @DatabaseField
    private String name;
    /**
     * The phone number is held as a string, so leading zeros and a leading plus sign are kept as
     * entered.
     */
    @DatabaseField
    private String phoneNumber;
    @DatabaseField
    private String address;
    @DatabaseField
    private String city;
    @DatabaseField
    private String customerCode;
    @DatabaseField
    private String branchCode;
    @DatabaseField
    private String createdBy;
    /**
     * flag and updateFlag are free-form strings. This class gives neither of them a meaning or a
     * default.
     */
    @DatabaseField
    private String flag;
    @DatabaseField
    private String updateFlag;
    @DatabaseField
    private String deliveryChannel;
    @DatabaseField
    private String email;
    /**
     * The coordinates are kept as strings, so any numeric use must parse them and handle null or
     * malformed text.
     */
    @DatabaseField
    private String lattitude;
    @DatabaseField
    private String longitude;
    /**
     * The dates are plain strings with no enforced format. Comparing them as text orders them
     * correctly only if every writer uses the same sortable layout.
     */
    @DatabaseField
    private String dateOfBirth;
    @DatabaseField
    private String dateOfAnniversary;

    public long getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getDeliveryChannel() {
        return deliveryChannel;
    }

    public void setDeliveryChannel(String deliveryChannel) {
        this.deliveryChannel = deliveryChannel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfAnniversary() {
        return dateOfAnniversary;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfAnniversary(String dateOfAnniversary) {
        this.dateOfAnniversary = dateOfAnniversary;
    }
}
