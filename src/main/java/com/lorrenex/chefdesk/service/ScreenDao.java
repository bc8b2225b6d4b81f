/*
 * Declares persistence operations for Screen records, including lookups by screen id or screen
 * name and a removal by screen id, each able to throw any Exception.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Screen;

public interface ScreenDao
{
	public void insert(Screen objScreen) throws Exception;

	public void update(Screen objScreen) throws Exception;

	public void delete(Screen objScreen) throws Exception;

	public void deleteAll() throws Exception;

	public Screen getLayoutByScreenId(String screenId) throws Exception;

	public void deleteScreenByScreenId(String screenId) throws Exception;
	
	public Screen getLayoutByScreenName(String screenName) throws Exception;


}
