/*
 * Stand-in for Twitter Kit's Callback (com.twitter.sdk.android:twitter-core), which no registry
 * here serves. The answer to an asynchronous call: success or failure.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
