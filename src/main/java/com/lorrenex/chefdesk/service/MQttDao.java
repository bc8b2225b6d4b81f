/*
 * Contract for storing MQtt rows and fetching a single one, including a call that clears them all.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MQtt;

public interface MQttDao {
	
	
	public void insert(MQtt qtt)throws Exception;
	public void update(MQtt qtt)throws Exception;
	public void delete(MQtt qtt) throws Exception;
	public void deleteAll() throws Exception;
	public MQtt getMQttService() throws Exception;

}
