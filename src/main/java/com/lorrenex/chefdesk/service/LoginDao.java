/*
 * Declares the stored operations on Login records: insert, update and delete, single-record
 * lookups by user id with or without a password, and a list lookup by business date; every method
 * may throw Exception.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Login;

import java.util.List;

public interface LoginDao {
	public void insert(Login login) throws Exception;

	public void update(Login login) throws Exception;

	public void delete(Login login) throws Exception;

	public Login getPosUser() throws Exception;

	public Login getLoginByUserNPassword(String userId, String password) throws Exception;

	public Login getLoginByUser(String userId) throws Exception;

	public List<Login> findAllUnsendFlags(String business_date) throws Exception;
}
