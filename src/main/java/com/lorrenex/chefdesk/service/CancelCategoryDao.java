/*
 * Storage contract for CancelCategory rows: insert, update, delete one row, or delete every row.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.CancelCategory;

public interface CancelCategoryDao {
	
	public void insert(CancelCategory cancelCategory)throws Exception;
	public void update(CancelCategory cancelCategory)throws Exception;
	public void delete(CancelCategory cancelCategory)throws Exception;
	public void deleteAllCancelCategories()throws Exception;

}
