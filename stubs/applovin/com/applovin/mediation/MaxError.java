// Stand-in for AppLovin MAX's error type, an ad service that isn't rebuilt here.
package com.applovin.mediation;

/**
 * Has no members, unlike MAX's MaxError, which gives a code and a message.
 */
public interface MaxError {
}
