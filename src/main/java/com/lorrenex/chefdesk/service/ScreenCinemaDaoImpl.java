/*
 * Reads and clears the stored screen rows through the shared database helper, and looks up a
 * screen's id by matching the screenName column.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ScreenCinema;

import java.util.List;

public class ScreenCinemaDaoImpl implements ScreenCinemaDao {

	@Override
	public void deleteAll() throws Exception {
		List<ScreenCinema> screens = LoadContext.getHelper().getScreenCinemaDao().queryForAll();
		if (screens.size() > 0) {
			LoadContext.getHelper().getScreenCinemaDao().delete(screens);
		}
	}

	@Override
	public String getScreenIdByName(String screenName) throws Exception {
		List<ScreenCinema> screens = LoadContext.getHelper().getScreenCinemaDao().queryBuilder().where()
				.eq("screenName", screenName).query();
		// Returns at the first row, so when names repeat, whichever row the query lists first
		// wins.
		for (ScreenCinema screen : screens) {
			return screen.getScreenId();
		}
		return null;
	}
}
