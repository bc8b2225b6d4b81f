/*
 * Declares the persistence operations for units of measure: insert, update, delete, bulk delete,
 * listing all units and fetching one unit by name.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MyUom;

import java.util.List;

public interface MyUomDao 
{
	public void insert(MyUom myUom)throws Exception;
	
	public void update(MyUom myUom)throws Exception;
	
	public void delete(MyUom myUom)throws Exception;
	
	public void deleteAll()throws Exception;
	
	public List<MyUom> findAllUom()throws Exception;
	
	public MyUom getUomByName(String uomName)throws Exception;

}
