/*
 * Stand-in for Twitter Kit's User model (com.twitter.sdk.android:twitter-core), which no registry
 * here serves. The user verifyCredentials answers with.
 */
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;
    public final String screenName;

    public User(long id, String screenName) {
        this.id = id;
        this.screenName = screenName;
    }
}
