// Stand-in for com.facebook.Response of the Facebook SDK 3: the stand-in Request hands one to its
// callback, which reads nothing from it.
package com.facebook;

/**
 * This is empty, unlike the SDK's Response, which carries the graph object and any error.
 */
public class Response {
}
