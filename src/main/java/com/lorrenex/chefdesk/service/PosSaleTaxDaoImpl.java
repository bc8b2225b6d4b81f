/*
 * Stores sale tax rows through the helper's PosSaleTax DAO and looks them up by the sale_id
 * column, either to return them directly or to attach them to a sale.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;

import java.util.ArrayList;
import java.util.List;

public class PosSaleTaxDaoImpl implements PosSaleTaxDao 
{

	@Override
	public void insert(PosSaleTax posSaleTax) throws Exception {
		LoadContext.getHelper().getPosSaleTaxeDao().create(posSaleTax);
	}

	

	@Override
	public void update(PosSaleTax posSaleTax) throws Exception 
	{
		LoadContext.getHelper().getPosSaleTaxeDao().update(posSaleTax);
		
	}

	@Override
	public void delete(PosSaleTax posSaleTax) throws Exception {
		LoadContext.getHelper().getPosSaleTaxeDao().delete(posSaleTax);

	}



	/**
	 * Fills the given sale's tax items from the sale_id query and returns that same object; a null
	 * result leaves its existing tax items untouched.
	 */
	@Override
	public PosSales getPosSaleTaxBySaleId(PosSales sales)
			throws Exception 
	{
		List<PosSaleTax> saleTaxes = new ArrayList<PosSaleTax>();

		saleTaxes = LoadContext.getHelper().getPosSaleTaxeDao().queryBuilder().where().eq("sale_id", sales.getId()).query();

		if(saleTaxes!=null)
		{
			sales.setTaxItems(saleTaxes);
		}
		
		return sales;
	}



	@Override
	public List<PosSaleTax> getSaleTaxById(long saleId) throws Exception 
	{
		List<PosSaleTax> saleTaxes = new ArrayList<PosSaleTax>();

		// Runs the same sale_id query but takes a plain id and returns the list without changing
		// any sale.
		saleTaxes = LoadContext.getHelper().getPosSaleTaxeDao().queryBuilder().where().eq("sale_id", saleId).query();
		
		return saleTaxes;
	}


	

}
