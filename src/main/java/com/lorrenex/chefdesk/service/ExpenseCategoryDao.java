/*
 * Contract for managing expense categories: add, change and remove one, clear all, list all, and
 * look one up by name.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ExpenseCategory;

import java.util.List;

public interface ExpenseCategoryDao {
	public void insert(ExpenseCategory expenseCategory) throws Exception;

	public void update(ExpenseCategory expenseCategory) throws Exception;

	public void delete(ExpenseCategory expenseCategory) throws Exception;

	public void deleteAll() throws Exception;

	public List<ExpenseCategory> findAllExpenseCategories() throws Exception;

	public ExpenseCategory getExpenseByName(String name) throws Exception;
}
