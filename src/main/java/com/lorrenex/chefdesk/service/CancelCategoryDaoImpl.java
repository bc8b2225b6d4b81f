/*
 * Stores CancelCategory rows through the helper's cancel-category DAO from LoadContext. The
 * single-row calls forward directly to create, update and delete. The delete-all call loads every
 * row and then removes them in one batch.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.CancelCategory;

import java.util.ArrayList;
import java.util.List;

public class CancelCategoryDaoImpl implements CancelCategoryDao {

	@Override
	public void insert(CancelCategory cancelCategory) throws Exception {
		LoadContext.getHelper().getCancelCategoryDao().create(cancelCategory);
		
	}

	@Override
	public void update(CancelCategory cancelCategory) throws Exception {
		LoadContext.getHelper().getCancelCategoryDao().update(cancelCategory);
		
	}

	@Override
	public void delete(CancelCategory cancelCategory) throws Exception {
		LoadContext.getHelper().getCancelCategoryDao().delete(cancelCategory);
		
	}

	@Override
	public void deleteAllCancelCategories() throws Exception {
		
		List<CancelCategory> cancelcategorylist = new ArrayList<CancelCategory>();
		cancelcategorylist = LoadContext.getHelper().getCancelCategoryDao().queryForAll();
		// With no rows, no delete call is made.
		if(cancelcategorylist.size()>0){
			LoadContext.getHelper().getCancelCategoryDao().delete(cancelcategorylist);
		}
		
	}

}
