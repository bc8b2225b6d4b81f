/*
 * Stores payment detail rows through the payment details DAO from LoadContext's helper. Lookups
 * either filter on the sale_id column or scan the whole table in memory.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosSales;

import java.util.ArrayList;
import java.util.List;

public class PaymentDetailsDaoImpl implements PaymentDetailsDao 
{

	@Override
	public void insert(PaymentDetails paymentDetails) throws Exception{
		LoadContext.getHelper().getPaymentDetailsDao().create(paymentDetails);
	}

	@Override
	public void update(PaymentDetails paymentDetails)throws Exception{
		LoadContext.getHelper().getPaymentDetailsDao().update(paymentDetails);
	}

	@Override
	public void delete(PaymentDetails paymentDetails)throws Exception{
		LoadContext.getHelper().getPaymentDetailsDao().delete(paymentDetails);
	}

	@Override
	public void deleteAll() throws Exception
	{
		List<PaymentDetails> paymentDetailsList=new ArrayList<PaymentDetails>();
		
		paymentDetailsList=LoadContext.getHelper().getPaymentDetailsDao().queryForAll();
		if (paymentDetailsList.size() > 0) {
			// Deletes the whole read with one batch call; an empty table leads to no delete call.
			LoadContext.getHelper().getPaymentDetailsDao().delete(paymentDetailsList);
		}
	}

	@Override
	public List<PaymentDetails> findAllPaymentDetails() throws Exception
	{
		List<PaymentDetails> paymentDetailsList = new ArrayList<PaymentDetails>();
		paymentDetailsList = LoadContext.getHelper().getPaymentDetailsDao().queryForAll();
		return paymentDetailsList;
	}

	@Override
	public List<PaymentDetails> PaymentDetailsBySale(PosSales posSales) throws Exception 
	{
		List<PaymentDetails> paymentDetailsList = new ArrayList<PaymentDetails>();
		// Matches the sale_id column against the sale's id and returns the rows in ascending id
		// order; an empty list means the sale has no payment rows.
		paymentDetailsList = LoadContext.getHelper().getPaymentDetailsDao().queryBuilder().orderBy("id", true).where().eq("sale_id", posSales.getId()).query();
		return paymentDetailsList;
	}
	
	/**
	 * The argument is compared with each row's own id, not with a sale id, even though the
	 * interface names it salesId. Every row is loaded and scanned until the first match; when
	 * nothing matches, a message is printed and null is returned.
	 */
	@Override
	public PaymentDetails getPaymentDetailsById(long paymentDetailsId)throws Exception
	{
		PaymentDetails paymentDetails=null;
		List<PaymentDetails> paymentDetailsList = new ArrayList<PaymentDetails>();
		paymentDetailsList = LoadContext.getHelper().getPaymentDetailsDao().queryForAll();
		
		for(PaymentDetails pDetails:paymentDetailsList) 
		{
			if(pDetails.getId()==paymentDetailsId) 
			{
				paymentDetails=pDetails;
				return paymentDetails;
			}
		}
		
		System.out.println("PaymentDetails NULL....");
		return null;
	}
}
