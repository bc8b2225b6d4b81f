/*
 * Stores and looks up printer mappings through the helper's mapping DAO, which it reaches via
 * LoadContext. Insertion first writes the mapping and then each of its group-ID children, setting
 * each child's back-reference before passing it to the separate group-ID DAO. Lookups by name,
 * code or serial number each run a single-column equality query. The list lookups return null
 * rather than an empty list, so callers must check for null.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.PrinterMapping;

import java.util.ArrayList;
import java.util.List;

public class PrinterMappingImpl implements PrinterMappingDao {

	@Override
	public void insert(PrinterMapping mapping) throws Exception {
		// The parent row is created before the loop, so every child inserted below refers to a
		// mapping that is already stored.
		LoadContext.getHelper().getMappingDao().create(mapping);
		System.err.println("mapping.getMappingGroupIDs().size()      "+(mapping.getMappingGroupIDs() != null ? mapping.getMappingGroupIDs().size() : 0));
		   if (mapping.getMappingGroupIDs() != null) {
		    for (MappingGroupIDs ds : mapping.getMappingGroupIDs()) {
		     // Links each child back to its parent before the insert; without this the stored
		     // child would not be tied to the mapping.
		     ds.setPrinterMapping(mapping);
		     LoadContext.getMappingGroupIdDao().insert(ds);
		    }
		   }

	}

	@Override
	public void update(PrinterMapping mapping) throws Exception {
		LoadContext.getHelper().getMappingDao().update(mapping);
	}

	@Override
	public void delete(PrinterMapping mapping) throws Exception {
		LoadContext.getHelper().getMappingDao().delete(mapping);
	}

	@Override
	public void deleteAll() throws Exception {
		List<PrinterMapping> mapping = new ArrayList<>();
		mapping = LoadContext.getHelper().getMappingDao().queryForAll();
		// When the table is already empty, the bulk delete call is skipped entirely.
		if(mapping.size() > 0) {		
			LoadContext.getHelper().getMappingDao().delete(mapping);
			
		}
		
	}

	@Override
	public List<PrinterMapping> getMappingbyName(String printerName) throws Exception {
		List<PrinterMapping> mappings =  LoadContext.getHelper().getMappingDao().queryBuilder().where().eq("printerName", printerName).query();
		if(mappings != null && mappings.size() > 0) {
			return mappings;
		}
		return null;
	}

	@Override
	public List<PrinterMapping> getMappingbyIP(String printerCode) throws Exception {
		// Matches the printerCode column by exact string equality.
		List<PrinterMapping> mappings =  LoadContext.getHelper().getMappingDao().queryBuilder().where().eq("printerCode", printerCode).query();
		if(mappings != null && mappings.size() > 0) {
			return mappings;
		}
		return null;
	}

	@Override
	public PrinterMapping getPrinterMappingBySNo(Long sno) throws Exception {
		// If several rows share the serial number, only the first one the query returns is used.
		List<PrinterMapping> mappings =  LoadContext.getHelper().getMappingDao().queryBuilder().where().eq("sno", sno).query();
		if(mappings != null && mappings.size() > 0) {
			return mappings.get(0);
		}
		return null;
	}

	@Override
	public List<PrinterMapping> findAllMappings() throws Exception {
		List<PrinterMapping> mapping = new ArrayList<>();
		mapping = LoadContext.getHelper().getMappingDao().queryForAll();
		return mapping;
	}

}
