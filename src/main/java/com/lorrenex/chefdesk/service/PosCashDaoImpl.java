/*
 * Passes insert, update and delete of cash records unchanged to the PosCash DAO from LoadContext's
 * helper, with no extra steps.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosCash;

public class PosCashDaoImpl implements PosCashDao 
{

	@Override
	public void insert(PosCash posCash) throws Exception {
		LoadContext.getHelper().getPosCashDao().create(posCash);

	}

	@Override
	public void update(PosCash posCash) throws Exception {
		LoadContext.getHelper().getPosCashDao().update(posCash);

	}

	@Override
	public void delete(PosCash posCash) throws Exception 
	{
		LoadContext.getHelper().getPosCashDao().delete(posCash);


	}

}
