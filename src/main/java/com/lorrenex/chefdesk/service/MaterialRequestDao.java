/*
 * Contract for storing material requests and listing those not yet sent.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MaterialRequest;

import java.util.List;

public interface MaterialRequestDao {
	public void insert(MaterialRequest request) throws Exception;
	public void update(MaterialRequest request) throws Exception ;
	public void delete(MaterialRequest request) throws Exception;
	public List<MaterialRequest> findAllUnSentRequests() throws Exception;
	

}
