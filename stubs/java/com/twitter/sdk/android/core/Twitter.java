/*
 * Stand-in for Twitter Kit's Twitter entry point (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. Nothing needs setting up for the stand-in, so initialize does nothing.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    private Twitter() {
    }

    public static void initialize(Context context) {
    }

    public static void initialize(TwitterConfig config) {
    }
}
