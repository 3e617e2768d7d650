/*
 * Stand-in for Twitter Kit's TwitterException (com.twitter.sdk.android:twitter-core), which no
 * registry here serves.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
