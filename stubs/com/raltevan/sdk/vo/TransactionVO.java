// Stand-in for TransactionVO of the raltevan card-payment SDK (com.raltevan.sdk), a billing SDK
// that no registry here serves: a plain stand-in; its callers only hold one.
package com.raltevan.sdk.vo;

import java.io.Serializable;

public class TransactionVO implements Serializable {
}
