/*
 * Table queries on the helper's ORMLite DAO, filtered on single column values.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.DiningTable;

import java.util.List;

public class DiningTableDaoImpl implements DiningTableDao {

	@Override
	public List<DiningTable> getAllRunningDiningTables() throws Exception {
		// A table counts as running when its isSelected column holds "Y". Any other value,
		// including null, leaves it out.
		return LoadContext.getHelper().getDiningTableDao().queryBuilder().where().eq("isSelected", "Y").query();
	}

	@Override
	public List<DiningTable> getDiningTablesByFloor(long floorId) throws Exception {
		// Filters on the foreign-key column floor_id, which is filled when the floor's id is
		// stored on the table.
		return LoadContext.getHelper().getDiningTableDao().queryBuilder().where().eq("floor_id", floorId).query();
	}
}
