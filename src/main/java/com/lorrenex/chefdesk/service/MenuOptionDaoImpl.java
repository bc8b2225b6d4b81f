/*
 * Implements the menu option contract by sending each call to the menu option DAO from
 * LoadContext's helper. The filtered lookups build where-clauses on the menuId and itemCode
 * columns, and deleteAll removes rows one at a time after a full read.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuOptionDaoImpl implements MenuOptionDao
{

	@Override
	public void insert(MenuOption menuOption) throws Exception 
	{
		LoadContext.getHelper().getMenuOptionDao().create(menuOption);
	}

	@Override
	public void update(MenuOption menuOption) throws Exception 
	{
		
	}

	@Override
	public void delete(MenuOption menuOption) throws Exception 
	{
		

	}

	/**
	 * Reads every option and deletes each one with its own call, so the table ends up empty, and
	 * an empty table leads to no delete calls at all.
	 */
	@Override
	public void deleteAll() throws Exception
	{
		List<MenuOption> menuOptionList = new ArrayList<MenuOption>();
		menuOptionList = LoadContext.getHelper().getMenuOptionDao().queryForAll();
		if (menuOptionList.size() > 0) 
		{
			for (MenuOption menuOption : menuOptionList)
			{
				LoadContext.getHelper().getMenuOptionDao().delete(menuOption);
			}
		}
	}

	@Override
	public List<MenuOption> findByMenuId(long menuId) throws Exception
	{
		List<MenuOption> menuOptionList = new ArrayList<MenuOption>();
		menuOptionList = LoadContext.getHelper().getMenuOptionDao().queryBuilder().where().eq("menuId", menuId).query();
		return menuOptionList;
	}

	@Override
	public List<MenuOption> findAllMenuOptions() throws Exception 
	{
		List<MenuOption> menuOptions = new ArrayList<MenuOption>();
		menuOptions = LoadContext.getHelper().getMenuOptionDao().queryForAll();
		return menuOptions;
	}
	
	/**
	 * Returns the first option whose itemCode equals the argument, in the order the query yields
	 * them, or null when none matches; any further duplicates are ignored.
	 */
	public MenuOption findbyItemCode(String itemCode)throws Exception
	{
		MenuOption menuOption=null;
		
		List<MenuOption> options=new ArrayList<MenuOption>();
		
		options=LoadContext.getHelper().getMenuOptionDao().queryBuilder().where().eq("itemCode", itemCode).query();
		
		Iterator<MenuOption> itr=options.iterator();
		
		if(itr.hasNext())
		{
			menuOption=itr.next();
		}
			
		
		
		return menuOption;
	}
}
