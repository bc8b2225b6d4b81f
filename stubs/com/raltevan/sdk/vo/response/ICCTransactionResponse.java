// Stand-in for ICCTransactionResponse of the raltevan card-payment SDK (com.raltevan.sdk), a
// billing SDK: a plain stand-in for a chip-card terminal's answer, with its response message.
package com.raltevan.sdk.vo.response;

public class ICCTransactionResponse extends TransactionResponse {

    private final String responseMessage;

    public ICCTransactionResponse(String transactionStatus, String responseMessage, double amount,
                                  String rrn, String referenceNumber) {
        super(transactionStatus, amount, rrn, referenceNumber);
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
