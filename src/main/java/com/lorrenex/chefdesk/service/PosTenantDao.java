/*
 * Declares tenant storage: single-record insert, update and delete, clearing all tenants, reading
 * tenant details, and a lookup by a business model string.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosTenant;

public interface PosTenantDao {

	void insert(PosTenant tenant) throws Exception;

	void update(PosTenant tenant) throws Exception;

	void delete(PosTenant tenant) throws Exception;

	PosTenant getTenantDetails() throws Exception;

	void deleteAll() throws Exception;
	
	PosTenant getTenantBusinessmodel(String businessModel) throws Exception;
}
