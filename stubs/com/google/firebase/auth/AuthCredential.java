// Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth), part of the plain
// sign-in stand-ins in stubs/: the tokens a provider handed over.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
