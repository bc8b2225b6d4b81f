/*
 * Stores and looks up Login rows through the login DAO that LoadContext's helper hands out, and
 * every method asks the helper again instead of holding a reference. The single-row lookups return
 * the first row the query yields, or null when it yields none. The list lookup returns the query
 * result as is.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Login;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginDaoImpl implements LoginDao {

	@Override
	public void insert(Login login) throws Exception {
		LoadContext.getHelper().getLoginDao().create(login);

	}

	@Override
	public void update(Login login) throws Exception {
		LoadContext.getHelper().getLoginDao().update(login);

	}

	@Override
	public void delete(Login login) throws Exception {
		LoadContext.getHelper().getLoginDao().delete(login);

	}

	/**
	 * Returns the first row of an unfiltered scan, or null if the table is empty; it logs that
	 * row's role to standard error before returning.
	 */
	@Override
	public Login getPosUser() throws Exception {
		List<Login> l = new ArrayList<Login>();
		Iterator<Login> i = LoadContext.getHelper().getLoginDao().queryForAll()
				.iterator();
		while (i.hasNext()) {
			Login login = (Login) i.next();
			System.err.println(login.getUser_role() + " ****** ROLES");
			return login;
		}
		return null;
	}

	/**
	 * Both the user id and the password must match exactly; if several rows match, only the first
	 * one returned is used.
	 */
	@Override
	public Login getLoginByUserNPassword(String userId, String password)
			throws Exception {
		List<Login> l = new ArrayList<Login>();
		Iterator<Login> i = LoadContext.getHelper().getLoginDao()
				.queryBuilder().where().eq("userId", userId).and()
				.eq("password", password).query().iterator();
		while (i.hasNext()) {
			return i.next();
		}
		return null;
	}

	@Override
	public Login getLoginByUser(String userId) throws Exception {
		List<Login> l = new ArrayList<Login>();
		Iterator<Login> i = LoadContext.getHelper().getLoginDao()
				.queryBuilder().where().eq("userId", userId).query().iterator();
		while (i.hasNext()) {
			return i.next();
		}
		return null;
	}


	/**
	 * Rows must match both the given business date and a send flag of "N".
	 */
	@Override
	public List<Login> findAllUnsendFlags(String business_date) throws Exception {

		List<Login> l = new ArrayList<Login>();

		List<Login> logins = LoadContext.getHelper().getLoginDao()
				.queryBuilder().where().eq("business_date",business_date).and().eq("sendFlag", "N").query();

		return logins;
	}

}
