/*
 * Stores profit centers through the helper's DAO, clears them in one bulk delete, and lists them.
 * The listing is limited to the centers named in this device's allowed profit center map. Each
 * listed name is logged to standard error.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ProfitCenterDaoImpl implements ProfitCenterDao {

	@Override
	public void insert(ProfitCenter profitCenter) throws Exception {
		LoadContext.getHelper().getProfitCenterDao().create(profitCenter);
	}

	@Override
	public void deleteAll() throws Exception {
		List<ProfitCenter> profitCenters = new ArrayList<>();
		profitCenters = LoadContext.getHelper().getProfitCenterDao().queryForAll();
		// When there are no rows, the bulk delete call is skipped.
		if(profitCenters.size() > 0) {
			LoadContext.getHelper().getProfitCenterDao().delete(profitCenters);
		}
		
	}
	

	@Override
	public List<ProfitCenter> findAllProfitCenters() throws Exception {
		List<ProfitCenter> profitCenters = new ArrayList<>();
		profitCenters = LoadContext.getHelper().getProfitCenterDao().queryForAll();
		if (profitCenters != null && profitCenters.size() > 0) {
			for(ProfitCenter pc : profitCenters) {
				System.err.println("Profit Center -------->>>>> "+pc.getName());
			}
		}else {
			System.err.println(" --->>  profitcenters null");
		}
		
		// If the allowed map contains the key "ALL", every stored center is returned unfiltered.
		if(DeviceUtil.getInstance().getAllowedProfitCentersMap().containsKey("ALL")) {
			return profitCenters;
		}else {
			List<ProfitCenter> pcs = new ArrayList<>();
			// Keeps only the centers whose exact name is a key in the allowed map; for example,
			// allowed keys {"Bar"} with centers Bar and Kitchen return [Bar].
			for(ProfitCenter pc : profitCenters) {
				if(DeviceUtil.getInstance().getAllowedProfitCentersMap().containsKey(pc.getName())) {
					pcs.add(pc);
				}
			}
			return pcs;
		}	
	}

}
