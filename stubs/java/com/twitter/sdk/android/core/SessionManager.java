/*
 * Stand-in for Twitter Kit's SessionManager (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. Holds the session of the last completed sign-in, in memory.
 */
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }
}
