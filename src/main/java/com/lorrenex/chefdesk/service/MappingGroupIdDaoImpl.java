/*
 * Stores MappingGroupIDs rows through the helper's group-id DAO and reads them back in whole, by
 * printer mapping or by category. Each query's list goes back to the caller unchanged, and none of
 * the reads apply any ordering. Clearing the table is one bulk delete of the rows a full scan has
 * just read.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.MappingGroupIdDao;
import com.lorrenex.chefdesk.domain.PrinterMapping;

import java.util.ArrayList;
import java.util.List;

public class MappingGroupIdDaoImpl implements MappingGroupIdDao {

	@Override
	public void insert(MappingGroupIDs groupId) throws Exception {
		LoadContext.getHelper().getGroupIdDao().create(groupId);
	}
	
	@Override
	public void update(MappingGroupIDs groupId) throws Exception {
		LoadContext.getHelper().getGroupIdDao().update(groupId);
	}

	@Override
	public void delete(MappingGroupIDs groupId) throws Exception {
		LoadContext.getHelper().getGroupIdDao().delete(groupId);
	}

	/**
	 * The bulk delete runs only when the scan found at least one row.
	 */
	@Override
	public void deleteAll() throws Exception {
		List<MappingGroupIDs> list = new ArrayList<MappingGroupIDs>();
		list = LoadContext.getHelper().getGroupIdDao().queryForAll();
		if(list.size()>0){
			LoadContext.getHelper().getGroupIdDao().delete(list);
		}
	}

	/**
	 * Filters on the foreign-key column using the mapping's serial number, so printerMapping must
	 * not be null.
	 */
	@Override
	public List<MappingGroupIDs> getGroupsByMapping(
			PrinterMapping printerMapping) throws Exception {
		List<MappingGroupIDs> list = new ArrayList<MappingGroupIDs>();
		list = LoadContext.getHelper().getGroupIdDao().queryBuilder().where().eq("printerMapping_id", printerMapping.getSno()).query();
		if(list!=null){
			return list;
		}
		return null;
	}

	/**
	 * The argument is compared with the category column exactly as given.
	 */
	@Override
	public List<MappingGroupIDs> getIDbyCategory(String id) throws Exception {
		
		return LoadContext.getHelper().getGroupIdDao().queryBuilder().where().eq("category", id).query();
	}

	@Override
	public List<MappingGroupIDs> findAllGroupIds() throws Exception {
		
		List<MappingGroupIDs> mGroupIdses = new ArrayList<MappingGroupIDs>();
		
		mGroupIdses = LoadContext.getHelper().getGroupIdDao().queryForAll();
		
		return mGroupIdses;
		
	}

}
