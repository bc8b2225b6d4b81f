/*
 * Declares storage for online orders: insert, update and delete of single orders, lookup by order
 * id, listings by business date with or without an unprocessed filter, and removal of every order.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;

import java.util.List;

public interface OnlineOrderDao 
{
	public void insert(OnlineOrder onlineOrder)throws Exception;
	
	public void delete(OnlineOrder onlineOrder)throws Exception;
	
	public void update(OnlineOrder onlineOrder)throws Exception;
	
	public List<OnlineOrder> getAllUnProcessedOrders(String businessDate)throws Exception;
	
	public List<OnlineOrder> getAllOrdersByDate(String businessDate)throws Exception;
	
	public void deleteAllOrders()throws Exception;
	
	public OnlineOrder getOrderById(String orderId)throws Exception;
}
