package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.DiningFloor;

import java.util.List;

public interface DiningFloorDao {
	/**
	 * Stores the floor and then each of its tables, linked to it.
	 */
	public void insert(DiningFloor diningFloor) throws Exception;

	/**
	 * Removes every floor and every table.
	 */
	public void deleteAllDiningFloors() throws Exception;

	/**
	 * All floors, each with its tables filled in.
	 */
	public List<DiningFloor> getAllFloors() throws Exception;
}
