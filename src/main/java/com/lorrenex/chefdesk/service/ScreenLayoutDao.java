/*
 * Declares persistence operations for ScreenLayout rows, plus fetching or deleting all layouts
 * that belong to a given Screen; every method may throw any Exception.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Screen;
import com.lorrenex.chefdesk.domain.ScreenLayout;

import java.util.List;

public interface ScreenLayoutDao
{
	public void insert(ScreenLayout objLayout) throws Exception;

	public void update(ScreenLayout objLayout) throws Exception;

	public void delete(ScreenLayout objLayout) throws Exception;

	public void deleteAll() throws Exception;

	public List<ScreenLayout> getAllLayoutsByScreen(Screen screen) throws Exception;
	
	public void deleteLayoutsByScreen(Screen screen)throws Exception;
}
