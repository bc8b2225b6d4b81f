/*
 * Reads and writes tenant records through the ORMLite tenant DAO obtained from LoadContext.
 * Lookups return the first row of the stored or filtered tenants, or null when there are none.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosTenant;

import java.util.ArrayList;
import java.util.List;

public class PosTenantDaoImpl implements PosTenantDao {
	

	@Override
	public void insert(PosTenant tenant) throws Exception {
		LoadContext.getHelper().getPosTenantDao().create(tenant);

	}

	@Override
	public void update(PosTenant tenant) throws Exception {
		LoadContext.getHelper().getPosTenantDao().update(tenant);

	}

	@Override
	public void delete(PosTenant tenant) throws Exception {

	}

	/**
	 * Returns the first stored tenant, or null when the table is empty; any further rows are
	 * ignored.
	 */
	@Override
	public PosTenant getTenantDetails() throws Exception {

		List<PosTenant> tenants = new ArrayList<PosTenant>();

		tenants = LoadContext.getHelper().getPosTenantDao().queryForAll();
		if (tenants.size() > 0) {
			return tenants.get(0);
		} else {
			return null;
		}

	}

	/**
	 * Loads every tenant and deletes them all in one batch call; when there are no rows, nothing
	 * is deleted.
	 */
	@Override
	public void deleteAll() throws Exception {
		List<PosTenant> tenants = new ArrayList<PosTenant>();

		tenants = LoadContext.getHelper().getPosTenantDao().queryForAll();
		if (tenants.size() > 0) {
			LoadContext.getHelper().getPosTenantDao().delete(tenants);
		}
		
	}
	/**
	 * The businessModel argument is matched against the companyName column, and the first match or
	 * null is returned.
	 */
	@Override
	public PosTenant getTenantBusinessmodel(String businessModel) throws Exception {

		List<PosTenant> tenants = new ArrayList<PosTenant>();

		tenants = LoadContext.getHelper().getPosTenantDao().queryBuilder().where().eq("companyName", businessModel).query();
		if (tenants.size() > 0) {
			return tenants.get(0);
		} else {
			return null;
		}

	}

}
