/*
 * Carries one point-of-sale order as a serializable bean. It holds header data such as receipt,
 * cashier, terminal, business date and customer contact, along with payment, currency, discount
 * and tax values and lists of sale items, dining tables and tax lines. Every accessor only stores
 * or returns its field, and no amount is computed from another here, so totals, tax, discount and
 * change must already agree when they are set. Untouched numbers stay 0, booleans stay false, and
 * strings and lists stay null.
 */
package com.lorrenex.chefdesk.domain;

import java.io.Serializable;
import java.util.List;

public class FB_Sale implements Serializable {

    /**
     * Lists are held by reference: each getter returns the very list given to its setter, so a
     * caller that adds to the returned list changes this sale.
     */
    private List<PosSaleTax> posSaleTaxes;
    private String terminalCode;

    private double discPct;
    private String customerCode;

    /**
     * The field is named isUpdated but its accessors are isUpdated() and setUpdated(), so
     * bean-based tools see the property as "updated".
     */
    private boolean isUpdated;

    /**
     * For Java serialization of a sale to succeed, the list objects and all their elements must be
     * serializable too; FB_DiningTable is.
     */
    private List<FB_SaleItems> saleItems;
    private List<FB_DiningTable> diningTables;

    private double userPayAmount;

    private String discCategory;
    /**
     * TaxAmount and VoucherAmount start with capitals, and their setters assign without this.
     * because the lower-case parameter names differ from the field names only in case.
     */
    private double TaxAmount;
    private String voucherCode;
    private double VoucherAmount;
    private String cardNo;
    private String cardType;

    private String tenant;

    private String branch_code;
    /**
     * conversionRate, fcyAmount and foreignCurrency are independent stored values; nothing here
     * multiplies the rate into an amount.
     */
    private double conversionRate;
    private double fcyAmount;
    private String foreignCurrency;
    private String invoiced;
    private double credit;
    private String paymentMode;
    private String comments;
    private long customerId;
    private double change;
    private double discount;
    private double netAmount;

    private boolean handShake;
    private String statusFlag;
    
	private String profitCenter;
	private String receiptNo;
	/**
	 * These are exposed as isParkOrder()/setParkOrder and isCancelled()/setCancelled, so the bean
	 * property names are parkOrder and cancelled.
	 */
	private boolean isParkOrder;
	private boolean isCancelled;
	/**
	 * businessDate and dateCreated are plain strings; no date format is checked or parsed here.
	 */
	private String businessDate;
	
	private String dateCreated;
	private String cashierCode;
	private String parkCode;
	private String customer;

    private String mobileNo;
    private String address;
    private String city;

    /**
     * token and id are long primitives, so an unset value reads as 0 and there is no null state.
     */
    private long token;
    private double totalAmount;
    private long id;

    public List<PosSaleTax> getPosSaleTaxes() {
        return posSaleTaxes;
    }

    public void setPosSaleTaxes(List<PosSaleTax> posSaleTaxes) {
        this.posSaleTaxes = posSaleTaxes;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public double getDiscPct() {
        return discPct;
    }

    public void setDiscPct(double discPct) {
        this.discPct = discPct;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public List<FB_SaleItems> getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(List<FB_SaleItems> saleItems) {
        this.saleItems = saleItems;
    }

    public List<FB_DiningTable> getDiningTables() {
        return diningTables;
    }

    public void setDiningTables(List<FB_DiningTable> diningTables) {
        this.diningTables = diningTables;
    }

    public double getUserPayAmount() {
        return userPayAmount;
    }

    public void setUserPayAmount(double userPayAmount) {
        this.userPayAmount = userPayAmount;
    }

    public String getDiscCategory() {
        return discCategory;
    }


    public void setDiscCategory(String discCategory) {
        this.discCategory = discCategory;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        VoucherAmount = voucherAmount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTenant() {
        return tenant;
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

    public String getInvoiced() {
        return invoiced;
    }

    public void setInvoiced(String invoiced) {
        this.invoiced = invoiced;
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

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public boolean isHandShake() {
        return handShake;
    }

    public void setHandShake(boolean handShake) {
        this.handShake = handShake;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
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

	public String getParkCode() {
		return parkCode;
	}

	public void setParkCode(String parkCode) {
		this.parkCode = parkCode;
	}

	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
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

    public long getToken() {
		return token;
	}
	
	public void setToken(long token) {
		this.token = token;
	}
	
	public double getTotalAmount() {
		return totalAmount;
	}
	
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Keys are written bare, string fields are wrapped in double quotes as they are, and numbers
	 * and booleans are unquoted, so a null string prints as "null" inside quotes; for example, id
	 * 7 with nothing else set starts {id:7, isParkOrder:false, isCancelled:false,
	 * profitCenter:"null", ...
	 */
	@Override
    public String toString() {
        // saleItems and diningTables go through List.toString, so each element's own toString
        // appears inside square brackets and a null list prints as null; payment, tax, discount
        // and currency fields are left out.
        return "{"
        		+ "id:"+id
        		+", isParkOrder:"+isParkOrder
        		+", isCancelled:"+isCancelled
        		+", profitCenter:\""+profitCenter+"\""
                + ", customer:\""+customer+"\""
                + ", mobileNo:\""+mobileNo+"\""
                + ", address:\""+address+"\""
                + ", city:\""+city+"\""
        		+", totalAmount:"+totalAmount
        		+", receiptNo:\""+receiptNo+"\""
        		+", parkCode:\""+parkCode+"\""
        		+", businessDate:\""+businessDate+"\""
        		+", dateCreated:\""+dateCreated+"\""
        		+", cashierCode:\""+cashierCode+"\""
        		+", saleItems:"+saleItems
                +", diningTables:"+diningTables
        		+"}";
    }
}
