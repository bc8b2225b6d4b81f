/*
 * A plain mutable holder for the values of one payment response: eighteen fields, all Strings
 * except the boolean RESP_STATUS, each with a getter and setter that store and return the value as
 * given, with no checks and nulls allowed. Nothing is computed or checked here, so any parsing,
 * such as turning TXN_AMOUNT into a number, is left to the code that reads it.
 */
package com.lorrenex.chefdesk;

public class PaymentResponse {
	private String MERCH_ORDER_ID;
	private String RESP_CODE;
	private String TXN_ID; 
	/**
	 * As a primitive boolean this reads false until setRESP_STATUS is called, so an unset status
	 * cannot be told apart from a false one.
	 */
	private boolean RESP_STATUS;
	private String REQUEST_ID;
	private String TERMINAL_ID;
	private String PAYMENT_LINK;
	private String SECURE_HASH;
	private String TXN_REMARKS;
	/**
	 * The amount is kept as text, exactly as it was set; no number format is applied or checked.
	 */
	private String TXN_AMOUNT;
	private String CUST_VPA;
	private String RESP_MSG;
	private String CUST_NUMBER;
	private String PARAM1;
	private String PARAM2;
	private String PARAM3;
	private String PARAM4;
	private String PARAM5;
	
	
	public String getMERCH_ORDER_ID() {
		return MERCH_ORDER_ID;
	}
	public void setMERCH_ORDER_ID(String mERCH_ORDER_ID) {
		MERCH_ORDER_ID = mERCH_ORDER_ID;
	}
	public String getRESP_CODE() {
		return RESP_CODE;
	}
	public void setRESP_CODE(String rESP_CODE) {
		RESP_CODE = rESP_CODE;
	}
	public String getTXN_ID() {
		return TXN_ID;
	}
	public void setTXN_ID(String tXN_ID) {
		TXN_ID = tXN_ID;
	}
	/**
	 * Named with the "is" prefix because the field is a boolean; under the JavaBeans convention,
	 * property names come from these accessor names, so renaming any getter or setter renames the
	 * property that bean-based tools see.
	 */
	public boolean isRESP_STATUS() {
		return RESP_STATUS;
	}
	public void setRESP_STATUS(boolean rESP_STATUS) {
		RESP_STATUS = rESP_STATUS;
	}
	public String getREQUEST_ID() {
		return REQUEST_ID;
	}
	public void setREQUEST_ID(String rEQUEST_ID) {
		REQUEST_ID = rEQUEST_ID;
	}
	public String getTERMINAL_ID() {
		return TERMINAL_ID;
	}
	public void setTERMINAL_ID(String tERMINAL_ID) {
		TERMINAL_ID = tERMINAL_ID;
	}
	public String getPAYMENT_LINK() {
		return PAYMENT_LINK;
	}
	public void setPAYMENT_LINK(String pAYMENT_LINK) {
		PAYMENT_LINK = pAYMENT_LINK;
	}
	public String getSECURE_HASH() {
		return SECURE_HASH;
	}
	public void setSECURE_HASH(String sECURE_HASH) {
		SECURE_HASH = sECURE_HASH;
	}
	public String getTXN_REMARKS() {
		return TXN_REMARKS;
	}
	public void setTXN_REMARKS(String tXN_REMARKS) {
		TXN_REMARKS = tXN_REMARKS;
	}
	public String getTXN_AMOUNT() {
		return TXN_AMOUNT;
	}
	public void setTXN_AMOUNT(String tXN_AMOUNT) {
		TXN_AMOUNT = tXN_AMOUNT;
	}
	public String getCUST_VPA() {
		return CUST_VPA;
	}
	public void setCUST_VPA(String cUST_VPA) {
		CUST_VPA = cUST_VPA;
	}
	public String getRESP_MSG() {
		return RESP_MSG;
	}
	public void setRESP_MSG(String rESP_MSG) {
		RESP_MSG = rESP_MSG;
	}
	public String getCUST_NUMBER() {
		return CUST_NUMBER;
	}
	public void setCUST_NUMBER(String cUST_NUMBER) {
		CUST_NUMBER = cUST_NUMBER;
	}
	public String getPARAM1() {
		return PARAM1;
	}
	public void setPARAM1(String pARAM1) {
		PARAM1 = pARAM1;
	}
	public String getPARAM2() {
		return PARAM2;
	}
	public void setPARAM2(String pARAM2) {
		PARAM2 = pARAM2;
	}
	public String getPARAM3() {
		return PARAM3;
	}
	public void setPARAM3(String pARAM3) {
		PARAM3 = pARAM3;
	}
	public String getPARAM4() {
		return PARAM4;
	}
	public void setPARAM4(String pARAM4) {
		PARAM4 = pARAM4;
	}
	public String getPARAM5() {
		return PARAM5;
	}
	public void setPARAM5(String pARAM5) {
		PARAM5 = pARAM5;
	}
	
}
