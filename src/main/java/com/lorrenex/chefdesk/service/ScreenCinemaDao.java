package com.lorrenex.chefdesk.service;

public interface ScreenCinemaDao {
	public void deleteAll() throws Exception;

	/**
	 * The screen_id stored for this screen name, or null when the name is unknown.
	 */
	public String getScreenIdByName(String screenName) throws Exception;
}
