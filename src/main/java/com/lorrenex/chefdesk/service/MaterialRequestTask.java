/*
 * Runnable that uploads one material request for the device's tenant, using a new inventory
 * service on each run. It reports progress to the given Handler with empty messages: 1 before the
 * upload, 2 when the upload returns true, and 3 when it returns false or throws.
 */
package com.lorrenex.chefdesk.service;

import android.os.Handler;

import com.lorrenex.chefdesk.domain.MaterialRequest;
import com.lorrenex.chefdesk.utils.DeviceUtil;

public class MaterialRequestTask implements Runnable {
	private InventoryService inventoryService;
	private MaterialRequest materialRequest;
	private Handler handler;
	
	
	public MaterialRequestTask(MaterialRequest materialRequest, Handler handler) {
		this.materialRequest = materialRequest;
		this.handler = handler;
	}
	
	/**
	 * Any Exception is caught and reported as message 3, so a failed upload does not end the
	 * thread abnormally.
	 */
	@Override
	public void run() {
		inventoryService = new InventoryServiceImpl();
		try {
			this.handler.sendEmptyMessage(1);
			if(inventoryService.uploadMaterialRequestOrder(materialRequest, DeviceUtil.getInstance().getTenant()))
				this.handler.sendEmptyMessage(2);
			else
				this.handler.sendEmptyMessage(3);
		} catch (Exception e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(3);
		}

	}

}
