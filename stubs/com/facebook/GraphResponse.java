// Stand-in for the Facebook SDK's GraphResponse (sign-in service: not rebuilt here); the SDK reads nothing of it.
package com.facebook;

/**
 * An empty class, unlike the SDK's, which carries the reply and any error.
 */
public class GraphResponse {
}
