package clash.charles.hgh.api;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.RegistrationResponse;

import org.json.JSONException;

/**
 * Keeps the AppAuth authorization state of the OAuth sign-ins, in memory and in the preferences,
 * so it survives the activity changes of the authorization flow.
 */
public class AuthStateManager {

    private static final String PREFS_NAME = "auth_state";
    private static final String KEY_STATE = "state";

    private static AuthStateManager sInstance;

    private final SharedPreferences mPrefs;
    private AuthState mCurrentAuthState;

    public static synchronized AuthStateManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton never holds on to an activity.
            sInstance = new AuthStateManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored state, or an empty one when none is stored or it cannot be read.
     */
    public synchronized AuthState getCurrent() {
        if (mCurrentAuthState == null) {
            String json = mPrefs.getString(KEY_STATE, null);
            // Set before parsing, so unreadable JSON still yields an empty state rather than null.
            mCurrentAuthState = new AuthState();
            if (json != null) {
                try {
                    mCurrentAuthState = AuthState.jsonDeserialize(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mCurrentAuthState;
    }

    public synchronized AuthState replace(AuthState state) {
        // apply() writes in the background; the in-memory copy is updated at once, so getCurrent()
        // sees the new state immediately.
        mPrefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply();
        mCurrentAuthState = state;
        return state;
    }

    /**
     * Adds a successful client registration to the state; a failed one leaves it unchanged.
     */
    public synchronized AuthState updateAfterRegistration(RegistrationResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        // A failed or empty registration changes nothing and writes nothing.
        if (ex != null || response == null) {
            return current;
        }
        // The state is updated in place and then stored through replace().
        current.update(response);
        return replace(current);
    }
}
