/*
 * Implements the unit of measure contract by passing each call to the MyUom DAO from LoadContext's
 * helper; only the name lookup builds its own query, matching on the uom column.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MyUom;

import java.util.Iterator;
import java.util.List;

public class MyUomDaoImpl implements MyUomDao 
{

	@Override
	public void insert(MyUom myUom) throws Exception 
	{
		LoadContext.getHelper().getMyUomDao().create(myUom);
	}

	@Override
	public void update(MyUom myUom) throws Exception
	{
		LoadContext.getHelper().getMyUomDao().update(myUom);

	}

	@Override
	public void delete(MyUom myUom) throws Exception 
	{
		LoadContext.getHelper().getMyUomDao().delete(myUom);
	}

	@Override
	public void deleteAll() throws Exception
	{
		// Deletes row by row after a full read; a null read is skipped.
		List<MyUom> myUomList=LoadContext.getHelper().getMyUomDao().queryForAll();
		if(myUomList!=null)
		{
			for(MyUom myUom:myUomList)
			{
				LoadContext.getHelper().getMyUomDao().delete(myUom);
			}
		}
	}

	@Override
	public List<MyUom> findAllUom() throws Exception 
	{
		return LoadContext.getHelper().getMyUomDao().queryForAll();
	}
	
	@Override
	public MyUom getUomByName(String uomName)throws Exception
	{
		MyUom myUom=null;
		// When several units share a name, the first row returned is used, and null comes back
		// when none match.
		List<MyUom> myUomList=LoadContext.getHelper().getMyUomDao().queryBuilder().where().eq("uom", uomName).query();
		
		if(myUomList!=null)
		{
			Iterator<MyUom> itr=myUomList.iterator();
			
			if(itr.hasNext())
			{
				myUom=itr.next();
			}
		}
		return myUom;
	}

}
