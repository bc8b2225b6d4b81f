/*
 * Stand-in for AWSMobileClient of the AWS Mobile SDK (aws-android-sdk-mobile-client): its sign-in
 * and credentials come from Amazon Cognito, a sign-in service that can't run here. This one
 * initialises at once, signed out, and hands anonymous credentials, which requests send unsigned;
 * a local SQS-compatible server accepts them.
 */
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;

public final class AWSMobileClient implements AWSCredentialsProvider {

    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails());
    }

    @Override
    public AWSCredentials getCredentials() {
        return new AnonymousAWSCredentials();
    }

    @Override
    public void refresh() {
    }
}
