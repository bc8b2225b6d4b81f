/*
 * Declares the persistence operations for menu options: insert, update, delete, bulk delete, and
 * lookups by menu id, by item code or of every stored option.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MenuOption;

import java.util.List;

public interface MenuOptionDao 
{
	
public void insert(MenuOption menuOption)throws Exception;
	
	public void update(MenuOption menuOption)throws Exception;
	
	public void delete(MenuOption menuOption)throws Exception;
	
	public void deleteAll()throws Exception;
	
	public List<MenuOption> findByMenuId(long menuId) throws Exception;
	
	public List<MenuOption> findAllMenuOptions() throws Exception;
	
	public MenuOption findbyItemCode(String itemCode) throws Exception ;
}
