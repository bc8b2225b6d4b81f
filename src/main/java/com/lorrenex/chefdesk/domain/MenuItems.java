/*
 * Carries one ordered line together with the order context around it, such as receipt, cashier,
 * waiter, table, customer contact and business date, as a plain Serializable value with no
 * persistence mapping. posMenus links the line to its MenuItem, while subItems and modifiers hold
 * what was chosen with it. equals does more than compare: when the primary item code and name
 * match, it adds one to the argument's quantity and merges this line's sub items into the
 * argument. As a result, a hash set insert or a list contains call that passes a new line in as
 * the receiver updates the stored matching line. hashCode uses the same two fields.
 */
package com.lorrenex.chefdesk.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class MenuItems implements Serializable {

	private String fromUnit;
	private String profitCenter;
	private String cashier;
	private String customer;
	private String dateCreated;
	private double unitPrice;
	private String altName;
	private String parentCategory;
	private String businessDate;
	private int token;
	private double serviceCharge;
	private String tableRef;
	private String waiter;

	private String receiptNo;
	private String category;

	private long id;

	private long menuId;
	private String primaryItemCode;
	private String primaryItemName;
	private double price;

	private double quantity;
	private double discount;

	private Collection<ItemModifier> modifiers;

	private List<SubItems> subItems;

	private String notes;
	private String parkId;
	/**
	 * A flag for whether the line is parked, separate from parkId, which is the text reference of
	 * the parked order.
	 */
	private boolean park;

	/**
	 * The menu entry this line was built from.
	 */
	private MenuItem posMenus;

	private String address;
	private String city;
	private String mobile;

	public String getFromUnit() {
		return fromUnit;
	}

	public void setFromUnit(String fromUnit) {
		this.fromUnit = fromUnit;
	}

	public String getWaiter() {
		return waiter;
	}

	public void setWaiter(String waiter) {
		this.waiter = waiter;
	}

	public Collection<ItemModifier> getModifiers() {
		return modifiers;
	}

	public void setModifiers(Collection<ItemModifier> modifiers) {
		this.modifiers = modifiers;
	}

	public String getTableRef() {
		return tableRef;
	}

	public void setTableRef(String tableRef) {
		this.tableRef = tableRef;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public int getToken() {
		return token;
	}

	public void setToken(int token) {
		this.token = token;
	}

	public String getBusinessDate() {
		return businessDate;
	}

	public void setBusinessDate(String businessDate) {
		this.businessDate = businessDate;
	}

	public String getParentCategory() {
		return parentCategory;
	}

	public void setParentCategory(String parentCategory) {
		this.parentCategory = parentCategory;
	}

	public String getAltName() {
		return altName;
	}

	public void setAltName(String altName) {
		this.altName = altName;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	public String getCashier() {
		return cashier;
	}

	public void setCashier(String cashier) {
		this.cashier = cashier;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public boolean isPark() {
		return park;
	}

	public void setPark(boolean park) {
		this.park = park;
	}

	public MenuItem getPosMenus() {
		return posMenus;
	}

	public void setPosMenus(MenuItem posMenus) {
		this.posMenus = posMenus;
	}

	public List<SubItems> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<SubItems> subItems) {
		this.subItems = subItems;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMenuId() {
		return menuId;
	}

	public void setMenuId(long menuId) {
		this.menuId = menuId;
	}

	public String getPrimaryItemCode() {
		return primaryItemCode;
	}

	public void setPrimaryItemCode(String primaryItemCode) {
		this.primaryItemCode = primaryItemCode;
	}

	public String getPrimaryItemName() {
		return primaryItemName;
	}

	public void setPrimaryItemName(String primaryItemName) {
		this.primaryItemName = primaryItemName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	/**
	 * Only the primary item code and name are compared. On a match the argument, not this object,
	 * is changed: its quantity grows by exactly one regardless of this line's quantity, so a line
	 * of 3 that matches a stored line of 2 still leaves the stored line at 3.
	 */
	@Override
	public boolean equals(Object obj) {
		System.out.println("Checking duplicates in Menu Items PLZ WAIT..");
		if (obj instanceof MenuItems) {
			MenuItems m = (MenuItems) obj;
			if ((this.primaryItemCode.equals(m.primaryItemCode)) && (this.primaryItemName.equals(m.primaryItemName))) {
				System.out.println("Found Duplicates updating QTY....");
				m.setQuantity(m.getQuantity() + 1);
				// Sub items are merged only when both lines have a list; otherwise the match still
				// returns true with just the quantity raised.
				if (m.getSubItems() != null && this.subItems != null) {
					System.out.println("Giving ctrl to si....");
					m.getSubItems().addAll(this.getSubItems());

					// A LinkedHashSet drops repeats, as judged by SubItems' equals and hashCode,
					// while keeping first-seen order: stored [A, B] plus incoming [B, C] becomes
					// [A, B, C].
					LinkedHashSet<SubItems> hashSet = new LinkedHashSet<SubItems>(m.getSubItems());

					List<SubItems> listWithoutDuplicates = new ArrayList<SubItems>();
					// The set already holds its own copy of the elements, so clearing the old list
					// here does not lose them; the old list object is left empty and the new
					// ArrayList replaces it.
					m.getSubItems().clear();

					listWithoutDuplicates.addAll(hashSet);
					m.setSubItems(listWithoutDuplicates);
					return true;
				}
				return true;
			}
			return false;
		} else {
			System.out.println("No Duplicates found returning....");
			return false;
		}
	}

	/**
	 * Starts from the code's hash and, when a name is present, scales by 29 and adds the name's
	 * hash, e.g. a null code and null name give 0. It uses the same two fields as equals, so
	 * matching lines land in the same bucket.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (primaryItemCode != null) ? primaryItemCode.hashCode() : 0;
		hash = (primaryItemName != null) ? hash * 29 + primaryItemName.hashCode() : hash;
		return hash;
	}

}
