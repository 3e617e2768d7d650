/*
 * Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android:twitter-core), which no registry
 * here serves. Gives the session manager and API clients.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    /**
     * Unlike Twitter Kit, needs no prior Twitter.initialize.
     */
    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
