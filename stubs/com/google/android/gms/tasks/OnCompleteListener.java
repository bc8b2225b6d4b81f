// Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks), part of
// the plain sign-in stand-ins in stubs/.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
