/*
 * Declares persistence operations for SeatMatrix rows, plus fetching the matrix of a given Screen
 * and deleting every matrix that refers to one.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Screen;
import com.lorrenex.chefdesk.domain.SeatMatrix;

public interface SeatMatrixDao
{
	public void insert(SeatMatrix seatMatrix) throws Exception;

	public void update(SeatMatrix seatMatrix) throws Exception;

	public void delete(SeatMatrix seatMatrix) throws Exception;
	
	public void deleteAll() throws Exception;
	
	public SeatMatrix getSeatMatrixByScreen(Screen screen) throws Exception;
	
	public void deleteSeatMatryxByScreen(Screen screen) throws Exception;
}
