/*
 * Keeps dining floors and their tables together. Insert writes a floor and then its tables. Delete
 * clears tables before floors. Reads rebuild each floor's table list with a per-floor query.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.DiningFloor;
import com.lorrenex.chefdesk.domain.DiningTable;

import java.util.List;

public class DiningFloorDaoImpl implements DiningFloorDao {

	@Override
	public void insert(DiningFloor diningFloor) throws Exception {
		// The floor is created first so each table below can be linked to the stored floor.
		LoadContext.getHelper().getDiningFloorDao().create(diningFloor);
		if (diningFloor.getDiningTables() != null) {
			for (DiningTable table : diningFloor.getDiningTables()) {
				// Sets the back reference on each table, since the query by floor_id depends on
				// it.
				table.setDiningFloor(diningFloor);
				LoadContext.getHelper().getDiningTableDao().create(table);
			}
		}
	}

	@Override
	public void deleteAllDiningFloors() throws Exception {
		// Tables go first, so at no point does a table point at a floor that is already deleted.
		List<DiningTable> tables = LoadContext.getHelper().getDiningTableDao().queryForAll();
		if (tables.size() > 0) {
			LoadContext.getHelper().getDiningTableDao().delete(tables);
		}
		List<DiningFloor> floors = LoadContext.getHelper().getDiningFloorDao().queryForAll();
		if (floors.size() > 0) {
			LoadContext.getHelper().getDiningFloorDao().delete(floors);
		}
	}

	@Override
	public List<DiningFloor> getAllFloors() throws Exception {
		List<DiningFloor> floors = LoadContext.getHelper().getDiningFloorDao().queryForAll();
		for (DiningFloor floor : floors) {
			// One table query per floor, through the project's DiningTableDao, not the helper's
			// raw DAO.
			floor.setDiningTables(LoadContext.getDiningTableDao().getDiningTablesByFloor(floor.getId()));
		}
		return floors;
	}
}
