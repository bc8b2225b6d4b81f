/*
 * Stores pricing types through the ORMLite DAO from LoadContext and returns them either as full
 * records or as a list of names.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PricingType;

import java.util.ArrayList;
import java.util.List;

public class PricingTypeDaoImpl implements PricingTypeDao {

	@Override
	public void insert(PricingType pricingType) throws Exception {
		LoadContext.getHelper().getPricingTypeDao().create(pricingType);
	}

	/**
	 * Deletes each stored pricing type with its own delete call.
	 */
	@Override
	public void deleteAll() throws Exception {
		List<PricingType> pricingTypes = LoadContext.getHelper().getPricingTypeDao().queryForAll();
		if(pricingTypes != null){
			
			for(PricingType pricingType : pricingTypes){
				LoadContext.getHelper().getPricingTypeDao().delete(pricingType);
			}
		}
	}

	/**
	 * Returns the names in query order; a null query result gives an empty list rather than null.
	 */
	@Override
	public List<String> getAllPricingTypes() throws Exception {
		List<String> strings = new ArrayList<String>();
		List<PricingType> pricingTypes = LoadContext.getHelper().getPricingTypeDao().queryForAll();
		if(pricingTypes != null){

			for(PricingType pricingType : pricingTypes){
				strings.add(pricingType.getName());
			}
		}
		return strings;
	}
	@Override
	public List<PricingType> findAllPricingType() throws Exception {
		return LoadContext.getHelper().getPricingTypeDao().queryForAll();
	}
	

}
