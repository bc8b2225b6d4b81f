// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service: a plain stand-in with
// no real accounts. signInWithCredential signs in the user that the credential's ID token names
// (the "sub" and "email" of its payload, as issued by the GoogleSignIn stand-in); a credential
// without a readable token fails. Nothing is checked against a server.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.Charset;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken == null ? new String[0] : credential.idToken.split("\\.");
            if (parts.length < 2) {
                throw new IllegalArgumentException("The " + credential.provider + " credential carries no ID token");
            }
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE),
                    Charset.forName("UTF-8")));
            String uid = payload.optString("sub", null);
            if (uid == null) {
                throw new IllegalArgumentException("The ID token names no user");
            }
            synchronized (this) {
                currentUser = new FirebaseUser(uid, payload.optString("email", null));
            }
            return Task.<AuthResult>forResult(new AuthResult() {
            });
        } catch (Exception e) {
            return Task.forException(e);
        }
    }
}
