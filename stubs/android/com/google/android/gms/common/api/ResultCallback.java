/* Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not here: the account comes back only in the result intent of the sign-in screen. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
