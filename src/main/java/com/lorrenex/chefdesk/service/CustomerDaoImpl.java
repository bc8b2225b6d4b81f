/*
 * Customer storage on the helper's ORMLite DAO. It offers insert, update, clear-all, list-all and
 * lookup by phone number.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Customer;

import java.util.List;

public class CustomerDaoImpl implements CustomerDao {

	@Override
	public void insert(Customer customer) throws Exception {
		LoadContext.getHelper().getCustomerDao().create(customer);
	}

	@Override
	public void update(Customer customer) throws Exception {
		LoadContext.getHelper().getCustomerDao().update(customer);
	}

	@Override
	public void deleteAllCustomers() throws Exception {
		List<Customer> customers = LoadContext.getHelper().getCustomerDao().queryForAll();
		if (customers.size() > 0) {
			LoadContext.getHelper().getCustomerDao().delete(customers);
		}
	}

	@Override
	public List<Customer> getAllCustomers() throws Exception {
		return LoadContext.getHelper().getCustomerDao().queryForAll();
	}

	@Override
	public Customer getCustomer(String phoneNumber) throws Exception {
		// Matches the "phoneNumber" column exactly, so a number stored with different spacing or
		// prefix is not found.
		List<Customer> customers = LoadContext.getHelper().getCustomerDao().queryBuilder().where()
				.eq("phoneNumber", phoneNumber).query();
		// The loop returns on its first pass, giving the first matching row. When there is no
		// match it never runs and null comes back. With two rows for one number, the first row the
		// query lists wins.
		for (Customer customer : customers) {
			return customer;
		}
		return null;
	}
}
