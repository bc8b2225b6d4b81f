/*
 * Declares persistence for per-sale tax rows: insert, update, delete, attaching a sale's tax rows
 * to the sale, and listing those rows by sale id.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;

import java.util.List;

public interface PosSaleTaxDao {
	public void insert(PosSaleTax posSaleTax)throws Exception;

	public void update(PosSaleTax posSaleTax)throws Exception;

	public void delete(PosSaleTax posSaleTax)throws Exception;

	public PosSales getPosSaleTaxBySaleId(PosSales sales)throws Exception;
	
	public List<PosSaleTax> getSaleTaxById(long saleId)throws Exception;

}
