/*
 * Implements ItemMap storage over the item-map DAO from LoadContext's helper. The three lookups
 * share one pattern: an equality query on "source" plus one other column, returning the first row
 * of the result, or null when nothing matches.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ItemMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemMapDaoImpl implements ItemMapDao{

	@Override
	public void insert(ItemMap item) throws Exception {
		LoadContext.getHelper().getItemMapDao().create(item);
	}

	@Override
	public void update(ItemMap item) throws Exception {
		LoadContext.getHelper().getItemMapDao().update(item);
	}

	@Override
	public void delete(ItemMap item) throws Exception {
		LoadContext.getHelper().getItemMapDao().delete(item);
	}

	@Override
	public void deleteAllItems() throws Exception {
		// Deletes rows one at a time, one DAO call per item, after checking that the result is
		// neither null nor empty.
		List<ItemMap> items = LoadContext.getHelper().getItemMapDao().queryForAll();
		if (items != null && items.size() > 0) {
			for (ItemMap item : items) {
				LoadContext.getHelper().getItemMapDao().delete(item);
			}

		}
	}

	@Override
	public ItemMap getBySourceAndToItemCode(String source, String toItemCode) throws Exception {
		List<ItemMap> items = new ArrayList<ItemMap>();
		// The while loop returns on its first pass, so it acts as an if. Among duplicates for the
		// same source and code, the first row the query returns wins, and no match yields null.
		Iterator<ItemMap> iterator = LoadContext.getHelper().getItemMapDao().queryBuilder().where().eq("source", source).and().eq("toItemCode", toItemCode).query().iterator();
		while(iterator.hasNext()){
			return iterator.next();
		}
		return null;
	}

	@Override
	public ItemMap getBySourceAndFromItemCode(String source, String fromItemCode) throws Exception {
		List<ItemMap> items = new ArrayList<ItemMap>();
		// Uses the same first-match-or-null rule, keyed on "fromItemCode".
		Iterator<ItemMap> iterator = LoadContext.getHelper().getItemMapDao().queryBuilder().where().eq("source", source).and().eq("fromItemCode", fromItemCode).query().iterator();
		while(iterator.hasNext()){
			return iterator.next();
		}
		return null;
	}

	@Override
	public ItemMap getBySourceAndFromItemName(String source, String fromItemName) throws Exception {
		List<ItemMap> items = new ArrayList<ItemMap>();
		// Uses the same rule, keyed on "fromItemName" by exact equality.
		Iterator<ItemMap> iterator = LoadContext.getHelper().getItemMapDao().queryBuilder().where().eq("source", source).and().eq("fromItemName", fromItemName).query().iterator();
		while(iterator.hasNext()){
			return iterator.next();
		}
		return null;
	}
}
