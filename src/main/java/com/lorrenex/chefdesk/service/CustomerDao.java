package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Customer;

import java.util.List;

public interface CustomerDao {
	public void insert(Customer customer) throws Exception;

	public void update(Customer customer) throws Exception;

	public void deleteAllCustomers() throws Exception;

	public List<Customer> getAllCustomers() throws Exception;

	/**
	 * The customer with this phone number (the customer code is the phone number), or null.
	 */
	public Customer getCustomer(String phoneNumber) throws Exception;
}
