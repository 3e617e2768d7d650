/*
 * Stand-in for Twitter Kit's TwitterSession (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. A signed-in user: its token, id and screen name, as the run's answer to
 * TwitterAuthClient gave them.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
