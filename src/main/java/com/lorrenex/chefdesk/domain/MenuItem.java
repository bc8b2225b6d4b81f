/*
 * Holds one menu entry, both as an ORMLite-mapped row and as a line on an order. Fields marked
 * @DatabaseField are persisted; the option, component, modifier, notes, parked, pricing-type and
 * parent-category fields live only in memory. Unit conversion rules and product prices are foreign
 * collections that ORMLite loads lazily. equals and hashCode key an entry on its primary item
 * code, primary item name and unit of measure, and equals also requires the same parked flag. That
 * key lets a caller find a matching line and fold a new one into it through addItem, which sums
 * quantities, reprices and appends options.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;
import java.util.List;

public class MenuItem implements Cloneable {
	@DatabaseField
	private String description;
	@DatabaseField
	private long priority;
	/**
	 * Not annotated, so the pricing type is not stored and reads back as 0 on an item loaded from
	 * the database.
	 */
	private long pricingType;
	@DatabaseField
	private long seq;

	/**
	 * Kept only in memory but part of equals, so a parked line and an unparked line with the same
	 * code, name and unit never match and are never merged.
	 */
	private boolean parked;
	@DatabaseField
	private String imageTag;
	@DatabaseField
	private double costPrice;
	@DatabaseField
	private double landingCost;
	@DatabaseField
	private double quantity;
	@DatabaseField
	private double unitPrice;
	/**
	 * With eager set to false, ORMLite fills this collection from the related table only when it
	 * is iterated, not when the item is read.
	 */
	@ForeignCollectionField(eager = false)
	private Collection<UnitConversionRule> unitConversionRules;
	@ForeignCollectionField(eager = false)
	private Collection<ProductPrice> productPrices;
	/**
	 * Boxed unlike the other numbers, so an item can have no commission at all (null) rather than
	 * a commission of 0.
	 */
	@DatabaseField
	private Double commission;
	@DatabaseField
	private String commissionBasis;

	/**
	 * ORMLite assigns this id when the row is created, so a new item carries 0 until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long menuId;

	@DatabaseField
	private String primaryItemCode;
	@DatabaseField
	private String primaryItemName;
	@DatabaseField
	private String name;
	@DatabaseField
	private String altName;
	@DatabaseField
	private String brand;
	@DatabaseField
	private double minPrice;
	@DatabaseField
	private double maxPrice;
	@DatabaseField
	private String stockUom;

	@DatabaseField
	private String category;
	@DatabaseField
	private int noOfSideItems;
	@DatabaseField
	private int noOfDrinks;
	@DatabaseField
	private String image;
	@DatabaseField
	private double price;

	/**
	 * Not persisted, and addItem appends into this list in place, so it must be a mutable list
	 * when options are merged.
	 */
	private List<MenuOption> menuOptions;

	private List<MenuComponent> primaryItemComponents;

	private String notes;

	private List<CustomMenuModifier> customMenuModifiers;

	@DatabaseField
	private double discountAmount;

	@DatabaseField
	private boolean allowCustomization;
	@DatabaseField
	private boolean allowReplacement;
	@DatabaseField
	private boolean allowExtras;
	@DatabaseField
	private boolean active;
	private String parentCategory;
	@DatabaseField
	private String uom;
	@DatabaseField
	private boolean hide;
	@DatabaseField
	private int currentStock;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getPriority() {
		return priority;
	}

	public void setPriority(long priority) {
		this.priority = priority;
	}

	public long getPricingType() {
		return pricingType;
	}

	public void setPricingType(long pricingType) {
		this.pricingType = pricingType;
	}

	public boolean isParked() {
		return parked;
	}

	public void setParked(boolean parked) {
		this.parked = parked;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}

	public Collection<ProductPrice> getProductPrices() {
		return productPrices;
	}

	public void setProductPrices(Collection<ProductPrice> productPrices) {
		this.productPrices = productPrices;
	}

	public Collection<UnitConversionRule> getUnitConversionRules() {
		return unitConversionRules;
	}

	public void setUnitConversionRules(Collection<UnitConversionRule> unitConversionRules) {
		this.unitConversionRules = unitConversionRules;
	}

	public double getLandingCost() {
		return landingCost;
	}

	public void setLandingCost(double landingCost) {
		this.landingCost = landingCost;
	}

	public Double getCommission() {
		return commission;
	}

	public void setCommission(Double commission) {
		this.commission = commission;
	}

	public String getCommissionBasis() {
		return commissionBasis;
	}

	public void setCommissionBasis(String commissionBasis) {
		this.commissionBasis = commissionBasis;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getStockUom() {
		return stockUom;
	}

	public void setStockUom(String stockUom) {
		this.stockUom = stockUom;
	}

	public List<CustomMenuModifier> getCustomMenuModifiers() {
		return customMenuModifiers;
	}

	public void setCustomMenuModifiers(List<CustomMenuModifier> customMenuModifiers) {
		this.customMenuModifiers = customMenuModifiers;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public List<MenuComponent> getPrimaryItemComponents() {
		return primaryItemComponents;
	}

	public void setPrimaryItemComponents(List<MenuComponent> primaryItemComponents) {
		this.primaryItemComponents = primaryItemComponents;
	}

	public List<MenuOption> getMenuOptions() {
		return menuOptions;
	}

	public void setMenuOptions(List<MenuOption> menuOptions) {
		this.menuOptions = menuOptions;
	}

	public String getAltName() {
		return altName;
	}

	public void setAltName(String altName) {
		this.altName = altName;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public int getCurrentStock() {
		return currentStock;
	}

	public void setCurrentStock(int currentStock) {
		this.currentStock = currentStock;
	}

	public String getImageTag() {
		return imageTag;
	}

	public void setImageTag(String imageTag) {
		this.imageTag = imageTag;
	}

	public long getSeq() {
		return seq;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getNoOfSideItems() {
		return noOfSideItems;
	}

	public void setNoOfSideItems(int noOfSideItems) {
		this.noOfSideItems = noOfSideItems;
	}

	public int getNoOfDrinks() {
		return noOfDrinks;
	}

	public void setNoOfDrinks(int noOfDrinks) {
		this.noOfDrinks = noOfDrinks;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getParentCategory() {
		return parentCategory;
	}

	public void setParentCategory(String parentCategory) {
		this.parentCategory = parentCategory;
	}

	/**
	 * Hashes the same three values equals compares, so equal items share a hash; parked is left
	 * out, which only makes more unequal items collide.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((primaryItemCode == null) ? 0 : primaryItemCode.hashCode());
		result = prime * result + ((primaryItemName == null) ? 0 : primaryItemName.hashCode());
		result = prime * result + ((uom == null) ? 0 : uom.hashCode());
		return result;
	}

	/**
	 * Merges another line for the same entry into this one. The other item's quantity is added
	 * first, then the price is recomputed from this item's unit price, e.g. 2 + 3 gives a quantity
	 * of 5 and, at a unit price of 4.0, a price of 20.0. The other item's own unit price and price
	 * are ignored.
	 */
	public void addItem(MenuItem posmenuitem) {
		setQuantity(posmenuitem.getQuantity() + getQuantity());
		// Must follow the quantity update above; swapping the two lines would price the old
		// quantity.
		setPrice(getUnitPrice() * getQuantity());

		// Options are copied only when both lists exist; if this item has no list, the incoming
		// options are dropped rather than adopted.
		if (getMenuOptions() != null && posmenuitem.getMenuOptions() != null)
			getMenuOptions().addAll(posmenuitem.menuOptions);

		if (getMenuOptions() != null)
			for (MenuOption mo : getMenuOptions()) {
				System.out.println("PREV ITEMS >>>> " + mo.getItemName() + "  " + mo.getQuantity());
			}

		if (posmenuitem.getMenuOptions() != null)
			for (MenuOption mo : posmenuitem.getMenuOptions()) {
				System.out.println("NEW ITEMS >>>> " + mo.getItemName() + "  " + mo.getQuantity());
			}

	}

	/**
	 * Any non-MenuItem, including null, is unequal. Codes and names must match with null equal
	 * only to null, while a null unit of measure is treated as blank before comparing.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MenuItem)) {
			return false;
		}
		MenuItem other = (MenuItem) obj;

		System.out.println(other.getUom() + "  <<-> <->> " + getUom());

		String otherUom = (other.uom == null) ? "" : other.uom;
		String thisUom = (uom == null) ? "" : uom;
		if (sameText(other.primaryItemCode, primaryItemCode) &&

				sameText(other.primaryItemName, primaryItemName) &&

				(otherUom.equals(thisUom)) && other.parked == parked) {
			return true;
		}

		return false;
	}

	/**
	 * Null-aware string comparison: two nulls are equal, null and any text are not.
	 */
	private static boolean sameText(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}

	public boolean isAllowCustomization() {
		return allowCustomization;
	}

	public void setAllowCustomization(boolean allowCustomization) {
		this.allowCustomization = allowCustomization;
	}

	public boolean isAllowReplacement() {
		return allowReplacement;
	}

	public void setAllowReplacement(boolean allowReplacement) {
		this.allowReplacement = allowReplacement;
	}

	public boolean isAllowExtras() {
		return allowExtras;
	}

	public void setAllowExtras(boolean allowExtras) {
		this.allowExtras = allowExtras;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	/**
	 * Gives just the primary item name, which is what list and combo controls show for the item;
	 * it is null if the name was never set.
	 */
	@Override
	public String toString() {
		return primaryItemName;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone and the original share the same option,
	 * component and modifier lists and the lazy foreign collections; a copy that needs its own
	 * options must be given new lists.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
