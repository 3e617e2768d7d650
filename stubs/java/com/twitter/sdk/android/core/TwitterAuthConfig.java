/*
 * Stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. The consumer key and secret are not used by the stand-in sign-in.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
