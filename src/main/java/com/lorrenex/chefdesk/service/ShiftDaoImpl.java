/*
 * Stores Shift rows through the helper's shift DAO and reads back the code of the first stored
 * shift.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Shift;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShiftDaoImpl implements ShiftDao
{

	@Override
	public void insert(Shift shift) throws Exception
	{
		LoadContext.getHelper().getShiftDao().create(shift);

	}

	@Override
	public void deleteAll() throws Exception
	{
		List<Shift> shifts = new ArrayList<Shift>();
		shifts = LoadContext.getHelper().getShiftDao().queryForAll();
		// The whole list goes to a single delete call; the size check skips that call when the
		// table is empty.
		if (shifts.size() > 0)
		{
			LoadContext.getHelper().getShiftDao().delete(shifts);
		}
	}

	@Override
	public String getShiftCode()
	{
		List<Shift> shifts = new ArrayList<Shift>();
		{
			try
			{
				// Only the first row's code is used; an empty table, or a SQLException that is
				// printed rather than thrown, yields null.
				shifts = LoadContext.getHelper().getShiftDao().queryForAll();
				if (shifts.size() > 0)
					return shifts.get(0).getCode();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

}
