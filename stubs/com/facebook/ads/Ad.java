// Stand-in for the Facebook Audience Network SDK: no ad service is reachable here, so no ad ever loads.
package com.facebook.ads;

/**
 * Marker for an ad object, passed back to listeners.
 */
public interface Ad {
}
