// Stand-in for Firebase Auth's GoogleAuthProvider, part of the plain sign-in stand-ins in stubs/.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken, accessToken);
    }
}
