/*
 * Passes MQtt rows through to the helper's MQtt DAO, and treats the table as holding one record
 * that matters: the first row read.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MQtt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MQttDaoImpl implements MQttDao {

	@Override
	public void insert(MQtt qtt) throws Exception {
		LoadContext.getHelper().getMQttDao().create(qtt);
		
	}

	@Override
	public void update(MQtt qtt) throws Exception {
		LoadContext.getHelper().getMQttDao().update(qtt);
		
	}

	@Override
	public void delete(MQtt qtt) throws Exception {
		LoadContext.getHelper().getMQttDao().delete(qtt);
	}
	
	/**
	 * Deletes row by row through this class's delete, so each row costs one delete call.
	 */
	@Override
	public void deleteAll() throws Exception {
		List<MQtt> mqttAll = new ArrayList<MQtt>();
		Iterator<MQtt> i = LoadContext.getHelper().getMQttDao()
				.queryForAll().iterator();  
		while (i.hasNext()) { 
			MQtt mQtt = (MQtt) i.next();
			delete(mQtt);
		}
		
	}

	/**
	 * Returns whichever row the full scan yields first, or null when there are no rows.
	 */
	@Override
	public MQtt getMQttService() throws Exception {
		List<MQtt> mqttAll = new ArrayList<MQtt>();
		Iterator<MQtt> i = LoadContext.getHelper().getMQttDao()
				.queryForAll().iterator();  
		while (i.hasNext()) { 
			return i.next();
		}
		return null;
	}

}
