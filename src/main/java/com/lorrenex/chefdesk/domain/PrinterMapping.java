/*
 * Maps one printer to a database row through ORMLite and exposes its menu groups as a lazily
 * loaded child collection.
 */
package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import java.util.Collection;

/**
 * A printer (name, code, type, copies) and the menu groups that print on it.
 * sno is the primary key; a value set before insert (from a downloaded mapping) is kept.
 */
public class PrinterMapping {

    /**
     * ORMLite treats 0 as unset: creating with sno 0 lets the database generate the key, while
     * calling setSno(5) before create stores 5.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long sno;
    @DatabaseField
    private String printerName;
    @DatabaseField
    private String printerCode;
    @DatabaseField
    private String printerType;
    @DatabaseField
    private int noOfPrints;
    /**
     * Lazy: on query ORMLite fills it with a collection that reads MappingGroupIDs rows from the
     * database as it is iterated, which requires MappingGroupIDs to hold a foreign field pointing
     * at PrinterMapping.
     */
    @ForeignCollectionField(eager = false)
    private Collection<MappingGroupIDs> mappingGroupIDs;

    public long getSno() {
        return sno;
    }

    public void setSno(long sno) {
        this.sno = sno;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getPrinterCode() {
        return printerCode;
    }

    public void setPrinterCode(String printerCode) {
        this.printerCode = printerCode;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public int getNoOfPrints() {
        return noOfPrints;
    }

    public void setNoOfPrints(int noOfPrints) {
        this.noOfPrints = noOfPrints;
    }

    public Collection<MappingGroupIDs> getMappingGroupIDs() {
        return mappingGroupIDs;
    }

    /**
     * Assigning an ordinary collection does not save its elements; ORMLite creates child rows only
     * through their own DAO or the foreign collection's add.
     */
    public void setMappingGroupIDs(Collection<MappingGroupIDs> mappingGroupIDs) {
        this.mappingGroupIDs = mappingGroupIDs;
    }
}
