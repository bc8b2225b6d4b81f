/*
 * Stores and loads a Screen together with its seat matrix and layout rows, using the helper's
 * screen DAO for the screen table and the SeatMatrixDao and ScreenLayoutDao from LoadContext for
 * the children. Insert writes the screen before pointing each child at it and writing the child.
 * The id and name lookups reattach the matrix and layouts after the query, and
 * deleteScreenByScreenId clears the children before the screen. Update, delete and deleteAll call
 * only the screen DAO.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Screen;
import com.lorrenex.chefdesk.domain.ScreenLayout;
import com.lorrenex.chefdesk.domain.SeatMatrix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ScreenDaoImpl implements ScreenDao
{

	@Override
	public void insert(Screen objScreen) throws Exception
	{
		// Creating the screen first means every child written below refers to a screen that is
		// already stored.
		LoadContext.getHelper().getScreenDao().create(objScreen);
		SeatMatrix matrix = objScreen.getRc();
		if (matrix != null)
		{
			matrix.setScreen(objScreen);
			LoadContext.getSeatMatrixDao().insert(matrix);
		}
		else
		{
			System.out.println("MATRIX IS NULL.....");
		}
		Collection<ScreenLayout> layout = objScreen.getLayout();
		// A null or empty collection only prints a message; the screen and any matrix stay
		// written.
		if (layout != null && layout.size() > 0)
		{
			Iterator<ScreenLayout> oLayout = layout.iterator();
			while (oLayout.hasNext())
			{
				ScreenLayout screenLayout = oLayout.next();
				screenLayout.setScreen(objScreen);
				LoadContext.getScreenLayoutDao().insert(screenLayout);

			}
		}
		else
		{
			System.out.println("LAYOUT IS NULL OR EMPTY");
		}

	}

	@Override
	public void update(Screen objScreen) throws Exception
	{
		LoadContext.getHelper().getScreenDao().update(objScreen);

	}

	@Override
	public void delete(Screen objScreen) throws Exception
	{
		LoadContext.getHelper().getScreenDao().delete(objScreen);
	}

	@Override
	public void deleteAll() throws Exception
	{

		List<Screen> screens = new ArrayList<Screen>();
		// Unlike deleteScreenByScreenId, this issues no seat matrix or layout deletes; each screen
		// goes through delete alone.
		screens = LoadContext.getHelper().getScreenDao().queryForAll();
		{
			for (Screen screen : screens)
			{
				delete(screen);
			}

		}
	}


	public Screen getLayoutByScreenId(String screenId) throws Exception
	{
		List<Screen> screens = new ArrayList<Screen>();
		// With no row for the id the loop never runs and null is returned.
		screens = LoadContext.getHelper().getScreenDao().queryBuilder().where().eq("screen_id", screenId).query();
		System.out.println("SCREENS SIZE  " + screens.size());
		// only the first matching screen is loaded with its matrix and layouts
		for (Screen screen : screens)
		{
			screen.setRc(LoadContext.getSeatMatrixDao().getSeatMatrixByScreen(screen));
			screen.setLayout(LoadContext.getScreenLayoutDao().getAllLayoutsByScreen(screen));
			return screen;
		}
		return null;

	}

	@Override
	public void deleteScreenByScreenId(String screenId) throws Exception
	{
		List<Screen> screens = new ArrayList<Screen>();
		screens = LoadContext.getHelper().getScreenDao().queryBuilder().where().eq("screen_id", screenId).query();
		for (Screen screen : screens)
		{
			// For every screen with this id, its matrix and layouts are deleted before the screen
			// row itself.
			LoadContext.getSeatMatrixDao().deleteSeatMatryxByScreen(screen);
			LoadContext.getScreenLayoutDao().deleteLayoutsByScreen(screen);
			delete(screen);
		}
	}
	
	@Override
	public Screen getLayoutByScreenName(String screenName) throws Exception
	{

		List<Screen> screens = new ArrayList<Screen>();
		// The name is resolved to an id first; an unknown name returns null before any screen
		// query is run.
		String screen_id = LoadContext.getScreenCinemaDao().getScreenIdByName(screenName);
		
		if(screen_id==null)
			return null;
		
		System.out.println(screenName+"     "+screen_id);
		screens = LoadContext.getHelper().getScreenDao().queryBuilder().where().eq("screen_id", screen_id).query();
		System.out.println("SCREENS SIZE  " + screens.size());
		for (Screen screen : screens)
		{
			screen.setRc(LoadContext.getSeatMatrixDao().getSeatMatrixByScreen(screen));
			screen.setLayout(LoadContext.getScreenLayoutDao().getAllLayoutsByScreen(screen));
			return screen;
		}
		return null;
	
	}
	
}
