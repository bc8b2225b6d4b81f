// Stand-in for TransactionResponse of the raltevan card-payment SDK (com.raltevan.sdk), a billing
// SDK: a plain stand-in holding what a card terminal answered about one transaction.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;

public class TransactionResponse implements Serializable {

    private final String transactionStatus;
    private final double amount;
    private final String rrn;
    private final String referenceNumber;

    public TransactionResponse(String transactionStatus, double amount, String rrn, String referenceNumber) {
        this.transactionStatus = transactionStatus;
        this.amount = amount;
        this.rrn = rrn;
        this.referenceNumber = referenceNumber;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public double getAmount() {
        return amount;
    }

    public String getRrn() {
        return rrn;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }
}
