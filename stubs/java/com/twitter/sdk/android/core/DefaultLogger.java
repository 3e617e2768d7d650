/*
 * Stand-in for Twitter Kit's DefaultLogger (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. The stand-in logs nothing of its own.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger {

    public DefaultLogger(int logLevel) {
    }
}
