/*
 * Declares persistence for payment details: insert, update and delete of single rows, bulk delete,
 * a full listing, the payments of one sale and a lookup of one row by id.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosSales;

import java.util.List;

public interface PaymentDetailsDao
{
	public void insert(PaymentDetails paymentDetails)throws Exception;

	public void update(PaymentDetails paymentDetails)throws Exception;

	public void delete(PaymentDetails paymentDetails)throws Exception;

	public void deleteAll()throws Exception;

	public List<PaymentDetails> findAllPaymentDetails() throws Exception;

	public List<PaymentDetails> PaymentDetailsBySale(PosSales posSales) throws Exception;
	
	public PaymentDetails getPaymentDetailsById(long salesId)throws Exception;
	
}
