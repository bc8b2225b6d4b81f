/*
 * Maps a material request to an ORMLite table. A header row holds the reference number, branch,
 * requesting user, business date, expected fulfilment date, comments and send flag, and a lazily
 * loaded collection holds the MaterialRequestItems lines. The accessors only store and return
 * fields.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class MaterialRequest {
	/**
	 * The database assigns id on create, and it stays 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String mrRefNo;
	@DatabaseField
	private String branchCode;
	@DatabaseField
	private String userCode;
	@DatabaseField
	private String businessDate;
	@DatabaseField
	private String expectedFulfillmentDate;
	@DatabaseField
	private String comments;
	
	/**
	 * sendFlag is persisted as a string, so its state survives reloads; no allowed values are
	 * enforced here.
	 */
	@DatabaseField
	private String sendFlag;
	/**
	 * With eager = false, lines are fetched from MaterialRequestItems rows only when the
	 * collection is iterated, which needs an open connection; those rows must hold a foreign field
	 * back to MaterialRequest.
	 */
	@ForeignCollectionField(eager = false)
	private Collection<MaterialRequestItems> lineItems;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getMrRefNo() {
		return mrRefNo;
	}
	public void setMrRefNo(String mrRefNo) {
		this.mrRefNo = mrRefNo;
	}
	public String getBranchCode() {
		return branchCode;
	}
	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getBusinessDate() {
		return businessDate;
	}
	public void setBusinessDate(String businessDate) {
		this.businessDate = businessDate;
	}
	public String getExpectedFulfillmentDate() {
		return expectedFulfillmentDate;
	}
	public void setExpectedFulfillmentDate(String expectedFulfillmentDate) {
		this.expectedFulfillmentDate = expectedFulfillmentDate;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	
	public String getSendFlag() {
		return sendFlag;
	}
	public void setSendFlag(String sendFlag) {
		this.sendFlag = sendFlag;
	}
	public Collection<MaterialRequestItems> getLineItems() {
		return lineItems;
	}
	public void setLineItems(Collection<MaterialRequestItems> lineItems) {
		this.lineItems = lineItems;
	}
	
	
	
}
