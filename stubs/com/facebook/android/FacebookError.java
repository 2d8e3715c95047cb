// Stand-in for the Facebook SDK's FacebookError: Facebook refused the sign-in.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
