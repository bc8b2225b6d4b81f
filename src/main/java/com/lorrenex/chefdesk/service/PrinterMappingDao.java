/*
 * Declares storage operations for printer mappings: single-record insert, update and delete, a
 * bulk deleteAll, listing all mappings, list lookups by printer name or IP, and a single lookup by
 * a Long key.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.PrinterMapping;

import java.util.List;

public interface PrinterMappingDao {

	void insert(PrinterMapping printerMapping) throws Exception;
	void update(PrinterMapping printerMapping) throws Exception;
	void delete(PrinterMapping printerMapping) throws Exception;
	List<PrinterMapping> findAllMappings() throws Exception;
	List<PrinterMapping> getMappingbyName(String printerName) throws Exception;
	List<PrinterMapping> getMappingbyIP(String printerIP) throws Exception;

	PrinterMapping getPrinterMappingBySNo(Long productTypeCode) throws Exception;
	void deleteAll() throws Exception; 
}
