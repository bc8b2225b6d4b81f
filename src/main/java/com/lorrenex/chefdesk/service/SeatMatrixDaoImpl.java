/*
 * Persists SeatMatrix rows through the helper's seat matrix DAO. Both per-screen methods run the
 * same query on the screen_id column with the Screen object as the value. getSeatMatrixByScreen
 * returns the first hit or null, while deleteSeatMatryxByScreen deletes every hit through delete.
 * ScreenDaoImpl uses them to load and to clear a screen's matrix.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Screen;
import com.lorrenex.chefdesk.domain.SeatMatrix;

import java.util.ArrayList;
import java.util.List;

public class SeatMatrixDaoImpl implements SeatMatrixDao
{

	

	@Override
	public void insert(SeatMatrix seatMatrix) throws Exception
	{
		LoadContext.getHelper().getSeatMatrixDao().create(seatMatrix);
	}

	@Override
	public void update(SeatMatrix seatMatrix) throws Exception
	{
		LoadContext.getHelper().getSeatMatrixDao().update(seatMatrix);
	}

	@Override
	public void delete(SeatMatrix seatMatrix) throws Exception
	{
		LoadContext.getHelper().getSeatMatrixDao().delete(seatMatrix);
	}

	@Override
	public void deleteAll() throws Exception
	{
		List<SeatMatrix> matrix = new ArrayList<SeatMatrix>();
		matrix = LoadContext.getHelper().getSeatMatrixDao().queryForAll();
		for (SeatMatrix seatMatrix : matrix)
		{
			delete(seatMatrix);
		}
	}

	@Override
	public SeatMatrix getSeatMatrixByScreen(Screen screen) throws Exception
	{
		List<SeatMatrix> matrices = new ArrayList<SeatMatrix>();
		matrices = LoadContext.getHelper().getSeatMatrixDao().queryBuilder().where().eq("screen_id", screen)
		        .query();
		System.out.println("SEAT MATRIX SIZE   " + matrices.size());
		// If several matrices match, only the first in query order is returned and the rest are
		// ignored.
		for (SeatMatrix seatMatrix : matrices)
		{
			return seatMatrix;
		}
		return null;
	}

	@Override
	public void deleteSeatMatryxByScreen(Screen screen) throws Exception
	{
		List<SeatMatrix> matrices = new ArrayList<SeatMatrix>();
		matrices = LoadContext.getHelper().getSeatMatrixDao().queryBuilder().where().eq("screen_id", screen)
		        .query();
		System.out.println("SEAT MATRIX SIZE   " + matrices.size());
		// Every match is deleted here, not just the first one the getter would return.
		for (SeatMatrix seatMatrix : matrices)
		{
			delete(seatMatrix);
		}
		
	}
}
