/*
 * Stand-in (with AWSMobileClient) for the AWS Mobile SDK's result callback.
 */
package com.amazonaws.mobile.client;

public interface Callback<R> {

    void onResult(R result);

    void onError(Exception e);
}
