/*
 * Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android:twitter-core), which no
 * registry here serves. It never reaches Twitter: authorize() starts an Intent with action
 * ACTION_AUTHORIZE for result with REQUEST_CODE (140), and the run plays Twitter by answering it.
 * onActivityResult reads the answer from the result Intent's extras:
 *   EXTRA_TOKEN ("twitter.token", String) and EXTRA_SECRET ("twitter.secret", String): the OAuth 1
 *       token and secret of the signed-in user; both are needed for a sign-in;
 *   EXTRA_USER_ID ("twitter.user_id", long) and EXTRA_SCREEN_NAME ("twitter.screen_name", String):
 *       the user, which verifyCredentials answers with.
 * RESULT_OK with token and secret makes that session the active one and calls the callback's
 * success; any other answer (RESULT_CANCELED, no extras) calls its failure. The pending
 * authorization is shared by all clients, since the app hands the result to a new client.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    public static final String EXTRA_TOKEN = "twitter.token";
    public static final String EXTRA_SECRET = "twitter.secret";
    public static final String EXTRA_USER_ID = "twitter.user_id";
    public static final String EXTRA_SCREEN_NAME = "twitter.screen_name";
    public static final int REQUEST_CODE = 140;

    private static Callback<TwitterSession> pendingCallback;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void authorize(final Activity activity, Callback<TwitterSession> callback) {
        // A null callback is accepted here; Twitter Kit throws IllegalArgumentException for it.
        synchronized (TwitterAuthClient.class) {
            pendingCallback = callback;
        }
        activity.runOnUiThread(() ->
                activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        final Callback<TwitterSession> callback;
        synchronized (TwitterAuthClient.class) {
            callback = pendingCallback;
            pendingCallback = null;
        }
        if (callback == null) {
            return;
        }
        final String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        final String secret = data == null ? null : data.getStringExtra(EXTRA_SECRET);
        if (resultCode != Activity.RESULT_OK || token == null || secret == null) {
            callback.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED
                    ? "Authorization cancelled" : "Authorization failed"));
            return;
        }
        final TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret),
                data.getLongExtra(EXTRA_USER_ID, 0L), data.getStringExtra(EXTRA_SCREEN_NAME));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
