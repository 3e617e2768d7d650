/*
 * Stand-in for Twitter Kit's TwitterAuthToken (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. The OAuth 1 token and secret of a signed-in session.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
