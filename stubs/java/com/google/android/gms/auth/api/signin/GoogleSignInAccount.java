/*
 * Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms:play-services-auth),
 * which no registry here serves: the signed-in account, holding the server auth code that the run
 * answered with.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String serverAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
