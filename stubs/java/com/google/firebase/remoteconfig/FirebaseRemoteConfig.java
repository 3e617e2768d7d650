/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
 * here serves. The "server" is a file that the run names: fetchAndActivate() reads the file given
 * by the system property firebase.remoteconfig.file (SOURCE_PROPERTY), a JSON object of
 * key -> value, and activates its values. With the property unset nothing is activated and
 * getString answers "" for every key, as the real one does for an unknown key. An unreadable file
 * or invalid JSON fails the returned task.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {

    public static final String SOURCE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private Map<String, String> activeValues = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    /**
     * Needs no FirebaseApp here; the real getInstance throws IllegalStateException while the
     * default FirebaseApp is not initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads the run's config file and activates it; the task's result tells whether the active
     * values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        final String path = System.getProperty(SOURCE_PROPERTY);
        if (path == null) {
            return Tasks.forResult(false);
        }
        try {
            final JSONObject json = new JSONObject(
                    new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            final Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                fetched.put(key, json.getString(key));
            }
            synchronized (this) {
                final boolean changed = !fetched.equals(activeValues);
                activeValues = fetched;
                return Tasks.forResult(changed);
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized String getString(String key) {
        final String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
