/*
 * Passes process expense records straight to the helper's expense DAO for create and update. It
 * reads them back either as a whole table or filtered by business date.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProcessExpense;

import java.util.ArrayList;
import java.util.List;

public class ProcessExpenseDaoImpl implements ProcessExpenseDao {

	@Override
	public void insert(ProcessExpense processExpenseCat) throws Exception {
		 LoadContext.getHelper().getProcessExpensesDao().create(processExpenseCat);
	}

	@Override
	public void update(ProcessExpense processExpenseCat) throws Exception {
		 LoadContext.getHelper().getProcessExpensesDao().update(processExpenseCat);
	}

	@Override
	public List<ProcessExpense> findAllUnSyncExpenseCategories() throws Exception {
		List<ProcessExpense> expenses = new ArrayList<>();
		// Returns every stored expense row; this query applies no sync-state filter.
		expenses = LoadContext.getHelper().getProcessExpensesDao().queryForAll();
		return expenses;
	}

	@Override
	public List<ProcessExpense> getExpensesByDate(String date) throws Exception {
		
		List<ProcessExpense> expenses = new ArrayList<>();
		// The date is compared as an exact string against the businessDate column, so it must be
		// in the same format as the stored value.
		expenses = LoadContext.getHelper().getProcessExpensesDao().queryBuilder().where().eq("businessDate", date).query();
		return expenses;
	}


}
