// Stand-in for Google sign-in's GoogleSignIn (com.google.android.gms.auth.api.signin), a sign-in
// service: a plain stand-in with no real accounts. A sign-in result intent yields an account only
// when it carries one, as the string extras "email" and "id" (optionally "idToken"); otherwise the
// task fails with ApiException. Without an "idToken" extra, the account gets an unsigned token
// (header.payload.) whose payload names the same id and email, so FirebaseAuth can tell who signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        String id = data == null ? null : data.getStringExtra("id");
        if (email == null || email.isEmpty()) {
            return Task.forException(new ApiException("No account was chosen"));
        }
        if (id == null || id.isEmpty()) {
            id = email;
        }
        String idToken = data.getStringExtra("idToken");
        if (idToken == null) {
            try {
                JSONObject payload = new JSONObject().put("sub", id).put("email", email);
                idToken = encode("{\"alg\":\"none\"}") + "." + encode(payload.toString()) + ".";
            } catch (JSONException e) {
                return Task.forException(new ApiException(e.getMessage()));
            }
        }
        return Task.forResult(new GoogleSignInAccount(id, email, idToken));
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
