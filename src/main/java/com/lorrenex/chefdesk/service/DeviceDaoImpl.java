/*
 * Stores and lists devices directly through the helper's ORMLite DAO. Neither method filters,
 * checks or changes its input.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Device;

import java.util.List;

public class DeviceDaoImpl implements DeviceDao {

	@Override
	public void insert(Device device) throws Exception {
		LoadContext.getHelper().getDeviceDao().create(device);
	}

	@Override
	public List<Device> findAllDevices() throws Exception {
		return LoadContext.getHelper().getDeviceDao().queryForAll();
	}
}
