/*
 * Implements GoodsNotesDao by passing each GoodsNotes straight to the goods-notes DAO from
 * LoadContext's helper, with no state or checks of its own, so DAO exceptions propagate unchanged.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.GoodsNotes;

public class GoodsNotesDaoImpl implements GoodsNotesDao{

	@Override
	public void insert(GoodsNotes notes) throws Exception {
		LoadContext.getHelper().getGoodsNotesDao().create(notes);
	}

	@Override
	public void update(GoodsNotes notes) throws Exception {
		LoadContext.getHelper().getGoodsNotesDao().update(notes);
	}

	@Override
	public void delete(GoodsNotes notes) throws Exception {
		LoadContext.getHelper().getGoodsNotesDao().delete(notes);
	}

}
