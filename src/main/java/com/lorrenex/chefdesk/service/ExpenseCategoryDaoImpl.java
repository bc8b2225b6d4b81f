/*
 * Implements ExpenseCategoryDao by sending every call to the expense DAO, which it fetches from
 * LoadContext's helper each time, so this class holds no state. Writes pass straight through, and
 * reads return whatever list the DAO query yields.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ExpenseCategory;

import java.util.ArrayList;
import java.util.List;

public class ExpenseCategoryDaoImpl implements ExpenseCategoryDao{

	@Override
	public void insert(ExpenseCategory expenseCategory) throws Exception {
		LoadContext.getHelper().getExpenseDao().create(expenseCategory);
	}

	@Override
	public void update(ExpenseCategory expenseCategory) throws Exception {
		LoadContext.getHelper().getExpenseDao().update(expenseCategory);
	}

	@Override
	public void delete(ExpenseCategory expenseCategory) throws Exception {
		LoadContext.getHelper().getExpenseDao().delete(expenseCategory);
	}

	@Override
	public void deleteAll() throws Exception {
		// The empty ArrayList is replaced by the query result on the next line. If nothing is
		// stored, the batch delete is skipped, so an empty table makes this call do nothing.
		List<ExpenseCategory> expenseCategories = new ArrayList<ExpenseCategory>();
		expenseCategories = LoadContext.getHelper().getExpenseDao().queryForAll();
		if (expenseCategories.size() > 0) {
			LoadContext.getHelper().getExpenseDao().delete(expenseCategories);
		}
		
	}

	@Override
	public List<ExpenseCategory> findAllExpenseCategories() throws Exception {
		List<ExpenseCategory> expenseCategories = new ArrayList<ExpenseCategory>();
		expenseCategories = LoadContext.getHelper().getExpenseDao().queryForAll();
		
		return expenseCategories;
	}

	@Override
	public ExpenseCategory getExpenseByName(String name) throws Exception {
		List<ExpenseCategory> expenseCategories = new ArrayList<ExpenseCategory>();
		// Matches the "name" column by equality. If several rows share a name, the first row
		// returned wins. If none match, get(0) throws IndexOutOfBoundsException.
		expenseCategories = LoadContext.getHelper().getExpenseDao().queryBuilder().where().eq("name", name).query();
		System.err.println(expenseCategories.size()+"  size of expenseCategories");
		return expenseCategories.get(0);
	}

	
}
