/*
 * Serializable holder for one item's data: title, price, totals, quantity, discount, images, food
 * type, merchant id, and nested charges, taxes and option lists. It is read and written through
 * getters and setters and printed field by field in toString.
 */
package com.lorrenex.chefdesk.onlineOrders;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs every element in charges, taxes and options_to_add
 * to be serializable, or writeObject throws NotSerializableException.
 */
public class Items implements Serializable {
    private String image_url;
    /**
     * No setter recomputes another field: setting price or quantity leaves total and
     * total_with_tax unchanged.
     */
    private double total;
    private String title;
    private List<Charges> charges;
    private double total_with_tax;
    private double price;
    private double unit_weight;
    private double discount;
    private String image_landscape_url;
    private List<Taxes> taxes;
    /**
     * Options to remove are plain strings, while options to add are Options_to_add objects.
     */
    private List<String> options_to_remove;
    private String food_type;
    private String merchant_id;
    private List<Options_to_add> options_to_add;
    /**
     * An int id is limited to 2147483647.
     */
    private int id;
    /**
     * A double can hold a fractional quantity such as 1.5, which an integer count could not.
     */
    private double quantity;
 
    public String getImage_url ()
    {
        return image_url;
    }

    public void setImage_url (String image_url)
    {
        this.image_url = image_url;
    }

    public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}

	public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public List<Charges> getCharges ()
    {
        return charges;
    }

    public void setCharges (List<Charges> charges)
    {
        this.charges = charges;
    }

    public double getTotal_with_tax ()
    {
        return total_with_tax;
    }

    public void setTotal_with_tax (double total_with_tax)
    {
        this.total_with_tax = total_with_tax;
    }

    public double getPrice ()
    {
        return price;
    }

    public void setPrice (double price)
    {
        this.price = price;
    }

    public double getUnit_weight ()
    {
        return unit_weight;
    }

    public void setUnit_weight (double unit_weight)
    {
        this.unit_weight = unit_weight;
    }

    public double getDiscount ()
    {
        return discount;
    }

    public void setDiscount (double discount)
    {
        this.discount = discount;
    }

    public String getImage_landscape_url ()
    {
        return image_landscape_url;
    }

    public void setImage_landscape_url (String image_landscape_url)
    {
        this.image_landscape_url = image_landscape_url;
    }

    public List<Taxes> getTaxes ()
    {
        return taxes;
    }

    public void setTaxes (List<Taxes> taxes)
    {
        this.taxes = taxes;
    }

    public List<String> getOptions_to_remove ()
    {
        return options_to_remove;
    }

    public void setOptions_to_remove (List<String> options_to_remove)
    {
        this.options_to_remove = options_to_remove;
    }

    public String getFood_type ()
    {
        return food_type;
    }

    public void setFood_type (String food_type)
    {
        this.food_type = food_type;
    }

    public String getMerchant_id ()
    {
        return merchant_id;
    }

    public void setMerchant_id (String merchant_id)
    {
        this.merchant_id = merchant_id;
    }

    public List<Options_to_add> getOptions_to_add ()
    {
        return options_to_add;
    }

    public void setOptions_to_add (List<Options_to_add> options_to_add)
    {
        this.options_to_add = options_to_add;
    }

    public int getId ()
    {
        return id;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public double getQuantity() {
		return quantity;
	}
	/**
	 * Stored as given; zero or negative values are not rejected.
	 */
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	/**
	 * String fields are printed in single quotes and numbers and lists without them, so a title of
	 * Tea appears as title='Tea' and an unset image_url as image_url='null'; the lists print
	 * through their own toString.
	 */
	@Override
    public String toString()
    {
        return "Items{" +
                "image_url='" + image_url + '\'' +
                ", total=" + total +
                ", title='" + title + '\'' +
                ", charges=" + charges +
                ", total_with_tax=" + total_with_tax +
                ", price=" + price +
                ", unit_weight=" + unit_weight +
                ", discount=" + discount +
                ", image_landscape_url='" + image_landscape_url + '\'' +
                ", taxes=" + taxes +
                ", options_to_remove=" + options_to_remove +
                ", food_type='" + food_type + '\'' +
                ", merchant_id='" + merchant_id + '\'' +
                ", options_to_add=" + options_to_add +
                ", id=" + id +
                ", quantity=" + quantity +
                '}';
    }
}
