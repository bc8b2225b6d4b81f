/*
 * Storage contract for Branch rows: write, delete, list all, and look up by id or by code. Every
 * method may throw Exception.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Branch;

import java.util.List;

public interface BranchDao {
	
	public void insert(Branch branch) throws Exception;
	public void update(Branch branch) throws Exception;
	public void delete(Branch branch) throws Exception;
	public void deleteAll() throws Exception;
	public List<Branch> findAllBranchs() throws Exception;
	public Branch getBranchById(long id) throws Exception;
	public Branch getBranchByCode(String code) throws Exception;

}
