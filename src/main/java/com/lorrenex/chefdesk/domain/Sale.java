/*
 * Entity for one order, holding its totals, payment, customer, membership and delivery details.
 * ORMLite stores each @DatabaseField in a column named after the field, so renaming a field
 * renames its column. Line items and dining tables live in child tables that point back to this
 * row and are loaded eagerly when the sale is queried. posSaleTaxes has no annotation and exists
 * only on the object. Serializable lets a sale and its non-transient fields go through Java
 * serialization together.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A local order (parked or settled). Its items and dining tables are foreign collections that
 * ORMLite loads with the sale; the taxes are kept in memory only (the stored taxes belong to the
 * PosSales of the same receipt).
 */
public class Sale implements Serializable {

    /**
     * Assigned by the database on insert and 0 on a new object until the row is created; SaleItems
     * rows refer to the sale by this value in their sale_id column.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String receiptNo;
    /**
     * Separate text from the isParkOrder flag; nothing here ties a non-null park code to the flag
     * being true.
     */
    @DatabaseField
    private String parkCode;
    @DatabaseField
    private String profitCenter;
    /**
     * businessDate and dateCreated are plain text, so comparing them as strings matches time order
     * only when every writer uses one fixed-width format.
     */
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String dateCreated;
    @DatabaseField
    private String cashierCode;
    @DatabaseField
    private String terminalCode;
    @DatabaseField
    private String tenant;
    /**
     * The columns for branch_code, loyalty_discount, ext_delivery_type and ext_platform_id keep
     * the underscores of their field names, and their accessors keep them too.
     */
    @DatabaseField
    private String branch_code;
    /**
     * The column is named isParkOrder after the field, while the accessors are isParkOrder() and
     * setParkOrder(), as JavaBeans naming does for booleans.
     */
    @DatabaseField
    private boolean isParkOrder;
    /**
     * Stored in an isCancelled column; the accessors are isCancelled() and setCancelled().
     */
    @DatabaseField
    private boolean isCancelled;
    @DatabaseField
    private String statusFlag;
    /**
     * totalAmount, discount, taxAmount and netAmount are stored exactly as set; nothing in this
     * class derives one from the others, so their relation is kept by the code that sets them.
     */
    @DatabaseField
    private double totalAmount;
    @DatabaseField
    private double discount;
    /**
     * Stored alongside the absolute discount; the two are set separately and neither is recomputed
     * from the other.
     */
    @DatabaseField
    private double discPct;
    @DatabaseField
    private String discCategory;
    @DatabaseField
    private double taxAmount;
    @DatabaseField
    private double netAmount;
    @DatabaseField
    private double change;
    @DatabaseField
    private double credit;
    @DatabaseField
    private String paymentMode;
    @DatabaseField
    private String cardType;
    @DatabaseField
    private String cardNo;
    @DatabaseField
    private String comments;
    @DatabaseField
    private String foreignCurrency;
    @DatabaseField
    private double conversionRate;
    @DatabaseField
    private double fcyAmount;
    @DatabaseField
    private double voucherAmount;
    @DatabaseField
    private double userPayAmount;
    @DatabaseField
    private String voucherCode;
    @DatabaseField
    private String customer;
    @DatabaseField
    private String customerCode;
    /**
     * A primitive, so a sale with no linked customer reads as 0 rather than null, while the
     * customer text fields read as null.
     */
    @DatabaseField
    private long customerId;
    @DatabaseField
    private String mobileNo;
    @DatabaseField
    private String address;
    @DatabaseField
    private String city;
    /**
     * Kept as text rather than a boolean; whatever values mark a sale as invoiced come from the
     * callers.
     */
    @DatabaseField
    private String invoiced;
    /**
     * A primitive long, so an unset token reads as 0.
     */
    @DatabaseField
    private long token;
    @DatabaseField
    private String membershipNumber;
    @DatabaseField
    private String membershipType;
    @DatabaseField
    private double loyalty_discount;
    @DatabaseField
    private String deliveryCh;
    @DatabaseField
    private double deliveryCharges;
    @DatabaseField
    private String ext_delivery_type;
    @DatabaseField
    private String ext_platform_id;
    /**
     * When a Sale is read through ORMLite, the SaleItems rows whose sale_id equals this sale's id
     * are loaded at once. On a Sale built with new, this field is null until setSaleItems is
     * called, so check for null before iterating.
     */
    @ForeignCollectionField(eager = true)
    private Collection<SaleItems> saleItems;
    /**
     * Loaded eagerly in the same way, from DiningTable rows that point back to this sale; it is
     * also null on a freshly constructed Sale.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DiningTable> diningTables;
    /**
     * Not a column, so it is empty after every query even when taxes exist for the receipt.
     * ORMLite builds rows through the no-arg constructor, so this initialiser also runs for loaded
     * sales, and the getter returns null only after setPosSaleTaxes(null).
     */
    private List<PosSaleTax> posSaleTaxes = new ArrayList<PosSaleTax>();

    public long getId() {
        return id;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getBranch_code() {
        return branch_code;
    }

    public void setBranch_code(String branch_code) {
        this.branch_code = branch_code;
    }

    public boolean isParkOrder() {
        return isParkOrder;
    }

    public void setParkOrder(boolean isParkOrder) {
        this.isParkOrder = isParkOrder;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscPct() {
        return discPct;
    }

    public void setDiscPct(double discPct) {
        this.discPct = discPct;
    }

    public String getDiscCategory() {
        return discCategory;
    }

    public void setDiscCategory(String discCategory) {
        this.discCategory = discCategory;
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

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency(String foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }

    public void setConversionRate(double conversionRate) {
        this.conversionRate = conversionRate;
    }

    public double getFcyAmount() {
        return fcyAmount;
    }

    public void setFcyAmount(double fcyAmount) {
        this.fcyAmount = fcyAmount;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public double getUserPayAmount() {
        return userPayAmount;
    }

    public void setUserPayAmount(double userPayAmount) {
        this.userPayAmount = userPayAmount;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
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

    public String getInvoiced() {
        return invoiced;
    }

    public void setInvoiced(String invoiced) {
        this.invoiced = invoiced;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public void setLoyalty_discount(double loyalty_discount) {
        this.loyalty_discount = loyalty_discount;
    }

    public String getDeliveryCh() {
        return deliveryCh;
    }

    public void setDeliveryCh(String deliveryCh) {
        this.deliveryCh = deliveryCh;
    }

    public void setDeliveryCharges(double deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getExt_delivery_type() {
        return ext_delivery_type;
    }

    public void setExt_delivery_type(String ext_delivery_type) {
        this.ext_delivery_type = ext_delivery_type;
    }

    public String getExt_platform_id() {
        return ext_platform_id;
    }

    public void setExt_platform_id(String ext_platform_id) {
        this.ext_platform_id = ext_platform_id;
    }

    /**
     * Returns the held collection itself. When it came from a query, it is an ORMLite foreign
     * collection, whose add and remove also write to the database.
     */
    public Collection<SaleItems> getSaleItems() {
        return saleItems;
    }

    /**
     * Setting a plain collection writes nothing; each SaleItems row still has to be created
     * through its own DAO before a later query returns it.
     */
    public void setSaleItems(Collection<SaleItems> saleItems) {
        this.saleItems = saleItems;
    }

    public Collection<DiningTable> getDiningTables() {
        return diningTables;
    }

    public void setDiningTables(Collection<DiningTable> diningTables) {
        this.diningTables = diningTables;
    }

    /**
     * Returns the held list itself, so adding to the result changes this sale's taxes.
     */
    public List<PosSaleTax> getPosSaleTaxes() {
        return posSaleTaxes;
    }

    public void setPosSaleTaxes(List<PosSaleTax> posSaleTaxes) {
        this.posSaleTaxes = posSaleTaxes;
    }
}
