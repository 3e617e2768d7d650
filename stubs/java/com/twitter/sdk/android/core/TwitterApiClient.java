/*
 * Stand-in for Twitter Kit's TwitterApiClient (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. It makes no network call: its services answer from the session they were
 * made for.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {

    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService(session);
    }
}
