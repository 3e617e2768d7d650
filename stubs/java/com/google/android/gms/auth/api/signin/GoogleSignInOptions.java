/*
 * Stand-in for Google Sign-In's GoogleSignInOptions (com.google.android.gms:play-services-auth),
 * which no registry here serves. The stand-in sign-in asks nothing of a provider, so the requested
 * id, server auth code and scopes are accepted and not kept.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestId() {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId,
                                             boolean forceCodeForRefreshToken) {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
