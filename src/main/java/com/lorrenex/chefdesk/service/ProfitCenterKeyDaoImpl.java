/*
 * Persists profit center key maps through the helper's DAO and logs inserts, updates, lookup sizes
 * and listed names to standard error. The name lookup returns the first matching row or null. The
 * listing returns every stored row.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProfitCenterKeyMap;

import java.util.ArrayList;
import java.util.List;

public class ProfitCenterKeyDaoImpl implements ProfitCenterKeyDao {

	@Override
	public void insert(ProfitCenterKeyMap PCKeyMap) throws Exception {
		System.err.println("in insert "+PCKeyMap.toString());
		LoadContext.getHelper().getProfitCenterKeyDao().create(PCKeyMap);
	}
	
	@Override
	public void update(ProfitCenterKeyMap PCKeyMap) throws Exception {
		System.err.println("in update "+PCKeyMap.toString());
		LoadContext.getHelper().getProfitCenterKeyDao().update(PCKeyMap);
		
	}

	@Override
	public void deleteAll() throws Exception {
		List<ProfitCenterKeyMap> profitCenterkeys = new ArrayList<>();
		profitCenterkeys = LoadContext.getHelper().getProfitCenterKeyDao().queryForAll();
		// When there are no rows, the bulk delete call is skipped.
		if(profitCenterkeys.size() > 0) {
			LoadContext.getHelper().getProfitCenterKeyDao().delete(profitCenterkeys);
		}
		
	}

	@Override
	public ProfitCenterKeyMap getProfitcenterByName(String name) throws Exception {
		List<ProfitCenterKeyMap> profitCenters = new ArrayList<>();
		// The name is matched by exact equality, and several rows may match.
		profitCenters = LoadContext.getHelper().getProfitCenterKeyDao().queryBuilder().where().eq("name", name).query();
		System.err.println("profitCenters.size()  "+profitCenters.size());
		// Only the first match is returned; when nothing matches, the method returns null.
		if(profitCenters.size()>0) {
			return profitCenters.get(0);
		}
		return null;
	}
	
	@Override
	public List<ProfitCenterKeyMap> findAllProfitCenters() throws Exception {
		List<ProfitCenterKeyMap> profitCenters = new ArrayList<>();
		profitCenters = LoadContext.getHelper().getProfitCenterKeyDao().queryForAll();
		if (profitCenters != null && profitCenters.size() > 0) {
			for(ProfitCenterKeyMap pc : profitCenters) {
				System.err.println("Profit Center -------->>>>> "+pc.getName());
			}
		}
		// Returns every row as read, including an empty list.
		return profitCenters;
	}

}
