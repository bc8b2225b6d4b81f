// Stand-in for Firebase Auth's AuthResult, part of the plain sign-in stand-ins in stubs/: the
// outcome of a sign-in; the signed-in user is read from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public interface AuthResult {
}
