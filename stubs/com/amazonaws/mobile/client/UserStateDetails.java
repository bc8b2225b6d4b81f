/*
 * Stand-in (with AWSMobileClient) for the AWS Mobile SDK's sign-in state; always signed out.
 */
package com.amazonaws.mobile.client;

public class UserStateDetails {
}
