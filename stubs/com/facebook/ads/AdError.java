// Stand-in for the Facebook Audience Network SDK: no ad service is reachable here, so no ad ever loads.
package com.facebook.ads;

/**
 * Describes a failed ad request. Nothing here ever creates one, since no request is made.
 */
public class AdError {
}
