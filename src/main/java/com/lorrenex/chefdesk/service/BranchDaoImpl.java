/*
 * Stores Branch rows through the helper's branch DAO from LoadContext. Writes forward directly to
 * create, update or delete. Each lookup loads every row with queryForAll and scans the rows in
 * memory, returning the first match or null after logging "BRANCH NULL....".
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Branch;

import java.util.ArrayList;
import java.util.List;

public class BranchDaoImpl implements BranchDao {

	@Override
	public void insert(Branch branch) throws Exception {
		LoadContext.getHelper().getBranchDao().create(branch);

	}

	@Override
	public void update(Branch branch) throws Exception {
		LoadContext.getHelper().getBranchDao().update(branch);

	}

	@Override
	public void delete(Branch branch) throws Exception {
		LoadContext.getHelper().getBranchDao().delete(branch);

	}

	@Override
	public void deleteAll() throws Exception {
		// The empty list is replaced right away; the bulk delete only runs when rows exist.
		List<Branch> allItemList = new ArrayList<Branch>();
		allItemList = LoadContext.getHelper().getBranchDao().queryForAll();
		if (allItemList.size() > 0) {
			LoadContext.getHelper().getBranchDao().delete(allItemList);
		}

	}

	@Override
	public List<Branch> findAllBranchs() throws Exception {
		List<Branch> aList = new ArrayList<Branch>();
		aList = LoadContext.getHelper().getBranchDao().queryForAll();
		
		return aList;
	}

	@Override
	public Branch getBranchById(long branchId) throws Exception {
		List<Branch> aList = new ArrayList<Branch>();
		aList = LoadContext.getHelper().getBranchDao().queryForAll();
		for(Branch newBranch : aList){
			if(newBranch.getId() == branchId){
				return newBranch;
			}
		}
		System.out.println("BRANCH NULL....");
		return null;
	}
	
	@Override
	public Branch getBranchByCode(String branchCode) throws Exception {
		List<Branch> aList = new ArrayList<Branch>();
		aList = LoadContext.getHelper().getBranchDao().queryForAll();
		for(Branch newBranch : aList){
			if(newBranch.getCode().equalsIgnoreCase(branchCode)){
				return newBranch;
			} else if(newBranch.getName().equalsIgnoreCase(branchCode)){
				return newBranch;
			} 
		}
		System.out.println("BRANCH NULL....");
		return null;
	}

}
