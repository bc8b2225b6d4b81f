/*
 * Plain mutable holder of a new product's name, code, category, parent category and price, with no
 * table mapping or validation.
 */
package com.lorrenex.chefdesk.domain;

/**
 * Product sent to the server by InventoryService.createProduct.
 */
public class CreateProduct {

    private String name;
    private String code;
    private String category;
    private String parentCategory;
    /**
     * The price is a double and is stored as given. No range check rejects zero or negative
     * values.
     */
    private double price;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getParentCategory() { return parentCategory; }
    public void setParentCategory(String parentCategory) { this.parentCategory = parentCategory; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
}
