/*
 * Stores per-profit-center item prices through the helper's DAO and clears them in batches. It
 * also builds a lookup map keyed by item code and profit center name. The lookup map returns null
 * when there are no prices and also when reading them fails.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProfitCenterPrice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ProfitCenterPriceDaoImpl implements ProfitCenterPriceDao {

	@Override
	public void insert(ProfitCenterPrice profitCenterPrice) throws Exception {
		LoadContext.getHelper().getProfitCenterPriceDao().create(profitCenterPrice);
	}

	@Override
	public void deleteAll() throws Exception {
		List<ProfitCenterPrice> profitCenterPrices = new ArrayList<>();
		profitCenterPrices = LoadContext.getHelper().getProfitCenterPriceDao().queryForAll();
		if(profitCenterPrices.size() > 0) {
			// Tables larger than 100 rows are deleted in slices of at most 100; for 250 rows the
			// slices are rows 0–99, 100–199 and 200–249.
			if(profitCenterPrices.size() > 100) {
				// delete in batches of 100
				for(int pc = 0; pc < profitCenterPrices.size(); pc += 100) {
					System.err.println(pc+"-profitCenterPrices-"+Math.min((pc + 100), profitCenterPrices.size()));
					LoadContext.getHelper().getProfitCenterPriceDao().delete(profitCenterPrices.subList(pc, Math.min((pc + 100), profitCenterPrices.size())));
				}
			}else {
				// When there are 100 rows or fewer, they are removed in a single delete call.
				LoadContext.getHelper().getProfitCenterPriceDao().delete(profitCenterPrices);
			}
		}
		
	}

	@Override
	public List<ProfitCenterPrice> findAllProfitCenters() throws Exception {
		List<ProfitCenterPrice> profitCenterPrices = new ArrayList<>();
		profitCenterPrices = LoadContext.getHelper().getProfitCenterPriceDao().queryForAll();
		return profitCenterPrices;
	}

	@Override
	public HashMap<String, Double> getAllPricesMap() {
		HashMap<String, Double> map = new LinkedHashMap<>();
		try {			
			List<ProfitCenterPrice> list = findAllProfitCenters();
			if(list != null && list.size() > 0) {
				for(ProfitCenterPrice pcp : list) {
					// The key joins the item code and profit center name with "@", so item A1
					// priced 5.0 at Bar becomes "A1@Bar" → 5.0; a later row with the same pair
					// overwrites an earlier one.
					map.put(pcp.getItemCode()+"@"+pcp.getProfitCenter(), pcp.getPrice());		
				}
				return map;
			}else {
				// An empty price table yields null rather than an empty map.
				return null;
			}
		}  catch (Exception e) {
			// A failed read is printed and swallowed, so the caller gets null instead of an
			// exception.
			e.printStackTrace();
		}
		return null;
	}

}
