/*
 * Declares insert, update and delete for cash records, with no query methods.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosCash;

public interface PosCashDao {
	
	public void insert(PosCash posCash)throws Exception;
	
	public void update(PosCash posCash)throws Exception;
	
	public void delete(PosCash posCash)throws Exception;
	

}
