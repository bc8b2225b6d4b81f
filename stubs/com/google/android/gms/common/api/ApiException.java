// Stand-in for Google Play services' ApiException, part of the plain sign-in stand-ins in stubs/:
// the failure of a sign-in task.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
