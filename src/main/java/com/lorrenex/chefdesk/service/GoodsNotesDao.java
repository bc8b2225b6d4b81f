/*
 * Contract for writing single GoodsNotes records; each method may throw any Exception.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.GoodsNotes;

public interface GoodsNotesDao {
	public void insert(GoodsNotes notes) throws Exception;
	
	public void update(GoodsNotes notes) throws Exception;
	
	public void delete(GoodsNotes notes) throws Exception;
}
