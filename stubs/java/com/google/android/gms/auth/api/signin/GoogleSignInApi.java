/*
 * Stand-in for Google Sign-In's GoogleSignInApi (com.google.android.gms:play-services-auth), which
 * no registry here serves. It never reaches Google: getSignInIntent() gives an Intent with action
 * ACTION_SIGN_IN that the app starts for result, and the run plays the provider by answering it.
 * getSignInResultFromIntent(data) reads the answer from the result Intent's extras:
 *   EXTRA_SERVER_AUTH_CODE ("googlesignin.server_auth_code", String): the server auth code of a
 *       successful sign-in;
 *   EXTRA_STATUS_CODE ("googlesignin.status_code", int): the status code; when absent it is
 *       SUCCESS (0) if a server auth code is given, else SIGN_IN_CANCELLED (12501).
 * A result without extras is therefore a cancelled sign-in, and e.g. 12500 a failed one.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_SERVER_AUTH_CODE = "googlesignin.server_auth_code";
    public static final String EXTRA_STATUS_CODE = "googlesignin.status_code";
    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * The client is ignored here, whereas Play services builds the sign-in Intent from the options
     * the client was given.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * No account is remembered between sign-ins, so there is nothing to sign out of: every
     * sign-in Intent lets the run choose the account.
     */
    public void signOut(GoogleApiClient client) {
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        final String serverAuthCode = data.getStringExtra(EXTRA_SERVER_AUTH_CODE);
        final Status status = new Status(data.getIntExtra(EXTRA_STATUS_CODE,
                serverAuthCode != null ? CommonStatusCodes.SUCCESS : SIGN_IN_CANCELLED));
        return new GoogleSignInResult(
                status.isSuccess() ? new GoogleSignInAccount(serverAuthCode) : null, status);
    }
}
