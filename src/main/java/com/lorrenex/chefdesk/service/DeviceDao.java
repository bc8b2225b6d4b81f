/*
 * Contract for adding a device record and listing all stored devices.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.Device;

import java.util.List;

public interface DeviceDao {
	public void insert(Device device) throws Exception;

	public List<Device> findAllDevices() throws Exception;
}
