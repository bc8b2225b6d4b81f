// Stand-in for AccountValidator of the raltevan card-payment SDK (com.raltevan.sdk), a billing
// SDK: a plain stand-in. No merchant account can be activated through it, so it never reports one
// as activated.
package com.raltevan.sdk.auth;

import android.content.Context;

public class AccountValidator {

    public AccountValidator(Context context) {
    }

    public boolean isAccountActivated() {
        return false;
    }
}
