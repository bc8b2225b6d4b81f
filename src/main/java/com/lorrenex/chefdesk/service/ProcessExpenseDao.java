/*
 * Declares create, update and two read operations for process expense records; each may pass on
 * any exception from the storage layer.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProcessExpense;

import java.util.List;

public interface ProcessExpenseDao {
	void insert(ProcessExpense processExpen) throws Exception;

	void update(ProcessExpense processExpen) throws Exception;

	List<ProcessExpense> findAllUnSyncExpenseCategories() throws Exception;
	
	List<ProcessExpense> getExpensesByDate(String date) throws Exception;

}
