/*
 * Writes material requests through the helper's DAO. "Unsent" means a send flag of "N", so
 * something else must change that flag after a request is sent, or the request will keep being
 * listed.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MaterialRequest;

import java.util.ArrayList;
import java.util.List;

public class MaterialRequestDaoImpl implements MaterialRequestDao {

	@Override
	public void insert(MaterialRequest request) throws Exception {
		LoadContext.getHelper().getMaterialRequestDao().create(request);
		
	}

	@Override
	public void update(MaterialRequest request) throws Exception {
		LoadContext.getHelper().getMaterialRequestDao().update(request);
		
	}

	@Override
	public void delete(MaterialRequest request) throws Exception {
		LoadContext.getHelper().getMaterialRequestDao().delete(request);
		
	}

	/**
	 * The query applies no ordering, so rows come back in whatever order the database gives.
	 */
	@Override
	public List<MaterialRequest> findAllUnSentRequests() throws Exception {
		List<MaterialRequest> l = new ArrayList<MaterialRequest>();
		List<MaterialRequest> mr = LoadContext.getHelper().getMaterialRequestDao()
								.queryBuilder().where().eq("sendFlag","N").query();
		return mr;
		 
	}

}
