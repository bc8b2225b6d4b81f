/*
 * Declares inserting a Shift, deleting all shifts and reading a shift code.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Shift;

public interface ShiftDao
{
	public void insert(Shift shift) throws Exception;

	public void deleteAll() throws Exception;

	public String getShiftCode();
}
