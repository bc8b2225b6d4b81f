/*
 * Maps one sale header to a database row through ORMLite, holding receipt and park identifiers,
 * status flags, dates, terminal and cashier codes, money totals, per-mode payment totals, currency
 * conversion, and customer and delivery details. ORMLite reads and writes the private fields
 * directly and names each column after its field, so accessor names have no effect on the stored
 * row. The three child lists are plain fields that stay null after a header query until code fills
 * them. Child rows point back here through sale_id, so this row must be created first to give them
 * a non-zero id.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import java.util.List;

/**
 * A settled (or voided) sale as sent to the server. Payments, line items and taxes are stored in
 * their own tables with this sale's id in column sale_id; the lists here are filled by the DAOs.
 */
public class PosSales {

    /**
     * Generated by the database on insert and 0 before it; PaymentDetails, PosItems and PosSaleTax
     * rows store this value in sale_id.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String receiptNo;
    /**
     * parkCode has a getter and a setter while parkId has only a setter; both are free text.
     */
    @DatabaseField
    private String parkCode;
    @DatabaseField
    private String parkId;
    /**
     * flag and status are free text; this class defines no set of allowed values.
     */
    @DatabaseField
    private String flag;
    @DatabaseField
    private String status;
    /**
     * Neither isCanceled nor isParked has a getter, and their setters follow different naming
     * patterns (setIsCanceled, setParked), which matters only to code that calls them.
     */
    @DatabaseField
    private boolean isCanceled;
    @DatabaseField
    private boolean isParked;
    /**
     * No accessor reaches handShake, so new objects store false and only ORMLite loads change it.
     */
    @DatabaseField
    private boolean handShake;
    @DatabaseField
    private boolean pendingPaymentFlag;
    @DatabaseField
    private boolean isSelected;
    @DatabaseField
    private boolean invoiced;
    /**
     * isDelivered and isDeliveryBoyAssaigned are text, not booleans, so any value the caller
     * passes is stored as is, null included.
     */
    @DatabaseField
    private String isDelivered;
    @DatabaseField
    private String isDeliveryBoyAssaigned;
    @DatabaseField
    private String deliveryBoy;
    @DatabaseField
    private String deliveryBy;
    /**
     * businessDate and dateCreated are separate strings; nothing here derives one from the other
     * or checks a format.
     */
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String dateCreated;
    /**
     * Cashier, terminal, branch, profit center and shift are stored as text codes or names, not
     * foreign keys, so they stay as written even if the rows they name change.
     */
    @DatabaseField
    private String cashierCode;
    @DatabaseField
    private String terminalCode;
    @DatabaseField
    private String branchCode;
    @DatabaseField
    private String profitCenter;
    @DatabaseField
    private String shiftCode;
    /**
     * token is a long and guests an int, and neither is range-checked.
     */
    @DatabaseField
    private long token;
    @DatabaseField
    private int guests;
    /**
     * amount, discount, discountAmount, discountPct, taxAmount and netAmount are independent
     * doubles set by callers; no method here computes one from the others, so a caller that
     * changes one total must update the rest itself.
     */
    @DatabaseField
    private double amount;
    @DatabaseField
    private double discount;
    @DatabaseField
    private double discountAmount;
    @DatabaseField
    private double discountPct;
    @DatabaseField
    private String discountCategory;
    @DatabaseField
    private double taxAmount;
    @DatabaseField
    private double netAmount;
    /**
     * tips, changeGiven and credit are stored as set, with no sign or range enforced.
     */
    @DatabaseField
    private double tips;
    @DatabaseField
    private double changeGiven;
    @DatabaseField
    private double credit;
    /**
     * The underscore in loyalty_discount becomes part of the column name, since ORMLite names
     * columns after fields.
     */
    @DatabaseField
    private double loyalty_discount;
    /**
     * cashPaid, cardPaid and chequePaid are per-mode totals kept beside the PaymentDetails rows;
     * nothing in this class sums those rows into these fields.
     */
    @DatabaseField
    private double cashPaid;
    @DatabaseField
    private double cardPaid;
    @DatabaseField
    private double chequePaid;
    /**
     * voucherAmount and voucherCode have setters only and are stored independently of the payment
     * totals above.
     */
    @DatabaseField
    private double voucherAmount;
    @DatabaseField
    private String voucherCode;
    /**
     * Stored as given and never compared with netAmount here.
     */
    @DatabaseField
    private double userPayAmount;
    /**
     * conversionRate, fcyAmount and foreignCurrency are stored side by side; fcyAmount is not
     * computed from the rate here, so a caller must set all three together for them to agree.
     */
    @DatabaseField
    private double conversionRate;
    @DatabaseField
    private double fcyAmount;
    @DatabaseField
    private String foreignCurrency;
    /**
     * The header-level payment mode and card fields are text stored alongside the PaymentDetails
     * rows, with no link between them.
     */
    @DatabaseField
    private String paymentMode;
    @DatabaseField
    private String cardType;
    @DatabaseField
    private String cardNumber;
    @DatabaseField
    private String assetCode;
    /**
     * customer is numeric and customerCode is text; both are stored, and nothing here ties one to
     * the other.
     */
    @DatabaseField
    private long customer;
    /**
     * The customer name, mobile, address, city and membership fields are columns of the sale
     * itself, so a stored sale keeps the values it was saved with unless the sale row is updated.
     */
    @DatabaseField
    private String customerCode;
    @DatabaseField
    private String customerName;
    @DatabaseField
    private String mobile;
    @DatabaseField
    private String address;
    @DatabaseField
    private String city;
    @DatabaseField
    private String membershipNumber;
    @DatabaseField
    private String membershipType;
    @DatabaseField
    private String comments;
    /**
     * deliveryCh is text while deliveryCharges is a double; they are separate columns and neither
     * is derived from the other.
     */
    @DatabaseField
    private String deliveryCh;
    @DatabaseField
    private double deliveryCharges;
    /**
     * ext_platform_id and ext_delivery_type keep their underscores in the column names; only
     * ext_platform_id has a getter.
     */
    @DatabaseField
    private String ext_platform_id;
    @DatabaseField
    private String ext_delivery_type;
    /**
     * Text with a setter only, stored whatever isCanceled holds.
     */
    @DatabaseField
    private String cancelCategory;
    private List<PosSaleTax> taxItems;
    private List<PosItems> lineItems;
    private List<PaymentDetails> paymentDetails;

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

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The column name comes from the field, so renaming this method does not change what is
     * stored.
     */
    public void setIsCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public void setParked(boolean isParked) {
        this.isParked = isParked;
    }

    public void setPendingPaymentFlag(boolean pendingPaymentFlag) {
        this.pendingPaymentFlag = pendingPaymentFlag;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isInvoiced() {
        return invoiced;
    }

    public void setInvoiced(boolean invoiced) {
        this.invoiced = invoiced;
    }

    public void setIsDelivered(String isDelivered) {
        this.isDelivered = isDelivered;
    }

    public void setIsDeliveryBoyAssaigned(String isDeliveryBoyAssaigned) {
        this.isDeliveryBoyAssaigned = isDeliveryBoyAssaigned;
    }

    public void setDeliveryBoy(String deliveryBoy) {
        this.deliveryBoy = deliveryBoy;
    }

    public void setDeliveryBy(String deliveryBy) {
        this.deliveryBy = deliveryBy;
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

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    public void setGuests(int guests) {
        this.guests = guests;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountPct(double discountPct) {
        this.discountPct = discountPct;
    }

    public void setDiscountCategory(String discountCategory) {
        this.discountCategory = discountCategory;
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

    public void setTips(double tips) {
        this.tips = tips;
    }

    public void setChangeGiven(double changeGiven) {
        this.changeGiven = changeGiven;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setLoyalty_discount(double loyalty_discount) {
        this.loyalty_discount = loyalty_discount;
    }

    public void setCashPaid(double cashPaid) {
        this.cashPaid = cashPaid;
    }

    public void setCardPaid(double cardPaid) {
        this.cardPaid = cardPaid;
    }

    public void setChequePaid(double chequePaid) {
        this.chequePaid = chequePaid;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public void setUserPayAmount(double userPayAmount) {
        this.userPayAmount = userPayAmount;
    }

    public double getConversionRate() {
        return conversionRate;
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

    public String getForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency(String foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    public long getCustomer() {
        return customer;
    }

    public void setCustomer(long customer) {
        this.customer = customer;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDeliveryCh() {
        return deliveryCh;
    }

    public void setDeliveryCh(String deliveryCh) {
        this.deliveryCh = deliveryCh;
    }

    public double getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(double deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getExt_platform_id() {
        return ext_platform_id;
    }

    public void setExt_platform_id(String ext_platform_id) {
        this.ext_platform_id = ext_platform_id;
    }

    public void setExt_delivery_type(String ext_delivery_type) {
        this.ext_delivery_type = ext_delivery_type;
    }

    public void setCancelCategory(String cancelCategory) {
        this.cancelCategory = cancelCategory;
    }

    /**
     * Returns null for a header just loaded by ORMLite until setTaxItems has been called.
     */
    public List<PosSaleTax> getTaxItems() {
        return taxItems;
    }

    public void setTaxItems(List<PosSaleTax> taxItems) {
        this.taxItems = taxItems;
    }

    public List<PosItems> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<PosItems> lineItems) {
        this.lineItems = lineItems;
    }

    public List<PaymentDetails> getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(List<PaymentDetails> paymentDetails) {
        this.paymentDetails = paymentDetails;
    }
}
