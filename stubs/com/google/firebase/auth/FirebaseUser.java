// Stand-in for Firebase Auth's FirebaseUser, part of the plain sign-in stand-ins in stubs/. There
// is no mail service behind it: sendEmailVerification sends nothing and reports success only for a
// user that has an email address.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> sendEmailVerification() {
        if (email == null || email.isEmpty()) {
            return Task.forException(new IllegalStateException("User " + uid + " has no email address"));
        }
        return Task.forResult(null);
    }
}
