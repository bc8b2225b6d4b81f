/*
 * Jackson reads a "newOrder" message into this tree. The order sits under "order" and the customer
 * under "customer", and the customer's address is nested under "address". Unknown keys are skipped
 * at every level. Keys that are absent stay null, or 0.0 for the two coordinates.
 */
package com.lorrenex.chefdesk.onlineOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The data of a "newOrder" message: the order and the customer who placed it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrbanPiperOrder {
    private Order order;
    /**
     * Null when the message carries no "customer" key, so readers of the address must check both
     * levels.
     */
    private Customer customer;

    public Order getOrder ()
    {
        return order;
    }

    public void setOrder (Order order)
    {
        this.order = order;
    }

    public Customer getCustomer ()
    {
        return customer;
    }

    public void setCustomer (Customer customer)
    {
        this.customer = customer;
    }

    /**
     * Carries its own ignoreUnknown because the annotation on the outer class does not reach
     * nested classes; without it, any extra customer key would fail the whole parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Customer {
        private String name;
        private String phone;
        private String email;
        private Address address;

        public String getName ()
        {
            return name;
        }

        public void setName (String name)
        {
            this.name = name;
        }

        public String getPhone ()
        {
            return phone;
        }

        public void setPhone (String phone)
        {
            this.phone = phone;
        }

        public String getEmail ()
        {
            return email;
        }

        public void setEmail (String email)
        {
            this.email = email;
        }

        public Address getAddress ()
        {
            return address;
        }

        public void setAddress (Address address)
        {
            this.address = address;
        }
    }

    /**
     * Also needs its own ignoreUnknown, for the same reason as Customer.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address {
        /**
         * Jackson takes the property name from getLine_1/setLine_1, so the JSON key must be
         * "line_1" exactly. Renaming these accessors changes the key it expects.
         */
        private String line_1;
        private String line_2;
        private String sub_locality;
        private String city;
        /**
         * A primitive, so a missing coordinate reads as 0.0, which looks the same as a real zero.
         */
        private double latitude;
        private double longitude;

        public String getLine_1 ()
        {
            return line_1;
        }

        public void setLine_1 (String line_1)
        {
            this.line_1 = line_1;
        }

        public String getLine_2 ()
        {
            return line_2;
        }

        public void setLine_2 (String line_2)
        {
            this.line_2 = line_2;
        }

        public String getSub_locality ()
        {
            return sub_locality;
        }

        public void setSub_locality (String sub_locality)
        {
            this.sub_locality = sub_locality;
        }

        public String getCity ()
        {
            return city;
        }

        public void setCity (String city)
        {
            this.city = city;
        }

        public double getLatitude ()
        {
            return latitude;
        }

        public void setLatitude (double latitude)
        {
            this.latitude = latitude;
        }

        public double getLongitude ()
        {
            return longitude;
        }

        public void setLongitude (double longitude)
        {
            this.longitude = longitude;
        }
    }
}
