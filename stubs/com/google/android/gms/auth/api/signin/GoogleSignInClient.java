// Stand-in for Google sign-in's GoogleSignInClient, part of the plain sign-in stand-ins in stubs/.
// There is no Google account picker here: the sign-in intent names an action that nothing on the
// device handles, and the result that comes back must carry the account itself (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("serverClientId", options.serverClientId);
        intent.putExtra("requestEmail", options.email);
        return intent;
    }
}
