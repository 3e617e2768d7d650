/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging
 * (com.google.firebase:firebase-messaging), which no registry here serves. getToken() answers
 * with this install's device token: a random id made on first use and kept in the application's
 * shared preferences ("firebase_messaging" / "token"), so it stays the same for the life of the
 * install. Nothing is registered with any push server.
 */
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

    private static final String PREFERENCES = "firebase_messaging";
    private static final String TOKEN_KEY = "token";

    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            final Application application = currentApplication();
            final SharedPreferences preferences = application == null ? null
                    : application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            token = preferences == null ? null : preferences.getString(TOKEN_KEY, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (preferences != null) {
                    preferences.edit().putString(TOKEN_KEY, token).apply();
                }
            }
        }
        // The Task is already complete, whereas Firebase completes it only once the token comes
        // back from its servers.
        return Tasks.forResult(token);
    }

    /**
     * The real library learns the application context from its own content provider; the
     * stand-in asks the process's ActivityThread. Without one the token lives for this process
     * only.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
