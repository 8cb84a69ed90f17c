// Stand-in for com.facebook.FacebookOperationCanceledException of the Facebook SDK 3; the stand-in Session never raises it.
package com.facebook;

/**
 * This extends RuntimeException directly, unlike the SDK's, which extends FacebookException.
 */
public class FacebookOperationCanceledException extends RuntimeException {
}
