/*
 * Maps a goods-receipt record to a database table through ORMLite annotations. Each row holds a
 * receipt's date, branch, vendor, reference numbers, comments and amounts, plus transfer branches
 * and date, and the receipt has a lazily loaded collection of GoodsNotes line items. ORMLite
 * builds instances through the implicit no-argument constructor and fills the fields directly, and
 * the accessors add no logic.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class GoodsReceipt {
	/**
	 * generatedId makes the database assign id on create; before insert it is 0, and ORMLite
	 * writes the generated key back into this field.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String dateOfReceipt;
	@DatabaseField
	private String branchCode;
	@DatabaseField
	private long vendorId;
	@DatabaseField
	private String poReferenceNo;
	@DatabaseField
	private String deliveryOrderNo;
	@DatabaseField
	private String vendorInvoiceRefNo;
	@DatabaseField
	private String comments;
	@DatabaseField
	private double invoiceAmount;
	@DatabaseField
	private double taxAmount;
	@DatabaseField
	private String createdBy;
	@DatabaseField
	private String vendor;
	@DatabaseField
	private String fromBranchCode;
	@DatabaseField
	private String toBranchCode;
	/**
	 * Transfer fields share the table with the receipt fields, and nothing here decides which set
	 * is filled.
	 */
	@DatabaseField
	private String transferDate;
	
	/**
	 * eager = false gives a loaded receipt a lazy collection that queries GoodsNotes rows when it
	 * is iterated, so the connection must still be open then; for ORMLite to fill it, GoodsNotes
	 * needs a foreign field pointing back to GoodsReceipt.
	 */
	@ForeignCollectionField(eager = false)
	private Collection<GoodsNotes> lineItems;
	
	private String sync;
	
	
	
	public String getToBranchCode() {
		return toBranchCode;
	}
	public void setToBranchCode(String toBranchCode) {
		this.toBranchCode = toBranchCode;
	}
	public String getFromBranchCode() {
		return fromBranchCode;
	}
	public void setFromBranchCode(String fromBranchCode) {
		this.fromBranchCode = fromBranchCode;
	}
	public String getTransferDate() {
		return transferDate;
	}
	public void setTransferDate(String transferDate) {
		this.transferDate = transferDate;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getSync() {
		return sync;
	}
	public void setSync(String sync) {
		this.sync = sync;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDateOfReceipt() {
		return dateOfReceipt;
	}
	public void setDateOfReceipt(String dateOfReceipt) {
		this.dateOfReceipt = dateOfReceipt;
	}
	public String getBranchCode() {
		return branchCode;
	}
	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}
	public long getVendorId() {
		return vendorId;
	}
	public void setVendorId(long vendorId) {
		this.vendorId = vendorId;
	}
	public String getPoReferenceNo() {
		return poReferenceNo;
	}
	public void setPoReferenceNo(String poReferenceNo) {
		this.poReferenceNo = poReferenceNo;
	}
	public String getDeliveryOrderNo() {
		return deliveryOrderNo;
	}
	public void setDeliveryOrderNo(String deliveryOrderNo) {
		this.deliveryOrderNo = deliveryOrderNo;
	}
	public String getVendorInvoiceRefNo() {
		return vendorInvoiceRefNo;
	}
	public void setVendorInvoiceRefNo(String vendorInvoiceRefNo) {
		this.vendorInvoiceRefNo = vendorInvoiceRefNo;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public double getInvoiceAmount() {
		return invoiceAmount;
	}
	public void setInvoiceAmount(double invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public double getTaxAmount() {
		return taxAmount;
	}
	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}
	public Collection<GoodsNotes> getLineItems() {
		return lineItems;
	}
	public void setLineItems(Collection<GoodsNotes> lineItems) {
		this.lineItems = lineItems;
	}
	
	
	
}
