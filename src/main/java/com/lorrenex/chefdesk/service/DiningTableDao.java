package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.DiningTable;

import java.util.List;

public interface DiningTableDao {
	/**
	 * Tables that hold a running (parked) order, on any floor.
	 */
	public List<DiningTable> getAllRunningDiningTables() throws Exception;

	public List<DiningTable> getDiningTablesByFloor(long floorId) throws Exception;
}
