/*
 * Stand-in for Twitter Kit's AccountService (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. verifyCredentials makes no network call: it answers with the user of the
 * signed-in session it was made for, delivered on the main thread like a queued call.
 */
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus,
                                        Boolean includeEmail) {
        return new Call<>(new User(session.getUserId(), session.getUserName()));
    }

    public static class Call<T> {

        private final T data;

        Call(T data) {
            this.data = data;
        }

        /**
         * May run repeatedly here; Retrofit throws IllegalStateException on a second enqueue.
         */
        public void enqueue(final Callback<T> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>(data)));
        }
    }
}
