/* Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not here: the account comes back only in the result intent of the sign-in screen. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
