/*
 * Carries one device's configuration as a flat, serializable value object: printer connection and
 * paper settings, receipt and KOT text, account values, a long run of boolean switches, and a list
 * of FB_PrinterMapping entries. Nothing here computes or validates anything; each setter stores
 * its argument as given and each getter returns the stored field. Most fields are public as well
 * as having accessors, so code may change a value either way and both paths reach the same field.
 * toString produces a one-line dump with the two password fields and mosambeeKey masked.
 */
package com.lorrenex.chefdesk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets a whole settings object be written with Java serialization; that
 * only succeeds if the list held in mappingList and each FB_PrinterMapping in it are serializable
 * too, otherwise writing throws NotSerializableException.
 */
public class DeviceSettings implements Serializable {


    /**
     * id is private and reachable only through getId and setId, unlike the public fields below; it
     * starts at 0 and is not part of toString.
     */
    private long id;


    /**
     * String settings start as null in a new object and nothing in this class fills a default, so
     * code reading posPrinter or any other text field must handle null.
     */
    public String posPrinter;

    public String kotPrinter;

    public String device_model;

    /**
     * paperWidth and the other width, length, port and count settings are kept as text; code that
     * needs a number must parse the string itself, since this class never checks that it is
     * numeric.
     */
    public String paperWidth;

    public String businessModel;

    public String receiptHeader;

    public String receiptFooter;

    public String kotHeader;

    /**
     * The kot-prefixed fields are separate values from their receipt-printer counterparts (width,
     * IP, port, feed length, print count); setting one never changes its pair.
     */
    public String kotPaperWidth;

    public String printerIp;

    public String kotPrinterIp;

    public String macAddress;

    /**
     * mosambeeUsername prints as stored in toString, while mosambeePassword and mosambeeKey below
     * are replaced there by '***'.
     */
    public String mosambeeUsername;

    public String mosambeePassword;

    public String mosambeeKey;

    public String merchantRef;

    public String paperCutCommand;

    /**
     * prefTokenSeries is text and independent of the long token field; each is stored and returned
     * on its own.
     */
    public String prefTokenSeries;

    public String tenant;

    public String baseCurrency;

    /**
     * Masking password in toString affects only that string; the public field and getPassword
     * still hold and return the stored value.
     */
    public String password;

    public String businessTemplate;

    public String deviceAdmin;

    /**
     * token is the only long among the public fields, so it starts at 0 rather than null and
     * toString prints it as a bare number.
     */
    public long token;

    /**
     * From paperFeedLength on, toString appends string values without quotes, so a null field and
     * the text "null" print the same way.
     */
    public String paperFeedLength;

    public String kotPaperFeedLength;

    public String criticalHour;

    public String image_size;

    public String printerPort;

    public String vendorId;

    public String kotPrinterPort;

    /**
     * noofPrints and noOfKotPrints are counts held as text; both getters return exactly what was
     * set, including null or an empty string.
     */
    public String noofPrints;

    public String noOfKotPrints;

    public String prefKotvendorID;

    /**
     * Every boolean switch from here on reads false in a new object and stays false until a setter
     * or a direct assignment changes it.
     */
    public boolean terminalcodeinbill;

    public boolean profitcenterkeys;

    public boolean disableItemDelete;

    public boolean allowKotMapping;

    public boolean prefAllowEditQty;

    public boolean allowWaiter;

    public boolean allowDelete;

    public boolean authuserlogout;

    public boolean authopenTickets;

    public boolean authappexit;

    public boolean enableCheckOut;

    public boolean allowTax;

    public boolean allowPark;

    public boolean allowMosambee;

    public boolean allowAutoLogin;

    public boolean customer4all;

    public boolean prefAllowRoundoff;

    public boolean prefAllowMenuCreate;

    public boolean settlewithoutprint;

    public boolean allowfbcloud;

    public boolean settlewithkot;

    public boolean prefAllowpcSelection;

    public boolean prefAllowReprintAll;

    public boolean showRefDialog;

    public boolean payment_mode_print;

    public boolean enablePrinter;

    public boolean enableSalesToServer;

    public boolean printToken;

    public boolean prefAllowKOtPrint;

    public boolean allowDiningSelection;

    public boolean allowCustomItems;

    public boolean seatselection;



    /**
     * mappingList has package access rather than public and no initializer, so it stays null until
     * setMappingList is called and getMappingList can return null.
     */
    List<FB_PrinterMapping> mappingList;

    /**
     * Leaves every field at its Java default: strings and mappingList null, booleans false, id and
     * token 0.
     */
    public DeviceSettings() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * getPrefCriticalTime reads a field declared further down; Java allows members in any order,
     * so that placement has no effect on behaviour.
     */
    public String getPrefCriticalTime() {
        return prefCriticalTime;
    }

    public void setPrefCriticalTime(String prefCriticalTime) {
        this.prefCriticalTime = prefCriticalTime;
    }

    /**
     * mosambeeRef is a separate field from merchantRef, with its own accessors; changing one does
     * not touch the other.
     */
    public String getMosambeeRef() {
        return mosambeeRef;
    }

    public void setMosambeeRef(String mosambeeRef) {
        this.mosambeeRef = mosambeeRef;
    }

    /**
     * isPrefAllowParkDelete uses the is prefix like the other boolean getters, which bean-style
     * tools rely on to find boolean properties.
     */
    public boolean isPrefAllowParkDelete() {
        return prefAllowParkDelete;
    }

    public void setPrefAllowParkDelete(boolean prefAllowParkDelete) {
        this.prefAllowParkDelete = prefAllowParkDelete;
    }

    /**
     * prefCriticalTime, mosambeeRef and prefAllowParkDelete are public like the earlier fields but
     * are declared after their accessors and are left out of toString.
     */
    public String prefCriticalTime;

    public String mosambeeRef;


    public boolean prefAllowParkDelete;





    public String getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(String paperWidth) {
        this.paperWidth = paperWidth;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public void setBusinessModel(String businessModel) {
        this.businessModel = businessModel;
    }

    public String getReceiptHeader() {
        return receiptHeader;
    }

    public void setReceiptHeader(String receiptHeader) {
        this.receiptHeader = receiptHeader;
    }

    public String getReceiptFooter() {
        return receiptFooter;
    }

    public void setReceiptFooter(String receiptFooter) {
        this.receiptFooter = receiptFooter;
    }

    public String getKotHeader() {
        return kotHeader;
    }

    public void setKotHeader(String kotHeader) {
        this.kotHeader = kotHeader;
    }

    public String getKotPaperWidth() {
        return kotPaperWidth;
    }

    public void setKotPaperWidth(String kotPaperWidth) {
        this.kotPaperWidth = kotPaperWidth;
    }

    public String getPrinterIp() {
        return printerIp;
    }

    public void setPrinterIp(String printerIp) {
        this.printerIp = printerIp;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getPosPrinter() {
        return posPrinter;
    }

    public void setPosPrinter(String posPrinter) {
        this.posPrinter = posPrinter;
    }

    public String getKotPrinterIp() {
        return kotPrinterIp;
    }

    public void setKotPrinterIp(String kotPrinterIp) {
        this.kotPrinterIp = kotPrinterIp;
    }

    public String getKotPrinter() {
        return kotPrinter;
    }

    public void setKotPrinter(String kotPrinter) {
        this.kotPrinter = kotPrinter;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMosambeeUsername() {
        return mosambeeUsername;
    }

    public void setMosambeeUsername(String mosambeeUsername) {
        this.mosambeeUsername = mosambeeUsername;
    }

    public String getMosambeePassword() {
        return mosambeePassword;
    }

    public void setMosambeePassword(String mosambeePassword) {
        this.mosambeePassword = mosambeePassword;
    }

    public String getMosambeeKey() {
        return mosambeeKey;
    }

    public void setMosambeeKey(String mosambeeKey) {
        this.mosambeeKey = mosambeeKey;
    }

    public String getMerchantRef() {
        return merchantRef;
    }

    public void setMerchantRef(String merchantRef) {
        this.merchantRef = merchantRef;
    }

    public String getPaperCutCommand() {
        return paperCutCommand;
    }

    public void setPaperCutCommand(String paperCutCommand) {
        this.paperCutCommand = paperCutCommand;
    }

    public String getPrefTokenSeries() {
        return prefTokenSeries;
    }

    public void setPrefTokenSeries(String prefTokenSeries) {
        this.prefTokenSeries = prefTokenSeries;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBusinessTemplate() {
        return businessTemplate;
    }

    public void setBusinessTemplate(String businessTemplate) {
        this.businessTemplate = businessTemplate;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    public String getPaperFeedLength() {
        return paperFeedLength;
    }

    public void setPaperFeedLength(String paperFeedLength) {
        this.paperFeedLength = paperFeedLength;
    }

    public String getKotPaperFeedLength() {
        return kotPaperFeedLength;
    }

    public void setKotPaperFeedLength(String kotPaperFeedLength) {
        this.kotPaperFeedLength = kotPaperFeedLength;
    }

    public String getCriticalHour() {
        return criticalHour;
    }

    public void setCriticalHour(String criticalHour) {
        this.criticalHour = criticalHour;
    }

    public String getImage_size() {
        return image_size;
    }

    public void setImage_size(String image_size) {
        this.image_size = image_size;
    }

    public String getPrinterPort() {
        return printerPort;
    }

    public void setPrinterPort(String printerPort) {
        this.printerPort = printerPort;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getKotPrinterPort() {
        return kotPrinterPort;
    }

    public void setKotPrinterPort(String kotPrinterPort) {
        this.kotPrinterPort = kotPrinterPort;
    }

    public String getNoofPrints() {
        return noofPrints;
    }

    public void setNoofPrints(String noofPrints) {
        this.noofPrints = noofPrints;
    }

    public String getNoOfKotPrints() {
        return noOfKotPrints;
    }

    public void setNoOfKotPrints(String noOfKotPrints) {
        this.noOfKotPrints = noOfKotPrints;
    }

    public String getPrefKotvendorID() {
        return prefKotvendorID;
    }

    public void setPrefKotvendorID(String prefKotvendorID) {
        this.prefKotvendorID = prefKotvendorID;
    }

    /**
     * Boolean getters such as this one return the field directly, so a value assigned straight to
     * the public field is what they report.
     */
    public boolean isTerminalcodeinbill() {
        return terminalcodeinbill;
    }

    public void setTerminalcodeinbill(boolean terminalcodeinbill) {
        this.terminalcodeinbill = terminalcodeinbill;
    }

    public boolean isProfitcenterkeys() {
        return profitcenterkeys;
    }

    public void setProfitcenterkeys(boolean profitcenterkeys) {
        this.profitcenterkeys = profitcenterkeys;
    }

    public boolean isDisableItemDelete() {
        return disableItemDelete;
    }

    public void setDisableItemDelete(boolean disableItemDelete) {
        this.disableItemDelete = disableItemDelete;
    }

    public boolean isAllowKotMapping() {
        return allowKotMapping;
    }

    public void setAllowKotMapping(boolean allowKotMapping) {
        this.allowKotMapping = allowKotMapping;
    }

    public boolean isPrefAllowEditQty() {
        return prefAllowEditQty;
    }

    public void setPrefAllowEditQty(boolean prefAllowEditQty) {
        this.prefAllowEditQty = prefAllowEditQty;
    }

    public boolean isAllowWaiter() {
        return allowWaiter;
    }

    public void setAllowWaiter(boolean allowWaiter) {
        this.allowWaiter = allowWaiter;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public boolean isAuthuserlogout() {
        return authuserlogout;
    }

    public void setAuthuserlogout(boolean authuserlogout) {
        this.authuserlogout = authuserlogout;
    }

    public boolean isAuthopenTickets() {
        return authopenTickets;
    }

    public void setAuthopenTickets(boolean authopenTickets) {
        this.authopenTickets = authopenTickets;
    }

    public boolean isAuthappexit() {
        return authappexit;
    }

    public void setAuthappexit(boolean authappexit) {
        this.authappexit = authappexit;
    }

    public boolean isEnableCheckOut() {
        return enableCheckOut;
    }

    public void setEnableCheckOut(boolean enableCheckOut) {
        this.enableCheckOut = enableCheckOut;
    }

    public boolean isAllowTax() {
        return allowTax;
    }

    public void setAllowTax(boolean allowTax) {
        this.allowTax = allowTax;
    }

    public boolean isAllowPark() {
        return allowPark;
    }

    public void setAllowPark(boolean allowPark) {
        this.allowPark = allowPark;
    }

    public boolean isAllowMosambee() {
        return allowMosambee;
    }

    public void setAllowMosambee(boolean allowMosambee) {
        this.allowMosambee = allowMosambee;
    }

    public boolean isAllowAutoLogin() {
        return allowAutoLogin;
    }

    public void setAllowAutoLogin(boolean allowAutoLogin) {
        this.allowAutoLogin = allowAutoLogin;
    }

    public boolean isCustomer4all() {
        return customer4all;
    }

    public void setCustomer4all(boolean customer4all) {
        this.customer4all = customer4all;
    }

    public boolean isPrefAllowRoundoff() {
        return prefAllowRoundoff;
    }

    public void setPrefAllowRoundoff(boolean prefAllowRoundoff) {
        this.prefAllowRoundoff = prefAllowRoundoff;
    }

    public boolean isPrefAllowMenuCreate() {
        return prefAllowMenuCreate;
    }

    public void setPrefAllowMenuCreate(boolean prefAllowMenuCreate) {
        this.prefAllowMenuCreate = prefAllowMenuCreate;
    }

    public boolean isSettlewithoutprint() {
        return settlewithoutprint;
    }

    public void setSettlewithoutprint(boolean settlewithoutprint) {
        this.settlewithoutprint = settlewithoutprint;
    }

    public boolean isAllowfbcloud() {
        return allowfbcloud;
    }

    public void setAllowfbcloud(boolean allowfbcloud) {
        this.allowfbcloud = allowfbcloud;
    }

    public boolean isSettlewithkot() {
        return settlewithkot;
    }

    public void setSettlewithkot(boolean settlewithkot) {
        this.settlewithkot = settlewithkot;
    }

    public boolean isPrefAllowpcSelection() {
        return prefAllowpcSelection;
    }

    public void setPrefAllowpcSelection(boolean prefAllowpcSelection) {
        this.prefAllowpcSelection = prefAllowpcSelection;
    }

    public boolean isPrefAllowReprintAll() {
        return prefAllowReprintAll;
    }

    public void setPrefAllowReprintAll(boolean prefAllowReprintAll) {
        this.prefAllowReprintAll = prefAllowReprintAll;
    }

    public boolean isShowRefDialog() {
        return showRefDialog;
    }

    public void setShowRefDialog(boolean showRefDialog) {
        this.showRefDialog = showRefDialog;
    }

    public boolean isPayment_mode_print() {
        return payment_mode_print;
    }

    public void setPayment_mode_print(boolean payment_mode_print) {
        this.payment_mode_print = payment_mode_print;
    }

    public boolean isEnablePrinter() {
        return enablePrinter;
    }

    public void setEnablePrinter(boolean enablePrinter) {
        this.enablePrinter = enablePrinter;
    }

    public boolean isEnableSalesToServer() {
        return enableSalesToServer;
    }

    public void setEnableSalesToServer(boolean enableSalesToServer) {
        this.enableSalesToServer = enableSalesToServer;
    }

    public boolean isPrintToken() {
        return printToken;
    }

    public void setPrintToken(boolean printToken) {
        this.printToken = printToken;
    }

    public boolean isPrefAllowKOtPrint() {
        return prefAllowKOtPrint;
    }

    public void setPrefAllowKOtPrint(boolean prefAllowKOtPrint) {
        this.prefAllowKOtPrint = prefAllowKOtPrint;
    }

    public boolean isAllowDiningSelection() {
        return allowDiningSelection;
    }

    public void setAllowDiningSelection(boolean allowDiningSelection) {
        this.allowDiningSelection = allowDiningSelection;
    }

    public boolean isAllowCustomItems() {
        return allowCustomItems;
    }

    public void setAllowCustomItems(boolean allowCustomItems) {
        this.allowCustomItems = allowCustomItems;
    }

    public boolean isSeatselection() {
        return seatselection;
    }

    public void setSeatselection(boolean seatselection) {
        this.seatselection = seatselection;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to the returned list
     * show up in this settings object.
     */
    public List<FB_PrinterMapping> getMappingList() {
        return mappingList;
    }

    /**
     * Stores the caller's list reference without copying it; later changes to that list are seen
     * here, and passing null puts the field back to its unset state.
     */
    public void setMappingList(List<FB_PrinterMapping> mappingList) {
        this.mappingList = mappingList;
    }

    /**
     * deviceAdmin is the last string printed inside single quotes by toString; values after it
     * appear unquoted.
     */
    public String getDeviceAdmin() {
        return deviceAdmin;
    }

    public void setDeviceAdmin(String deviceAdmin) {
        this.deviceAdmin = deviceAdmin;
    }

    /**
     * Builds one line listing the first block of fields in declaration order, with both password
     * fields and mosambeeKey masked as '***' and id plus the three late-declared fields left out.
     */
    @Override
    public String toString() {
        // Quoted string values make null visible: a null receiptHeader prints as
        // receiptHeader='null', while a null printerPort prints as printerPort=null; mappingList
        // goes through List.toString, which calls toString on each element.
        return "DeviceSettings{" +
                "posPrinter='" + posPrinter + '\'' +
                ", kotPrinter='" + kotPrinter + '\'' +
                ", device_model='" + device_model + '\'' +
                ", paperWidth='" + paperWidth + '\'' +
                ", businessModel='" + businessModel + '\'' +
                ", receiptHeader='" + receiptHeader + '\'' +
                ", receiptFooter='" + receiptFooter + '\'' +
                ", kotHeader='" + kotHeader + '\'' +
                ", kotPaperWidth='" + kotPaperWidth + '\'' +
                ", printerIp='" + printerIp + '\'' +
                ", kotPrinterIp='" + kotPrinterIp + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", mosambeeUsername='" + mosambeeUsername + '\'' +
                ", mosambeePassword='***'" +
                ", mosambeeKey='***'" +
                ", merchantRef='" + merchantRef + '\'' +
                ", paperCutCommand='" + paperCutCommand + '\'' +
                ", prefTokenSeries='" + prefTokenSeries + '\'' +
                ", tenant='" + tenant + '\'' +
                ", baseCurrency='" + baseCurrency + '\'' +
                ", password='***'" +
                ", businessTemplate='" + businessTemplate + '\'' +
                ", deviceAdmin='" + deviceAdmin + '\'' +
                ", token=" + token +
                ", paperFeedLength=" + paperFeedLength +
                ", kotPaperFeedLength=" + kotPaperFeedLength +
                ", criticalHour=" + criticalHour +
                ", image_size=" + image_size +
                ", printerPort=" + printerPort +
                ", vendorId=" + vendorId +
                ", kotPrinterPort=" + kotPrinterPort +
                ", noofPrints=" + noofPrints +
                ", noOfKotPrints=" + noOfKotPrints +
                ", prefKotvendorID=" + prefKotvendorID +
                ", terminalcodeinbill=" + terminalcodeinbill +
                ", profitcenterkeys=" + profitcenterkeys +
                ", disableItemDelete=" + disableItemDelete +
                ", allowKotMapping=" + allowKotMapping +
                ", prefAllowEditQty=" + prefAllowEditQty +
                ", allowWaiter=" + allowWaiter +
                ", allowDelete=" + allowDelete +
                ", authuserlogout=" + authuserlogout +
                ", authopenTickets=" + authopenTickets +
                ", authappexit=" + authappexit +
                ", enableCheckOut=" + enableCheckOut +
                ", allowTax=" + allowTax +
                ", allowPark=" + allowPark +
                ", allowMosambee=" + allowMosambee +
                ", allowAutoLogin=" + allowAutoLogin +
                ", customer4all=" + customer4all +
                ", prefAllowRoundoff=" + prefAllowRoundoff +
                ", prefAllowMenuCreate=" + prefAllowMenuCreate +
                ", settlewithoutprint=" + settlewithoutprint +
                ", allowfbcloud=" + allowfbcloud +
                ", settlewithkot=" + settlewithkot +
                ", prefAllowpcSelection=" + prefAllowpcSelection +
                ", prefAllowReprintAll=" + prefAllowReprintAll +
                ", showRefDialog=" + showRefDialog +
                ", payment_mode_print=" + payment_mode_print +
                ", enablePrinter=" + enablePrinter +
                ", enableSalesToServer=" + enableSalesToServer +
                ", printToken=" + printToken +
                ", prefAllowKOtPrint=" + prefAllowKOtPrint +
                ", allowDiningSelection=" + allowDiningSelection +
                ", allowCustomItems=" + allowCustomItems +
                ", seatselection=" + seatselection +
                ", mappingList=" + mappingList +
                '}';
    }

}
