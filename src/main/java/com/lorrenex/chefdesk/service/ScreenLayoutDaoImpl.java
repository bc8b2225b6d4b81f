/*
 * Persists ScreenLayout rows through the helper's layout DAO. Both per-screen methods run the same
 * query, filtering on the screen_id column with the Screen object as the value and sorting by id
 * ascending. getAllLayoutsByScreen returns that list, while deleteLayoutsByScreen and deleteAll
 * remove the rows one at a time through delete.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Screen;
import com.lorrenex.chefdesk.domain.ScreenLayout;

import java.util.ArrayList;
import java.util.List;

public class ScreenLayoutDaoImpl implements ScreenLayoutDao
{

	@Override
	public void insert(ScreenLayout objLayout) throws Exception
	{
		LoadContext.getHelper().getScreenLayoutDao().create(objLayout);
	}

	@Override
	public void update(ScreenLayout objLayout) throws Exception
	{
		LoadContext.getHelper().getScreenLayoutDao().update(objLayout);
	}

	@Override
	public void delete(ScreenLayout objLayout) throws Exception
	{
		LoadContext.getHelper().getScreenLayoutDao().delete(objLayout);

	}

	@Override
	public void deleteAll() throws Exception
	{
		List<ScreenLayout> layouts = new ArrayList<ScreenLayout>();
		layouts = LoadContext.getHelper().getScreenLayoutDao().queryForAll();
		for (ScreenLayout screenLayout : layouts)
		{
			delete(screenLayout);
		}
	}

	@Override
	public List<ScreenLayout> getAllLayoutsByScreen(Screen screen) throws Exception
	{
		List<ScreenLayout> layouts = new ArrayList<ScreenLayout>();
		// Sorting on id gives the layouts a fixed order when ScreenDaoImpl sets them back on the
		// screen.
		layouts = LoadContext.getHelper().getScreenLayoutDao().queryBuilder()
		        .orderBy("id", true).where().eq("screen_id", screen).query();
		System.out.println("SCREEN LAYOUTS SIZE ARE " + layouts.size());
		return layouts;
	}

	@Override
	public void deleteLayoutsByScreen(Screen screen) throws Exception
	{
		List<ScreenLayout> layouts = new ArrayList<ScreenLayout>();
		layouts = LoadContext.getHelper().getScreenLayoutDao().queryBuilder()
		        .orderBy("id", true).where().eq("screen_id", screen).query();
		// Each row is removed by its own delete call, so a failure partway leaves the earlier rows
		// already deleted unless a caller wraps this in a transaction.
		for(ScreenLayout layout:layouts)
		{
			delete(layout);
		}
	}


	

}
