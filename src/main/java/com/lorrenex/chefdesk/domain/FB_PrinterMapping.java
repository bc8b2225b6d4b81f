/*
 * Plain mutable holder of a printer's name, code, type and print count, plus its list of group id
 * entries.
 */
package com.lorrenex.chefdesk.domain;

import java.util.List;

/**
 * Cloud copy of a PrinterMapping and its group ids.
 */
public class FB_PrinterMapping {

    private long sno;
    private String printerName;
    private String printerCode;
    private String printerType;
    /**
     * The copy count is an int, and no check rejects zero or negative values.
     */
    private int noOfPrints;
    /**
     * The list is held by reference and is null until set. getGroup_ids returns the same list, so
     * edits through it change this object.
     */
    private List<FB_Group_ID> group_ids;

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

    public List<FB_Group_ID> getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(List<FB_Group_ID> group_ids) {
        this.group_ids = group_ids;
    }
}
